package com.lannevel.union.sdk.banner2;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdLoadChain;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * What one reward or full-screen request hands to a network adapter: where a result goes (the
 * listeners, or the chain when the request only fills the buffer) and the counters that the
 * parties of one parallel waterfall round share.
 */
public class AdLoadRequest {
    public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    /** A buffer (cache) fill rather than a request for an ad to show now. */
    public boolean isBuff;
    public AdLoadChain chain;
    public String requestTag;
    /** Loads of one parallel round that filled, and that failed. */
    public AtomicInteger fillAtomicInteger = new AtomicInteger(0);
    public AtomicInteger errorAtomicInteger = new AtomicInteger(0);
    public String extraInfo;
    /** The network whose failure moved a backup loader on. */
    public String currentSdk;
    public boolean isAdUnion;

    public static AdLoadRequest create(boolean isBuff, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                       UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener,
                                       AdLoadChain chain, String requestTag) {
        AdLoadRequest request = new AdLoadRequest();
        request.isBuff = isBuff;
        request.rewardListener = rewardListener;
        request.fullScreenListener = fullScreenListener;
        request.chain = chain;
        request.requestTag = requestTag;
        return request;
    }
}
