/*
 * Shows the signed-in user's profile and the personal-centre menu. Each onStart posts the stored
 * token and userId to /user/personal.app through SynorioHttpClient, with this fragment as the
 * callback. onSuccess parses the reply into prersonal, copies the image, names and gender into
 * fields, stores the reply's code in SPUtils and then runs the handler. The handler uses that code
 * to render either a login prompt or the profile. Clicks open the profile editor, about, password
 * and dial screens, or wipe the stored session and return to MainActivity.
 */
package com.synorio.lp.synorio.synorioFragment.personal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.synorio.lp.synorio.BaseFragment;
import com.synorio.lp.synorio.MainActivity;
import com.synorio.lp.synorio.R;
import com.synorio.lp.synorio.synorioBean.Data.SynorioPostData;
import com.synorio.lp.synorio.synorioBean.GameApplication;
import com.synorio.lp.synorio.synorioBean.prersonal;
import com.synorio.lp.synorio.synorioBean.upload;
import com.synorio.lp.synorio.synorioFragment.personal.personalActivity.GuanyuwomenActivity;
import com.synorio.lp.synorio.synorioFragment.personal.personalActivity.PersonalUserActivity;
import com.synorio.lp.synorio.synorioFragment.personal.personalActivity.RevisePwdActivity;
import com.synorio.lp.synorio.synorioHttp.SynorioHttpClient;
import com.synorio.lp.synorio.synorioHttp.SPUtils;
import com.synorio.lp.synorio.synorioHttp.Tokenbe;
import com.synorio.lp.synorio.synorioView.ImgView.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends BaseFragment {
    @ViewInject(R.id.back_img)
    ImageView backImg;
    @ViewInject(R.id.title_txt)
    TextView titleTxt;
    @ViewInject(R.id.guanyuwomen)
    LinearLayout guanyuwomen;
    @ViewInject(R.id.xiugaimima)
    LinearLayout xiugaimima;
    @ViewInject(R.id.zhuxiao)
    LinearLayout zhuxiao;
    @ViewInject(R.id.head_img)
    RoundImageView head_img;
    @ViewInject(R.id.personal_companName)
    TextView personal_companName;
    @ViewInject(R.id.personal_realName)
    TextView personal_realName;
    @ViewInject(R.id.dadianhua)
    LinearLayout dadianhua;
    /**
     * Shown as the dialog message and appended to "tel:" when the user confirms the call.
     */
    String kefu = "000-000000000";
    Context context;
    /**
     * companyName, realName, Img and gender start empty and are only filled in onSuccess. The
     * handler reads them, so they must be set before it runs.
     */
    String companyName = "";
    String realName = "";
    String Img = "";
    String gender = "";
    BitmapUtils bitmapUtils;
    GameApplication gameApplication;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        // Must run before initialise and any other use of the annotated views, which stay null
        // until injected.
        ViewUtils.inject(this, view);
        context = view.getContext();
        // Dismissed only in onSuccess for R.id.synorio, so it stays up until the profile request
        // succeeds.
        ShowProgressDialog("请稍后....");
        bitmapUtils = new BitmapUtils(view.getContext());
        initialise();
        gameApplication = (GameApplication) getActivity().getApplication();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the profile is fetched again each time the fragment comes back
        // into view, for example after an edit screen finishes.
        personal();
    }

    @OnClick({R.id.up_Linear,
            R.id.dadianhua,
            R.id.guanyuwomen,
            R.id.xiugaimima,
            R.id.zhuxiao
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.up_Linear://个人中心

                // The code stored by the last profile reply decides the route. A success code
                // opens the profile editor; anything else, including the empty default, clears
                // yanzheng and sends the user to MainActivity.
                String code = (String) SPUtils.get(context, "code", "");
                if (code.equals(Tokenbe.CODE_SUCCESS)) {
                    Intent intent = new Intent(getContext(), PersonalUserActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    SPUtils.put(context, "yanzheng", "");
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                }

                break;
            case R.id.dadianhua://电话咨询

                new AlertDialog.Builder(getContext())
                        .setTitle("联系客户")
                        .setMessage(kefu)
                        .setIcon(R.mipmap.contact1)
                        .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // ACTION_CALL places the call to kefu directly instead of opening
                                // the dialer with the number filled in.
                                Intent phoneIntent = new Intent(
                                        Intent.ACTION_CALL, Uri.parse("tel:" + kefu));
                                startActivity(phoneIntent);
                            }
                        }).show();
                break;
            case R.id.guanyuwomen://关于我们

                Intent intent2 = new Intent(getContext(), GuanyuwomenActivity.class);
                startActivity(intent2);
                break;
            case R.id.xiugaimima://修改密码

                Intent intent1 = new Intent(getContext(), RevisePwdActivity.class);
                startActivity(intent1);
                break;
            case R.id.zhuxiao://注销

                // Logout resets userId and token to the same defaults personal() falls back to (0
                // and empty). It also clears code, so the handler takes its signed-out branch.
                // Unlike the signed-out tap on up_Linear, which writes an empty yanzheng, it sets
                // yanzheng to "yanzheng".
                SPUtils.put(getContext(), "userId", 0);
                SPUtils.put(getContext(), "token", "");
                SPUtils.put(getContext(), "code", "");
                SPUtils.put(getContext(), "userName", "");
                SPUtils.put(getContext(), "yanzheng", "yanzheng");
                Intent intent = new Intent(getContext(), MainActivity.class);
                startActivity(intent);

                break;


        }
    }

    /**
     * 个人中心
     */
    public void personal() {
        SynorioPostData postData = new SynorioPostData();

        JSONObject jsonObject = new JSONObject();
        try {
            // SPUtils.get returns the given default when nothing is stored, so a signed-out user
            // sends an empty token and userId 0. The JSON text becomes the post body through
            // setData.
            jsonObject.put("token", SPUtils.get(getContext(), "token", ""));
            jsonObject.put("userId", SPUtils.get(getContext(), "userId", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postData.setData(jsonObject.toString());

        synorioHttpClient = SynorioHttpClient.obtain(getActivity(), postData,
                this, "/user/personal.app").send();
    }

    /**
     * Only synorioHttpClient is assigned in this class; the other two are only recycled in
     * onDestroy.
     */
    private SynorioHttpClient synorioHttpClient;
    private SynorioHttpClient synorioHttpClient1;
    private SynorioHttpClient synorioHttpClient2;
    private prersonal pr;
    private upload up;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (synorioHttpClient != null) {
            synorioHttpClient.recycle();
            synorioHttpClient = null;
        }

        if (synorioHttpClient1 != null) {
            synorioHttpClient1.recycle();
            synorioHttpClient1 = null;
        }

        if (synorioHttpClient2 != null) {
            synorioHttpClient2.recycle();
            synorioHttpClient2 = null;
        }
    }

    /**
     * Renders whatever the last onSuccess stored. It is called through dispatchMessage, which runs
     * handleMessage at once on the calling thread instead of queueing the message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Token error, not-logged-in and a missing code all count as signed out. That branch
            // clears the company line, shows the login prompt at 18sp with the default head image,
            // and hides the logout and change-password rows.
            String code = (String) SPUtils.get(getContext(), "code", "");
            if (code.equals(Tokenbe.CODE_USER_TOKEN_ERROR) || code.equals(Tokenbe.CODE_NO_LOGIN)
                    || TextUtils.isEmpty(code)) {
                personal_companName.setText("");
                personal_realName.setText("请登录...");
                personal_realName.setTextSize(18);
                head_img.setImageResource(R.mipmap.imag4);
                zhuxiao.setVisibility(View.GONE);
                xiugaimima.setVisibility(View.GONE);
            } else {
                xx = 1;
                // The gender label and the company name share one line, separated by three spaces.
                // bitmapUtils loads Img into the round head view.
                personal_companName.setText(gender + "   " + companyName);
                personal_realName.setText(realName);
                bitmapUtils.display(head_img, Img);
            }
        }
    };

    private int xx = 0;

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, int accessId) {
        super.onSuccess(responseInfo, accessId);
        switch (accessId) {
            case R.id.synorio:
                DismissProgressDialog();
                System.out.println("synorio:" + responseInfo.result);
                Gson gson = new Gson();
                // Gson maps the reply body onto prersonal. The fields below take their values from
                // it, replacing whatever an earlier reply left.
                pr = gson.fromJson(responseInfo.result, prersonal.class);
                Img = pr.getImg();
                realName = pr.getRealName();
                companyName = pr.getCompanyName();
                // A true isGender selects 男 and false selects 女. The label is shown before the
                // company name.
                if (pr.isGender()) {
                    gender = "男";
                } else {
                    gender = "女";
                }

                // The code must be stored before dispatching, because the handler reads it back
                // from SPUtils, not from pr. The same stored code also drives the up_Linear route
                // in onClick.
                SPUtils.put(getContext(), "code", pr.getCode());
                Message message = new Message();
                handler.dispatchMessage(message);
                break;
            case R.id.synorio1:
                // Response for accessId R.id.synorio1 is parsed into up, but nothing here sends
                // that request or reads up.
                System.out.println("synorio1:" + responseInfo.result);
                Gson gson1 = new Gson();
                up = gson1.fromJson(responseInfo.result, upload.class);
                break;

        }
    }

    /**
     * Sets the fixed header: the personal-centre title from resources, with the back arrow removed
     * from layout.
     */
    public void initialise() {
        titleTxt.setText(R.string.gerenzhongxin);
        backImg.setVisibility(View.GONE);
    }
}
