/*
 * Shows and edits the signed-in user's profile: account name, avatar, real name, company name and
 * gender. Each onStart sends the profile request through personal(). When a response arrives,
 * onSuccess copies the parsed prersonal fields into this activity's string fields, and the handler
 * pushes them into the views. Tapping the avatar leads through camera or gallery, then a square
 * crop, then saveCropPic writing tempFile and uplodaJoin uploading it; choosing a gender sends
 * updatePersonal. Name and company edits are handed to PersinalUser2Activity, and the other two
 * onSuccess branches call personal() again so the views reload from the server.
 */
package com.synorio.lp.synorio.synorioFragment.personal.personalActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.synorio.lp.synorio.BaseActivity;
import com.synorio.lp.synorio.R;
import com.synorio.lp.synorio.synorioBean.Data.SynorioPostData;
import com.synorio.lp.synorio.synorioBean.Data.SynorioPostData1;
import com.synorio.lp.synorio.synorioBean.Data.SynorioPostData2;
import com.synorio.lp.synorio.synorioBean.prersonal;
import com.synorio.lp.synorio.synorioHttp.SynorioHttpClient;
import com.synorio.lp.synorio.synorioHttp.SPUtils;
import com.synorio.lp.synorio.synorioView.ImgView.RoundImageView;
import com.synorio.lp.synorio.synorioView.UploadPhotos.AndroidUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心的个人信息界面
 */
public class PersonalUserActivity extends BaseActivity {
    @ViewInject(R.id.back_img)
    private ImageView backImg;
    @ViewInject(R.id.title_txt)
    private TextView titleTxt;

    @ViewInject(R.id.personal_user_head_img)
    private LinearLayout personal_user_head_img;
    @ViewInject(R.id.user_img)
    private RoundImageView user_img;

    @ViewInject(R.id.personal_user_zhanghao)
    private LinearLayout personal_user_zhanghao;
    @ViewInject(R.id.user_zhanghao)
    private TextView user_zhanghao;

    @ViewInject(R.id.personal_user_companyName)
    private LinearLayout personal_user_companyName;
    @ViewInject(R.id.user_companyName)
    private TextView user_companyName;

    @ViewInject(R.id.personal_user_gender)
    private LinearLayout personal_user_gender;
    @ViewInject(R.id.user_gender)
    private TextView user_gender;

    @ViewInject(R.id.personal_user_realName)
    private LinearLayout personal_user_realName;
    @ViewInject(R.id.user_realName)
    private TextView user_realName;

