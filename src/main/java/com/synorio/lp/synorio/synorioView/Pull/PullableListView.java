package com.synorio.lp.synorio.synorioView.Pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that pulls down when empty or scrolled to its top, and up when empty or showing its
 * last row in full.
 */
public class PullableListView extends ListView implements Pullable {

    /**
     * Inflated from layout XML only, since this two-argument constructor is the only one.
     */
    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        if (getCount() == 0) {
            return true;
        }
        // A first row partly scrolled above the top edge is still position 0, so its top must be
        // checked too. The child count guard keeps getChildAt(0) from returning null before
        // layout.
        return getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition() != getCount() - 1) {
            return false;
        }
        // Child indexes count from the first visible row: with rows 7 to 10 shown, the last row is
        // child 3.
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        return last != null && last.getBottom() <= getMeasuredHeight();
    }
}
