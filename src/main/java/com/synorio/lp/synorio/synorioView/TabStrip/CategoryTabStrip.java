/*
 * Builds one TextView tab per page title of a ViewPager's adapter inside a wrapping LinearLayout,
 * and keeps tab and page in step both ways. A tap on a tab sets the pager's current item, and the
 * page-change listener added in setViewPager calls select, which recolours every tab and centres
 * the chosen one. setViewPager reads the adapter's count and titles at once, so the pager needs
 * its adapter first.
 */
package com.synorio.lp.synorio.synorioView.TabStrip;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal strip of the pager's page titles: a tap on a title shows its page, and the current
 * page's title is marked and scrolled into view.
 */
public class CategoryTabStrip extends HorizontalScrollView {
    private static final int SELECTED_COLOR = Color.parseColor("#3D73AF");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");
    private final LinearLayout tabsContainer;
    private ViewPager pager;

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        // WRAP_CONTENT width lets the row of tabs grow past the strip's width so the scroll view
        // can scroll it.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Clears earlier tabs so that each call leaves exactly one tab per page.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        select(pager.getCurrentItem());
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(16);
        tab.setPadding(30, 0, 30, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void select(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            tab.setSelected(i == position);
        }
        final View current = tabsContainer.getChildAt(position);
        if (current != null) {
            // Posted so the scroll uses positions from a finished layout.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: with a 400 px strip and a 100 px tab whose left is 500, the
                    // target is 500 - (400 - 100) / 2 = 350; smoothScrollTo clamps targets outside
                    // the scroll range.
                    smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
                }
            });
        }
    }
}
