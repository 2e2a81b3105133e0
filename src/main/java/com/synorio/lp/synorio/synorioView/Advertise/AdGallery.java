/*
 * init stores the banners, sets an adapter that loads each banner's picUrl into an ImageView,
 * sends taps to adOnItemClickListener and selection changes to the switch listener, then restarts
 * auto-switching. Switching runs on a Handler: switcher moves the selection on by one and reposts
 * itself every switchTime. It is first posted from init when the view is already attached, or
 * otherwise from onAttachedToWindow, and it is removed on detach or cancel. Attaching before init
 * does no harm, because autoSwitch starts false and startSwitch stops before reading ads.
 */
package com.synorio.lp.synorio.synorioView.Advertise;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * A gallery of banner images that, once init is called, switches to the next banner every
 * interval while it holds more than one and is in a window, and reports taps by position.
 */
public class AdGallery extends Gallery {
    private List<Advertisement> ads;
    private long switchTime;
    private boolean autoSwitch;
    private AdGalleryHelper.OnGallerySwitchListener switchListener;
    private OnAdItemClickListener adOnItemClickListener;
    private final Handler handler = new Handler();
    private final Runnable switcher = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps the last banner back to the first: with 3 banners, position 2 moves
            // to (2+1)%3 = 0.
            if (ads.size() > 1) {
                setSelection((getSelectedItemPosition() + 1) % ads.size(), true);
            }
            // It reposts even when there is one banner, so the loop runs until removeCallbacks
            // stops it.
            handler.postDelayed(this, switchTime);
        }
    };

    public AdGallery(Context context) {
        super(context);
    }

    public AdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(List<Advertisement> ads, long switchTime, AdGalleryHelper.OnGallerySwitchListener listener,
                     boolean autoSwitch) {
        this.ads = ads;
        this.switchTime = switchTime;
        this.switchListener = listener;
        setAdapter(new AdAdapter());
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adOnItemClickListener != null) {
                    // The position is the adapter position, an index into ads.
                    adOnItemClickListener.setItemClick(position);
                }
            }
        });
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (switchListener != null) {
                    switchListener.onGallerySwitch(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // cancel clears the flag and any pending switch before the new flag is set, so a second
        // init does not leave two loops posted.
        cancel();
        this.autoSwitch = autoSwitch;
        // A null window token means the view is not attached yet, so onAttachedToWindow starts the
        // loop later instead.
        if (getWindowToken() != null) {
            startSwitch();
        }
    }

    private void startSwitch() {
        if (autoSwitch && ads.size() > 1) {
            // Only the first post happens here; after that switcher reposts itself.
            handler.postDelayed(switcher, switchTime);
        }
    }

    public void cancel() {
        // Clearing the flag also stops onAttachedToWindow from restarting the loop until init is
        // called again with autoSwitch true.
        autoSwitch = false;
        handler.removeCallbacks(switcher);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSwitch();
    }

    @Override
    protected void onDetachedFromWindow() {
        // autoSwitch is left as it is, so reattaching resumes switching through
        // onAttachedToWindow.
        handler.removeCallbacks(switcher);
        super.onDetachedFromWindow();
    }

    public void setAdOnItemClickListener(OnAdItemClickListener listener) {
        adOnItemClickListener = listener;
    }

    public interface OnAdItemClickListener {
        void setItemClick(int position);
    }

    private class AdAdapter extends BaseAdapter {
        private final BitmapUtils bitmapUtils = new BitmapUtils(getContext());

        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public Object getItem(int position) {
            return ads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused: each call builds a new ImageView, and the solid color
            // below shows until BitmapUtils displays the picture.
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(new ColorDrawable(Color.parseColor("#A9BCD0")));
            bitmapUtils.display(imageView, ads.get(position).getPicUrl());
            return imageView;
        }
    }
}
