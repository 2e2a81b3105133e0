/*
 * Shows a two-tab pager of content lists, but only after the server confirms which channels the
 * user may open. onCreate sets the title, posts the channel check and builds the adapter.
 * onSuccess splits the returned cids string into the cids array, and only then attaches the
 * adapter to the pager and tab strip. Each page fragment receives that same array under the key
 * "key" and decides from it whether to show its list. If the reply code is not the success code,
 * the fangwen image is shown and the pager stays empty.
 */
package com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.ranliaoyou;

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
import com.synorio.lp.synorio.BaseFragment;
import com.synorio.lp.synorio.R;
import com.synorio.lp.synorio.synorioBean.Data.SynorioPostData;
import com.synorio.lp.synorio.synorioBean.checkchannel1;
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.ranliaoyou.ranliaoyouFragment.DongfangshijiaoFragment;
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.ranliaoyou.ranliaoyouFragment.HangyexinwenFragment;
import com.synorio.lp.synorio.synorioHttp.SynorioHttpClient;
import com.synorio.lp.synorio.synorioHttp.SPUtils;
import com.synorio.lp.synorio.synorioHttp.Tokenbe;
import com.synorio.lp.synorio.synorioView.TabStrip.CategoryTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ranliaoyouActivity extends BaseActivity {
    @ViewInject(R.id.back_img)
    ImageView back_img;
    @ViewInject(R.id.title_txt)
    TextView title_txt;
    @ViewInject(R.id.fangwen)
    private ImageView fangwen;
    @ViewInject(R.id.view_pager)
    private ViewPager pager;
    @ViewInject(R.id.category_strip)
    private CategoryTabStrip tabs;
    private SynorioHttpClient synorioHttpClient;
    private MyPagerAdapter adapter;
    /**
     * Starts as a one-element array holding null. onSuccess replaces it before the adapter is
     * attached, so fragments built by getItem see the server's values.
     */
    String cids[]=new String[1];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranliaoyou);
        ViewUtils.inject(this);
        initi();
        checkChannel();
        // onSuccess reads this field when it attaches the adapter to the pager, so the field has
        // to be set before the reply is handled.
        adapter = new MyPagerAdapter(getSupportFragmentManager());


    }


    public void initi(){
        title_txt.setText("燃料油");
    }
    @OnClick({R.id.back_img})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
               finish();
                break;


        }
    }
    public void checkChannel() {
        SynorioPostData postData = new SynorioPostData();
        JSONObject jsonObject = new JSONObject();
        try {
            // Token and userId come from stored preferences and default to an empty string and 0.
            // If a put throws, the trace is printed and the request still goes out with the fields
            // added so far.
            jsonObject.put("token", SPUtils.get(ranliaoyouActivity.this, "token", ""));
            jsonObject.put("userId", SPUtils.get(ranliaoyouActivity.this, "userId", 0));
            // The two channel ids asked about match the scid values used by the two page
            // fragments.
            jsonObject.put("cids", "160,139");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());
        // The client is kept so onDestroy can recycle it. The reply is handled in onSuccess.
        synorioHttpClient = SynorioHttpClient.obtain(ranliaoyouActivity.this, postData, ranliaoyouActivity.this, "/content/checkChannel.app").send();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, int accessId) {
        super.onSuccess(responseInfo, accessId);
        switch (accessId) {
            case R.id.synorio:
                System.out.println("JSON:1" + responseInfo.result);
                Gson gson = new Gson();
                checkchannel1 c = gson.fromJson(responseInfo.result, checkchannel1.class);
                if(c.getCode().equals(Tokenbe.CODE_SUCCESS)){
                    // For example, a cids value of "1,2" becomes {"1","2"}, which lets both
                    // fragments show their lists; "1" alone enables only the first tab.
                    cids=c.getCids().split(",");
                    // Attaching the adapter only here means no page fragment is created until cids
                    // holds the server's list.
                    pager.setAdapter(adapter);
                    tabs.setViewPager(pager);
                }else {
                    fangwen.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (synorioHttpClient != null) {
            synorioHttpClient.recycle();
            synorioHttpClient = null;

        }
    }
    /**
     * Fixed two-page adapter: titles come from catalogs, and getItem builds a new fragment for
     * position 0 or 1 with cids as its argument.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final List<String> catalogs = new ArrayList<String>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            catalogs.add("东方视角");
            catalogs.add("行业新闻");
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
            BaseFragment fragment = null;
            // getCount is 2, so only positions 0 and 1 are requested; any other position would
            // return null.
            if (position == 0) {
                DongfangshijiaoFragment _fragment = new DongfangshijiaoFragment();
                fragment = _fragment;
                Bundle bundle = new Bundle();
                bundle.putStringArray("key",cids);
                _fragment.setArguments(bundle);
            }else if(position == 1){
                HangyexinwenFragment _fragment = new HangyexinwenFragment();
                fragment = _fragment;
                Bundle bundle = new Bundle();
                bundle.putStringArray("key",cids);
                _fragment.setArguments(bundle);
            }

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager that no current page keeps its position, so
            // notifyDataSetChanged on this adapter makes it remove and re-add each page.
            return POSITION_NONE;
        }

    }


}
