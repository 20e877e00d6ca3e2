/*
 * A countdown that KsInteractionListener starts when a scene 1 KS video resumes, running from the
 * remaining videoDurationMs. Each one-second tick subtracts 1000 from that field and shows the
 * whole seconds left on ksViewHolder's time label (9800 ms left shows 9s). Label errors are
 * swallowed.
 */
package com.lannevel.union.sdk.banner2;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

final class KsCountDownOnResume extends CountDownTimer {
    final KsInteractionListener listener;

    KsCountDownOnResume(KsInteractionListener ksInteractionListener, long millisInFuture) {
        super(millisInFuture, 1000);
        this.listener = ksInteractionListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            listener.drawAd.videoDurationMs = listener.drawAd.videoDurationMs - 1000;
            // This branch keeps the label from ever showing a negative value.
            if (millisUntilFinished < 0) {
                listener.drawAd.ksViewHolder.ad_video_time.setText("0" + "s");
            } else {
                listener.drawAd.ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000 + "") + "s");
            }
        } catch (Exception e) {
        }
        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
    }

    @Override
    public void onFinish() {

    }
}
