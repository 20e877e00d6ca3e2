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
public class WindNewInterstitialAd extends WindBiddingAd<WindNewInterstitialAdListener> {
    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        super(request.placementId);
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoadError(WindAdError error) {
        listener.onInterstitialAdLoadError(error, placementId);
    }

    @Override
    protected void onLoaded() {
        listener.onInterstitialAdLoadSuccess(placementId);
    }

    public void show(HashMap<String, String> options) {
        play(l -> {
            l.onInterstitialAdShow(placementId);
            if (Fill.clicks(placementId)) {
                l.onInterstitialAdClicked(placementId);
            }
            l.onInterstitialAdClosed(placementId);
        }, (l, error) -> l.onInterstitialAdShowError(error, placementId));
    }
}
