/*
 * Builds the index tab by inflating the layout, giving the ViewPager an adapter on the child
 * fragment manager and binding the tab strip to that pager. The adapter's three titles and
 * getItem's three branches line up by position 0, 1 and 2, so adding a page needs both a title and
 * a branch.
 */
package com.synorio.lp.synorio.synorioFragment.exponent;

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
import com.synorio.lp.synorio.synorioFragment.exponent.Fragment.HueilvFragment;
import com.synorio.lp.synorio.synorioFragment.exponent.Fragment.HuoqiFragment;
import com.synorio.lp.synorio.synorioFragment.exponent.Fragment.JiageFragment;
import com.synorio.lp.synorio.synorioView.TabStrip.CategoryTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Index tab: price, index and exchange-rate lists in a ViewPager under a CategoryTabStrip.
 */
public class ExponentFragment extends BaseFragment {
    private CategoryTabStrip tabs;
    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exponent, container, false);
        tabs = (CategoryTabStrip) view.findViewById(R.id.category_strip);
        pager = (ViewPager) view.findViewById(R.id.view_pager);
        // The child fragment manager keeps the page fragments owned by this fragment rather than
        // by the hosting activity.
        pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        tabs.setViewPager(pager);
        return view;
    }

    /**
     * getCount comes from the titles list; FragmentPagerAdapter calls getItem only when it has no
     * fragment for that position yet, so each call builds a new page.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final List<String> catalogs = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            catalogs.add("价格");
            catalogs.add("指数");
            catalogs.add("汇率");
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
            // Every position past 1 falls to the exchange-rate page; with getCount at 3 that is
            // only position 2.
            if (position == 0) {
                return new JiageFragment();
            } else if (position == 1) {
                return new HuoqiFragment();
            }
            return new HueilvFragment();
        }
    }
}
