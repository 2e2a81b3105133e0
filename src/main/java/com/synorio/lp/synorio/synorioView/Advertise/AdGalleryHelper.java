/*
 * Builds a RelativeLayout in which the gallery fills the space and a centered row of dots sits at
 * the bottom, then starts the gallery with auto-switching on. The gallery's switch callback
 * recolors the dots, white for the selected position and gray for the rest. With showDots false
 * the row stays empty and the callback loops over no children. Callers add getLayout to their view
 * tree and use getAdGallery to set a click listener.
 */
package com.synorio.lp.synorio.synorioView.Advertise;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Builds a layout holding an AdGallery and, when asked, one dot a banner with the current one
 * marked.
 */
public class AdGalleryHelper {
    private final RelativeLayout layout;
    private final AdGallery adGallery;
    private final LinearLayout dots;

    public AdGalleryHelper(Context context, List<Advertisement> ads, long switchTime, boolean showDots) {
        layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        adGallery = new AdGallery(context);
        layout.addView(adGallery, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams dotsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dotsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(dots, dotsParams);
        if (showDots) {
            for (int i = 0; i < ads.size(); i++) {
                View dot = new View(context);
                // Size and margins are raw pixels, not dp, so the dots look smaller on denser
                // screens.
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(16, 16);
                dotParams.setMargins(6, 6, 6, 12);
                // The first dot starts white to match the gallery's initial selection at position
                // 0.
                dot.setBackgroundColor(i == 0 ? Color.WHITE : Color.GRAY);
                dots.addView(dot, dotParams);
            }
        }
        // init runs after the dots exist, since its selection callback recolors them.
        adGallery.init(ads, switchTime, new OnGallerySwitchListener() {
            @Override
            public void onGallerySwitch(int position) {
                // The loop runs over the dot views, not over ads, so it has nothing to recolor
                // when no dots were added.
                for (int i = 0; i < dots.getChildCount(); i++) {
                    dots.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
                }
            }
        }, true);
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public AdGallery getAdGallery() {
        return adGallery;
    }

    public interface OnGallerySwitchListener {
        void onGallerySwitch(int position);
    }
}
