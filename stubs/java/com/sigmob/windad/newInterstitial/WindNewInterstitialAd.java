// Stand-in for the Sigmob ad SDK's interstitial (com.sigmob.windad.newInterstitial.WindNewInterstitialAd).
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindBiddingAd;

import java.util.HashMap;

import stubs.ads.Fill;

/**
 * {@link #loadAd} answers later (see {@link WindBiddingAd}). A show of a ready ad plays, later on
 * the main looper: show, a click when asked for, close; a show of an ad that is not ready plays a
 * show error.
 */
public class WindNewInterstitialAd extends WindBiddingAd {
    public static final int ERROR_NOT_READY = 600200;

    private WindNewInterstitialAdListener listener;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        super(request.placementId);
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    @Override
    protected void onLoadError(WindAdError error) {
        if (listener != null) {
            listener.onInterstitialAdLoadError(error, placementId);
        }
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.onInterstitialAdLoadSuccess(placementId);
        }
    }

    public void show(HashMap<String, String> options) {
        final boolean ready = isReady();
        shown = true;
        Fill.later(new Runnable() {
            @Override
            public void run() {
                WindNewInterstitialAdListener l = listener;
                if (l == null) {
                    return;
                }
                if (!ready) {
                    l.onInterstitialAdShowError(new WindAdError(ERROR_NOT_READY, "ad not ready"), placementId);
                    return;
                }
                l.onInterstitialAdShow(placementId);
                if (Fill.clicks(placementId)) {
                    l.onInterstitialAdClicked(placementId);
                }
                l.onInterstitialAdClosed(placementId);
            }
        });
    }
}
