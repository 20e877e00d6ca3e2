/*
 * A countdown that TTFeedVideoListener starts when a scene 1 TT feed video starts, running from
 * adInfo.videoDuration. Each one-second tick subtracts 1000 from videoDurationMs and shows the
 * whole seconds left on ttViewHolder's time label (4200 ms left shows 4s). Label errors are
 * swallowed.
 */
package com.lannevel.union.sdk.banner2;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

final class TTFeedCountDownTimer extends CountDownTimer {
    final TTFeedVideoListener listener;

    TTFeedCountDownTimer(TTFeedVideoListener ttFeedVideoListener, long millisInFuture) {
        super(millisInFuture, 1000);
        this.listener = ttFeedVideoListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            listener.drawAd.videoDurationMs = listener.drawAd.videoDurationMs - 1000;
            // This branch keeps the label from ever showing a negative value.
            if (millisUntilFinished < 0) {
                listener.drawAd.ttViewHolder.ad_video_time.setText("0" + "s");
            } else {
                listener.drawAd.ttViewHolder.ad_video_time.setText((millisUntilFinished / 1000 + "") + "s");
            }
        } catch (Exception e) {
        }
        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
    }

    @Override
    public void onFinish() {

    }
}
