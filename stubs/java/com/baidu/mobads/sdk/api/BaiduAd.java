// Stand-in helper, not part of Baidu's SDK: what every Baidu ad stand-in shares, its placement, its price and the bidding notices sent to it.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.LinkedHashMap;

import stubs.ads.Fill;

/**
 * The price is {@link Fill#ecpm(String)} of the placement id, as Baidu's eCPM level string in cents.
 * A notice is kept in {@link #winNotice} or {@link #lossNotice}; its listener is answered later
 * on the main looper.
 */
abstract class BaiduAd {
    final String placeId;

    /** The last biddingSuccess parameters sent ("ecpm", "adn", "ad_time", "bid_t"). */
    public LinkedHashMap<String, Object> winNotice;
    /** The last biddingFail parameters sent (as winNotice, plus "reason"). */
    public LinkedHashMap<String, Object> lossNotice;

    BaiduAd(String placeId) {
        this.placeId = placeId;
    }

    public String getECPMLevel() {
        return String.valueOf(Fill.ecpm(placeId));
    }

    public void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener listener) {
        winNotice = new LinkedHashMap<>(params);
        answer(listener, params);
    }

    public void biddingFail(LinkedHashMap<String, Object> params, BiddingListener listener) {
        lossNotice = new LinkedHashMap<>(params);
        answer(listener, params);
    }

    private static void answer(final BiddingListener listener, LinkedHashMap<String, Object> params) {
        if (listener == null) {
            return;
        }
        final HashMap<String, Object> extras = new HashMap<>(params);
        Fill.later(new Runnable() {
            public void run() {
                listener.onBiddingResult(true, "", extras);
            }
        });
    }
}
