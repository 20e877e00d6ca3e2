/*
 * Wraps the heytap mobile ad SDK for rewarded video. initSdk starts SDK setup, and its callback
 * sets sdkInitialized, which gates loadRewardVideo and exitApp. loadRewardVideo builds a
 * RewardVideoAdWrapper around one RewardVideoAd and fills its AdInfo on success. It then hands the
 * wrapper to the load chain or the reward listener, and relays play, click, reward and close
 * events to the wrapper's interaction listener and the reporting helpers. sendWinNotification and
 * sendLossNotification later take those wrappers and report the bidding outcome and a second price
 * back to the SDK.
 */
package com.lannevel.union.sdk.adload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.AdLoadRequest;
import com.lannevel.union.sdk.banner2.RewardVideoAdWrapper;
import com.lannevel.union.sdk.bidding.AdCacheManager;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.BiddingHelper;
import com.lannevel.union.sdk.bidding.SlotFetcher;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.WeakHashMap;

/**
 * Oppo广告工具类
 */
public final class OppoRewardVideoManager {

    /**
     * Clicked ads waiting for their app's install, keyed by package name. Each AdInfo value holds
     * its own key string, so an entry stays until a later click on the same package replaces it.
     * The map is created lazily on first add.
     */
    private static WeakHashMap<String, AdInfo> installListeners;
    /**
     * Set on every play start of any loaded ad and read on close, so a show duration is measured
     * from the most recent play start across all ads.
     */
    private static long lastPlayStartTime;

