/*
 * Changes the password in two steps. The user first requests a verification code for the typed
 * mobile number. The user then submits the mobile number, the code and both password fields,
 * together with the stored userId and token. Each click shows a progress dialog, which is
 * dismissed either by a failed local check or by onSuccess. In onSuccess one branch only logs its
 * reply; the other parses a CodeMsg, closes the screen when the code equals Tokenbe.CODE_SUCCESS,
 * and otherwise shows the server's message.
 */
package com.synorio.lp.synorio.synorioFragment.personal.personalActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.synorio.lp.synorio.synorioHttp.SPUtils;
import com.synorio.lp.synorio.synorioHttp.Tokenbe;

import org.json.JSONException;
import org.json.JSONObject;

public class RevisePwdActivity extends BaseActivity {
    @ViewInject(R.id.back_img)
    private ImageView back_img;
    @ViewInject(R.id.title_txt)
    private TextView title_txt;

    @ViewInject(R.id.retrieve_mobile)
    private EditText retrieve_mobile;// 手机号
    /**
     * Value is sent as newpwd.
     */
    @ViewInject(R.id.retrieve_pwd1)
    private EditText retrieve_pwd1;
    @ViewInject(R.id.retrieve_identifying)
    private EditText retrieve_identifying;// 验证码
    /**
     * Value is sent as pwd.
     */
    @ViewInject(R.id.retrieve_pwd)
    private EditText retrieve_pwd;

    CodeMsg codeMsg;

    /**
     * One client per request, each recycled in onDestroy if it was created.
     */
    private SynorioHttpClient synorioHttpClient, synorioHttpClient1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_pwd);
        ViewUtils.inject(this);
        initi();
    }

    public void initi() {
        title_txt.setText("修改密码");
    }


    @OnClick({R.id.back_img, R.id.retrieve_huoqu, R.id.retrieve_queren})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.retrieve_huoqu:// 获取验证码
                // ideniifyin does no local check, so even an empty mobile number is sent, and the
                // dialog waits for the response.
                ShowProgressDialog("获取验证码中...");
                ideniifyin();
                break;
            case R.id.retrieve_queren: // 完成验证
                ShowProgressDialog("正在验证中...");
                registeruser();
                break;
        }
    }

    /**
     * 获取验证码
     */
    public void ideniifyin() {
        String mobile = retrieve_mobile.getText().toString();
        SynorioPostData getData = new SynorioPostData();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getData.setData(jsonObject.toString());
        synorioHttpClient = SynorioHttpClient.obtain(RevisePwdActivity.this, getData, RevisePwdActivity.this, "/user/Identifying.app").send();
    }

    /**
     * 输入新的密码
     */
    public void registeruser() {
        String mobile = retrieve_mobile.getText().toString();// 手机号
        String _pwd1 = retrieve_pwd1.getText().toString();
        String identifying = retrieve_identifying.getText().toString();// 验证码
        String _pwd = retrieve_pwd.getText().toString();
        // All four fields must be non-empty. Otherwise nothing is sent, so the dialog opened in
        // onClick has to be dismissed here.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(_pwd1) || TextUtils.isEmpty(identifying) || TextUtils.isEmpty(_pwd)) {
            Toast.makeText(RevisePwdActivity.this, "请把资料填写完整", Toast.LENGTH_LONG).show();
            DismissProgressDialog();
        } else {
            SynorioPostData1 synorioPostData = new SynorioPostData1();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mobile", mobile);
                jsonObject.put("newpwd", _pwd1);
                jsonObject.put("identifying", identifying);// 验证码
                jsonObject.put("pwd", _pwd);
                // userId and token come from SPUtils and default to 0 and "" when absent.
                jsonObject.put("userId", SPUtils.get(RevisePwdActivity.this,"userId",0));
                jsonObject.put("token", SPUtils.get(RevisePwdActivity.this,"token",""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            synorioPostData.setData(jsonObject.toString());
            synorioHttpClient1 = SynorioHttpClient.obtain(RevisePwdActivity.this, synorioPostData, RevisePwdActivity.this, "/user/updatePwd.app").send();
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, int accessId) {
        super.onSuccess(responseInfo, accessId);
        switch (accessId) {
            case R.id.synorio:
                DismissProgressDialog();
                // This branch only prints the reply; apart from the dialog closing, nothing on
                // screen changes.
                System.out.println("result1" + responseInfo.result);
                break;
            case R.id.synorio1:
                DismissProgressDialog();
                Gson gson = new Gson();
                codeMsg = gson.fromJson(responseInfo.result, CodeMsg.class);
                System.out.println("result2" + responseInfo.result);
                // Success closes the activity. Any other code keeps the screen open with the
                // fields as typed and shows the server's message.
                if (codeMsg.getCode().equals(Tokenbe.CODE_SUCCESS)) {
                    Toast.makeText(RevisePwdActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(RevisePwdActivity.this, codeMsg.getMsg(), Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles whichever clients were created and clears the references.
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
