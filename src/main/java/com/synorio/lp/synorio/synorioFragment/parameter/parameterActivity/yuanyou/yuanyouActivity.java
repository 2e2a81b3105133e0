/*
 * Shows the crude-oil screen. onCreate sets the title, sends a channel check with the stored token
 * and userId, and builds the page adapter, but the adapter goes onto the pager only when the check
 * succeeds. On success the reply's cids are split into the cids array, and getItem hands that
 * array to every page fragment under "key". On failure the fangwen image is shown and no pages
 * appear. The order matters: cids must hold the reply before the pager asks for any fragment,
 * which is why setAdapter waits for onSuccess.
 */
package com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.yuanyou;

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
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.yuanyou.yuanyouFragment.MeirihangqingFragment;
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.yuanyou.yuanyouFragment.QuyuzongshuFragment;
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.yuanyou.yuanyouFragment.ShujujieduFragment;
import com.synorio.lp.synorio.synorioHttp.SPUtils;
import com.synorio.lp.synorio.synorioHttp.SynorioHttpClient;
import com.synorio.lp.synorio.synorioHttp.Tokenbe;
import com.synorio.lp.synorio.synorioView.TabStrip.CategoryTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*原油*/
public class yuanyouActivity extends BaseActivity {
    @ViewInject(R.id.view_pager)
    private ViewPager pager;
    @ViewInject(R.id.category_strip)
    private CategoryTabStrip tabs;
    @ViewInject(R.id.back_img)
    ImageView back_img;
    @ViewInject(R.id.title_txt)
    TextView title_txt;
    @ViewInject(R.id.fangwen)
    private ImageView fangwen;

    private MyPagerAdapter adapter;
    private SynorioHttpClient synorioHttpClient;
    /**
     * Holds a single null entry until a successful reply replaces it; fragments never see that
     * placeholder, because the adapter is attached only after the split.
     */
    String[] cids = new String[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuanyou);
        ViewUtils.inject(this);
        initi();
        checkChannel();
        // Made here but attached in onSuccess, so no page fragment is built before cids holds the
        // reply.
        adapter = new MyPagerAdapter(getSupportFragmentManager());
    }

    public void initi() {
        title_txt.setText("原油");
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
     * The fragments look for their channel's 1-based position in the request list: 93 first
     * ("1"), 152 second ("2"), 121 fifth ("5"); the third and fourth places belong to channels no
     * tab here shows.
     */
    public void checkChannel() {
        SynorioPostData postData = new SynorioPostData();
        JSONObject jsonObject = new JSONObject();
        try {
            // SPUtils.get chooses the stored type from the default, so "" reads the token as a
            // String and 0 reads userId as an int.
            jsonObject.put("token", SPUtils.get(this, "token", ""));
            jsonObject.put("userId", SPUtils.get(this, "userId", 0));
            // The empty entries hold 121 in fifth place; a reply granting 93 and 121 would be
            // "1,5", while dropping the empties would move 121 to position 3.
            jsonObject.put("cids", "93,152,,,121");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());
        synorioHttpClient = SynorioHttpClient.obtain(this, postData, this, "/content/checkChannel.app").send();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, int accessId) {
        super.onSuccess(responseInfo, accessId);
        // Only the R.id.synorio reply is handled here, and that is the id SynorioPostData carries;
        // other ids are ignored.
        switch (accessId) {
            case R.id.synorio:
                checkchannel1 c = new Gson().fromJson(responseInfo.result, checkchannel1.class);
                // Any code other than the success code, including a refusal, leaves the pager
                // without an adapter and shows fangwen instead.
                if (c.getCode().equals(Tokenbe.CODE_SUCCESS)) {
                    // split drops trailing empty strings, so "1,5" and "1,5," both give {"1","5"};
                    // an empty cids gives {""}.
                    cids = c.getCids().split(",");
                    pager.setAdapter(adapter);
                    tabs.setViewPager(pager);
                } else {
                    // Nothing in this class hides fangwen again once it is shown.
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
     * Three titles and three getItem branches match by position; position 2 and any higher go to
     * ShujujieduFragment.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final List<String> catalogs = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            catalogs.add("每日行情");
            catalogs.add("地区总数");
            catalogs.add("数据解读");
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
            Fragment fragment;
            if (position == 0) {
                fragment = new MeirihangqingFragment();
            } else if (position == 1) {
                fragment = new QuyuzongshuFragment();
            } else {
                fragment = new ShujujieduFragment();
            }
            Bundle bundle = new Bundle();
            // Every page gets the whole array, not just its own entry; each fragment looks for its
            // own position in it.
            bundle.putStringArray("key", cids);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
