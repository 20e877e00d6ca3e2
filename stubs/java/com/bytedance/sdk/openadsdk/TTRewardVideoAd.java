// Stand-in for the CSJ (ByteDance) ad SDK: a loaded rewarded video; a show plays its events.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import stubs.ads.Fill;

public class TTRewardVideoAd extends TTClientBidding {
    private RewardAdInteractionListener listener;

    public TTRewardVideoAd(String codeId) {
        super(codeId);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onAdClose();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Plays, later on the main looper: show, a click (when the code id asks for one), video
     * complete, reward (one, unnamed), close.
     */
    public void showRewardVideoAd(Activity activity) {
        Fill.later(() -> {
            RewardAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            l.onAdShow();
            if (asksClick()) {
                l.onAdVideoBarClick();
                downloadOnClick();
            }
            l.onVideoComplete();
            l.onRewardVerify(true, 1, "");
            l.onAdClose();
        });
    }
}
