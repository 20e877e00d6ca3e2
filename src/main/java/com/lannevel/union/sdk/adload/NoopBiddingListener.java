/*
 * Implements BiddingListener with an empty onBiddingResult, so every bidding result passed to it
 * is discarded.
 */
package com.lannevel.union.sdk.adload;

import com.baidu.mobads.sdk.api.BiddingListener;

import java.util.HashMap;

final class NoopBiddingListener implements BiddingListener {
    @Override
    public void onBiddingResult(boolean isDirectPull, String biddingId, HashMap<String, Object> extraInfos) {
    }
}
