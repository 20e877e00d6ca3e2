/*
 * Adapts GDT SDK ad formats to the union SDK wrappers and sends GDT bidding win and loss notices.
 * Most loaders report the request, build the SDK object with an anonymous listener, store it on a
 * wrapper, then start the load. The listener fills an AdInfo from the slot and the SDK price,
 * reports it, and hands the wrapper to the caller's listener or the AdLoadChain. A failed load
 * either moves the chain on with loadNext("gdt") or, when the chain is absent or ended, passes the
 * error to the caller's listener. Static state spans calls: lastShowTime, appId, sdkStarted and
 * installListeners.
 */
package com.lannevel.union.sdk.adload;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.AdConstant;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.hz.ExposureTracker;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.AdLoadRequest;
import com.lannevel.union.sdk.banner2.BannerAdWrapper;
import com.lannevel.union.sdk.banner2.DrawVideoAdImpl;
import com.lannevel.union.sdk.banner2.ExpressInterstitialWrapper;
import com.lannevel.union.sdk.banner2.FeedAdWrapper;
import com.lannevel.union.sdk.banner2.FullScreenVideoCallback;
import com.lannevel.union.sdk.banner2.RewardVideoAdWrapper;
import com.lannevel.union.sdk.banner2.SplashAdWrapper;
import com.lannevel.union.sdk.banner2.UnionFullScreenVideoAdImpl;
import com.lannevel.union.sdk.adapter.AdLoadChain;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.AdCacheManager;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdErrorReporter;
import com.lannevel.union.sdk.bidding.BiddingHelper;
import com.lannevel.union.sdk.bidding.SlotFetcher;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.ViewUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class GdtHelper {
    /**
     * Bound to the main looper. showInterstitialAdWhenValid posts its delayed show through this
     * handler, so that retry runs on the main thread whichever thread made the original call.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    // Clicked ads waiting for their app install to be reported, keyed by package name
    private static WeakHashMap<String, AdInfo> installListeners;
    /**
     * Epoch millis of the latest open. It is written by the interstitial onADOpened, the reward
     * onADShow and the full-screen interstitial onADOpened callbacks. Their close callbacks
     * subtract it from the current time to get the show duration. It is one value for all of them,
     * so each duration runs from whichever of those callbacks fired last.
     */
    private static long lastShowTime = 0;
    /**
     * Written only in the start-success callback of initSdk. The next initSdk call compares its id
     * against this one to decide whether to initialize again. loadRewardVideoAd passes it into the
     * server-side verification custom data.
     */
    private static String appId;
    /**
     * Becomes true only when GDTAdSdk.start reports success, and nothing here resets it. While it
     * is false, any non-empty app id passed to initSdk starts initialization.
     */
    private static boolean sdkStarted;
    /**
     * Holds the NativeUnifiedAD from the latest loadInfoFlowAd or loadDrawVideoAd call. Each of
     * those calls replaces the reference left by the previous one, whichever of the two made it.
     */
    private static NativeUnifiedAD nativeUnifiedAd;

    /**
     * Fetches a splash ad without showing it. On success the listener receives a SplashAdWrapper,
     * whose SplashAD is shown later through showSplashAd. timeout is handed to the SDK after an
     * int cast. preload only decides whether a load failure reaches reportAdError.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdLoadChain chain, final String tag, final long timeout, final boolean preload) {
        // The listener below reads only slot2, the object that slot.clone() returned. An exception
        // from clone is swallowed and leaves slot2 null, so the call ends with error 60001 before
        // any request is made.
        UnionAdSlot clonedSlot = null;
        try {
            clonedSlot = slot.clone();
        } catch (Exception e) {
        }
        final UnionAdSlot slot2 = clonedSlot;
        if (slot2 == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT开屏广告错误");
            }
            AdCacheHelper.reportAdError(slot2 == null ? 0 : slot2.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT开屏广告错误 60001", true);
            return;
        }
        // Request start is reported before the SDK object is built. A later onADLoaded or onNoAD
        // then adds its own report for the same slot.
        AdCacheHelper.reportRequestStart(slot2, "gdt");
        BLogger.d("UAD_LOG", "请求GDT开屏广告 unitId=" + slot2.getUnitId() + " timeout=" + timeout);
        // The wrapper exists before the SplashAD, so the anonymous listener can capture it. The
        // SplashAD is attached to it after construction and before fetchAdOnly.
        final UnionSplashAd wrapper = new SplashAdWrapper("gdt");

        // Built on the current non-ad activity. Because the listener is a SplashADZoomOutListener,
        // zoom-out support is asked of the caller's listener and is false when there is none.
        SplashAD zoomOutSplashAD = new SplashAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot2.getUnitId(), new SplashADZoomOutListener() {
            private boolean clicked;
            private long shownAt;

            {
                shownAt = System.currentTimeMillis();
            }

            public boolean isSupportZoomOut() {
                if (listener != null) {
                    return listener.isSupportZoomOut();
                }
                return false;
            }

            public void onZoomOutPlayFinish() {
            }

            public void onADClicked() {
                if (wrapper.getInteractionListener() != null) {
                    wrapper.getInteractionListener().onAdClick(null);
                }
                AdCacheHelper.reportAdClick(wrapper.getAdInfo());
                // The click-once report and the install registration happen only on the first
                // click, and only when isApp is set. Every click still goes through
                // reportAdClick.
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isApp && !clicked) {
                    AdCacheHelper.reportClickBidding(wrapper.getAdInfo());
                    GdtHelper.addInstallListener(wrapper.getAdInfo().packageName, wrapper.getAdInfo());
                    clicked = true;
                }
            }

            // The dismissal is reported first, then forwarded to the interaction listener as
            // onAdTimeOver. This listener has no separate close event for the caller.
            public void onADDismissed() {
                AdCacheHelper.reportSplashDismiss(wrapper.getAdInfo());
                if (wrapper.getInteractionListener() != null) {
                    wrapper.getInteractionListener().onAdTimeOver();
                }
            }

            public void onZoomOut() {
                BLogger.d("UAD_LOG", "onZoomOut");
                if (listener != null) {
                    listener.onZoomOut();
                }
            }

            public void onADPresent() {
                if (wrapper.getInteractionListener() != null) {
                    wrapper.getInteractionListener().onAdShow(null);
                }
            }

            public void onADTick(long millisUntilFinished) {
            }

            public void onADExposure() {
                AdCacheHelper.reportExposure(wrapper.getAdInfo());
            }

            // During a preload the failure is logged but not sent to reportAdError. In every case
            // the chain decides what follows. An absent or finished chain means no source is left,
            // so the caller's listener gets the SDK code. Otherwise the next source is tried and
            // the caller hears nothing about this failure.
            public void onNoAD(AdError adError) {
                if (preload) {
                    new StringBuilder().append(adError.getErrorCode()).append(":").append(adError.getErrorMsg());
                } else {
                    AdCacheHelper.reportAdError(slot2, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_LOG", "请求GDT开屏广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg(), true);
                if (chain == null || chain.isFinished()) {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), "请求GDT开屏广告失败 " + adError.getErrorMsg());
                    }
                    return;
                }
                chain.loadNext("gdt");
            }

            // Builds the AdInfo that later reports and bidding read. With wf_switch "2" the price
            // comes from the SDK bid: ecpm and its level are copied, and cpm is ecpm divided by
            // 100 with two decimals, so 1234 gives "12.34". Any other switch value takes the fixed
            // cpm configured on the slot. An exception while reading the price is swallowed,
            // leaving cpm unset, and loading goes on.
            public void onADLoaded(long expireTimestamp) {
                AdInfo adInfo = AdInfo.create(slot2.getSlotId(), slot2.getUnitId(), wrapper.getSplashAD());
                adInfo.requestTag = tag;
                try {
                    if ("2".equals(slot2.getWf_switch())) {
                        adInfo.ecpm = wrapper.getSplashAD().getECPM();
                        adInfo.ecpmLevel = wrapper.getSplashAD().getECPMLevel();
                        // String.format uses the default locale, which may produce "12,34".
                        // Replacing the comma keeps cpm readable by Double.parseDouble in
                        // sendBiddingLoss and sendBiddingWin.
                        adInfo.cpm = String.format("%.2f", new Object[]{Float.valueOf(((float) wrapper.getSplashAD().getECPM()) / 100.0f)}).replace(",", ".");
                    } else {
                        adInfo.cpm = slot2.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSort = slot2.getWf_sort();
                adInfo.wfSwitch = slot2.getWf_switch();
                adInfo.appInfo = slot2.getAppInfo();
                adInfo.webInfo = slot2.getWebInfo();
                adInfo.unitId = slot2.getUnitId();
                adInfo.validTime = slot2.getValid_time();
                // The fetch duration is the time since the slot started fetching. It is set just
                // for the loaded report and reset to 0 right after, so reports made later from the
                // same AdInfo carry 0.
                adInfo.fetchDuration = System.currentTimeMillis() - slot2.getStartFetchTime();
                wrapper.setAdInfo(adInfo);
                AdCacheHelper.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                // The caller's listener is told only after the AdInfo is on the wrapper, so
                // anything it reads through the wrapper already has price and slot data.
                if (listener != null) {
                    listener.onLoad(wrapper);
                }
                BLogger.d("UAD_LOG", ("2".equals(adInfo.wfSwitch) ? "请求GDT bidding开屏广告成功 cpm=" : "请求GDT开屏广告成功 cpm=") + adInfo.cpm);
            }
        }, (int) timeout);
        // Attached before fetching, because onADLoaded reads the SplashAD back through
        // wrapper.getSplashAD() for the AdInfo and the price.
        wrapper.setSplashAd(zoomOutSplashAD);
        // fetchAdOnly loads without displaying. Display happens later, when showSplashAd is called
        // with a container.
        zoomOutSplashAD.fetchAdOnly();
    }

    /**
     * Loads a splash ad in full-screen form for the full-screen video pipeline. The SplashAD is
     * kept in gdtSplashAd of a UnionFullScreenVideoAdImpl. A null request makes this method do
     * nothing. Buffer requests (isBuff) that have a chain deliver to chain.onResult; all others
     * deliver to fullScreenListener.
     */
    public static void loadSplashFullScreenAd(final UnionAdSlot slot, final AdLoadRequest request) {
        if (request != null) {
            if (slot == null) {
                if (request.fullScreenListener != null) {
                    request.fullScreenListener.onError(60001, "请求GDT全屏开屏广告错误");
                }
                if (request.isBuff) {
                    if (slot != null) {
                        slot.getSlotId();
                    }
                } else {
                    AdCacheHelper.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
                }
                BLogger.e("UAD_SPLASH_LOG", "请求GDT全屏开屏广告错误 60001", true);
                return;
            }
            // The timeout comes from the ADX manager's splash setting, not from the caller, and is
            // passed to the SDK as an int.
            long timeout = AdTool.getAdTool().getAdxManager().getSplashTimeout();
            // Every log line of this request starts with this tag, so the slot id and unit id
            // appear on each callback's output.
            final String logTag = slot.getSlotId() + " unitId:" + slot.getUnitId();
            AdCacheHelper.reportAdRequest(slot, "gdt", request.isBuff);
            BLogger.d("UAD_SPLASH_LOG", logTag + "请求GDT全屏开屏广告");
            final UnionFullScreenVideoAdImpl wrapper = new UnionFullScreenVideoAdImpl(null, "gdt");
            // Unlike the other loaders in this class, this one builds the ad on getCurrentActivity
            // rather than getCurrentNotAdActivity.
            wrapper.gdtSplashAd = new SplashAD(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getUnitId(), new SplashADListener() {
                private boolean clicked;
                // shownAt is written in onADPresent and used for the show duration at dismissal.
                // It keeps its initial 0 if dismissal arrives without a present.
                private long shownAt = 0;

                public void onADClicked() {
                    BLogger.d("UAD_SPLASH_LOG", logTag + "gdt onADClicked");
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdCacheHelper.reportAdClick(wrapper.getAdInfo());
                    if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isApp && !clicked) {
                        AdCacheHelper.reportClickBidding(wrapper.getAdInfo());
                        GdtHelper.addInstallListener(wrapper.getAdInfo().packageName, wrapper.getAdInfo());
                        clicked = true;
                    }
                }

                // Dismissal ends the full-screen unit. Close and show duration are reported. The
                // listener gets onAdClose, then onRewardVerify(true, 0, ""), so a dismissed splash
                // counts as verified. The render listener gets onRenderFail, and video ads are
                // preloaded for the next show.
                public void onADDismissed() {
                    BLogger.d("UAD_SPLASH_LOG", logTag + "gdt onADDismissed");
                    AdCacheHelper.reportAdClose(wrapper.getAdInfo());
                    AdCacheHelper.reportShowDuration(wrapper.getAdInfo(), System.currentTimeMillis() - shownAt);
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdClose();
                        wrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    if (wrapper.renderListener != null) {
                        wrapper.renderListener.onRenderFail("gdt onADDismissed");
                    }
                    BLogger.d("UAD_SPLASH_LOG", logTag + "gdt preLoadWfVideoAd");
                    SlotFetcher.preloadVideoAds(wrapper.getAdInfo());
                }

                public void onADPresent() {
                    shownAt = System.currentTimeMillis();
                    BLogger.d("UAD_SPLASH_LOG", logTag + "gdt onADPresent");
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdShow();
                    }
                }

                public void onADTick(long l) {
                    BLogger.d("UAD_SPLASH_LOG", logTag + "gdt onADTick:" + l);
                }

                public void onADExposure() {
                    BLogger.d("UAD_SPLASH_LOG", logTag + "gdt onADExposure");
                    AdCacheHelper.reportExposure(wrapper.getAdInfo());
                }

                // Buffer requests skip reportAdError, while the log line is written either way.
                // The chain rule matches loadSplashAd: a missing or finished chain sends the SDK
                // code to fullScreenListener, and otherwise the next source is tried.
                public void onNoAD(AdError adError) {
                    if (request.isBuff) {
                        new StringBuilder().append(adError.getErrorCode()).append(":").append(adError.getErrorMsg());
                    } else {
                        AdCacheHelper.reportAdError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    BLogger.e("UAD_SPLASH_LOG", logTag + "gdt onNoAD fail: " + adError.getErrorCode() + " : " + adError.getErrorMsg(), true);
                    if (request.chain == null || request.chain.isFinished()) {
                        if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(adError.getErrorCode(), "请求GDT全屏开屏广告失败 " + adError.getErrorMsg());
                        }
                        return;
                    }
                    request.chain.loadNext("gdt");
                }

                // Uses the same wf_switch price rule as loadSplashAd, and also sets fullScreenFlag
                // "1" for the full-screen path. Duplicate material matters only for buffer
                // requests. A buffer load whose material matches one already held for the slot is
                // reported as a duplicate and not delivered, and the chain moves on unless
                // handleError ends it. Every other load is reported as loaded and delivered.
                public void onADLoaded(long l) {
                    BLogger.d("UAD_SPLASH_LOG", logTag + "gdt onADLoaded:" + l);
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), wrapper.gdtSplashAd);
                    adInfo.requestTag = request.requestTag;
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = wrapper.gdtSplashAd.getECPM();
                            adInfo.ecpmLevel = wrapper.gdtSplashAd.getECPMLevel();
                            adInfo.cpm = String.format("%.2f", new Object[]{Float.valueOf(((float) wrapper.gdtSplashAd.getECPM()) / 100.0f)}).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_SPLASH_LOG", logTag + "gdt setCpm error:" + e.getMessage());
                    }
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.fullScreenFlag = "1";
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.unitId = slot.getUnitId();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    wrapper.setAdInfo(adInfo);
                    boolean isDuplicate = AdCacheChecker.isDuplicateMaterial(slot.getSlotId(), wrapper.gdtSplashAd);
                    // Only non-buffer loads count as realtime fill. A buffer load with a chain
                    // goes to chain.onResult. A non-buffer load, or one without a chain, goes to
                    // fullScreenListener.
                    if (!request.isBuff || !isDuplicate) {
                        AdCacheHelper.reportAdLoaded(adInfo);
                        adInfo.fetchDuration = 0;
                        if (!request.isBuff) {
                            AdCacheHelper.reportRealtimeFill(adInfo);
                        }
                        BLogger.d("UAD_SPLASH_LOG", logTag + ("2".equals(adInfo.wfSwitch) ? "请求GDT bidding全屏开屏广告成功 cpm=" : "请求GDT全屏开屏广告成功 cpm=") + adInfo.cpm);
                        if (request.chain != null && request.isBuff) {
                            request.chain.onResult(wrapper);
                        } else if (request.fullScreenListener != null) {
                            request.fullScreenListener.onLoad(wrapper);
                        }
                    } else if (request.isBuff && isDuplicate) {
                        BLogger.d("UAD_SPLASH_LOG", logTag + "请求GDT开屏视频广告成功、存在相同的物料，不做缓存");
                        AdCacheHelper.reportDuplicate(adInfo);
                        // handleError returning true ends the chain here. False means the next
                        // source is tried. With no chain the duplicate is dropped and no callback
                        // follows.
                        if (request.chain == null || request.chain.handleError(60007, "请求GDT开屏视频广告成功、存在相同的物料，不做缓存")) {
                            return;
                        }
                        request.chain.loadNext("gdt");
                    }
                }
            }, (int) timeout);
            // fetchFullScreenAdOnly loads without showing. showSplashFullScreenAd displays the ad
            // later.
            wrapper.gdtSplashAd.fetchFullScreenAdOnly();
        }
    }

    /**
     * Shows a fetched splash in container. A null SplashAD is reported as a show failure with the
     * given AdInfo, and nothing is displayed.
     */
    public static void showSplashAd(ViewGroup container, SplashAD splashAD, AdInfo adInfo) {
        if (splashAD != null) {
            splashAD.showAd(container);
        } else {
            AdCacheHelper.reportShowFail(adInfo, "gdt");
        }
    }

    /**
     * Shows only when the SplashAD exists and isValid() holds. Otherwise a show failure is
     * reported, with no AdInfo attached.
     */
    public static void showSplashFullScreenAd(ViewGroup container, SplashAD splashAD) {
        if (splashAD == null || !splashAD.isValid()) {
            AdCacheHelper.reportShowFail(null, "gdt");
        } else {
            splashAD.showFullScreenAd(container);
        }
    }

    /**
     * Loads one banner view. Success is delivered as a one-element list holding a BannerAdWrapper,
     * priced by the splash loaders' wf_switch rule. Unlike splash, a failure reaches reportAdError
     * whether or not preload is set. Here preload only suppresses the realtime-fill report.
     */
    public static void loadBannerAd(final UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener, final AdLoadChain chain, final String tag, final boolean preload) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT banner广告错误");
            }
            AdCacheHelper.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_BANNER_LOG", "请求GDT banner广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告 adCount = " + slot.getAdCount() + " unitId=" + slot.getUnitId());
        AdCacheHelper.reportRequestStart(slot, "gdt");
        final BannerAdWrapper bannerWrapper = new BannerAdWrapper(slot);
        UnifiedBannerView unifiedBannerView = new UnifiedBannerView(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new UnifiedBannerADListener() {
            // Filled in onADReceive. The exposure, close and click callbacks report it, so any of
            // them arriving before a load reports null.
            private AdInfo bannerInfo;

            // The chain or the listener is told first, and the error report and log follow in both
            // cases.
            public void onNoAD(AdError adError) {
                BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode() + " hashCode:" + hashCode());
                if (chain == null || chain.isFinished()) {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else {
                    chain.loadNext("gdt");
                }
                AdCacheHelper.reportAdError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                BLogger.e("UAD_BANNER_LOG", "请求GDT模板 banner广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            // Besides slot data and price, this copies the request count, the retry count and the
            // force flag from the slot. The AdInfo is attached to the wrapper only inside the
            // listener branch, so with no listener the wrapper keeps none.
            public void onADReceive() {
                bannerInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), bannerWrapper.unifiedBannerView);
                bannerInfo.requestTag = tag;
                bannerInfo.appInfo = slot.getAppInfo();
                bannerInfo.webInfo = slot.getWebInfo();
                bannerInfo.source = "gdt";
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        bannerInfo.ecpm = bannerWrapper.unifiedBannerView.getECPM();
                        bannerInfo.ecpmLevel = bannerWrapper.unifiedBannerView.getECPMLevel();
                        String formattedCpm = String.format("%.2f", new Object[]{Float.valueOf(((float) bannerWrapper.unifiedBannerView.getECPM()) / 100.0f)});
                        bannerInfo.cpm = formattedCpm.replace(",", ".");
                        // This log line shows the formatted price before the comma replacement,
                        // next to the unit id.
                        BLogger.e("UAD_BANNER_LOG", "gdt bd cpm=" + formattedCpm + " unitId=" + slot.getUnitId());
                    } else {
                        bannerInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_BANNER_LOG", "gdt setCpm error:" + e.getMessage());
                }
                bannerInfo.wfSwitch = slot.getWf_switch();
                bannerInfo.wfSort = slot.getWf_sort();
                bannerInfo.validTime = slot.getValid_time();
                bannerInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                bannerInfo.reqCount = slot.getReq_count();
                bannerInfo.retryCount = slot.getRty_cn();
                bannerInfo.isForce = slot.isIs_force();
                // The fetch duration is set only for this loaded report and cleared right after,
                // as in the splash loader.
                AdCacheHelper.reportAdLoaded(bannerInfo);
                bannerInfo.fetchDuration = 0;
                if (!preload) {
                    AdCacheHelper.reportRealtimeFill(bannerInfo);
                }
                if (listener != null) {
                    bannerWrapper.setAdInfo(bannerInfo);
                    List<UnionBannerAd> list = new ArrayList();
                    list.add(bannerWrapper);
                    listener.onLoad(list);
                    BLogger.d("UAD_BANNER_LOG", "请求GDT banner广告成功 cpm=" + bannerWrapper.getAdInfo().cpm + " unitId=" + bannerWrapper.getAdInfo().unitId + " wf_switch=" + bannerWrapper.getAdInfo().wfSwitch);
                }
            }

            public void onADExposure() {
                if (bannerWrapper != null && bannerWrapper.getInteractionListener() != null) {
                    bannerWrapper.getInteractionListener().onAdShow();
                }
                AdCacheHelper.reportExposure(bannerInfo);
                // Each exposure calls preloadBannerWf for the same slot, after the show and
                // exposure are reported.
                AdCacheStore.getInstance().preloadBannerWf(slot);
            }

            public void onADClosed() {
                AdCacheHelper.reportAdClose(bannerInfo);
                if (bannerWrapper != null && bannerWrapper.getInteractionListener() != null) {
                    bannerWrapper.getInteractionListener().onAdClose();
                }
            }

            public void onADLeftApplication() {
            }

            public void onADClicked() {
                AdCacheHelper.reportAdClick(bannerInfo);
                if (bannerWrapper != null && bannerWrapper.getInteractionListener() != null) {
                    bannerWrapper.getInteractionListener().onAdClick();
                }
            }
        });
        // Stored before loadAD, because onADReceive reads the price through
        // bannerWrapper.unifiedBannerView and builds the AdInfo from it.
        bannerWrapper.unifiedBannerView = unifiedBannerView;
        unifiedBannerView.setRefresh(0);
        // The load starts only after the view is on the wrapper and its refresh is set.
        unifiedBannerView.loadAD();
    }

    /**
     * Loads self-render native feed ads (NativeUnifiedADData) and wraps each in a FeedAdWrapper.
     * No price or bidding fields are set here. An empty or null result is reported to the listener
     * with -1 and to reportAdError as 60008, and it does not advance the chain. onNoAD does
     * advance a running chain.
     */
    public static void loadInfoFlowAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoadChain chain, final String tag) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }
            AdCacheHelper.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT信息流广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求GDT信息流广告 adCount = " + slot.getAdCount());
        if (slot.getExpressViewWidth() != 0.0f) {
            slot.getExpressViewWidth();
        }
        AdCacheHelper.reportRequestStart(slot, "gdt");
        // The new NativeUnifiedAD replaces the static nativeUnifiedAd field, which loadDrawVideoAd
        // also writes.
        nativeUnifiedAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new NativeADUnifiedListener() {
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list == null || list.size() == 0) {
                    if (listener != null) {
                        listener.onError(-1, "请求GDT信息流广告无返回数据");
                    }
                    AdCacheHelper.reportAdError(slot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_LOG", "请求GDT信息流广告无返回数据");
                    return;
                }
                BLogger.d("GDTHelper", "list.size()" + list.size());
                List<UnionFeedAd> feedAdWrappers = new ArrayList();
                // Every returned item gets its own AdInfo and is reported as loaded, whether or
                // not a listener exists. Wrappers are collected only when a listener is present.
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    adInfo.requestTag = tag;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    adInfo.retryCount = slot.getRty_cn();
                    FeedAdWrapper feedAdWrapper = new FeedAdWrapper(list.get(i), adInfo);
                    if (listener != null) {
                        feedAdWrappers.add(feedAdWrapper);
                    }
                    AdCacheHelper.reportAdLoaded(adInfo);
                    BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + feedAdWrapper.toString());
                }
                if (listener != null) {
                    listener.onLoad(feedAdWrappers);
                }
            }

            // Failures go to AdErrorReporter and to reportAdError as 60007. The chain rule is the
            // same as in loadSplashAd.
            public void onNoAD(AdError adError) {
                BLogger.d("UAD_FEED_LOG_DWF", slot.getSlotId() + " gdt onNoAD:" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());
                AdErrorReporter.report(slot, adError.getErrorCode(), adError.getErrorMsg(), "gdt");
                if (chain == null || chain.isFinished()) {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else {
                    chain.loadNext("gdt");
                }
                AdCacheHelper.reportAdError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }
        });
        // The request asks for the slot's adCount ads in one load.
        nativeUnifiedAd.loadData(slot.getAdCount());
    }

    /**
     * Loads one template (express) feed ad through NativeExpressAD. Width defaults to 300 when the
     * slot gives 0. AdConstant flags can replace the width with ADSize.FULL_WIDTH and the height
     * with ADSize.AUTO_HEIGHT. Realtime fill is reported at exposure, not at load, and only when
     * preload is false.
     */
    public static void loadExpressFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoadChain chain, final String tag, final boolean preload) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }
            AdCacheHelper.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_FEED_LOG", "请求GDT信息流广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告 adCount = " + slot.getAdCount());
        // Example: a slot width of 0 gives 300, and a width of 360.5 gives 360 after the int cast
        // below. The height is cast from the slot with no default.
        float expressWidth = slot.getExpressViewWidth() == 0.0f ? 300.0f : slot.getExpressViewWidth();
        AdCacheHelper.reportRequestStart(slot, "gdt");
        ADSize adSize = new ADSize(AdConstant.isAdFullWidth ? ADSize.FULL_WIDTH : (int) expressWidth, AdConstant.isAdAutoHeight ? ADSize.AUTO_HEIGHT : (int) slot.getExpressViewHeight());
        NativeExpressAD mADManager = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSize, slot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            // These fields hold the AdInfo and wrapper that onADLoaded built last. The render,
            // exposure, click and close callbacks read them, so with several views they refer to
            // the last element of the list.
            private AdInfo adInfo;
            private FeedAdWrapper feedWrapper;
            private boolean clicked;

            // Failures go to AdErrorReporter in every case and to reportAdError only when preload
            // is false. The chain or listener handling is the same as in loadSplashAd.
            public void onNoAD(AdError adError) {
                BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode());
                AdErrorReporter.report(slot, adError.getErrorCode(), adError.getErrorMsg(), "gdt");
                if (chain == null || chain.isFinished()) {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else {
                    chain.loadNext("gdt");
                }
                if (!preload) {
                    AdCacheHelper.reportAdError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            // An empty result is handled like onNoAD, through the chain or the listener, and is
            // also reported as 60008. Each view gets a FeedAdWrapper and an AdInfo priced by the
            // wf_switch rule. The AdInfo is attached to the wrapper only when a listener exists.
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list == null || list.size() == 0) {
                    if (chain == null || chain.isFinished()) {
                        if (listener != null) {
                            listener.onError(-1, "请求GDT模板信息流广告无返回数据");
                        }
                    } else {
                        chain.loadNext("gdt");
                    }
                    AdCacheHelper.reportAdError(slot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告无返回数据");
                    return;
                }
                BLogger.d("UAD_FEED_LOG", "gdt fetchExpressFeedAd onADLoaded list.size:" + list.size());
                List<UnionFeedAd> feedAdWrappers = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    this.feedWrapper = new FeedAdWrapper(list.get(i));
                    this.adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i), false);
                    this.adInfo.requestTag = tag;
                    this.adInfo.appInfo = slot.getAppInfo();
                    this.adInfo.webInfo = slot.getWebInfo();
                    this.adInfo.template = slot.getTemplate();
                    this.adInfo.expressViewWidth = slot.getExpressViewWidth();
                    this.adInfo.expressViewHeight = slot.getExpressViewHeight();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            this.adInfo.ecpm = this.feedWrapper.getGdtExpressFeedAd().getECPM();
                            this.adInfo.ecpmLevel = this.feedWrapper.getGdtExpressFeedAd().getECPMLevel();
                            this.adInfo.cpm = String.format("%.2f", new Object[]{Float.valueOf(((float) this.feedWrapper.getGdtExpressFeedAd().getECPM()) / 100.0f)}).replace(",", ".");
                        } else {
                            this.adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_FEED_LOG", "feedAd gdt cpm error:" + e.getMessage());
                    }
                    this.adInfo.wfSwitch = slot.getWf_switch();
                    this.adInfo.wfSort = slot.getWf_sort();
                    this.adInfo.validTime = slot.getValid_time();
                    this.adInfo.retryCount = slot.getRty_cn();
                    if (listener != null) {
                        this.feedWrapper.setAdInfo(this.adInfo);
                        feedAdWrappers.add(this.feedWrapper);
                    }
                    // Each item is reported as loaded even without a listener. No fetch duration
                    // is set on this path.
                    AdCacheHelper.reportAdLoaded(this.adInfo);
                    BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告成功 " + this.feedWrapper.toString());
                }
                if (listener != null) {
                    listener.onLoad(feedAdWrappers);
                }
            }

            // Rendering replaces adInfo with the result of AdInfo.wrapRendered(adInfo, ad), then
            // writes the slot fields and the price again onto it. setAdInfo is not called on
            // feedWrapper here, so the wrapper sees the change only if wrapRendered returns the
            // same object.
            public void onRenderSuccess(NativeExpressADView ad) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderSuccess");
                this.adInfo = AdInfo.wrapRendered(this.adInfo, ad);
                this.adInfo.requestTag = tag;
                this.adInfo.appInfo = slot.getAppInfo();
                this.adInfo.webInfo = slot.getWebInfo();
                this.adInfo.template = slot.getTemplate();
                this.adInfo.expressViewWidth = slot.getExpressViewWidth();
                this.adInfo.expressViewHeight = slot.getExpressViewHeight();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        this.adInfo.ecpm = this.feedWrapper.getGdtExpressFeedAd().getECPM();
                        this.adInfo.ecpmLevel = this.feedWrapper.getGdtExpressFeedAd().getECPMLevel();
                        this.adInfo.cpm = String.format("%.2f", new Object[]{Float.valueOf(((float) this.feedWrapper.getGdtExpressFeedAd().getECPM()) / 100.0f)}).replace(",", ".");
                    } else {
                        this.adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_FEED_LOG", "feedAd gdt的cpm error:" + e.getMessage());
                }
                this.adInfo.wfSwitch = slot.getWf_switch();
                this.adInfo.wfSort = slot.getWf_sort();
                this.adInfo.validTime = slot.getValid_time();
            }

            // Exposure forwards onAdShow, stamps source "gdt" and reports realtime fill
            // (non-preload only) and exposure. It then calls preloadFeedWf for the slot.
            public void onADExposure(NativeExpressADView ad) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
                if (!(this.feedWrapper == null || this.feedWrapper.getInteractionListener() == null)) {
                    this.feedWrapper.getInteractionListener().onAdShow(ad);
                }
                if (this.adInfo != null) {
                    this.adInfo.source = "gdt";
                }
                if (!preload) {
                    AdCacheHelper.reportRealtimeFill(this.adInfo);
                }
                AdCacheHelper.reportExposure(this.adInfo);
                AdCacheStore.getInstance().preloadFeedWf(slot);
            }

            public void onRenderFail(NativeExpressADView ad) {
            }

            public void onADClicked(NativeExpressADView ad) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告点击");
                if (!(this.feedWrapper == null || this.feedWrapper.getInteractionListener() == null)) {
                    this.feedWrapper.getInteractionListener().onAdClick(ad);
                }
                AdCacheHelper.reportAdClick(this.adInfo);
                // The clicked flag limits the click-once report and the install registration to
                // the first click on this listener.
                if (this.adInfo != null && this.adInfo.isApp && !this.clicked) {
                    AdCacheHelper.reportClickBidding(this.adInfo);
                    GdtHelper.addInstallListener(this.adInfo.packageName, this.adInfo);
                    this.clicked = true;
                }
            }

            // Closing the express view dismisses any feed dialog. The close is passed to the
            // dislike callback as onSelected(1, "", true) when the wrapper has one.
            public void onADClosed(NativeExpressADView ad) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADClosed");
                FeedDialogUtils.dismissFeedDialog();
                if (!(this.feedWrapper == null || this.feedWrapper.getDislikeCallback() == null)) {
                    this.feedWrapper.getDislikeCallback().onSelected(1, "", true);
                }
            }

            public void onADLeftApplication(NativeExpressADView ad) {
            }
        });
        // The autoplay policy and muted playback are set before loadAD, and loadAD(1) asks for a
        // single ad.
        mADManager.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
        mADManager.loadAD(1);
    }

    /**
     * Loads a GDT unified interstitial wrapped in ExpressInterstitialWrapper. The AdInfo and the
     * success callback come from onRenderSuccess, not onADReceive, so the caller is told only
     * after rendering. Failures follow the chain rule of loadSplashAd. preload skips both
     * reportAdError and the realtime-fill report.
     */
    public static void loadInterstitialAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdLoadChain chain, final String tag, final boolean preload) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT插屏1.0广告错误");
            }
            if (preload) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdCacheHelper.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT插屏1.0广告错误 60001");
            return;
        }
        AdCacheHelper.reportRequestStart(slot, "gdt");
        final UnionInteractionAd wrapper = new ExpressInterstitialWrapper("gdt");
        UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new UnifiedInterstitialADListener() {
            private boolean clicked;
            boolean closed = false;

            // Writes the shared lastShowTime that onADClosed subtracts from, then tells the
            // interaction listener.
            public void onADOpened() {
                lastShowTime = System.currentTimeMillis();
                if (wrapper.getInteractionListener() != null) {
                    wrapper.getInteractionListener().onAdShow(null);
                }
            }

            public void onADExposure() {
                AdCacheHelper.reportExposure(wrapper.getAdInfo());
            }

            public void onADClicked() {
                if (wrapper.getInteractionListener() != null) {
                    wrapper.getInteractionListener().onAdClick(null);
                }
                AdCacheHelper.reportAdClick(wrapper.getAdInfo());
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isApp && !clicked) {
                    AdCacheHelper.reportClickBidding(wrapper.getAdInfo());
                    GdtHelper.addInstallListener(wrapper.getAdInfo().packageName, wrapper.getAdInfo());
                    clicked = true;
                }
            }

            public void onADLeftApplication() {
            }

            // Reports the duration since lastShowTime, then the close, then preloads the
            // interaction waterfall for the slot. Any exception is swallowed, so this callback
            // does not throw back into the SDK.
            public void onADClosed() {
                try {
                    if (wrapper.getInteractionListener() != null) {
                        wrapper.getInteractionListener().onAdClose();
                    }
                    AdCacheHelper.reportShowDuration(wrapper.getAdInfo(), System.currentTimeMillis() - lastShowTime);
                    AdCacheHelper.reportAdClose(wrapper.getAdInfo());
                    AdCacheStore.getInstance().preloadInteractionAdWf(slot);
                } catch (Exception e) {
                }
            }

            public void onRenderSuccess() {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD onRenderSuccess", true);
                // Builds the AdInfo at render time, including screen type and template size from
                // the slot. The price follows the wf_switch rule, and any exception while reading
                // it is swallowed.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), wrapper.getUnifiedInterstitialAD(), false);
                adInfo.requestTag = tag;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.screenType = slot.getScreenType();
                adInfo.template = slot.getTemplate();
                adInfo.expressViewWidth = slot.getExpressViewWidth();
                adInfo.expressViewHeight = slot.getExpressViewHeight();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = wrapper.getUnifiedInterstitialAD().getECPM();
                        adInfo.ecpmLevel = wrapper.getUnifiedInterstitialAD().getECPMLevel();
                        adInfo.cpm = String.format("%.2f", new Object[]{Float.valueOf(((float) wrapper.getUnifiedInterstitialAD().getECPM()) / 100.0f)}).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.retryCount = slot.getRty_cn();
                // The fetch duration rides only on the loaded report and is reset to 0 right
                // after.
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                wrapper.setAdInfo(adInfo);
                AdCacheHelper.reportAdLoaded(adInfo);
                adInfo.fetchDuration = 0;
                if (!preload) {
                    AdCacheHelper.reportRealtimeFill(adInfo);
                }
                if (listener != null) {
                    List<UnionInteractionAd> list = new ArrayList();
                    list.add(wrapper);
                    listener.onLoad(list);
                }
                BLogger.d("UAD_LOG", "请求GDT插屏1.0广告成功");
            }

            // Wrapped in try, so a failure inside the reporting or the chain call is swallowed
            // rather than thrown into the SDK.
            public void onNoAD(AdError adError) {
                try {
                    BLogger.e("UAD_LOG", "请求GDT插屏1.0广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + preload + " unitId=" + slot.getUnitId());
                    if (preload) {
                        new StringBuilder().append(adError.getErrorCode()).append(":").append(adError.getErrorMsg());
                    } else {
                        AdCacheHelper.reportAdError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    if (chain == null || chain.isFinished()) {
                        if (listener != null) {
                            listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    } else {
                        chain.loadNext("gdt");
                    }
                } catch (Exception e) {
                }
            }

            public void onVideoCached() {
            }

            public void onADReceive() {
            }

            // A render failure goes to the interaction listener with no view, an empty message and
            // code 0. No error report or chain step follows.
            public void onRenderFail() {
                if (wrapper.getInteractionListener() != null) {
                    wrapper.getInteractionListener().onRenderFail(null, "", 0);
                }
            }
        });
        // Set on the wrapper before loadAD, because onRenderSuccess reads the ad back through
        // wrapper.getUnifiedInterstitialAD().
        wrapper.setUnifiedInterstitialAD(unifiedInterstitialAD);
        // Video in this interstitial plays with sound.
        unifiedInterstitialAD.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
        unifiedInterstitialAD.loadAD();
    }

    /**
     * Loads one template feed view as a full-screen unit. The first NativeExpressADView is stored
     * in gdtFeedView of a UnionFullScreenVideoAdImpl. The chain uses handleError: true ends it and
     * false moves to the next source. Without a chain, fullScreenListener receives both errors and
     * loads.
     */
    public static void loadFeedExpressAd(final UnionAdSlot slot, final AdLoadRequest request) {
        if (request != null) {
            if (slot == null) {
                if (request.fullScreenListener != null) {
                    request.fullScreenListener.onError(60001, "请求GDT全屏信息流广告错误");
                }
                if (request.isBuff) {
                    if (slot != null) {
                        slot.getSlotId();
                    }
                } else {
                    AdCacheHelper.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
                }
                BLogger.e("UAD_LOG", "请求GDT全屏信息流广告错误 60001", true);
                return;
            }
            AdCacheHelper.reportAdRequest(slot, "gdt", request.isBuff);
            final UnionFullScreenVideoAdImpl wrapper = new UnionFullScreenVideoAdImpl(null, "gdt");
            // When the slot width is 0, the screen width in dp is used instead of a fixed value.
            // AdConstant flags can still override it below.
            float expressWidth = slot.getExpressViewWidth() == 0.0f ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : slot.getExpressViewWidth();
            BLogger.d("UAD_FEED_LOG", "请求gdt信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth=" + expressWidth);
            ADSize adSize = new ADSize(AdConstant.isAdFullWidth ? ADSize.FULL_WIDTH : (int) expressWidth, AdConstant.isAdAutoHeight ? ADSize.AUTO_HEIGHT : (int) slot.getExpressViewHeight());
            NativeExpressAD mADManager = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSize, slot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
                private boolean clicked;

                // Only list.get(0) is used, even if more views are returned. The price, duplicate
                // and delivery rules match loadSplashFullScreenAd, and fullScreenFlag "1" is set.
                // The online status, the request count, the retry count and the force flag are
                // also copied from the slot.
                public void onADLoaded(List<NativeExpressADView> list) {
                    if (request != null) {
                        if (list == null || list.size() == 0) {
                            if (request.chain != null) {
                                if (!request.chain.handleError(-1, "请求GDT模板信息流广告无返回数据")) {
                                    request.chain.loadNext("gdt");
                                }
                            } else if (request.fullScreenListener != null) {
                                request.fullScreenListener.onError(-1, "请求GDT模板信息流广告无返回数据");
                            }
                            AdCacheHelper.reportAdError(slot.getSlotId(), "gdt", 60008, "");
                            BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告无返回数据");
                            return;
                        }
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0), true);
                        adInfo.requestTag = request.requestTag;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        try {
                            if ("2".equals(slot.getWf_switch())) {
                                adInfo.ecpm = list.get(0).getECPM();
                                adInfo.ecpmLevel = list.get(0).getECPMLevel();
                                adInfo.cpm = String.format("%.2f", new Object[]{Float.valueOf(((float) list.get(0).getECPM()) / 100.0f)}).replace(",", ".");
                            } else {
                                adInfo.cpm = slot.getCpm();
                            }
                        } catch (Exception e) {
                        }
                        adInfo.validTime = slot.getValid_time();
                        adInfo.wfSwitch = slot.getWf_switch();
                        adInfo.wfSort = slot.getWf_sort();
                        adInfo.fullScreenFlag = "1";
                        adInfo.adOnlineStatus = slot.getAd_online_staus();
                        adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                        adInfo.reqCount = slot.getReq_count();
                        adInfo.retryCount = slot.getRty_cn();
                        adInfo.isForce = slot.isIs_force();
                        wrapper.setAdInfo(adInfo);
                        wrapper.gdtFeedView = list.get(0);
                        // Duplicate detection compares the feed view with material already held
                        // for the slot. The result only changes the outcome for buffer requests.
                        boolean isDuplicate = AdCacheChecker.isDuplicateMaterial(slot.getSlotId(), wrapper.gdtFeedView);
                        if (!request.isBuff || !isDuplicate) {
                            AdCacheHelper.reportAdLoaded(adInfo);
                            adInfo.fetchDuration = 0;
                            if (!request.isBuff) {
                                AdCacheHelper.reportRealtimeFill(adInfo);
                            }
                            BLogger.d("UAD_FEED_LOG", "请求gdt信息流视频广告成功:" + adInfo.cpm);
                            if (request.chain != null && request.isBuff) {
                                request.chain.onResult(wrapper);
                            } else if (request.fullScreenListener != null) {
                                request.fullScreenListener.onLoad(wrapper);
                            }
                        } else if (request.isBuff && isDuplicate) {
                            BLogger.d("UAD_FEED_LOG", "请求GDT信息流视频广告成功、存在相同的物料，不做缓存");
                            AdCacheHelper.reportDuplicate(adInfo);
                            if (request.chain == null || request.chain.handleError(60007, "请求GDT信息流视频广告成功、存在相同的物料，不做缓存")) {
                            } else {
                                request.chain.loadNext("gdt");
                            }
                        }
                    }
                }

                // Render results go only to the wrapper's render listener, if one is set. No
                // reports are sent here.
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderSuccess");
                    if (wrapper.renderListener != null) {
                        wrapper.renderListener.onRenderSuccess();
                    }
                }

                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderFail");
                    if (wrapper.renderListener != null) {
                        wrapper.renderListener.onRenderFail("gdt onRenderFail");
                    }
                }

                // Records adShowTime on the wrapper and stamps source "gdt". It reports realtime
                // fill for non-buffer requests, then reports the exposure. It tracks the package
                // name with ExposureTracker before telling the interaction listener.
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
                    wrapper.adShowTime = System.currentTimeMillis();
                    if (wrapper.getAdInfo() != null) {
                        wrapper.getAdInfo().source = "gdt";
                    }
                    if (!request.isBuff) {
                        AdCacheHelper.reportRealtimeFill(wrapper.getAdInfo());
                    }
                    AdCacheHelper.reportExposure(wrapper.getAdInfo());
                    if (wrapper.getAdInfo() != null) {
                        ExposureTracker.track(wrapper.getAdInfo().packageName);
                    }
                    if (wrapper != null && wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdShow();
                    }
                }

                // Clicks reach the listener as onAdVideoBarClick, the full-screen listener's click
                // event, and every click is reported.
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告点击");
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdCacheHelper.reportAdClick(wrapper.getAdInfo());
                    // The clicked flag limits the click-once report to the first click.
                    if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isApp && !this.clicked) {
                        AdCacheHelper.reportClickBidding(wrapper.getAdInfo());
                        GdtHelper.addInstallListener(wrapper.getAdInfo().packageName, wrapper.getAdInfo());
                        this.clicked = true;
                    }
                }

                // Closing only dismisses the feed dialog. No close report is sent on this path.
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADClosed");
                    FeedDialogUtils.dismissFeedDialog();
                }

                // Buffer requests skip reportAdError. The try block keeps anything thrown here
                // from escaping the SDK callback.
                public void onNoAD(AdError adError) {
                    try {
                        BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告失败 msg" + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + request.isBuff, !request.isBuff);
                        if (!request.isBuff) {
                            AdCacheHelper.reportAdError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                        }
                        if (request.chain != null) {
                            if (!request.chain.handleError(adError.getErrorCode(), adError.getErrorMsg())) {
                                request.chain.loadNext("gdt");
                            }
                        } else if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    } catch (Exception e) {
                    }
                }

                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADLeftApplication");
                }
            });
            // Video plays unmuted, and one ad is requested.
            mADManager.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
            mADManager.loadAD(1);
        }
    }

    /**
     * Loads draw ads through NativeUnifiedAD and wraps each item in DrawVideoAdImpl with the
     * slot's scene and the slot itself. The price is always the slot's configured cpm, because
     * this loader has no wf_switch branch. preload suppresses only the error reports.
     */
    public static void loadDrawVideoAd(final UnionAdSlot slot, final AdLoadChain chain, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String tag, final boolean preload) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT draw广告错误");
            }
            AdCacheHelper.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT draw广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求GDT draw广告 adCount = " + slot.getAdCount());
        AdCacheHelper.reportRequestStart(slot, "gdt");
        nativeUnifiedAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new NativeADUnifiedListener() {
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // An empty result follows the chain rule. preload suppresses the 60008 report.
                if (list == null || list.size() == 0) {
                    if (chain == null || chain.isFinished()) {
                        if (listener != null) {
                            listener.onError(-1, "请求GDT draw广告无返回数据");
                        }
                    } else {
                        chain.loadNext("gdt");
                    }
                    if (!preload) {
                        AdCacheHelper.reportAdError(slot.getSlotId(), "gdt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求GDT draw广告无返回数据");
                    return;
                }
                BLogger.d("GDTHelper", "list.size()" + list.size());
                List<UnionDrawVideoAd> drawAdWrappers = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    // Each item gets its own AdInfo from createDraw and its own wrapper. Wrappers
                    // are collected even without a listener, and each item is reported as loaded.
                    AdInfo adInfo = AdInfo.createDraw(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    adInfo.requestTag = tag;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    adInfo.screenType = slot.getScreenType();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    adInfo.cpm = slot.getCpm();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    UnionDrawVideoAd drawAdWrapper = new DrawVideoAdImpl(list.get(i), adInfo, slot.getScene(), slot);
                    drawAdWrappers.add(drawAdWrapper);
                    AdCacheHelper.reportAdLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + drawAdWrapper.toString());
                }
                if (listener != null) {
                    listener.onLoad(drawAdWrappers);
                }
            }

            // The chain or the listener is told before the error report, which is skipped during a
            // preload.
            public void onNoAD(AdError adError) {
                if (chain == null || chain.isFinished()) {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else {
                    chain.loadNext("gdt");
                }
                if (!preload) {
                    AdCacheHelper.reportAdError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }
        });
        nativeUnifiedAd.loadData(slot.getAdCount());
    }

    /**
     * Loads a reward video through RewardVideoAD, driven by a FullScreenVideoCallback. Its wrapper
     * field holds the RewardVideoAD, and its clicked field limits the click-once report to the
     * first click. A null request returns with no callback at all.
     */
    public static void loadRewardVideoAd(UnionAdSlot slot, AdLoadRequest request) {
        if (request == null) {
            return;
        }
        if (slot == null) {
            if (request.rewardListener != null) {
                request.rewardListener.onError(60001, "请求GDT激励视频广告错误");
            }
            if (request.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdCacheHelper.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT激励视频广告错误 60001", true);
            return;
        }
        // A buffer request for a unit that already has a cached ad is never sent. The chain gets
        // 60007 and moves on unless handleError ends it. Without a chain nothing further happens.
        if (request.isBuff && AdCacheManager.hasCacheForUnit(slot.getUnitId())) {
            if (request.chain != null && !request.chain.handleError(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                request.chain.loadNext("gdt");
            }
            return;
        }
        // Non-cached requests are reported with their buffer flag before the callback and the SDK
        // object are built.
        AdCacheHelper.reportAdRequest(slot, "gdt", request.isBuff);
        BLogger.d("UAD_LOG", "请求GDT激励视频广告 unitId=" + slot.getUnitId(), !request.isBuff);
        final UnionAdSlot unionAdSlot = slot;
        final AdLoadRequest adLoadRequest = request;
        FullScreenVideoCallback callback = new FullScreenVideoCallback() {

            public void onVideoCached() {
            }

            // Price follows the wf_switch rule, and the online status, counts and force flag come
            // from the slot. Duplicates are checked with isDuplicateRewardMaterial. Only buffer
            // loads are affected, and a duplicate one is reported and not delivered. Delivery goes
            // to chain.onResult for buffer requests with a chain, and to rewardListener otherwise.
            public void onADLoad() {
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), this.wrapper.rewardVideoAD);
                adInfo.requestTag = adLoadRequest.requestTag;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = this.wrapper.rewardVideoAD.getECPM();
                        adInfo.ecpmLevel = this.wrapper.rewardVideoAD.getECPMLevel();
                        adInfo.cpm = String.format("%.2f", new Object[]{Float.valueOf(((float) this.wrapper.rewardVideoAD.getECPM()) / 100.0f)}).replace(",", ".");
                    } else {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.adOnlineStatus = unionAdSlot.getAd_online_staus();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.reqCount = unionAdSlot.getReq_count();
                adInfo.retryCount = unionAdSlot.getRty_cn();
                adInfo.isForce = unionAdSlot.isIs_force();
                this.wrapper.setAdInfo(adInfo);
                boolean isDuplicate = AdCacheChecker.isDuplicateRewardMaterial(unionAdSlot.getSlotId(), this.wrapper.rewardVideoAD);
                if (!adLoadRequest.isBuff || !isDuplicate) {
                    AdCacheHelper.reportAdLoaded(adInfo);
                    adInfo.fetchDuration = 0;
                    if (!adLoadRequest.isBuff) {
                        AdCacheHelper.reportRealtimeFill(adInfo);
                    }
                    BLogger.d("UAD_LOG", "请求GDT激励视频广告成功", !adLoadRequest.isBuff);
                    if (adLoadRequest.chain != null && adLoadRequest.isBuff) {
                        adLoadRequest.chain.onResult(this.wrapper);
                    } else if (adLoadRequest.rewardListener != null) {
                        adLoadRequest.rewardListener.onLoad(this.wrapper);
                    }
                } else if (adLoadRequest.isBuff && isDuplicate) {
                    BLogger.d("UAD_LOG", "请求GDT激励视频广告成功、存在相同的物料，不做缓存");
                    AdCacheHelper.reportDuplicate(adInfo);
                    if (adLoadRequest.chain == null || adLoadRequest.chain.handleError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                    } else {
                        adLoadRequest.chain.loadNext("gdt");
                    }
                }
            }

            // Writes the shared lastShowTime that onADClose uses for the show duration.
            public void onADShow() {
                lastShowTime = System.currentTimeMillis();
                if (this.wrapper.getAdInteractionListener() != null) {
                    this.wrapper.getAdInteractionListener().onAdShow();
                }
            }

            // The wrapper's cache time is copied into the AdInfo before the exposure report, so
            // the report carries it. Keyboard status checking starts here and stops in onADClose.
            public void onADExpose() {
                if (this.wrapper.getAdInfo() != null) {
                    this.wrapper.getAdInfo().cacheTime = this.wrapper.getCacheTime();
                }
                AdCacheHelper.reportExposure(this.wrapper.getAdInfo());
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (this.wrapper.getAdInfo() != null) {
                    ExposureTracker.track(this.wrapper.getAdInfo().packageName);
                }
            }

            // Every click is forwarded and reported. The clicked flag holds the click-once report
            // and the install registration to the first click of an app ad.
            public void onADClick() {
                if (this.wrapper.getAdInteractionListener() != null) {
                    this.wrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdCacheHelper.reportAdClick(this.wrapper.getAdInfo());
                if (this.wrapper.getAdInfo() != null && this.wrapper.getAdInfo().isApp && !this.clicked) {
                    AdCacheHelper.reportClickBidding(this.wrapper.getAdInfo());
                    GdtHelper.addInstallListener(this.wrapper.getAdInfo().packageName, this.wrapper.getAdInfo());
                    this.clicked = true;
                }
            }

            // The completion goes to the listener before it is reported.
            public void onVideoComplete() {
                if (this.wrapper.getAdInteractionListener() != null) {
                    this.wrapper.getAdInteractionListener().onVideoComplete();
                }
                AdCacheHelper.reportVideoComplete(this.wrapper.getAdInfo());
            }

            // Shows the again dialog first. It then reports the close and the duration since
            // lastShowTime, preloads the next video ads and stops keyboard checking. All of this
            // runs inside a try that swallows exceptions.
            public void onADClose() {
                try {
                    FeedDialogUtils.showAgainDialog(this.wrapper.getAdInteractionListener(), this.wrapper.getAdInfo());
                    AdCacheHelper.reportAdClose(this.wrapper.getAdInfo());
                    AdCacheHelper.reportShowDuration(this.wrapper.getAdInfo(), System.currentTimeMillis() - GdtHelper.lastShowTime);
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + unionAdSlot.getSlotId());
                    SlotFetcher.preloadVideoAds(this.wrapper.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                }
            }

            public void onReward(Map<String, Object> map) {
                if (this.wrapper.getAdInteractionListener() != null) {
                    // Reward level 2 is passed when AdCacheStore.highRewardEnabled is set, and 1
                    // otherwise.
                    this.wrapper.getAdInteractionListener().onRewardVerify(true, AdCacheStore.highRewardEnabled ? 2 : 1, 0, "");
                }
                AdInfo adInfo = this.wrapper.getAdInfo();
                // The transId is built by string concatenation, so a missing key becomes the text
                // "null" rather than an exception.
                String transId = map.get("transId") + "";
                // The global rewarded flag is set before the ad_reward event is sent with the
                // AdInfo's event params plus trans_id.
                AdCacheStore.rewarded = true;
                Map<String, String> params = AdCacheHelper.buildEventParams(adInfo);
                params.put("trans_id", transId);
                ReportHandler.onEvent("ad_reward", params);
                // For adStyle 3 ads, the click tip view and the full countdown tip view are
                // removed after the reward.
                if (adInfo != null && adInfo.adStyle == 3) {
                    ViewUtils.removeClickViewTips();
                    ViewUtils.removeFullCountdownViewTips();
                }
            }

            // reportRequestError is sent for every failure, and reportAdError only for non-buffer
            // requests. The chain then decides through handleError. With no chain, the reward
            // listener gets the SDK error.
            public void onError(AdError adError) {
                String e = unionAdSlot.getUnitId() + " 请求GDT激励视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " unitId:" + unionAdSlot.getUnitId();
                BLogger.e("UAD_LOG", e);
                if (adLoadRequest.isBuff) {
                    new StringBuilder().append(adError.getErrorCode()).append(":").append(adError.getErrorMsg());
                } else {
                    AdCacheHelper.reportAdError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                AdCacheHelper.reportRequestError(unionAdSlot, "gdt", adError.getErrorCode(), adError.getErrorMsg());
                if (adLoadRequest.chain != null) {
                    if (!adLoadRequest.chain.handleError(adError.getErrorCode(), adError.getErrorMsg())) {
                        adLoadRequest.chain.loadNext("gdt");
                    }
                } else if (adLoadRequest.rewardListener != null) {
                    adLoadRequest.rewardListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        };
        // Built on the current non-ad activity, with the callback above as its listener.
        RewardVideoAD rewardVideoAD = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), callback);
        try {
            // Server-side verification uses the device id as user id and the extra params built
            // from appId and the slot as custom data. If building or setting these throws, the
            // error is ignored and the ad loads without them.
            rewardVideoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder().setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext())).setCustomData(ExtraParamsUtils.getExtraParams(appId, slot)).build());
        } catch (Exception e) {
        }
        // This must be set before loadAD, because onADLoad reads this.wrapper.rewardVideoAD for
        // the AdInfo and the price.
        callback.wrapper.rewardVideoAD = rewardVideoAD;
        rewardVideoAD.loadAD();
    }

    /**
     * Calls showAD, then checks isValid(). An invalid ad triggers an ad_no_show event carrying
     * source, validity, ecpm and ad network name, sent after showAD has already run. A null ad is
     * logged and reported as a show failure.
     */
    public static void showRewardVideoAd(RewardVideoAD rewardVideoAD, AdInfo adInfo) {
        if (rewardVideoAD != null) {
            BLogger.d("UAD_LOG", "rewardVideoAD.showAD()");
            rewardVideoAD.showAD();
            if (rewardVideoAD != null && !rewardVideoAD.isValid()) {
                Map<String, String> map = new HashMap();
                map.put("source", "gdt");
                map.put("isValid", rewardVideoAD.isValid() + "");
                map.put("ecpm", rewardVideoAD.getECPM() + "");
                map.put("adNetWorkName", rewardVideoAD.getAdNetWorkName() + "");
                ReportHandler.onEvent("ad_no_show", map);
                return;
            }
            return;
        }
        BLogger.e("UAD_LOG", "noShowRewardVideoAd2");
        AdCacheHelper.reportShowFail(adInfo, "gdt");
    }

    /**
     * Shows the interstitial full screen on activity. A null ad is reported as a show failure with
     * no AdInfo.
     */
    public static void showInterstitialAd(UnifiedInterstitialAD unifiedInterstitialAD, Activity activity) {
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.showFullScreenAD(activity);
        } else {
            AdCacheHelper.reportShowFail(null, "gdt");
        }
    }

    /**
     * A valid ad is shown at once. An invalid one is not dropped: show is tried once more on the
     * main thread 1000 ms later, without a second validity check, and any exception from it is
     * swallowed. Only a null ad is reported as a show failure.
     */
    public static void showInterstitialAdWhenValid(final UnifiedInterstitialAD unifiedInterstitialAD, AdInfo adInfo, final Activity activity) {
        if (unifiedInterstitialAD != null) {
            if (unifiedInterstitialAD.isValid()) {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
                unifiedInterstitialAD.show(activity);
                return;
            }
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        BLogger.e("UAD_LOG", "unifiedInterstitialAD.is not Valid()", true);
                        unifiedInterstitialAD.show(activity);
                    } catch (Exception e) {
                    }
                }
            }, 1000);
            return;
        }
        AdCacheHelper.reportShowFail(adInfo, "gdt");
    }

    /**
     * Tells the GDT ad in lossAd that it lost to winAd, then reports the result. The branch is chosen
     * by whichever argument is an instance of the format, tested in this order: reward,
     * interaction, splash, banner, feed, full-screen. A failed cast, a null ad or a cpm string
     * that does not parse ends in the catch below. It is reported there as a bidding error and
     * never reaches the caller.
     */
    public static void sendBiddingLoss(long slotId, Object winAd, Object lossAd) {
        try {
            AdInfo bidAdInfo;
            double reportPrice;
            double currentAvgCpm;
            Map<String, Object> report;
            int lowCpm;
            if ((winAd instanceof UnionRewardVideoAd) || (lossAd instanceof UnionRewardVideoAd)) {
                if (winAd == null || ((UnionRewardVideoAd) winAd).getAdInfo() == null) {
                    if (winAd == null && lossAd != null) {
                        // With no winner, the loss price is the slot's average cpm times 100,
                        // truncated by the int cast, so 3.456 gives 345.
                        currentAvgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification avgCpm=" + currentAvgCpm, true);
                        ((RewardVideoAdWrapper) lossAd).rewardVideoAD.sendLossNotification((int) (currentAvgCpm * 100.0d), 1, "");
                        AdCacheHelper.reportBiddingResult("gdt", slotId, null, lossAd, "third_bidding_loss");
                        return;
                    }
                    return;
                }
                // A winner cpm of exactly "1" is replaced by the lowest cpm configured for the
                // winner's slot before scaling by 100. Example: cpm "1" with a lowest cpm of 5
                // gives 500, and cpm "12.5" gives 1250.
                BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification ecpm=" + (100.0d * Double.parseDouble(((UnionRewardVideoAd) winAd).getAdInfo().cpm)), true);
                bidAdInfo = ((UnionRewardVideoAd) winAd).getAdInfo();
                lowCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(bidAdInfo.slotId);
                reportPrice = Double.parseDouble("1".equals(bidAdInfo.cpm) ? String.valueOf(lowCpm) : bidAdInfo.cpm) * 100.0d;
                BiddingReportData biddingReportData = BiddingHelper.buildLossReportData("gdt", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) lossAd);
                if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                    // When the built report carries a source, its price replaces the one above.
                    // The new price is also written onto the losing ad as reportCpm and reportSource.
                    // Example: a report cpm of 9.8 gives 980 and reportCpm "9.8".
                    reportPrice = biddingReportData.getReportCpm() * 100.0d;
                    ((UnionRewardVideoAd) lossAd).getAdInfo().reportCpm = (reportPrice / 100.0d) + "";
                    ((UnionRewardVideoAd) lossAd).getAdInfo().reportSource = biddingReportData.getSource();
                }
                // winPrice is truncated to int. adnId is 1 when the winner's source is gdt and 2
                // otherwise. lossReason is 1 in every branch of this method.
                report = new HashMap();
                report.put("winPrice", Integer.valueOf((int) reportPrice));
                report.put("lossReason", Integer.valueOf(1));
                report.put("adnId", Integer.valueOf("gdt".equals(((UnionRewardVideoAd) winAd).getAdInfo().source) ? 1 : 2));
                ((RewardVideoAdWrapper) lossAd).rewardVideoAD.sendLossNotification(report);
                AdCacheHelper.reportBiddingResult("gdt", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
                return;
            } else if ((winAd instanceof UnionInteractionAd) || (lossAd instanceof UnionInteractionAd)) {
                if (winAd == null || ((UnionInteractionAd) winAd).getAdInfo() == null) {
                    if (winAd == null && lossAd != null) {
                        // Same no-winner rule as for reward video: the slot average times 100 is
                        // used, and nothing is sent when lossAd is null too.
                        currentAvgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification avgCpm=" + currentAvgCpm, true);
                        ((UnionInteractionAd) lossAd).getUnifiedInterstitialAD().sendLossNotification((int) (currentAvgCpm * 100.0d), 1, "");
                        AdCacheHelper.reportBiddingResult("gdt", slotId, null, lossAd, "third_bidding_loss");
                    }
                    return;
                }
                // The interstitial branch follows the reward rule, but it uses the three-argument
                // sendLossNotification and passes adnId as the string "1" or "2" rather than a
                // map.
                BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification ecpm=" + (100.0d * Double.parseDouble(((UnionInteractionAd) winAd).getAdInfo().cpm)), true);
                bidAdInfo = ((UnionInteractionAd) winAd).getAdInfo();
                lowCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(bidAdInfo.slotId);
                reportPrice = Double.parseDouble("1".equals(bidAdInfo.cpm) ? String.valueOf(lowCpm) : bidAdInfo.cpm) * 100.0d;
                ((UnionInteractionAd) lossAd).getUnifiedInterstitialAD().sendLossNotification((int) reportPrice, 1, "gdt".equals(((UnionInteractionAd) winAd).getAdInfo().source) ? "1" : "2");
                AdCacheHelper.reportBiddingResult("gdt", slotId, ((UnionInteractionAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
                return;
            } else if ((winAd instanceof UnionSplashAd) || (lossAd instanceof UnionSplashAd)) {
                // The splash branch has no no-winner path, and its price is the winner's cpm times
                // 100 with no "1" substitution. adnId is 1 only if the winner is gdt and its cpm
                // is strictly above the loser's. For example, gdt 10.0 against 8.0 gives 1, and
                // gdt 8.0 against 8.0 gives 2.
                Map<String, Object> report2 = new HashMap();
                reportPrice = Double.parseDouble(((UnionSplashAd) winAd).getAdInfo().cpm) * 100.0d;
                report2.put("lossReason", Integer.valueOf(1));
                report2.put("adnId", Integer.valueOf("gdt".equals(((UnionSplashAd) winAd).getAdInfo().source) && Double.parseDouble(((UnionSplashAd) winAd).getAdInfo().cpm) > Double.parseDouble(((UnionSplashAd) lossAd).getAdInfo().cpm) ? 1 : 2));
                report2.put("winPrice", Integer.valueOf((int) reportPrice));
                BLogger.d("UAD_BIDDING_LOG", "开屏 gdt sendLossNotification reportPrice=" + reportPrice, true);
                ((UnionSplashAd) lossAd).getSplashAD().sendLossNotification(report2);
                AdCacheHelper.reportBiddingResult("gdt", slotId, ((UnionSplashAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
                return;
            } else if ((winAd instanceof UnionBannerAd) || (lossAd instanceof UnionBannerAd)) {
                // Banner repeats the reward rules: the slot average with no winner, and otherwise
                // the winner's cpm with the "1" substitution. adnId is sent as a string.
                if (winAd == null || ((UnionBannerAd) winAd).getAdInfo() == null) {
                    if (winAd == null && lossAd != null) {
                        currentAvgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        BLogger.d("UAD_BIDDING_LOG", "gdt banner sendLossNotification avgCpm=" + currentAvgCpm, true);
                        ((BannerAdWrapper) lossAd).unifiedBannerView.sendLossNotification((int) (currentAvgCpm * 100.0d), 1, "");
                        AdCacheHelper.reportBiddingResult("gdt", slotId, null, lossAd, "third_bidding_loss");
                    }
                    return;
                }
                BLogger.d("UAD_BANNER_LOG", "gdt banner sendLossNotification ecpm=" + (100.0d * Double.parseDouble(((UnionBannerAd) winAd).getAdInfo().cpm)));
                bidAdInfo = ((UnionBannerAd) winAd).getAdInfo();
                lowCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(bidAdInfo.slotId);
                reportPrice = Double.parseDouble("1".equals(bidAdInfo.cpm) ? String.valueOf(lowCpm) : bidAdInfo.cpm) * 100.0d;
                ((BannerAdWrapper) lossAd).unifiedBannerView.sendLossNotification((int) reportPrice, 1, "gdt".equals(((UnionBannerAd) winAd).getAdInfo().source) ? "1" : "2");
                AdCacheHelper.reportBiddingResult("gdt", slotId, ((UnionBannerAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
                return;
            } else if ((winAd instanceof UnionFeedAd) || (lossAd instanceof UnionFeedAd)) {
                // Feed repeats the banner rules, notifying the express view that
                // getGdtExpressFeedAd returns.
                if (winAd == null || ((UnionFeedAd) winAd).getAdInfo() == null) {
                    if (winAd == null && lossAd != null) {
                        currentAvgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification avgCpm=" + currentAvgCpm, true);
                        ((UnionFeedAd) lossAd).getGdtExpressFeedAd().sendLossNotification((int) (currentAvgCpm * 100.0d), 1, "");
                        AdCacheHelper.reportBiddingResult("gdt", slotId, null, lossAd, "third_bidding_loss");
                    }
                    return;
                }
                BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification ecpm=" + (100.0d * Double.parseDouble(((UnionFeedAd) winAd).getAdInfo().cpm)));
                bidAdInfo = ((UnionFeedAd) winAd).getAdInfo();
                lowCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(bidAdInfo.slotId);
                reportPrice = Double.parseDouble("1".equals(bidAdInfo.cpm) ? String.valueOf(lowCpm) : bidAdInfo.cpm) * 100.0d;
                ((UnionFeedAd) lossAd).getGdtExpressFeedAd().sendLossNotification((int) reportPrice, 1, "gdt".equals(((UnionFeedAd) winAd).getAdInfo().source) ? "1" : "2");
                AdCacheHelper.reportBiddingResult("gdt", slotId, ((UnionFeedAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
                return;
            } else if ((winAd instanceof UnionFullScreenVideoAd) || (lossAd instanceof UnionFullScreenVideoAd)) {
                // Starts from the highest reward cpm across all slots times 100. A winner with an
                // AdInfo replaces that with its own cpm, using the "1" substitution, and sets
                // adnId. Example: with no winner and a maximum reward cpm of 6.0, the price is
                // 600.
                AdInfo adInfo = null;
                reportPrice = AdCacheManager.getMaxRewardCpmAllSlots() * 100.0d;
                String source = "2";
                if (winAd == null || ((UnionFullScreenVideoAd) winAd).getAdInfo() == null) {
                    source = "2";
                } else {
                    adInfo = ((UnionFullScreenVideoAd) winAd).getAdInfo();
                    lowCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(adInfo.slotId);
                    reportPrice = Double.parseDouble("1".equals(adInfo.cpm) ? String.valueOf(lowCpm) : adInfo.cpm) * 100.0d;
                    source = "gdt".equals(adInfo.source) ? "1" : "2";
                }
                // A price of 0 or less falls back to the slot average. For example, a winner cpm
                // of 0 with an average of 2.5 gives 250.
                if (reportPrice <= 0.0d) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d;
                }
                report = new HashMap();
                report.put("winPrice", Integer.valueOf((int) reportPrice));
                report.put("lossReason", Integer.valueOf(1));
                // Here adnId goes into the map as the String "1" or "2", not an Integer.
                report.put("adnId", source);
                // One GDT object is notified, checked in the order interstitial, feed view,
                // splash. A wrapper holding none of them sends no notice but is still reported
                // below.
                if (((UnionFullScreenVideoAdImpl) lossAd).gdtInterstitialAd != null) {
                    ((UnionFullScreenVideoAdImpl) lossAd).gdtInterstitialAd.sendLossNotification(report);
                } else if (((UnionFullScreenVideoAdImpl) lossAd).gdtFeedView != null) {
                    ((UnionFullScreenVideoAdImpl) lossAd).gdtFeedView.sendLossNotification(report);
                } else if (((UnionFullScreenVideoAdImpl) lossAd).gdtSplashAd != null) {
                    ((UnionFullScreenVideoAdImpl) lossAd).gdtSplashAd.sendLossNotification(report);
                }
                // Without a winner AdInfo, a new one carries the price back as cpm, so 600 gives
                // "6.0" and reportBiddingResult still gets a price.
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.cpm = (reportPrice / 100.0d) + "";
                }
                BLogger.d("UAD_FULL_LOG", "gdt full sendLossNotification ecpm=" + reportPrice);
                AdCacheHelper.reportBiddingResult("gdt", slotId, adInfo, lossAd, "third_bidding_loss");
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "gdt sendLossNotification error=" + e.getMessage());
            AdCacheHelper.reportBiddingError("gdt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the winning GDT ad it won and reports third_bidding_win. Reward video needs only winAd
     * to be a reward ad, while every other format needs both arguments in the same format. A
     * winner without an AdInfo returns silently. Exceptions are reported as bidding errors and not
     * logged.
     */
    public static void sendBiddingWin(long slotId, Object winAd, Object lossAd) {
        try {
            double reportPrice;
            BiddingReportData biddingReportData;
            Map<String, Object> report;
            if (winAd instanceof UnionRewardVideoAd) {
                if (winAd == null || ((UnionRewardVideoAd) winAd).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification ecpm=" + ((UnionRewardVideoAd) winAd).getAdInfo().ecpm, true);
                // highestLossPrice is the loser's cpm times 100, with "1" replaced by the lowest
                // cpm of the loser's slot. Without a reward loser, it is the slot average times
                // 100.
                if (lossAd != null && lossAd instanceof UnionRewardVideoAd) {
                    int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) lossAd).getAdInfo().slotId);
                    reportPrice = 100.0d * Double.parseDouble("1".equals(((UnionRewardVideoAd) lossAd).getAdInfo().cpm) ? String.valueOf(cpm) : ((UnionRewardVideoAd) lossAd).getAdInfo().cpm);
                    biddingReportData = BiddingHelper.buildWinReportData("gdt", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) lossAd);
                    BLogger.d("UAD_BIDDING_LOG", "GDT sendWinNotification win price=" + reportPrice, true);
                    // A report with a source overrides the price and stamps reportCpm and reportSource
                    // on the losing ad, as in sendBiddingLoss.
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        reportPrice = 100.0d * biddingReportData.getReportCpm();
                        ((UnionRewardVideoAd) lossAd).getAdInfo().reportCpm = (reportPrice / 100.0d) + "";
                        ((UnionRewardVideoAd) lossAd).getAdInfo().reportSource = biddingReportData.getSource();
                        BLogger.e("UAD_BIDDING_LOG", "GDT sendWinNotification win price2=" + reportPrice, true);
                    }
                } else {
                    reportPrice = 100.0d * AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                }
                // expectCostPrice is the winner's ecpm field, and highestLossPrice is truncated to
                // int.
                report = new HashMap();
                report.put("expectCostPrice", ((UnionRewardVideoAd) winAd).getAdInfo().ecpm);
                report.put("highestLossPrice", (int) reportPrice);
                ((RewardVideoAdWrapper) winAd).rewardVideoAD.sendWinNotification(report);
                AdCacheHelper.reportBiddingResult("gdt", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
            } else if ((winAd instanceof UnionInteractionAd) && (lossAd instanceof UnionInteractionAd)) {
                if (winAd == null || ((UnionInteractionAd) winAd).getAdInfo() == null) {
                    return;
                }
                // The interstitial, splash, banner and feed winners pass only their ecpm to
                // sendWinNotification.
                BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification2 ecpm=" + ((UnionInteractionAd) winAd).getAdInfo().ecpm, true);
                ((ExpressInterstitialWrapper) winAd).getUnifiedInterstitialAD().sendWinNotification(((UnionInteractionAd) winAd).getAdInfo().ecpm);
                AdCacheHelper.reportBiddingResult("gdt", slotId, ((UnionInteractionAd) winAd).getAdInfo(), (UnionInteractionAd) lossAd, "third_bidding_win");
            } else if ((winAd instanceof UnionSplashAd) && (lossAd instanceof UnionSplashAd)) {
                if (winAd == null || ((UnionSplashAd) winAd).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "开屏gdt sendWinNotification ecpm=" + ((UnionSplashAd) winAd).getAdInfo().ecpm, true);
                ((UnionSplashAd) winAd).getSplashAD().sendWinNotification(((UnionSplashAd) winAd).getAdInfo().ecpm);
                AdCacheHelper.reportBiddingResult("gdt", slotId, ((UnionSplashAd) winAd).getAdInfo(), (UnionSplashAd) lossAd, "third_bidding_win");
            } else if ((winAd instanceof UnionBannerAd) && (lossAd instanceof UnionBannerAd)) {
                if (winAd == null || ((UnionBannerAd) winAd).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BANNER_LOG", "gdt banner sendWinNotification ecpm=" + ((UnionBannerAd) winAd).getAdInfo().ecpm, true);
                ((BannerAdWrapper) winAd).unifiedBannerView.sendWinNotification(((UnionBannerAd) winAd).getAdInfo().ecpm);
                AdCacheHelper.reportBiddingResult("gdt", slotId, ((UnionBannerAd) winAd).getAdInfo(), (UnionBannerAd) lossAd, "third_bidding_win");
            } else if ((winAd instanceof UnionFeedAd) && (lossAd instanceof UnionFeedAd)) {
                if (winAd == null || ((UnionFeedAd) winAd).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_FEED_LOG", "gdt feed sendWinNotification ecpm=" + ((UnionFeedAd) winAd).getAdInfo().ecpm, true);
                ((UnionFeedAd) winAd).getGdtExpressFeedAd().sendWinNotification(((UnionFeedAd) winAd).getAdInfo().ecpm);
                AdCacheHelper.reportBiddingResult("gdt", slotId, ((UnionFeedAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
            } else if ((winAd instanceof UnionFullScreenVideoAd) && (lossAd instanceof UnionFullScreenVideoAd) && winAd != null && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
                BLogger.d("UAD_FULL_LOG", "gdt full sendWinNotification ecpm=" + ((UnionFullScreenVideoAd) winAd).getAdInfo().ecpm, true);
                // The full-screen interstitial takes the ecpm directly. The feed view and the
                // splash take a map with winPrice. A wrapper holding none of them is still
                // reported.
                if (((UnionFullScreenVideoAdImpl) winAd).gdtInterstitialAd != null) {
                    ((UnionFullScreenVideoAdImpl) winAd).gdtInterstitialAd.sendWinNotification(((UnionFullScreenVideoAd) winAd).getAdInfo().ecpm);
                } else if (((UnionFullScreenVideoAdImpl) winAd).gdtFeedView != null) {
                    report = new HashMap();
                    report.put("winPrice", ((UnionFullScreenVideoAd) winAd).getAdInfo().ecpm);
                    ((UnionFullScreenVideoAdImpl) winAd).gdtFeedView.sendWinNotification(report);
                } else if (((UnionFullScreenVideoAdImpl) winAd).gdtSplashAd != null) {
                    report = new HashMap();
                    report.put("winPrice", ((UnionFullScreenVideoAd) winAd).getAdInfo().ecpm);
                    ((UnionFullScreenVideoAdImpl) winAd).gdtSplashAd.sendWinNotification(report);
                }
                AdCacheHelper.reportBiddingResult("gdt", slotId, ((UnionFullScreenVideoAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
            }
        } catch (Exception e) {
            AdCacheHelper.reportBiddingError("gdt", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Applies privacy settings on every call, then initializes and starts the GDT SDK only when
     * needed. All seven privacy flags share one value, the inverse of isForbidPerm, and the same
     * map feeds both the privacy and the conversion-optimization settings. appId and sdkStarted
     * change only in onStartSuccess, so after a failed start the next call tries again.
     */
    public static void initSdk(final Context context, final String newAppId) {
        try {
            final boolean isForbid = AdTool.getAdTool().getAdxManager().isForbidPerm();
            final boolean allowCollect = !isForbid;
            // Collection of app install status follows the same permission flag as the privacy
            // map.
            GlobalSetting.setEnableCollectAppInstallStatus(allowCollect);
            Map<String, Boolean> map = new HashMap(7);
            map.put("mac_address", allowCollect);
            map.put("android_id", allowCollect);
            map.put("device_id", allowCollect);
            map.put("hieib", allowCollect);
            map.put("cell_id", allowCollect);
            map.put("mipaddr", allowCollect);
            map.put("wipaddr", allowCollect);
            GlobalSetting.setAgreeReadPrivacyInfo(map);
            GlobalSetting.setConvOptimizeInfo(map);
            // Starts when a non-empty id arrives before any successful start, or when a stored id
            // differs from the new one. Example: a first call with "A" starts, a second "A" is
            // skipped, and a later "B" initializes again with B.
            if ((!TextUtils.isEmpty(newAppId) && !sdkStarted) || (!TextUtils.isEmpty(appId) && !appId.equals(newAppId))) {
                GDTAdSdk.initWithoutStart(context, newAppId);
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    public void onStartSuccess() {
                        sdkStarted = true;
                        appId = newAppId;
                        BLogger.d("UAD_LOG", "广点通SDK初始化成功 isForbid:" + isForbid, true);
                        AdCacheHelper.reportSdkInit("gdt", 1, "");
                    }

                    // A failed start leaves sdkStarted and appId as they were and reports init
                    // status 0 with the exception message, or an empty one.
                    public void onStartFailed(Exception e) {
                        AdCacheHelper.reportSdkInit("gdt", 0, e.getMessage() == null ? "" : e.getMessage());
                        BLogger.e("UAD_LOG", "广点通SDK初始化失败", true);
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions from the settings or the init calls are reported as a failed SDK init,
            // status 0, and are not thrown to the caller.
            AdCacheHelper.reportSdkInit("gdt", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "广点通SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * Loads an interstitial in full-screen mode as a UnionFullScreenVideoAdImpl whose
     * gdtInterstitialAd holds the SDK object. Load handling matches the other full-screen loaders,
     * but the AdInfo is built in onADReceive. On close, the show duration decides whether the
     * viewer earns the reward.
     */
    public static void loadFullScreenInterstitialAd(final UnionAdSlot slot, final AdLoadRequest request) {
        if (request != null) {
            if (slot == null) {
                if (request.fullScreenListener != null) {
                    request.fullScreenListener.onError(60001, "请求GDT全屏插屏广告错误");
                }
                if (request.isBuff) {
                    if (slot != null) {
                        slot.getSlotId();
                    }
                } else {
                    AdCacheHelper.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
                }
                BLogger.e("UAD_LOG", "请求GDT全屏插屏广告错误 60001", true);
                return;
            }
            AdCacheHelper.reportAdRequest(slot, "gdt", request.isBuff);
            final UnionFullScreenVideoAdImpl wrapper = new UnionFullScreenVideoAdImpl(null, "gdt");
            wrapper.gdtInterstitialAd = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new UnifiedInterstitialADListener() {
                private boolean clicked;

                // The show duration is measured from the shared lastShowTime, and
                // AdCacheChecker.checkRewardEligible decides the reward from it. Reports go in the
                // order video complete, duration, close, then the reward if eligible. The listener
                // gets onVideoComplete, then onRewardVerify with that result, then onAdClose.
                public void onADClosed() {
                    try {
                        long showedtime = System.currentTimeMillis() - lastShowTime;
                        AdCacheHelper.reportVideoComplete(wrapper.getAdInfo());
                        AdCacheHelper.reportShowDuration(wrapper.getAdInfo(), showedtime);
                        AdCacheHelper.reportAdClose(wrapper.getAdInfo());
                        boolean isReward = AdCacheChecker.checkRewardEligible(wrapper.getAdInfo(), showedtime);
                        if (isReward) {
                            AdCacheHelper.reportReward(wrapper.getAdInfo());
                        }
                        if (wrapper.getAdInteractionListener() != null) {
                            wrapper.getAdInteractionListener().onVideoComplete();
                            BLogger.d("UAD_LOG", "isReward=" + isReward);
                            wrapper.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                            wrapper.getAdInteractionListener().onAdClose();
                        }
                        SlotFetcher.preloadVideoAds(wrapper.getAdInfo());
                        SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                    } catch (Exception e) {
                    }
                }

                // Uses the same price, duplicate and delivery rules as the onADLoaded of
                // loadSplashFullScreenAd. A duplicate buffer load with no chain is dropped, and no
                // callback follows.
                public void onADReceive() {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), wrapper.gdtInterstitialAd, true);
                    adInfo.requestTag = request.requestTag;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = wrapper.gdtInterstitialAd.getECPM();
                            adInfo.ecpmLevel = wrapper.gdtInterstitialAd.getECPMLevel();
                            adInfo.cpm = String.format("%.2f", new Object[]{Float.valueOf(((float) wrapper.gdtInterstitialAd.getECPM()) / 100.0f)}).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                    }
                    adInfo.validTime = slot.getValid_time();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.fullScreenFlag = "1";
                    adInfo.adOnlineStatus = slot.getAd_online_staus();
                    adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    adInfo.reqCount = slot.getReq_count();
                    adInfo.retryCount = slot.getRty_cn();
                    adInfo.isForce = slot.isIs_force();
                    wrapper.setAdInfo(adInfo);
                    boolean isDuplicate = AdCacheChecker.isDuplicateMaterial(slot.getSlotId(), wrapper.gdtInterstitialAd);
                    if (!request.isBuff || !isDuplicate) {
                        AdCacheHelper.reportAdLoaded(adInfo);
                        adInfo.fetchDuration = 0;
                        if (!request.isBuff) {
                            AdCacheHelper.reportRealtimeFill(adInfo);
                        }
                        BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功", !request.isBuff);
                        if (request.chain != null && request.isBuff) {
                            request.chain.onResult(wrapper);
                        } else if (request.fullScreenListener != null) {
                            request.fullScreenListener.onLoad(wrapper);
                        }
                    } else if (request.isBuff && isDuplicate) {
                        BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功、存在相同的物料，不做缓存");
                        AdCacheHelper.reportDuplicate(adInfo);
                        if (request.chain != null && !request.chain.handleError(60007, "请求GDT全屏视频广告成功、存在相同的物料，不做缓存")) {
                            request.chain.loadNext("gdt");
                        }
                    }
                }

                public void onADLeftApplication() {
                }

                // Writes the shared lastShowTime that onADClosed uses for the duration and the
                // reward decision.
                public void onADOpened() {
                    lastShowTime = System.currentTimeMillis();
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdShow();
                    }
                }

                // Exposure starts keyboard status checking, which onADClosed stops, and tracks the
                // package name with ExposureTracker.
                public void onADExposure() {
                    AdCacheHelper.reportExposure(wrapper.getAdInfo());
                    SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                    if (wrapper.getAdInfo() != null) {
                        ExposureTracker.track(wrapper.getAdInfo().packageName);
                    }
                }

                public void onADClicked() {
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdCacheHelper.reportAdClick(wrapper.getAdInfo());
                    if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isApp && !clicked) {
                        AdCacheHelper.reportClickBidding(wrapper.getAdInfo());
                        GdtHelper.addInstallListener(wrapper.getAdInfo().packageName, wrapper.getAdInfo());
                        clicked = true;
                    }
                }

                public void onVideoCached() {
                }

                public void onRenderSuccess() {
                }

                public void onRenderFail() {
                }

                // Buffer requests skip reportAdError. The chain decides through handleError, and
                // fullScreenListener gets the error only when there is no chain.
                public void onNoAD(AdError adError) {
                    try {
                        BLogger.e("UAD_LOG", "请求GDT全屏视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + request.isBuff, !request.isBuff);
                        if (request.isBuff) {
                            new StringBuilder().append(adError.getErrorCode()).append(":").append(adError.getErrorMsg());
                        } else {
                            AdCacheHelper.reportAdError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                        }
                        if (request.chain != null) {
                            if (!request.chain.handleError(adError.getErrorCode(), adError.getErrorMsg())) {
                                request.chain.loadNext("gdt");
                            }
                        } else if (request.fullScreenListener != null) {
                            request.fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Video plays unmuted. loadFullScreenAD loads the full-screen form of the
            // interstitial.
            wrapper.gdtInterstitialAd.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
            wrapper.gdtInterstitialAd.loadFullScreenAD();
        }
    }

    /**
     * Registers a clicked app ad under its package name so that onAppInstalled can report the
     * install later. Empty package names and a null AdInfo are ignored. The map is created on
     * first use, and a second registration for the same package replaces the first. Being a
     * WeakHashMap, an entry can vanish once its key string is no longer strongly reachable
     * elsewhere.
     */
    public static void addInstallListener(String packageName, AdInfo adInfo) {
        if (!TextUtils.isEmpty(packageName) && adInfo != null) {
            if (installListeners == null) {
                installListeners = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进GDT安装监听队列 " + packageName);
            installListeners.put(packageName, adInfo);
        }
    }

    /**
     * Returns true after reporting an install for an ad registered under packageName. The entry is
     * removed, so a repeat call for the same package returns false. A null or empty map returns
     * false straight away.
     */
    public static boolean onAppInstalled(String packageName) {
        WeakHashMap<String, AdInfo> listeners = installListeners;
        if (listeners != null && listeners.size() != 0) {
            AdInfo adInfo = installListeners.remove(packageName);
            if (adInfo != null) {
                BLogger.d("UAD_LOG", "安装GDT广告事件上报 " + packageName);
                AdCacheHelper.reportInstall(adInfo);
                return true;
            }
        }
        return false;
    }

}
