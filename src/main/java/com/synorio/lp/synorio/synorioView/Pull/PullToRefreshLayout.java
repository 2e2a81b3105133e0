/*
 * onFinishInflate takes the first inflated child as the content, which must implement Pullable,
 * gives it the space left over and adds hidden head and foot tips around it. dispatchTouchEvent
 * watches each touch before passing it on: DOWN records the start, MOVE keeps the signed drag and
 * updates a tip, and UP compares the drag with a 60 dp trigger, moves state from INIT to
 * REFRESHING or LOADING and calls the listener. While state is not INIT, drags and releases change
 * nothing until the matching finish call sets it back to INIT.
 */
package com.synorio.lp.synorio.synorioView.Pull;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds one Pullable content view between a refresh head and a load-more foot. A drag down while
 * the content can pull down asks the listener to refresh, a drag up while it can pull up asks it
 * to load more; the head or foot shows until refreshFinish or loadmoreFinish. Without a listener
 * a release triggers nothing.
 */
public class PullToRefreshLayout extends LinearLayout {
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    /**
     * Holds INIT, REFRESHING or LOADING; only INIT accepts a new pull.
     */
    private int state = INIT;
    private float downY;
    /**
     * Signed: positive for a downward drag that shows the head, negative for an upward drag that
     * shows the foot, and 0 when neither applies.
     */
    private float pullDistance;
    private final float triggerDistance;
    private Pullable pullable;
    private TextView headView;
    private TextView footView;
    private OnRefreshListener mListener;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 60 dp turned into pixels: on a screen with density 2 the trigger is 120 px.
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildAt(0);
        pullable = (Pullable) content;
        // Height 0 with weight 1 lets the content take whatever height the two tips leave.
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        headView = makeTip();
        footView = makeTip();
        // Index 0 puts the head above the content, while the foot is appended below it.
        addView(headView, 0);
        addView(footView);
    }

    private TextView makeTip() {
        TextView tip = new TextView(getContext());
        tip.setGravity(Gravity.CENTER);
        tip.setPadding(0, 24, 0, 24);
        tip.setTextColor(Color.DKGRAY);
        tip.setVisibility(GONE);
        return tip;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move during a refresh or load neither changes the distance nor touches the
                // tips.
                if (state != INIT) {
                    break;
                }
                float dy = ev.getY() - downY;
                if (dy > 0 && pullable.canPullDown()) {
                    pullDistance = dy;
                    showTip(headView, dy >= triggerDistance ? "释放立即刷新" : "下拉刷新");
                } else if (dy < 0 && pullable.canPullUp()) {
                    pullDistance = dy;
                    showTip(footView, -dy >= triggerDistance ? "释放立即加载" : "上拉加载更多");
                } else {
                    // A drag that the content cannot take resets the distance and hides both tips,
                    // so releasing there triggers nothing.
                    pullDistance = 0;
                    hideTips();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pullDistance = 0;
                // a cancelled touch ends as a release that triggers nothing
            case MotionEvent.ACTION_UP:
                // With a 120 px trigger, releasing at +130 refreshes, at -130 loads more, and at
                // +100 only hides the tips.
                if (state == INIT && mListener != null && pullDistance >= triggerDistance) {
                    state = REFRESHING;
                    showTip(headView, "正在刷新...");
                    mListener.onRefresh(this);
                } else if (state == INIT && mListener != null && -pullDistance >= triggerDistance) {
                    state = LOADING;
                    showTip(footView, "正在加载...");
                    mListener.onLoadMore(this);
                } else if (state == INIT) {
                    hideTips();
                }
                // Reset at every release, so the next gesture starts from zero even if no DOWN was
                // seen.
                pullDistance = 0;
                break;
        }
        // Every event still reaches the children, so the content also receives and handles the
        // drag.
        return super.dispatchTouchEvent(ev);
    }

    private void showTip(TextView tip, String text) {
        tip.setText(text);
        tip.setVisibility(VISIBLE);
    }

    private void hideTips() {
        headView.setVisibility(GONE);
        footView.setVisibility(GONE);
    }

    /**
     * @param refreshResult 0 when the refresh succeeded
     */
    public void refreshFinish(int refreshResult) {
        // The result code is not read; the state check means this ends only a refresh, never a
        // load in progress.
        if (state == REFRESHING) {
            state = INIT;
            hideTips();
        }
    }

    /**
     * @param refreshResult 0 when the load succeeded
     */
    public void loadmoreFinish(int refreshResult) {
        // The state check means this ends only a load more, never a refresh in progress, and the
        // result code is ignored.
        if (state == LOADING) {
            state = INIT;
            hideTips();
        }
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
