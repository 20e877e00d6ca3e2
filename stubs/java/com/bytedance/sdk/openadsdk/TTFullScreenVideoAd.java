// Stand-in for the CSJ (ByteDance) ad SDK: a loaded full-screen video; a show plays its events.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import stubs.ads.Fill;

public class TTFullScreenVideoAd extends TTClientBidding {
    private FullScreenVideoAdInteractionListener listener;

    public TTFullScreenVideoAd(String codeId) {
        super(codeId);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Plays, later on the main looper: show, a click (when the code id asks for one), video
     * complete, close.
     */
    public void showFullScreenVideoAd(Activity activity) {
        Fill.later(() -> {
            FullScreenVideoAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            l.onAdShow();
            if (asksClick()) {
                l.onAdVideoBarClick();
                downloadOnClick();
            }
            l.onVideoComplete();
            l.onAdClose();
        });
    }
}
