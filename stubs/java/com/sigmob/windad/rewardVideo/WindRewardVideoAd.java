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
public class WindRewardVideoAd extends WindBiddingAd {
    public static final int ERROR_NOT_READY = 600200;

    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request.placementId);
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    @Override
    protected void onLoadError(WindAdError error) {
        if (listener != null) {
            listener.onRewardAdLoadError(error, placementId);
        }
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.onRewardAdLoadSuccess(placementId);
        }
    }

    public void show(HashMap<String, String> options) {
        final boolean ready = isReady();
        shown = true;
        Fill.later(new Runnable() {
            @Override
            public void run() {
                WindRewardVideoAdListener l = listener;
                if (l == null) {
                    return;
                }
                if (!ready) {
                    l.onRewardAdPlayError(new WindAdError(ERROR_NOT_READY, "ad not ready"), placementId);
                    return;
                }
                l.onRewardAdPlayStart(placementId);
                if (Fill.clicks(placementId)) {
                    l.onRewardAdClicked(placementId);
                }
                l.onRewardAdPlayEnd(placementId);
                l.onRewardAdRewarded(new WindRewardInfo(true), placementId);
                l.onRewardAdClosed(placementId);
            }
        });
    }
}
