// Stand-in part (not a Sigmob type): what every Sigmob stand-in ad shares: its price and the bidding notices sent to it.
package com.sigmob.windad;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import stubs.ads.Fill;

/**
 * The price is {@link Fill#ecpm} of the placement id, known once the ad has loaded. Win and loss
 * notices are kept so that a run can read what was sent.
 */
public abstract class WindBiddingAd<L> {
    public static final int ERROR_NOT_READY = 600200;

    protected final String placementId;
    protected L listener;
    private String ecpm;
    private Map<String, Object> winInfo;
    private Map<String, Object> lossInfo;
    protected boolean shown;

    protected WindBiddingAd(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Answers the load later on the main looper: the error of {@link WindAds#loadError}, or the
     * success after the price is set (either to a listener set by then).
     */
    public void loadAd() {
        Fill.later(new Runnable() {
            @Override
            public void run() {
                WindAdError error = WindAds.loadError(placementId);
                if (error == null) {
                    ecpm = String.valueOf(Fill.ecpm(placementId));
                }
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    onLoadError(error);
                } else {
                    onLoaded();
                }
            }
        });
    }

    protected abstract void onLoadError(WindAdError error);

    protected abstract void onLoaded();

    /**
     * The full-screen show: the ad counts as shown, and later on the main looper a listener set by
     * then gets the show error when the ad was not ready, else its show events.
     */
    protected void play(final Consumer<L> events, final BiConsumer<L, WindAdError> error) {
        final boolean ready = isReady();
        shown = true;
        Fill.later(new Runnable() {
            @Override
            public void run() {
                L l = listener;
                if (l == null) {
                    return;
                }
                if (!ready) {
                    error.accept(l, new WindAdError(ERROR_NOT_READY, "ad not ready"));
                    return;
                }
                events.accept(l);
            }
        });
    }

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

    /** The last loss notice ("AUCTION_PRICE", "LOSS_REASON", "ADN_ID"), null when none was sent. */
    public Map<String, Object> getLossInfo() {
        return lossInfo;
    }
}
