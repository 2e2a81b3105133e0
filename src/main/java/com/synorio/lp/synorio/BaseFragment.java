/*
 * Fragment counterpart of the activity base. Screens that send requests through SynorioHttpClient
 * register as its callback and call ShowProgressDialog to show a blocking, indeterminate dialog
 * over the host activity. A failed request shows a long toast and dismisses that dialog. The
 * success and start callbacks do nothing until a subclass overrides them.
 */
package com.synorio.lp.synorio;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.synorio.lp.synorio.synorioHttp.SynorioHttpClient;

public class BaseFragment extends Fragment implements SynorioHttpClient.HttpCallBack {
    private ProgressDialog progressDialog= null;

    public void ShowProgressDialog(String string) {
        progressDialog = ProgressDialog.show(getActivity(), "",
                string, true);

    }
    public void DismissProgressDialog(){
        progressDialog.dismiss();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, int accessId) {
    }

    @Override
    public void onFailure(HttpException error, String msg, int accessId) {
        Toast.makeText(getActivity(), "服务器连接失败", Toast.LENGTH_LONG).show();
        progressDialog.dismiss();
    }

    @Override
    public void onStart(int accessId) {
    }

}
