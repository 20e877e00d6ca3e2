/*
 * Prunes per-slot ad caches after a bidding round and removes a shown reward ad from the cache
 * that supplied it. Each pruning method looks up one slot's list in a static map and returns
 * quietly when the slot is absent, mapped to null or empty. Otherwise it walks the list from the
 * end and drops every entry whose flag differs from a global keep-flag in AdCacheManager or whose
 * isValid() is false. The reward, full-screen, feed and banner lists compare against cacheFlag,
 * while the newer reward list compares against bidWinFlag. popCachedRewardAd routes by the ad's
 * adType and, for bidding ads, chains into removeUnmarkedRewardBidding. Each method catches
 * Exception, so a failure during cleanup is not thrown to the caller.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerLoader;

/**
 * 广告bidding缓存清除工具类
 */
public final class AdCacheCleaner {
    
    /**
     * 移除激励视频广告中的缓存(针对bidding的处理)
     * @param slotId 广告位id
     */
    public static void removeUnmarkedNewRewardBidding(long slotId) {
        try {
            // All three guards must pass before any work is done. The containsKey and null checks
            // together treat a slot mapped to null like an absent slot, and an empty list skips
            // even the log lines.
            if (AdCacheStore.newBiddingRewardCache.containsKey(slotId) && AdCacheStore.newBiddingRewardCache.get(slotId) != null && AdCacheStore.newBiddingRewardCache.get(slotId).size() > 0) {
                // An entry survives only if its flag equals AdCacheManager.bidWinFlag and it is
                // still valid. This list alone is checked against bidWinFlag rather than
                // cacheFlag.
                BLogger.d("UAD_BIDDING_CACHE_LOG", "启动bidding定时请求,cacheBiddingVideoAdNew.size=" + AdCacheStore.newBiddingRewardCache.get(slotId).size() + " 删掉没有标记的bidding广告位");
                // 倒序遍历，以免删除元素溢出问题
                for (int i = AdCacheStore.newBiddingRewardCache.get(slotId).size() - 1; i >= 0; i--) {
                    // 移除未标记或已失效的广告
                    if (AdCacheManager.bidWinFlag != AdCacheStore.newBiddingRewardCache.get(slotId).get(i).getAdInfo().flag
                            || !AdCacheStore.newBiddingRewardCache.get(slotId).get(i).isValid()) {
                        // Removing index i shifts only the entries after it, so lower indices stay
                        // put. With [A, B, C] and B dropped at i=1, the next step (i=0) still
                        // reads A. An ascending loop would skip whichever element slides into the
                        // removed position.
                        AdCacheStore.newBiddingRewardCache.get(slotId).remove(i);
                    }
                }
                BLogger.d("UAD_BIDDING_CACHE_LOG", "启动bidding定时请求,cacheBiddingVideoAdNew.size=" + AdCacheStore.newBiddingRewardCache.get(slotId).size());
            }
        } catch (Exception e) {
            // Only the message is logged. Because the walk runs from the end, entries above the
            // failing index have already been handled, so the list may be left partly pruned.
            BLogger.e("UAD_BIDDING_CACHE_LOG", "removeCacheNewBiddingRewardAd Exception:" + e.getMessage());
        }
    }
    
    /**
     * 移除banner广告中的缓存(针对bidding的处理)
     * @param slotId 广告位id
     */
    public static void removeUnmarkedBannerCache(long slotId) {
        try {
            // This is the same guard as the reward variants, but it reads
            // BannerLoader.biddingCache instead of a map in AdCacheStore.
            if (BannerLoader.biddingCache.containsKey(slotId) && BannerLoader.biddingCache.get(slotId) != null && BannerLoader.biddingCache.get(slotId).size() > 0) {
                BLogger.d("UAD_BANNER_LOG", "banner bid size：" + BannerLoader.biddingCache.get(slotId).size());
                // 倒序遍历,以免数组元素溢出
                for (int i = BannerLoader.biddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    // 保留有缓存标记且有效的广告
                    if (AdCacheManager.cacheFlag == BannerLoader.biddingCache.get(slotId).get(i).getAdInfo().flag
                            && BannerLoader.biddingCache.get(slotId).get(i).isValid()) {
                        // This branch is reached only when the flag equals
                        // AdCacheManager.cacheFlag and the ad is still valid. The kept entry's
                        // source, cpm, flag and unit id are logged for tracing.
                        BLogger.d("UAD_BANNER_LOG", "bannerAdCacheThree 保留前N标记source：" + BannerLoader.biddingCache.get(slotId).get(i).getAdInfo().source
                                + " cpm:" + BannerLoader.biddingCache.get(slotId).get(i).getAdInfo().cpm
                                + " flag:" + BannerLoader.biddingCache.get(slotId).get(i).getAdInfo().flag
                                + " unitID:" + BannerLoader.biddingCache.get(slotId).get(i).getAdInfo().unitId
                                + " isValid:" + BannerLoader.biddingCache.get(slotId).get(i).isValid());
                    } else {
                        BLogger.d("UAD_BANNER_LOG", "bannerAdCacheThree 删除非标记source：" + BannerLoader.biddingCache.get(slotId).get(i).getAdInfo().source
                                + " cpm:" + BannerLoader.biddingCache.get(slotId).get(i).getAdInfo().cpm
                                + " unitID:" + BannerLoader.biddingCache.get(slotId).get(i).getAdInfo().unitId
                                + " isValid:" + BannerLoader.biddingCache.get(slotId).get(i).isValid());
                        // This runs when the flag differs or isValid() is false, so an expired ad
                        // is dropped even if it carries the keep flag.
                        BannerLoader.biddingCache.get(slotId).remove(i);
                    }
                }
                BLogger.d("UAD_BANNER_LOG", "bannerAdCacheThree 删掉未标记bidding广告位后,bid size=" + BannerLoader.biddingCache.get(slotId).size());
            }
        } catch (Exception e) {
            // The exception is logged by message only, and the banner list may be left partly
            // pruned.
            BLogger.e("UAD_BANNER_LOG", "bannerAdCacheThree removeNCacheBiddingBannerAd Exception:" + e.getMessage());
        }
    }
    
