/*
 * Sends bidding win and loss reports to ad networks for banner, feed, full-screen video,
 * interaction and reward video slots. Each method looks up a cached bid in a per-format static
 * cache, first by slot id and then by a second key, and reads that entry's AdInfo. It then routes
 * the call to a network helper chosen by the entry's source string (gdt, tt, ks, ssp, op, noah or
 * smb; each format accepts a different subset). Loss methods skip the report when the entry's flag
 * equals AdCacheManager.cacheFlag. Win methods always read the entry at 0 and set its flag to
 * AdCacheManager.noCacheFlag before reporting. The caches are shared static state, so they must
 * already hold the slot; a failed lookup throws inside the method's try and no report is sent.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerLoader;
import com.lannevel.union.sdk.adload.BaiduSspManager;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.KsAdapter;
import com.lannevel.union.sdk.adload.NoahAdHelper;
import com.lannevel.union.sdk.adload.OppoRewardVideoManager;
import com.lannevel.union.sdk.adload.SigmobAdapter;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;

/**
 * bidding竞胜、竞败上报类
 */

public final class AdNotifier {

    /**
     * banner广告，上报输了
     */
    public static void sendBannerLossNotification(final long adSlotId, final int biddingPrice, final UnionBannerAd ad) {
        // The whole lookup chain runs again for every field read. If the slot or the entry at
        // biddingPrice is absent, the exception lands in the catch below, and nothing is reported
        // to any network.
        try {
            // biddingPrice is only the key for the second lookup and is compared to nothing. For
            // example, with adSlotId 1001 and biddingPrice 2, the entry is
            // biddingCache.get(1001).get(2). If its flag equals cacheFlag, the else branch only
            // logs it; any other flag value goes on to the loss report.
            if (AdCacheManager.cacheFlag != BannerLoader.biddingCache.get(adSlotId).get(biddingPrice).getAdInfo().flag) {
                // This log runs before the source check, so an entry whose source matches no
                // branch still leaves this trace even though no helper is called.
                BLogger.d("UAD_BANNER_LOG", "该banner bidding非标记缓存，做竞败上报，cpm=" + BannerLoader.biddingCache.get(adSlotId).get(biddingPrice).getAdInfo().cpm + " unitId=" + BannerLoader.biddingCache.get(adSlotId).get(biddingPrice).getAdInfo().unitId+" source:"+ BannerLoader.biddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source+" Wf_switch:"+ BannerLoader.biddingCache.get(adSlotId).get(biddingPrice).getAdInfo().wfSwitch+" flag:"+ BannerLoader.biddingCache.get(adSlotId).get(biddingPrice).getAdInfo().flag);
                // Sources are matched as "literal".equals(source), so a null source matches no
                // branch and throws nothing. For example, source "ks" skips the gdt and tt tests
                // and reaches KsAdapter; an unrecognised source such as "xyz" falls through with
                // no report.
                if ("gdt".equals(BannerLoader.biddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    // The gdt loss call takes the ad under report before the cached entry. The gdt
                    // win calls below pass them in the reverse order.
                    GdtHelper.sendBiddingLoss(adSlotId, ad, BannerLoader.biddingCache.get(adSlotId).get(biddingPrice));
                } else if ("tt".equals(BannerLoader.biddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    // The other networks use sendLossNotification with the same (slot id, ad,
                    // cached entry) argument order.
                    TouTiaoAdAdapter.sendLossNotification(adSlotId, ad, BannerLoader.biddingCache.get(adSlotId).get(biddingPrice));
                } else if ("ks".equals(BannerLoader.biddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    KsAdapter.sendLossNotification(adSlotId, ad, BannerLoader.biddingCache.get(adSlotId).get(biddingPrice));
                } else if ("ssp".equals(BannerLoader.biddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    BaiduSspManager.sendLossNotification(adSlotId, ad, BannerLoader.biddingCache.get(adSlotId).get(biddingPrice));
                } else if ("op".equals(BannerLoader.biddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    // The op source goes to OppoRewardVideoManager even for a banner; the
                    // interaction and reward video loss paths use the same helper for op.
                    OppoRewardVideoManager.sendLossNotification(adSlotId, ad, BannerLoader.biddingCache.get(adSlotId).get(biddingPrice));
                }
            } else {
                // Held-back case: no network is called, and this log line is the only record of
                // the skipped entry.
                BLogger.d("UAD_BANNER_LOG", "该banner bidding被标记缓存，暂不做竞败上报，cpm:" + BannerLoader.biddingCache.get(adSlotId).get(biddingPrice).getAdInfo().cpm+ " unitId:" + BannerLoader.biddingCache.get(adSlotId).get(biddingPrice).getAdInfo().unitId+" source:"+ BannerLoader.biddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source+" Wf_switch:"+ BannerLoader.biddingCache.get(adSlotId).get(biddingPrice).getAdInfo().wfSwitch+" flag:"+ BannerLoader.biddingCache.get(adSlotId).get(biddingPrice).getAdInfo().flag);
            }
        } catch (Exception e) {
            // Only the exception message is logged, so the step that failed (lookup, log or helper
            // call) is not recorded. The caller always gets a normal return.
            BLogger.d("UAD_BANNER_LOG", "banner sendLossNotification lossException：" + e.getMessage());
        }
    }

    /**
     * Feed loss report. It follows the same flag rule as banner but reads AdCacheStore.feedBiddingCache.
     * It handles gdt, tt, ks, ssp and noah, and has no op branch.
     */
    public static void sendFeedLossNotification(final long adSlotId, final int biddingPrice, final UnionFeedAd ad) {
        // Lookups work as in the banner method but read AdCacheStore.feedBiddingCache, so a
        // missing feed slot or entry ends in the catch at the end.
        try {
            //该bidding是非标记缓存
            if (AdCacheManager.cacheFlag != AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().flag) {
                // Logged before dispatch, so a feed entry with an unmatched source still shows up
                // here with its flag value.
                BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding非缓存标记做竞败上报，cpm:" + AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().cpm + " unitId:" + AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().unitId+" source:"+ AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source+" Wf_switch:"+ AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().wfSwitch+" flag:"+ AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().flag);
                if ("gdt".equals(AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    // Same gdt argument order as the banner loss: ad first, cached entry second.
                    GdtHelper.sendBiddingLoss(adSlotId, ad, AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice));
                } else if ("tt".equals(AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    TouTiaoAdAdapter.sendLossNotification(adSlotId, ad, AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice));
                } else if ("ks".equals(AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    KsAdapter.sendLossNotification(adSlotId, ad, AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice));
                } else if ("ssp".equals(AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    BaiduSspManager.sendLossNotification(adSlotId, ad, AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice));
                } else if ("noah".equals(AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    // Noah goes through sendLossNotification here and in the reward video path.
                    NoahAdHelper.sendLossNotification(adSlotId, ad, AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice));
                }
            } else {
                // Held-back feed entry: nothing is sent and only this line is logged.
                BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding缓存标记暂不做竞败上报，cpm:" + AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().cpm+ " unitId:" + AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().unitId+" source:"+ AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source+" Wf_switch:"+ AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().wfSwitch+" flag:"+ AdCacheStore.feedBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().flag);
            }
        } catch (Exception e) {
            // Failures are logged under the feed tag with only the exception message; the method
            // still returns normally.
            BLogger.d("UAD_FEED_LOG", "feedCache2 feed sendLossNotification lossException：" + e.getMessage());
        }
    }

    /*******************上报输了*********************/
    public static void sendFullScreenVideoLossNotification(final long adSlotId, final int biddingPrice, final UnionFullScreenVideoAd ad) {
        // Full-screen loss report. It uses the same flag rule and reads
        // AdCacheStore.fullScreenBiddingCache. It handles gdt, tt, ks, ssp and smb. Nothing is logged
        // before dispatch, and any exception is swallowed without a log line.
        try {
            // The comparison is written flag-first but has the same meaning as in the other loss
            // methods: a flag equal to cacheFlag means the entry is held and not reported.
            if (AdCacheStore.fullScreenBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().flag != AdCacheManager.cacheFlag) {
                // Full-screen dispatch accepts gdt, tt, ks, ssp and smb; an op or noah source here
                // matches no branch and is dropped.
                if ("gdt".equals(AdCacheStore.fullScreenBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    GdtHelper.sendBiddingLoss(adSlotId, ad, AdCacheStore.fullScreenBiddingCache.get(adSlotId).get(biddingPrice));
                } else if ("tt".equals(AdCacheStore.fullScreenBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    TouTiaoAdAdapter.sendLossNotification(adSlotId, ad, AdCacheStore.fullScreenBiddingCache.get(adSlotId).get(biddingPrice));
                } else if ("ks".equals(AdCacheStore.fullScreenBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    KsAdapter.sendLossNotification(adSlotId, ad, AdCacheStore.fullScreenBiddingCache.get(adSlotId).get(biddingPrice));
                } else if ("ssp".equals(AdCacheStore.fullScreenBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    BaiduSspManager.sendLossNotification(adSlotId, ad, AdCacheStore.fullScreenBiddingCache.get(adSlotId).get(biddingPrice));
                } else if ("smb".equals(AdCacheStore.fullScreenBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    // The smb source goes to SigmobAdapter; only the full-screen and reward video
                    // loss methods have this branch.
                    SigmobAdapter.sendLossNotification(adSlotId, ad, AdCacheStore.fullScreenBiddingCache.get(adSlotId).get(biddingPrice));
                }
            } else {
                // Unlike the banner, feed and interaction logs, this one reads cpm through the
                // entry's getCpm() rather than AdInfo.cpm.
                BLogger.d("UAD_FULL_LOG", "该bidding被标记缓存，暂不做竞败上报，cpm=" + AdCacheStore.fullScreenBiddingCache.get(adSlotId).get(biddingPrice).getCpm() + " unitId=" + AdCacheStore.fullScreenBiddingCache.get(adSlotId).get(biddingPrice).getAdInfo().unitId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Interaction loss report on AdCacheStore.interactionCache, with the same flag rule as banner.
     * It routes gdt, tt, ks, ssp and op, and logs under UAD_CP_LOG before dispatch, in the
     * held-back branch and in the catch.
     */
    public static void sendInteractionLossNotification(final long adSlotId, final int biddingPrice, final UnionInteractionAd ad) {
        try {
            // The entry is found by slot id and then by biddingPrice. A flag equal to cacheFlag
            // sends control to the else branch, which only logs.
            if (AdCacheManager.cacheFlag != AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice).getAdInfo().flag) {
                // Logging here happens before the source test, so unmatched sources are still
                // visible in the log.
                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo 该bidding非标记缓存，做竞败上报，cpm=" + AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice).getAdInfo().cpm + " unitId=" + AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice).getAdInfo().unitId+" source:"+ AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice).getAdInfo().source+" Wf_switch:"+ AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice).getAdInfo().wfSwitch+" flag:"+ AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice).getAdInfo().flag);
                if ("gdt".equals(AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    // gdt again takes the ad first and the cached entry second.
                    GdtHelper.sendBiddingLoss(adSlotId, ad, AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice));
                } else if ("tt".equals(AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    TouTiaoAdAdapter.sendLossNotification(adSlotId, ad, AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice));
                } else if ("ks".equals(AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    KsAdapter.sendLossNotification(adSlotId, ad, AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice));
                } else if ("ssp".equals(AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    BaiduSspManager.sendLossNotification(adSlotId, ad, AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice));
                } else if ("op".equals(AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    // The op source for interaction ads is also handled by OppoRewardVideoManager.
                    OppoRewardVideoManager.sendLossNotification(adSlotId, ad, AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice));
                }
            } else {
                // Held-back interaction entry: only logged, with its full AdInfo fields.
                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo：该bidding被标记缓存，暂不做竞败上报，cpm:" + AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice).getAdInfo().cpm+ " unitId:" + AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice).getAdInfo().unitId+" source:"+ AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice).getAdInfo().source+" Wf_switch:"+ AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice).getAdInfo().wfSwitch+" flag:"+ AdCacheStore.interactionCache.get(adSlotId).get(biddingPrice).getAdInfo().flag);
            }
        } catch (Exception e) {
            // A missing slot, a missing entry or a helper exception all end here with just the
            // message logged.
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo lossException：" + e.getMessage());
        }
    }

    /**
     * Reward video loss report on AdCacheStore.biddingRewardCache. It has the widest routing in
     * this class, accepting seven sources: gdt, tt, ks, ssp, op, noah and smb. Like the
     * full-screen method, it logs nothing before dispatch and discards exceptions without a log
     * line.
     */
    public static void sendRewardVideoLossNotification(final long adSlotId, final int biddingPrice, final UnionRewardVideoAd ad) {
        try {
            // The same cacheFlag test as the other loss methods: equal means held back, anything
            // else means report.
            if (AdCacheStore.biddingRewardCache.get(adSlotId).get(biddingPrice).getAdInfo().flag != AdCacheManager.cacheFlag) {
                if ("gdt".equals(AdCacheStore.biddingRewardCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    // gdt uses ad-then-entry order, as in every loss method here.
                    GdtHelper.sendBiddingLoss(adSlotId, ad, AdCacheStore.biddingRewardCache.get(adSlotId).get(biddingPrice));
                } else if ("tt".equals(AdCacheStore.biddingRewardCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    TouTiaoAdAdapter.sendLossNotification(adSlotId, ad, AdCacheStore.biddingRewardCache.get(adSlotId).get(biddingPrice));
                } else if ("ks".equals(AdCacheStore.biddingRewardCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    KsAdapter.sendLossNotification(adSlotId, ad, AdCacheStore.biddingRewardCache.get(adSlotId).get(biddingPrice));
                } else if ("ssp".equals(AdCacheStore.biddingRewardCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    BaiduSspManager.sendLossNotification(adSlotId, ad, AdCacheStore.biddingRewardCache.get(adSlotId).get(biddingPrice));
                } else if ("op".equals(AdCacheStore.biddingRewardCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    OppoRewardVideoManager.sendLossNotification(adSlotId, ad, AdCacheStore.biddingRewardCache.get(adSlotId).get(biddingPrice));
                } else if ("noah".equals(AdCacheStore.biddingRewardCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    NoahAdHelper.sendLossNotification(adSlotId, ad, AdCacheStore.biddingRewardCache.get(adSlotId).get(biddingPrice));
                } else if ("smb".equals(AdCacheStore.biddingRewardCache.get(adSlotId).get(biddingPrice).getAdInfo().source)) {
                    // smb is the last branch tried; a source outside these seven is dropped
                    // silently.
                    SigmobAdapter.sendLossNotification(adSlotId, ad, AdCacheStore.biddingRewardCache.get(adSlotId).get(biddingPrice));
                }
            } else {
                // Logs under its own tag and reads cpm through getCpm(), as the full-screen path
                // does.
                BLogger.d("UAD_BIDDING_CACHE_LOG", "该bidding被标记缓存，暂不做竞败上报，cpm=" + AdCacheStore.biddingRewardCache.get(adSlotId).get(biddingPrice).getCpm() + " unitId=" + AdCacheStore.biddingRewardCache.get(adSlotId).get(biddingPrice).getAdInfo().unitId);
            }
        } catch (Exception e) {
        }
    }

    /**********************上报赢了***********************/
    public static void sendBannerWinNotification(final long adSlotId, final UnionBannerAd ad) {
        // The winner is always the entry at 0 of the slot's banner cache; the ad argument is the
        // other ad, which the log labels as the second banner. Both are handed to the network
        // helper.
        try {
            // This log reads ad.getAdInfo() before the flag is changed. A null ad or null AdInfo
            // therefore throws into the catch, and both the flag and the report stay untouched.
            BLogger.d("UAD_BANNER_LOG", "banner bidding 竞胜上报 source:"+BannerLoader.biddingCache.get(adSlotId).get(0).getAdInfo().source+" cpm:"+BannerLoader.biddingCache.get(adSlotId).get(0).getAdInfo().cpm+" unitId:"+BannerLoader.biddingCache.get(adSlotId).get(0).getAdInfo().unitId+" 第二banner source:"+ad.getAdInfo().source+" cpm:"+ad.getAdInfo().cpm+" unitId:"+ad.getAdInfo().unitId);
            // The flag is overwritten before dispatch, so it stays changed even if the helper call
            // below throws. A later loss call whose biddingPrice selects this same entry will
            // compare cacheFlag against this new value.
            BannerLoader.biddingCache.get(adSlotId).get(0).getAdInfo().flag = AdCacheManager.noCacheFlag;
            if ("gdt".equals(BannerLoader.biddingCache.get(adSlotId).get(0).getAdInfo().source)) {
                // The gdt win call takes the cached winner first and ad second, the reverse of the
                // loss call.
                GdtHelper.sendBiddingWin(adSlotId,  BannerLoader.biddingCache.get(adSlotId).get(0),  ad);
            } else if ("tt".equals(BannerLoader.biddingCache.get(adSlotId).get(0).getAdInfo().source)) {
                // tt, ks, ssp and op use sendWinNotification with the same (slot id, cached
                // winner, ad) order.
                TouTiaoAdAdapter.sendWinNotification(adSlotId, BannerLoader.biddingCache.get(adSlotId).get(0), ad);
            } else if ("ks".equals(BannerLoader.biddingCache.get(adSlotId).get(0).getAdInfo().source)) {
                KsAdapter.sendWinNotification(adSlotId, BannerLoader.biddingCache.get(adSlotId).get(0), ad);
            } else if ("ssp".equals(BannerLoader.biddingCache.get(adSlotId).get(0).getAdInfo().source)) {
                BaiduSspManager.sendWinNotification(adSlotId, BannerLoader.biddingCache.get(adSlotId).get(0), ad);
            } else if ("op".equals(BannerLoader.biddingCache.get(adSlotId).get(0).getAdInfo().source)) {
                // op wins are also routed to OppoRewardVideoManager; a source outside these five
                // sends nothing after the flag change.
                OppoRewardVideoManager.sendWinNotification(adSlotId, BannerLoader.biddingCache.get(adSlotId).get(0), ad);
            }
        } catch (Exception e) {
            // Only the exception message is logged, and the flag may already have been changed by
            // the time an exception arrives here.
            BLogger.d("UAD_BANNER_LOG", "banner sendWinNotification Exception:" + e.getMessage());
        }
    }

    /**
     * Feed win report. It takes the same steps as banner on AdCacheStore.feedBiddingCache. Noah uses
     * sendWinNotification, and there is no op branch.
     */
    public static void sendFeedWinNotification(final long adSlotId, final UnionFeedAd ad) {
        // Entry 0 of AdCacheStore.feedBiddingCache is treated as the winner whatever its price; ad
        // is logged with the label for the second feed source.
        try {
            // A null ad or AdInfo throws here, before the flag is set, so nothing changes.
            BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding竞胜上报" + "source:"+AdCacheStore.feedBiddingCache.get(adSlotId).get(0).getAdInfo().source+" cpm:"+AdCacheStore.feedBiddingCache.get(adSlotId).get(0).getAdInfo().cpm+" unitId:"+AdCacheStore.feedBiddingCache.get(adSlotId).get(0).getAdInfo().unitId+" 第二feedSource:"+ad.getAdInfo().source+" cpm:"+ad.getAdInfo().cpm+" unitId:"+ad.getAdInfo().unitId);
            // The flag is set before dispatch, and a later loss check on this entry compares
            // cacheFlag against the new value.
            AdCacheStore.feedBiddingCache.get(adSlotId).get(0).getAdInfo().flag = AdCacheManager.noCacheFlag;
            if ("gdt".equals(AdCacheStore.feedBiddingCache.get(adSlotId).get(0).getAdInfo().source)) {
                // The gdt win order is cached winner first, then ad.
                GdtHelper.sendBiddingWin(adSlotId, AdCacheStore.feedBiddingCache.get(adSlotId).get(0), ad);
            } else if ("tt".equals(AdCacheStore.feedBiddingCache.get(adSlotId).get(0).getAdInfo().source)) {
                TouTiaoAdAdapter.sendWinNotification(adSlotId, AdCacheStore.feedBiddingCache.get(adSlotId).get(0), ad);
            } else if ("ks".equals(AdCacheStore.feedBiddingCache.get(adSlotId).get(0).getAdInfo().source)) {
                KsAdapter.sendWinNotification(adSlotId, AdCacheStore.feedBiddingCache.get(adSlotId).get(0), ad);
            } else if ("ssp".equals(AdCacheStore.feedBiddingCache.get(adSlotId).get(0).getAdInfo().source)) {
                BaiduSspManager.sendWinNotification(adSlotId, AdCacheStore.feedBiddingCache.get(adSlotId).get(0), ad);
            } else if ("noah".equals(AdCacheStore.feedBiddingCache.get(adSlotId).get(0).getAdInfo().source)) {
                NoahAdHelper.sendWinNotification(adSlotId, AdCacheStore.feedBiddingCache.get(adSlotId).get(0), ad);
            }
        } catch (Exception e) {
            // Failures are logged under the feed tag; a failure after the flag write leaves that
            // write in place.
            BLogger.d("UAD_FEED_LOG", "feedCache2 sendWinNotification Exception:" + e.getMessage());
        }
    }

    /**
     * Interaction win report on AdCacheStore.interactionCache. It logs both ads, sets the flag of
     * entry 0 to noCacheFlag, then routes gdt, tt, ks, ssp or op. Failures are logged under
     * UAD_CP_LOG.
     */
    public static void sendInteractionWinNotification(final long adSlotId, final UnionInteractionAd ad) {
        try {
            // This log dereferences ad first, so a null ad leaves the cached flag unchanged and
            // sends no report.
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo 竞胜上报" + "source:"+AdCacheStore.interactionCache.get(adSlotId).get(0).getAdInfo().source+" cpm:"+AdCacheStore.interactionCache.get(adSlotId).get(0).getAdInfo().cpm+" unitId:"+AdCacheStore.interactionCache.get(adSlotId).get(0).getAdInfo().unitId+" secondInteractionAd source:"+ad.getAdInfo().source+" cpm:"+ad.getAdInfo().cpm+" unitId:"+ad.getAdInfo().unitId);
            // The flag write comes before the network call, so it holds even if that call fails.
            AdCacheStore.interactionCache.get(adSlotId).get(0).getAdInfo().flag = AdCacheManager.noCacheFlag;
            if ("gdt".equals(AdCacheStore.interactionCache.get(adSlotId).get(0).getAdInfo().source)) {
                // gdt again gets the cached winner before ad.
                GdtHelper.sendBiddingWin(adSlotId, AdCacheStore.interactionCache.get(adSlotId).get(0), ad);
            } else if ("tt".equals(AdCacheStore.interactionCache.get(adSlotId).get(0).getAdInfo().source)) {
                TouTiaoAdAdapter.sendWinNotification(adSlotId, AdCacheStore.interactionCache.get(adSlotId).get(0), ad);
            } else if ("ks".equals(AdCacheStore.interactionCache.get(adSlotId).get(0).getAdInfo().source)) {
                KsAdapter.sendWinNotification(adSlotId, AdCacheStore.interactionCache.get(adSlotId).get(0), ad);
            } else if ("ssp".equals(AdCacheStore.interactionCache.get(adSlotId).get(0).getAdInfo().source)) {
                BaiduSspManager.sendWinNotification(adSlotId, AdCacheStore.interactionCache.get(adSlotId).get(0), ad);
            } else if ("op".equals(AdCacheStore.interactionCache.get(adSlotId).get(0).getAdInfo().source)) {
                // op routes to OppoRewardVideoManager; any other source sends nothing but keeps
                // the flag change.
                OppoRewardVideoManager.sendWinNotification(adSlotId, AdCacheStore.interactionCache.get(adSlotId).get(0), ad);
            }
        } catch (Exception e) {
            // Only the message is logged; the caller cannot tell whether a report went out.
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo winException:" + e.getMessage());
        }

    }
}
