/*
 * Single-field editor for the profile. The caller passes the title, hint, current value, which
 * field to edit (id), gender (ble) and both current names as intent extras. The save button is
 * shown once the user edits the text. Tapping it shows a progress dialog and calls updatePersonal,
 * which puts the edited text into companyName or realName and posts token, userId, gender and both
 * names to /user/updatePersonal.app. onSuccess for R.id.synorio2 closes the dialog and the screen.
 */
package com.synorio.lp.synorio.synorioFragment.personal.personalActivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.synorio.lp.synorio.BaseActivity;
import com.synorio.lp.synorio.R;
import com.synorio.lp.synorio.synorioBean.Data.SynorioPostData2;
import com.synorio.lp.synorio.synorioHttp.SynorioHttpClient;
import com.synorio.lp.synorio.synorioHttp.SPUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PersinalUser2Activity extends BaseActivity {
    @ViewInject(R.id.back_img)
    private ImageView back_img;
    @ViewInject(R.id.title_txt)
    private TextView title_txt;
    @ViewInject(R.id.user2_tishi)
    private TextView user2_tishi;
    @ViewInject(R.id.head_button)
    private Button head_button;
    @ViewInject(R.id.user2_shuru)
    private EditText user2_shuru;
    String timu;
    String tishi;
    String yuanwen;
    String id;
    String realName;
    String companyName;
    /**
     * Sent back unchanged as the gender field; it is false when the extra is missing.
     */
    boolean ble;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persinal_user2);
        ViewUtils.inject(this);
        timu = getIntent().getStringExtra("timu");
        tishi = getIntent().getStringExtra("tishi");
        yuanwen = getIntent().getStringExtra("yuanwen");
        id = getIntent().getStringExtra("id");
        ble = getIntent().getBooleanExtra("ble", false);
        companyName = getIntent().getStringExtra("companyName");
        realName = getIntent().getStringExtra("realName");
        init();
    }

    public void init() {
        title_txt.setText(timu);
        user2_tishi.setText(tishi);
        user2_shuru.setText(yuanwen);
        // The watcher is added after setText, so prefilling yuanwen does not fire it. The first
        // real edit makes head_button visible, and later edits leave it visible.
        user2_shuru.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                head_button.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.back_img, R.id.head_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.head_button:
                ShowProgressDialog("正在修改....");
                updatePersonal();
                break;

        }
    }

    /**
     * 修改个人信息
     */
    public void updatePersonal() {

        // id "1" edits the company name and "0" the real name. Any other value leaves both names
        // as passed in, so the request only resends them.
        if (id.equals("1")) {
            companyName = user2_shuru.getText().toString();
        } else if (id.equals("0")) {
            realName = user2_shuru.getText().toString();
        }

        SynorioPostData2 postData = new SynorioPostData2();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", SPUtils.get(this, "token", ""));
            jsonObject.put("userId", SPUtils.get(this, "userId", 0));
            jsonObject.put("gender", ble);
            // TextUtils.isEmpty treats null and "" alike, so a missing name extra is sent as an
            // empty string, not omitted and not as JSON null.
            if (!TextUtils.isEmpty(companyName)) {
                jsonObject.put("companyName", "" + companyName);
            } else {
                jsonObject.put("companyName", "");
            }
            if (!TextUtils.isEmpty(realName)) {
                jsonObject.put("realName", "" + realName);
            } else {
                jsonObject.put("realName", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonObjectStr = null;
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android, so decoding
            // as utf-8 gives back the same text. Java requires every platform to support utf-8, so
            // this catch does not fire in practice.
            jsonObjectStr = new String(jsonObject.toString().getBytes(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        postData.setData(jsonObjectStr);

        // The reply arrives in onSuccess with accessId R.id.synorio2; nothing else closes the
        // dialog or the screen.
        synorioHttpClient2 = SynorioHttpClient.obtain(this, postData,
                this, "/user/updatePersonal.app").send();
    }

    private SynorioHttpClient synorioHttpClient2;

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, int accessId) {
        super.onSuccess(responseInfo, accessId);
        switch (accessId) {
            case R.id.synorio2:

                // A reply under any other accessId falls through the switch and leaves the dialog
                // and the screen open.
                DismissProgressDialog();
                finish();

                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client from the last save is recycled and cleared when the screen is destroyed,
        // including after the finish in onSuccess.
        if (synorioHttpClient2 != null) {
            synorioHttpClient2.recycle();
            synorioHttpClient2 = null;
        }
    }


}
