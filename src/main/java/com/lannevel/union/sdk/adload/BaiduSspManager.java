/*
 * Connects the Baidu mobile ads SDK to the union ad layer. It starts the SDK on a background
 * thread, then loads splash, reward video, full-screen, interstitial and feed ads, and wraps each
 * SDK object with an AdInfo built from the slot config. Each loader's callbacks send a failure
 * either to the AdLoadChain, which tries the next source, or to the caller's listener. A success
 * goes either to chain.onResult for buffered loads or to listener.onLoad, and show, click, close
 * and install events are reported through AdCacheHelper. sendWinNotification and
 * sendLossNotification report auction outcomes back to the SDK objects as parameter maps built by
 * buildBidParams. Static state is shared across calls: sdkInitialized gates several loaders, appId
 * and the dsp/ecpm pair feed the reward request, and installListenMap links app-ad clicks to later
 * install events.
 */
package com.lannevel.union.sdk.adload;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.AdLoadChain;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.AdLoadRequest;
import com.lannevel.union.sdk.banner2.ExpressInterstitialWrapper;
import com.lannevel.union.sdk.banner2.FeedAdWrapper;
import com.lannevel.union.sdk.banner2.RewardVideoAdWrapper;
import com.lannevel.union.sdk.banner2.SplashAdWrapper;
import com.lannevel.union.sdk.banner2.UnionFullScreenVideoAdImpl;
import com.lannevel.union.sdk.bidding.AdCacheManager;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.BiddingHelper;
import com.lannevel.union.sdk.bidding.SlotFetcher;
import com.lannevel.union.sdk.hz.ExposureTracker;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * All members are static, so every caller reads and writes the same init flag, bidding fields and
 * install map.
 */
public final class BaiduSspManager {
    /**
     * Set to true only in the init listener's success callback, not when config.init() returns.
     * Reward, full-screen and both express feed loaders fail fast while it is false. initSdk also
     * checks it before starting another init thread.
     */
    private static boolean sdkInitialized = false;
    /**
     * Assigned after config.init() returns without throwing, whether or not the success callback
     * fires later. loadRewardVideoAd passes it to ExtraParamsUtils.getExtraParams.
     */
    private static String appId = null;

    /**
     * Written only by setDsp, through reportBiddingResult, as a one-character network code.
     * loadRewardVideoAd attaches it to the request only when both it and ecpm are non-empty, so
     * the initial "" skips that step.
     */
    public static String dsp = "";
    /**
     * Holds the last reported bidding price in cents as an integer string, so a cpm of "3.5" is
     * stored as "350". It is read together with dsp when a reward request is built.
     */
    public static String ecpm = "";

    // ad info waiting for an install event, keyed by the value passed on click
    private static WeakHashMap<String, AdInfo> installListenMap;

    /**
     * Applies the SDK permission switches on every call with a non-empty appSid, even after the
     * SDK is initialized, and then starts at most one init thread per call. The result arrives
     * asynchronously through the init listener, so callers cannot rely on sdkInitialized right
     * after this returns.
     */
    public static void initSdk(final Context context, final String appSid, final boolean debug) {
        try {
            if (!TextUtils.isEmpty(appSid)) {
                // When isForbidPerm is true, the four device-related permissions below are turned
                // off. Storage permission is unaffected because it is set to true unconditionally.
                boolean isForbid = AdTool.getAdTool().getAdxManager().isForbidPerm();
                // Storage permission is enabled whatever isForbid says. Only the four calls after
                // it depend on the flag.
                MobadsPermissionSettings.setPermissionStorage(true);
                MobadsPermissionSettings.setPermissionReadDeviceID(isForbid ? false : true);
                MobadsPermissionSettings.setPermissionLocation(isForbid ? false : true);
                MobadsPermissionSettings.setPermissionAppList(isForbid ? false : true);
                MobadsPermissionSettings.setPermissionDeviceInfo(isForbid ? false : true);
                BLogger.i("UAD", "SSP isForbid:" + isForbid);
            }
        } catch (Exception e) {
        }
        // An empty appSid skips init entirely and leaves sdkInitialized false, so the gated
        // loaders keep reporting errors. Once init has succeeded, later calls only reapply
        // permissions.
        if (!sdkInitialized && !TextUtils.isEmpty(appSid)) {
            BLogger.i("UAD", "SSP initSdk:" + Thread.currentThread().getName());
            // The SDK config is built and initialized off the caller's thread, and the thread is
            // named so it can be found in logs. Failures are reported from inside run() and are
            // never thrown back to the caller.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The config carries the app name, the appsid, the debug flag and download
                        // dialog parameters, plus a listener that records the init outcome.
                        // build(context) needs the context captured from initSdk.
                        BDAdConfig config = new BDAdConfig.Builder()
                                .setAppName(GlobalConfig.getAppName(context))
                                .setAppsid(appSid)
                                .setDialogParams(new BDDialogParams.Builder().setDlDialogType(1).setDlDialogAnimStyle(0).build())
                                .setDebug(debug)
                                .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                                    @Override
                                    public void success() {
                                        // The only place the flag turns true. Loaders that check
                                        // it start working from here on, and init status 1 is
                                        // reported for the "ssp" source.
                                        sdkInitialized = true;
                                        AdCacheHelper.reportSdkInit("ssp", 1, "");
                                        BLogger.d("UAD_LOG", "百度SDK初始化成功", true);
                                    }

                                    @Override
                                    public void fail() {
                                        // A failed init reports status 0 and leaves sdkInitialized
                                        // false. A later initSdk call therefore starts a new init
                                        // thread.
                                        AdCacheHelper.reportSdkInit("ssp", 0, "");
                                        BLogger.d("UAD_LOG", "百度SDK初始化失败", true);
                                    }
                                })
                                .build(context);
                        config.init();
                        // appId is stored only when init() returns normally, but that happens
                        // before the success callback is known. A later failure callback still
                        // leaves appId set.
                        appId = appSid;

