/*
 * Static about screen. onCreate sets the layout, injects the annotated views and calls initi,
 * which sets the title and renders the HTML in aa into zhiliao. The back arrow only finishes the
 * activity.
 */
package com.synorio.lp.synorio.synorioFragment.personal.personalActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.synorio.lp.synorio.R;

public class GuanyuwomenActivity extends AppCompatActivity {
    @ViewInject(R.id.back_img)
    ImageView backImg;
    @ViewInject(R.id.title_txt)
    TextView titleTxt;
    @ViewInject(R.id.zhiliao)
    TextView zhiliao;
    /**
     * HTML content for the about text; Html.fromHtml turns &nbsp; and <BR> into spaces and line
     * breaks, and the FONT styling may not be fully applied.
     */
    String aa = "<P><FONT style=\"FONT-FAMILY: 宋体; FONT-SIZE: 11pt\">&nbsp;&nbsp;&nbsp; " +
            "示例资讯网（<A href=\"http://www.site.example\">www.site.example</A>）成立于2001年，" +
            "隶属于示例企业，是经国家工商行政管理总局商标局批准核定商标。" +
            "示例资讯网自成立以来专注于提供石油、燃气和石化行业信息资讯和行业咨询服务，" +
            "是国内石化信息资讯服务的领先品牌，是国内最具影响力的油气专业信息提供商之一。" +
            "</FONT></P>\n\t<P><FONT style=\"FONT-FAMILY: 宋体; FONT-SIZE: 11pt\">&nbsp;&nbsp;&nbsp;&nbsp;示例企业<BR>\n<BR>\n&nbsp;&nbsp;&nbsp;&nbsp;网&nbsp;&nbsp;&nbsp;&nbsp;址: http://www.site.example<BR>\n&nbsp;&nbsp;&nbsp; 公司地址: 示例市示例区示例路1号<BR>\n&nbsp;&nbsp;&nbsp;&nbsp;邮政编码: 000000<BR>\n&nbsp;&nbsp;&nbsp; 开 户 名: 示例企业<BR>\n&nbsp;&nbsp;&nbsp;&nbsp;开 户 行: 示例银行示例支行<BR>\n&nbsp;&nbsp;&nbsp; 账&nbsp;&nbsp;&nbsp; 号: 00-000000000000000&nbsp;&nbsp;<BR>\n<BR>\n&nbsp;&nbsp;&nbsp;&nbsp;客服服务部:000-00000000,00000001&nbsp; </FONT>\n</P>\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanyuwomen);
        // Injection looks the views up in the content view, so it has to follow setContentView.
        // Otherwise initi would hit null fields.
        ViewUtils.inject(this);
        initi();
    }

    @OnClick({R.id.back_img})
    public void onClick(View view) {
        // back_img is the only view bound in @OnClick, so this switch has a single case.
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }

    public void initi() {
        titleTxt.setText("关于我们");
        // fromHtml returns styled text, keeping the anchor as a URL span, so the TextView shows
        // formatted text instead of raw tags.
        zhiliao.setText(Html.fromHtml(aa));
    }
}
