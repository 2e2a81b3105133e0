/*
 * Puts up a progress dialog and sends one request in onCreate, then in onSuccess closes the dialog
 * and turns the reply into HTML for the WebView. The id travels as a string inside the JSON placed
 * in the data field of a SynorioPostData, and the reply is read key by key rather than into a
 * bean. The client obtained in onCreate is recycled in onDestroy.
 */
package com.synorio.lp.synorio.synorioFragment.homePage.Apdate;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.synorio.lp.synorio.BaseActivity;
import com.synorio.lp.synorio.R;
import com.synorio.lp.synorio.synorioBean.Data.SynorioPostData;
import com.synorio.lp.synorio.synorioHttp.SynorioHttpClient;
import com.synorio.lp.synorio.synorioHttp.Tokenbe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article screen: asks /content/listDetailed.app for the article of the "id" extra and shows its
 * title and text in a WebView.
 */
public class WebviewActivity extends BaseActivity {
    @ViewInject(R.id.back_img)
    ImageView back_img;
    @ViewInject(R.id.title_txt)
    TextView title_txt;
    @ViewInject(R.id.webview)
    WebView webview;
    private SynorioHttpClient synorioHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ViewUtils.inject(this);
        title_txt.setText("资讯详情");
        ShowProgressDialog("加载中...");
        SynorioPostData postData = new SynorioPostData();
        JSONObject jsonObject = new JSONObject();
        try {
            // A missing extra sends "0"; concatenating with the empty string makes the id a JSON
            // string rather than a number.
            jsonObject.put("id", "" + getIntent().getIntExtra("id", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());
        // The activity is passed both as the context and as the third argument, and the reply is
        // handled in onSuccess below.
        synorioHttpClient = SynorioHttpClient.obtain(this, postData, this, "/content/listDetailed.app").send();
    }

    @OnClick({R.id.back_img})
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, int accessId) {
        super.onSuccess(responseInfo, accessId);
        // The dialog is closed before parsing, so it comes down even when reading the reply fails.
        DismissProgressDialog();
        JsonObject article = new JsonParser().parse(responseInfo.result).getAsJsonObject();
        String html;
        // Gson's get returns null for an absent key and getAsString on that throws, so a success
        // reply must carry title, dateTime and content, and a failure reply must carry msg.
        if (Tokenbe.CODE_SUCCESS.equals(article.get("code").getAsString())) {
            html = "<h3>" + article.get("title").getAsString() + "</h3><p>" + article.get("dateTime").getAsString()
                    + "</p>" + article.get("content").getAsString();
        } else {
            html = "<p>" + article.get("msg").getAsString() + "</p>";
        }
        // With a null base URL the string loads as data; content is inserted as markup, so HTML
        // inside it renders.
        webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set to null after recycling so the released client is no longer referenced by the
        // activity.
        if (synorioHttpClient != null) {
            synorioHttpClient.recycle();
            synorioHttpClient = null;
        }
    }
}
