// Stand-in for the Noah ad SDK's reward video (com.noah.api.RewardedVideoAd).
package com.noah.api;

import android.app.Activity;
import android.content.Context;

import stubs.ads.Fill;

/**
 * {@link #getAd} answers later on the main looper (see {@link NoahSdk}). {@link #show} plays, later
 * on the main looper: shown, video start, a click when asked for, video end, rewarded, closed; a
 * second show plays nothing.
 */
public class RewardedVideoAd extends NoahBiddingAd {
    private final AdListener listener;

    private RewardedVideoAd(String slotKey, AdListener listener) {
        super(slotKey);
        this.listener = listener;
    }

    public static void getAd(Context context, final String slotKey, final AdListener listener) {
        NoahSdk.load(slotKey, listener::onAdError, () -> listener.onAdLoaded(new RewardedVideoAd(slotKey, listener)));
    }

    public void show(Activity activity) {
        showOnce(null, null, () -> {
            listener.onAdShown(this);
            listener.onVideoStart(this);
            if (Fill.clicks(slotKey)) {
                listener.onAdClicked(this);
            }
            listener.onVideoEnd(this);
            listener.onRewarded(this);
            listener.onAdClosed(this);
        });
    }

    public interface AdListener {
        void onAdError(AdError error);

        void onAdLoaded(RewardedVideoAd ad);

        void onAdShown(RewardedVideoAd ad);

        void onAdClicked(RewardedVideoAd ad);

        void onVideoStart(RewardedVideoAd ad);

        void onVideoEnd(RewardedVideoAd ad);

        void onAdClosed(RewardedVideoAd ad);

        void onRewarded(RewardedVideoAd ad);
    }
}
