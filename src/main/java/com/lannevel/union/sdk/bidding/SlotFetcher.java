/*
 * Starts one ad load for a slot from an AdTypeInfo decision. Each fetch method copies the
 * decision's cpm, waterfall position and valid time onto the slot and stamps the fetch start time.
 * It then sets the unit id and dispatches on the source name, compared ignoring case, to that
 * network's loader for the ad format. Sources no branch names go to the tt loader, and gdt
 * branches first set the gdt app id. preloadVideoAds builds one list of slot ids to preload and
 * another to record from the configured bidding slot ids, then passes both on.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.AdLoadRequest;
import com.lannevel.union.sdk.adload.AdLoader;
import com.lannevel.union.sdk.adload.BaiduSspManager;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.KsAdapter;
import com.lannevel.union.sdk.adload.NoahAdHelper;
import com.lannevel.union.sdk.adload.OppoRewardVideoManager;
import com.lannevel.union.sdk.adload.SigmobAdapter;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;

import java.util.ArrayList;
import java.util.List;

public final class SlotFetcher {
    /**
     * adx and ctest sources skip the unit id and load through AdLoader with the rpm and the
     * request's reward listener, chain and buff flag. All other sources hand the whole request to
     * their loader.
     */
    public static void fetchRewardVideoAd(UnionAdSlot unionAdSlot, AdLoadRequest adLoadRequest, AdTypeInfo adTypeInfo) {
        final String source = adTypeInfo.getSource();
        final String unitId = adTypeInfo.getUnitId();
        // The placement id is set only on this reward path, and is_fs is never set here.
        unionAdSlot.setPlacementId(adTypeInfo.getPlacementId());
        unionAdSlot.setCpm(adTypeInfo.getCpm());
        unionAdSlot.setWf_sort("" + adTypeInfo.getWf_sort());
        unionAdSlot.setValid_time(adTypeInfo.getValid_time());
        // Stamped just before dispatch, so it marks when the network load started.
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());
        // Example: "ADX" matches here because of the case-insensitive compare, and so takes the
        // AdLoader path.
        if ("adx".equalsIgnoreCase(source) || "ctest".equalsIgnoreCase(source)) {
            unionAdSlot.setRpm(adTypeInfo.getRpm());
            AdLoader.loadRewardVideoAd(unionAdSlot, source, adLoadRequest.rewardListener, adLoadRequest.chain, adLoadRequest.isBuff);
        } else if ("gdt".equalsIgnoreCase(source)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(unitId);
            GdtHelper.loadRewardVideoAd(unionAdSlot, adLoadRequest);
        } else if ("ssp".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            BaiduSspManager.loadRewardVideoAd(unionAdSlot, adLoadRequest);
        } else if (!"tt".equalsIgnoreCase(source)) {
            if ("ks".equalsIgnoreCase(source)) {
                unionAdSlot.setUnitId(unitId);
                KsAdapter.loadRewardVideoAd(unionAdSlot, adLoadRequest);
                return;
            }
            if ("op".equalsIgnoreCase(source)) {
                unionAdSlot.setUnitId(unitId);
                OppoRewardVideoManager.loadRewardVideo(unionAdSlot, adLoadRequest);
                return;
            }
            if ("noah".equalsIgnoreCase(source)) {
                unionAdSlot.setUnitId(unitId);
                NoahAdHelper.loadRewardVideoAd(unionAdSlot, adLoadRequest);
                return;
            } else {
                if ("smb".equalsIgnoreCase(source)) {
                    unionAdSlot.setUnitId(unitId);
                    SigmobAdapter.loadRewardVideoAd(unionAdSlot, adLoadRequest);
                    return;
                }
                unionAdSlot.setUnitId(unitId);
                TouTiaoAdAdapter.loadRewardVideo(unionAdSlot, adLoadRequest);
            }
        } else {
            unionAdSlot.setUnitId(unitId);
            TouTiaoAdAdapter.loadRewardVideo(unionAdSlot, adLoadRequest);
        }
    }

    /**
     * gdt uses the express feed loader, and ssp and ks use their own loaders. tt and every other
     * source, including smb, which has no branch here, use the tt full-screen feed loader.
     */
    public static void fetchExpressAd(UnionAdSlot unionAdSlot, AdLoadRequest adLoadRequest, AdTypeInfo adTypeInfo) {
        final String source = adTypeInfo.getSource();
        final String unitId = adTypeInfo.getUnitId();
        unionAdSlot.setCpm(adTypeInfo.getCpm());
        unionAdSlot.setWf_sort("" + adTypeInfo.getWf_sort());
        unionAdSlot.setValid_time(adTypeInfo.getValid_time());
        unionAdSlot.setIs_fs("1");
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());
        // The width is the screen width in dp less 20, e.g. a 360 dp screen gives 340.
        unionAdSlot.setExpressViewWidth(UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) - 20.0f);
        // The nesting sends tt and unknown sources to the same tt call, either in the inner else
        // or after the inner block.
        if (!"gdt".equalsIgnoreCase(source)) {
            if (!"tt".equalsIgnoreCase(source)) {
                if ("ssp".equalsIgnoreCase(source)) {
                    unionAdSlot.setUnitId(unitId);
                    BaiduSspManager.loadExpressFeedAdWithConfig(unionAdSlot, adLoadRequest);
                    return;
                } else if ("ks".equalsIgnoreCase(source)) {
                    unionAdSlot.setUnitId(unitId);
                    KsAdapter.loadFeedExpressAd(unionAdSlot, adLoadRequest);
                    return;
                } else {
                    unionAdSlot.setUnitId(unitId);
                    TouTiaoAdAdapter.loadFullScreenFeedAd(unionAdSlot, adLoadRequest);
                    return;
                }
            }
            unionAdSlot.setUnitId(unitId);
            TouTiaoAdAdapter.loadFullScreenFeedAd(unionAdSlot, adLoadRequest);
            return;
        }
        unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
        unionAdSlot.setUnitId(unitId);
        GdtHelper.loadFeedExpressAd(unionAdSlot, adLoadRequest);
    }

    /**
     * gdt loads a full-screen interstitial, and ssp, ks and smb use their own video loaders. tt
     * and any other source use the tt full-screen video loader.
     */
    public static void fetchFullScreenVideoAd(UnionAdSlot unionAdSlot, AdLoadRequest adLoadRequest, AdTypeInfo adTypeInfo) {
        final String source = adTypeInfo.getSource();
        final String unitId = adTypeInfo.getUnitId();
        unionAdSlot.setCpm(adTypeInfo.getCpm());
        unionAdSlot.setWf_sort("" + adTypeInfo.getWf_sort());
        unionAdSlot.setValid_time(adTypeInfo.getValid_time());
        unionAdSlot.setIs_fs("1");
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());
        if ("gdt".equalsIgnoreCase(source)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(unitId);
            GdtHelper.loadFullScreenInterstitialAd(unionAdSlot, adLoadRequest);
            return;
        }
        // As in the express path, a non-matching source and "tt" end at the same tt call.
        if (!"tt".equalsIgnoreCase(source)) {
            if ("ssp".equalsIgnoreCase(source)) {
                unionAdSlot.setUnitId(unitId);
                BaiduSspManager.loadFullScreenVideoAd(unionAdSlot, adLoadRequest);
                return;
            } else if ("ks".equalsIgnoreCase(source)) {
                unionAdSlot.setUnitId(unitId);
                KsAdapter.loadFullScreenVideoAd(unionAdSlot, adLoadRequest);
                return;
            } else if ("smb".equalsIgnoreCase(source)) {
                unionAdSlot.setUnitId(unitId);
                SigmobAdapter.loadFullScreenVideoAd(unionAdSlot, adLoadRequest);
                return;
            } else {
                unionAdSlot.setUnitId(unitId);
                TouTiaoAdAdapter.loadFullScreenVideo(unionAdSlot, adLoadRequest);
                return;
            }
        }
        unionAdSlot.setUnitId(unitId);
        TouTiaoAdAdapter.loadFullScreenVideo(unionAdSlot, adLoadRequest);
    }

    /**
     * Any exception is caught and logged with its message, so it never reaches the caller. Steps
     * after the failing one, such as recording or preloading, do not run.
     */
    public static void preloadVideoAds(AdInfo adInfo) {
        try {
            List<Long> preloadSlotIds = new ArrayList<>();
            List<Long> reportSlotIds = new ArrayList<>();
            // Six configured slot ids are read, and a value above 0 counts as set.
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long fullBiddingSlotId = AdTool.getAdTool().getAdxManager().getFullBiddingSlotId();
            long feedBiddingSlotId = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId();
            long splashBiddingSlotId = AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId();
            long slotId = adInfo.slotId;
            // This starts as the requested slot and becomes the fallback when the bidding check
            // below swaps it.
            Long primarySlotId = Long.valueOf(adInfo.slotId);
            // A bidding slot is replaced by its fallback slot when one is set
            if ((biddingSlotId == slotId || highestSlotId == adInfo.slotId || otherAdSlotId == adInfo.slotId || feedBiddingSlotId == adInfo.slotId || fullBiddingSlotId == adInfo.slotId || splashBiddingSlotId == adInfo.slotId) && adInfo.fallbackSlotId > 0) {
                preloadSlotIds.add(Long.valueOf(adInfo.fallbackSlotId));
                primarySlotId = Long.valueOf(adInfo.fallbackSlotId);
            } else {
                preloadSlotIds.add(Long.valueOf(adInfo.slotId));
            }
            reportSlotIds.add(primarySlotId);
            // The preload list gets the full, feed and splash bidding ids. The record list gets
            // the full, feed, plain bidding, highest and other ids, so splash is only preloaded
            // and the last three are only recorded.
            if (fullBiddingSlotId > 0) {
                // If the slot is itself the full bidding id and has no fallback, this adds that id
                // a second time to both lists; nothing removes duplicates.
                preloadSlotIds.add(Long.valueOf(fullBiddingSlotId));
                reportSlotIds.add(Long.valueOf(fullBiddingSlotId));
            }
            if (feedBiddingSlotId > 0) {
                preloadSlotIds.add(Long.valueOf(feedBiddingSlotId));
                reportSlotIds.add(Long.valueOf(feedBiddingSlotId));
            }
            if (biddingSlotId > 0) {
                reportSlotIds.add(Long.valueOf(biddingSlotId));
            }
            if (highestSlotId > 0) {
                reportSlotIds.add(Long.valueOf(highestSlotId));
            }
            if (otherAdSlotId > 0) {
                reportSlotIds.add(Long.valueOf(otherAdSlotId));
            }
            if (splashBiddingSlotId > 0) {
                preloadSlotIds.add(Long.valueOf(splashBiddingSlotId));
            }
            // Ids are recorded before the preload request is made.
            AdErrorReporter.recordSlotIds(reportSlotIds);
            AdCacheStore.getInstance().preLoadWfVideoAd(0L, preloadSlotIds, true);
        } catch (Exception e) {
            BLogger.e("UAD_SPLASH_LOG", "preloadUnionVideoAd error:" + e.getMessage());
        }
    }

    /**
     * gdt loads a full-screen splash, ssp its config-based splash, ks a full-screen splash and smb
     * a splash. tt and any other source use the tt splash loader.
     */
    public static void fetchFullSplashAd(UnionAdSlot unionAdSlot, AdLoadRequest adLoadRequest, AdTypeInfo adTypeInfo) {
        final String source = adTypeInfo.getSource();
        final String unitId = adTypeInfo.getUnitId();
        unionAdSlot.setCpm(adTypeInfo.getCpm());
        unionAdSlot.setWf_sort("" + adTypeInfo.getWf_sort());
        unionAdSlot.setValid_time(adTypeInfo.getValid_time());
        unionAdSlot.setIs_fs("1");
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());
        // Logs the slot id, source and unit id before dispatch, so each attempt is traceable even
        // if the loader fails.
        BLogger.d("UAD_SPLASH_LOG", unionAdSlot.getSlotId() + "fetchFullSplashVideoAd:" + source + " unitId:" + unitId);
        if ("gdt".equalsIgnoreCase(source)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(unitId);
            GdtHelper.loadSplashFullScreenAd(unionAdSlot, adLoadRequest);
            return;
        }
        // A non-matching source and "tt" end at the same tt splash call.
        if (!"tt".equalsIgnoreCase(source)) {
            if ("ssp".equalsIgnoreCase(source)) {
                unionAdSlot.setUnitId(unitId);
                BaiduSspManager.loadSplashAdWithConfig(unionAdSlot, adLoadRequest);
                return;
            } else if ("ks".equalsIgnoreCase(source)) {
                unionAdSlot.setUnitId(unitId);
                KsAdapter.loadSplashFullScreenAd(unionAdSlot, adLoadRequest);
                return;
            } else if ("smb".equalsIgnoreCase(source)) {
                unionAdSlot.setUnitId(unitId);
                SigmobAdapter.loadSplashAd(unionAdSlot, adLoadRequest);
                return;
            } else {
                unionAdSlot.setUnitId(unitId);
                TouTiaoAdAdapter.loadSplashAd(unionAdSlot, adLoadRequest);
                return;
            }
        }
        unionAdSlot.setUnitId(unitId);
        TouTiaoAdAdapter.loadSplashAd(unionAdSlot, adLoadRequest);
    }
}
