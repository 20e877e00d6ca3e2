/*
 * Connects the Noah ad SDK to the union ad layer for reward video, splash and feed ads. init sets
 * up the SDK once with a device-data settings object, and the static initialized flag then gates
 * the reward and splash loaders; loadFeedAd does not check it. Each loader asks Noah for an ad,
 * copies slot settings and price into an AdInfo, wraps the ad, reports load, show and click events
 * through AdCacheHelper, and passes the result to an AdLoadChain or to the caller's listener.
 * Reward loads check AdCacheStore's three reward caches through isCachedRequest so that buffered
 * duplicates are dropped. After a bidding round, sendWinNotification and sendLossNotification tell
 * the Noah ad the outcome through a one-entry BiddingInfoList that carries the rival's network
 * name and a price in cents.
 */
package com.lannevel.union.sdk.adload;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.InstalledPackageUtils;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.AdLoadRequest;
import com.lannevel.union.sdk.banner2.FeedAdWrapper;
import com.lannevel.union.sdk.banner2.RewardVideoAdWrapper;
import com.lannevel.union.sdk.banner2.SplashAdWrapper;
import com.lannevel.union.sdk.bidding.AdCacheManager;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.BiddingHelper;
import com.lannevel.union.sdk.bidding.SlotFetcher;
import com.lannevel.union.sdk.adapter.AdLoadChain;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.noah.api.AdError;
import com.noah.api.BiddingInfo;
import com.noah.api.BiddingInfoList;
import com.noah.api.NativeAd;
import com.noah.api.NoahSdk;
import com.noah.api.NoahSdkConfig;
import com.noah.api.RewardedVideoAd;
import com.noah.api.SplashAd;
import com.noah.replace.ISplashRewardListener;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the only state shared between calls is the initialized flag. Each
 * loader's anonymous listener keeps its own per-request state, such as the wrapper, the show time
 * and the clicked flag.
 */
public final class NoahAdHelper {

    /**
     * Becomes true only after NoahSdk.init returns without throwing, and nothing here sets it back
     * to false. A failed init leaves it false, so a later init call tries again.
     */
    private static boolean initialized;

    /**
     * A null or empty appKey returns at once without calling the SDK and without any success or
     * failure report. Once init has succeeded, later calls skip the SDK call and send no second
     * success report.
     */
    public static void init(final Application application, String appKey) {
        try {
            if (TextUtils.isEmpty(appKey)) {
                return;
            }
            if (!initialized) {
                // The outer settings object answers the SDK's device-data queries from this app's
                // side. Package lists come from InstalledPackageUtils, the OAID comes from
                // GlobalConfig, and the device id, IMEI and MAC queries get empty or null answers.
                NoahSdk.init(application,
                        new NoahSdkConfig.Builder().setAppKey(appKey).
                                setOuterSettings(new NoahSdkConfig.NoahOuterSettings() {

                                    @Override
                                    public List<PackageInfo> getInstalledPackages(PackageManager pm, int flag) {
                                        // Builds the list from the names InstalledPackageUtils
                                        // returns for the application. Each name is resolved
                                        // through the PackageManager the SDK passes in, and the
                                        // SDK's flag argument is ignored in favour of flags 0.
                                        List<PackageInfo> installedPackages = new ArrayList<>();
                                        try {
                                            List<String> packages = InstalledPackageUtils.getInstance().getInstalledPackages(application);
                                            for (String str : packages) {
                                                // getPackageInfo throws for a name that is no longer
                                                // installed, which ends the loop. If the third of
                                                // five names fails, for example, the two PackageInfo
                                                // objects already added are still returned.
                                                PackageInfo packageInfo = pm.getPackageInfo(str, 0);
                                                installedPackages.add(packageInfo);
                                            }
                                        } catch (Exception e) {
                                            // The exception is only printed, so the caller gets a
                                            // list that may be partial or empty but is never null.
                                            e.printStackTrace();
                                        }
                                        return installedPackages;
                                    }

                                    @Override
                                    public String getDeviceId(TelephonyManager tm) {
                                        // Both getDeviceId overloads, with and without a SIM slot,
                                        // answer with an empty string.
                                        return "";
                                    }

                                    @Override
                                    public String getDeviceId(TelephonyManager tm, int slot) {
                                        return "";
                                    }

                                    @Override
                                    public String getImei(TelephonyManager tm) {
                                        // Both getImei overloads answer with an empty string,
                                        // whatever TelephonyManager or slot is passed.
                                        return "";
                                    }

                                    @Override
                                    public String getImei(TelephonyManager tm, int slot) {
                                        return "";
                                    }

                                    @Override
                                    public boolean grantOaidPermission() {
                                        // Answers true to the permission query. The OAID itself
                                        // comes from the two getters below.
                                        return true;
                                    }

                                    @Override
                                    public String getOAID() {
                                        // getOAID and getOAID2 both return the same value, read
                                        // from GlobalConfig each time the SDK asks.
                                        return GlobalConfig.getOAID();
                                    }

                                    @Override
                                    public String getOAID2() {
                                        return GlobalConfig.getOAID();
                                    }

                                    @Override
                                    public byte[] getHardwareAddress(NetworkInterface intf) {
                                        // No hardware address is given for any network interface.
                                        // The Wi-Fi MAC query below likewise gets an empty string.
                                        return null;
                                    }

                                    @Override
                                    public String getMacAddress(WifiInfo wifiInfo) {
                                        return "";
                                    }
                                }).build(),
                        new com.noah.api.GlobalConfig.Builder().build());
                // Set only after NoahSdk.init has returned. An exception from init skips this and
                // the success report, and goes to the catch.
                initialized = true;
                // Status 1 marks a successful init. The catch sends 0 together with the exception
                // message.
                AdCacheHelper.reportSdkInit("noah", 1, "");
                BLogger.d("UAD_LOG", "noah sdk init success", true);
            }

        } catch (Exception ex) {
            // A null exception message is sent as an empty reason, while the log line below
            // concatenates it as the text "null".
            AdCacheHelper.reportSdkInit("noah", 0, ex.getMessage() == null ? "" : ex.getMessage());
            BLogger.e("UAD_LOG", "noah sdk init fail:" + ex.getMessage(), true);
            ex.printStackTrace();
        }
    }

