/*
 * Robolectric tests of custom views outside the app's screens. They cover AdGallery's timed banner
 * switching, PullToRefreshLayout's pull trigger and its refresh lock over a PullableListView, and
 * the toast shown when the server can't be reached. The first two tests host the views in a plain
 * Activity. They move time forward with idleFor on the paused main looper instead of sleeping.
 */
package com.synorio.lp.synorio;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synorio.lp.synorio.synorioView.Advertise.AdGallery;
import com.synorio.lp.synorio.synorioView.Advertise.Advertisement;
import com.synorio.lp.synorio.synorioView.Pull.PullToRefreshLayout;
import com.synorio.lp.synorio.synorioView.Pull.PullableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ViewsTest extends AppTestBase {

    @Test
    public void galleryOfSeveralBannersSwitchesEachIntervalUntilCancelled() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdGallery gallery = new AdGallery(host);
        host.setContentView(gallery);
        List<Integer> switches = new ArrayList<>();
        // Two banners with a 5000 ms interval: after five seconds the selection moves from 0 to 1
        // and the listener receives 1.
        gallery.init(new ArrayList<>(Arrays.asList(new Advertisement("", "", ""), new Advertisement("", "", ""))),
                5000L, switches::add, true);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, gallery.getSelectedItemPosition());
        assertTrue(switches.contains(1));
        // out of its window it stays still; back in it (a list header scrolled in) it switches on
        ViewGroup parent = (ViewGroup) gallery.getParent();
        parent.removeView(gallery);
        // While the gallery is detached, a full interval passes without a switch. Once it is added
        // back, the next interval moves the selection from 1 back to 0.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, gallery.getSelectedItemPosition());
        parent.addView(gallery);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, gallery.getSelectedItemPosition());
        gallery.cancel();
        // After cancel, two whole intervals pass without any switch.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, gallery.getSelectedItemPosition());

        // With a single banner there is nothing to switch to, so position stays 0 over two
        // intervals.
        gallery.init(new ArrayList<>(Collections.singletonList(new Advertisement("", "", ""))), 5000L, switches::add, true);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, gallery.getSelectedItemPosition());
    }

    @Test
    public void pullStartsOnlyPastTheTriggerAndOnlyWhereTheListAllowsIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setContentView(R.layout.fragment_hueilv);
        PullToRefreshLayout pull = host.findViewById(R.id.pull);
        PullableListView list = pull.findViewById(R.id.list_content_view);
        List<String> calls = new ArrayList<>();
        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout layout) {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout layout) {
                calls.add("more");
            }
        });
        // A short 20-unit drag made before any adapter is set calls neither listener method.
        drag(pull, 20);
        assertEquals(Collections.emptyList(), calls);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, rows));
        rowTexts(list, android.R.id.text1);
        // With 100 rows and the first row at the top, the list can be pulled down but not up,
        // because its last row is not on screen.
        assertTrue(list.canPullDown());
        assertFalse(list.canPullUp());
        drag(pull, 300);
        assertEquals(Collections.singletonList("refresh"), calls);
        // Until refreshFinish(0) is called, a second pull past the trigger does not call onRefresh
        // again.
        drag(pull, 300);
        assertEquals("a second pull waits for refreshFinish", 1, calls.size());
        pull.refreshFinish(0);
        drag(pull, 300);
        assertEquals(2, calls.size());
        pull.refreshFinish(0);
        // A negative drag is an upward pull. Since canPullUp is false, it must not call
        // onLoadMore.
        drag(pull, -300);
        assertEquals("the last row is not shown, so no load-more", 2, calls.size());
    }

    @Test
    public void aFailedRequestIsToldToTheUser() throws Exception {
        // The server is stopped before the login screen launches, so its request fails, and the
        // failure has to reach the user as the latest toast.
        server.stop();
        MainActivity login = launch(MainActivity.class);
        login.findViewById(R.id.logo_button).performClick();
        waitUntil("the failure", () -> "服务器连接失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
