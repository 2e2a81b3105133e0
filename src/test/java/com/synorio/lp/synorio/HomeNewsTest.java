/*
 * Tests the home tab's news list against the local server: the first page fills the list to 11
 * rows, a pull-up at the end loads a second page to 15 rows, a pull-down reloads the first page,
 * and taps on rows and banners start the article screen with the article id as an extra. Pulls
 * need a laid-out list, so each drag follows setSelection and rowTexts, which measures and lays
 * the list out. The two tests with no assertions pass when idling the looper throws nothing.
 */
package com.synorio.lp.synorio;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.synorio.lp.synorio.synorioActivity.LayoutActivity;
import com.synorio.lp.synorio.synorioFragment.homePage.Apdate.WebviewActivity;
import com.synorio.lp.synorio.synorioView.Advertise.AdGallery;
import com.synorio.lp.synorio.synorioView.Pull.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class HomeNewsTest extends AppTestBase {

    private LayoutActivity openHome() throws Exception {
        LayoutActivity layout = launch(LayoutActivity.class);
        ListView list = layout.findViewById(R.id.list_content_view);
        // The count of 11 includes the header row at position 0, which holds the banners.
        waitUntil("the first page", () -> list.getAdapter() != null && list.getCount() == 11);
        return layout;
    }

    /** The banner gallery in the list's header, whether or not the header is scrolled into view. */
    private static AdGallery banners(LayoutActivity layout) {
        ListView list = layout.findViewById(R.id.list_content_view);
        // Builds the header row afresh through the adapter instead of reading a child, so it works
        // when the header is scrolled away; the first AdGallery with an adapter is taken.
        return find(list.getAdapter().getView(0, null, list), AdGallery.class, g -> g.getAdapter() != null);
    }

    @Test
    public void listPagesRefreshesAndOpensArticlesFromRowsAndBanners() throws Exception {
        LayoutActivity layout = openHome();
        ListView list = layout.findViewById(R.id.list_content_view);
        PullToRefreshLayout pull = layout.findViewById(R.id.pull);
        assertEquals("行业要闻：第14篇示例资讯", rowTexts(list, R.id.industry_title).get(0));

        // Child 0 is the header row, so child 1 is the first article row.
        list.getChildAt(1).performClick();
        Intent row = Shadows.shadowOf(layout).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(1014, row.getIntExtra("id", -1));

        banners(layout).performItemClick(null, 0, 0);
        assertEquals(1044, Shadows.shadowOf(layout).getNextStartedActivity().getIntExtra("id", -1));

        // setSelection followed by the layout in rowTexts shows the last row in full, so a pull-up
        // is allowed and the -300 px drag loads more.
        list.setSelection(list.getCount() - 1);
        rowTexts(list, R.id.industry_title);
        drag(pull, -300);
        waitUntil("the second page", () -> list.getCount() == 15);

        // page 2 of 2: a further pull asks for nothing
        Dialog lastRequest = ShadowDialog.getLatestDialog();
        list.setSelection(list.getCount() - 1);
        rowTexts(list, R.id.industry_title);
        drag(pull, -300);
        // With both pages loaded, a further pull-up opens no new dialog, so the latest dialog is
        // the same instance as before.
        assertSame(lastRequest, ShadowDialog.getLatestDialog());

        drag(pull, 0);
        list.setSelection(0);
        rowTexts(list, R.id.industry_title);
        // A 300 px downward drag from the top refreshes the list back to the first page's 11 rows.
        drag(pull, 300);
        waitUntil("the refreshed first page", () -> list.getCount() == 11);
    }

    @Test
    public void bannerTapAfterLoadMoreOpensTheShownBanner() throws Exception {
        LayoutActivity layout = openHome();
        ListView list = layout.findViewById(R.id.list_content_view);
        AdGallery first = banners(layout);
        list.setSelection(list.getCount() - 1);
        rowTexts(list, R.id.industry_title);
        drag(layout.findViewById(R.id.pull), -300);
        // the banners rebuilt after the list's second page are still their own first page
        waitUntil("the rebuilt banners", () -> list.getCount() == 15 && banners(layout) != first);
        assertEquals(10, banners(layout).getCount());
        banners(layout).performItemClick(null, 0, 0);
        assertEquals(1044, Shadows.shadowOf(layout).getNextStartedActivity().getIntExtra("id", -1));
    }

    @Test
    public void refreshAfterATabSwitchWithTheServerGoneKeepsRunning() throws Exception {
        LayoutActivity layout = openHome();
        layout.findViewById(R.id.zhishu_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout.findViewById(R.id.shouye_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = layout.findViewById(R.id.list_content_view);
        rowTexts(list, R.id.industry_title);
        // With the server stopped the refresh fails; the test passes if the 6 s of looper time
        // that follow throw nothing.
        server.stop();
        drag(layout.findViewById(R.id.pull), 300);
        // the old header's gallery shares the emptied banner list
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void leavingTheTabDuringTheRefreshDelayRequestsNothing() throws Exception {
        LayoutActivity layout = openHome();
        rowTexts(layout.findViewById(R.id.list_content_view), R.id.industry_title);
        // press leaves the screen's 1 s wait pending; the tab switch happens before it runs, and
        // the test passes if idling 2 s afterwards throws nothing.
        press(layout.findViewById(R.id.pull), 300);
        layout.findViewById(R.id.zhishu_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void articleScreenShowsTheArticleOfItsId() throws Exception {
        WebviewActivity article = launch(new Intent(context, WebviewActivity.class).putExtra("id", 1014),
                WebviewActivity.class);
        WebView web = article.findViewById(R.id.webview);
        // Waits until the WebView has received HTML through loadDataWithBaseURL, then checks that
        // both the title and the body of article 1014 are in it.
        waitUntil("the article", () -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("行业要闻：第14篇示例资讯") && html.contains("行业要闻栏目第14篇示例资讯的正文"));
    }
}
