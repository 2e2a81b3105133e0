/*
 * Checks the splash screen. After two seconds of main-looper time LogeActivity is finishing and
 * has started LayoutActivity, whose home list_content_view then fills with more than ten rows, the
 * first one titled 行业要闻：第14篇示例资讯.
 */
package com.synorio.lp.synorio;

import android.os.Looper;
import android.widget.ListView;

import com.synorio.lp.synorio.synorioActivity.LayoutActivity;
import com.synorio.lp.synorio.synorioActivity.LogeActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensTheHomeTabWithItsNews() throws Exception {
        LogeActivity splash = launch(LogeActivity.class);
        // Moves the paused main looper's clock forward. Two seconds have to be enough for the
        // splash to finish.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        LayoutActivity layout = next(splash, LayoutActivity.class);
        ListView list = layout.findViewById(R.id.list_content_view);
        waitUntil("the home list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 10);
        assertEquals("行业要闻：第14篇示例资讯", rowTexts(list, R.id.industry_title).get(0));
    }
}