    /**
     * 移除激励视频广告中的缓存(针对bidding的处理)
     * @param slotId 广告位id
     */
    public static void removeUnmarkedRewardBidding(long slotId) {
        try {
            //移除广告没有标记的
            if (AdCacheStore.biddingRewardCache.containsKey(slotId) && AdCacheStore.biddingRewardCache.get(slotId) != null && AdCacheStore.biddingRewardCache.get(slotId).size() > 0) {
                // This prunes AdCacheStore.biddingRewardCache, the same list popCachedRewardAd
                // calls into after removing a shown bidding ad. Unlike the newer reward list,
                // entries here are kept only if their flag equals cacheFlag.
                BLogger.d("UAD_BIDDING_CACHE_LOG", "启动bidding请求,cacheBiddingVideoAd.size=" + AdCacheStore.biddingRewardCache.get(slotId).size() + "删掉没有标记的bidding广告位");
                //以免删除时溢出,倒序删除
                for (int i = AdCacheStore.biddingRewardCache.get(slotId).size() - 1; i >= 0; i--) {
                    //判断标记
                    if (AdCacheManager.cacheFlag == AdCacheStore.biddingRewardCache.get(slotId).get(i).getAdInfo().flag && AdCacheStore.biddingRewardCache.get(slotId).get(i).isValid()) {
                        BLogger.d("UAD_BIDDING_CACHE_LOG", "保留bidding缓存:cpm=" + AdCacheStore.biddingRewardCache.get(slotId).get(i).getAdInfo().cpm
                                + " unitId=" + AdCacheStore.biddingRewardCache.get(slotId).get(i).getAdInfo().unitId);
                    } else {
                        BLogger.d("UAD_BIDDING_CACHE_LOG", "比价结束，清除bidding缓存:cpm=" + AdCacheStore.biddingRewardCache.get(slotId).get(i).getAdInfo().cpm
                                + " unitId=" + AdCacheStore.biddingRewardCache.get(slotId).get(i).getAdInfo().unitId);
                        // Example: with cacheFlag 5 and entries flagged [5, 3, 5], where the last
                        // one is expired, the walk removes index 2 (expired) and then index 1
                        // (flag 3). Only the first entry is left.
                        AdCacheStore.biddingRewardCache.get(slotId).remove(i);
                    }
                }
                BLogger.d("UAD_BIDDING_CACHE_LOG", "删掉没有标记的bidding广告位后,cacheBiddingVideoAd.size=" + AdCacheStore.biddingRewardCache.get(slotId).size());
            }
        } catch (Exception e) {
            // Failures are logged and not rethrown, so popCachedRewardAd continues as if pruning
            // had finished.
            BLogger.e("UAD_BIDDING_CACHE_LOG", "removeNCacheBiddingRewardAd Exception:" + e.getMessage());
        }
    }
    
