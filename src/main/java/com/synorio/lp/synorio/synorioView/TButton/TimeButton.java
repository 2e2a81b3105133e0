/*
 * Makes a button run the caller's click listener and then lock itself for 60 seconds: the
 * constructor registers the button as its own listener, the override only stores the caller's one,
 * and a Runnable reposted each second on the handler counts secondsLeft down, then restores the
 * saved label and enabled state at zero. Detaching removes any pending tick.
 */
package com.synorio.lp.synorio.synorioView.TButton;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A button that, on a tap, runs its click listener and then counts down, disabled and showing the
 * seconds left, before it can be tapped again.
 */
public class TimeButton extends Button implements View.OnClickListener {
    private static final int COUNT_DOWN_SECONDS = 60;
    private final Handler handler = new Handler();
    private OnClickListener mOnClickListener;
    private CharSequence normalText;
    private int secondsLeft;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                setText(secondsLeft + "秒后重新获取");
                handler.postDelayed(this, 1000);
            } else {
                setText(normalText);
                setEnabled(true);
            }
        }
    };

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must go to super, because the override below only stores the caller's listener; without
        // this call the countdown would never start.
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
        normalText = getText();
        secondsLeft = COUNT_DOWN_SECONDS;
        setEnabled(false);
        setText(secondsLeft + "秒后重新获取");
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
