/*
 * Connects the union ad layer to the TTAdSdk library. initSdk has to succeed first, because the
 * loaders check the shared sdkInitialized flag, and only the start callback sets it. Each loader
 * turns a UnionAdSlot into an AdSlot and requests ads through a TTAdNative obtained on the current
 * activity. It wraps each returned ad with an AdInfo copied from the slot. Failures go either to
 * an AdLoadChain, which may try the next source, or to the caller's listener, while AdCacheHelper
 * receives request, load, error and fill reports. sendWinNotification and sendLossNotification
 * later pass auction prices back to the wrapped TT ads.
 */
package com.lannevel.union.sdk.adload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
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
import com.lannevel.union.sdk.adapter.AdLoadChain;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.AdLoadRequest;
import com.lannevel.union.sdk.banner2.BannerAdWrapper;
import com.lannevel.union.sdk.banner2.DrawVideoAdImpl;
import com.lannevel.union.sdk.banner2.ExpressInterstitialWrapper;
import com.lannevel.union.sdk.banner2.FeedAdWrapper;
import com.lannevel.union.sdk.banner2.RewardVideoAdWrapper;
import com.lannevel.union.sdk.banner2.SplashAdWrapper;
import com.lannevel.union.sdk.banner2.UnionFullScreenVideoAdImpl;
import com.lannevel.union.sdk.bidding.AdCacheManager;
import com.lannevel.union.sdk.bidding.AdErrorReporter;
import com.lannevel.union.sdk.bidding.BiddingHelper;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * All members are static, so the configuration, the init flag and the install map are shared by
 * the whole process.
 */
public final class TouTiaoAdAdapter {

    /**
     * Rebuilt on every initSdk call that gets past the guard. It holds the config most recently
     * handed to TTAdSdk.init.
     */
    private static TTAdConfig ttAdConfig;
    /**
     * Only the TTAdSdk.start success callback sets this to true, and nothing in this class clears
     * it. Loaders read it to fail at once before start has succeeded. It is package-private, so
     * classes in the same package can see it.
     */
    static boolean sdkInitialized = false;
    /**
     * App id of the latest init attempt. initSdk compares against it to detect a changed id, and
     * loadRewardVideo passes it into the media-extra parameters.
     */
    private static String currentAppId = null;
    /**
     * Created lazily by addInstallListener. As a WeakHashMap it holds its package-name keys
     * weakly, so an entry can vanish once no other reference holds the key string.
     */
    public static WeakHashMap<String, AdInfo> installListeners;

