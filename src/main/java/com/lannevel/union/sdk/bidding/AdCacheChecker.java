package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdInfo;

import java.util.List;
import java.util.Map;

/**
 * The reward rule for ads whose SDK gives no reward callback, and the duplicate-material check a
 * buffered load makes against the ads AdCacheStore already holds for its slot.
 */
public final class AdCacheChecker {
    /** Watching this long earns the reward, or the whole video when it is shorter. */
    static final long REWARD_SHOW_MS = 15000;

    private AdCacheChecker() {
    }

    /** Whether an ad shown for shownMs earns its reward. */
    public static boolean checkRewardEligible(AdInfo adInfo, long shownMs) {
        long needed = REWARD_SHOW_MS;
        if (adInfo != null && adInfo.videoDuration > 0 && adInfo.videoDuration < needed) {
            needed = adInfo.videoDuration;
        }
        return shownMs >= needed;
    }

    /** Whether a full-screen cache of the slot already holds the material of this SDK ad. */
    public static boolean isDuplicateMaterial(long slotId, Object ad) {
        AdInfo material = AdInfo.create(slotId, null, ad);
        return holdsFullScreen(AdCacheStore.fullScreenCache, slotId, material)
                || holdsFullScreen(AdCacheStore.fullScreenBiddingCache, slotId, material)
                || holdsFullScreen(AdCacheStore.highFullScreenCache, slotId, material);
    }

    /** Whether a reward cache of the slot already holds the material of this SDK ad. */
    public static boolean isDuplicateRewardMaterial(long slotId, Object ad) {
        AdInfo material = AdInfo.create(slotId, null, ad);
        return holdsReward(AdCacheStore.waterfallRewardCache, slotId, material)
                || holdsReward(AdCacheStore.biddingRewardCache, slotId, material)
                || holdsReward(AdCacheStore.newBiddingRewardCache, slotId, material)
                || holdsReward(AdCacheStore.highPriceRewardCache, slotId, material);
    }

    private static boolean holdsReward(Map<Long, List<UnionRewardVideoAd>> cache, long slotId, AdInfo material) {
        List<UnionRewardVideoAd> ads = cache.get(slotId);
        if (ads != null) {
            for (UnionRewardVideoAd cached : ads) {
                if (sameMaterial(cached.getAdInfo(), material)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean holdsFullScreen(Map<Long, List<UnionFullScreenVideoAd>> cache, long slotId, AdInfo material) {
        List<UnionFullScreenVideoAd> ads = cache.get(slotId);
        if (ads != null) {
            for (UnionFullScreenVideoAd cached : ads) {
                if (sameMaterial(cached.getAdInfo(), material)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The same material: the same network at the same price, and the same request id where the
     * SDK gives one.
     */
    private static boolean sameMaterial(AdInfo cached, AdInfo material) {
        return cached != null && material.source != null
                && material.source.equals(cached.source)
                && material.ecpm == cached.ecpm
                && (material.requestId == null || material.requestId.equals(cached.requestId));
    }
}
