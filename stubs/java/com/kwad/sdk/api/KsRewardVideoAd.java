// Stand-in for the Kuaishou ad SDK's reward video (com.kwad.sdk.api.KsRewardVideoAd).
package com.kwad.sdk.api;

import android.app.Activity;

import stubs.ads.Fill;

/**
 * A show plays, later on the main looper: video start, a click when asked for (an id with "click"),
 * video end, reward, page dismiss. A second show plays a video error.
 */
public class KsRewardVideoAd extends KsBaseAd {
    public static final int ERROR_SHOWN = 1;

    private RewardAdInteractionListener listener;

    KsRewardVideoAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        final boolean again = shown;
        shown = true;
        Fill.later(new Runnable() {
            @Override
            public void run() {
                RewardAdInteractionListener l = listener;
                if (l == null) {
                    return;
                }
                if (again) {
                    l.onVideoPlayError(ERROR_SHOWN, 0);
                    return;
                }
                l.onVideoPlayStart();
                if (Fill.clicks(String.valueOf(posId))) {
                    l.onAdClicked();
                }
                l.onVideoPlayEnd();
                l.onRewardVerify();
                l.onPageDismiss();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onVideoPlayStart();

        void onAdClicked();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onRewardVerify();

        void onPageDismiss();
    }
}
