// Stand-in for the Sigmob ad SDK's reward video (com.sigmob.windad.rewardVideo.WindRewardVideoAd).
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindBiddingAd;

import java.util.HashMap;

import stubs.ads.Fill;

/**
 * {@link #loadAd} answers later (see {@link WindBiddingAd}). A show of a ready ad plays, later on
 * the main looper: play start, a click when asked for, play end, reward, close; a show of an ad
 * that is not ready plays a play error.
 */
public class WindRewardVideoAd extends WindBiddingAd<WindRewardVideoAdListener> {
    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request.placementId);
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoadError(WindAdError error) {
        listener.onRewardAdLoadError(error, placementId);
    }

    @Override
    protected void onLoaded() {
        listener.onRewardAdLoadSuccess(placementId);
    }

    public void show(HashMap<String, String> options) {
        play(l -> {
            l.onRewardAdPlayStart(placementId);
            if (Fill.clicks(placementId)) {
                l.onRewardAdClicked(placementId);
            }
            l.onRewardAdPlayEnd(placementId);
            l.onRewardAdRewarded(new WindRewardInfo(true), placementId);
            l.onRewardAdClosed(placementId);
        }, (l, error) -> l.onRewardAdPlayError(error, placementId));
    }
}
