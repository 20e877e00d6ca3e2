/*
 * Marks the detail action button as selected. DetailAnimatorListener posts this 5 s after the
 * detail animation starts, and viewHolder is read when it runs.
 */
package com.lannevel.union.sdk.banner2;

final class SelectButtonRunnable implements Runnable {
    final DetailAnimatorListener listener;

    SelectButtonRunnable(DetailAnimatorListener detailAnimatorListener) {
        this.listener = detailAnimatorListener;
    }

    @Override
    public void run() {
        listener.drawAd.viewHolder.btn_video_ad_action.setSelected(true);
    }
}
