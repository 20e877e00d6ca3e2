/*
 * Makes the detail action button visible. DetailAnimatorListener posts this 3 s after the detail
 * animation starts, and render hides the button again before each replay.
 */
package com.lannevel.union.sdk.banner2;

import android.view.View;

final class ShowButtonRunnable implements Runnable {
    final DetailAnimatorListener listener;

    ShowButtonRunnable(DetailAnimatorListener detailAnimatorListener) {
        this.listener = detailAnimatorListener;
    }

    @Override
    public void run() {
        listener.drawAd.viewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
    }
}
