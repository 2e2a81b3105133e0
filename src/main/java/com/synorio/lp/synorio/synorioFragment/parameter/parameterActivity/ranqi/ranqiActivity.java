/*
 * Shows the 燃气 section as a four-tab pager whose tabs depend on a channel check. onCreate posts
 * the token, userId and a fixed cid list to /content/checkChannel.app. When the reply code equals
 * Tokenbe.CODE_SUCCESS, onSuccess splits the returned cids and attaches the pager adapter. On any
 * other code it shows the fangwen image instead. Each tab fragment receives the split cids under
 * the bundle key "key" and decides from them whether to load its list, and the HTTP client is kept
 * so onDestroy can recycle it.
 */
package com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.ranqi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.synorio.lp.synorio.BaseActivity;
import com.synorio.lp.synorio.R;
import com.synorio.lp.synorio.synorioBean.Data.SynorioPostData;
import com.synorio.lp.synorio.synorioBean.checkchannel1;
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.ranqi.ranqiFragment.GuojishichangFragment;
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.ranqi.ranqiFragment.HangqingkuaibaoFragment;
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.ranqi.ranqiFragment.MeiripingshuFragment;
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.ranqi.ranqiFragment.ShuzikuaixunFragment;
import com.synorio.lp.synorio.synorioHttp.SynorioHttpClient;
import com.synorio.lp.synorio.synorioHttp.SPUtils;
import com.synorio.lp.synorio.synorioHttp.Tokenbe;
import com.synorio.lp.synorio.synorioView.TabStrip.CategoryTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ranqiActivity  extends BaseActivity{

    @ViewInject(R.id.view_pager)
    private ViewPager pager;

    @ViewInject(R.id.category_strip)
    private CategoryTabStrip tabs;

    private MyPagerAdapter adapter;

    @ViewInject(R.id.back_img)
    ImageView back_img;
    @ViewInject(R.id.title_txt)
    TextView title_txt;
    @ViewInject(R.id.fangwen)
    private ImageView fangwen;

    private SynorioHttpClient synorioHttpClient;
    /**
     * Holds the channel values from the last successful check. It starts as a one-slot array with
     * a null entry and is replaced in onSuccess just before the adapter is attached, which is when
     * getItem first reads it.
     */
    String[] cids =new String[1];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranqi);
        ViewUtils.inject(this);
        initi();
        checkChannel();

        // The adapter is only built here; it is set on the pager in onSuccess after a successful
        // check, so no tab fragment is created while cids still holds its initial one-slot array.
        adapter = new MyPagerAdapter(getSupportFragmentManager());
    }

    public void initi(){
        title_txt.setText("燃气");
    }

    @OnClick({R.id.back_img})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;

        }
    }


    /**
     * Asks the server which of the listed channel ids this user may open; the reply is handled in
     * onSuccess under the R.id.synorio access id.
     */
    public void checkChannel() {
        SynorioPostData postData = new SynorioPostData();
        // This local string shadows the cids field: it is only the value sent in the request,
        // while the field receives the server's answer.
        String cids = "100,1021,1024,1027,1030,1033,1036,1057,1062,1023,1026,1029,1032,1035,1038,1058,1063,120";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", SPUtils.get(this, "token",""));
            jsonObject.put("userId", SPUtils.get(this, "userId",0));
            jsonObject.put("cids", cids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());
        synorioHttpClient = SynorioHttpClient.obtain(this, postData, this, "/content/checkChannel.app").send();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, int accessId) {
        super.onSuccess(responseInfo, accessId);
        switch (accessId) {
            case R.id.synorio:
                System.out.println("JSON:1" + responseInfo.result);
                Gson gson = new Gson();
                // The whole reply is mapped to checkchannel1, but only its code and cids are read.
                checkchannel1 c = gson.fromJson(responseInfo.result, checkchannel1.class);
                if (c.getCode().equals(Tokenbe.CODE_SUCCESS)) {
                    // Example: a reply cids of "1,2,5" becomes {"1","2","5"}; the tabs test these
                    // returned values, not the ids requested above.
                    cids = c.getCids().split(",");
                    // Attaching the adapter is what makes the pager create the tab fragments, so
                    // they are built after cids has been replaced.
                    pager.setAdapter(adapter);
                    tabs.setViewPager(pager);
                }else{
                    // On a failed check the pager never gets an adapter, so no tabs or lists
                    // appear and only this image is shown.
                    fangwen.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client reference is dropped after recycling so a second onDestroy call does nothing.
        if (synorioHttpClient != null) {
            synorioHttpClient.recycle();
            synorioHttpClient = null;
        }
    }
    /**
     * Supplies four fixed tab titles and a new fragment per position, each given the current cids
     * array under "key".
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final List<String> catalogs = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            catalogs.add("国际市场");
            catalogs.add("行情快报");
            catalogs.add("每日评述");
            catalogs.add("数字快讯");

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return catalogs.get(position);
        }

        @Override
        public int getCount() {
            return catalogs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // getCount limits the pager to positions 0–3, so the null left here is returned only
            // for positions outside that range.
            Fragment fragment = null;
            if (position == 0) {
                 fragment =new GuojishichangFragment();
                Bundle bundle = new Bundle();
                bundle.putStringArray("key",cids);
                fragment.setArguments(bundle);

            }else if (position==1){
                fragment=new HangqingkuaibaoFragment();
                Bundle bundle = new Bundle();
                bundle.putStringArray("key",cids);
                fragment.setArguments(bundle);
            }else if (position==2){
                fragment=new MeiripingshuFragment();
                Bundle bundle = new Bundle();
                bundle.putStringArray("key",cids);
                fragment.setArguments(bundle);
            }else if (position==3){
                fragment=new ShuzikuaixunFragment();
                Bundle bundle = new Bundle();
                bundle.putStringArray("key",cids);
                fragment.setArguments(bundle);
            }
            return fragment;
        }
        @Override
        public int getItemPosition(Object object)   {
            // POSITION_NONE marks every existing fragment as stale on notifyDataSetChanged, so the
            // pager would rebuild them with whatever cids holds at that moment.
            return POSITION_NONE;
        }
    }
}
