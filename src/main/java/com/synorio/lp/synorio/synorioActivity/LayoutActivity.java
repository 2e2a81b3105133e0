/*
 * Main tabbed screen: a bottom bar of four tabs swaps one fragment at a time into
 * R.id.fragment_layout. Each tab's fragment is created the first time the tab is chosen and kept
 * in a field, so returning to a tab reuses the same instance. imagses then repaints the bar so
 * only the chosen tab shows its highlighted icon and blue text. The static context lets other
 * screens reach the live instance: onCreate sets it, and onDestroy clears it only while it still
 * points here.
 */
package com.synorio.lp.synorio.synorioActivity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.synorio.lp.synorio.BaseActivity;
import com.synorio.lp.synorio.R;
import com.synorio.lp.synorio.synorioFragment.exponent.ExponentFragment;
import com.synorio.lp.synorio.synorioFragment.homePage.HomePageFragment;
import com.synorio.lp.synorio.synorioFragment.parameter.ParameterFragment;
import com.synorio.lp.synorio.synorioFragment.personal.PersonalFragment;

public class LayoutActivity extends BaseActivity {
    @ViewInject(R.id.shouye_img)
    private ImageView shouye_img;
    @ViewInject(R.id.zhishu_img)
    private ImageView zhishu_img;
    @ViewInject(R.id.neican_img)
    private ImageView neican_img;
    @ViewInject(R.id.gerenzhongxin_img)
    private ImageView gerenzhongxin_img;
    @ViewInject(R.id.shouye_text)
    private TextView shouye_text;
    @ViewInject(R.id.zhishu_text)
    private TextView zhishu_text;
    @ViewInject(R.id.neican_text)
    private TextView neican_text;
    @ViewInject(R.id.gerenzhongxin_text)
    private TextView gerenzhongxin_text;
    /**
     * Cached tab fragments, each null until its tab is first chosen. hpf is filled in onCreate
     * because the home tab opens first.
     */
    ExponentFragment ef = null;
    HomePageFragment hpf = null;
    ParameterFragment paf = null;
    PersonalFragment pf = null;
    /**
     * Static so other screens can reach and finish this instance; it is cleared when this instance
     * is destroyed.
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout);
        ViewUtils.inject(this);
        // A newer LayoutActivity overwrites this in its own onCreate.
        context = LayoutActivity.this;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
         hpf = new HomePageFragment();
        // Every tab uses the same tag "other", so a lookup by that tag finds whichever tab is
        // current.
        ft.replace(R.id.fragment_layout, hpf, "other");
        ft.commit();
        // Keeps the bar in step with the fragment just shown.
        imagses(R.id.shouye_img);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against clearing a newer instance. MainActivity starts a new LayoutActivity and
        // then finishes the old one, so the old onDestroy runs after the new onCreate has set
        // context. Without this check, context would be null while the new screen is open.
        if (context == this) {
            context = null;
        }
    }

    @OnClick({R.id.shouye_layout, R.id.zhishu_layout, R.id.neican__layout, R.id.gerenzhongxin_layout})
    public void onClick(View v) {
        FragmentManager fm = getSupportFragmentManager();
        // One transaction is begun for every click and committed after the switch. An id outside
        // the four cases commits it empty.
        FragmentTransaction ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.shouye_layout:
                if (hpf == null) {
                    hpf = new HomePageFragment();
                }
                // replace removes whatever fragment is in the container, but this instance stays
                // cached in its field for reuse.
                ft.replace(R.id.fragment_layout, hpf, "other");
                imagses(R.id.shouye_img);
                break;
            case R.id.zhishu_layout:
                // Example: tapping zhishu_layout twice creates ExponentFragment once; the second
                // tap puts the same cached instance back in the container.
                if (ef == null) {
                    ef = new ExponentFragment();
                }
                ft.replace(R.id.fragment_layout, ef, "other");
                imagses(R.id.zhishu_img);
                break;
            case R.id.neican__layout:
                if (paf == null) {
                    paf = new ParameterFragment();
                }
                ft.replace(R.id.fragment_layout, paf, "other");
                imagses(R.id.neican_img);
                break;
            case R.id.gerenzhongxin_layout:
                if (pf == null) {
                    pf = new PersonalFragment();
                }
                ft.replace(R.id.fragment_layout, pf, "other");
                imagses(R.id.gerenzhongxin_img);
                break;
        }
        ft.commit();
    }

    /**
     * Takes an icon view id, not the clicked layout id. Each case gives the chosen tab the icon
     * whose name ends in 1 and #3D73AF text, and gives every other tab the icon ending in 2 and
     * #8C8C8C text. Any other id leaves the bar unchanged.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void imagses(int img) {
        switch (img) {
            case R.id.shouye_img:
                shouye_img.setImageResource(R.mipmap.home1);
                zhishu_img.setImageResource(R.mipmap.zhishuo2);
                neican_img.setImageResource(R.mipmap.neican2);
                gerenzhongxin_img.setImageResource(R.mipmap.personal2);
                shouye_text.setTextColor(Color.parseColor("#3D73AF"));
                zhishu_text.setTextColor(Color.parseColor("#8C8C8C"));
                neican_text.setTextColor(Color.parseColor("#8C8C8C"));
                gerenzhongxin_text.setTextColor(Color.parseColor("#8C8C8C"));
                break;
            case R.id.zhishu_img:
                shouye_img.setImageResource(R.mipmap.home2);
                zhishu_img.setImageResource(R.mipmap.zhishuo1);
                neican_img.setImageResource(R.mipmap.neican2);
                gerenzhongxin_img.setImageResource(R.mipmap.personal2);
                shouye_text.setTextColor(Color.parseColor("#8C8C8C"));
                zhishu_text.setTextColor(Color.parseColor("#3D73AF"));
                neican_text.setTextColor(Color.parseColor("#8C8C8C"));
                gerenzhongxin_text.setTextColor(Color.parseColor("#8C8C8C"));
                break;
            case R.id.neican_img:
                shouye_img.setImageResource(R.mipmap.home2);
                zhishu_img.setImageResource(R.mipmap.zhishuo2);
                neican_img.setImageResource(R.mipmap.neican1);
                gerenzhongxin_img.setImageResource(R.mipmap.personal2);
                shouye_text.setTextColor(Color.parseColor("#8C8C8C"));
                zhishu_text.setTextColor(Color.parseColor("#8C8C8C"));
                neican_text.setTextColor(Color.parseColor("#3D73AF"));
                gerenzhongxin_text.setTextColor(Color.parseColor("#8C8C8C"));
                break;
            case R.id.gerenzhongxin_img:
                shouye_img.setImageResource(R.mipmap.home2);
                zhishu_img.setImageResource(R.mipmap.zhishuo2);
                neican_img.setImageResource(R.mipmap.neican2);
                gerenzhongxin_img.setImageResource(R.mipmap.personal1);
                shouye_text.setTextColor(Color.parseColor("#8C8C8C"));
                zhishu_text.setTextColor(Color.parseColor("#8C8C8C"));
                neican_text.setTextColor(Color.parseColor("#8C8C8C"));
                gerenzhongxin_text.setTextColor(Color.parseColor("#3D73AF"));
                break;
        }
    }
}