                        BLogger.i("UAD", "SSP endInit:" + Thread.currentThread().getName());

                    } catch (Exception e) {
                        // getMessage() can be null, so an empty string is reported instead.
                        AdCacheHelper.reportSdkInit("ssp", 0, e.getMessage() == null ? "" : e.getMessage());
                        BLogger.e("UAD_LOG", "百度SDK初始化失败", true);
                        e.printStackTrace();
                    }
                }
            }, "baiduInitThread");
            thread.start();
        }
    }

    /**
     * 加载baidu的开屏广告
     *
     * @param unionAdSlot 广告对象
     * @param listener    广告监听
     * @param timeout     开屏超时时间
     */
    public static void loadSplashAd(final UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener listener, AdLoadChain chain, final String adChannelTag, long timeout, final boolean isBuff) {
        // The load works on a clone of the slot. If unionAdSlot is null or clone() throws, slot
        // stays null and the error branch below runs.
        UnionAdSlot slot = null;
        try {
            slot = unionAdSlot.clone();
        } catch (Exception e) {
        }
        // This branch runs only when cloning failed, so the listener gets 60001 and no SDK request
        // is made.
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求百度开屏广告错误");
            }
            // Because this line runs only when slot is null, the ternary always yields 0 as the
            // reported slot id.
            AdCacheHelper.reportAdError(slot == null ? 0 : slot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_LOG", "请求百度开屏广告错误 60001", true);
            return;
        }

        try {
            // The request-start report is sent before any SDK object exists, so it is counted even
            // if building the request throws.
            AdCacheHelper.reportRequestStart(slot, "ssp");
            BLogger.d("UAD_LOG", "请求百度开屏广告 unitId=" + slot.getUnitId() + " timeout=" + timeout);
            // The wrapper is created before the SDK listener so that every callback can reach it.
            // It receives the SplashAd before load() and its AdInfo in onAdCacheSuccess. Callbacks
            // that come before onAdCacheSuccess pass a null AdInfo to the report methods.
            final UnionSplashAd unionSplashAdWrapper = new SplashAdWrapper("ssp");
            final UnionAdSlot finalSlot = slot;
            // showTime and reportClickB live on this listener instance, so each load keeps its own
            // show timestamp and click-bidding flag.
            SplashInteractionListener splashInteractionListenerRef = new SplashInteractionListener() {
                long showTime = 0;
                private boolean reportClickB;

                @Override
                public void onAdPresent() {
                    //广告展示成功
                    BLogger.d("UAD_LOG", "onAdPresent");
                    // The show time is stored here so that onAdExposed can report how long passed
                    // between presentation and exposure.
                    showTime = System.currentTimeMillis();
                    if (unionSplashAdWrapper.getInteractionListener() != null) {
                        unionSplashAdWrapper.getInteractionListener().onAdShow(null);
                    }

                    AdCacheHelper.reportAdShow(unionSplashAdWrapper.getAdInfo());

                }

                @Override
                public void onADLoaded() {
                    // Load success is not decided here, because this callback only logs. The
                    // AdInfo is built and onLoad is delivered in onAdCacheSuccess.
                    BLogger.d("UAD_LOG", "onADLoaded");
                }

                @Override
                public void onAdDismissed() {
                    BLogger.d("UAD_LOG", "onAdDismissed");
                    // A dismissed splash is reported as a dismiss and is passed to the interaction
                    // listener as onAdTimeOver.
                    AdCacheHelper.reportSplashDismiss(unionSplashAdWrapper.getAdInfo());
                    if (unionSplashAdWrapper.getInteractionListener() != null) {
                        unionSplashAdWrapper.getInteractionListener().onAdTimeOver();
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    //广告请求失败
                    if (!isBuff) {
                        // Buffered (isBuff) loads skip the error report, but the chain or listener
                        // below is still told.
                        AdCacheHelper.reportAdError(finalSlot, "ssp", 60007, s);
                    }
                    BLogger.e("UAD_LOG", "请求ssp开屏广告失败 " + s, true);
                    // With an unfinished chain, the next source is loaded and the caller's
                    // listener is not told of this failure. Otherwise the listener gets code 1
                    // with the SDK message.
                    if (chain != null && !chain.isFinished()) {
                        chain.loadNext("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(1, "请求ssp开屏广告失败 " + s);
                        }
                    }
                }

                @Override
                public void onAdClick() {
                    //用户点击节点
                    BLogger.d("UAD_LOG", "onAdClick");
                    // The interaction listener is notified before the click report. Both run on
                    // every click.
                    if (unionSplashAdWrapper.getInteractionListener() != null) {
                        unionSplashAdWrapper.getInteractionListener().onAdClick(null);
                    }
                    AdCacheHelper.reportAdClick(unionSplashAdWrapper.getAdInfo());
                    // For app ads, the click-bidding report and the install-listener registration
                    // happen only on the first click of this load, guarded by reportClickB. The
                    // install map is keyed by the ad's package name.
                    if (unionSplashAdWrapper.getAdInfo() != null && unionSplashAdWrapper.getAdInfo().isApp && !reportClickB) {
                        AdCacheHelper.reportClickBidding(unionSplashAdWrapper.getAdInfo());
                        addInstallListener(unionSplashAdWrapper.getAdInfo().packageName, unionSplashAdWrapper.getAdInfo());
                        reportClickB = true;
                    }
                }

                @Override
                public void onLpClosed() {
                    // Closing the landing page is handled like a skip: a skip is reported and the
                    // listener gets onAdSkip.
                    BLogger.d("UAD_LOG", "lp页面关闭");
                    AdCacheHelper.reportAdSkip(unionSplashAdWrapper.getAdInfo());
                    if (unionSplashAdWrapper.getInteractionListener() != null) {
                        unionSplashAdWrapper.getInteractionListener().onAdSkip();
                    }
                }

                @Override
                public void onAdExposed() {
                    // The reported duration is the time between onAdPresent and this exposure
                    // callback.
                    AdCacheHelper.reportShowDuration(unionSplashAdWrapper.getAdInfo(), System.currentTimeMillis() - showTime);
                }

                @Override
                public void onAdSkip() {
                    AdCacheHelper.reportAdSkip(unionSplashAdWrapper.getAdInfo());
                    if (unionSplashAdWrapper.getInteractionListener() != null) {
                        unionSplashAdWrapper.getInteractionListener().onAdSkip();
                    }
                }

                @Override
                public void onAdCacheFailed() {
                    BLogger.d("UAD_LOG", "onAdCacheFailed");
                }

                @Override
                public void onAdCacheSuccess() {
                    BLogger.d("UAD_LOG", "onAdCacheSuccess");
                    // onAdCacheSuccess is where the splash counts as loaded. The AdInfo is built
                    // from the SplashAd that the wrapper got before load().
                    AdInfo adInfo = AdInfo.create(finalSlot.getSlotId(), finalSlot.getUnitId(), unionSplashAdWrapper.getBdSplashAd());
                    adInfo.requestTag = adChannelTag;
                    try {
                        // Slots whose wf_switch is not "2" copy the configured cpm from the slot
                        // and leave ecpm as AdInfo.create set it.
                        if ("2".equals(finalSlot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(unionSplashAdWrapper.getBdSplashAd().getECPMLevel());
                            // Bidding slots (wf_switch "2") take their price from the SDK's ECPM
                            // level: "1234" gives ecpm 1234 and cpm "12.34". The replace turns
                            // a decimal comma, printed under some default locales, back into a
                            // point. A non-numeric level throws before ecpm is set, and the
                            // ignored catch leaves these fields as AdInfo.create made them.
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(unionSplashAdWrapper.getBdSplashAd().getECPMLevel()) / 100).replace(",", ".");
                            adInfo.ecpmLevel = unionSplashAdWrapper.getBdSplashAd().getECPMLevel();

                        } else {
                            adInfo.cpm = finalSlot.getCpm();
                        }
                    } catch (Exception ignored) {}

                    // The waterfall fields, app/web info, unit id and validity come from the
                    // cloned slot, not from the SDK response.
                    adInfo.wfSort = finalSlot.getWf_sort();
                    adInfo.wfSwitch = finalSlot.getWf_switch();
                    adInfo.appInfo = finalSlot.getAppInfo();
                    adInfo.webInfo = finalSlot.getWebInfo();
                    adInfo.unitId = finalSlot.getUnitId();
                    adInfo.validTime = finalSlot.getValid_time();
                    // fetchDuration is the time from the slot's start-fetch timestamp to now. For
                    // example, a start at 1000 ms and a callback at 1800 ms give 800 ms.
                    adInfo.fetchDuration = System.currentTimeMillis() - finalSlot.getStartFetchTime();
                    unionSplashAdWrapper.setAdInfo(adInfo);
                    AdCacheHelper.reportAdLoaded(adInfo);
                    // fetchDuration is sent only with the loaded report and is then zeroed, so
                    // later reports that reuse this AdInfo carry 0.
                    adInfo.fetchDuration = 0;
                    if (listener != null) {
                        // Splash success here always goes to listener.onLoad when a listener is
                        // given. This loader never calls chain.onResult.
                        listener.onLoad(unionSplashAdWrapper);
                    }
                    BLogger.d("UAD_LOG", "2".equals(adInfo.wfSwitch) ? "请求SSP bidding开屏广告成功 cpm=" + adInfo.cpm : "请求SSP开屏广告成功 cpm=" + adInfo.cpm);

                }
            };

            RequestParameters.Builder builder = new RequestParameters.Builder();
            // The splash timeout is passed to the SDK as a string extra. loadSplashAdWithConfig
            // does not set it.
            builder.addExtra("timeout", String.valueOf(timeout));
            builder.addExtra("displayDownloadInfo", "true");
            builder.addExtra("use_dialog_frame", "true");

            // The request size is the full screen in dp. The width comes directly in dp, and the
            // height is converted from pixels and then truncated to int.
            float width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int hPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float h = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), hPx);

            builder.setWidth((int) width);
            builder.setHeight((int) h);
            // The SplashAd is built against the current non-ad activity. The wrapper gets it
            // before load() so that callbacks can read it through getBdSplashAd.
            SplashAd bdSplashAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), builder.build(), splashInteractionListenerRef);
            unionSplashAdWrapper.setBdSplashAd(bdSplashAd);
            bdSplashAd.load();

        } catch (Exception e) {
            // An exception while building or starting the request falls back the same way as
            // onAdFailed. The listener's message includes the exception message, which may be
            // null.
            if (chain != null && !chain.isFinished()) {
                chain.loadNext("ssp");
            } else if (listener != null) {
                listener.onError(1, "请求ssp开屏广告失败 " + e.getMessage());
            }
        }
    }

    /**
     * 加载baidu开屏
     *
     * @param unionAdSlot 广告对象
     * @param loadRequest 广告配置请求
     */
    public static void loadSplashAdWithConfig(final UnionAdSlot unionAdSlot, final AdLoadRequest loadRequest) {
        // A null request returns silently, with no error report and no callback.
        if (loadRequest == null) {
            return;
        }
        // A null slot sends 60001 to the full-screen listener. No clone is made in this path, so
        // the caller's slot object is used directly.
        if (unionAdSlot == null) {
            if (loadRequest.fullScreenListener != null) {
                loadRequest.fullScreenListener.onError(60001, "请求百度开屏广告错误");
            }
            // This runs only when unionAdSlot is null, so the reported slot id is always 0.
            AdCacheHelper.reportAdError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_SPLASH_LOG", "请求百度开屏广告错误 60001", true);
            return;
        }
        try {
            // The slot id and unit id are prefixed to every log line of this load.
            final String logStr = unionAdSlot.getSlotId() + " unitId:" + unionAdSlot.getUnitId();
            AdCacheHelper.reportRequestStart(unionAdSlot, "ssp");
            BLogger.d("UAD_SPLASH_LOG", logStr + "请求百度开屏广告");
            // The splash is wrapped as a full-screen ad, so its callbacks are turned into
            // full-screen ones. fullScreenFlag "1" is set on its AdInfo.
            final UnionFullScreenVideoAdImpl fullScreenAd = new UnionFullScreenVideoAdImpl(null, "ssp");
            // As in loadSplashAd, the show timestamp and the once-per-load click-bidding flag live
            // on this listener instance.
            SplashInteractionListener splashInteractionListener = new SplashInteractionListener() {
                long showTime = 0;
                private boolean reportClickB;

                @Override
                public void onADLoaded() {
                    BLogger.d("UAD_SPLASH_LOG", logStr + "ssp onADLoaded");
                }

                @Override
                public void onAdCacheFailed() {
                    BLogger.d("UAD_SPLASH_LOG", logStr + " ssp onAdCacheFailed");
                }

                @Override
                public void onAdClick() {
                    BLogger.d("UAD_SPLASH_LOG", logStr + "ssp onAdClick");
                    // Clicks are passed to the full-screen listener as onAdVideoBarClick, and
                    // clicks on app ads register for install tracking once.
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdCacheHelper.reportAdClick(fullScreenAd.getAdInfo());
                    if (fullScreenAd.getAdInfo() != null && fullScreenAd.getAdInfo().isApp && !reportClickB) {
                        AdCacheHelper.reportClickBidding(fullScreenAd.getAdInfo());
                        addInstallListener(fullScreenAd.getAdInfo().packageName, fullScreenAd.getAdInfo());
                        reportClickB = true;
                    }
                }

                @Override
                public void onAdDismissed() {
                    BLogger.d("UAD_SPLASH_LOG", logStr + "ssp onAdDismissed");

                    // A dismissal reports both a splash dismiss and an ad close. The listener then
                    // gets onAdClose and onRewardVerify(true, 0, ""), so a splash shown as a
                    // full-screen ad always counts as rewarded.
                    AdCacheHelper.reportSplashDismiss(fullScreenAd.getAdInfo());
                    AdCacheHelper.reportAdClose(fullScreenAd.getAdInfo());
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onAdClose();
                        fullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    BLogger.d("UAD_SPLASH_LOG", logStr + "ssp onAdDismissed preLoadWfVideoAd");
                    // After the ad ends, video ads are preloaded for the next request. onAdSkip
                    // and onLpClosed do the same.
                    SlotFetcher.preloadVideoAds(fullScreenAd.getAdInfo());
                    // The render listener is told through onRenderFail with the name of the ending
                    // callback. The skip and landing-page-close paths also do this.
                    if (fullScreenAd.renderListener != null) {
                        fullScreenAd.renderListener.onRenderFail("ssp onAdDismissed");
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    BLogger.d("UAD_SPLASH_LOG", logStr + "ssp onAdFailed");

                    // Buffered loads skip the error report but still use the chain or the listener
                    // below.
                    if (!loadRequest.isBuff) {
                        AdCacheHelper.reportAdError(unionAdSlot, "ssp", 60007, s);
                    }
                    BLogger.e("UAD_SPLASH_LOG", logStr + "请求ssp开屏广告失败 " + s, true);

                    // An unfinished chain moves to the next source. Otherwise the full-screen
                    // listener gets code 1.
                    if (loadRequest.chain != null && !loadRequest.chain.isFinished()) {
                        loadRequest.chain.loadNext("ssp");
                    } else {
                        if (loadRequest.fullScreenListener != null) {
                            loadRequest.fullScreenListener.onError(1, "请求ssp开屏广告失败 " + s);
                        }
                    }
                }

                @Override
                public void onAdCacheSuccess() {
                    BLogger.d("UAD_SPLASH_LOG", logStr + "ssp onAdCacheSuccess");
                    // The AdInfo is built from fullScreenAd.sspSplashAd, which is assigned before
                    // load() is called.
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), fullScreenAd.sspSplashAd);
                    adInfo.requestTag = loadRequest.requestTag;
                    try {
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(fullScreenAd.sspSplashAd.getECPMLevel());
                            // Same price rule as the other splash path: level "1234" gives ecpm
                            // 1234 and cpm "12.34". A bad level leaves the fields as created.
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(fullScreenAd.sspSplashAd.getECPMLevel()) / 100).replace(",", ".");
                            adInfo.ecpmLevel = fullScreenAd.sspSplashAd.getECPMLevel();

                        } else {
                            // Non-bidding slots copy the configured cpm, and ecpm keeps its
                            // created value.
                            adInfo.cpm = unionAdSlot.getCpm();
                        }
                    } catch (Exception ignored) {}

                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.fullScreenFlag = "1";
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    adInfo.unitId = unionAdSlot.getUnitId();
                    adInfo.validTime = unionAdSlot.getValid_time();
                    // fetchDuration runs from the slot's start-fetch time to this callback. It is
                    // reported once below and then zeroed.
                    adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    fullScreenAd.setAdInfo(adInfo);
                    AdCacheHelper.reportAdLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    // The realtime-fill report is sent only for direct (non-buffered) loads.
                    if (!loadRequest.isBuff) {
                        AdCacheHelper.reportRealtimeFill(adInfo);
                    }
                    BLogger.d("UAD_SPLASH_LOG", logStr + ("2".equals(adInfo.wfSwitch) ? "请求SSP bidding开屏广告成功 cpm=" + adInfo.cpm : "请求SSP开屏广告成功 cpm=" + adInfo.cpm));
                    // Buffered loads with a chain hand the ad to chain.onResult. A direct load
                    // goes to the listener even when a chain is present.
                    if (loadRequest.chain != null && loadRequest.isBuff) {
                        loadRequest.chain.onResult(fullScreenAd);
                    } else {
                        if (loadRequest.fullScreenListener != null) {
                            loadRequest.fullScreenListener.onLoad(fullScreenAd);
                        }
                    }

                }

                @Override
                public void onAdPresent() {
                    BLogger.d("UAD_SPLASH_LOG", logStr + "ssp onAdPresent");
                    showTime = System.currentTimeMillis();
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        // Presentation records the show time and forwards onAdShow, then reports
                        // the show with the AdInfo set at cache success.
                        fullScreenAd.getAdInteractionListener().onAdShow();
                    }
                    AdCacheHelper.reportAdShow(fullScreenAd.getAdInfo());
                }

                @Override
                public void onAdSkip() {
                    BLogger.d("UAD_SPLASH_LOG", logStr + "ssp onAdSkip ");
                    AdCacheHelper.reportAdSkip(fullScreenAd.getAdInfo());
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        // A skip ends the ad like a dismissal. The listener gets onSkippedVideo
                        // and then a granted reward.
                        fullScreenAd.getAdInteractionListener().onSkippedVideo();
                        fullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    BLogger.d("UAD_SPLASH_LOG", logStr + "ssp onAdSkip preLoadWfVideoAd");
                    SlotFetcher.preloadVideoAds(fullScreenAd.getAdInfo());
                    if (fullScreenAd.renderListener != null) {
                        fullScreenAd.renderListener.onRenderFail("ssp onAdSkip");
                    }
                }

                @Override
                public void onAdExposed() {
                    BLogger.d("UAD_SPLASH_LOG", logStr + "ssp onAdExposed");
                    // The reported duration is the time between onAdPresent and exposure.
                    AdCacheHelper.reportShowDuration(fullScreenAd.getAdInfo(), System.currentTimeMillis() - showTime);
                }

                @Override
                public void onLpClosed() {
                    BLogger.d("UAD_SPLASH_LOG", logStr + "ssp lp页面关闭");
                    // Closing the landing page counts as closing the ad, with the same listener
                    // calls, preload and render-fail notice as a dismissal.
                    AdCacheHelper.reportAdClose(fullScreenAd.getAdInfo());
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onAdClose();
                        fullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    BLogger.d("UAD_SPLASH_LOG", logStr + "ssp onLpClosed preLoadWfVideoAd");
                    SlotFetcher.preloadVideoAds(fullScreenAd.getAdInfo());
                    if (fullScreenAd.renderListener != null) {
                        fullScreenAd.renderListener.onRenderFail("ssp onLpClosed");
                    }

                }
            };

            // The request size matches loadSplashAd, but no timeout extra is added here.
            RequestParameters.Builder builder = new RequestParameters.Builder();
            builder.addExtra("displayDownloadInfo", "true");
            builder.addExtra("use_dialog_frame", "true");
            float width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int hPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float h = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), hPx);
            builder.setWidth((int) width);
            builder.setHeight((int) h);

            // The SDK splash is stored on the full-screen wrapper before load(), so the callbacks
            // and the bidding methods can reach it as sspSplashAd.
            SplashAd bdSplashAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), builder.build(), splashInteractionListener);
            fullScreenAd.sspSplashAd = bdSplashAd;
            bdSplashAd.load();

        } catch (Exception e) {
            // Setup exceptions are logged and then follow the same chain-or-listener fallback as
            // onAdFailed, with code 1.
            BLogger.e("UAD_SPLASH_LOG", "ssp splash error:" + e.getMessage());
            if (loadRequest.chain != null && !loadRequest.chain.isFinished()) {
                loadRequest.chain.loadNext("ssp");
            } else if (loadRequest.fullScreenListener != null) {
                loadRequest.fullScreenListener.onError(1, "请求ssp开屏广告失败 " + e.getMessage());
            }
        }

    }

    /**
     * 加载baidu的激励视频广告
     *
     * @param slot        广告对象
     * @param loadRequest 广告配置请求
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdLoadRequest loadRequest) {
        // A null request returns silently.
        if (loadRequest == null) {
            return;
        }
        // Both a null slot and an uninitialized SDK give 60001 to the listener. The error is
        // reported even for buffered loads.
        if (slot == null || !sdkInitialized) {
            if (loadRequest.rewardListener != null) {
                loadRequest.rewardListener.onError(60001, "请求SSP激励视频广告错误");
            }
            AdCacheHelper.reportAdError(slot == null ? 0 : slot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_THIRD", "请求SSP激励视频广告错误 60001");
            return;
        }
        // Each reward request asks for exactly one ad.
        slot.setAdCount(1);
        // 一个广告位有缓存时 先不去请求新的缓存

        if (loadRequest.isBuff && AdCacheManager.hasCacheForUnit(slot.getUnitId())) {
            // When a buffered request finds this unit already cached, the chain is given 60007
            // first, and loadNext runs only if handleError returns false. Without a chain, the
            // method just returns.
            if (loadRequest.chain != null) {
                if (!loadRequest.chain.handleError(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                    loadRequest.chain.loadNext("ssp");
                }
            }
            return;
        }
        BLogger.d("UAD_LOG", "请求SSP激励视频广告 unitId=" + slot.getUnitId());
        try {
            // The request report includes isBuff, so buffered and direct requests are counted
            // apart.
            AdCacheHelper.reportAdRequest(slot, "ssp", loadRequest.isBuff);
            // The wrapper is created first so the SDK listener can reach it. The SDK ad is
            // attached right after construction, before load().
            final RewardVideoAdWrapper unionRewardVideoAd = new RewardVideoAdWrapper("ssp");
            RewardVideoAd rewardVideoAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {
                // showTime is set in onAdShow and read in onAdClose to report the show duration.
                long showTime = 0;

                @Override
                public void onAdShow() {
                    AdCacheHelper.reportAdShow(unionRewardVideoAd.getAdInfo());
                    showTime = System.currentTimeMillis();
                    if (unionRewardVideoAd.getAdInteractionListener() != null) {
                        unionRewardVideoAd.getAdInteractionListener().onAdShow();
                    }
                    if (unionRewardVideoAd.getAdInfo() != null) {
                        // Exposure is tracked by the ad's package name only when an AdInfo is
                        // present.
                        ExposureTracker.track(unionRewardVideoAd.getAdInfo().packageName);
                    }
                }

                @Override
                public void onAdClick() {
                    try {
                        if (unionRewardVideoAd.getAdInteractionListener() != null) {
                            unionRewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                        }
                        AdCacheHelper.reportAdClick(unionRewardVideoAd.getAdInfo());
                        // This path has no once-per-load guard, so every click on an app ad
                        // reports click bidding and registers the install again. A null AdInfo
                        // throws here, and the surrounding catch swallows it.
                        if (unionRewardVideoAd.getAdInfo().isApp) {
                            addInstallListener(unionRewardVideoAd.getAdInfo().packageName, unionRewardVideoAd.getAdInfo());
                            AdCacheHelper.reportClickBidding(unionRewardVideoAd.getAdInfo());

                        }

                    } catch (Exception e) {
                    }

                }

                @Override
                public void onRewardVerify(boolean b) {
                    if (unionRewardVideoAd.getAdInteractionListener() != null) {
                        // The reward level passed on is 2 when AdCacheStore.highRewardEnabled is
                        // set and 1 otherwise. The SDK's verify flag is passed through unchanged.
                        unionRewardVideoAd.getAdInteractionListener().onRewardVerify(b, AdCacheStore.highRewardEnabled ? 2 : 1, 0, "");
                    }

                    // The reward is reported even when the SDK passes false.
                    AdCacheHelper.reportReward(unionRewardVideoAd.getAdInfo());
                }

                @Override
                public void onAdFailed(String s) {
                    BLogger.d("UAD_THIRD", slot.getUnitId() + " 百度激励视频 onAdFailed s=" + s);
                    if (!loadRequest.isBuff) {
                        AdCacheHelper.reportAdError(slot, "ssp", 60007, s);
                    }
                    // With a chain, handleError gets the first chance and loadNext runs only if it
                    // returns false. Unlike the splash paths, the chain's finished state is not
                    // checked here.
                    if (loadRequest.chain != null) {
                        if (!loadRequest.chain.handleError(60007, s)) {
                            loadRequest.chain.loadNext("ssp");
                        }
                    } else {
                        if (loadRequest.rewardListener != null) {
                            loadRequest.rewardListener.onError(60007, s);
                        }
                    }
                }

                @Override
                public void onVideoDownloadSuccess() {
                    BLogger.d("UAD_THIRD", "百度激励视频 onVideoDownloadSuccess");
                }

                @Override
                public void onVideoDownloadFailed() {
                }

                @Override
                public void playCompletion() {
                    // Completion is reported before the listener's onVideoComplete.
                    AdCacheHelper.reportVideoComplete(unionRewardVideoAd.getAdInfo());
                    if (unionRewardVideoAd.getAdInteractionListener() != null) {
                        unionRewardVideoAd.getAdInteractionListener().onVideoComplete();
                    }
                }

                @Override
                public void onAdClose(float v) {
                    try {
                        // The close steps share one try block, so if one throws, the later steps
                        // (again dialog, preload) are skipped.
                        AdCacheHelper.reportAdClose(unionRewardVideoAd.getAdInfo());
                        AdCacheHelper.reportShowDuration(unionRewardVideoAd.getAdInfo(), System.currentTimeMillis() - showTime);
                        // The again dialog gets the interaction listener and the AdInfo. It runs
                        // before the next video preload starts.
                        FeedDialogUtils.showAgainDialog(unionRewardVideoAd.getAdInteractionListener(), unionRewardVideoAd.getAdInfo());
                        SlotFetcher.preloadVideoAds(unionRewardVideoAd.getAdInfo());

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdLoaded() {

                    BLogger.e("UAD_THIRD", "百度激励视频 onAdLoaded");
                    // The AdInfo is built from baiduRewardVideoAd, which is assigned before load()
                    // and so is set when this callback runs.
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), unionRewardVideoAd.baiduRewardVideoAd);
                    adInfo.requestTag = loadRequest.requestTag;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    try {
                        // Non-bidding slots copy the configured cpm. For bidding slots, a bad
                        // level leaves ecpm, ecpmLevel and cpm unset because the catch is empty.
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(unionRewardVideoAd.baiduRewardVideoAd.getECPMLevel());
                            adInfo.ecpmLevel = unionRewardVideoAd.baiduRewardVideoAd.getECPMLevel();
                            // Same level-to-cpm rule: "800" gives ecpm 800 and cpm "8.00".
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(unionRewardVideoAd.baiduRewardVideoAd.getECPMLevel()) / 100).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception ignored) {}

                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    // Request count, retry count and the force flag are copied here for reward ads
                    // only. The other loaders do not set them.
                    adInfo.reqCount = slot.getReq_count();
                    adInfo.retryCount = slot.getRty_cn();
                    adInfo.isForce = slot.isIs_force();
                    unionRewardVideoAd.setAdInfo(adInfo);
                    AdCacheHelper.reportAdLoaded(adInfo);
                    // fetchDuration is reported once with the loaded event and then reset to 0.
                    adInfo.fetchDuration = 0;
                    if (!loadRequest.isBuff) {
                        AdCacheHelper.reportRealtimeFill(adInfo);
                    }
                    BLogger.d("UAD_THIRD", "请求SSP激励视频广告成功", !loadRequest.isBuff);
                    // Buffered loads with a chain go to chain.onResult. Every other case goes to
                    // rewardListener.onLoad.
                    if (loadRequest.chain != null && loadRequest.isBuff) {
                        loadRequest.chain.onResult(unionRewardVideoAd);
                    } else {
                        if (loadRequest.rewardListener != null) {
                            loadRequest.rewardListener.onLoad(unionRewardVideoAd);
                        }
                    }

                }

                @Override
                public void onAdSkip(float v) {
                    // A skip is reported and passed to the listener as onSkippedVideo. No reward
                    // call is made here.
                    AdCacheHelper.reportAdSkip(unionRewardVideoAd.getAdInfo());
                    if (unionRewardVideoAd.getAdInteractionListener() != null) {
                        unionRewardVideoAd.getAdInteractionListener().onSkippedVideo();
                    }
                }
            }, false);
            unionRewardVideoAd.baiduRewardVideoAd = rewardVideoAd;
            // The SDK user id is the device id from GlobalConfig.
            rewardVideoAd.setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
            // The extra info is built from appId, stored by initSdk, and the slot.
            rewardVideoAd.setExtraInfo(ExtraParamsUtils.getExtraParams(appId, slot));

            // Before loading, the best cached reward ad for this slot, if any, updates the static
            // dsp and ecpm through reportBiddingResult. With no cached ad, the values from an
            // earlier call are kept.
            AdInfo reportAdInfo = AdCacheManager.getBestRewardAdInfo(slot.getSlotId());
            if (reportAdInfo != null) {
                reportBiddingResult(reportAdInfo);
            }
            // The OAID is always attached as a custom extension. The dsp and ecpm pair is added
            // only when both are set, for example dsp "3" and ecpm "350".
            RequestParameters.Builder builder = new RequestParameters.Builder().addCustExt("S", GlobalConfig.getOAID());
            if (!TextUtils.isEmpty(dsp) && !TextUtils.isEmpty(ecpm)) {
                builder.addCustExt("A", dsp).addCustExt("B", ecpm);
            }
            rewardVideoAd.setRequestParameters(builder.build());

            // load() is called only after listener, user id, extra info and request parameters are
            // in place.
            rewardVideoAd.load();

        } catch (Exception e) {
            // Exceptions while building the request go to the ad_error_ssp event, then to the chain
            // or the listener as a failed load does.
            long slotId = slot.getSlotId();
            String message = e.getMessage();
            // The ad_error_ssp event params start from buildEventParams(null) and add the slot id,
            // source and the exception message, which may be null.
            Map<String, String> params = AdCacheHelper.buildEventParams(null);
            params.put("slot_id", String.valueOf(slotId));
            params.put("source", "ssp");
            params.put("error_message", message);
            ReportHandler.onEvent("ad_error_ssp", params);
            // The fallback matches onAdFailed: handleError first, loadNext if it is not handled,
            // or the listener when there is no chain.
            if (loadRequest.chain != null) {
                if (!loadRequest.chain.handleError(60007, message)) {
                    loadRequest.chain.loadNext("ssp");
                }
            } else if (loadRequest.rewardListener != null) {
                loadRequest.rewardListener.onError(60007, message);
            }
        }

    }

    /**
     * loadRequest must be non-null, because it is dereferenced from the first branch on. A null
     * slot or an uninitialized SDK ends the call before any SDK request.
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot slot, final AdLoadRequest loadRequest) {
        // The listener always gets 60006. The report uses 60001 when the SDK is initialized, which
        // means the slot was null, and 60006 otherwise, and it is skipped for buffered loads.
        if (slot == null || !sdkInitialized) {
            if (loadRequest.fullScreenListener != null) {
                loadRequest.fullScreenListener.onError(60006, "请求ssp全屏插屏视频广告错误");
            }
            if (!loadRequest.isBuff) {
                AdCacheHelper.reportAdError(slot == null ? 0 : slot.getSlotId(), "ssp", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏插屏视频广告错误60006 isBuff:" + loadRequest.isBuff, true);
            return;
        }
        // Each full-screen request asks for exactly one ad.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "sspFull 请求ssp全屏插屏视频广告 unitId = " + slot.getUnitId() + " isBuff:" + loadRequest.isBuff);
        AdCacheHelper.reportAdRequest(slot, "ssp", loadRequest.isBuff);
        // The wrapper is made before the listener so callbacks can read its AdInfo and interaction
        // listener. It gets the SDK interstitial before load().
        UnionFullScreenVideoAdImpl fullScreenAd = new UnionFullScreenVideoAdImpl(null, "ssp");
        ExpressInterstitialListener listener = new ExpressInterstitialListener() {
            long showTime = 0;
            private boolean reportClickB;

            @Override
            public void onADLoaded() {
                BLogger.d("UAD_LOG", "sspFull onADLoaded 广告加载成功" + slot.getUnitId());
            }

            // onAdFailed and onNoAd are handled the same way: the error is reported as
            // "code:message", then the chain moves on or the listener gets the SDK's own code and
            // message.
            @Override
            public void onAdFailed(int i, String s) {
                try {
                    BLogger.d("UAD_LOG", "sspFull onAdFailed 广告加载失败:" + s + " unitId:" + slot.getUnitId());
                    if (!loadRequest.isBuff) {
                        AdCacheHelper.reportAdError(slot, "ssp", 60007, i + ":" + s);
                    }
                    if (loadRequest.chain != null && !loadRequest.chain.isFinished()) {
                        loadRequest.chain.loadNext("ssp");
                    } else {
                        if (loadRequest.fullScreenListener != null) {
                            loadRequest.fullScreenListener.onError(i, s);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onADExposureFailed() {
                BLogger.d("UAD_LOG", "sspFull onADExposureFailed" + slot.getUnitId());
            }


            @Override
            public void onNoAd(int i, String s) {
                try {
                    BLogger.d("UAD_LOG", "sspFull onNoAd:" + s + " unitId:" + slot.getUnitId());
                    if (!loadRequest.isBuff) {
                        AdCacheHelper.reportAdError(slot, "ssp", 60007, i + ":" + s);
                    }
                    if (loadRequest.chain != null && !loadRequest.chain.isFinished()) {
                        loadRequest.chain.loadNext("ssp");
                    } else {
                        if (loadRequest.fullScreenListener != null) {
                            loadRequest.fullScreenListener.onError(i, s);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onADExposed() {
                BLogger.d("UAD_LOG", "sspFull onADExposed" + slot.getUnitId());
                // The show time is recorded at exposure, and onAdClose measures the shown duration
                // from it.
                showTime = System.currentTimeMillis();
                if (fullScreenAd.getAdInteractionListener() != null) {
                    fullScreenAd.getAdInteractionListener().onAdShow();
                }
                AdCacheHelper.reportAdShow(fullScreenAd.getAdInfo());
                if (fullScreenAd.getAdInfo() != null) {
                    // Exposure is tracked by package name only when an AdInfo exists.
                    ExposureTracker.track(fullScreenAd.getAdInfo().packageName);
                }
            }

            @Override
            public void onAdCacheFailed() {
                BLogger.d("UAD_LOG", "sspFull onAdCacheFailed" + slot.getUnitId());
            }

            @Override
            public void onAdClose() {
                BLogger.d("UAD_LOG", "sspFull onAdClose" + slot.getUnitId());
                try {
                    // The shown duration is computed once and used for both the duration report
                    // and the reward check.
                    long duration = System.currentTimeMillis() - showTime;
                    AdCacheHelper.reportShowDuration(fullScreenAd.getAdInfo(), duration);
                    AdCacheHelper.reportAdClose(fullScreenAd.getAdInfo());
                    // Video completion is reported on every close, whatever the duration.
                    AdCacheHelper.reportVideoComplete(fullScreenAd.getAdInfo());
                    // The reward depends on how long the ad was shown. The check uses the bidding
                    // package's AdCacheChecker.
                    boolean isReward = com.lannevel.union.sdk.bidding.AdCacheChecker.checkRewardEligible(fullScreenAd.getAdInfo(), duration);

                    // The reward is reported only when the duration check passes.
                    if (isReward) {
                        AdCacheHelper.reportReward(fullScreenAd.getAdInfo());
                    }

                    // The listener gets onVideoComplete, then onRewardVerify with the computed
                    // flag, then onAdClose, in that order.
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onVideoComplete();
                        BLogger.d("UAD_LOG", "isReward=" + isReward);
                        fullScreenAd.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        fullScreenAd.getAdInteractionListener().onAdClose();
                    }
                    // Video ads are preloaded after the close. A throw earlier in the try skips
                    // this.
                    SlotFetcher.preloadVideoAds(fullScreenAd.getAdInfo());
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdCacheSuccess() {
                BLogger.d("UAD_LOG", "sspFull onAdCacheSuccess" + slot.getUnitId() + " 类型：" + slot.getScreenType());
                // The AdInfo is built from sspInterstitialAd, which is set before load().
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), fullScreenAd.sspInterstitialAd);
                adInfo.requestTag = loadRequest.requestTag;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                // Screen type, online status, template and express view size are copied from the
                // slot for use at show time.
                adInfo.screenType = slot.getScreenType();
                adInfo.adOnlineStatus = slot.getAd_online_staus();
                adInfo.template = slot.getTemplate();
                adInfo.expressViewWidth = slot.getExpressViewWidth();
                adInfo.expressViewHeight = slot.getExpressViewHeight();
                try {
                    // Bidding slots take the price from the SDK level, so "1500" gives ecpm 1500
                    // and cpm "15.00". Other slots copy the slot cpm.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(fullScreenAd.sspInterstitialAd.getECPMLevel());
                        adInfo.ecpmLevel = fullScreenAd.sspInterstitialAd.getECPMLevel();
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(fullScreenAd.sspInterstitialAd.getECPMLevel()) / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    // If the level can't be parsed, cpm falls back to the slot's configured value,
                    // unlike the splash and reward paths.
                    adInfo.cpm = slot.getCpm();
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                // The flag is set on every ad loaded here, as in loadSplashAdWithConfig.
                adInfo.fullScreenFlag = "1";
                fullScreenAd.setAdInfo(adInfo);
                AdCacheHelper.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                if (!loadRequest.isBuff) {
                    AdCacheHelper.reportRealtimeFill(adInfo);
                }
                BLogger.d("UAD_LOG", "sspFull请求SSP全屏插屏视频广告成功:" + loadRequest.isBuff + " unitId:" + slot.getUnitId() + " cpm:" + slot.getCpm() + " slot:" + slot.getSlotId() + " wf:" + slot.getWf_switch());
                // Buffered loads with a chain go to chain.onResult, and all others to
                // fullScreenListener.onLoad.
                if (loadRequest.chain != null && loadRequest.isBuff) {
                    loadRequest.chain.onResult(fullScreenAd);
                } else {
                    if (loadRequest.fullScreenListener != null) {
                        loadRequest.fullScreenListener.onLoad(fullScreenAd);
                    }
                }
            }

            @Override
            public void onLpClosed() {
                // Closing the landing page only logs here. Nothing is reported and the listener is
                // not called.
                BLogger.d("UAD_LOG", "sspFull onLpClosed" + slot.getUnitId());
            }

            @Override
            public void onAdClick() {
                try {
                    BLogger.d("UAD_LOG", "sspFull onAdClick" + slot.getUnitId());
                    if (fullScreenAd.getAdInteractionListener() != null) {
                        fullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    // Clicks on app ads report click bidding and register for install once per
                    // load, guarded by reportClickB.
                    AdCacheHelper.reportAdClick(fullScreenAd.getAdInfo());
                    if (fullScreenAd.getAdInfo() != null && fullScreenAd.getAdInfo().isApp && !reportClickB) {
                        AdCacheHelper.reportClickBidding(fullScreenAd.getAdInfo());
                        addInstallListener(fullScreenAd.getAdInfo().packageName, fullScreenAd.getAdInfo());
                        reportClickB = true;
                    }
                } catch (Exception e) {
                }
            }
        };
        // The interstitial is built against the current non-ad activity. Its listener and the
        // wrapper field are set before load() so the callbacks see both.
        ExpressInterstitialAd interstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId());
        interstitialAd.setLoadListener(listener);
        fullScreenAd.sspInterstitialAd = interstitialAd;
        interstitialAd.load();
    }

    /**
     * 加载信息流模板广告
     *
     * @param slot        广告对象
     * @param listener    信息流监听
     */
    public static void loadExpressFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, AdLoadChain chain, final String adChannelTag, final boolean isBuff) {
        // The listener always gets 60006. The report uses 60001 when the SDK is initialized and
        // 60006 otherwise, and it is skipped for buffered loads.
        if (slot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求ssp信息流广告错误");
            }
            if (!isBuff) {
                AdCacheHelper.reportAdError(slot == null ? 0 : slot.getSlotId(), "ssp", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏信息流广告错误60006 isBuff:" + isBuff, true);
            return;
        }
        AdCacheHelper.reportAdRequest(slot, "ssp", isBuff);
        BLogger.d("UAD_FEED_LOG", "请求ssp信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth=" + slot.getExpressViewWidth());
        // The native manager uses the app context from AdUnionTool rather than an activity.
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
        baiduNativeManager.loadExpressAd(new RequestParameters.Builder().build(), new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeFail(int i, String s, ExpressResponse expressResponse) {
                // Both failure callbacks move the chain or tell the listener first, and only then
                // report the error.
                try {
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败 msg" + i + " : " + s + " isBuff:" + isBuff, !isBuff);
                    if (chain != null && !chain.isFinished()) {
                        chain.loadNext("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(i, s);
                        }
                    }
                    if (!isBuff) {
                        AdCacheHelper.reportAdError(slot, "ssp", 60007, i + ":" + s);
                    }
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + i + " : " + s);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNoAd(int i, String s, ExpressResponse expressResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败 msg" + i + " : " + s + " isBuff:" + isBuff, !isBuff);
                    if (chain != null && !chain.isFinished()) {
                        chain.loadNext("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(i, s);
                        }
                    }
                    if (!isBuff) {
                        AdCacheHelper.reportAdError(slot, "ssp", 60007, i + ":" + s);
                    }
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + i + " : " + s);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                // An empty or null list is treated as a failure. Error 60008 is reported even for
                // buffered loads.
                if (list == null || list.size() == 0) {
                    if (chain != null && !chain.isFinished()) {
                        chain.loadNext("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求SSP信息流模版广告无返回数据");
                        }
                    }
                    AdCacheHelper.reportAdError(slot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告无返回数据");
                    return;
                }

                List<UnionFeedAd> unionFeedAdList = new ArrayList<>();

                // Each response gets its own AdInfo and wrapper. The loaded and realtime-fill
                // reports run for every response, even when no listener collects the wrappers.
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    adInfo.requestTag = adChannelTag;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            // Bidding slots take the price from each response's own level, so one
                            // response can report "9.00" and another "12.50".
                            adInfo.ecpm = Integer.parseInt(list.get(i).getECPMLevel());
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(list.get(i).getECPMLevel()) / 100).replace(",", ".");
                            adInfo.ecpmLevel = list.get(i).getECPMLevel();
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception ignored) {
                        BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + ignored.getMessage());
                    }
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.retryCount = slot.getRty_cn();
                    // The wrapper gets the response, its AdInfo, the buffered flag and the slot.
                    UnionFeedAd unionFeedAd = new FeedAdWrapper(list.get(i), adInfo, isBuff, slot);
                    if (listener != null) {
                        unionFeedAdList.add(unionFeedAd);
                    }

                    AdCacheHelper.reportAdLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    if (!isBuff) {
                        AdCacheHelper.reportRealtimeFill(adInfo);
                    }
                    BLogger.d("UAD_FEED_LOG", "请求SSP信息流模版广告成功:" + adInfo.cpm);
                }

                if (listener != null) {
                    // All wrappers go to the listener in one onLoad call. This loader never calls
                    // chain.onResult.
                    listener.onLoad(unionFeedAdList);
                }
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        });

    }


    /**
     * 信息流模板广告
     *
     * @param slot        广告配置对象
     * @param config      广告加载配置
     */
    public static void loadExpressFeedAdWithConfig(final UnionAdSlot slot, final AdLoadRequest config) {
        // A null config returns silently.
        if (config == null) {
            return;
        }
        // The listener always gets 60006. The report code depends on sdkInitialized, and the
        // report is skipped for buffered loads.
        if (slot == null || !sdkInitialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求ssp全屏信息流广告错误");
            }
            if (!config.isBuff) {
                AdCacheHelper.reportAdError(slot == null ? 0 : slot.getSlotId(), "ssp", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏信息流广告错误60006 isBuff:" + config.isBuff, true);
            return;
        }
        // The request is reported with the buffered flag before the native manager is created.
        AdCacheHelper.reportAdRequest(slot, "ssp", config.isBuff);
        BLogger.d("UAD_FEED_LOG", "请求ssp信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth=" + slot.getExpressViewWidth());
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
        baiduNativeManager.loadExpressAd(new RequestParameters.Builder().build(), new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeFail(int i, String s, ExpressResponse expressResponse) {

                try {
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败 msg" + i + " : " + s + " isBuff:" + config.isBuff, !config.isBuff);
                    if (!config.isBuff) {
                        AdCacheHelper.reportAdError(slot, "ssp", 60007, i + ":" + s);
                    }
                    // Here the chain gets handleError first, with the SDK's code and message, and
                    // loadNext runs only if that returns false. The chain's finished state is not
                    // checked.
                    if (config.chain != null) {
                        if (!config.chain.handleError(i, s)) {
                            config.chain.loadNext("ssp");
                        }
                    } else {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(i, s);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNoAd(int i, String s, ExpressResponse expressResponse) {

                try {
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + i + " : " + s);
                    if (!config.isBuff) {
                        AdCacheHelper.reportAdError(slot, "ssp", 60007, i + ":" + s);
                    }
                    // onNoAd follows the same handleError-then-loadNext path as onNativeFail.
                    if (config.chain != null) {
                        if (!config.chain.handleError(i, s)) {
                            config.chain.loadNext("ssp");
                        }
                    } else {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(i, s);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNativeLoad(List<ExpressResponse> list) {

                // An empty list is passed to the chain as code -1. Error 60008 is reported whether
                // or not the load is buffered.
                if (list == null || list.size() == 0) {
                    if (config.chain != null) {
                        if (!config.chain.handleError(-1, "请求SSP模板信息流广告无返回数据")) {
                            config.chain.loadNext("ssp");
                        }
                    } else {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(-1, "请求SSP模板信息流广告无返回数据");
                        }
                    }
                    AdCacheHelper.reportAdError(slot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求SSP模板信息流广告无返回数据");
                    return;
                }

                // Each response is wrapped as its own full-screen ad and delivered separately, so
                // a list of three responses makes three onLoad or onResult calls.
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    adInfo.requestTag = config.requestTag;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(list.get(i).getECPMLevel());
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(list.get(i).getECPMLevel()) / 100).replace(",", ".");
                            adInfo.ecpmLevel = list.get(i).getECPMLevel();
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception ignored) {
                        BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + ignored.getMessage());
                    }
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.retryCount = slot.getRty_cn();
                    // The wrapper is built from the express response and its finished AdInfo.
                    UnionFullScreenVideoAdImpl unionFullScreenVideoAd = new UnionFullScreenVideoAdImpl(list.get(i), adInfo);

                    AdCacheHelper.reportAdLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    if (!config.isBuff) {
                        AdCacheHelper.reportRealtimeFill(adInfo);
                    }
                    BLogger.d("UAD_FEED_LOG", "请求SSP信息流模版广告成功:" + adInfo.cpm);
                    // Buffered loads with a chain go to chain.onResult, and all others to
                    // fullScreenListener.onLoad.
                    if (config.chain != null && config.isBuff) {
                        config.chain.onResult(unionFullScreenVideoAd);
                    } else {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onLoad(unionFullScreenVideoAd);
                        }
                    }
                }
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        });

    }

    // ==================== 竞价上报 ====================

    private static LinkedHashMap<String, Object> buildBidParams(double priceCent, String adn, String wfSwitch) {
        // A LinkedHashMap keeps the keys in insertion order: ecpm, adn, ad_time, bid_t, and then
        // reason when buildBidParamsWithReason adds it.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // priceCent is truncated, not rounded, so 349.99 becomes 349. adn must be a numeric
        // string; toAdnCode always returns one, and anything else throws NumberFormatException to
        // the caller's catch. ad_time is in Unix seconds.
        params.put("ecpm", (int) priceCent);
        params.put("adn", Integer.valueOf(adn));
        params.put("ad_time", System.currentTimeMillis() / 1000L);
        // bid_t is 3 for wfSwitch "2", 2 for "1", and 4 for anything else, including null and
        // empty. For example, a runner-up with wfSwitch "1" gives bid_t 2.
        int wtType = 4;
        if (!TextUtils.isEmpty(wfSwitch)) {
            if ("2".equals(wfSwitch)) {
                wtType = 3;
            } else if ("1".equals(wfSwitch)) {
                wtType = 2;
            }
        }
        params.put("bid_t", wtType);
        return params;
    }

    /**
     * This is buildBidParams plus a reason. The wfSwitch argument is passed on unchanged, so it
     * sets bid_t. Callers pass 201 when there is no winning ad and 203 otherwise.
     */
    private static LinkedHashMap<String, Object> buildBidParamsWithReason(double priceCent, String adn, String wfSwitch, int code) {
        LinkedHashMap<String, Object> params = buildBidParams(priceCent, adn, wfSwitch);
        // The reason code is placed last, after bid_t.
        params.put("reason", code);
        return params;
    }

    /**
     * Maps a source name to its numeric network code: "tt" gives "1", "gdt" "2", "ks" "3", "ssp"
     * "9", and any other value, including null, "10".
     */
    private static String toAdnCode(String adn) {
        if ("tt".equals(adn)) {
            return "1";
        }
        if ("gdt".equals(adn)) {
            return "2";
        }
        if ("ks".equals(adn)) {
            return "3";
        }
        if ("ssp".equals(adn)) {
            return "9";
        }
        return "10";
    }

    /**
     * The SDK object inside watAd gets biddingSuccess, and downAd supplies the price, network code
     * and bid_t. Every exception, including a failed cast, is reported as a third_bidding_win
     * error and is not rethrown.
     */
    public static void sendWinNotification(long slotId, Object watAd, Object downAd) {
        try {
            // The reward branch checks only watAd's type, so downAd may be null or of another
            // type. watAd must be a RewardVideoAdWrapper for the cast below.
            if (watAd instanceof UnionRewardVideoAd) {
                if (watAd != null && ((UnionRewardVideoAd) watAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) watAd).getAdInfo().ecpm, true);
                    String winner = "10";
                    double rewardCpm;
                    String downPrice = "";
                    // With a reward runner-up, the price is its cpm in cents: "2.35" gives 235.0.
                    // A cpm of exactly "1" is replaced by the slot's lowest cpm, so a lowest of 3
                    // gives 300.0.
                    if (downAd != null && downAd instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) downAd).getAdInfo() != null) {
                        int lowest = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) downAd).getAdInfo().slotId);
                        rewardCpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) downAd).getAdInfo().cpm) ? String.valueOf(lowest) : ((UnionRewardVideoAd) downAd).getAdInfo().cpm) * 100;
                        // If BiddingHelper returns a source, its report cpm replaces the price:
                        // 4.1 gives 410.0. The runner-up's reportCpm and reportSource record that
                        // price and source.
                        BiddingReportData data = BiddingHelper.buildWinReportData("ssp", (UnionRewardVideoAd) watAd, (UnionRewardVideoAd) downAd);
                        if (!TextUtils.isEmpty(data.getSource())) {
                            rewardCpm = data.getReportCpm() * 100;
                            ((UnionRewardVideoAd) downAd).getAdInfo().reportCpm = rewardCpm / 100 + "";
                            ((UnionRewardVideoAd) downAd).getAdInfo().reportSource = data.getSource();
                        }
                        // The network code comes from the runner-up's source. Its wfSwitch is
                        // passed as downPrice, which buildBidParams turns into bid_t.
                        winner = toAdnCode(((UnionRewardVideoAd) downAd).getAdInfo().source);
                        downPrice = ((UnionRewardVideoAd) downAd).getAdInfo().wfSwitch;
                    } else {
                        // Without a reward runner-up, the slot's average cpm times 100 is used,
                        // with network "10" and bid_t 4.
                        rewardCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }
                    ((RewardVideoAdWrapper) watAd).baiduRewardVideoAd.biddingSuccess(buildBidParams(rewardCpm, winner, downPrice), new NoopBiddingListener());
                    // The win is reported with the runner-up object as given, which may be null.
                    AdCacheHelper.reportBiddingResult("ssp", slotId, ((UnionRewardVideoAd) watAd).getAdInfo(), downAd, "third_bidding_win");
                }
            } else if (watAd instanceof UnionSplashAd && downAd instanceof UnionSplashAd) {
                // Reached only when both ads are splash ads. The runner-up's ecpm goes to
                // biddingSuccess as it is, with no ×100, unlike the reward branch.
                if (watAd != null && ((UnionSplashAd) watAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP开屏  sendWinNotification setBidEcpm=" + ((UnionSplashAd) watAd).getAdInfo().ecpm, true);
                    String downPrice = "";
                    String winner = "10";
                    if (downAd != null && ((UnionSplashAd) downAd).getAdInfo() != null) {
                        downPrice = ((UnionSplashAd) downAd).getAdInfo().wfSwitch;
                        winner = toAdnCode(((UnionSplashAd) downAd).getAdInfo().source);
                    }
                    ((UnionSplashAd) watAd).getBdSplashAd().biddingSuccess(buildBidParams(((UnionSplashAd) downAd).getAdInfo().ecpm, winner, downPrice), new NoopBiddingListener());
                    AdCacheHelper.reportBiddingResult("ssp", slotId, ((UnionSplashAd) watAd).getAdInfo(), downAd, "third_bidding_win");
                }
            } else if (watAd instanceof UnionInteractionAd && downAd instanceof UnionInteractionAd) {
                // Reached only when both ads are interstitials. The runner-up's ecpm is passed
                // unscaled, as in the splash branch.
                if (watAd != null && ((UnionInteractionAd) watAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP插屏  sendWinNotification setBidEcpm=" + ((UnionInteractionAd) watAd).getAdInfo().ecpm, true);
                    String downPrice = "";
                    String winner = "10";
                    if (downAd != null && ((UnionInteractionAd) downAd).getAdInfo() != null) {
                        downPrice = ((UnionInteractionAd) downAd).getAdInfo().wfSwitch;
                        winner = toAdnCode(((UnionInteractionAd) downAd).getAdInfo().source);
                    }
                    ((UnionInteractionAd) watAd).getBdExpressInterstitialAd().biddingSuccess(buildBidParams(((UnionInteractionAd) downAd).getAdInfo().ecpm, winner, downPrice), new NoopBiddingListener());
                    AdCacheHelper.reportBiddingResult("ssp", slotId, ((UnionInteractionAd) watAd).getAdInfo(), downAd, "third_bidding_win");
                }
            } else if (watAd instanceof UnionFeedAd && downAd instanceof UnionFeedAd) {
                if (watAd != null && ((UnionFeedAd) watAd).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "ssp feed sendWinNotification setBidEcpm=" + ((UnionFeedAd) watAd).getAdInfo().ecpm, true);
                    String downPrice = "";
                    String winner = "10";
                    if (downAd != null && ((UnionFeedAd) downAd).getAdInfo() != null) {
                        downPrice = ((UnionFeedAd) downAd).getAdInfo().wfSwitch;
                        winner = toAdnCode(((UnionFeedAd) downAd).getAdInfo().source);
                    }
                    // The runner-up's integer ecpm is passed unscaled. The winner's plain feed ad
                    // is tried before its express feed ad, and if neither exists, only the report
                    // is sent.
                    int downCpm = ((UnionFeedAd) downAd).getAdInfo().ecpm;
                    if (((UnionFeedAd) watAd).getSspFeedAd() != null) {
                        ((UnionFeedAd) watAd).getSspFeedAd().biddingSuccess(buildBidParams(downCpm, winner, downPrice), new NoopBiddingListener());
                    } else if (((UnionFeedAd) watAd).getSspExpressFeedAd() != null) {
                        ((UnionFeedAd) watAd).getSspExpressFeedAd().biddingSuccess(buildBidParams(downCpm, winner, downPrice), new NoopBiddingListener());
                    }
                    AdCacheHelper.reportBiddingResult("ssp", slotId, ((UnionFeedAd) watAd).getAdInfo(), downAd, "third_bidding_win");
                }
            } else if (watAd instanceof UnionFullScreenVideoAd && downAd instanceof UnionFullScreenVideoAd) {
                if (watAd != null && ((UnionFullScreenVideoAd) watAd).getAdInfo() != null) {
                    BLogger.d("UAD_FULL_LOG", "ssp full sendWinNotification setBidEcpm=" + ((UnionFullScreenVideoAd) watAd).getAdInfo().ecpm, true);
                    String downPrice = "";
                    String winner = "10";
                    if (downAd != null && ((UnionFullScreenVideoAd) downAd).getAdInfo() != null) {
                        downPrice = ((UnionFullScreenVideoAd) downAd).getAdInfo().wfSwitch;
                        winner = toAdnCode(((UnionFullScreenVideoAd) downAd).getAdInfo().source);
                    }
                    int downCpm = ((UnionFullScreenVideoAd) downAd).getAdInfo().ecpm;
                    // The first non-null SDK object on the winner gets the notice, tried in this
                    // order: interstitial, then feed response, then splash.
                    if (((UnionFullScreenVideoAdImpl) watAd).sspInterstitialAd != null) {
                        ((UnionFullScreenVideoAdImpl) watAd).sspInterstitialAd.biddingSuccess(buildBidParams(downCpm, winner, downPrice), new NoopBiddingListener());
                    } else if (((UnionFullScreenVideoAdImpl) watAd).sspFeedResponse != null) {
                        ((UnionFullScreenVideoAdImpl) watAd).sspFeedResponse.biddingSuccess(buildBidParams(downCpm, winner, downPrice), new NoopBiddingListener());
                    } else if (((UnionFullScreenVideoAdImpl) watAd).sspSplashAd != null) {
                        ((UnionFullScreenVideoAdImpl) watAd).sspSplashAd.biddingSuccess(buildBidParams(downCpm, winner, downPrice), new NoopBiddingListener());
                    }
                    AdCacheHelper.reportBiddingResult("ssp", slotId, ((UnionFullScreenVideoAd) watAd).getAdInfo(), downAd, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            AdCacheHelper.reportBiddingError("ssp", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * The SDK object inside downAd gets biddingFail, and watAd supplies the winning price, network
     * and bid_t. Every exception is logged and reported as a third_bidding_loss error.
     */
    public static void sendLossNotification(long slotId, Object watAd, Object downAd) {
        try {
            // This branch is taken when either argument is a reward ad. With a non-null watAd,
            // both must be reward ads, and downAd must be a RewardVideoAdWrapper.
            if (watAd instanceof UnionRewardVideoAd || downAd instanceof UnionRewardVideoAd) {
                if (watAd != null && ((UnionRewardVideoAd) watAd).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) watAd).getAdInfo().slotId);
                    // The winner's price is in cents: cpm "4.2" gives 420.0. A cpm of exactly "1"
                    // is replaced by the lowest cpm for the slot; lowestCpm holds that lowest
                    // value.
                    double reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) watAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) watAd).getAdInfo().cpm) * 100;
                    // The winner's wfSwitch becomes bid_t for the loss notice.
                    String downPrice = ((UnionRewardVideoAd) watAd).getAdInfo().wfSwitch;
                    String winSource = ((UnionRewardVideoAd) watAd).getAdInfo().source;
                    BiddingReportData data = BiddingHelper.buildLossReportData("ssp", (UnionRewardVideoAd) watAd, (UnionRewardVideoAd) downAd);
                    if (!TextUtils.isEmpty(data.getSource())) {
                        reportPrice = data.getReportCpm() * 100;
                        ((UnionRewardVideoAd) downAd).getAdInfo().reportCpm = reportPrice / 100 + "";
                        ((UnionRewardVideoAd) downAd).getAdInfo().reportSource = data.getSource();
                        // With a BiddingHelper report, both the price and the winner network come
                        // from it. winSource takes the network from the report and becomes the
                        // report source.
                        winSource = data.getSource();
                    }
                    // The network code comes from winSource, so a BiddingHelper source replaces
                    // the winner's own.
                    String winner = toAdnCode(winSource);
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification reportPrice=" + reportPrice + " adn=" + winner, true);
                    ((RewardVideoAdWrapper) downAd).baiduRewardVideoAd.biddingFail(buildBidParamsWithReason(reportPrice, winner, downPrice, 203), new NoopBiddingListener());
                    AdCacheHelper.reportBiddingResult("ssp", slotId, ((UnionRewardVideoAd) watAd).getAdInfo(), downAd, "third_bidding_loss");
                } else if (watAd == null && downAd != null) {
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification avgCpm=" + reportPrice + " win_bidder=onLine", true);
                    ((RewardVideoAdWrapper) downAd).baiduRewardVideoAd.biddingFail(buildBidParamsWithReason(reportPrice, "10", "", 201), new NoopBiddingListener());
                    AdCacheHelper.reportBiddingResult("ssp", slotId, null, downAd, "third_bidding_loss");
                }
            } else {
                // The non-reward branches start from price 0, network "1" and an empty downPrice,
                // which gives bid_t 4.
                double reportPrice = 0;
                String winner = "1";
                String downPrice = "";
                if (watAd instanceof UnionSplashAd || downAd instanceof UnionSplashAd) {
                    // A splash loss starts from the slot's average cpm. A splash winner with an
                    // AdInfo replaces it with its cpm in cents, so "6.8" gives 680.0, and also
                    // sets the network and bid_t.
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    AdInfo watInfo = null;
                    if (watAd instanceof UnionSplashAd && watAd != null && ((UnionSplashAd) watAd).getAdInfo() != null) {
                        watInfo = ((UnionSplashAd) watAd).getAdInfo();
                        reportPrice = Double.parseDouble(watInfo.cpm) * 100;
                        downPrice = watInfo.wfSwitch;
                        winner = toAdnCode(watInfo.source);
                    }
                    BLogger.d("UAD_BIDDING_LOG", "SSP开屏 sendLossNotification reportPrice=" + reportPrice, true);
                    ((UnionSplashAd) downAd).getBdSplashAd().biddingFail(buildBidParamsWithReason(reportPrice, winner, downPrice, 203), new NoopBiddingListener());
                    AdCacheHelper.reportBiddingResult("ssp", slotId, watInfo, downAd, "third_bidding_loss");
                } else if (watAd instanceof UnionInteractionAd || downAd instanceof UnionInteractionAd) {
                    // watAd must be null or an interstitial for this cast. A null watAd or a
                    // missing AdInfo leaves the winner unknown.
                    AdInfo watInfo = watAd == null ? null : ((UnionInteractionAd) watAd).getAdInfo();
                    // The price is the winner's cpm times 100, so "2.5" gives 250.0; with no winner,
                    // the slot's average cpm times 100, as for splash ads.
                    reportPrice = watInfo == null ? AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100 : Double.parseDouble(watInfo.cpm) * 100;
                    BLogger.d("UAD_BIDDING_LOG", "SSP插屏 sendLossNotification reportPrice=" + reportPrice, true);
                    // The network and bid_t come from the winner when it has an AdInfo. Otherwise
                    // the defaults "1" and empty stay.
                    if (watAd instanceof UnionInteractionAd && watAd != null && ((UnionInteractionAd) watAd).getAdInfo() != null) {
                        downPrice = ((UnionInteractionAd) watAd).getAdInfo().wfSwitch;
                        winner = toAdnCode(((UnionInteractionAd) watAd).getAdInfo().source);
                    }
                    ((UnionInteractionAd) downAd).getBdExpressInterstitialAd().biddingFail(buildBidParamsWithReason(reportPrice, winner, downPrice, 203), new NoopBiddingListener());
                    AdCacheHelper.reportBiddingResult("ssp", slotId, watInfo, downAd, "third_bidding_loss");
                } else if (watAd instanceof UnionFeedAd || downAd instanceof UnionFeedAd) {
                    // The price is the winner's cpm times 100, or the slot's average cpm times 100
                    // with no winner, as for interstitials.
                    AdInfo watInfo = watAd == null ? null : ((UnionFeedAd) watAd).getAdInfo();
                    reportPrice = watInfo == null ? AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100 : Double.parseDouble(watInfo.cpm) * 100;
                    BLogger.d("UAD_FEED_LOG", "ssp信息流 sendLossNotification reportPrice=" + reportPrice, true);
                    // The winner's network and wfSwitch are used when present. Otherwise "1" and
                    // an empty string stay.
                    if (watAd != null && ((UnionFeedAd) watAd).getAdInfo() != null) {
                        downPrice = ((UnionFeedAd) watAd).getAdInfo().wfSwitch;
                        winner = toAdnCode(((UnionFeedAd) watAd).getAdInfo().source);
                    }
                    // The loss notice goes to the loser's plain feed ad if present, or else to its
                    // express feed ad.
                    if (((UnionFeedAd) downAd).getSspFeedAd() != null) {
                        ((UnionFeedAd) downAd).getSspFeedAd().biddingFail(buildBidParamsWithReason(reportPrice, winner, downPrice, 203), new NoopBiddingListener());
                    } else if (((UnionFeedAd) downAd).getSspExpressFeedAd() != null) {
                        ((UnionFeedAd) downAd).getSspExpressFeedAd().biddingFail(buildBidParamsWithReason(reportPrice, winner, downPrice, 203), new NoopBiddingListener());
                    }
                    AdCacheHelper.reportBiddingResult("ssp", slotId, watInfo, downAd, "third_bidding_loss");
                } else if (watAd instanceof UnionFullScreenVideoAd || downAd instanceof UnionFullScreenVideoAd) {
                    // The full-screen price starts at the highest reward cpm across all slots, in
                    // cents, and is raised to the winner's cpm when that is higher. A max of 3.0
                    // and a winner of "4.5" give 450.0, while a winner of "2" keeps 300.0.
                    winner = "10";
                    reportPrice = AdCacheManager.getMaxRewardCpmAllSlots() * 100;
                    AdInfo watInfo = null;
                    if (watAd != null && watAd instanceof UnionFullScreenVideoAd && ((UnionFullScreenVideoAd) watAd).getAdInfo() != null) {
                        watInfo = ((UnionFullScreenVideoAd) watAd).getAdInfo();
                        double winCpm = Double.parseDouble(watInfo.cpm) * 100;
                        if (reportPrice < winCpm) {
                            reportPrice = winCpm;
                        }
                        winner = toAdnCode(watInfo.source);
                        downPrice = watInfo.wfSwitch;
                    }
                    // If no cached price and no winner gave a positive value, the slot's average
                    // cpm times 100 is used.
                    if (reportPrice <= 0) {
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }
                    BLogger.d("UAD_FULL_LOG", "ssp full sendLossNotification reportPrice=" + reportPrice, true);
                    // As with wins, the first non-null SDK object on the loser gets the notice:
                    // interstitial, then feed response, then splash.
                    if (((UnionFullScreenVideoAdImpl) downAd).sspInterstitialAd != null) {
                        ((UnionFullScreenVideoAdImpl) downAd).sspInterstitialAd.biddingFail(buildBidParamsWithReason(reportPrice, winner, downPrice, 203), new NoopBiddingListener());
                    } else if (((UnionFullScreenVideoAdImpl) downAd).sspFeedResponse != null) {
                        ((UnionFullScreenVideoAdImpl) downAd).sspFeedResponse.biddingFail(buildBidParamsWithReason(reportPrice, winner, downPrice, 203), new NoopBiddingListener());
                    } else if (((UnionFullScreenVideoAdImpl) downAd).sspSplashAd != null) {
                        ((UnionFullScreenVideoAdImpl) downAd).sspSplashAd.biddingFail(buildBidParamsWithReason(reportPrice, winner, downPrice, 203), new NoopBiddingListener());
                    }
                    // With no winner, a new AdInfo carries only the price as cpm, so 450.0 becomes
                    // "4.5" for the result report.
                    if (watInfo == null) {
                        watInfo = new AdInfo();
                        watInfo.cpm = reportPrice / 100 + "";
                    }
                    AdCacheHelper.reportBiddingResult("ssp", slotId, watInfo, downAd, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdCacheHelper.reportBiddingError("ssp", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * bidInfo must be non-null, because the log line reads its fields after the two setters run.
     */
    public static void reportBiddingResult(AdInfo bidInfo) {
        setDsp(bidInfo);
        setEcpm(bidInfo);
        BLogger.d("UAD_LOG", "百度上报的dsp=" + dsp + " ecpm=" + ecpm + " unitId=" + bidInfo.unitId + " cpm=" + bidInfo.cpm);
    }

    /**
     * Network codes here differ from toAdnCode: "tt" gives "1", "ssp" "2", "gdt" "3", "ks" "4",
     * and anything else "5". A null AdInfo leaves dsp unchanged.
     */
    private static void setDsp(AdInfo adInfo) {
        if (adInfo != null) {
            if ("tt".equals(adInfo.source)) {
                dsp = "1";
            } else if ("ssp".equals(adInfo.source)) {
                dsp = "2";
            } else if ("gdt".equals(adInfo.source)) {
                dsp = "3";
            } else if ("ks".equals(adInfo.source)) {
                dsp = "4";
            } else {
                dsp = "5";
            }
        }
    }

    /**
     * The cpm is turned into whole cents by truncation, so "3.456" gives "345". A null or
     * unparseable cpm keeps the previous ecpm because the catch is empty.
     */
    private static void setEcpm(AdInfo adInfo) {
        try {
            ecpm = (int) (Double.parseDouble(adInfo.cpm) * 100) + "";
        } catch (Exception e) {

        }
    }

    /**
     * 记录点击过的广告，等待安装事件上报
     */
    public static void addInstallListener(String key, AdInfo adInfo) {
        // Keyed by the given key (the package name at the call sites). A repeat click with the same key
        // replaces the entry. An empty key or a null adInfo is ignored. Being a WeakHashMap, an
        // entry can vanish once no other strong reference to its key string remains, and then a
        // later install finds nothing.
        if (!TextUtils.isEmpty(key) && adInfo != null) {
            // The map is created lazily on the first registration. onAppInstalled returns false
            // until then.
            if (installListenMap == null) {
                installListenMap = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进SSP安装监听队列 " + key);
            installListenMap.put(key, adInfo);
        }
    }

    /**
     * 上报安装事件，队列中有对应广告时返回 true
     */
    public static boolean onAppInstalled(String key) {
        // The entry is removed on lookup, so each install is reported at most once. A second call
        // with the same key returns false.
        WeakHashMap<String, AdInfo> map = installListenMap;
        if (map != null && map.size() != 0) {
            AdInfo adInfo = installListenMap.remove(key);
            if (adInfo != null) {
                BLogger.d("UAD_LOG", "安装SSP广告事件上报 " + key);
                AdCacheHelper.reportInstall(adInfo);
                return true;
            }
        }
        return false;
    }


    /**
     * 插屏1.0广告
     */
    public static void loadInteractionAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, AdLoadChain chain, final String adChannelTag, final boolean isBuff) {
        // This loader does not check sdkInitialized. Only a null slot stops it, with 60001, and
        // the report is skipped for buffered loads.
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求SSP插屏1.0广告错误");
            }
            if (!isBuff) {
                // The ternary always yields 0 here, because this branch runs only when slot is
                // null.
                AdCacheHelper.reportAdError(slot == null ? 0 : slot.getSlotId(), "ssp", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求SSP插屏1.0广告错误 60001");
            return;
        }
        // This path reports a request start rather than reportAdRequest, so no buffered flag is
        // sent.
        AdCacheHelper.reportRequestStart(slot, "ssp");
        // The wrapper is created before the listener so callbacks can read it. It gets the SDK
        // interstitial before load().
        final UnionInteractionAd interactionAdWrapper = new ExpressInterstitialWrapper("ssp");
        ExpressInterstitialListener expressInterstitialListener = new ExpressInterstitialListener() {
            long showTime = 0;
            // The once-per-load guard for click bidding and install registration.
            private boolean readyReportClickBidding;

            @Override
            public void onADLoaded() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADLoaded", true);

            }

            @Override
            public void onAdCacheSuccess() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheSuccess", true);
                // The AdInfo is built from the wrapper's SDK interstitial, set before load().
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), interactionAdWrapper.getBdExpressInterstitialAd());
                adInfo.requestTag = adChannelTag;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.screenType = slot.getScreenType();
                adInfo.template = slot.getTemplate();
                adInfo.expressViewWidth = slot.getExpressViewWidth();
                adInfo.expressViewHeight = slot.getExpressViewHeight();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(interactionAdWrapper.getBdExpressInterstitialAd().getECPMLevel());
                        // Bidding slots use the SDK level, so "700" gives ecpm 700 and cpm "7.00".
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(interactionAdWrapper.getBdExpressInterstitialAd().getECPMLevel()) / 100).replace(",", ".");
                        adInfo.ecpmLevel = interactionAdWrapper.getBdExpressInterstitialAd().getECPMLevel();
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception ignored) {
                    // An unparseable level falls back to the slot's configured cpm.
                    adInfo.cpm = slot.getCpm();
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.retryCount = slot.getRty_cn();
                // fetchDuration is measured from the slot's start-fetch time, reported once, then
                // zeroed.
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                interactionAdWrapper.setAdInfo(adInfo);
                AdCacheHelper.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                if (!isBuff) {
                    AdCacheHelper.reportRealtimeFill(adInfo);
                }
                // The listener gets a one-element list. This loader never calls chain.onResult.
                if (listener != null) {
                    List<UnionInteractionAd> unionInteractionAds = new ArrayList<>();
                    unionInteractionAds.add(interactionAdWrapper);
                    listener.onLoad(unionInteractionAds);
                }
                BLogger.d("UAD_LOG", "请求百度插屏广告成功");
            }


            @Override
            public void onAdFailed(int i, String s) {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdFailed message=" + s, true);
                try {

                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onAdFailed " + i + " : " + s + " isBuff:" + isBuff + " unitId=" + slot.getUnitId());
                    if (!isBuff) {
                        AdCacheHelper.reportAdError(slot, "ssp", 60007, i + ":" + s);
                    }
                    // An unfinished chain moves on. Otherwise the listener gets the SDK's code and
                    // message.
                    if (chain != null && !chain.isFinished()) {
                        chain.loadNext("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(i, s);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onADExposed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposed", true);
                // The show time is recorded for the duration report in onAdClose.
                showTime = System.currentTimeMillis();
                if (interactionAdWrapper.getInteractionListener() != null) {
                    interactionAdWrapper.getInteractionListener().onAdShow(null);
                }
                AdCacheHelper.reportAdShow(interactionAdWrapper.getAdInfo());
            }

            @Override
            public void onADExposureFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposureFailed", true);
            }

            @Override
            public void onAdCacheFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheFailed", true);
                // A cache failure reaches the interaction listener as a render failure with null,
                // an empty message and code 0.
                if (interactionAdWrapper.getInteractionListener() != null) {
                    interactionAdWrapper.getInteractionListener().onRenderFail(null, "", 0);
                }
            }

            @Override
            public void onLpClosed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onLpClosed", true);
            }

            @Override
            public void onAdClick() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClick", true);
                if (interactionAdWrapper.getInteractionListener() != null) {
                    interactionAdWrapper.getInteractionListener().onAdClick(null);
                }
                AdCacheHelper.reportAdClick(interactionAdWrapper.getAdInfo());
                // Click bidding and install registration run only on the first click of an app ad
                // for this load.
                if (interactionAdWrapper.getAdInfo() != null && interactionAdWrapper.getAdInfo().isApp && !readyReportClickBidding) {
                    AdCacheHelper.reportClickBidding(interactionAdWrapper.getAdInfo());
                    addInstallListener(interactionAdWrapper.getAdInfo().packageName, interactionAdWrapper.getAdInfo());
                    readyReportClickBidding = true;
                }
            }

            @Override
            public void onAdClose() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClose", true);
                try {
                    // The listener hears of the close before the reports. The next waterfall
                    // interstitial is then preloaded for this slot.
                    if (interactionAdWrapper.getInteractionListener() != null) {
                        interactionAdWrapper.getInteractionListener().onAdClose();
                    }
                    AdCacheHelper.reportShowDuration(interactionAdWrapper.getAdInfo(), System.currentTimeMillis() - showTime);
                    AdCacheHelper.reportAdClose(interactionAdWrapper.getAdInfo());
                    AdCacheStore.getInstance().preloadInteractionAdWf(slot);

                } catch (Exception e) {
                }
            }

            @Override
            public void onNoAd(int i, String s) {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onNoAd message=" + s, true);
                try {
                    // onNoAd follows the same report-then-fallback order as onAdFailed.
                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onNoAd " + i + " : " + s + " isBuff:" + isBuff + " unitId=" + slot.getUnitId());
                    if (!isBuff) {
                        AdCacheHelper.reportAdError(slot, "ssp", 60007, i + ":" + s);
                    }

                    if (chain != null && !chain.isFinished()) {
                        chain.loadNext("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(i, s);
                        }
                    }
                } catch (Exception e) {
                }
            }
        };

        // The interstitial is built on the current non-ad activity. Its listener and the wrapper
        // field are set before load().
        ExpressInterstitialAd interstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId());
        interstitialAd.setLoadListener(expressInterstitialListener);
        interactionAdWrapper.setBdExpressInterstitialAd(interstitialAd);
        interstitialAd.load();
    }

    /**
     * A null ad is reported as a show failure. An ad that is not ready is neither shown nor
     * reported.
     */
    public static void showExpressInterstitialAd(final ExpressInterstitialAd unifiedInterstitialAD, final AdInfo adInfo, Activity activity) {
        if (unifiedInterstitialAD != null) {
            if (unifiedInterstitialAD.isReady()) {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
                unifiedInterstitialAD.show(activity);
            }
        } else {
            AdCacheHelper.reportShowFail(adInfo, "ssp");
        }
    }

    /**
     * 展示激励视频
     *
     * @param rewardVideoAd 激励视频对象
     */
    public static void showRewardVideoAd(final RewardVideoAd rewardVideoAd, final AdInfo adInfo) {
        // The skip dialog is turned off before showing. A null ad is reported as a show failure.
        if (rewardVideoAd != null) {
            rewardVideoAd.setShowDialogOnSkip(false);
            rewardVideoAd.show();
        } else {
            AdCacheHelper.reportShowFail(adInfo, "ssp");
        }
    }

    /**
     * This loader does not check sdkInitialized. A null slot gives 60001, reported even for
     * buffered loads.
     */
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, AdLoadChain chain, final String adChannelTag, final boolean isBuff) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求SSP信息流广告错误");
            }
            AdCacheHelper.reportAdError(slot == null ? 0 : slot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_LOG", "请求SSP信息流广告错误 60001");
            return;
        }
        // A request start is reported, as in loadInteractionAd, without the buffered flag.
        AdCacheHelper.reportRequestStart(slot, "ssp");

        // This uses the native feed request (loadFeedAd) rather than the express one, so responses
        // are NativeResponse objects.
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
        baiduNativeManager.loadFeedAd(new RequestParameters.Builder().build(), new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeFail(int i, String s, NativeResponse nativeResponse) {
                // The chain or the listener hears of the failure first. The error report comes
                // after and is skipped for buffered loads.
                if (chain != null && !chain.isFinished()) {
                    chain.loadNext("ssp");
                } else {
                    if (listener != null) {
                        listener.onError(i, s);
                    }
                }
                if (!isBuff) {
                    AdCacheHelper.reportAdError(slot, "ssp", 60007, i + ":" + s);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + i + " : " + s);
            }

            @Override
            public void onNoAd(int i, String s, NativeResponse nativeResponse) {
                if (chain != null && !chain.isFinished()) {
                    chain.loadNext("ssp");
                } else {
                    if (listener != null) {
                        listener.onError(i, s);
                    }
                }
                if (!isBuff) {
                    AdCacheHelper.reportAdError(slot, "ssp", 60007, i + ":" + s);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + i + " : " + s);
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // An empty or null list falls back like a failure. Error 60008 is reported
                // regardless of isBuff.
                if (list == null || list.size() == 0) {
                    if (chain != null && !chain.isFinished()) {
                        chain.loadNext("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求SSP信息流模版广告无返回数据");
                        }
                    }
                    AdCacheHelper.reportAdError(slot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_LOG", "请求SSP信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> unionFeedAdList = new ArrayList<>();
                // Unlike the express feed path, ads loaded here are never cached and fetchDuration is
                // not reset.
                for (int i = 0; i < list.size(); i++) {
                    // Each native response gets its own AdInfo with the slot's template, size and
                    // waterfall fields.
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    adInfo.requestTag = adChannelTag;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    try {

                        if ("2".equals(slot.getWf_switch())) {
                            // Bidding slots take the price from each response's level, so "450"
                            // gives ecpm 450 and cpm "4.50". A parse failure is only logged.
                            adInfo.ecpm = Integer.parseInt(list.get(i).getECPMLevel());
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(list.get(i).getECPMLevel()) / 100).replace(",", ".");
                            adInfo.ecpmLevel = list.get(i).getECPMLevel();
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception ignored) {
                        BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + ignored.getMessage());
                    }
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.retryCount = slot.getRty_cn();
                    // Wrappers are collected only when a listener exists, but the loaded report
                    // runs for every response.
                    UnionFeedAd unionFeedAd = new FeedAdWrapper(list.get(i), adInfo, isBuff, slot);
                    if (listener != null) {
                        unionFeedAdList.add(unionFeedAd);
                    }

                    AdCacheHelper.reportAdLoaded(adInfo);

                    BLogger.d("UAD_LOG", "请求SSP信息流模版广告成功 " + unionFeedAd.toString());
                }

                // All wrappers go to the listener in one onLoad call. The chain is not given the
                // ads.
                if (listener != null) {
                    listener.onLoad(unionFeedAdList);
                }
            }

            @Override
            public void onLpClosed() {
                // lp 页面关闭
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }


        });
    }

    // bidding result callback; the result is not used
    private static final class NoopBiddingListener implements BiddingListener {
        /**
         * The SDK bidding result is ignored. The instances exist only because biddingSuccess and
         * biddingFail take a listener.
         */
        @Override
        public void onBiddingResult(boolean result, String msg, HashMap<String, Object> extras) {
        }
    }

}