    /**
     * Returns true when this ad's session id equals the requestId of an ad already held for the
     * slot. The waterfall, bidding and new-bidding lists are checked in that order. Any exception
     * is logged and counts as "not a duplicate". That includes a null session id, which throws
     * only once a list has entries.
     */
    static boolean isCachedRequest(long slotId, RewardedVideoAd rewardedVideoAd) {
        //判断是否是重复的广告，重复的要去除
        try {
            // Read before any cache is checked. Each cache maps a slot id to the list of wrappers
            // held for that slot.
            String requestId = rewardedVideoAd.getSessionId();
            BLogger.d("UAD_LOG", "noah RequestId:" + requestId);
            // A missing, empty or null list for this slot skips that cache. The first matching
            // requestId returns true, so the caches after it are not read.
            if (AdCacheStore.waterfallRewardCache != null && AdCacheStore.waterfallRewardCache.size() > 0) {
                if (AdCacheStore.waterfallRewardCache.containsKey(slotId) && AdCacheStore.waterfallRewardCache.get(slotId) != null && AdCacheStore.waterfallRewardCache.get(slotId).size() > 0) {
                    for (int i = 0; i < AdCacheStore.waterfallRewardCache.get(slotId).size(); i++) {
                        if (requestId.equals(AdCacheStore.waterfallRewardCache.get(slotId).get(i).getAdInfo().requestId)) {
                            return true;
                        }
                    }
                }
            }

            // Same check against the bidding reward cache. It is reached only when the waterfall
            // list had no match.
            if (AdCacheStore.biddingRewardCache != null && AdCacheStore.biddingRewardCache.size() > 0) {
                if (AdCacheStore.biddingRewardCache.containsKey(slotId) && AdCacheStore.biddingRewardCache.get(slotId) != null && AdCacheStore.biddingRewardCache.get(slotId).size() > 0) {
                    for (int i = 0; i < AdCacheStore.biddingRewardCache.get(slotId).size(); i++) {
                        if (requestId.equals(AdCacheStore.biddingRewardCache.get(slotId).get(i).getAdInfo().requestId)) {
                            return true;
                        }
                    }
                }
            }
            // Last check, against the new-bidding reward cache. If nothing matches here the method
            // returns false.
            if (AdCacheStore.newBiddingRewardCache != null && AdCacheStore.newBiddingRewardCache.size() > 0) {
                if (AdCacheStore.newBiddingRewardCache.containsKey(slotId) && AdCacheStore.newBiddingRewardCache.get(slotId) != null && AdCacheStore.newBiddingRewardCache.get(slotId).size() > 0) {
                    for (int i = 0; i < AdCacheStore.newBiddingRewardCache.get(slotId).size(); i++) {
                        if (requestId.equals(AdCacheStore.newBiddingRewardCache.get(slotId).get(i).getAdInfo().requestId)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged and the method falls through to false, so an ad whose check
            // failed is treated as new and is kept.
            BLogger.e("UAD_LOG", "noah RequestId Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Requests one Noah reward video for the slot. The result goes to adRequest.chain.onResult
     * only when the request is buffered and has a chain; every other success goes to
     * rewardListener.onLoad. A null adRequest does nothing at all.
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdLoadRequest adRequest) {
        if (adRequest == null) {
            return;
        }
        // Example: with a null slot after a successful init, the listener gets 60006. A
        // non-buffered request also sends an error report with slot id 0 and code 60001. Before
        // init, both codes are 60006.
        if (slot == null || !initialized) {
            if (adRequest.rewardListener != null) {
                adRequest.rewardListener.onError(60006, "noah请求激励视频广告错误");
            }
            if (adRequest.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                // Only non-buffered requests send this error report. The code is 60001 when init
                // has run (so the slot was null) and 60006 when it has not.
                AdCacheHelper.reportAdError(slot == null ? 0 : slot.getSlotId(), "noah",
                        initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "noah请求激励视频广告错误:60006", true);
            return;
        }
        // If the unit already holds a cache, a buffered load makes no SDK request. The chain
        // decides through handleError: false means move on to the next source. With no chain,
        // nothing is called.
        if (adRequest.isBuff) {
            // The check is by unit id, not slot id. Any cache AdCacheManager holds for the unit
            // stops the buffered load before Noah is asked.
            if (AdCacheManager.hasCacheForUnit(slot.getUnitId())) {
                if (adRequest.chain != null && !adRequest.chain.handleError(
                        60007,
                        slot.getUnitId() + "广告位已经存在缓存")) {
                    adRequest.chain.loadNext("noah");
                }
                return;
            }
        }
        BLogger.d("UAD_LOG", "noah请求激励视频广告unitId:" + slot.getUnitId() + " wfSwitch:" + slot.getWf_switch());
        //不管竞价和非竞价，每次只请求一个广告
        slot.setAdCount(1);
        // The request is counted before getAd is called, with the ad count already forced to 1.
        // isBuff tells the report whether this is a cache fill or a direct load.
        AdCacheHelper.reportAdRequest(slot, "noah", adRequest.isBuff);
        // Created before the request so the anonymous listener can capture it. onAdLoaded fills in
        // its AdInfo and raw ad, and the show, click, reward and close callbacks read them back.
        final RewardVideoAdWrapper videoAd = new RewardVideoAdWrapper("noah");
        RewardedVideoAd.getAd(AdUnionTool.getAdTool().getContext(),
                slot.getUnitId(), new RewardedVideoAd.AdListener() {

                    // Stays 0 until onAdShown sets it. onAdClosed subtracts it from the current
                    // time to get the show duration it reports.
                    private long showTime = 0;

                    @Override
                    public void onAdError(AdError pAdError) {
                        BLogger.d("UAD_LOG", "noah onAdError:" + pAdError.toString());
                        // Only non-buffered errors are reported. With a chain present, the
                        // listener is never told: false from handleError means the chain wants the
                        // next source.
                        if (!adRequest.isBuff) {
                            AdCacheHelper.reportAdError(slot, "noah", 60007,
                                    pAdError.toString());
                        }
                        BLogger.e("UAD_LOG", slot.getUnitId() + "noah请求激励视频广告失败：" + pAdError.toString());
                        if (adRequest.chain != null) {
                            if (!adRequest.chain.handleError(pAdError.getErrorCode(), pAdError.getErrorMessage())) {
                                adRequest.chain.loadNext("noah");
                            }
                        } else if (adRequest.rewardListener != null) {
                            adRequest.rewardListener.onError(pAdError.getErrorCode(), pAdError.getErrorMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(RewardedVideoAd pRewardedVideoAd) {
                        // A null ad counts as an empty fill. With an unfinished chain the next
                        // source is tried. With a finished chain or no chain, the listener gets
                        // -1. Only non-buffered requests send the 60008 report.
                        if (pRewardedVideoAd == null) {
                            if (adRequest.chain != null) {
                                if (!adRequest.chain.isFinished()) {
                                    adRequest.chain.loadNext("noah");
                                } else {
                                    if (adRequest.rewardListener != null) {
                                        adRequest.rewardListener.onError(-1, "请求noah激励视频广告无返回数据");
                                    }
                                }
                            } else {
                                if (adRequest.rewardListener != null) {
                                    adRequest.rewardListener.onError(-1, "请求noah激励视频广告无返回数据");
                                }
                            }

                            if (adRequest.isBuff) {
                                slot.getSlotId();
                            } else {
                                AdCacheHelper.reportAdError(slot.getSlotId(), "noah", 60008, "");
                            }
                            BLogger.e("UAD_LOG", "noah请求激励视频广告无返回数据");
                            return;
                        }
                        // Slot settings are copied into the AdInfo so that later reports and cache
                        // checks can be made without going back to the slot.
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), pRewardedVideoAd);
                        // The tag comes from the load request. The splash and feed loaders use
                        // parallelId here instead.
                        adInfo.requestTag = adRequest.requestTag;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        adInfo.wfSwitch = slot.getWf_switch();
                        adInfo.wfSort = slot.getWf_sort();
                        adInfo.validTime = slot.getValid_time();
                        // This holds the load time in ms since the slot started fetching. It is
                        // reported once by reportAdLoaded and then reset to 0, so later reports
                        // from the same AdInfo carry 0 instead of repeating it.
                        adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                        adInfo.reqCount = slot.getReq_count();
                        adInfo.retryCount = slot.getRty_cn();
                        adInfo.isForce = slot.isIs_force();
                        adInfo.source = "noah";
                        // Any exception while pricing is swallowed. ecpm and cpm then keep
                        // whatever AdInfo.create gave them, and the load goes on.
                        try {
                            // In wf_switch mode "2" the price comes from Noah. getPrice is treated
                            // as cents: 1234 gives ecpm 1234 and cpm "12.34". In any other mode
                            // the slot's configured cpm is used. The replace turns a locale's
                            // decimal comma, as in "12,34", back into a dot.
                            if ("2".equals(slot.getWf_switch())) {
                                BLogger.d("UAD_LOG", "noah cpm:" + pRewardedVideoAd.getPrice());
                                adInfo.ecpm = (int) pRewardedVideoAd.getPrice();
                                adInfo.cpm = String.format("%.2f", (float) pRewardedVideoAd.getPrice() / 100f).replace(",", ".");
                            } else {
                                //本地投放
                                adInfo.cpm = slot.getCpm();
                            }
                        } catch (Exception e) {
                        }

                        // The raw ad must be stored before the duplicate check, because
                        // isCachedRequest reads the session id from videoAd.rewardedVideoAd.
                        videoAd.setAdInfo(adInfo);
                        videoAd.rewardedVideoAd = pRewardedVideoAd;
                        // The check uses this slot's id, so an ad with the same session id held
                        // under another slot does not count as a duplicate.
                        boolean isSameRequestId = isCachedRequest(slot.getSlotId(), videoAd.rewardedVideoAd);
                        BLogger.d("UAD_LOG", "noah isSameRequestId:" + isSameRequestId + " isBuff:" + adRequest.isBuff);

                        // Only buffered loads drop duplicates, and a direct load is delivered even
                        // when it repeats a held ad. A dropped ad gets reportDuplicate and a 60007
                        // to the chain. It gets no listener callback and no reportAdLoaded.
                        if (adRequest.isBuff && isSameRequestId) {
                            BLogger.d("UAD_LOG", "noah请求激励视频广告成功、存在相同的物料，不做缓存");
                            AdCacheHelper.reportDuplicate(adInfo);
                            if (adRequest.chain != null) {
                                if (!adRequest.chain.handleError(
                                        60007,
                                        "noah请求激励视频广告成功、存在相同的物料，不做缓存")) {
                                    adRequest.chain.loadNext("noah");
                                }
                            }

                            return;
                        }
                        // Reached by every non-null ad except a buffered duplicate, including a
                        // direct load that repeats a cached ad.
                        AdCacheHelper.reportAdLoaded(adInfo);
                        adInfo.fetchDuration = 0;
                        // Only direct loads count as a realtime fill. Buffered loads go into a
                        // cache instead of being shown at once.
                        if (!adRequest.isBuff) {
                            AdCacheHelper.reportRealtimeFill(adInfo);
                        }
                        BLogger.d("UAD_LOG", "noah请求激励视频广告成功");
                        // A buffered request without a chain, and a direct request with a chain,
                        // both go to the listener. If that listener is null, the loaded ad is
                        // reported but handed to no one.
                        if (adRequest.chain != null && adRequest.isBuff) {
                            adRequest.chain.onResult(videoAd);
                        } else if (adRequest.rewardListener != null) {
                            adRequest.rewardListener.onLoad(videoAd);
                        }
                    }

                    @Override
                    public void onAdShown(RewardedVideoAd pRewardedVideoAd) {
                        // Records the show time first, so the duration measured at close starts
                        // here. The show is reported whether or not an interaction listener is
                        // set.
                        BLogger.d("UAD_LOG", "noah onAdShown cpm:" + pRewardedVideoAd.getPrice());
                        showTime = System.currentTimeMillis();
                        AdCacheHelper.reportAdShow(videoAd.getAdInfo());
                        if (videoAd.getAdInteractionListener() != null) {
                            videoAd.getAdInteractionListener().onAdShow();
                        }
                    }

                    @Override
                    public void onAdClicked(RewardedVideoAd pRewardedVideoAd) {
                        // Each click calls onAdVideoBarClick and sends a click report. Unlike the
                        // splash and feed paths, there is no one-time click-bidding report here.
                        BLogger.d("UAD_LOG", "noah onAdClicked cpm:" + pRewardedVideoAd.getPrice());
                        if (videoAd.getAdInteractionListener() != null) {
                            videoAd.getAdInteractionListener().onAdVideoBarClick();
                        }
                        AdCacheHelper.reportAdClick(videoAd.getAdInfo());
                    }

                    @Override
                    public void onVideoStart(RewardedVideoAd pRewardedVideoAd) {
                        // Video start is only logged. Neither the interaction listener nor the
                        // reporting is told.
                        BLogger.d("UAD_LOG", "noah onVideoStart cpm:" + pRewardedVideoAd.getPrice());
                    }

                    @Override
                    public void onVideoEnd(RewardedVideoAd pRewardedVideoAd) {
                        BLogger.d("UAD_LOG", "noah onVideoEnd cpm:" + pRewardedVideoAd.getPrice());
                        // The end of the video is passed on as onVideoComplete and reported as a
                        // completed video.
                        if (videoAd.getAdInteractionListener() != null) {
                            videoAd.getAdInteractionListener().onVideoComplete();
                        }
                        AdCacheHelper.reportVideoComplete(videoAd.getAdInfo());
                    }

                    @Override
                    public void onAdClosed(RewardedVideoAd pRewardedVideoAd) {
                        // All close steps share one try, so the first one that throws skips the
                        // rest. If showAgainDialog throws, for example, the close report, the
                        // duration report and the preload are all skipped, and the exception is
                        // only logged.
                        try {
                            BLogger.d("UAD_LOG", "noah onAdClosed cpm:" + pRewardedVideoAd.getPrice());
                            FeedDialogUtils.showAgainDialog(videoAd.getAdInteractionListener(), videoAd.getAdInfo());
                            AdCacheHelper.reportAdClose(videoAd.getAdInfo());
                            AdCacheHelper.reportShowDuration(videoAd.getAdInfo(), System.currentTimeMillis() - showTime);
                            // Starts the next video preload from the closed ad's info, so a closed
                            // ad leads to a fresh fetch.
                            SlotFetcher.preloadVideoAds(videoAd.getAdInfo());
                        } catch (Exception e) {
                            BLogger.e("UAD_LOG", "noah onAdClosed Exception:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onRewarded(RewardedVideoAd pRewardedVideoAd) {
                        // The reward is always reported as verified. The report below is sent even
                        // when no interaction listener is set.
                        BLogger.d("UAD_LOG", "noah onRewarded cpm:" + pRewardedVideoAd.getPrice());
                        if (videoAd.getAdInteractionListener() != null) {
                            // The second argument is 2 when AdCacheStore.highRewardEnabled is set and
                            // 1 otherwise.
                            videoAd.getAdInteractionListener().onRewardVerify(true, AdCacheStore.highRewardEnabled ? 2 : 1, 0, "");
                        }
                        AdCacheHelper.reportReward(videoAd.getAdInfo());
                    }
                });
    }

    /**
     * Requests one Noah splash ad. A success always goes to adListener.onLoad and never to
     * chain.onResult, even when isBuff is true. Errors go to the chain while it is unfinished, and
     * to the listener otherwise.
     */
    public static void loadSplashAd(final UnionAdSlot adSlot,
                                    UnionSplashAd.UnionSplashAdListener adListener,
                                    AdLoadChain adLoadChain, String parallelId, long timeout,
                                    boolean isBuff) {
        // The fallback to the next source happens only when a listener exists, init has not run,
        // and the chain is unfinished. Any other case here gives the listener 60001. With no
        // listener, neither the chain nor anyone else is told. The error report is sent whatever
        // isBuff is.
        if (adSlot == null || !initialized) {
            if (adListener != null) {
                if (!initialized && adLoadChain != null && !adLoadChain.isFinished()) {
                    adLoadChain.loadNext("noah");
                    BLogger.e("UAD_LOG", "noah请求开屏广告未初始化，进行补余", true);
                } else {
                    adListener.onError(60001, "noah请求开屏广告错误");
                }
            }
            AdCacheHelper.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "noah",
                    initialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "noah请求开屏广告错误：60001", true);
            return;
        }
        // Logged as a request start, unlike the reward path's reportAdRequest, and sent for
        // buffered and direct loads alike.
        AdCacheHelper.reportRequestStart(adSlot, "noah");
        BLogger.d("UAD_LOG", "noah请求开屏广告unitId:" + adSlot.getUnitId() + " timeout:" + timeout);
        // Captured by the listener below. onAdLoaded stores the AdInfo and the raw splash ad in
        // it, and sendWinNotification and sendLossNotification later reach the ad through
        // getNoahSplashAd.
        final SplashAdWrapper splashAd = new SplashAdWrapper("noah");
        SplashAd.getAd(AdUnionTool.getAdTool().getContext(), null, adSlot.getUnitId(),
                new SplashAd.AdListener() {
                    // Ensures the click-bidding report and the install listener are set up once
                    // per load, however many times the ad is clicked.
                    private boolean mIsClicked;

                    @Override
                    public void onAdError(AdError adError) {
                        BLogger.e("UAD_LOG", "noah开屏onAdError:" + adError.toString());
                        // Buffered loads send no error report. Direct loads report 60007 with the
                        // Noah code and message joined as "code:message".
                        if (isBuff) {
                            new StringBuilder().append(adError.getErrorCode()).append(":").append(adError.getErrorMessage());
                        } else {
                            AdCacheHelper.reportAdError(adSlot, "noah", 60007,
                                    adError.getErrorCode() + ":" + adError.getErrorMessage());
                        }
                        // Unlike the reward path, there is no handleError step. Any unfinished
                        // chain simply moves to the next source.
                        if (adLoadChain != null && !adLoadChain.isFinished()) {
                            adLoadChain.loadNext("noah");
                        } else {
                            if (adListener != null) {
                                adListener.onError(adError.getErrorCode(), "noah请求开屏广告失败:" + adError.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded(SplashAd pSplashAd) {
                        // A null ad is handled like an error: the next source is tried, or the
                        // listener gets -1. Only direct loads send the 60008 report.
                        if (pSplashAd == null) {
                            if (adLoadChain != null && !adLoadChain.isFinished()) {
                                adLoadChain.loadNext("noah");
                            } else {
                                if (adListener != null) {
                                    adListener.onError(-1, "noah请求开屏广告无返回数据");
                                }
                            }
                            if (isBuff) {
                                adSlot.getSlotId();
                            } else {
                                AdCacheHelper.reportAdError(adSlot.getSlotId(), "noah", 60008, "");
                            }
                            BLogger.e("UAD_LOG", "noah请求开屏广告无返回数据", true);
                            return;
                        }
                        // The tag is the parallelId passed in, which links this result to the
                        // parallel request that asked for it.
                        AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), pSplashAd);
                        adInfo.requestTag = parallelId;
                        try {
                            // The same pricing as the reward path: Noah's price in cents in mode
                            // "2", otherwise the slot's cpm. Any exception leaves the values as
                            // AdInfo.create gave them.
                            if ("2".equals(adSlot.getWf_switch())) {
                                adInfo.ecpm = (int) pSplashAd.getPrice();
                                adInfo.cpm = String.format("%.2f", (float) pSplashAd.getPrice() / 100f).replace(",", ".");
                            } else {
                                //并行本地投放
                                adInfo.cpm = adSlot.getCpm();
                            }
                        } catch (Exception e) {
                        }
                        adInfo.wfSort = adSlot.getWf_sort();
                        adInfo.wfSwitch = adSlot.getWf_switch();
                        adInfo.appInfo = adSlot.getAppInfo();
                        adInfo.webInfo = adSlot.getWebInfo();
                        adInfo.unitId = adSlot.getUnitId();
                        adInfo.validTime = adSlot.getValid_time();
                        // The load time is kept only until reportAdLoaded below, then reset to
                        // 0.
                        adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();


                        // Stored before the load report and the listener call, so that show and
                        // click callbacks that come later find the AdInfo.
                        splashAd.setAdInfo(adInfo);
                        splashAd.setNoahSplashAd(pSplashAd);

                        AdCacheHelper.reportAdLoaded(adInfo);
                        adInfo.fetchDuration = 0;

                        // Nothing is passed on when the listener is null, but the load has already
                        // been reported above.
                        if (adListener != null) {
                            adListener.onLoad(splashAd);
                        }
                        BLogger.d("UAD_LOG", "noah请求开屏广告成功cpm:" + adInfo.cpm + " wf:" + adInfo.wfSwitch);
                    }

                    @Override
                    public void onAdShown(SplashAd pSplashAd) {
                        BLogger.d("UAD_LOG", "noah开屏onAdShown：" + pSplashAd.getAdId());
                        // The show is reported before the interaction listener is told, and
                        // onAdShow receives null instead of a view.
                        AdCacheHelper.reportAdShow(splashAd.getAdInfo());
                        if (splashAd.getInteractionListener() != null) {
                            splashAd.getInteractionListener().onAdShow(null);
                        }
                    }

                    @Override
                    public void onAdClicked(SplashAd pSplashAd) {
                        BLogger.d("UAD_LOG", "noah开屏onAdClicked：" + pSplashAd.getAdId());
                        AdCacheHelper.reportAdClick(splashAd.getAdInfo());
                        if (splashAd.getInteractionListener() != null) {
                            splashAd.getInteractionListener().onAdClick(null);
                        }
                        // Only app-install ads get the click-bidding report and an install
                        // listener for their package name.
                        if (splashAd.getAdInfo() != null && splashAd.getAdInfo().isApp) {
                            if (!mIsClicked) {
                                AdCacheHelper.reportClickBidding(splashAd.getAdInfo());
                                GdtHelper.addInstallListener(splashAd.getAdInfo().packageName, splashAd.getAdInfo());
                                mIsClicked = true;
                            }
                        }
                    }

                    @Override
                    public void onAdSkip(SplashAd pSplashAd) {
                        BLogger.d("UAD_LOG", "noah开屏onAdSkip：" + pSplashAd.getOriginData());
                        // A skip is reported as a skip. The natural end in onAdTimeOver below is
                        // reported as a splash dismiss instead.
                        AdCacheHelper.reportAdSkip(splashAd.getAdInfo());
                        if (splashAd.getInteractionListener() != null) {
                            splashAd.getInteractionListener().onAdSkip();
                        }
                    }

                    @Override
                    public void onAdTimeOver(SplashAd pSplashAd) {
                        BLogger.d("UAD_LOG", "noah开屏onAdTimeOver：" + pSplashAd.getOriginData());
                        AdCacheHelper.reportSplashDismiss(splashAd.getAdInfo());
                        if (splashAd.getInteractionListener() != null) {
                            splashAd.getInteractionListener().onAdTimeOver();
                        }
                    }

                    // The remaining callbacks only write to the log, and the ISplashRewardListener
                    // passed to onAdReward is not called.
                    @Override
                    public void onSplashLpShow(boolean showToast) {
                        BLogger.d("UAD_LOG", "noah开屏onSplashLpShow：" + showToast);
                    }

                    @Override
                    public void onAdExtraStat(int type, String data, Map<String, String> reserve) {
                        BLogger.d("UAD_LOG", "noah开屏onAdExtraStat：" + type + " s:" + data);
                    }

                    @Override
                    public void onAdReward(final ISplashRewardListener iSplashRewardListener) {
                        BLogger.d("UAD_LOG", "noah开屏onAdReward...");
                    }

                    @Override
                    public void onInterceptClick(int interceptType, Map<String, String> reserve) {
                        BLogger.d("UAD_LOG", "noah开屏onInterceptClick：" + interceptType);
                    }
                });
    }


    /**
     * adSlot must not be null, because it is read before anything else, and there is no init
     * check. isBuff only decides which reports are sent and is passed to FeedAdWrapper. Results
     * always go to adListener as a list, and a chain is used only to move on after an error.
     */
    public static void loadFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener adListener
            , final AdLoadChain adLoadChain, final String parallelId, boolean isBuff) {
        AdCacheHelper.reportRequestStart(adSlot, "noah");
        NativeAd.getAd(AdUnionTool.getAdTool().getContext(), adSlot.getUnitId(), new NativeAd.AdListener() {
            // Set only by the single-ad onAdLoaded. The list overload builds local wrappers, so
            // after a list load the show, click and close callbacks find this null and skip the
            // wrapper steps.
            private FeedAdWrapper feedAdWrapper;
            // Limits the click-bidding report and the install listener to the first click on an
            // app ad.
            private boolean mIsClicked;

            @Override
            public void onAdShown(NativeAd nativeAd) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
                if (feedAdWrapper != null && feedAdWrapper.getInteractionListener() != null) {
                    feedAdWrapper.getInteractionListener().onAdShow(null);
                }
                // For feed ads the realtime fill is reported at show time, not at load time as in
                // the reward path, and only for direct loads.
                if (isBuff) {

                } else {
                    if (feedAdWrapper != null) {
                        AdCacheHelper.reportRealtimeFill(feedAdWrapper.getAdInfo());
                    }
                }
                if (feedAdWrapper != null) {
                    AdCacheHelper.reportAdShow(feedAdWrapper.getAdInfo());
                }
                // Runs on every show, even when no wrapper is set, and starts the next waterfall
                // preload for this slot.
                AdCacheStore.getInstance().preloadFeedWf(adSlot);
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                BLogger.d("UAD_FEED_LOG", "NOAH模板信息流广告点击");
                if (feedAdWrapper != null) {
                    AdCacheHelper.reportAdClick(feedAdWrapper.getAdInfo());
                    if (feedAdWrapper.getInteractionListener() != null) {
                        feedAdWrapper.getInteractionListener().onAdClick(null);
                    }
                    if (feedAdWrapper.getAdInfo() != null && feedAdWrapper.getAdInfo().isApp) {
                        if (!mIsClicked) {
                            AdCacheHelper.reportClickBidding(feedAdWrapper.getAdInfo());
                            GdtHelper.addInstallListener(feedAdWrapper.getAdInfo().packageName, feedAdWrapper.getAdInfo());
                            mIsClicked = true;
                        }
                    }
                }
            }

            @Override
            public void onAdError(AdError adError) {
                // A null adError is allowed. The listener then gets code 0 and an empty message,
                // and no report or log is written.
                if (adLoadChain != null && !adLoadChain.isFinished()) {
                    adLoadChain.loadNext("noah");
                } else {
                    if (adListener != null) {
                        adListener.onError(adError != null ? adError.getErrorCode() : 0, adError != null ? adError.getErrorMessage() : "");
                    }
                }
                if (adError != null) {
                    if (!isBuff) {
                        AdCacheHelper.reportAdError(adSlot, "noah", 60007, adError.getErrorCode() + ":" + adError.getErrorMessage());
                    }
                    BLogger.e("UAD_FEED_LOG", "请求NOAH信息流模版广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMessage());
                }

            }

            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                // Unlike the reward and splash paths, a null ad here is reported as 60008 whatever
                // isBuff is.
                if (nativeAd == null) {
                    if (adLoadChain != null && !adLoadChain.isFinished()) {
                        adLoadChain.loadNext("noah");
                    } else {
                        if (adListener != null) {
                            adListener.onError(-1, "请求NOAH信息流模版广告无返回数据");
                        }
                    }

                    AdCacheHelper.reportAdError(adSlot.getSlotId(), "noah", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求NOAH信息流模版广告无返回数据");
                    return;
                }
                // Besides the usual slot fields, the template and express view size are copied,
                // because feed wrappers need them to render.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), nativeAd);
                adInfo.requestTag = parallelId;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.template = adSlot.getTemplate();
                adInfo.expressViewWidth = adSlot.getExpressViewWidth();
                adInfo.expressViewHeight = adSlot.getExpressViewHeight();
                try {
                    // Mode "2" uses Noah's price in cents, so 850 gives ecpm 850 and cpm "8.50". A
                    // failure is logged, and the ad is still delivered.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = (int) nativeAd.getPrice();
                        adInfo.cpm = String.format("%.2f", (float) nativeAd.getPrice() / 100f).replace(",", ".");
                    } else {
                        //本地投放
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.d("UAD_FEED_LOG", "feedAd NOAH cpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.retryCount = adSlot.getRty_cn();
                // The wrapper is kept in the listener field so that later show, click and close
                // callbacks can reach its AdInfo and its listeners.
                feedAdWrapper = new FeedAdWrapper(nativeAd, adInfo, isBuff, adSlot);
                List<UnionFeedAd> ads = new ArrayList<>();
                ads.add(feedAdWrapper);
                AdCacheHelper.reportAdLoaded(adInfo);
                BLogger.d("UAD_FEED_LOG", "请求NOAH信息流模版广告成功 " + feedAdWrapper);
                // A single ad is still delivered as a one-element list, matching the list overload
                // below.
                if (adListener != null) {
                    adListener.onLoad(ads);
                }
            }

            @Override
            public void onAdLoaded(List<NativeAd> ads) {
                // A null or empty list is handled like a null ad: the chain moves on or the
                // listener gets -1, and 60008 is reported.
                if (ads == null || ads.size() == 0) {
                    if (adLoadChain != null && !adLoadChain.isFinished()) {
                        adLoadChain.loadNext("noah");
                    } else {
                        if (adListener != null) {
                            adListener.onError(-1, "请求NOAH信息流模版广告无返回数据");
                        }
                    }
                    AdCacheHelper.reportAdError(adSlot.getSlotId(), "noah", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求NOAH信息流模版广告无返回数据");
                } else {
                    List<UnionFeedAd> feedAds = new ArrayList<>();
                    // Each ad gets its own AdInfo, with its own price and cpm in mode "2".
                    for (int i = 0; i < ads.size(); i++) {
                        // Each ad gets its own AdInfo and wrapper, so in mode "2" two ads priced
                        // 500 and 620 give cpm "5.00" and "6.20".
                        AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), ads.get(i));
                        adInfo.requestTag = parallelId;
                        adInfo.appInfo = adSlot.getAppInfo();
                        adInfo.webInfo = adSlot.getWebInfo();
                        adInfo.template = adSlot.getTemplate();
                        adInfo.expressViewWidth = adSlot.getExpressViewWidth();
                        adInfo.expressViewHeight = adSlot.getExpressViewHeight();
                        try {
                            if ("2".equals(adSlot.getWf_switch())) {
                                adInfo.ecpm = (int) ads.get(i).getPrice();
                                adInfo.cpm = String.format("%.2f", (float) ads.get(i).getPrice() / 100f).replace(",", ".");
                            } else {
                                //本地投放
                                adInfo.cpm = adSlot.getCpm();
                            }
                        } catch (Exception e) {
                            BLogger.d("UAD_FEED_LOG", "feedAd tt cpm error:" + e.getMessage());
                        }
                        adInfo.wfSwitch = adSlot.getWf_switch();
                        adInfo.wfSort = adSlot.getWf_sort();
                        adInfo.validTime = adSlot.getValid_time();
                        adInfo.retryCount = adSlot.getRty_cn();
                        FeedAdWrapper feedAdWrapper = new FeedAdWrapper(ads.get(i), adInfo, isBuff, adSlot);
                        feedAds.add(feedAdWrapper);
                        AdCacheHelper.reportAdLoaded(adInfo);
                        BLogger.d("UAD_FEED_LOG", "请求NOAH信息流模版广告成功 " + feedAdWrapper);
                    }
                    // The listener is called once, after the loop, with every wrapper. Each ad's
                    // load report has already been sent inside the loop.
                    if (adListener != null) {
                        adListener.onLoad(feedAds);
                    }
                }

            }

            @Override
            public void onAdClosed(NativeAd nativeAd) {
                BLogger.d("UAD_FEED_LOG", "NOAH模板信息流广告onADClosed");
                // A close is passed on as a dislike choice, onSelected(1, "", true), and only when
                // a single-ad wrapper with a dislike callback exists.
                if (feedAdWrapper != null && feedAdWrapper.getDislikeCallback() != null) {
                    feedAdWrapper.getDislikeCallback().onSelected(1, "", true);
                }
            }

            // Download progress and other ad events are ignored.
            @Override
            public void onDownloadStatusChanged(NativeAd nativeAd, int i) {

            }

            @Override
            public void onAdEvent(NativeAd nativeAd, int i, Object o) {

            }
        });
    }

    /**
     * Tells the winning Noah ad that it won. The branch is picked by winAd's type: splash, feed or
     * reward video. A null or other winAd does nothing. Any exception is logged and reported as a
     * third_bidding_win error.
     */
    public static void sendWinNotification(long slotId, Object winAd, Object loseAd) {
        try {
            if (winAd instanceof UnionSplashAd) {
                if (winAd != null && ((UnionSplashAd) winAd).getAdInfo() != null) {

                    BLogger.d("UAD_BIDDING_LOG", "noahSplash sendWinNotification eCpm:" + ((UnionSplashAd) winAd).getAdInfo().ecpm, true);
                    String bottomAdn = "";
                    int bottomPrice = 0;
                    if (loseAd != null && loseAd instanceof UnionSplashAd && ((UnionSplashAd) loseAd).getAdInfo() != null) {

                        // This maps the loser's source to the name sent to Noah: "gdt" becomes
                        // "ylh", "ks" becomes "kuai", and "tt" stays. Any other source is sent as
                        // an empty name, and a missing loser sends the name "" with price 0.
                        if ("gdt".equals(((UnionSplashAd) loseAd).getAdInfo().source)) {
                            bottomAdn = "ylh";
                        } else if ("tt".equals(((UnionSplashAd) loseAd).getAdInfo().source)) {
                            bottomAdn = "tt";
                        } else if ("ks".equals(((UnionSplashAd) loseAd).getAdInfo().source)) {
                            bottomAdn = "kuai";
                        }
                        // The loser's ecpm int is sent unchanged as the price. A splash loser of
                        // any other type leaves the name "" and the price 0.
                        bottomPrice = ((UnionSplashAd) loseAd).getAdInfo().ecpm;
                    }

                    // Result "0" marks a win here. The loss path builds the same entry with result
                    // "1".
                    BiddingInfo info = BiddingInfo.newBuilder()
                            .setAdnName(bottomAdn)
                            .setPrice(bottomPrice)
                            .setBidType("RTB")
                            .setResult("0")
                            .build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder()
                            .add(info)
                            .build();
                    ((UnionSplashAd) winAd).getNoahSplashAd().sendNotification(true, ((UnionSplashAd) winAd).getAdInfo().ecpm, 0, biddingInfoList);
                    // Reported only after the notification call returned. A throw there leads to a
                    // bidding-error report instead.
                    AdCacheHelper.reportBiddingResult("noah", slotId, ((UnionSplashAd) winAd).getAdInfo(), loseAd, "third_bidding_win");
                    return;
                }

            } else if (winAd instanceof UnionFeedAd) {
                // The default is the slot's average cpm in cents, truncated: 3.456 becomes 345. A
                // loser with AdInfo replaces it.
                int price = (int) (AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100);
                // loseAd is cast without an instanceof check, so a loser that is not a feed ad
                // throws, and the catch reports a bidding error.
                if (loseAd != null && ((UnionFeedAd) loseAd).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "noah feed sendWinNotification ecpm=" + ((UnionFeedAd) loseAd).getAdInfo().ecpm, true);
                    // The feed win sends the loser's ecpm unchanged as the price, with no network
                    // name.
                    price = ((UnionFeedAd) loseAd).getAdInfo().ecpm;
                }
                ((UnionFeedAd) winAd).getNoahFeedAd().sendWinNotification(price);
                AdCacheHelper.reportBiddingResult("noah", slotId, ((UnionFeedAd) winAd).getAdInfo(), loseAd, "third_bidding_win");
            } else if (winAd instanceof UnionRewardVideoAd) {
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "noah sendWinNotification eCpm:" + ((UnionRewardVideoAd) winAd).getAdInfo().ecpm, true);

                    String bottomAdn = "";
                    double bottomPrice;
                    if (loseAd != null && loseAd instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) loseAd).getAdInfo() != null) {

                        // Looked up for the loser's own slot. It is used only when the loser's cpm
                        // is the string "1".
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) loseAd).getAdInfo().slotId);
                        //底价
                        String strPrice = "1".equals(((UnionRewardVideoAd) loseAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) loseAd).getAdInfo().cpm;
                        // A cpm of "1" is replaced by the lowest cpm. With a lowest cpm of 5 the
                        // price is 500.0, while cpm "7.25" gives 725.0. A cpm that does not parse
                        // throws, and the catch reports it.
                        bottomPrice = Double.parseDouble(strPrice) * 100;

                        // Built before the name mapping. A non-empty source in the data replaces
                        // the price computed above.
                        BiddingReportData data = BiddingHelper.buildWinReportData("noah", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) loseAd);
                        if ("gdt".equals(((UnionRewardVideoAd) loseAd).getAdInfo().source)) {
                            bottomAdn = "ylh";
                        } else if ("tt".equals(((UnionRewardVideoAd) loseAd).getAdInfo().source)) {
                            bottomAdn = "tt";
                        } else if ("ks".equals(((UnionRewardVideoAd) loseAd).getAdInfo().source)) {
                            bottomAdn = "kuai";
                        }

                        // Example: a report cpm of 7.5 gives a bottom price of 750.0 and writes
                        // "7.5" and the source into the loser's AdInfo.
                        if (!TextUtils.isEmpty(data.getSource())) {
                            bottomPrice = data.getReportCpm() * 100;
                            ((UnionRewardVideoAd) loseAd).getAdInfo().reportCpm = bottomPrice / 100 + "";
                            ((UnionRewardVideoAd) loseAd).getAdInfo().reportSource = data.getSource();
                        }

                    } else {
                        // Without a usable loser, the average cpm times 100 is sent with an empty
                        // network name.
                        bottomPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }
                    // The cast to int truncates, so 725.9 goes out as 725. The call below casts
                    // winAd to RewardVideoAdWrapper, so a winner of another reward class throws
                    // and is reported as a bidding error.
                    BiddingInfo info = BiddingInfo.newBuilder()
                            .setAdnName(bottomAdn)
                            .setPrice((int) bottomPrice)
                            .setBidType("RTB")
                            .setResult("0")
                            .build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder()
                            .add(info)
                            .build();
                    ((RewardVideoAdWrapper) winAd).rewardedVideoAd.sendNotification(true, ((UnionRewardVideoAd) winAd).getAdInfo().ecpm, 0, biddingInfoList);
                    AdCacheHelper.reportBiddingResult("noah", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), loseAd, "third_bidding_win");
                    return;
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "noah sendWinNotification Exception:" + e.getMessage());
            AdCacheHelper.reportBiddingError("noah", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Reports a Noah loss. winAd is the rival that won and supplies its network and price; loseAd is
     * the Noah wrapper that lost, and every notification here goes through its Noah object. The ad
     * types are checked with "or", so a mismatched pair throws ClassCastException. That exception
     * is caught and sent to reportBiddingError, and no notification is sent.
     */
    public static void sendLossNotification(long slotId, Object winAd, Object loseAd) {
        try {
            // Reward video is checked first, so any pair in which either side is a reward ad takes
            // this branch.
            if (winAd instanceof UnionRewardVideoAd || loseAd instanceof UnionRewardVideoAd) {
                BLogger.d("UAD_BIDDING_LOG", "noah 竞败");
                // With a winner that has AdInfo, the price and network name come from the winner.
                // A winner without AdInfo falls through and sends nothing.
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    //底价
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().slotId);
                    // The same "1" rule as the win path: cpm "1" with a lowest cpm of 3 gives
                    // 300.0, and cpm "9.99" gives 999.0 before truncation.
                    String strPrice = "1".equals(((UnionRewardVideoAd) winAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) winAd).getAdInfo().cpm;
                    double price = Double.parseDouble(strPrice) * 100;
                    // Truncated to whole cents. A non-empty source in the report data below
                    // replaces this value.
                    int reportPrice = (int) price;
                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification lowestCpm:" + lowestCpm + " reportPrice:" + reportPrice + " strPrice：" + price, true);
                    //格式化处理数据
                    BiddingReportData data = BiddingHelper.buildLossReportData("noah", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) loseAd);
                    String bottomAdn = "";
                    if (!TextUtils.isEmpty(data.getSource())) {
                        // The report cpm is sent in cents: 7.8 becomes 780, and is written back
                        // as "7.8" into loseAd's reportCpm.
                        reportPrice = (int) (data.getReportCpm() * 100);
                        ((UnionRewardVideoAd) loseAd).getAdInfo().reportCpm = reportPrice / 100.0 + "";
                        ((UnionRewardVideoAd) loseAd).getAdInfo().reportSource = data.getSource();
                    }

                    // The price logged here is the one that is sent, after any replacement from
                    // the report data.
                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification reportPrice:" + reportPrice);

                    // The network name comes from the winner's source, with the same mapping as
                    // the win path. Any other source is sent as "".
                    if ("gdt".equals(((UnionRewardVideoAd) winAd).getAdInfo().source)) {
                        bottomAdn = "ylh";
                    } else if ("tt".equals(((UnionRewardVideoAd) winAd).getAdInfo().source)) {
                        bottomAdn = "tt";
                    } else if ("ks".equals(((UnionRewardVideoAd) winAd).getAdInfo().source)) {
                        bottomAdn = "kuai";
                    }
                    // Result "1" marks a loss. The loser's notification call passes false, its own
                    // ecpm and a reason of 1.
                    BiddingInfo info = BiddingInfo.newBuilder()
                            .setAdnName(bottomAdn)
                            .setPrice(reportPrice)
                            .setBidType("RTB")
                            .setResult("1")
                            .build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder()
                            .add(info)
                            .build();

                    //调用竞败接口
                    ((RewardVideoAdWrapper) loseAd).rewardedVideoAd.sendNotification(false, ((UnionRewardVideoAd) loseAd).getAdInfo().ecpm, 1, biddingInfoList);

                    // Reports the winner's AdInfo together with the losing wrapper.
                    AdCacheHelper.reportBiddingResult("noah", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), (UnionRewardVideoAd) loseAd, "third_bidding_loss");
                    return;
                } else if (winAd == null && loseAd != null) {
                    // The average cpm is sent in cents: 12.5 becomes 1250.
                    int reportPrice = (int) (AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100);
                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification:" + reportPrice);

                    // With no winner, the network is sent as "other" and the price as the average
                    // cpm in cents.
                    BiddingInfo info = BiddingInfo.newBuilder()
                            .setAdnName("other")
                            .setPrice(reportPrice)
                            .setBidType("RTB")
                            .setResult("1")
                            .build();

                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder()
                            .add(info)
                            .build();

                    //调用竞败接口
                    ((RewardVideoAdWrapper) loseAd).rewardedVideoAd.sendNotification(false, ((UnionRewardVideoAd) loseAd).getAdInfo().ecpm, 1, biddingInfoList);

                    // A null winner is reported. The loser alone stands for this round.
                    AdCacheHelper.reportBiddingResult("noah", slotId, null, loseAd, "third_bidding_loss");
                }
            } else if (winAd instanceof UnionSplashAd || loseAd instanceof UnionSplashAd) {
                // Only a winner with AdInfo leads to a notification here. Unlike the reward and
                // feed branches, a splash loss with no winner sends nothing.
                BLogger.d("UAD_BIDDING_LOG", "noahSplash loss");
                // The splash winner's int price is sent as-is, with the same network-name mapping
                // as the win path.
                if (winAd != null && ((UnionSplashAd) winAd).getAdInfo() != null) {
                    String bottomAdn = "";
                    if ("gdt".equals(((UnionSplashAd) winAd).getAdInfo().source)) {
                        bottomAdn = "ylh";
                    } else if ("tt".equals(((UnionSplashAd) winAd).getAdInfo().source)) {
                        bottomAdn = "tt";
                    } else if ("ks".equals(((UnionSplashAd) winAd).getAdInfo().source)) {
                        bottomAdn = "kuai";
                    }
                    BiddingInfo info = BiddingInfo.newBuilder()
                            .setAdnName(bottomAdn)
                            .setPrice(((UnionSplashAd) winAd).getAdInfo().ecpm)
                            .setBidType("RTB")
                            .setResult("1")
                            .build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder()
                            .add(info)
                            .build();
                    //调用竞败接口
                    ((UnionSplashAd) loseAd).getNoahSplashAd().sendNotification(false, ((UnionSplashAd) loseAd).getAdInfo().ecpm, 1, biddingInfoList);
                    // Reported only after the splash notification returned.
                    AdCacheHelper.reportBiddingResult("noah", slotId, ((UnionSplashAd) winAd).getAdInfo(), loseAd, "third_bidding_loss");
                    return;
                }

            } else if (winAd instanceof UnionFeedAd || loseAd instanceof UnionFeedAd) {
                // The winner's cpm is parsed first, for the log, so a cpm that does not parse
                // throws before any notification and ends in the catch.
                if (winAd != null && ((UnionFeedAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "noah feed sendLossNotification ecpm=" + Double.parseDouble((((UnionFeedAd) winAd).getAdInfo().cpm)) * 100);

                    // The lowest cpm for the winner's slot replaces a cpm of "1".
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd) winAd).getAdInfo().slotId);
                    String strPrice = "1".equals(((UnionFeedAd) winAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionFeedAd) winAd).getAdInfo().cpm;
                    // Example: cpm "4.5" gives 450, and cpm "1" with a lowest cpm of 2 gives 200.
                    // The feed loss sends only the price and reason 1, without a network name.
                    int reportPrice = (int) (Double.parseDouble(strPrice) * 100);
                    ((UnionFeedAd) loseAd).getNoahFeedAd().sendLossNotification(reportPrice, 1);
                    AdCacheHelper.reportBiddingResult("noah", slotId, ((UnionFeedAd) winAd).getAdInfo(), loseAd, "third_bidding_loss");
                } else if (winAd == null && loseAd != null) {
                    // With no winning ad, the average cpm goes out in cents: 12.5 gives 1250.
                    double ecpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification avgCpm=" + ecpm, true);
                    ((UnionFeedAd) loseAd).getNoahFeedAd().sendLossNotification((int) (ecpm * 100), 1);
                    // A null winner is reported, as in the reward branch.
                    AdCacheHelper.reportBiddingResult("noah", slotId, null, loseAd, "third_bidding_loss");
                }
            }
        } catch (Exception ex) {
            // Every failure in this method ends here. A failure is reported as a
            // third_bidding_loss error, and no bidding result is reported for that loss.
            BLogger.e("UAD_BIDDING_LOG", "noah sendLossNotification Exception:" + ex.getMessage());
            AdCacheHelper.reportBiddingError("noah", slotId, "third_bidding_loss", ex.getLocalizedMessage());
        }
    }

}
