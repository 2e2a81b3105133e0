package com.synorio.lp.synorio;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.synorio.lp.synorio.synorioHttp.SynorioHttpClient;

/**
 * Base for screens that talk to SynorioHttpClient; keeps one progress dialog at a time and shows a
 * toast on any request failure.
 */
public class BaseActivity extends FragmentActivity implements SynorioHttpClient.HttpCallBack {


    private ProgressDialog progressDialog = null;

    public void ShowProgressDialog(String string) {
        progressDialog = ProgressDialog.show(this, "",
                string, true);

    }

    /**
     * Throws if called before ShowProgressDialog, since progressDialog starts null.
     */
    public void DismissProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, int accessId) {
    }

    /**
     * Dismisses the dialog unconditionally, so a failing request must have been preceded by
     * ShowProgressDialog.
     */
    @Override
    public void onFailure(HttpException error, String msg, int accessId) {
        Toast.makeText(BaseActivity.this, "服务器连接失败", Toast.LENGTH_LONG).show();
        progressDialog.dismiss();
    }

    @Override
    public void onStart(int accessId) {

    }
}
