/*
 * Shows a tab strip above a ViewPager whose six pages are child fragments. onCreateView inflates
 * the layout, builds MyPagerAdapter on the child fragment manager, sets it on the pager and then
 * binds the tab strip to that pager. The adapter takes its page count and tab titles from a fixed
 * list of six titles. It creates each page fragment lazily on first request and caches it in this
 * fragment's fields.
 */
package com.synorio.lp.synorio.synorioFragment.homePage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synorio.lp.synorio.BaseFragment;
import com.synorio.lp.synorio.R;
import com.synorio.lp.synorio.synorioView.TabStrip.CategoryTabStrip;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends BaseFragment{
    private CategoryTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    /**
     * Page fragments cached by MyPagerAdapter.getItem; each stays null until its page is first
     * requested, and later requests return the same instance.
     */
    Shouye1Fragment shouye1Fragment;//首页第1碎片
    Shouye2Fragment shouye2Fragment;//首页第2碎片
    Shouye3Fragment shouye3Fragment;//首页第3碎片
    Shouye4Fragment shouye4Fragment;//首页第4碎片
    /**
     * Pager position 4 maps to Shouye6Fragment and position 5 to Shouye7Fragment.
     */
    Shouye6Fragment shouye6Fragment;//首页第6碎片
    Shouye7Fragment shouye7Fragment;//首页第7碎片


    public HomePageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        tabs = (CategoryTabStrip) view.findViewById(R.id.category_strip);
        pager = (ViewPager) view.findViewById(R.id.view_pager);
        // The child fragment manager nests the page fragments under this fragment rather than
        // under the activity.
        adapter = new MyPagerAdapter(getChildFragmentManager());


        pager.setAdapter(adapter);
        // The pager gets its adapter before the strip is bound, so the strip receives a pager that
        // already has its pages and titles.
        tabs.setViewPager(pager);
        return view;
    }
    //fragment适配器
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Tab titles in page order; its size of six is the page count, so getItem is only asked
         * for positions 0 to 5.
         */
        private final List<String> catalogs=new ArrayList<>();
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            catalogs.add("行业要闻");
            catalogs.add("金融市场");
            catalogs.add("企业动态");
            catalogs.add("其他能源");
            catalogs.add("天气预报");
            catalogs.add("会议信息");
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
            Fragment fragment = null;
            // A position outside 0 to 5 matches no branch and null is returned.
            if (position == 0) {
                if (shouye1Fragment == null) {
                    shouye1Fragment = new Shouye1Fragment();
                }
                fragment = shouye1Fragment;
            } else if (position == 1) {
                if (shouye2Fragment == null) {
                    shouye2Fragment = new Shouye2Fragment();
                }
                fragment = shouye2Fragment;
            } else if (position == 2) {
                if (shouye3Fragment == null) {
                    shouye3Fragment = new Shouye3Fragment();
                }
                fragment = shouye3Fragment;
            } else if (position == 3) {
                if (shouye4Fragment == null) {
                    shouye4Fragment = new Shouye4Fragment();
                }
                fragment = shouye4Fragment;
            } else if (position == 4) {
                if (shouye6Fragment == null) {
                    shouye6Fragment = new Shouye6Fragment();
                }
                fragment = shouye6Fragment;
            } else if (position == 5) {
                if (shouye7Fragment == null) {
                    shouye7Fragment = new Shouye7Fragment();
                }
                fragment = shouye7Fragment;
            }
            return fragment;
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager that every existing page has moved, so after
            // notifyDataSetChanged the pager removes its pages and asks the adapter for them
            // again.
            return POSITION_NONE;
        }

    }
}
