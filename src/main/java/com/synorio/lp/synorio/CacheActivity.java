package com.synorio.lp.synorio;

import android.app.Activity;

/**
 * Closes a screen that is still open, such as the LayoutActivity a login was started from.
 */
public class CacheActivity {

    /**
     * A null or already finishing activity is left alone, so repeated calls do nothing.
     */
    public static void finishSingleActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
