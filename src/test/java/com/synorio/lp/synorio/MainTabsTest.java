/*
 * Checks the bottom tab bar and the index tab. assertTab verifies that the fragment in
 * fragment_layout has the expected class and that only the chosen tab shows its first icon and the
 * colour #3D73AF, while every other tab shows its second icon and #8C8C8C. The index test reads
 * the price rows and their rise and fall icons, then sends raw touch events to the
 * PullToRefreshLayout around the list to check the refresh tip, and finally taps a strip title to
 * load the rate list.
 */
package com.synorio.lp.synorio;

import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synorio.lp.synorio.synorioActivity.LayoutActivity;
import com.synorio.lp.synorio.synorioFragment.exponent.ExponentFragment;
import com.synorio.lp.synorio.synorioFragment.homePage.HomePageFragment;
import com.synorio.lp.synorio.synorioFragment.parameter.ParameterFragment;
import com.synorio.lp.synorio.synorioFragment.personal.PersonalFragment;
import com.synorio.lp.synorio.synorioView.Pull.PullToRefreshLayout;
import com.synorio.lp.synorio.synorioView.TabStrip.CategoryTabStrip;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainTabsTest extends AppTestBase {

    private static void assertTab(LayoutActivity layout, Class<? extends Fragment> fragment, int selectedText) {
        assertTrue(fragment.isInstance(layout.getSupportFragmentManager().findFragmentById(R.id.fragment_layout)));
        // Each row holds the icon id, the text id, the selected icon and the unselected icon; a
        // tab counts as selected when its text id equals selectedText.
        int[][] tabs = {{R.id.shouye_img, R.id.shouye_text, R.mipmap.home1, R.mipmap.home2},
                {R.id.zhishu_img, R.id.zhishu_text, R.mipmap.zhishuo1, R.mipmap.zhishuo2},
                {R.id.neican_img, R.id.neican_text, R.mipmap.neican1, R.mipmap.neican2},
                {R.id.gerenzhongxin_img, R.id.gerenzhongxin_text, R.mipmap.personal1, R.mipmap.personal2}};
        for (int[] tab : tabs) {
            boolean selected = tab[1] == selectedText;
            ImageView icon = layout.findViewById(tab[0]);
            assertEquals(selected ? tab[2] : tab[3], Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(Color.parseColor(selected ? "#3D73AF" : "#8C8C8C"),
                    ((TextView) layout.findViewById(tab[1])).getCurrentTextColor());
        }
    }

    private static TextView tip(PullToRefreshLayout pull) {
        // The tip is the first shown TextView whose text contains 刷新; null means no tip is
        // visible.
        return find(pull, TextView.class, t -> t.isShown() && t.getText().toString().contains("刷新"));
    }

    @Test
    public void eachTabSwapsItsFragmentInAndIsHighlighted() throws Exception {
        LayoutActivity layout = launch(LayoutActivity.class);
        assertTab(layout, HomePageFragment.class, R.id.shouye_text);
        int[][] clicks = {{R.id.zhishu_layout, R.id.zhishu_text}, {R.id.neican__layout, R.id.neican_text},
                {R.id.gerenzhongxin_layout, R.id.gerenzhongxin_text}, {R.id.shouye_layout, R.id.shouye_text}};
        Class<?>[] fragments = {ExponentFragment.class, ParameterFragment.class, PersonalFragment.class,
                HomePageFragment.class};
        for (int i = 0; i < clicks.length; i++) {
            layout.findViewById(clicks[i][0]).performClick();
            // A condition that is always true idles the looper once, which runs the fragment
            // transaction the click posted.
            waitUntil("the tab", () -> true);
            assertTab(layout, fragments[i].asSubclass(Fragment.class), clicks[i][1]);
        }
    }

    @Test
    public void indexTabListsPricesIndicesAndRatesWithRiseAndFallMarks() throws Exception {
        LayoutActivity layout = launch(LayoutActivity.class);
        layout.findViewById(R.id.zhishu_layout).performClick();
        // Both the strip view and the fragment must be in place before the fragment's view is read
        // below.
        waitUntil("the index tab", () -> layout.findViewById(R.id.category_strip) != null
                && layout.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof ExponentFragment);
        Fragment exponent = layout.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        CategoryTabStrip strip = exponent.getView().findViewById(R.id.category_strip);
        ListView prices = exponent.getView().findViewById(R.id.list_content_view);
        waitUntil("the price rows", () -> prices.getCount() == 6);
        assertEquals(Arrays.asList("布伦特原油", "WTI原油", "华东LNG出厂价", "燃料油180CST", "国内92号汽油", "液化石油气"),
                rowTexts(prices, R.id.hueilv_name));
        // The first row's change is -0.57, a fall, so its row shows line2, while the second row
        // shows line1 for a rise.
        assertEquals("-0.57", rowTexts(prices, R.id.hueilv_upDohwn).get(0));
        ImageView fall = prices.getChildAt(0).findViewById(R.id.hueilv_hasUp);
        ImageView rise = prices.getChildAt(1).findViewById(R.id.hueilv_hasUp);
        assertEquals(R.mipmap.line2, Shadows.shadowOf(fall.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.line1, Shadows.shadowOf(rise.getDrawable()).getCreatedFromResId());

        // no refresh stands behind these lists: a released pull leaves no tip and the next is taken
        PullToRefreshLayout pull = (PullToRefreshLayout) prices.getParent();
        drag(pull, 300);
        // After a full drag and its 1 s wait no tip is shown, so the layout has returned to rest.
        assertNull(tip(pull));
        long now = SystemClock.uptimeMillis();
        // Down at y 300 and a move to 600 with no up hold the pull open by 300 px, enough to show
        // the release tip.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 600, 0));
        assertEquals("释放立即刷新", tip(pull).getText().toString());
        // a sideways swipe taken by the pager cancels the touch
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 100, 600, 0));
        // ACTION_CANCEL must clear the tip just as a release would.
        assertNull(tip(pull));

        // Taps the strip's tab by its title; the strip's click handler moves the pager to that
        // page.
        find(strip, TextView.class, t -> t.getText().toString().equals("汇率")).performClick();
        // The rates list is searched for anew in the fragment's view on each poll, since it
        // appears only after the pager changes page; it must hold 2 rows, one of them 美元/人民币.
        waitUntil("the rate rows", () -> {
            ListView rates = find(exponent.getView(), ListView.class,
                    l -> l.getCount() == 2 && rowTexts(l, R.id.hueilv_name).contains("美元/人民币"));
            return rates != null;
        });
    }
}