    /**
     * Reports a lost bid for offLine, the ad from this SDK, against onLine, the winner. Any
     * exception, including a failed cast or a null AdInfo, is caught and reported as a
     * "third_bidding_loss" error.
     */
    public static void sendLossNotification(long slotId, Object onLine, Object offLine) {
        try {
            // Returns unless at least one side is a UnionRewardVideoAd. If onLine is non-null but
            // of another type, the cast below throws and lands in the catch.
            if (!(onLine instanceof UnionRewardVideoAd) && !(offLine instanceof UnionRewardVideoAd)) {
                return;
            }
            // Stays 0 only if neither branch below runs. That happens when offLine is null or both
            // sides are set but onLine has no AdInfo.
            double reportPrice = 0;

            // Bidder code passed to notifyRankLoss. It defaults to "other" when the winner's
            // source is neither "gdt" nor "ks".
            String win_bidder = "other";
            if (onLine != null && ((UnionRewardVideoAd) onLine).getAdInfo() != null) {
                // Looked up from the winner's own slot, not the slotId argument.
                int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) onLine).getAdInfo().slotId);
                // A cpm of "1" is replaced by the slot's lowest configured cpm. The price is then
                // scaled by 100 for notifyRankLoss, e.g. "3.5" becomes 350.
                String cpm = "1".equals(((UnionRewardVideoAd) onLine).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) onLine).getAdInfo().cpm;
                reportPrice = Double.parseDouble(cpm) * 100;

                // 第二个参数 bidder：广点通是 ylh，快手是 kuai，其他是 other
                if ("gdt".equals(((UnionRewardVideoAd) onLine).getAdInfo().source)) {
                    win_bidder = "ylh";
                } else if ("ks".equals(((UnionRewardVideoAd) onLine).getAdInfo().source)) {
                    win_bidder = "kuai";
                }
                BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + win_bidder, true);

                //判断是否配置了新的竞败逻辑
                BiddingReportData biddingReportData = BiddingHelper.buildLossReportData("op", (UnionRewardVideoAd) onLine, (UnionRewardVideoAd) offLine);
                // A non-empty source from BiddingHelper overrides both the price and the bidder
                // chosen above. The loser's AdInfo also records that price in units, e.g. 4.2 is
                // stored as reportPrice 420, then written back as "4.2", along with the source.
                if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                    //有新的竞败数据
                    reportPrice = biddingReportData.getReportCpm() * 100;
                    if ("gdt".equals(biddingReportData.getSource())) {
                        win_bidder = "ylh";
                    } else if ("ks".equals(biddingReportData.getSource())) {
                        win_bidder = "kuai";
                    }
                    ((UnionRewardVideoAd) offLine).getAdInfo().reportCpm = "" + (reportPrice / 100);
                    ((UnionRewardVideoAd) offLine).getAdInfo().reportSource = biddingReportData.getSource();

                    BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice2=" + reportPrice + " win_bidder2=" + win_bidder, true);
                }

                ((RewardVideoAdWrapper) offLine).oppoRewardVideoAd.notifyRankLoss(1, win_bidder, (int) reportPrice);

                // The result report carries the winner's AdInfo and the losing ad, and the outcome
                // is tagged "third_bidding_loss".
                AdCacheHelper.reportBiddingResult("op", slotId, ((UnionRewardVideoAd) onLine).getAdInfo(), (UnionRewardVideoAd) offLine, "third_bidding_loss");
            } else {
                // With no winning ad, the slot's average cpm is reported as the
                // winning price, and the bidder is always "other".
                if (onLine == null && offLine != null) {
                    // Only reached when onLine is null. A null offLine passed the first check only
                    // if onLine was a UnionRewardVideoAd, so nothing is sent then.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification avgCpm=" + avgCpm + " win_bidder=" + "onLine", true);
                    ((RewardVideoAdWrapper) offLine).oppoRewardVideoAd.notifyRankLoss(1, "other", (int) (avgCpm * 100));

                    // No winner AdInfo exists here, so null is reported in its place.
                    AdCacheHelper.reportBiddingResult("op", slotId, null, offLine, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification error=" + e.getMessage());
            AdCacheHelper.reportBiddingError("op", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Calls the SDK's exit only after the init callback has fired and while a non-ad activity is
     * current. Otherwise, or on any exception, nothing happens.
     */
    public static void exitApp() {
        try {
            if (sdkInitialized && UnionActivityUtils.getInstance().getCurrentNotAdActivity() != null) {
                MobAdManager.getInstance().exit(UnionActivityUtils.getInstance().getCurrentNotAdActivity());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports a won bid for onLine, the ad from this SDK. The price sent to notifyRankWin is the
     * runner-up's, scaled by 100, not the winner's own ecpm, which is only logged.
     */
    public static void sendWinNotification(long slotId, Object onLine, Object offLine) {
        try {
            // A null onLine fails instanceof, so the null check that follows is always true here.
            if (onLine instanceof UnionRewardVideoAd) {
                if (onLine != null && ((UnionRewardVideoAd) onLine).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "oppo sendWinNotification ecpm=" + ((UnionRewardVideoAd) onLine).getAdInfo().ecpm, true);
                    double reportPrice = 0;
                    // The runner-up's price follows the same rules as in sendLossNotification: a
                    // cpm of "1" becomes the slot's lowest cpm, and the result is scaled by 100.
                    if (offLine != null && offLine instanceof UnionRewardVideoAd) {

                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) offLine).getAdInfo().slotId);
                        String cpm = "1".equals(((UnionRewardVideoAd) offLine).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) offLine).getAdInfo().cpm;
                        reportPrice = Double.parseDouble(cpm) * 100;

                        //判断是否配置了新的竞败逻辑
                        BiddingReportData biddingReportData = BiddingHelper.buildWinReportData("op", (UnionRewardVideoAd) onLine, (UnionRewardVideoAd) offLine);
                        // A non-empty source replaces the runner-up price and is recorded on the
                        // runner-up's AdInfo. Unlike the loss path, no bidder code is involved.
                        if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                            //有新的竞败数据
                            reportPrice = biddingReportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) offLine).getAdInfo().reportCpm = "" + (reportPrice / 100);
                            ((UnionRewardVideoAd) offLine).getAdInfo().reportSource = biddingReportData.getSource();
                        }

                    } else {
                        // With no runner-up, the slot's average cpm stands in as the
                        // second price.
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        // For example, an average cpm of 5.2 gives 520, which is truncated to int
                        // when sent.
                        reportPrice = avgCpm * 100;
                    }

                    BLogger.d("UAD_BIDDING_LOG", "oppo 竞价成功，第二高 reportPrice=" + reportPrice, true);

                    BLogger.d("UAD_BIDDING_LOG", "oppo sendWinNotification setPrice=" + ((UnionRewardVideoAd) onLine).getAdInfo().ecpm, true);
                    ((RewardVideoAdWrapper) onLine).oppoRewardVideoAd.notifyRankWin((int) reportPrice);

                    // offLine may be null here, and it is passed on as is.
                    AdCacheHelper.reportBiddingResult("op", slotId, ((UnionRewardVideoAd) onLine).getAdInfo(), offLine, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            // Any failure, for example a runner-up whose AdInfo is null, ends up here, and
            // notifyRankWin is then skipped.
            AdCacheHelper.reportBiddingError("op", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Written only from the init callbacks, which fire after initSdk returns. A load made before
     * then takes the not-initialized error path.
     */
    private static boolean sdkInitialized = false;

    public static void initSdk(Context applicationContext, String appId, boolean isDebug) {
        // Skips an empty appId, and also skips the call once either init callback has run.
        if (TextUtils.isEmpty(appId) || sdkInitialized) {
            return;
        }
        try {

            // When the ad exchange config forbids permissions, advance model 2 is set on the init
            // params. Otherwise the builder default stays.
            final boolean forbidPerm = AdTool.getAdTool().getAdxManager().isForbidPerm();
            InitParams.Builder builder = new InitParams.Builder().setDebug(isDebug);
            if (forbidPerm) {
                builder.setAdvanceModel(2);
            }
            InitParams customInitParams = builder.build();

            MobAdManager.getInstance().init(applicationContext, appId, customInitParams, new IInitListener() {
                @Override
                public void onSuccess() {
                    sdkInitialized = true;
                    AdCacheHelper.reportSdkInit("op", 1, "");
                    BLogger.d("UAD_LOG", "Oppo SDK初始化成功", true);
                }

                @Override
                public void onFailed(String errMsg) {
                    // Set on failure too, so after a failed init the SDK is not initialized again,
                    // and loads no longer take the not-initialized branch.
                    sdkInitialized = true;
                    AdCacheHelper.reportSdkInit("op", 0, errMsg);
                    BLogger.d("UAD_LOG", "Oppo SDK初始化失败：" + errMsg, true);
                }

            });
        } catch (Exception e) {
            // An exception thrown while building params or calling init leaves sdkInitialized
            // false, so a later initSdk call tries again.
            BLogger.e("UAD_LOG", "Oppo SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * 显示广告
     */
    public static void showAd(RewardVideoAd rewardVideoAd) {
        // A null ad is ignored, so nothing is shown and nothing is reported.
        if (rewardVideoAd != null) {
            rewardVideoAd.showAd();
        }
    }

    /**
     * 加载激励视频广告
     *
     * @param unionAdSlot 广告位配置
     * @param request     加载传递的实体对象
     */
    public static void loadRewardVideo(final UnionAdSlot unionAdSlot, final AdLoadRequest request) {
        // With no request there is no chain or listener to answer, so the call does nothing.
        if (request == null) {
            return;
        }
        // Without a slot or an initialized SDK, the load passes to the next source in an
        // unfinished chain, or else fails the listener with 60006.
        if (unionAdSlot == null || !sdkInitialized) {
            if (request.chain != null && !request.chain.isFinished()) {
                request.chain.loadNext("op");
            } else if (request.rewardListener != null) {
                request.rewardListener.onError(60006, "请求Oppo激励视频广告错误");
            }
            if (request.isBuff) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                // Only direct loads are reported. The code is 60001 when the SDK is initialized,
                // which means the slot was null, and 60006 otherwise.
                AdCacheHelper.reportAdError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "op", sdkInitialized ? 60001 : 60006, "");
            }

            BLogger.e("UAD_LOG", "请求Oppo激励视频广告错误60006", true);
            return;
        }
        unionAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求Oppo激励视频广告 unitId=" + unionAdSlot.getUnitId(), !request.isBuff);
        // A cache load stops when the unit already has a cached ad, and releases its chain rather
        // than advancing it.
        if (request.isBuff && AdCacheManager.hasCacheForUnit(unionAdSlot.getUnitId())) {
            //已经有广告 不需要继续请求
            if (request.chain != null) {
                request.chain.release();
            }
            return;
        }
        AdCacheHelper.reportAdRequest(unionAdSlot, "op", request.isBuff);
        // Shared by the listener and the returned result. Its AdInfo stays unset until
        // onAdSuccess, so events before a successful load pass null AdInfo to the reporters.
        final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("op");
        RewardVideoAd rewardVideoAd;
        IRewardVideoAdListener adListener = new IRewardVideoAdListener() {

            // Per-ad flag, so click bidding and install tracking run at most once per loaded ad,
            // while reportAdClick runs on every click.
            private boolean reported;

            @Override
            public void onAdSuccess() {

                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), wrapper.oppoRewardVideoAd);
                adInfo.source = "op";
                adInfo.requestTag = request.requestTag;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                try {
                    String reportPrice = "";
                    // With wf_switch "2", the SDK's ECPM is stored as ecpm and divided by 100 for
                    // cpm, e.g. 1234 gives "12.34". The comma replacement keeps a dot in locales
                    // that format decimals with a comma. Otherwise the slot's configured cpm is
                    // used.
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = wrapper.oppoRewardVideoAd.getECPM();
                        reportPrice = String.format("%.2f", wrapper.oppoRewardVideoAd.getECPM() / 100f).replace(",", ".");
                    } else {
                        reportPrice = unionAdSlot.getCpm();
                    }
                    adInfo.cpm = reportPrice;
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }

                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();

                // Measured from the slot's fetch start time, so it includes any time spent before
                // this SDK was asked.
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.reqCount = unionAdSlot.getReq_count();
                adInfo.retryCount = unionAdSlot.getRty_cn();
                adInfo.isForce = unionAdSlot.isIs_force();

                wrapper.setAdInfo(adInfo);

                AdCacheHelper.reportAdLoaded(adInfo);

                // Cleared after reportAdLoaded, so only that report carries the load duration.
                adInfo.fetchDuration = 0;

                if (!request.isBuff) {
                    AdCacheHelper.reportRealtimeFill(adInfo);
                }

                BLogger.d("UAD_LOG", "请求oppo激励视频广告成功", !request.isBuff);

                // Cache loads hand the result to the chain, and direct loads go to the listener. A
                // chain is ignored when isBuff is false.
                if (request.chain != null && request.isBuff) {
                    request.chain.onResult(wrapper);
                } else if (request.rewardListener != null) {
                    request.rewardListener.onLoad(wrapper);
                }
            }

            @Override
            public void onAdFailed(String s) {
                // Only direct loads report the error. A chain first gets handleError, and moves to
                // the next source only when that returns false.
                BLogger.e("UAD_LOG", "请求Oppo激励视频广告失败 " + s, !request.isBuff);
                if (!request.isBuff) {
                    AdCacheHelper.reportAdError(unionAdSlot, "op", 60007, s);
                }
                if (request.chain != null) {
                    if (!request.chain.handleError(60007, s)) {
                        request.chain.loadNext("op");
                    }
                } else if (request.rewardListener != null) {
                    request.rewardListener.onError(60007, s);
                }
            }

            @Override
            public void onAdClick(long l) {
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdCacheHelper.reportAdClick(wrapper.getAdInfo());
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isApp && !reported) {
                    AdCacheHelper.reportClickBidding(wrapper.getAdInfo());
                    addInstallListener(wrapper.getAdInfo().packageName, wrapper.getAdInfo());
                    reported = true;
                }
            }

            // This overload is left empty, so failures are handled only through the single-string
            // onAdFailed above.
            @Override
            public void onAdFailed(int i, String s) {

            }

            @Override
            public void onVideoPlayError(String s) {
                // Play errors are reported with 60009 whether or not the ad came from a cache
                // load.
                AdCacheHelper.reportAdError(unionAdSlot.getSlotId(), "op", 60009, s);
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public void onVideoPlayStart() {
                lastPlayStartTime = System.currentTimeMillis();

                AdCacheHelper.reportAdShow(wrapper.getAdInfo());

                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onVideoPlayComplete() {
                AdCacheHelper.reportVideoComplete(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onVideoPlayClose(long l) {
                try {
                    // Any exception in the close handling is swallowed, so nothing is thrown back
                    // into the SDK callback.
                    FeedDialogUtils.showAgainDialog(wrapper.getAdInteractionListener(), wrapper.getAdInfo());
                    AdCacheHelper.reportAdClose(wrapper.getAdInfo());
                    AdCacheHelper.reportShowDuration(wrapper.getAdInfo(), System.currentTimeMillis() - lastPlayStartTime);

                    //激励视频预加载处理逻辑
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + unionAdSlot.getSlotId());
                    // Runs after the close reports so a new video ad can be preloaded for the same
                    // slot.
                    SlotFetcher.preloadVideoAds(wrapper.getAdInfo());
                } catch (Exception e) {
                }
            }

            @Override
            public void onLandingPageOpen() {

            }

            @Override
            public void onLandingPageClose() {
                try {
                    // Same steps as onVideoPlayClose, so an ad whose video and landing page both
                    // close is reported and preloaded twice.
                    FeedDialogUtils.showAgainDialog(wrapper.getAdInteractionListener(), wrapper.getAdInfo());
                    AdCacheHelper.reportAdClose(wrapper.getAdInfo());
                    AdCacheHelper.reportShowDuration(wrapper.getAdInfo(), System.currentTimeMillis() - lastPlayStartTime);

                    //激励视频预加载处理逻辑
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + unionAdSlot.getSlotId());
                    SlotFetcher.preloadVideoAds(wrapper.getAdInfo());
                } catch (Exception e) {
                }
            }

            @Override
            public void onReward(Object... objects) {
                AdCacheHelper.reportReward(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    // The reward is always reported as valid. The second argument is 2 when
                    // AdCacheStore.highRewardEnabled is set, otherwise 1.
                    wrapper.getAdInteractionListener().onRewardVerify(true, AdCacheStore.highRewardEnabled ? 2 : 1, 3000, "");
                }

            }
        };
        // The ad is tied to whichever non-ad activity is current at load time.
        rewardVideoAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), adListener);
        // Must be assigned before loadAd below, because onAdSuccess reads wrapper.oppoRewardVideoAd to
        // build the AdInfo and read the ECPM.
        wrapper.oppoRewardVideoAd = rewardVideoAd;
        // The fetch times out after 2000 ms. A timeout is expected to arrive through onAdFailed
        // like any other load failure.
        RewardVideoAdParams params = new RewardVideoAdParams.Builder().setFetchTimeout(2000L).build();
        rewardVideoAd.loadAd(params);
    }

    /**
     * Does nothing for an empty package name or a null AdInfo.
     */
    public static void addInstallListener(String pkgName, AdInfo adInfo) {
        if (TextUtils.isEmpty(pkgName) || adInfo == null) {
            return;
        }
        if (installListeners == null) {
            installListeners = new WeakHashMap<>();
        }
        BLogger.d("UAD_LOG", "添加进OPPO安装监听队列 " + pkgName);
        // A later ad for the same package replaces the earlier entry, so only the latest AdInfo
        // per package is kept.
        installListeners.put(pkgName, adInfo);
    }
}
