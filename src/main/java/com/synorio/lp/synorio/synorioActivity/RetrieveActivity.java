/*
 * Drives the password-recovery screen, which mirrors registration without a terms check. One
 * button posts the typed mobile to the verification-code endpoint. The confirm button checks that
 * mobile, user name, code and password are all filled, then posts the four to the user-update
 * endpoint. onSuccess tells the two replies apart by id: the code reply is only logged, and the
 * update reply becomes a CodeMsg whose code picks between finishing and showing the server's
 * message. Both clients are recycled in onDestroy.
 */
package com.synorio.lp.synorio.synorioActivity;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.synorio.lp.synorio.BaseActivity;
import com.synorio.lp.synorio.R;
import com.synorio.lp.synorio.synorioBean.CodeMsg;
import com.synorio.lp.synorio.synorioBean.Data.SynorioPostData;
import com.synorio.lp.synorio.synorioBean.Data.SynorioPostData1;
import com.synorio.lp.synorio.synorioHttp.SynorioHttpClient;
import com.synorio.lp.synorio.synorioHttp.Tokenbe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */

public class RetrieveActivity extends BaseActivity {

    @ViewInject(R.id.title_txt)
    private TextView title_txt;
    @ViewInject(R.id.back_img)
    private ImageView back_img;
    /**
     * retrieve_huoqu triggers the code request and retrieve_queren the update; both are bound
     * through the OnClick list below.
     */
    @ViewInject(R.id.retrieve_mobile)
    private EditText retrieve_mobile;
    @ViewInject(R.id.retrieve_userName)
    private EditText retrieve_userName;
    @ViewInject(R.id.retrieve_identifying)
    private EditText retrieve_identifying;
    @ViewInject(R.id.retrieve_pwd)
    private EditText retrieve_pwd;
    @ViewInject(R.id.retrieve_queren)
    private Button retrieve_queren;
    @ViewInject(R.id.retrieve_huoqu)
    private Button retrieve_huoqu;

    /**
     * One field per request kind; a repeated tap overwrites the reference, so only the newest
     * client of each kind is recycled.
     */
    private SynorioHttpClient synorioHttpClient;
    private SynorioHttpClient synorioHttpClient1;

    CodeMsg codeMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve);
        // Must run after setContentView and before init, which sets title_txt.
        ViewUtils.inject(this);

        init();
    }

    /**
     * 初始化
     */
    public void init() {
        title_txt.setText(R.string.wangjimima_app);
    }

    @OnClick({R.id.back_img, R.id.retrieve_huoqu, R.id.retrieve_queren})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.retrieve_huoqu:
                // Unlike the terms check in registration, both actions here start a progress
                // dialog at once; the code request's dialog is dismissed only by its R.id.synorio
                // reply.
                ShowProgressDialog("获取验证码中...");
                ideniifyin();
                break;
            case R.id.retrieve_queren:
                // The dialog opens before any validation; registeruser closes it itself when a
                // field is empty.
                ShowProgressDialog("正在验证中...");
                registeruser();
                break;
        }
    }

    public void ideniifyin() {
        // Sent as typed, empty or not; the reply is not examined beyond printing it.
        String mobile = retrieve_mobile.getText().toString();

        SynorioPostData postData = new SynorioPostData();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());

        synorioHttpClient = SynorioHttpClient.obtain(this, postData, this, "/user/Identifying.app").send();
    }

    /**
     * Collects the same four fields as registration but posts them to the update endpoint, with
     * the password in pwd.
     */
    public void registeruser() {

        String mobile = retrieve_mobile.getText().toString();
        String userName = retrieve_userName.getText().toString();
        String identifying = retrieve_identifying.getText().toString();
        String pwd = retrieve_pwd.getText().toString();

        // Any empty field shows a toast and closes the dialog, since no request goes out to close
        // it later.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(identifying) || TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请把资料填写完整", Toast.LENGTH_LONG).show();
            DismissProgressDialog();
        } else {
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
            synorioHttpClient1 = SynorioHttpClient.obtain(this, postData, this, "/user/updateUser.app").send();
        }
    }


    @Override
    public void onSuccess(ResponseInfo<String> response, int id) {
        super.onSuccess(response, id);
        switch (id) {
            case R.id.synorio:
                DismissProgressDialog();
                System.out.println("result1" + response.result);
                break;
            case R.id.synorio1:
                DismissProgressDialog();
                Gson gson = new Gson();
                codeMsg = gson.fromJson(response.result, CodeMsg.class);
                System.out.println("result2" + response.result);
                // A code equal to Tokenbe.CODE_SUCCESS closes this screen after the toast;
                // anything else shows msg and keeps the entered values.
                if (codeMsg.getCode().equals(Tokenbe.CODE_SUCCESS)) {
                    Toast.makeText(this, "找回成功", Toast.LENGTH_LONG).show();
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
        // The null checks skip requests never sent; setting the field to null keeps the recycled
        // client out of later use.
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
