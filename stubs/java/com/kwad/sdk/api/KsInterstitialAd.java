// Stand-in for the Kuaishou ad SDK's interstitial (com.kwad.sdk.api.KsInterstitialAd).
package com.kwad.sdk.api;

import android.app.Activity;

import stubs.ads.Fill;

/**
 * A show plays, later on the main looper: show, a click when asked for,
 * video end, page dismiss. A second show plays nothing.
 */
public class KsInterstitialAd extends KsBaseAd {
    private AdInteractionListener listener;

    KsInterstitialAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        if (shown) {
            return;
        }
        shown = true;
        Fill.later(new Runnable() {
            @Override
            public void run() {
                AdInteractionListener l = listener;
                if (l == null) {
                    return;
                }
                l.onAdShow();
                if (Fill.clicks(String.valueOf(posId))) {
                    l.onAdClicked();
                }
                l.onVideoPlayEnd();
                l.onPageDismiss();
            }
        });
    }

    public interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onVideoPlayEnd();

        void onPageDismiss();
    }
}