    /**
     * Builds a TTAdConfig from appId, the application label and the debug flag, attaches a
     * device-data controller, then calls TTAdSdk.init and TTAdSdk.start in that order. The result
     * arrives asynchronously: sdkInitialized turns true only inside the start success callback, so
     * any load made before then takes the early-failure path. An exception while building or
     * starting is reported with status 0 and its message.
     */
    public static void initSdk(Context context, String appId, boolean enableDebug, final UnionCustomController customController) {
        // 未初始化，或 appId 发生变化时才进行初始化
        if (!(!TextUtils.isEmpty(appId) && !sdkInitialized || !TextUtils.isEmpty(currentAppId) && !currentAppId.equals(appId))) {
            return;
        }
        try {
            // The id is stored before anything can throw. A later call with the same id therefore
            // depends only on sdkInitialized to decide whether to try again.
            currentAppId = appId;
            ttAdConfig = new TTAdConfig.Builder()
                    .appId(appId)
                    .appName(getAppName(context))
                    .titleBarTheme(1)
                    .allowShowNotify(true)
                    .debug(enableDebug)
                    .directDownloadNetworkType(4, 3)
                    .supportMultiProcess(false)
                    .build();
            // The controller answers the SDK's device-data queries. Every isCanUse check returns
            // false, while the MAC, IMEI, Android id and OAID getters still return whatever
            // GlobalConfig holds.
            ttAdConfig.setCustomController(new TTCustomController() {

                @Override
                public boolean isCanUseWifiState() {
                    return false;
                }

                @Override
                public String getMacAddress() {
                    return GlobalConfig.getMac();
                }

                @Override
                public boolean isCanUsePhoneState() {
                    return false;
                }

                @Override
                public String getDevImei() {
                    return GlobalConfig.getImei();
                }

                @Override
                public String getAndroidId() {
                    return GlobalConfig.getAndroidId();
                }

                @Override
                public boolean isCanUseLocation() {
                    return false;
                }

                @Override
                public boolean alist() {
                    // Evaluated each time the SDK calls it. It follows the ADX manager's current
                    // forbid-permission flag rather than a value captured at init, and returns
                    // true only while that flag is off.
                    return !AdTool.getAdTool().getAdxManager().isForbidPerm();
                }

                @Override
                public boolean isCanUseAndroidId() {
                    return false;
                }

                @Override
                public boolean isCanUsePermissionRecordAudio() {
                    return false;
                }

                @Override
                public String getDevOaid() {
                    return GlobalConfig.getOAID();
                }
            });
            // init only registers the config. The start callback below decides whether the loaders
            // in this class may run.
            TTAdSdk.init(context, ttAdConfig);
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    sdkInitialized = true;
                    if (customController != null) {
                        // customController hears only of success. A failed start reaches
                        // reportSdkInit and the log, but never calls onInitEnd.
                        customController.onInitEnd("tt");
                    }
                    // Success is reported as status 1 with an empty message, and start failures
                    // report the SDK's own code and message. The catch below uses status 0.
                    AdCacheHelper.reportSdkInit("tt", 1, "");
                    BLogger.d("UAD_LOG", "头条SDK初始化成功", true);
                }

                @Override
                public void fail(int code, String msg) {
                    AdCacheHelper.reportSdkInit("tt", code, msg);
                    BLogger.e("UAD_LOG", "头条SDK初始化失败", true);
                }
            });
        } catch (Exception e) {
            // getMessage may return null, and the empty string keeps null out of the report and
            // the status call.
            String msg = e.getMessage() ==null ? "":e.getMessage();
            AdCacheHelper.reportSdkInit("tt", 0, msg);
            BLogger.e("UAD_LOG", "头条SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * 信息流模板广告
     */
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, AdLoadChain chain, String slotType, boolean isBuff) {
        // A null slot or an unstarted SDK ends the request at once. The listener gets 60006 in
        // both cases, but the report separates them: once the SDK has started the cause can only
        // be a null slot, so 60001 is reported; otherwise 60006. The reported slot id is 0 when
        // the slot is null.
        if (slot == null || !sdkInitialized) {
            int errorCode = 60006;
            if (listener != null) {
                listener.onError(60006, "请求TT信息流广告错误");
            }
            long slotId = 0;
            if (slot != null) {
                slotId = slot.getSlotId();
            }
            AdCacheHelper.reportAdError(slotId, "tt", sdkInitialized? 60001 :errorCode, "");
            BLogger.e("UAD_FEED_LOG", "请求TT信息流广告错误 60006", true);
            return;
        }
        BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 adCount = " + slot.getAdCount());
        BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 unitId = " + slot.getUnitId());
        // Slot type 1 selects self-rendered feed ads, and every other type loads template ads. The
        // self-render path receives neither the chain nor isBuff, so its failures always go to the
        // listener and its request sets no load type.
        if (slot.getSlotType() == 1) {
            loadSelfRenderFeed(slot, listener, slotType);
        } else {
            loadNativeExpressFeed(slot, listener, chain, slotType, isBuff);
        }
    }

    /**
     * Requests slot.getAdCount() template feed ads and hands the whole batch to the listener in
     * one onLoad call. The chain only moves to the next source on failure and never receives a
     * loaded ad from this path.
     */
    private static void loadNativeExpressFeed(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoadChain chain, final String slotType, boolean isBuff) {
        // A zero slot width falls back to the screen width in dp. The height given to the SDK
        // below is the constant 0.
        float expressViewWidth = slot.getExpressViewWidth() == 0 ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : slot.getExpressViewWidth();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)//标注此次请求为预加载（当做缓存）还是实时加载
                .setExpressViewAcceptedSize(expressViewWidth, 0)//期望模板广告view的size,单位dp
                .build();
        // The request start is reported before the SDK call, for preload and real-time requests
        // alike.
        AdCacheHelper.reportRequestStart(slot,"tt");
        // The TTAdNative is created on whatever activity UnionActivityUtils reports as current
        // when the load is made.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // AdErrorReporter receives the raw SDK error on every failure. The 60007 report
                // further down is sent only for real-time loads, so a preload failure shows up
                // only in this first report.
                AdErrorReporter.report(slot, code, message, "tt");
                // An unfinished chain takes over and the listener hears nothing. The listener
                // receives the error only when there is no chain or the chain has already
                // finished.
                if (chain != null && !chain.isFinished()) {
                    chain.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                if (!isBuff) {
                    AdCacheHelper.reportAdError(slot,"tt", 60007, code + ":" + message);
                }
                BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is routed like an error. Unlike onError, it is reported
                // with 60008 even for preload requests.
                if (ads == null || ads.size() == 0) {
                    if (chain != null && !chain.isFinished()) {
                        chain.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT信息流模版广告无返回数据");
                    }
                    AdCacheHelper.reportAdError(slot.getSlotId(),"tt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> result = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    // Each ad gets its own AdInfo, created with the constant 0 and filled from the
                    // same slot, so slot-level fields such as template, sizes and validity are
                    // identical across one batch.
                    AdInfo info = AdInfo.create(slot.getSlotId(),slot.getUnitId(),0, ads.get(i));
                    info.requestTag = slotType;
                    info.appInfo = slot.getAppInfo();
                    info.webInfo = slot.getWebInfo();
                    info.template = slot.getTemplate();
                    info.expressViewWidth = slot.getExpressViewWidth();
                    info.expressViewHeight = slot.getExpressViewHeight();
                    try {
                        // With wf_switch "2", the ad's own price from getMediaExtraInfo replaces
                        // the slot cpm. ecpm keeps the integer, and cpm becomes that value over
                        // 100 with two decimals, so 1234 gives "12.34". String.format uses the
                        // default locale, so a comma decimal separator is turned back into a dot.
                        // A missing or non-Integer price throws before info.cpm is assigned, and
                        // the catch only logs.
                        String cpm = slot.getCpm();
                        if ("2".equals(slot.getWf_switch())) {
                            info.ecpm =(Integer) ads.get(i).getMediaExtraInfo().get("price");
                            cpm = String.format("%.2f", (((Integer) ads.get(i).getMediaExtraInfo().get("price")) / 100f)).replace(",", ".");
                        }
                        info.cpm = cpm;
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "feedAd tt cpm error:" + e.getMessage());
                    }
                    info.wfSwitch = slot.getWf_switch();
                    info.wfSort = slot.getWf_sort();
                    info.validTime = slot.getValid_time();
                    info.retryCount = slot.getRty_cn();
                    // This wrapper also receives isBuff and the slot, which the self-render feed
                    // wrapper does not.
                    FeedAdWrapper feedAd = new FeedAdWrapper(ads.get(i), info, isBuff, slot);
                    // Wrappers are collected only when a listener exists to receive them, but
                    // every ad is still reported as loaded below.
                    if (listener != null) {
                        result.add(feedAd);
                    }
                    AdCacheHelper.reportAdLoaded(info);
                    BLogger.d("UAD_FEED_LOG", "请求TT信息流模版广告成功 " + feedAd.toString());
                }
                // The listener is called once, after every ad in the batch has been wrapped and
                // reported.
                if (listener != null) {
                    listener.onLoad(result);
                }
            }
        });
    }

    /**
     * 激励视频广告
     */
    public static void loadRewardVideo(final UnionAdSlot slot, final AdLoadRequest request) {
        // Without a request there is no listener or chain to notify, so the call returns with
        // nothing reported or logged.
        if (request == null) {
            return;
        }
        // Same 60001/60006 split as loadFeedAd. Here preload requests skip the report, while the
        // listener still receives 60006 either way.
        if (slot == null || !sdkInitialized) {
            int errorCode = 60006;
            if (request.rewardListener != null) {
                request.rewardListener.onError(60006, "请求TT激励视频广告错误");
            }
            if (request.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                long slotId = 0;
                if (slot != null) {
                    slotId = slot.getSlotId();
                }
                AdCacheHelper.reportAdError(slotId, "tt", sdkInitialized? 60001 :errorCode, "");
            }
            BLogger.e("UAD_LOG", "请求TT激励视频广告错误60006", true);
            return;
        }
        // Sets the count on the caller's own slot object, so the value 1 stays on that slot after
        // this call.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT激励视频广告 unitId=" + slot.getUnitId(), !request.isBuff);
        // 预加载时该广告位已有缓存则不再请求
        if (request.isBuff && AdCacheManager.hasCacheForUnit(slot.getUnitId())) {
            // When the unit already has a cached ad, a preload is not sent. handleError receives
            // 60007 and decides whether that ends the chain; the next source is tried only when it
            // returns false. Without a chain the method returns and no listener is called.
            if (request.chain != null && !request.chain.handleError(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                request.chain.loadNext("tt");
            }
            return;
        }
        // The ext string is "unitId=" followed by the unit id, for example "unitId=901" for unit
        // 901.
        StringBuilder ext = new StringBuilder();
        ext.append("unitId=").append(slot.getUnitId());
        // adSlot is final because onRewardVideoAdLoad later reads its media extra back to recover
        // transUuid. The user id is the device id from AdTool.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(request.isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setUserID(AdTool.getAdTool().getDeviceId())
                .setMediaExtra(ExtraParamsUtils.getExtraParams(currentAppId, slot))
                .setExt(ext.toString())
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .build();
        // Reward requests are announced with reportAdRequest, which carries the isBuff flag,
        // instead of reportRequestStart.
        AdCacheHelper.reportAdRequest(slot,"tt", request.isBuff);
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Every failure goes to reportRequestError, and the 60007 error report is added
                // only for real-time loads. Any chain, even a finished one, gets the error through
                // handleError. The listener is used only when there is no chain at all.
                BLogger.e("UAD_LOG", slot.getUnitId() + " 请求TT激励视频广告失败 " + code + " : " + message);
                AdCacheHelper.reportRequestError(slot,"tt", code, message);
                if (!request.isBuff) {
                    AdCacheHelper.reportAdError(slot,"tt", 60007, code + ":" + message);
                }
                if (request.chain != null) {
                    if (!request.chain.handleError(code, message)) {
                        request.chain.loadNext("tt");
                    }
                } else if (request.rewardListener != null) {
                    request.rewardListener.onError(code, message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // A null ad falls to the next source only while the chain is unfinished. Unlike
                // onError, handleError is not consulted.
                if (ad == null) {
                    if (request.chain != null && !request.chain.isFinished()) {
                        request.chain.loadNext("tt");
                    } else if (request.rewardListener != null) {
                        request.rewardListener.onError(-1, "请求TT激励视频广告无返回数据");
                    }
                    if (request.isBuff) {
                        slot.getSlotId();
                    } else {
                        AdCacheHelper.reportAdError(slot.getSlotId(),"tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT激励视频广告无返回数据");
                    return;
                }
                AdInfo info = AdInfo.create(slot.getSlotId(),slot.getUnitId(), ad);
                info.requestTag = request.requestTag;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                try {
                    // transUuid is read from the media-extra JSON built for this same request. A
                    // parse failure only prints the stack trace and leaves the field unchanged.
                    info.transUuid = new JSONObject(adSlot.getMediaExtra()).optString("transUuid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Same price rule as the template feed path. Here a failure is logged under
                    // the bidding tag.
                    String cpm = slot.getCpm();
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm =(Integer) ad.getMediaExtraInfo().get("price");
                        cpm = String.format("%.2f", (((Integer) ad.getMediaExtraInfo().get("price")) / 100f)).replace(",", ".");
                    }
                    info.cpm = cpm;
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                info.wfSwitch = slot.getWf_switch();
                info.wfSort = slot.getWf_sort();
                info.validTime = slot.getValid_time();
                // This is the time from the slot's fetch start to this callback: a start at 1000
                // ms and a callback at 1350 ms give 350. It is cleared right after reportAdLoaded, so
                // later reports built from this info carry 0.
                info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                // Request count, retry count, force flag and online status are copied so that
                // reports built from this info carry them.
                info.reqCount = slot.getReq_count();
                info.retryCount = slot.getRty_cn();
                info.isForce = slot.isIs_force();
                info.adOnlineStatus = slot.getAd_online_staus();
                // The duplicate check runs on every load, but only a preload discards a duplicate.
                // A real-time load still delivers the ad.
                boolean inSame = AdCacheChecker.isDuplicateRewardMaterial(slot.getSlotId(), ad);
                if (request.isBuff && inSame) {
                    BLogger.d("UAD_LOG", "请求TT激励视频广告成功、存在相同的物料，不做缓存");
                    AdCacheHelper.reportDuplicate(info);
                    // The discarded duplicate reaches the chain as error 60007. Without a chain
                    // the method simply returns and no listener is called.
                    if (request.chain != null && !request.chain.handleError(60007,"请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                        request.chain.loadNext("tt");
                    }
                    return;
                }
                RewardVideoAdWrapper rewardAd = new RewardVideoAdWrapper(ad, info);
                AdCacheHelper.reportAdLoaded(info);
                info.fetchDuration = 0;
                // Real-time loads get an extra fill report. Preloads are reported only as loaded.
                if (!request.isBuff) {
                    AdCacheHelper.reportRealtimeFill(info);
                }
                BLogger.d("UAD_LOG", "请求TT激励视频广告成功", !request.isBuff);
                // Only a preload with a chain hands the ad to the chain. A real-time load goes to
                // the listener even when a chain exists, and a preload without a chain also goes
                // to the listener.
                if (request.chain != null && request.isBuff) {
                    request.chain.onResult(rewardAd);
                } else if (request.rewardListener != null) {
                    request.rewardListener.onLoad(rewardAd);
                }
            }

            // The cache callbacks are left empty. The ad is delivered from onRewardVideoAdLoad
            // without waiting for them.
            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }
        });
    }

    /**
     * Template draw-video ads default to the full screen: width in dp, and height converted from
     * pixels to dp. A non-zero slot width or height replaces its default after truncation to a
     * whole number, so 360.8 is sent as 360.0.
     */
    private static void loadExpressDrawFeed(final UnionAdSlot slot, final AdLoadChain chain, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String slotType, final boolean isBuff) {
        float expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenHeightInPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float expressViewHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightInPx);
        if (slot.getExpressViewWidth() != 0) {
            expressViewWidth = (int) slot.getExpressViewWidth();
        }
        if (slot.getExpressViewHeight() != 0) {
            expressViewHeight = (int) slot.getExpressViewHeight();
        }
        BLogger.d("UAD_LOG", "tt draw width:" + expressViewWidth + " height:" + expressViewHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)//标注此次请求为预加载（当做缓存）还是实时加载
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)//期望模板广告view的size,单位dp
                .setAdCount(slot.getAdCount())
                .build();
        AdCacheHelper.reportRequestStart(slot,"tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        // Errors here skip AdErrorReporter, unlike the template feed path. The chain-or-listener
        // routing and the real-time-only 60007 report are the same.
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (chain != null && !chain.isFinished()) {
                    chain.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                if (!isBuff) {
                    AdCacheHelper.reportAdError(slot,"tt", 60007, code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求TT视频流模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Unlike the template feed path, an empty result is reported with 60008 only for
                // real-time loads.
                if (ads == null || ads.isEmpty()) {
                    if (chain != null && !chain.isFinished()) {
                        chain.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT视频流模版广告无返回数据");
                    }
                    if (!isBuff) {
                        AdCacheHelper.reportAdError(slot.getSlotId(),"tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT视频流模版广告无返回数据");
                    return;
                }
                List<UnionDrawVideoAd> result = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    // Each draw ad is created with the constant 3 and takes the slot cpm
                    // unchanged. No per-ad price is read here, so wf_switch does not affect cpm on
                    // this path.
                    AdInfo info = AdInfo.create(slot.getSlotId(),slot.getUnitId(), 3, ads.get(i));
                    info.requestTag = slotType;
                    info.appInfo = slot.getAppInfo();
                    info.webInfo = slot.getWebInfo();
                    info.expressViewWidth = slot.getExpressViewWidth();
                    info.expressViewHeight = slot.getExpressViewHeight();
                    info.screenType = slot.getScreenType();
                    info.template = slot.getTemplate();
                    info.expressViewWidth = slot.getExpressViewWidth();
                    info.expressViewHeight = slot.getExpressViewHeight();
                    info.cpm = slot.getCpm();
                    info.wfSwitch = slot.getWf_switch();
                    info.wfSort = slot.getWf_sort();
                    info.validTime = slot.getValid_time();
                    // Measured inside the loop, so later ads in a batch can show a few more
                    // milliseconds than the first.
                    info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    // Unlike the feed loaders, every draw ad is added to the result whether or not
                    // a listener exists.
                    DrawVideoAdImpl ad = new DrawVideoAdImpl(ads.get(i), info, slot);
                    result.add(ad);
                    ad.setAdInfo(info);
                    AdCacheHelper.reportAdLoaded(info);
                    info.fetchDuration = 0;
                    BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + ad.toString());
                }
                // Results go only to the listener. A loaded draw ad is never handed to the chain.
                if (listener != null) {
                    listener.onLoad(result);
                }
            }
        });
    }

    /**
     * 自渲染
     */
    private static void loadSelfRenderFeed(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final String slotType) {
        // Self-rendered feed requests ask for 640 x 320 images and set no load type, so they are
        // not marked as preloads.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(slot.getAdCount())
                .build();
        AdCacheHelper.reportRequestStart(slot,"tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // This path has no chain. Every error goes straight to the listener, and both
                // AdErrorReporter and the 60007 report run for every failure.
                if (listener != null) {
                    listener.onError(code, message);
                }
                AdErrorReporter.report(slot, code, message, "tt");
                AdCacheHelper.reportAdError(slot,"tt", 60007, code + ":" + message);
                BLogger.e("UAD_FEED_LOG", "请求TT信息流自渲染广告失败 " + code + " : " + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // An empty list reaches the listener as code -1 and is reported with 60008.
                if (ads == null || ads.size() == 0) {
                    if (listener != null) {
                        listener.onError(-1, "请求TT信息流自渲染广告无返回数据");
                    }
                    AdCacheHelper.reportAdError(slot.getSlotId(),"tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信息流自渲染广告无返回数据");
                    return;
                }
                List<UnionFeedAd> result = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    // Unlike the template path, AdInfo.create gets no constant argument. No cpm,
                    // waterfall or validity fields are copied on this path.
                    AdInfo info = AdInfo.create(slot.getSlotId(),slot.getUnitId(), ads.get(i));
                    info.requestTag = slotType;
                    info.appInfo = slot.getAppInfo();
                    info.webInfo = slot.getWebInfo();
                    info.template = slot.getTemplate();
                    info.expressViewWidth = slot.getExpressViewWidth();
                    info.expressViewHeight = slot.getExpressViewHeight();
                    info.retryCount = slot.getRty_cn();
                    // This wrapper receives neither isBuff nor the slot.
                    FeedAdWrapper feedAd = new FeedAdWrapper(ads.get(i), info);
                    if (listener != null) {
                        result.add(feedAd);
                    }
                    AdCacheHelper.reportAdLoaded(info);
                    BLogger.d("UAD_LOG", "请求TT信息流自渲染广告成功 " + feedAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(result);
                }
            }
        });
    }

    /**
     * 全屏视频广告
     */
    public static void loadFullScreenVideo(final UnionAdSlot slot, final AdLoadRequest request) {
        // Same null-request rule as loadRewardVideo: with no request there is nothing to notify.
        if (request == null) {
            return;
        }
        // Failures here are delivered through fullScreenListener. Preload requests are not
        // reported.
        if (slot == null || !sdkInitialized) {
            int errorCode = 60006;
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求TT全屏视频广告错误");
            }
            if (request.isBuff) {
                if (slot!= null) {
                    slot.getSlotId();
                }
            } else {
                long slotId = 0;
                if (slot != null) {
                    slotId = slot.getSlotId();
                }
                AdCacheHelper.reportAdError(slotId, "tt",  sdkInitialized? 60001 :errorCode, "");
            }
            BLogger.e("UAD_LOG", (slot == null ? null : slot.getUnitId()) + " 请求TT全屏视频广告错误60006 isBuff:" + request.isBuff, true);
            return;
        }
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT全屏视频广告 unitId = " + slot.getUnitId() + " isBuff:" + request.isBuff);
        // Both the image size and the template size are 1080 x 1920. Slot orientation 0 is sent as
        // 2, and any other value as 1.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(request.isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080, 1920)//期望模板广告view的size,单位dp
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .build();
        AdCacheHelper.reportAdRequest(slot,"tt", request.isBuff);
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Failures are handled as in loadRewardVideo. Every error goes to
                // reportRequestError, 60007 is sent only for real-time loads, and handleError
                // decides whether an existing chain moves on.
                AdCacheHelper.reportRequestError(slot,"tt", code, message);
                if (request.isBuff) {

                } else {
                    AdCacheHelper.reportAdError(slot,"tt", 60007, code + ":" + message);
                }
                BLogger.e("UAD_LOG", slot.getUnitId() + " 请求TT全屏视频广告失败 " + code + " : " + message + " isBuff:" + request.isBuff);
                if (request.chain != null) {
                    if (!request.chain.handleError(code, message)) {
                        request.chain.loadNext("tt");
                    }
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onError(code, message);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                BLogger.d("UAD_LOG", "请求TT全屏视频广告  isBuff:" + request.isBuff);
                // A null ad is reported before the chain or listener is told, the reverse of the
                // reward path. Preloads skip the 60008 report.
                if (ad == null) {
                    if (request.isBuff) {
                        slot.getSlotId();
                    } else {
                        AdCacheHelper.reportAdError(slot.getSlotId(),"tt", 60008, "");
                    }
                    if (request.chain != null && !request.chain.isFinished()) {
                        request.chain.loadNext("tt");
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(-1, "请求TT全屏视频广告无返回数据 isBuff:" + request.isBuff);
                    }
                    return;
                }
                AdInfo info = AdInfo.create(slot.getSlotId(),slot.getUnitId(), 3, ad);
                info.requestTag = request.requestTag;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                try {
                    String cpm = slot.getCpm();
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm =(Integer) ad.getMediaExtraInfo().get("price");
                        cpm = String.format("%.2f", (((Integer) ad.getMediaExtraInfo().get("price")) / 100f)).replace(",", ".");
                    }
                    info.cpm = cpm;
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                info.validTime = slot.getValid_time();
                info.wfSwitch = slot.getWf_switch();
                info.wfSort = slot.getWf_sort();
                // fullScreenFlag "1" is also set by the full-screen feed and splash loaders, so
                // all three produce infos marked the same way.
                info.fullScreenFlag = "1";
                info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                info.reqCount = slot.getReq_count();
                info.retryCount = slot.getRty_cn();
                info.isForce = slot.isIs_force();
                info.adOnlineStatus = slot.getAd_online_staus();
                // Full-screen ads are compared with isDuplicateMaterial, while reward ads use
                // isDuplicateRewardMaterial.
                boolean inSame = AdCacheChecker.isDuplicateMaterial(slot.getSlotId(),ad);
                if (request.isBuff && inSame) {
                    BLogger.d("UAD_LOG", "请求TT全屏视频广告成功、存在相同的物料，不做缓存");
                    AdCacheHelper.reportDuplicate(info);
                    if (request.chain != null && !request.chain.handleError(60007,"请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                        request.chain.loadNext("tt");
                    }
                    return;
                }
                // Wrapped as UnionFullScreenVideoAdImpl, the type whose ttFullScreenAd, ttFeedAd
                // or csjSplashAd field the win and loss notifications later use.
                UnionFullScreenVideoAdImpl videoAd = new UnionFullScreenVideoAdImpl(ad, info);
                AdCacheHelper.reportAdLoaded(info);
                info.fetchDuration = 0;
                if (!request.isBuff) {
                    AdCacheHelper.reportRealtimeFill(info);
                }
                BLogger.d("UAD_LOG", "请求TT全屏视频广告成功");
                if (request.chain != null && request.isBuff) {
                    request.chain.onResult(videoAd);
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onLoad(videoAd);
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }
        });
    }

    /**
     * 全屏信息流广告
     */
    public static void loadFullScreenFeedAd(final UnionAdSlot slot, final AdLoadRequest request) {
        if (request == null) {
            return;
        }
        // Failures here are also delivered through fullScreenListener.
        if (slot == null || !sdkInitialized) {
            int errorCode = 60006;
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求TT全屏信息流广告错误");
            }
            if (request.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                long slotId = 0;
                if (slot != null) {
                    slotId = slot.getSlotId();
                }
                AdCacheHelper.reportAdError(slotId, "tt", sdkInitialized? 60001 :errorCode, "");
            }
            BLogger.e("UAD_FEED_LOG", (slot == null ? null : slot.getUnitId()) + " 请求TT全屏信息流广告错误60006 isBuff:" + request.isBuff, true);
            return;
        }
        // A zero slot width falls back to the screen width in dp. The slot height is passed as is,
        // so a zero height reaches the SDK as 0.
        float expressViewWidth;
        if (slot.getExpressViewWidth() == 0) {
            expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        } else {
            expressViewWidth = slot.getExpressViewWidth();
        }
        // One ad is requested, and only the first entry of the returned list is used below.
        slot.setAdCount(1);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(request.isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, slot.getExpressViewHeight())//期望模板广告view的size,单位dp
                .build();
        AdCacheHelper.reportAdRequest(slot,"tt", request.isBuff);
        BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth=" + expressViewWidth);
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        // Template feed ads are loaded through the native express API but delivered as
        // UnionFullScreenVideoAdImpl, so callers receive them as full-screen videos.
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Any exception from logging, reporting or notifying is swallowed. A throwing
                // chain or listener cannot escape this callback, but the steps after the throw are
                // skipped.
                try {
                    BLogger.e("UAD_FEED_LOG", slot.getUnitId() + "请求TT模板信息流广告失败 msg" + message + " : " + code + " isBuff:" + request.isBuff, !request.isBuff);
                    if (!request.isBuff) {
                        AdCacheHelper.reportAdError(slot,"tt", 60007, code + ":" + message);
                    }
                    if (request.chain != null) {
                        if (!request.chain.handleError(code, message)) {
                            request.chain.loadNext("tt");
                        }
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(code, message);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                BLogger.d("UAD_FEED_LOG", "请求TT信息流视频广告成功  isBuff:" + request.isBuff);
                // An empty list follows the null-ad rule of loadFullScreenVideo: report first,
                // then the chain while unfinished, otherwise the listener.
                if (ads == null || ads.size() == 0) {
                    if (request.isBuff) {
                        slot.getSlotId();
                    } else {
                        AdCacheHelper.reportAdError(slot.getSlotId(),"tt", 60008, "");
                    }
                    if (request.chain != null && !request.chain.isFinished()) {
                        request.chain.loadNext("tt");
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(-1, "请求TT全屏信息流视频广告无返回数据 isBuff:" + request.isBuff);
                    }
                    return;
                }
                AdInfo info = AdInfo.create(slot.getSlotId(),slot.getUnitId(), 3, ads.get(0));
                info.requestTag = request.requestTag;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                try {
                    String cpm = slot.getCpm();
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm =(Integer) ads.get(0).getMediaExtraInfo().get("price");
                        cpm = String.format("%.2f", (((Integer) ads.get(0).getMediaExtraInfo().get("price")) / 100f)).replace(",", ".");
                    }
                    info.cpm = cpm;
                } catch (Exception e) {
                    Log.e("UAD_FEED_LOG", "setCpm error:" + e.getMessage());
                }
                info.validTime = slot.getValid_time();
                info.wfSwitch = slot.getWf_switch();
                info.wfSort = slot.getWf_sort();
                info.fullScreenFlag = "1";
                info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                info.reqCount = slot.getReq_count();
                info.retryCount = slot.getRty_cn();
                info.isForce = slot.isIs_force();
                info.adOnlineStatus = slot.getAd_online_staus();
                // Only ads.get(0) is priced, checked for duplicates and wrapped. Any further ads
                // in the list are ignored.
                boolean inSame = AdCacheChecker.isDuplicateMaterial(slot.getSlotId(), ads.get(0));
                if (request.isBuff && inSame) {
                    BLogger.d("UAD_LOG", "请求TT全屏信息流广告成功、存在相同的物料，不做缓存");
                    AdCacheHelper.reportDuplicate(info);
                    if (request.chain != null && !request.chain.handleError(60007,"请求TT信息流广告成功、存在相同的物料，不做缓存")) {
                        request.chain.loadNext("tt");
                    }
                    return;
                }
                UnionFullScreenVideoAdImpl videoAd = new UnionFullScreenVideoAdImpl(ads.get(0), info);
                AdCacheHelper.reportAdLoaded(info);
                info.fetchDuration = 0;
                if (!request.isBuff) {
                    AdCacheHelper.reportRealtimeFill(info);
                }
                BLogger.d("UAD_FEED_LOG", "请求TT信息流视频广告成功:" + info.cpm);
                if (request.chain != null && request.isBuff) {
                    request.chain.onResult(videoAd);
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onLoad(videoAd);
                }
            }
        });
    }

    /**
     * Returns the application label, or an empty string when the lookup fails. getApplicationLabel
     * returns a CharSequence, so a label that is not a String instance makes the cast throw, and
     * the catch leaves "" in place.
     */
    private static String getAppName(Context context) {
        String appName = "";
        try {
            appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        } catch (Exception e) {
        }
        return appName;
    }

    /**
     * Ignores an empty package name or a null AdInfo. A second call for the same package replaces
     * the AdInfo stored earlier.
     */
    public static void addInstallListener(String packageName, AdInfo adInfo) {
        if (!TextUtils.isEmpty(packageName) && adInfo != null) {
            // The map is created on first use, so code reading installListeners sees null until
            // some listener has been added.
            if (installListeners == null) {
                installListeners = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进TT安装监听队列 " + packageName);
            installListeners.put(packageName, adInfo);
        }
    }

    /**
     * 视频流广告
     */
    public static void loadDrawVideoAd(final UnionAdSlot slot, final AdLoadChain chain, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String slotType, final boolean isBuff) {
        // Same early-failure rule as loadFeedAd. The listener gets 60006, and the report uses
        // 60001 when only the slot is missing.
        if (slot == null || !sdkInitialized) {
            int errorCode = 60006;
            if (listener != null) {
                listener.onError(60006, "请求TT视频流广告错误");
            }
            long slotId = 0;
            if (slot != null) {
                slotId = slot.getSlotId();
            }
            AdCacheHelper.reportAdError(slotId, "tt", sdkInitialized? 60001 :errorCode, "");
            BLogger.e("UAD_LOG", "请求TT视频流广告错误 60006", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求TT视频流广告 adCount = " + slot.getAdCount());
        // Slot type 1 picks self-rendered draw ads, and other types load template draw ads. Both
        // branches receive the chain and isBuff.
        if (slot.getSlotType() == 1) {
            loadSelfRenderDrawFeed(slot, chain, listener, slotType, isBuff);
        } else {
            loadExpressDrawFeed(slot, chain, listener, slotType, isBuff);
        }
    }

    /**
     * Image and template sizes both come from the slot, with 1080 used for a zero width and 1920
     * for a zero height. Each value is truncated to int, so a width of 375.5 is sent as 375.
     */
    private static void loadSelfRenderDrawFeed(final UnionAdSlot slot, final AdLoadChain chain, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String slotType, final boolean isBuff) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setImageAcceptedSize((int) (slot.getExpressViewWidth() == 0 ? 1080 : slot.getExpressViewWidth()), (int) (slot.getExpressViewHeight() == 0 ? 1920 : slot.getExpressViewHeight()))
                .setExpressViewAcceptedSize((int) (slot.getExpressViewWidth() == 0 ? 1080 : slot.getExpressViewWidth()), (int) (slot.getExpressViewHeight() == 0 ? 1920 : slot.getExpressViewHeight()))//期望模板广告view的size,单位dp
                .setAdCount(slot.getAdCount())
                .build();
        AdCacheHelper.reportRequestStart(slot,"tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // Failures follow the template draw path: the chain first while it is unfinished,
                // otherwise the listener, and the 60007 report only for real-time loads.
                if (chain != null && !chain.isFinished()) {
                    chain.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                if (!isBuff) {
                    AdCacheHelper.reportAdError(slot,"tt", 60007, code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求TT视频流自渲染广告失败 " + code + " : " + message);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    if (chain != null && !chain.isFinished()) {
                        chain.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT视频流自渲染广告无返回数据");
                    }
                    if (!isBuff) {
                        AdCacheHelper.reportAdError(slot.getSlotId(),"tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT视频流自渲染广告无返回数据");
                    return;
                }
                List<UnionDrawVideoAd> result = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    // AdInfo.create gets no constant argument here. Otherwise the copied fields
                    // match loadExpressDrawFeed, including the slot cpm with no per-ad price.
                    AdInfo info = AdInfo.create(slot.getSlotId(),slot.getUnitId(), ads.get(i));
                    info.requestTag = slotType;
                    info.appInfo = slot.getAppInfo();
                    info.webInfo = slot.getWebInfo();
                    info.expressViewWidth = slot.getExpressViewWidth();
                    info.expressViewHeight = slot.getExpressViewHeight();
                    info.screenType = slot.getScreenType();
                    info.template = slot.getTemplate();
                    info.expressViewWidth = slot.getExpressViewWidth();
                    info.expressViewHeight = slot.getExpressViewHeight();
                    info.cpm = slot.getCpm();
                    info.wfSwitch = slot.getWf_switch();
                    info.wfSort = slot.getWf_sort();
                    info.validTime = slot.getValid_time();
                    info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    UnionDrawVideoAd ad = new DrawVideoAdImpl(ads.get(i), info, slot);
                    result.add(ad);
                    ad.setAdInfo(info);
                    AdCacheHelper.reportAdLoaded(info);
                    info.fetchDuration = 0;
                    BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + ad.toString());
                }
                if (listener != null) {
                    listener.onLoad(result);
                }
            }
        });
    }

    /**
     * Tells the winning TT ad in context1 the price it beat, taken from the competitor in
     * context2, then sets the winner's own ecpm as its price and reports a win. The branch is
     * picked by runtime type: the reward branch needs only context1 to be a reward ad, while
     * splash, interaction, banner, feed and full-screen need both arguments of that type. Prices
     * are multiplied by 100, so cpm "12.5" becomes 1250.0. Any exception, such as a non-numeric
     * cpm or a failed cast, ends in a bidding-error report instead of propagating.
     */
    public static void sendWinNotification(long slotId, Object context1, Object context2) {
        try {
            if (context1 instanceof UnionRewardVideoAd) {
                if (context1 == null || ((UnionRewardVideoAd) context1).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification ecpm=" + ((UnionRewardVideoAd) context1).getAdInfo().ecpm, true);
                double price = 0;
                // With a reward competitor, its cpm sets the price, but a cpm of exactly "1" is
                // replaced by the lowest cpm of the competitor's slot. With a lowest cpm of 8, "1"
                // becomes "8" and the price 800.0.
                if (context2 != null && context2 instanceof UnionRewardVideoAd) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) context2).getAdInfo().slotId);
                    String adPrice = "1".equals(((UnionRewardVideoAd) context2).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) context2).getAdInfo().cpm;
                    price = Double.parseDouble(adPrice) * 100;
                    // When BiddingHelper returns a non-empty source, its report cpm overrides the
                    // price, and the competitor's AdInfo gets that cpm and source written back. A
                    // report cpm of 9.5 sends 950.0 and stores "9.5".
                    BiddingReportData reportData = BiddingHelper.buildWinReportData("tt", (UnionRewardVideoAd) context1, (UnionRewardVideoAd) context2);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        price = reportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) context2).getAdInfo().reportCpm = (price / 100) + "";
                        ((UnionRewardVideoAd) context2).getAdInfo().reportSource = reportData.getSource();
                    }
                } else {
                    // Without a reward competitor, the price is the slot's average cpm times 100,
                    // and the report below receives context2 as it was passed.
                    price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }
                BLogger.d("UAD_BIDDING_LOG", "TT 竞价成功，第二高 reportPrice=" + price, true);
                BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification setPrice=" + ((UnionRewardVideoAd) context1).getAdInfo().ecpm, true);
                ((RewardVideoAdWrapper) context1).ttRewardVideoAd.win(price);
                ((RewardVideoAdWrapper) context1).ttRewardVideoAd.setPrice((double) ((UnionRewardVideoAd) context1).getAdInfo().ecpm);
                // The report carries the winner's AdInfo and the competitor object exactly as
                // passed in.
                AdCacheHelper.reportBiddingResult("tt", slotId, ((UnionRewardVideoAd) context1).getAdInfo(), context2, "third_bidding_win");
            } else if (context1 instanceof UnionSplashAd && context2 instanceof UnionSplashAd) {
                if (context1 == null || ((UnionSplashAd) context1).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "开屏TT sendWinNotification ecpm=" + ((UnionSplashAd) context1).getAdInfo().ecpm, true);
                // Non-reward branches parse the competitor cpm directly, with no "1" substitution,
                // no BiddingHelper override and no average fallback.
                double reportPrice = Double.parseDouble(((UnionSplashAd) context2).getAdInfo().cpm) * 100;
                ((UnionSplashAd) context1).getTTSplashAd().win(reportPrice);
                ((UnionSplashAd) context1).getTTSplashAd().setPrice((double) ((UnionSplashAd) context1).getAdInfo().ecpm);
                AdCacheHelper.reportBiddingResult("tt", slotId, ((UnionSplashAd) context1).getAdInfo(), context2, "third_bidding_win");
            } else if (context1 instanceof UnionInteractionAd && context2 instanceof UnionInteractionAd) {
                if (context1 == null || ((UnionInteractionAd) context1).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "插屏TT sendWinNotification ecpm=" + ((UnionInteractionAd) context1).getAdInfo().ecpm, true);
                double reportPrice = Double.parseDouble(((UnionInteractionAd) context2).getAdInfo().cpm) * 100;
                ((UnionInteractionAd) context1).getTTFullScreenVideoAd().win(reportPrice);
                ((UnionInteractionAd) context1).getTTFullScreenVideoAd().setPrice((double) ((UnionInteractionAd) context1).getAdInfo().ecpm);
                AdCacheHelper.reportBiddingResult("tt", slotId, ((UnionInteractionAd) context1).getAdInfo(), context2, "third_bidding_win");
            } else if (context1 instanceof UnionBannerAd && context2 instanceof UnionBannerAd) {
                if (context1 == null || ((UnionBannerAd) context1).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BANNER_LOG", "TT banner sendWinNotification ecpm=" + ((UnionBannerAd) context1).getAdInfo().ecpm, true);
                double reportPrice = Double.parseDouble(((UnionBannerAd) context2).getAdInfo().cpm) * 100;
                ((BannerAdWrapper) context1).expressAd.win(reportPrice);
                ((BannerAdWrapper) context1).expressAd.setPrice((double) ((UnionBannerAd) context1).getAdInfo().ecpm);
                AdCacheHelper.reportBiddingResult("tt", slotId, ((UnionBannerAd) context1).getAdInfo(), context2, "third_bidding_win");
            } else if (context1 instanceof UnionFeedAd && context2 instanceof UnionFeedAd) {
                if (context1 == null || ((UnionFeedAd) context1).getAdInfo() == null) {
                    return;
                }
                double reportPrice = Double.parseDouble(((UnionFeedAd) context2).getAdInfo().cpm) * 100;
                BLogger.d("UAD_FEED_LOG", "tt feed sendWinNotification ecpm=" + ((UnionFeedAd) context1).getAdInfo().ecpm, true);
                ((UnionFeedAd) context1).getTtNativeExpressAd().win(reportPrice);
                ((UnionFeedAd) context1).getTtNativeExpressAd().setPrice((double) ((UnionFeedAd) context1).getAdInfo().ecpm);
                AdCacheHelper.reportBiddingResult("tt", slotId, ((UnionFeedAd) context1).getAdInfo(), context2, "third_bidding_win");
            } else if (context1 instanceof UnionFullScreenVideoAd && context2 instanceof UnionFullScreenVideoAd) {
                if (context1 == null || ((UnionFullScreenVideoAd) context1).getAdInfo() == null) {
                    return;
                }
                // Full-screen wins start from the highest reward cpm cached across all slots. They
                // use the competitor cpm instead when the competitor has AdInfo, and fall back to
                // the slot average when the result is zero or less. A competitor cpm of "6" gives
                // 600.0 whatever the cached maximum is.
                double reportPrice = AdCacheManager.getMaxRewardCpmAllSlots() * 100;
                if (context2 != null && ((UnionFullScreenVideoAd) context2).getAdInfo() != null) {
                    reportPrice = Double.parseDouble(((UnionFullScreenVideoAd) context2).getAdInfo().cpm) * 100;
                }
                if (reportPrice <= 0) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }
                BLogger.d("UAD_FULL_LOG", "tt full sendWinNotification ecpm=" + ((UnionFullScreenVideoAd) context1).getAdInfo().ecpm, true);
                // The first non-null of ttFullScreenAd, ttFeedAd and csjSplashAd receives the win.
                // loadSplashAd fills csjSplashAd, and the constructors decide which field holds
                // the other SDK ads. When none is set, only the report is sent.
                if (((UnionFullScreenVideoAdImpl) context1).ttFullScreenAd != null) {
                    ((UnionFullScreenVideoAdImpl) context1).ttFullScreenAd.win(reportPrice);
                    ((UnionFullScreenVideoAdImpl) context1).ttFullScreenAd.setPrice((double) ((UnionFullScreenVideoAd) context1).getAdInfo().ecpm);
                } else if (((UnionFullScreenVideoAdImpl) context1).ttFeedAd != null) {
                    ((UnionFullScreenVideoAdImpl) context1).ttFeedAd.win(reportPrice);
                    ((UnionFullScreenVideoAdImpl) context1).ttFeedAd.setPrice((double) ((UnionFullScreenVideoAd) context1).getAdInfo().ecpm);
                } else if (((UnionFullScreenVideoAdImpl) context1).csjSplashAd != null) {
                    ((UnionFullScreenVideoAdImpl) context1).csjSplashAd.win(reportPrice);
                    ((UnionFullScreenVideoAdImpl) context1).csjSplashAd.setPrice((double) ((UnionFullScreenVideoAd) context1).getAdInfo().ecpm);
                }
                AdCacheHelper.reportBiddingResult("tt", slotId, ((UnionFullScreenVideoAd) context1).getAdInfo(), context2, "third_bidding_win");
            }
        } catch (Exception e) {
            AdCacheHelper.reportBiddingError("tt", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the TT ad in context2 that it lost to context1, passing the winner's price times 100
     * and a winner label. context1 is the winning ad or, on the reward path, null when there is
     * none. Each branch casts both arguments to the matched type, and any exception is logged and
     * reported as a bidding error.
     */
    public static void sendLossNotification(long slotId, Object context1, Object context2) {
        try {
            // The reward branch matches when either argument is a reward ad. Other types are
            // tested only when neither one is.
            if (context1 instanceof UnionRewardVideoAd || context2 instanceof UnionRewardVideoAd) {
                double price = 0;
                String winParty = "";
                // 激励视频 竞价需要
                if (context1 != null && ((UnionRewardVideoAd) context1).getAdInfo() != null) {
                    // With winner info, the price comes from the winner's cpm. The label maps
                    // source "gdt" to "ylh" and "ks" to "kuai", and any other source leaves it
                    // empty.
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) context1).getAdInfo().slotId);
                    // 广告商返回的是1，则返回底价
                    String adPrice1 = "1".equals(((UnionRewardVideoAd) context1).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) context1).getAdInfo().cpm;
                    price = Double.parseDouble(adPrice1) * 100;
                    if ("gdt".equals(((UnionRewardVideoAd) context1).getAdInfo().source)) {
                        winParty = "ylh";
                    } else if ("ks".equals(((UnionRewardVideoAd) context1).getAdInfo().source)) {
                        winParty = "kuai";
                    }
                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice=" + price + " win_bidder=" + winParty, true);
                    // A non-empty source from BiddingHelper overrides the price and the label.
                    // Here sources other than "gdt" and "ks" are passed through unchanged instead
                    // of left empty. The loser's AdInfo then stores the report cpm and source, so
                    // 7.5 sends 750.0 and stores "7.5". The loss call that follows passes reason
                    // "102".
                    BiddingReportData reportData = BiddingHelper.buildLossReportData("tt", (UnionRewardVideoAd) context1, (UnionRewardVideoAd) context2);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        price = reportData.getReportCpm() * 100;
                        if ("gdt".equals(reportData.getSource())) {
                            winParty = "ylh";
                        } else if ("ks".equals(reportData.getSource())) {
                            winParty = "kuai";
                        } else {
                            winParty = reportData.getSource();
                        }
                        ((UnionRewardVideoAd) context2).getAdInfo().reportCpm = (price / 100) + "";
                        ((UnionRewardVideoAd) context2).getAdInfo().reportSource = reportData.getSource();
                        BLogger.e("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice2=" + price + " win_bidder2=" + winParty, true);
                    }
                    ((RewardVideoAdWrapper) context2).ttRewardVideoAd.loss(price, "102", winParty);
                    AdCacheHelper.reportBiddingResult("tt", slotId, ((UnionRewardVideoAd) context1).getAdInfo(), (UnionRewardVideoAd) context2, "third_bidding_loss");
                } else if (context1 == null && context2 != null) {
                    // Without a winner, the slot's average cpm times 100 is sent with reason "100"
                    // and an empty label, and the report carries null as the winner info.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine" , true);
                    ((RewardVideoAdWrapper) context2).ttRewardVideoAd.loss(avgCpm * 100, "100", "");
                    AdCacheHelper.reportBiddingResult("tt", slotId, null, context2, "third_bidding_loss");
                }
            } else {
                if (context1 instanceof UnionSplashAd || context2 instanceof UnionSplashAd) {
                    // Splash, interaction, banner and feed losses share one rule: the winner's cpm
                    // times 100, the same source-to-label mapping and reason "102". There is no
                    // "1" substitution, BiddingHelper override or average fallback.
                    double adPrice = Double.parseDouble(((UnionSplashAd) context1).getAdInfo().cpm) * 100;
                    String winParty = "";
                    if ("gdt".equals(((UnionSplashAd) context1).getAdInfo().source)) {
                        winParty = "ylh";
                    } else if ("ks".equals(((UnionSplashAd) context1).getAdInfo().source)) {
                        winParty = "kuai";
                    }
                    BLogger.e("UAD_BIDDING_LOG", "开屏tt sendLossNotification reportPrice=" + adPrice);
                    ((UnionSplashAd) context2).getTTSplashAd().loss(adPrice, "102", winParty);
                    AdCacheHelper.reportBiddingResult("tt", slotId, ((UnionSplashAd) context1).getAdInfo(), (UnionSplashAd) context2, "third_bidding_loss");
                } else if (context1 instanceof UnionInteractionAd || context2 instanceof UnionInteractionAd) {
                    double adPrice = Double.parseDouble(((UnionInteractionAd) context1).getAdInfo().cpm) * 100;
                    String winParty = "";
                    if ("gdt".equals(((UnionInteractionAd) context1).getAdInfo().source)) {
                        winParty = "ylh";
                    } else if ("ks".equals(((UnionInteractionAd) context1).getAdInfo().source)) {
                        winParty = "kuai";
                    }
                    BLogger.e("UAD_BIDDING_LOG", "插屏tt sendLossNotification reportPrice=" + adPrice);
                    ((UnionInteractionAd) context2).getTTFullScreenVideoAd().loss(adPrice, "102", winParty);
                    AdCacheHelper.reportBiddingResult("tt", slotId, ((UnionInteractionAd) context1).getAdInfo(), context2, "third_bidding_loss");
                } else if (context1 instanceof UnionBannerAd || context2 instanceof UnionBannerAd) {
                    double adPrice = Double.parseDouble(((UnionBannerAd) context1).getAdInfo().cpm) * 100;
                    String winParty = "";
                    if ("gdt".equals(((UnionBannerAd) context1).getAdInfo().source)) {
                        winParty = "ylh";
                    } else if ("ks".equals(((UnionBannerAd) context1).getAdInfo().source)) {
                        winParty = "kuai";
                    }
                    BLogger.e("UAD_BANNER_LOG", "tt banner sendLossNotification reportPrice=" + adPrice);
                    ((BannerAdWrapper) context2).expressAd.loss(adPrice, "102", winParty);
                    AdCacheHelper.reportBiddingResult("tt", slotId, ((UnionBannerAd) context1).getAdInfo(), context2, "third_bidding_loss");
                } else if (context1 instanceof UnionFeedAd || context2 instanceof UnionFeedAd) {
                    double adPrice = Double.parseDouble(((UnionFeedAd) context1).getAdInfo().cpm) * 100;
                    String winParty = "";
                    if ("gdt".equals(((UnionFeedAd) context1).getAdInfo().source)) {
                        winParty = "ylh";
                    } else if ("ks".equals(((UnionFeedAd) context1).getAdInfo().source)) {
                        winParty = "kuai";
                    }
                    BLogger.d("UAD_FEED_LOG", "tt feed sendLossNotification reportPrice=" + adPrice);
                    ((UnionFeedAd) context2).getTtNativeExpressAd().loss(adPrice, "102", winParty);
                    AdCacheHelper.reportBiddingResult("tt", slotId, ((UnionFeedAd) context1).getAdInfo(), context2, "third_bidding_loss");
                } else if (context1 instanceof UnionFullScreenVideoAd || context2 instanceof UnionFullScreenVideoAd) {
                    // The full-screen loss price is the larger of the cached maximum reward cpm
                    // and the winner's cpm, both times 100. For example, 500.0 against "7.2" gives
                    // 720.0. A result of zero or less falls back to the slot average.
                    double price = AdCacheManager.getMaxRewardCpmAllSlots() * 100;
                    String winParty = "";
                    AdInfo adInfo = null;
                    if (context1 != null && ((UnionFullScreenVideoAd) context1).getAdInfo() != null) {
                        adInfo = ((UnionFullScreenVideoAd) context1).getAdInfo();
                        if (price < Double.parseDouble(adInfo.cpm) * 100) {
                            price = Double.parseDouble(adInfo.cpm) * 100;
                        }
                        if ("gdt".equals(adInfo.source)) {
                            winParty = "ylh";
                        } else if ("ks".equals(adInfo.source)) {
                            winParty = "kuai";
                        }
                    }
                    if (price <= 0) {
                        price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }
                    BLogger.d("UAD_FULL_LOG", "tt full sendLossNotification reportPrice=" + price);
                    // As in the win path, the first non-null SDK ad field of the wrapper receives
                    // the loss.
                    if (((UnionFullScreenVideoAdImpl) context2).ttFullScreenAd != null) {
                        ((UnionFullScreenVideoAdImpl) context2).ttFullScreenAd.loss(price, "102", winParty);
                    } else if (((UnionFullScreenVideoAdImpl) context2).ttFeedAd != null) {
                        ((UnionFullScreenVideoAdImpl) context2).ttFeedAd.loss(price, "102", winParty);
                    } else if (((UnionFullScreenVideoAdImpl) context2).csjSplashAd != null) {
                        ((UnionFullScreenVideoAdImpl) context2).csjSplashAd.loss(price, "102", winParty);
                    }
                    // Without winner info, a placeholder AdInfo carries only the price as cpm,
                    // computed as price / 100, so the report still has a value.
                    if (adInfo == null) {
                        adInfo = new AdInfo();
                        adInfo.cpm = (price / 100) + "";
                    }
                    AdCacheHelper.reportBiddingResult("tt", slotId, adInfo, context2, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdCacheHelper.reportBiddingError("tt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Loads one splash ad within the ADX splash timeout and delivers it as a
     * UnionFullScreenVideoAdImpl holding the CSJSplashAd. Splash results therefore travel the same
     * delivery and bidding paths as full-screen videos. The ad is accepted in
     * onSplashRenderSuccess, not when loading succeeds.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final AdLoadRequest request) {
        if (request == null) {
            return;
        }
        // An uninitialized SDK hands an unfinished chain its next source. Otherwise, without a
        // fullScreenListener, a null slot or an uninitialized SDK returns here with no report.
        if (slot == null || !sdkInitialized) {
            // 未初始化时交给下一个广告源补余
            if (!sdkInitialized && request.chain != null && !request.chain.isFinished()) {
                // The chain moves on without any report or listener call, so the skip shows only
                // in the log.
                request.chain.loadNext("tt");
                BLogger.e("UAD_SPLASH_LOG", "请求TT开屏广告未初始化,进行补余", true);
                return;
            }
            if (request.fullScreenListener != null) {
                int errorCode = 60006;
                request.fullScreenListener.onError(errorCode, "请求TT开屏广告错误");
                long slotId = 0;
                if (slot != null) {
                    slotId = slot.getSlotId();
                }
                AdCacheHelper.reportAdError(slotId, "tt", sdkInitialized? 60001 :errorCode, "");
                BLogger.e("UAD_SPLASH_LOG", "请求TT开屏广告错误" + errorCode, true);
            }
            return;
        }
        // The timeout is a long from the ADX manager, narrowed to int when it is passed to
        // loadSplashAd.
        long timeOut = AdTool.getAdTool().getAdxManager().getSplashTimeout();
        // logTag prefixes the splash logs below with the slot id and the unit id.
        final String logTag = slot.getSlotId() + " unitId:" + slot.getUnitId();
        AdCacheHelper.reportRequestStart(slot,"tt");
        // The template size is the full screen in dp and the image size the full screen in pixels.
        // A positive slot height replaces the height in both, converted to pixels for the image.
        float expressWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenWidthPx = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int screenHeightPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float expressHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightPx);
        if (slot.getExpressViewHeight() > 0) {
            expressHeight = slot.getExpressViewHeight();
            screenHeightPx = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), expressHeight);
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setAdLoadType(request.isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(screenWidthPx, screenHeightPx)
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        BLogger.d("UAD_SPLASH_LOG", logTag + " 请求tt开屏广告 unitId=" + adSlot.getCodeId());
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // Load success only logs. The ad is wrapped after rendering succeeds, so a render
                // failure still reaches the chain or the listener.
                BLogger.d("UAD_SPLASH_LOG", logTag + "请求TT开屏广告onSplashLoadSuccess " + ad.getMediaExtraInfo());
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // Load and render failures follow one rule: 60007 for real-time loads only, then
                // the chain while unfinished, otherwise the listener with the SDK's code and
                // message.
                if (request.isBuff) {

                } else {
                    AdCacheHelper.reportAdError(slot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                BLogger.e("UAD_SPLASH_LOG", logTag + "请求TT开屏广告失败 " + csjAdError.getCode() + " : " + csjAdError.getMsg(), true);
                if (request.chain != null && !request.chain.isFinished()) {
                    request.chain.loadNext("tt");
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                if (ad == null) {
                    if (request.chain != null && !request.chain.isFinished()) {
                        request.chain.loadNext("tt");
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(-1, "请求TT开屏广告无返回数据");
                    }
                    if (request.isBuff) {
                        slot.getSlotId();
                    } else {
                        AdCacheHelper.reportAdError(slot.getSlotId(),"tt", 60008, "");
                    }
                    BLogger.e("UAD_SPLASH_LOG", logTag + "请求TT开屏广告无返回数据", true);
                    return;
                }
                AdInfo info = AdInfo.create(slot.getSlotId(),slot.getUnitId(), ad);
                info.requestTag = request.requestTag;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                try {
                    String cpm = slot.getCpm();
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm =(Integer) ad.getMediaExtraInfo().get("price");
                        cpm = String.format("%.2f", (((Integer) ad.getMediaExtraInfo().get("price")) / 100f)).replace(",", ".");
                    }
                    info.cpm = cpm;
                } catch (Exception e) {
                    BLogger.e("UAD_SPLASH_LOG", logTag + "tt cpm error:" + e.getMessage());
                }
                info.wfSort = slot.getWf_sort();
                info.wfSwitch = slot.getWf_switch();
                info.unitId = slot.getUnitId();
                info.fullScreenFlag = "1";
                info.validTime = slot.getValid_time();
                info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                info.isForce = slot.isIs_force();
                info.adOnlineStatus = slot.getAd_online_staus();
                // Preload duplicates are dropped as in the other full-screen loaders. reqCount and
                // retryCount are not copied on this path.
                boolean inSame = AdCacheChecker.isDuplicateMaterial(slot.getSlotId(),ad);
                if (request.isBuff && inSame) {
                    BLogger.d("UAD_SPLASH_LOG", logTag+ "请求TT全屏开屏广告成功、存在相同的物料，不做缓存");
                    AdCacheHelper.reportDuplicate(info);
                    if (request.chain != null && !request.chain.handleError(60007,"请求TT开屏广告成功、存在相同的物料，不做缓存")) {
                        request.chain.loadNext("tt");
                    }
                    return;
                }
                // csjSplashAd is assigned directly on the wrapper. The win and loss notifications
                // reach the splash ad through this field.
                UnionFullScreenVideoAdImpl splashAd = new UnionFullScreenVideoAdImpl(info, "tt");
                splashAd.csjSplashAd = ad;
                AdCacheHelper.reportAdLoaded(info);
                info.fetchDuration = 0;
                if (!request.isBuff) {
                    AdCacheHelper.reportRealtimeFill(info);
                }
                BLogger.d("UAD_SPLASH_LOG", logTag + ("2".equals(info.wfSwitch) ? "请求TT bidding开屏广告成功 cpm=" : "请求TT开屏广告成功 cpm=") + splashAd.getAdInfo().cpm + " unitId=" + splashAd.getAdInfo().unitId);
                if (request.chain != null && request.isBuff) {
                    request.chain.onResult(splashAd);
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onLoad(splashAd);
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError csjAdError) {
                if (request.isBuff) {

                } else {
                    AdCacheHelper.reportAdError(slot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                BLogger.e("UAD_SPLASH_LOG", logTag + "onSplashRenderFail请求TT开屏广告失败 " + csjAdError.getCode() + " : " + csjAdError.getMsg(), true);
                if (request.chain != null && !request.chain.isFinished()) {
                    request.chain.loadNext("tt");
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
            }
        }, (int) timeOut);
    }

    /**
     * 开屏广告，结果直接回调给开屏监听
     */
    public static void loadSplashWithTimeout(UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener listener, final AdLoadChain chain, final String slotType, long timeout, final boolean isBuff) {
        // The callbacks read a clone, not the caller's slot object. A failing clone, including one
        // on a null slot whose call throws, leaves slotCopy null and takes the error path below.
        UnionAdSlot slotCopy = null;
        try {
            slotCopy = unionAdSlot.clone();
        } catch (Exception e) {
        }
        // As in loadSplashAd, an unstarted SDK with an unfinished chain moves to the next source
        // without a report. Otherwise the listener, if there is one, gets 60006, and without a
        // listener nothing is reported.
        if (slotCopy == null || !sdkInitialized) {
            // 未初始化时交给下一个广告源补余
            if (!sdkInitialized && chain != null && !chain.isFinished()) {
                chain.loadNext("tt");
                BLogger.e("UAD_LOG", "请求TT开屏广告未初始化,进行补余", true);
                return;
            }
            if (listener != null) {
                listener.onError(60006, "请求TT开屏广告错误");
                long slotId = 0;
                if (slotCopy != null) {
                    slotId = slotCopy.getSlotId();
                }
                AdCacheHelper.reportAdError(slotId, "tt", sdkInitialized? 60001 :60006, "");
                BLogger.e("UAD_LOG", "请求TT开屏广告错误60006", true);
            }
            return;
        }
        final UnionAdSlot slot = slotCopy;
        AdCacheHelper.reportRequestStart(slot,"tt");
        float expressWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenWidthPx = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int screenHeightPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float expressHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightPx);
        if (slot.getExpressViewHeight() > 0) {
            expressHeight = slot.getExpressViewHeight();
            screenHeightPx = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), expressHeight);
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(screenWidthPx, screenHeightPx)
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        BLogger.d("UAD_LOG", "请求tt开屏广告 unitId=" + adSlot.getCodeId() + " timeout=" + timeout);
        // Failures are reported and routed as in loadSplashAd. Results are wrapped in
        // SplashAdWrapper and go only to the listener, with no duplicate check and no chain result
        // even for preloads.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                if (!isBuff) {
                    AdCacheHelper.reportAdError(slot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + csjAdError.getCode() + " : " + csjAdError.getMsg(), true);
                if (chain != null && !chain.isFinished()) {
                    chain.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
            }

            // Load success is ignored. The ad is taken in onSplashRenderSuccess once rendering has
            // finished.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {

            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError csjAdError) {
                if (!isBuff) {
                    AdCacheHelper.reportAdError(slot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + csjAdError.getCode() + " : " + csjAdError.getMsg(), true);
                if (chain != null && !chain.isFinished()) {
                    chain.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                if (ad == null) {
                    if (chain != null && !chain.isFinished()) {
                        chain.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT开屏广告无返回数据");
                    }
                    if (isBuff) {
                        slot.getSlotId();
                    } else {
                        AdCacheHelper.reportAdError(slot.getSlotId(),"tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT开屏广告无返回数据", true);
                    return;
                }
                AdInfo info = AdInfo.create(slot.getSlotId(),slot.getUnitId(), ad);
                info.requestTag = slotType;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                // A price failure is swallowed without a log, leaving cpm as AdInfo.create set it.
                try {
                    String cpm = slot.getCpm();
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm =(Integer) ad.getMediaExtraInfo().get("price");
                        cpm = String.format("%.2f", (((Integer) ad.getMediaExtraInfo().get("price")) / 100f)).replace(",", ".");
                    }
                    info.cpm = cpm;
                } catch (Exception e) {
                }
                info.wfSort = slot.getWf_sort();
                info.wfSwitch = slot.getWf_switch();
                info.unitId = slot.getUnitId();
                info.validTime = slot.getValid_time();
                info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                UnionSplashAd splashAd = new SplashAdWrapper(ad, info);
                AdCacheHelper.reportAdLoaded(info);
                info.fetchDuration = 0;
                if (listener != null) {
                    listener.onLoad(splashAd);
                }
                BLogger.d("UAD_LOG", ("2".equals(info.wfSwitch) ? "请求TT bidding开屏广告成功 cpm=" : "请求TT开屏广告成功 cpm=") + splashAd.getAdInfo().cpm + " unitId=" + splashAd.getAdInfo().unitId);
            }
        }, (int) timeout);
    }

    /**
     * Loads template banner ads and delivers them to the listener as one list. There is no
     * null-slot or initialization check here, so callers must pass a non-null slot.
     */
    public static void loadBannerExpressAd(final UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener, final AdLoadChain chain, final String slotType, final boolean isBuff) {
        // A zero slot width falls back to the screen width in dp. The slot height is passed
        // through unchanged.
        float expressViewWidth = slot.getExpressViewWidth() == 0 ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : slot.getExpressViewWidth();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, slot.getExpressViewHeight())//期望模板广告view的size,单位dp
                .build();
        AdCacheHelper.reportRequestStart(slot,"tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The error is reported before the chain or listener is told. Only real-time loads
                // get the 60007 report.
                if (!isBuff) {
                    AdCacheHelper.reportAdError(slot,"tt", 60007, code + ":" + message);
                }
                if (chain != null && !chain.isFinished()) {
                    chain.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty list is reported with 60008 even for preloads, and the listener gets
                // code -1 only when no unfinished chain takes over.
                if (ads == null || ads.size() == 0) {
                    if (chain != null && !chain.isFinished()) {
                        chain.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求banner模版广告无返回数据");
                    }
                    AdCacheHelper.reportAdError(slot.getSlotId(),"tt", 60008, "");
                    BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告无返回数据");
                    return;
                }
                List<UnionBannerAd> result = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    AdInfo info = AdInfo.create(slot.getSlotId(),slot.getUnitId(), 0, ads.get(i));
                    info.requestTag = slotType;
                    info.appInfo = slot.getAppInfo();
                    info.webInfo = slot.getWebInfo();
                    info.template = slot.getTemplate();
                    info.expressViewWidth = slot.getExpressViewWidth();
                    info.expressViewHeight = slot.getExpressViewHeight();
                    // Banner infos set source to "tt" explicitly, while the other loaders leave
                    // source to whatever AdInfo.create assigns.
                    info.source = "tt";
                    try {
                        String cpm = slot.getCpm();
                        if ("2".equals(slot.getWf_switch())) {
                            info.ecpm =(Integer) ads.get(i).getMediaExtraInfo().get("price");
                            cpm = String.format("%.2f", (((Integer) ads.get(i).getMediaExtraInfo().get("price")) / 100f)).replace(",", ".");
                        }
                        info.cpm = cpm;
                    } catch (Exception e) {
                        Log.e("UAD_BANNER_LOG", "tt setCpm error:" + e.getMessage());
                    }
                    info.wfSwitch = slot.getWf_switch();
                    info.wfSort = slot.getWf_sort();
                    info.validTime = slot.getValid_time();
                    info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    info.reqCount = slot.getReq_count();
                    info.retryCount = slot.getRty_cn();
                    info.isForce = slot.isIs_force();
                    BannerAdWrapper ad = new BannerAdWrapper(ads.get(i), info, slot);
                    if (listener != null) {
                        result.add(ad);
                    }
                    AdCacheHelper.reportAdLoaded(info);
                    // Each banner gets its own fetch time, load report and, for real-time loads,
                    // fill report before the list is delivered.
                    info.fetchDuration = 0;
                    if (!isBuff) {
                        AdCacheHelper.reportRealtimeFill(info);
                    }
                    BLogger.d("UAD_BANNER_LOG", "请求TT banner模版广告成功 cpm=" + ad.getCpm() + " wf_switch=" + info.wfSwitch);
                }
                if (listener != null) {
                    listener.onLoad(result);
                }
            }
        });
    }

    /**
     * 新插屏模板广告
     */
    public static void loadInteractionAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdLoadChain chain, final String slotType, final boolean isBuff) {
        // Same early-failure rule as loadRewardVideo: the report is skipped for preloads, and a
        // listener, when present, always receives 60006.
        if (slot == null || !sdkInitialized) {
            int errorCode = 60006;
            if (listener != null) {
                listener.onError(60006, "请求TT插屏视频广告错误");
            }
            if (isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                long slotId = 0;
                if (slot != null) {
                    slotId = slot.getSlotId();
                }
                AdCacheHelper.reportAdError(slotId,"tt", sdkInitialized? 60001 :errorCode, "");
            }
            BLogger.e("UAD_LOG", "请求TT插屏视频广告错误60006 isBuff:" + isBuff, true);
            return;
        }
        // One ad is forced on the caller's slot. The request uses the full-screen video API with a
        // 1080 x 1920 template, and orientation 0 is sent as 2, any other value as 1.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT插屏视频广告 unitId = " + slot.getUnitId() + " isBuff:" + isBuff);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setExpressViewAcceptedSize(1080, 1920)//期望模板广告view的size,单位dp
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .build();
        AdCacheHelper.reportRequestStart(slot,"tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // An unfinished chain takes over before anything is reported. The 60007 report is
                // sent only for real-time loads.
                if (chain != null && !chain.isFinished()) {
                    chain.loadNext("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                if (isBuff) {

                } else {
                    AdCacheHelper.reportAdError(slot,"tt", 60007, code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求TT新插屏视频广告失败 " + code + " : " + message + " isBuff:" + isBuff);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (ad == null) {
                    if (chain != null && !chain.isFinished()) {
                        chain.loadNext("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT模版新插屏广告无返回数据");
                    }
                    // A missing ad is reported with 60008 whether or not this is a preload.
                    AdCacheHelper.reportAdError(slot.getSlotId(),"tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信模版新插屏广告无返回数据");
                    return;
                }
                List<UnionInteractionAd> result = new ArrayList<>();
                // The single ad is wrapped in ExpressInterstitialWrapper and delivered as a
                // one-element list to match the list-based listener.
                AdInfo info = AdInfo.create(slot.getSlotId(),slot.getUnitId(), 0, ad);
                info.requestTag = slotType;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                info.template = slot.getTemplate();
                info.expressViewWidth = slot.getExpressViewWidth();
                info.expressViewHeight = slot.getExpressViewHeight();
                try {
                    String cpm = slot.getCpm();
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm =(Integer) ad.getMediaExtraInfo().get("price");
                        cpm = String.format("%.2f", (((Integer) ad.getMediaExtraInfo().get("price")) / 100f)).replace(",", ".");
                    }
                    info.cpm = cpm;
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                info.wfSwitch = slot.getWf_switch();
                info.retryCount = slot.getRty_cn();
                info.wfSort = slot.getWf_sort();
                info.validTime = slot.getValid_time();
                info.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                ExpressInterstitialWrapper interstitial = new ExpressInterstitialWrapper(ad, info, isBuff, slot);
                if (listener != null) {
                    result.add(interstitial);
                }
                AdCacheHelper.reportAdLoaded(info);
                info.fetchDuration = 0;
                if (!isBuff) {
                    AdCacheHelper.reportRealtimeFill(info);
                }
                BLogger.d("UAD_LOG", "请求TT新插屏模版广告成功 " + interstitial.toString());
                if (listener != null) {
                    listener.onLoad(result);
                }
            }

            // The cache callbacks are left empty. Delivery happens in onFullScreenVideoAdLoad.
            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad1) {

            }
        });
    }

}