    /**
     * 从对应的缓存列表中移除广告对象
     *
     * @param ad 广告对象
     */
    public static void popCachedRewardAd(UnionRewardVideoAd ad) {
        // One counter is shared by all the logging loops below.
        int i;
        try {
            // This is the slot of the ad being consumed; it picks the per-slot list in each
            // branch.
            long slotId = ad.getAdInfo().slotId;
            // adType picks the cache. "2" means the per-slot bidding list and "3" means
            // thirdBiddingCache. Any other value, including null, is treated as waterfall.
            if ("2".equals(ad.getAdInfo().adType)) {
                // bidding广告
                for (i = 0; i < AdCacheStore.biddingRewardCache.get(ad.getAdInfo().slotId).size(); i++) {
                    // This only logs cpm and cache time for every entry before removal. Nothing
                    // here changes the list.
                    BLogger.e("UAD_LOG", ad.getAdInfo().slotId + "->第三方bidding列表的 cpm=" + AdCacheStore.biddingRewardCache.get(slotId).get(i).getCpm() + " cacheTime=" + AdCacheStore.biddingRewardCache.get(slotId).get(i).getCacheTime());
                }
                // The shown ad is removed, then the slot's bidding list is pruned to entries that
                // match cacheFlag and are valid.
                AdCacheStore.biddingRewardCache.get(slotId).remove(ad);
                // Pruning also drops unflagged or invalid entries, so the list can shrink by more
                // than the one shown ad.
                AdCacheCleaner.removeUnmarkedRewardBidding(ad.getAdInfo().slotId);
            } else if ("3".equals(ad.getAdInfo().adType)) {
                // This removes whatever sits at index 0, independent of the ad's slot or identity.
                AdCacheStore.thirdBiddingCache.remove(0);
            } else {
                // 瀑布流广告
                if (AdCacheStore.waterfallRewardCache.containsKey(ad.getAdInfo().slotId)) {
                    // The ad's waterfall list is logged only when its slot has one.
                    for (i = 0; i < AdCacheStore.waterfallRewardCache.get(ad.getAdInfo().slotId).size(); i++) {
                        BLogger.e("UAD_LOG", ad.getAdInfo().slotId + "->瀑布流列表的 cpm=" + AdCacheStore.waterfallRewardCache.get(slotId).get(i).getCpm() + " cacheTime=" + AdCacheStore.waterfallRewardCache.get(slotId).get(i).getCacheTime());
                    }
                }
                // The slot that the ADX manager reports as highest decides whether the high-price
                // list is consumed instead of the waterfall list.
                long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                // The high-price list is used only when it exists, is non-empty and the shown ad
                // belongs to that same slot. Otherwise control falls through to the waterfall
                // removal.
                if (AdCacheStore.highPriceRewardCache.containsKey(highestSlotId) && AdCacheStore.highPriceRewardCache.get(highestSlotId).size() > 0 && ad.getAdInfo().slotId == highestSlotId) {
                    for (i = 0; i < AdCacheStore.highPriceRewardCache.get(highestSlotId).size(); i++) {
                        BLogger.e("UAD_LOG", "高价列表排序后列表的 cpm=" + AdCacheStore.highPriceRewardCache.get(highestSlotId).get(i).getCpm() + " cacheTime=" + AdCacheStore.highPriceRewardCache.get(highestSlotId).get(i).getCacheTime());
                    }
                    // The head of the high-price list is taken as the shown ad. The return skips
                    // the waterfall removal, so only one list loses an entry.
                    AdCacheStore.highPriceRewardCache.get(highestSlotId).remove(0);
                    return;
                }
                // The bidding slot's waterfall list is only logged here. Nothing is removed from
                // it unless it is also the ad's own slot.
                long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                if (AdCacheStore.waterfallRewardCache.containsKey(biddingSlotId) && AdCacheStore.waterfallRewardCache.get(biddingSlotId).size() > 0) {
                    for (i = 0; i < AdCacheStore.waterfallRewardCache.get(biddingSlotId).size(); i++) {
                        BLogger.e("UAD_LOG", "竞价列表排序后列表的 cpm=" + AdCacheStore.waterfallRewardCache.get(biddingSlotId).get(i).getCpm() + " cacheTime=" + AdCacheStore.waterfallRewardCache.get(biddingSlotId).get(i).getCacheTime());
                    }
                }
                // This removes index 0 of the ad's own slot list, not the ad object itself. Any
                // exception here, such as from an empty list, is swallowed by the catch below with
                // no log.
                AdCacheStore.waterfallRewardCache.get(ad.getAdInfo().slotId).remove(0);
            }
        } catch (Exception e) {
            // ignore
        }
    }
    
