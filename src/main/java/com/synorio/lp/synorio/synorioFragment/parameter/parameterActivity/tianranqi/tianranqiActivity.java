/*
 * Shows a two-tab pager of natural-gas content, but only after the server confirms channel access.
 * onCreate injects the views, sets the title and posts channels "322,1229" to
 * /content/checkChannel.app. onSuccess splits the returned cids string into the cids field, and
 * only then attaches MyPagerAdapter to the pager and the tab strip. Each page fragment receives
 * that same cids array as its arguments and decides from it whether to load its list. A failed
 * check leaves the pager without an adapter and shows the fangwen image instead.
 */
package com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.tianranqi;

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
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.tianranqi.tianranqiFragment.DongfangshijiaoFragment1;
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.tianranqi.tianranqiFragment.LNGFragment;
import com.synorio.lp.synorio.synorioHttp.SynorioHttpClient;
import com.synorio.lp.synorio.synorioHttp.SPUtils;
import com.synorio.lp.synorio.synorioHttp.Tokenbe;
import com.synorio.lp.synorio.synorioView.TabStrip.CategoryTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*天然气*/
public class tianranqiActivity extends BaseActivity {
    private SynorioHttpClient synorioHttpClient;
    @ViewInject(R.id.category_strip)
    private CategoryTabStrip tabs;
    @ViewInject(R.id.view_pager)
    private ViewPager pager;
    private MyPagerAdapter adapter;
    /**
     * Comma-split channel ids returned by the access check; null until a successful response
     * arrives.
     */
    String[] cids;

    @ViewInject(R.id.title_txt)
    TextView title_txt;

    @ViewInject(R.id.back_img)
    ImageView back_img;

    /**
     * Made visible only when the access check returns a code other than success.
     */
    @ViewInject(R.id.fangwen)
    private ImageView fangwen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tianranqi);
        // Injection must run before initi, which writes to the injected title_txt.
        ViewUtils.inject(this);
        initi();
        checkChannel();
        adapter = new MyPagerAdapter(getSupportFragmentManager());
    }

    public void initi() {
        title_txt.setText("天然气");
    }

    @OnClick({R.id.back_img})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                this.finish();
                break;
        }
    }

    /**
     * The two titles in catalogs fix the page count, and getItem must build the fragments in the
     * same order.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final List<String> catalogs = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            catalogs.add("东方视角");
            catalogs.add("LNG到货估价及运费");

        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return catalogs.get(position);
        }

        @Override
        public int getCount() {
            return catalogs.size();
        }

        /**
         * Position 0, 东方视角, builds DongfangshijiaoFragment1 (channel 322), and position 1 builds
         * LNGFragment (channel 1229); reordering either list changes which page sits under which
         * title.
         */
        @Override
        public Fragment getItem(final int position) {
            BaseFragment fragment = null;
            // getCount returns 2, so only positions 0 and 1 are asked for; any other position
            // would return null.
            if (position == 0) {
                fragment = new DongfangshijiaoFragment1();


                Bundle bundle = new Bundle();
                // Both pages get the whole cids array under "key", and each fragment reads it in
                // its own onCreate.
                bundle.putStringArray("key", cids);

                fragment.setArguments(bundle);

            } else if (position == 1) {
                fragment = new LNGFragment();
                Bundle bundle = new Bundle();
                bundle.putStringArray("key", cids);

                fragment.setArguments(bundle);

            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            //这是ViewPager适配器的特点,有两个值 POSITION_NONE，POSITION_UNCHANGED，默认就是POSITION_UNCHANGED,
            // 表示数据没变化不用更新.返回POSITION_NONE时notifyDataSetChanged会重建页面
            return POSITION_NONE;
        }
    }

    public void checkChannel() {
        SynorioPostData postData = new SynorioPostData();
        JSONObject jsonObject = new JSONObject();
        try {
            // Token and user id come from SPUtils, with defaults "" and 0.
            jsonObject.put("token", SPUtils.get(this, "token", ""));
            jsonObject.put("userId", SPUtils.get(this, "userId", 0));
            jsonObject.put("cids", "322,1229");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());
        // The client is kept in a field only so onDestroy can recycle it.
        synorioHttpClient = SynorioHttpClient.obtain(this, postData, this, "/content/checkChannel.app").send();
    }

    public boolean useList(String targetValue) {
        return Arrays.asList(cids).contains(targetValue);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, int accessId) {
        super.onSuccess(responseInfo, accessId);
        switch (accessId) {
            // Only the R.id.synorio access id is handled; responses with other ids are ignored.
            case R.id.synorio:
                System.out.println("JSON:1" + responseInfo.result);
                Gson gson = new Gson();
                checkchannel1 c = gson.fromJson(responseInfo.result, checkchannel1.class);
                if (c.getCode().equals(Tokenbe.CODE_SUCCESS)) {
                    // For example, a returned cids of "1,2" becomes {"1","2"}, so both pages pass
                    // their checks; "1" alone leaves the LNG page showing its no-access image.
                    cids = c.getCids().split(",");
                    // The adapter is set only here, after cids is filled, so getItem never hands a
                    // null array to the fragments.
                    pager.setAdapter(adapter);
                    tabs.setViewPager(pager);
                } else {
                    fangwen.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the latest check client, if one was obtained.
        if (synorioHttpClient != null) {
            synorioHttpClient.recycle();
            synorioHttpClient = null;
        }
    }
}
