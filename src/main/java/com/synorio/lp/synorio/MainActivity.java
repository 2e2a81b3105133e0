/*
 * Login screen: reads the typed name and password, posts them as JSON to the login endpoint and
 * parses the reply into a logojoin. On the success code, the handler stores userId, token, code
 * and name in shared preferences, opens LayoutActivity, and closes this screen and any earlier
 * LayoutActivity. On any other code the server's message is toasted. Request failures fall to
 * BaseActivity, which toasts and dismisses the dialog shown at login.
 */
package com.synorio.lp.synorio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.synorio.lp.synorio.synorioActivity.LayoutActivity;
import com.synorio.lp.synorio.synorioActivity.RegisterActivity;
import com.synorio.lp.synorio.synorioActivity.RetrieveActivity;
import com.synorio.lp.synorio.synorioBean.Data.SynorioPostData;
import com.synorio.lp.synorio.synorioBean.logojoin;
import com.synorio.lp.synorio.synorioHttp.SynorioHttpClient;
import com.synorio.lp.synorio.synorioHttp.SPUtils;
import com.synorio.lp.synorio.synorioHttp.Tokenbe;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    @ViewInject(R.id.logo_button)
    private Button logo_button;
    @ViewInject(R.id.register_button)
    private Button register_app;
    @ViewInject(R.id.back_img)
    private ImageView back_img;
    @ViewInject(R.id.title_txt)
    private TextView title_txt;
    @ViewInject(R.id.user_Name)
    EditText userName;
    @ViewInject(R.id.user_pwd)
    EditText userPwd;

    /**
     * Name keeps the user name from the last login attempt, so the handler can store it after the
     * reply arrives.
     */
    String Name = "", Pwd = "";
    private SynorioHttpClient synorioHttpClient;
    /**
     * The parsed login reply. onSuccess writes it before dispatching to the handler, so the
     * handler must only run after a reply has been parsed.
     */
    logojoin lo;
    Gson gson;
Handler handler=new Handler(){
    // This runs synchronously on the caller's thread, because onSuccess calls dispatchMessage
    // instead of sending the message through the queue.
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        SPUtils.put(MainActivity.this, "userId", lo.getUserId());
        SPUtils.put(MainActivity.this, "token", lo.getToken());
        SPUtils.put(MainActivity.this, "code", lo.getCode());
        SPUtils.put(MainActivity.this, "userName", Name);
        SPUtils.put(MainActivity.this, "yanzheng", "yanzheng");
        Intent intent2 = new Intent(MainActivity.this, LayoutActivity.class);
        startActivity(intent2);
        // startActivity and finish only queue their work, so the new LayoutActivity has not yet
        // overwritten LayoutActivity.context when the next line reads it.
        finish();
        // Closes any earlier LayoutActivity through its static context; while none is open that
        // context is null.
        CacheActivity.finishSingleActivity((FragmentActivity) LayoutActivity.context);
    }
};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be injected before init(), which writes to title_txt.
        ViewUtils.inject(this);
        init();
    }

    public void init() {
        title_txt.setText(R.string.dengru_app);
    }

    @OnClick({R.id.logo_button, R.id.register_button, R.id.back_img, R.id.retrieve_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.logo_button:
                // Sends the request first, then shows the dialog that onSuccess or onFailure later
                // dismisses.
                logoJoin();
                ShowProgressDialog("登入中...");
                break;
            case R.id.register_button:
                Log.i("register_app", "注册");
                Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.retrieve_button:
                Log.i("register_app", "忘记密码");
                Intent intent1 = new Intent(MainActivity.this, RetrieveActivity.class);
                startActivity(intent1);
                break;

        }

    }

    /**
     * Empty fields are not checked here: they are sent as empty strings, e.g.
     * {"userName":"","pwd":""}, and the server's reply decides the outcome.
     */
    public void logoJoin() {
        Name = userName.getText().toString();
        Pwd = userPwd.getText().toString();
        SynorioPostData postData = new SynorioPostData();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", Name);
            jsonObject.put("pwd", Pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text travels as the data field of SynorioPostData. The client is kept in a
        // field so onDestroy can recycle it.
        postData.setData(jsonObject.toString());
        synorioHttpClient = SynorioHttpClient.obtain(MainActivity.this, postData, MainActivity.this, "/user/login.app").send();

    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, int accessId) {
        super.onSuccess(responseInfo, accessId);
        switch (accessId) {
            // Responses are told apart by accessId; only R.id.synorio is handled, other ids leave
            // the dialog open.
            case R.id.synorio:
                DismissProgressDialog();
                gson = new Gson();
                lo = gson.fromJson(responseInfo.result, logojoin.class);
                // Tokenbe.CODE_SUCCESS is the only code treated as success; any other code shows
                // the server message. A missing code throws.
                if (lo.getCode().equals(Tokenbe.CODE_SUCCESS)) {
                    Message message=new Message();
                    handler.dispatchMessage(message);
                } else {
                    Toast.makeText(MainActivity.this, lo.getMsg(), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the last client obtained by logoJoin to recycle() and drops the reference. This is
        // skipped when no login was attempted.
        if (synorioHttpClient != null) {
            synorioHttpClient.recycle();
            synorioHttpClient = null;
        }
    }
}