    /**
     * Last parsed profile response; its image, names and gender are copied into the string fields
     * below and into ble.
     */
    prersonal pr;
    /**
     * One client per request kind, kept so onDestroy can recycle each one that was created.
     */
    private SynorioHttpClient synorioHttpClient, synorioHttpClient1, synorioHttpClient2;
    private String[] items = new String[]{"拍照", "相册"};// 选择照片的item数组
    private String title = "选择照片";// dialog的标题
    private String[] items1 = new String[]{"男", "女"};// 选择性别的item数组
    private String title1 = "选择性别";// dialog的标题
    private static final int PHOTO_CARMERA = 1;// 摄像头
    private static final int PHOTO_PICK = 2;// 相册
    private static final int PHOTO_CUT = 3;// 截图
    /**
     * Camera output and crop output share this file. Its timestamp name is computed once when the
     * activity object is built, so every new photo overwrites the same file.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    /**
     * Gender flag: true means 男 and false means 女, as set in onSuccess. It is sent as a JSON
     * boolean by updatePersonal and passed to PersinalUser2Activity as the ble extra.
     */
    private boolean ble;
    /**
     * 选择性别dialog的监听
     */
    private DialogInterface.OnClickListener dialogListener1 = new DialogInterface.OnClickListener() {

        // Index follows items1: 0 is 男 and 1 is 女. ble is set before updatePersonal because that
        // request reads it, while companyName and realName are resent unchanged.
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0: // 选择男
                    ble = true;
                    updatePersonal();
                    break;
                case 1:// 选择女
                    ble = false;
                    updatePersonal();
                    break;

                default:
                    break;
            }

        }
    };
    /**
     * 选择dialog的监听
     */
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        // Index follows items: 0 opens the camera and 1 the gallery; each path dismisses the
        // dialog before launching.
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case 0: // 选择拍照
                    startCamera(dialog);
                    break;
                case 1:// 选择相册
                    startPick(dialog);
                    break;

                default:
                    break;
            }

        }
    };
    /**
     * Copies the cached string fields into the views. onSuccess calls dispatchMessage directly, so
     * this runs at once on the calling thread instead of being queued, and the empty message
     * carries no data.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            bitmapUtils.display(user_img, Img);
            user_companyName.setText(companyName);
            user_gender.setText(gender);
            user_zhanghao.setText(zhanghao);
            user_realName.setText(realName);
        }
    };
    BitmapUtils bitmapUtils;
    /**
     * Display cache filled from the profile response, except zhanghao, which comes from SPUtils in
     * onCreate. These stay empty strings until the first response arrives.
     */
    private String zhanghao = "";
    private String companyName = "";
    private String realName = "";
    private String Img = "";
    private String gender = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_user);
        ViewUtils.inject(PersonalUserActivity.this);
        // Dismissed in onSuccess when a response comes back.
        ShowProgressDialog("请稍后....");
        bitmapUtils = new BitmapUtils(PersonalUserActivity.this);
        init();
        // Read after init; it reaches the screen only when the handler runs after a response.
        zhanghao= (String) SPUtils.get(PersonalUserActivity.this,"userName","");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from PersinalUser2Activity, so edits made
        // there appear after this reload.
        personal();
    }

    public void init() {
        titleTxt.setText(R.string.gerenxinxi);
    }

    @OnClick({R.id.back_img, R.id.personal_user_head_img, R.id.personal_user_realName, R.id.personal_user_companyName, R.id.personal_user_gender, R.id.personal_user_zhanghao})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.personal_user_head_img:// 头像
                AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this, items, title, dialogListener);
                dialog.show();
                break;
            case R.id.personal_user_realName:// 真实姓名

                // The editor receives both current names and ble. id "0" marks a real-name edit
                // and "1" a company edit, and yuanwen carries the current value of the field being
                // edited.
                Intent intent1 = new Intent(PersonalUserActivity.this, PersinalUser2Activity.class);
                intent1.putExtra("timu", "更改姓名");
                intent1.putExtra("tishi", "输入您的真实姓名让客服更好的问您服务。");
                intent1.putExtra("yuanwen",realName);
                intent1.putExtra("ble", ble);
                intent1.putExtra("companyName", companyName);
                intent1.putExtra("realName", realName);
                intent1.putExtra("id", "0");
                startActivity(intent1);
                break;
            case R.id.personal_user_companyName:// 企业名称
                Intent intent2 = new Intent(PersonalUserActivity.this, PersinalUser2Activity.class);
                intent2.putExtra("timu", "更改公司名称");
                intent2.putExtra("tishi", "输入您的公司名称让客服更好的问您服务。");
                intent2.putExtra("yuanwen",companyName);
                intent2.putExtra("ble", ble);
                intent2.putExtra("companyName", companyName);
                intent2.putExtra("realName", realName);
                intent2.putExtra("id", "1");
                startActivity(intent2);
                break;
            case R.id.personal_user_gender:// 性别
                AlertDialog.Builder dialog1 = AndroidUtil.getListDialogBuilder(this, items1, title1, dialogListener1);
                dialog1.show();
                break;
            default:
                break;
        }
    }

    /**
     * 开启照相机
     *
     * @param dialog
     */
    protected void startCamera(DialogInterface dialog) {
        dialog.dismiss();
        // The photo is written to tempFile through EXTRA_OUTPUT, so onActivityResult crops
        // Uri.fromFile(tempFile) instead of reading returned data.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true); // 自动对焦
        intent.putExtra("fullScreen", false); // 全屏
        intent.putExtra("showActionIcons", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, PHOTO_CARMERA);
    }

    /**
     * 开启相册
     *
     * @param dialog
     */
    protected void startPick(DialogInterface dialog) {
        dialog.dismiss();
        // The chosen image's Uri comes back as the result intent's data, which onActivityResult
        // passes to the crop.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_PICK);
    }

    // 使用系统当前日期加以调整作为照片的名称
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return sdf.format(date) + ".png";
    }

    /**
     * The camera case crops only a picture that was taken; a cancelled capture starts no crop.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_CARMERA:// 摄像头

                if (resultCode == RESULT_OK) {
                    startPhotoZoom(Uri.fromFile(tempFile), 300);
                }
                break;
            case PHOTO_PICK:// 相册
                // A gallery result is judged by whether data is present, not by resultCode.
                if (data != null) {
                    startPhotoZoom(data.getData(), 300);
                }
                break;
            case PHOTO_CUT:// 结果
                if (data != null) {
                    setPicToView(data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪照片
     *
     * @param uri
     * @param size
     */
    private void startPhotoZoom(Uri uri, int size) {
        // Asks the system crop action for a square size×size bitmap. With return-data true the
        // bitmap comes back in the data extra that setPicToView reads. Both callers pass 300,
        // which gives 300×300.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CUT);
    }

    private void setPicToView(Intent data) {
        // A crop app that returns no "data" extra leaves the picture as it was.
        Bitmap bmp = data.getParcelableExtra("data");
        if (bmp != null) {
            user_img.setImageBitmap(bmp);
            saveCropPic(bmp);
            Log.i("MainActivity", tempFile.getAbsolutePath());
        }
    }

    private void saveCropPic(Bitmap bmp) {
        FileOutputStream out = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos); // 将bitmap转换成字节数组
        try {
            // Overwrites tempFile, replacing the full camera photo when there was one.
            out = new FileOutputStream(tempFile);
            out.write(baos.toByteArray());
            out.flush();
            // The upload starts once the cropped picture is in tempFile.
            uplodaJoin();
        } catch (Exception e) {
            // A write failure is only logged, and because uplodaJoin sits inside the try block,
            // the upload is then skipped.
            e.printStackTrace();
        } finally {
            try {
                if (baos != null)
                    baos.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传头像
     */
    public void uplodaJoin() {
        // token and userId come from SPUtils with defaults "" and 0. The file body is tempFile, so
        // this relies on saveCropPic having just written it.
        SynorioPostData1 synorioPostData1 = new SynorioPostData1();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", SPUtils.get(this, "token", ""));
            jsonObject.put("userId", SPUtils.get(this, "userId", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        synorioPostData1.setData(jsonObject.toString());
        synorioHttpClient1 = SynorioHttpClient.obtain(PersonalUserActivity.this, synorioPostData1, PersonalUserActivity.this, "/upload/upload2.app").send(tempFile);
    }

    /**
     * 个人信息
     */
    public void personal() {
        // Sends only token and userId. The response fills every profile field except zhanghao.
        SynorioPostData synorioPostData = new SynorioPostData();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", SPUtils.get(this, "token", ""));
            jsonObject.put("userId", SPUtils.get(this, "userId", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        synorioPostData.setData(jsonObject.toString());
        synorioHttpClient = SynorioHttpClient.obtain(PersonalUserActivity.this, synorioPostData, PersonalUserActivity.this, "/user/personal.app").send();
    }

    /**
     * 修改个人信息
     */
    public void updatePersonal() {
        // Sends gender together with both names, so the server receives the current companyName
        // and realName alongside the new ble value.
        SynorioPostData2 synorioPostData = new SynorioPostData2();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", SPUtils.get(this, "token", ""));
            jsonObject.put("userId", SPUtils.get(this, "userId", 0));
            jsonObject.put("gender", ble);
            // TextUtils.isEmpty also treats null as empty, so a null name from the profile
            // response is sent as "" instead of being left out.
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
        synorioPostData.setData(jsonObject.toString());
        synorioHttpClient2 = SynorioHttpClient.obtain(PersonalUserActivity.this, synorioPostData, PersonalUserActivity.this, "/user/updatePersonal.app").send();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, int accessId) {
        super.onSuccess(responseInfo, accessId);
        switch (accessId) {
            // Parses the response into pr and derives the display text: ble true gives 男, false
            // gives 女. The response code is stored in SPUtils under "code".
            case R.id.synorio:
                DismissProgressDialog();
                Gson gson = new Gson();
                pr = gson.fromJson(responseInfo.result, prersonal.class);
                Img = pr.getImg();
                realName = pr.getRealName();
                companyName = pr.getCompanyName();
                ble = pr.isGender();
                if (pr.isGender()) {
                    gender = "男";
                } else {
                    gender = "女";
                }
                SPUtils.put(PersonalUserActivity.this, "code", pr.getCode());
                break;
            // These branches have nothing to display; they reload the profile so the views show
            // the change.
            case R.id.synorio1:
                DismissProgressDialog();
                personal();
                break;
            case R.id.synorio2:
                DismissProgressDialog();
                personal();
                break;
        }
        // Runs after every branch, including unmatched access ids, and redraws the views from the
        // current fields.
        Message message = new Message();
        handler.dispatchMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A client exists only if its request was sent. Recycling it and setting it to null
        // releases it with the activity.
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


}