    /**
     * 移除全屏视频广告中的缓存(针对bidding的处理)
     * @param slotId 广告位id
     */
    public static void removeUnmarkedFullBids(long slotId) {
        try {
            // 移除广告没有标记的
            if (AdCacheStore.fullScreenBiddingCache.containsKey(slotId) && AdCacheStore.fullScreenBiddingCache.get(slotId) != null && AdCacheStore.fullScreenBiddingCache.get(slotId).size() > 0) {
                // This prunes AdCacheStore.fullScreenBiddingCache with the same rule: keep an
                // entry only if its flag equals cacheFlag and it is valid.
                BLogger.d("UAD_FULL_LOG", "FullThree bid size：" + AdCacheStore.fullScreenBiddingCache.get(slotId).size());
                // The walk goes downward so that removing index i leaves every index below i
                // unchanged.
                for (int i = AdCacheStore.fullScreenBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    // 判断标记
                    if (AdCacheManager.cacheFlag == AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).getAdInfo().flag && AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).isValid()) {
                        BLogger.d("UAD_FULL_LOG", "FullThree 保留前N标记source：" + AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).getAdInfo().source
                                + " cpm:" + AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).getAdInfo().cpm
                                + " flag:" + AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).getAdInfo().flag
                                + " unitID:" + AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).getAdInfo().unitId
                                + " isValid:" + AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).isValid());
                    } else {
                        BLogger.d("UAD_FULL_LOG", "FullThree 删除非标记source：" + AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).getAdInfo().source
                                + " cpm:" + AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).getAdInfo().cpm
                                + " unitID:" + AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).getAdInfo().unitId
                                + " isValid:" + AdCacheStore.fullScreenBiddingCache.get(slotId).get(i).isValid());
                        // An entry is dropped when either test fails; a valid ad with a stale flag
                        // goes just like an expired ad with the current flag.
                        AdCacheStore.fullScreenBiddingCache.get(slotId).remove(i);
                    }
                }
                BLogger.d("UAD_FULL_LOG", "FullThree 删掉未标记bidding广告位后,bid size=" + AdCacheStore.fullScreenBiddingCache.get(slotId).size());
            }
        } catch (Exception e) {
            // The exception is logged by message only, and the full-screen list may be left partly
            // pruned.
            BLogger.e("UAD_FULL_LOG", "FullThree removeNCacheBiddingFullAd Exception:" + e.getMessage());
        }
    }
    
    /**
     * 移除自渲染广告中的缓存(针对bidding的处理)
     * @param slotId 广告位id
     */
    public static void removeUnmarkedFeedCache(long slotId) {
        try {
            // This guard skips absent, null and empty feed lists without any log.
            if (AdCacheStore.feedBiddingCache.containsKey(slotId) && AdCacheStore.feedBiddingCache.get(slotId) != null && AdCacheStore.feedBiddingCache.get(slotId).size() > 0) {
                // 倒序遍历
                for (int i = AdCacheStore.feedBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    // The keep rule is the same as for the other cacheFlag lists: the flag must
                    // match and isValid() must be true.
                    if (AdCacheManager.cacheFlag == AdCacheStore.feedBiddingCache.get(slotId).get(i).getAdInfo().flag && AdCacheStore.feedBiddingCache.get(slotId).get(i).isValid()) {
                        BLogger.d("UAD_FEED_LOG", "feedCache3 保留前N标记source：" + AdCacheStore.feedBiddingCache.get(slotId).get(i).getAdInfo().source
                                + " cpm:" + AdCacheStore.feedBiddingCache.get(slotId).get(i).getAdInfo().cpm
                                + " flag:" + AdCacheStore.feedBiddingCache.get(slotId).get(i).getAdInfo().flag
                                + " unitId:" + AdCacheStore.feedBiddingCache.get(slotId).get(i).getAdInfo().unitId
                                + " isValid:" + AdCacheStore.feedBiddingCache.get(slotId).get(i).isValid());
                    } else {
                        BLogger.d("UAD_FEED_LOG", "feedCache3 删除非缓存标记source:" + AdCacheStore.feedBiddingCache.get(slotId).get(i).getAdInfo().source
                                + " cpm:" + AdCacheStore.feedBiddingCache.get(slotId).get(i).getAdInfo().cpm
                                + " flag:" + AdCacheStore.feedBiddingCache.get(slotId).get(i).getAdInfo().flag
                                + " unitId:" + AdCacheStore.feedBiddingCache.get(slotId).get(i).getAdInfo().unitId
                                + " isValid:" + AdCacheStore.feedBiddingCache.get(slotId).get(i).isValid());
                        // 移除非缓存标记的
                        AdCacheStore.feedBiddingCache.get(slotId).remove(i);
                    }
                }
                // The remaining size is logged so it can be compared with the removals logged
                // above.
                BLogger.d("UAD_FEED_LOG", "feedCache3 删除非缓存标记后bid队列大小:" + AdCacheStore.feedBiddingCache.get(slotId).size());
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown.
            BLogger.e("UAD_FEED_LOG", "feedCache3 removeNCacheBiddingFeedAd error:" + e.getMessage());
        }
    }
}
