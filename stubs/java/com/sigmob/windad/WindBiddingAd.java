// Stand-in part (not a Sigmob type): what every Sigmob stand-in ad shares: its price and the bidding notices sent to it.
package com.sigmob.windad;

import java.util.Map;

import stubs.ads.Fill;

/**
 * The price is {@link Fill#ecpm} of the placement id, known once the ad has loaded. Win and loss
 * notices are kept so that a run can read what was sent.
 */
public abstract class WindBiddingAd {
    protected final String placementId;
    private String ecpm;
    private Map<String, Object> winInfo;
    private Map<String, Object> lossInfo;
    protected boolean shown;

    protected WindBiddingAd(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Answers the load later on the main looper: the error of {@link WindAds#loadError}, or the
     * success after the price is set.
     */
    protected void load() {
        Fill.later(new Runnable() {
            @Override
            public void run() {
                WindAdError error = WindAds.loadError(placementId);
                if (error != null) {
                    onLoadError(error);
                    return;
                }
                ecpm = String.valueOf(Fill.ecpm(placementId));
                onLoaded();
            }
        });
    }

    protected abstract void onLoadError(WindAdError error);

    protected abstract void onLoaded();

    /** The price in cents as text, null before the ad has loaded. */
    public String getEcpm() {
        return ecpm;
    }

    /** True once loaded and until shown. */
    public boolean isReady() {
        return ecpm != null && !shown;
    }


    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        winInfo = info;
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        lossInfo = info;
    }

    /** The last win notice ("AUCTION_PRICE", "HIGHEST_LOSS_PRICE"), null when none was sent. */
    public Map<String, Object> getWinInfo() {
        return winInfo;
    }

    /** The last loss notice ("AUCTION_PRICE", "LOSS_REASON", "ADN_ID"), null when none was sent. */
    public Map<String, Object> getLossInfo() {
        return lossInfo;
    }
}
