/*
 * Robolectric tests that open each of the four parameter screens from LayoutActivity and check
 * what a logged-in member sees with and without paid channels. open clicks neican__layout, runs
 * the pending fragment transactions, then clicks the entry and hands back the screen of the given
 * type. tap and assertTabLists drive the tabs in category_strip and wait for a visible list whose
 * first row title has the expected prefix. Every test registers and logs in the same member first,
 * and any channel grants go to the test server before a screen is opened. The last test also
 * captures System.out while a list loads and closes a screen in the middle of a pull.
 */
package com.synorio.lp.synorio;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synorio.lp.synorio.synorioActivity.LayoutActivity;
import com.synorio.lp.synorio.synorioHttp.SPUtils;
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.ranliaoyou.ranliaoyouActivity;
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.ranqi.ranqiActivity;
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.tianranqi.tianranqiActivity;
import com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.yuanyou.yuanyouActivity;
import com.synorio.lp.synorio.synorioView.Pull.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class ParameterTest extends AppTestBase {

    private <T extends Activity> T open(int entry, Class<T> type) {
        LayoutActivity layout = launch(LayoutActivity.class);
        layout.findViewById(R.id.neican__layout).performClick();
        // Runs the transaction that the tab click committed, so the fragment holding the entry
        // views is attached before findViewById(entry) looks for them.
        layout.getSupportFragmentManager().executePendingTransactions();
        layout.findViewById(entry).performClick();
        return next(layout, type);
    }

    /** Shows the tab with this title and waits for a list whose first row starts with the prefix. */
    private void assertTabLists(Activity screen, String tab, String prefix) throws Exception {
        tap(screen, tab);
        // A hidden list on another tab page does not count, because the list must be shown, so the
        // check follows the tab that was just tapped.
        waitUntil(tab + " listing " + prefix, () -> find(screen.getWindow().getDecorView(), ListView.class,
                l -> l.isShown() && l.getCount() > 0 && rowTexts(l, R.id.industry_title).get(0).startsWith(prefix)) != null);
    }

    private void tap(Activity screen, String tab) throws Exception {
        // The tab TextViews may appear only after the screen opens, so wait for the one whose text
        // equals the title. The second find repeats the search because the lambda's result only
        // serves as the wait condition.
        waitUntil("the tabs", () -> find(screen.findViewById(R.id.category_strip), TextView.class,
                t -> t.getText().toString().equals(tab)) != null);
        find(screen.findViewById(R.id.category_strip), TextView.class, t -> t.getText().toString().equals(tab))
                .performClick();
    }

    @Test
    public void eachEntryShowsNoAccessWhileNothingIsPaid() throws Exception {
        register("member", "13800000001", "secret");
        login("member", "secret");
        // These three arrays are parallel: index i pairs an entry id with the activity it must
        // open and the title_txt that activity must show.
        int[] entries = {R.id.parameter_ranliaoyou, R.id.parameter_ranqi, R.id.parameter_tianranqi, R.id.parameter_yuanyou};
        Class<?>[] screens = {ranliaoyouActivity.class, ranqiActivity.class, tianranqiActivity.class, yuanyouActivity.class};
        String[] titles = {"燃料油", "燃气", "天然气", "原油"};
        for (int i = 0; i < entries.length; i++) {
            // asSubclass turns Class<?> into a Class of an Activity subtype so that open's type
            // bound holds. It throws ClassCastException if one of the listed classes is not an
            // Activity.
            Activity screen = open(entries[i], screens[i].asSubclass(Activity.class));
            assertEquals(titles[i], ((TextView) screen.findViewById(R.id.title_txt)).getText().toString());
            // With no channels granted, fangwen has to become visible on every screen. Waiting
            // instead of asserting at once allows for the access check to finish after the screen
            // is created.
            waitUntil("no access", () -> screen.findViewById(R.id.fangwen).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void paidChannelsOpenTheirOwnTabsAndTheOthersShowNoAccess() throws Exception {
        register("member", "13800000001", "secret");
        login("member", "secret");
        // Four channel ids are granted before any screen opens. The 国际市场 tab on ranqi must still
        // show img_qx afterwards, so these grants do not open that tab.
        server.grantChannels("member", "1023", "322", "121", "160");

        ranqiActivity ranqi = open(R.id.parameter_ranqi, ranqiActivity.class);
        assertTabLists(ranqi, "每日评述", "每日评述");
        tap(ranqi, "国际市场");
        // img_qx is looked for anywhere in the window and has to be shown, which is what separates
        // this unpaid tab from the paid ones checked next.
        waitUntil("国际市场 without access", () -> find(ranqi.getWindow().getDecorView(), View.class,
                v -> v.getId() == R.id.img_qx && v.isShown()) != null);

        assertTabLists(open(R.id.parameter_tianranqi, tianranqiActivity.class), "东方视角", "东方视角(天然气)");
        assertTabLists(open(R.id.parameter_yuanyou, yuanyouActivity.class), "数据解读", "数据解读(原油)");
        Activity ranliaoyou = open(R.id.parameter_ranliaoyou, ranliaoyouActivity.class);
        // Only the ranliaoyou screen is also required to have a view_pager.
        assertNotNull(ranliaoyou.findViewById(R.id.view_pager));
        assertTabLists(ranliaoyou, "东方视角", "东方视角(燃料油)");
    }

    @Test
    public void listRequestsLogNoTokenAndLeavingDuringTheRefreshDelayRequestsNothing() throws Exception {
        register("member", "13800000001", "secret");
        login("member", "secret");
        server.grantChannels("member", "322");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Autoflush makes each printed line reach the buffer at once. The finally block restores
        // the console stream even if the wait fails.
        System.setOut(new PrintStream(out, true));
        ActivityController<tianranqiActivity> shown;
        try {
            shown = Robolectric.buildActivity(tianranqiActivity.class).setup();
            assertTabLists(shown.get(), "东方视角", "东方视角(天然气)");
        } finally {
            System.setOut(console);
        }
        // Everything printed while the list loaded is searched for the token stored at login, and
        // the token must not appear in it.
        assertFalse("the token stays out of the log", out.toString().contains((String) SPUtils.get(context, "token", "")));

        View screen = shown.get().getWindow().getDecorView();
        ListView list = find(screen, ListView.class, View::isShown);
        PullToRefreshLayout pull = find(screen, PullToRefreshLayout.class, View::isShown);
        rowTexts(list, R.id.industry_title);
        // The screen is destroyed right after the pull and before the main looper runs any more
        // tasks. Nothing is asserted afterwards, so the test passes as long as running the next
        // two seconds of delayed work on the destroyed screen throws nothing.
        press(pull, 300);
        shown.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
