/*
 * Drives the sign-up screen. A tap on the code button posts the typed mobile to the
 * verification-code endpoint. A tap on confirm, once the terms box is ticked and all four fields
 * are filled, posts mobile, user name, code and password to the registration endpoint. Both
 * replies return through onSuccess, split by request id, and only the registration reply is parsed
 * into a CodeMsg whose code decides between finishing and showing the server's message. Each
 * request's client sits in its own field so onDestroy can recycle it.
 */
package com.synorio.lp.synorio.synorioActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.synorio.lp.synorio.BaseActivity;
import com.synorio.lp.synorio.R;
import com.synorio.lp.synorio.synorioBean.CodeMsg;
import com.synorio.lp.synorio.synorioBean.Data.SynorioPostData;
import com.synorio.lp.synorio.synorioBean.Data.SynorioPostData1;
import com.synorio.lp.synorio.synorioHttp.SynorioHttpClient;
import com.synorio.lp.synorio.synorioHttp.Tokenbe;
import com.synorio.lp.synorio.synorioView.TButton.TimeButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity {

    /**
     * These views stay null until ViewUtils.inject runs in onCreate; the quanyi label opens
     * QuanyiActivity.
     */
    @ViewInject(R.id.title_txt)
    private TextView title_txt;
    @ViewInject(R.id.back_img)
    private ImageView back_img;
    @ViewInject(R.id.huoquyzm)
    private TimeButton huoquyzm;
    @ViewInject(R.id.register_mobile)
    private EditText register_mobile;
    @ViewInject(R.id.register_userName)
    private EditText register_userName;
    @ViewInject(R.id.register_identifying)
    private EditText register_identifying;
    @ViewInject(R.id.register_pwd)
    private EditText register_pwd;
    @ViewInject(R.id.register_queren)
    private Button register_queren;
    @ViewInject(R.id.register_checkBox)
    private CheckBox register_checkBox;
    @ViewInject(R.id.quanyi)
    TextView quanyi;

    /**
     * Client of the code request; each tap replaces the reference, so onDestroy recycles only the
     * latest one.
     */
    private SynorioHttpClient synorioHttpClient;
    /**
     * Client of the registration request, held apart so both can be recycled independently.
     */
    private SynorioHttpClient synorioHttpClient1;

    /**
     * Last parsed registration reply; it stays null until the first R.id.synorio1 response
     * arrives.
     */
    CodeMsg codeMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Injection must follow setContentView so the annotated ids resolve in the inflated
        // layout, and must come before init, which writes to title_txt.
        ViewUtils.inject(this);
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        title_txt.setText(R.string.zhuce_app);
    }

    @OnClick({R.id.back_img, R.id.huoquyzm, R.id.register_queren, R.id.quanyi})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            // The progress dialog is shown before the request and is dismissed only in onSuccess
            // under R.id.synorio, so a failed request leaves it to whatever BaseActivity does on
            // failure.
            case R.id.huoquyzm:
                ShowProgressDialog("获取验证码中...");
                ideniifyin();
                break;
            case R.id.register_queren:
                // The terms box gates only registration; with it unticked no dialog opens and no
                // request is sent.
                if (register_checkBox.isChecked()) {
                    ShowProgressDialog("注册中...");
                    registeruser();
                } else {
                    Toast.makeText(this, "请阅读使用权", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.quanyi:
                Intent intent = new Intent(this, QuanyiActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取验证码
     */
    public void ideniifyin() {
        // The mobile text is sent as typed, even when empty; no format check runs before the
        // request.
        String mobile = register_mobile.getText().toString();

        SynorioPostData postData = new SynorioPostData();
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put with a literal key and a String value does not throw here, so the catch
        // only logs.
        try {
            jsonObject.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());

        synorioHttpClient = SynorioHttpClient.obtain(this, postData, this, "/user/Identifying.app").send();
    }

    /**
     * 注册
     */
    public void registeruser() {

        String mobile = register_mobile.getText().toString();
        String userName = register_userName.getText().toString();
        String identifying = register_identifying.getText().toString();
        String pwd = register_pwd.getText().toString();

        // One empty field is enough to stop the request; the dialog opened in onClick is closed
        // here because no reply will come to close it.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(identifying) || TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请把资料填写完整", Toast.LENGTH_LONG).show();
            DismissProgressDialog();
        } else {
            // SynorioPostData1 is used here and SynorioPostData for the code request; the responses
            // are told apart by id in onSuccess, R.id.synorio1 for this one.
            SynorioPostData1 postData = new SynorioPostData1();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mobile", mobile);
                jsonObject.put("userName", userName);
                jsonObject.put("identifying", identifying);
                jsonObject.put("pwd", pwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            postData.setData(jsonObject.toString());
            synorioHttpClient1 = SynorioHttpClient.obtain(this, postData, this, "/user/registerUser.app").send();
        }
    }


    @Override
    public void onSuccess(ResponseInfo<String> response, int id) {
        super.onSuccess(response, id);
        switch (id) {
            case R.id.synorio:
                DismissProgressDialog();
                // This reply is only printed and never checked, so a refused code request looks
                // the same as an accepted one here.
                System.out.println("result1" + response.result);
                break;
            case R.id.synorio1:
                DismissProgressDialog();
                Gson gson = new Gson();
                codeMsg = gson.fromJson(response.result, CodeMsg.class);
                System.out.println("result2" + response.result);
                // Example: a reply whose code equals Tokenbe.CODE_SUCCESS shows the success toast
                // and closes the screen; any other code shows its msg and leaves the form filled
                // for another try.
                if (codeMsg.getCode().equals(Tokenbe.CODE_SUCCESS)) {
                    Toast.makeText(this, "注册成功", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(this, codeMsg.getMsg(), Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a screen closed before any request was sent; nulling afterwards
        // stops a recycled client from being touched again.
        if (synorioHttpClient != null) {
            synorioHttpClient.recycle();
            synorioHttpClient = null;
        }
        if (synorioHttpClient1 != null) {
            synorioHttpClient1.recycle();
            synorioHttpClient1 = null;
        }
    }

}
