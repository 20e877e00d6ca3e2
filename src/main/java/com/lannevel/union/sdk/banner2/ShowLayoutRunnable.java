/*
 * Reveals a hidden ad info container with a slide-up. It is posted 3 s after exposure in scene 3,
 * waits another 500 ms, makes the layout visible, and animates it over 400 ms from one full height
 * of itself below its place up into its place.
 */
package com.lannevel.union.sdk.banner2;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

final class ShowLayoutRunnable implements Runnable {
    final RelativeLayout layout;
    final DrawVideoAdImpl drawAd;

    ShowLayoutRunnable(DrawVideoAdImpl drawVideoAd, RelativeLayout relativeLayout) {
        this.drawAd = drawVideoAd;
        this.layout = relativeLayout;
    }

    @Override
    public void run() {
        if (layout != null) {
            // X stays at 0 while the Y offset goes from 1.0 to 0.0 of the view's own height.
            final TranslateAnimation animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(400);
            layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout.setVisibility(View.VISIBLE);
                    layout.startAnimation(animation);
                }
            }, 500);
        }
    }
}
