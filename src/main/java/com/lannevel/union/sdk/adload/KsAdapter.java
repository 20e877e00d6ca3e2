/*
 * Connects the union ad layer to the KS SDK: initSdk configures and starts the SDK, and each load
 * method builds a KsScene from a UnionAdSlot, copies slot settings and a price into an AdInfo for
 * each ad it keeps, wraps the SDK ad and hands it on. All loaders except loadInteractionAd first
 * require the static initialized flag, which in this class only the init success callback sets, so
 * loads made before that callback fall into their error branch. Failures and empty results go to
 * an AdLoadChain, which may move to the next source through loadNext("ks"), or to the caller's
 * listener, and are also reported through AdCacheHelper. Wrapped ads keep their SDK object, which
 * sendWinNotification and sendLossNotification later use to tell the SDK the bidding outcome and
 * price.
 */
package com.lannevel.union.sdk.adload;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.InstalledPackageUtils;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.AdLoadRequest;
import com.lannevel.union.sdk.banner2.DrawVideoAdImpl;
import com.lannevel.union.sdk.banner2.ExpressInterstitialWrapper;
import com.lannevel.union.sdk.banner2.FeedAdWrapper;
import com.lannevel.union.sdk.banner2.RewardVideoAdWrapper;
import com.lannevel.union.sdk.banner2.SplashAdWrapper;
import com.lannevel.union.sdk.banner2.UnionFullScreenVideoAdImpl;
import com.lannevel.union.sdk.bidding.AdCacheManager;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.BiddingHelper;
import com.lannevel.union.sdk.adapter.AdLoadChain;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public final class KsAdapter {
    /**
     * Becomes true only in the init success callback and is never reset in this class. Every
     * loader except loadInteractionAd takes its error branch while it is false. Those branches
     * report code 60006 when it is false, and 60001 when it is true but the slot was null.
     */
    static boolean initialized;
    /**
     * The app id from the last initSdk call whose init and start both returned without throwing.
     * The next initSdk compares against it, and the reward loader passes it to ExtraParamsUtils
     * when building the reward callback extra data.
     */
    private static String appId;

    /**
     * Builds the SDK config, calls KsAdSDK.init and then KsAdSDK.start, and records appId.
     * Readiness is signalled later and asynchronously through the start callback, not by this
     * method returning. Any exception from building, init or start is caught, reported through
     * reportSdkInit with code 0 and printed, and appId keeps its previous value.
     */
    public static void initSdk(final Context context, final String ksAppId, boolean debug) {
        try {
            // Because && binds tighter than ||, init runs in two cases: a non-empty id while not
            // yet initialized, or a stored appId that differs from the new id. Example: after a
            // successful init with "A", calling again with "A" is skipped, calling with "B"
            // re-runs init, and a call with "" before any init is skipped.
            if (!TextUtils.isEmpty(ksAppId) && !initialized || (!TextUtils.isEmpty(appId) && !appId.equals(ksAppId))) {
                KsAdSDK.init(context, new SdkConfig.Builder()
                        .appId(ksAppId)
                        .appName(context.getPackageName())
                        .showNotification(true)
                        .customController(new KsCustomController() {
                            public boolean canReadLocation() {
                                return false;
                            }

                            public boolean canUseMacAddress() {
                                return false;
                            }

                            public boolean canUsePhoneState() {
                                return false;
                            }

                            public String getImei() {
                                return GlobalConfig.getImei();
                            }

                            public boolean canUseOaid() {
                                return false;
                            }

                            public String getOaid() {
                                return GlobalConfig.getOAID();
                            }

                            public boolean canUseNetworkState() {
                                return false;
                            }

                            public String getMacAddress() {
                                return GlobalConfig.getMac();
                            }

                            public boolean canReadInstalledPackages() {
                                return false;
                            }

                            public List<String> getInstalledPackages() {
                                return InstalledPackageUtils.getInstance().getInstalledPackages(context);
                            }

                            public String getAndroidId() {
                                return GlobalConfig.getAndroidId();
                            }
                        })
                        .setStartCallback(new KsInitCallback() {
                            @Override
                            public void onSuccess() {
                                // The only assignment of true to initialized in this class. onFail
                                // leaves the flag as it was, so after a failed start every checked
                                // loader stays on its error path until a later initSdk succeeds.
                                initialized = true;
                                AdCacheHelper.reportSdkInit("ks", 1, "");
                                BLogger.d("UAD_LOG", "快手SDK初始化成功", true);
                            }

                            @Override
                            public void onFail(int i, String s) {
                                // Reports the SDK's own failure code and message. The catch block
                                // below reports code 0 with the exception message instead.
                                AdCacheHelper.reportSdkInit("ks", i, s);
                                BLogger.e("UAD_LOG", "快手SDK初始化失败" + i + "：" + s, true);
                            }
                        })
                        .debug(debug)
                        .build());
                // start runs only after init returned, inside the same try. appId is stored only
                // once both returned, so a throw from either leaves the previous appId in place
                // for the next comparison.
                KsAdSDK.start();
                appId = ksAppId;
            }
        } catch (Exception e) {
            // getMessage can be null, so an empty string is reported in that case.
            AdCacheHelper.reportSdkInit("ks", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "快手SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * Loads one reward video for the slot. A buffer request with a chain delivers through
     * chain.onResult; otherwise delivery goes to rewardListener. Failures go to the chain's
     * handleError and fall through to loadNext("ks") when it returns false.
     */
    public static void loadRewardVideoAd(final UnionAdSlot unionAdSlot, final AdLoadRequest adLoadRequest) {
        if (adLoadRequest == null) {
            return;
        }
        if (unionAdSlot != null && initialized) {

            // A buffer request is skipped when AdCacheManager already holds a cache for this unit
            // id. The chain then gets code 60007 and moves on to the next source only if
            // handleError returns false. With no chain the method simply returns and no listener
            // is told.
            if (adLoadRequest.isBuff){
                if (AdCacheManager.hasCacheForUnit(unionAdSlot.getUnitId())){
                    if (adLoadRequest.chain!=null && !adLoadRequest.chain.handleError(60007,unionAdSlot.getUnitId()+"广告位已经存在缓存")){
                        adLoadRequest.chain.loadNext("ks");
                    }
                    return;
                }
            }
            // The slot itself is changed to an ad count of 1 before logging. The KsScene below
            // does not set adNum, and only the first returned ad is used either way.
            unionAdSlot.setAdCount(1);
            BLogger.d("UAD_LOG", "请求KS激励视频广告 adCount = " + unionAdSlot.getAdCount(), !adLoadRequest.isBuff);

            // A unit id that is null or not a valid long leaves this at 0, so the request still
            // goes out, with id 0.
            long unitIdValue = 0L;
            try {
                unitIdValue = Long.parseLong(unionAdSlot.getUnitId());
            } catch (Exception e) {
            }
            // thirdUserId carries the device id, and extraData carries the string built by
            // ExtraParamsUtils. The success callback later reads this same extraData entry back
            // from the scene and parses it as JSON to recover transUuid.
            Map<String,String> extraDataMap = new HashMap<>();
            extraDataMap.put("thirdUserId", GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
            extraDataMap.put("extraData",ExtraParamsUtils.getExtraParams(appId,unionAdSlot));
            final KsScene ksScene = (new KsScene.Builder(unitIdValue)).rewardCallbackExtraData(extraDataMap).build();
            // The request is reported before the load manager check, so it is counted even when
            // the SDK has no load manager yet.
            AdCacheHelper.reportAdRequest(unionAdSlot,"ks", adLoadRequest.isBuff);
            // With no load manager, an unfinished chain moves to the next source. Otherwise
            // rewardListener, if set, gets 60007. A finished chain with no listener means nobody
            // is told.
            if (KsAdSDK.getLoadManager()==null){
                if (adLoadRequest.chain!=null && !adLoadRequest.chain.isFinished()){
                    adLoadRequest.chain.loadNext("ks");
                }else if (adLoadRequest.rewardListener !=null){
                    adLoadRequest.rewardListener.onError(60007,"ks sdk not init");
                }
                return ;
            }
            KsAdSDK.getLoadManager().loadRewardVideoAd(ksScene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // Only normal requests are reported as ad errors here. Buffer failures still
                    // pass through reportRequestError below.
                    if (!adLoadRequest.isBuff) {
                        AdCacheHelper.reportAdError(unionAdSlot, "ks", 60007, i+":"+s);
                    }
                    // reportRequestError runs for buffer and normal requests alike, reportAdError only
                    // for normal ones.
                    AdCacheHelper.reportRequestError(unionAdSlot,"ks",i,s);
                    BLogger.e("UAD_LOG", unionAdSlot.getUnitId() + " 请求KS激励视频广告失败 " + i + " : " + s);
                    // On errors the chain decides through handleError, and loadNext runs only when
                    // it returns false. The empty-list path below uses isFinished instead.
                    // rewardListener is reached only when no chain is attached at all.
                    if (adLoadRequest.chain!=null){
                        if (!adLoadRequest.chain.handleError(i,s)){
                            adLoadRequest.chain.loadNext("ks");
                        }
                    }else if (adLoadRequest.rewardListener !=null) {
                        adLoadRequest.rewardListener.onError(i,s);
                    }
                }

                // Left empty: delivery happens only in onRewardVideoAdLoad.
                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> list) {

                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    // A null or empty list counts as no fill. An unfinished chain moves on;
                    // otherwise the listener gets -1. Normal requests also report code 60008
                    // against the slot id.
                    if (list == null || list.size() == 0) {
                        if (adLoadRequest.chain!=null && !adLoadRequest.chain.isFinished()){
                            adLoadRequest.chain.loadNext("ks");
                        }else if (adLoadRequest.rewardListener !=null){
                            adLoadRequest.rewardListener.onError(-1,"请求KS激励视频广告无返回数据");
                        }
                        if (!adLoadRequest.isBuff) {
                            AdCacheHelper.reportAdError(unionAdSlot.getSlotId(), "ks", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "请求KS激励视频广告无返回数据");
                        return;
                    }
                    // Only list.get(0) is wrapped. Any further ads in the list are dropped.
                    final AdInfo info = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(0));
                    // read the transUuid sent along in the reward callback extra data
                    if (ksScene!=null && ksScene.getRewardCallbackExtraData()!=null){
                        // A missing extraData entry or one that is not JSON fails inside this try,
                        // which leaves transUuid unset while the load still succeeds.
                        try {
                            String extraDataVal = (String) ksScene.getRewardCallbackExtraData().get("extraData");
                            JSONObject jsonObject = new JSONObject(extraDataVal);
                            info.transUuid = jsonObject.optString("transUuid");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    info.adOnlineStatus = unionAdSlot.getAd_online_staus();
                    info.requestTag = adLoadRequest.requestTag;
                    info.appInfo = unionAdSlot.getAppInfo();
                    info.webInfo = unionAdSlot.getWebInfo();
                    try {
                        // When Wf_switch is "2", the price comes from the ad: getECPM is divided
                        // by 100 and formatted to two decimals, so 1234 gives "12.34". The replace
                        // turns a locale's decimal comma, as in "12,34", back into a point. Any
                        // other switch value copies the slot's configured cpm. A failure only logs
                        // and leaves cpm unset.
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            info.ecpm = list.get(0).getECPM();
                            info.cpm = String.format("%.2f", list.get(0).getECPM() / 100f).replace(",", ".");
                        } else {
                            info.cpm = unionAdSlot.getCpm();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    info.wfSwitch = unionAdSlot.getWf_switch();
                    info.wfSort = unionAdSlot.getWf_sort();
                    info.validTime = unionAdSlot.getValid_time();
                    // fetchDuration is the time since the slot started fetching. It is set before
                    // reportAdLoaded and zeroed right after, so reportRealtimeFill and later readers see 0.
                    info.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    info.reqCount = unionAdSlot.getReq_count();
                    info.retryCount = unionAdSlot.getRty_cn();
                    info.isForce = unionAdSlot.isIs_force();
                    // Reward ads are checked with isDuplicateRewardMaterial against the slot id.
                    // The result matters only for buffer requests; a duplicate on a normal request
                    // is still delivered.
                    boolean existSameMaterial = AdCacheChecker.isDuplicateRewardMaterial(unionAdSlot.getSlotId(), list.get(0));
                    if (adLoadRequest.isBuff && existSameMaterial) {
                        BLogger.d("UAD_LOG", "请求KS激励视频广告成功、存在相同的物料，不做缓存");
                        AdCacheHelper.reportDuplicate(info);
                        // A duplicate buffer result is dropped after reportDuplicate. The chain
                        // gets 60007 and moves to the next source when handleError returns false.
                        // With no chain nothing is delivered.
                        if (adLoadRequest.chain!=null){
                            if (!adLoadRequest.chain.handleError(60007,"请求TT激励视频广告成功、存在相同的物料，不做缓存")){
                                adLoadRequest.chain.loadNext("ks");
                            }
                        }
                        return;
                    }

                    // The wrapper keeps the KsRewardVideoAd, which the bidding methods later reach
                    // through ksRewardAd.
                    RewardVideoAdWrapper ad = new RewardVideoAdWrapper(list.get(0), info);
                    AdCacheHelper.reportAdLoaded(info);
                    info.fetchDuration =0;
                    // reportRealtimeFill runs only for normal requests. A buffer fill is recorded
                    // through reportAdLoaded alone.
                    if (!adLoadRequest.isBuff) {
                        AdCacheHelper.reportRealtimeFill(info);
                    }
                    BLogger.d("UAD_LOG", "请求KS激励视频广告成功");
                    if (adLoadRequest.chain!=null && adLoadRequest.isBuff){
                        adLoadRequest.chain.onResult(ad);
                    }else if (adLoadRequest.rewardListener !=null){
                        adLoadRequest.rewardListener.onLoad(ad);
                    }
                }
            });
        } else {
            // Reached when the slot is null or the SDK is not initialized. Only rewardListener is
            // told, with 60006 in both cases, and the chain is not advanced.
            if (adLoadRequest.rewardListener !=null){
                adLoadRequest.rewardListener.onError(60006,"请求KS激励视频广告错误");
            }
            if (!adLoadRequest.isBuff) {
                // For reporting, a null slot becomes slot id 0L. The code is 60001 when
                // initialized, which means the slot was null, and 60006 when not.
                AdCacheHelper.reportAdError(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS激励视频广告错误60006", true);
        }
    }

    /**
     * Same flow as loadRewardVideoAd but without the existing-cache check or reward extra data.
     * Results go to fullScreenListener, and the AdInfo carries fullScreenFlag "1".
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot unionAdSlot,
            final AdLoadRequest adLoadRequest) {
        if (adLoadRequest == null) {
            return;
        }
        if (unionAdSlot != null && initialized) {

            unionAdSlot.setAdCount(1);
            BLogger.d("UAD_LOG", "请求KS全屏视频广告 adCount = " + unionAdSlot.getAdCount(), !adLoadRequest.isBuff);

            long unitIdValue = 0L;
            try {
                unitIdValue = Long.parseLong(unionAdSlot.getUnitId());
            } catch (Exception e) {
            }

            // The scene carries only the parsed unit id, which is 0 when parsing fails. No extra
            // data is attached.
            KsScene ksScene = (new KsScene.Builder(unitIdValue)).build();
            AdCacheHelper.reportAdRequest(unionAdSlot,"ks", adLoadRequest.isBuff);
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(ksScene, new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // Only normal requests are reported as ad errors. A chain decides through
                    // handleError; fullScreenListener is the fallback only when there is no chain.
                    if (!adLoadRequest.isBuff) {
                        AdCacheHelper.reportAdError(unionAdSlot, "ks", 60007, i+":"+s);
                    }
                    BLogger.e("UAD_LOG", "请求KS全屏视频广告失败 " + i + " : " + s, !adLoadRequest.isBuff);
                    if (adLoadRequest.chain!=null){
                        if (!adLoadRequest.chain.handleError(i,s)){
                            adLoadRequest.chain.loadNext("ks");
                        }
                    }else if (adLoadRequest.fullScreenListener !=null) {
                        adLoadRequest.fullScreenListener.onError(i,s);
                    }
                }

                @Override
                public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                    // Same no-fill handling as the reward loader: an unfinished chain moves on,
                    // otherwise the listener gets -1, and normal requests report 60008.
                    if (list == null || list.size() == 0) {
                        if (adLoadRequest.chain!=null && !adLoadRequest.chain.isFinished()){
                            adLoadRequest.chain.loadNext("ks");
                        }else if (adLoadRequest.fullScreenListener !=null){
                            adLoadRequest.fullScreenListener.onError(-1,"请求KS全屏视频广告无返回数据");
                        }
                        if (!adLoadRequest.isBuff) {
                            AdCacheHelper.reportAdError(unionAdSlot.getSlotId(), "ks", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "请求KS全屏视频广告无返回数据",!adLoadRequest.isBuff);
                        return;
                    }
                    // Only list.get(0) is kept. Its price follows the same Wf_switch rule as the
                    // reward loader, with getECPM divided by 100.
                    final AdInfo info = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(0));
                    info.adOnlineStatus = unionAdSlot.getAd_online_staus();
                    info.requestTag = adLoadRequest.requestTag;
                    info.appInfo = unionAdSlot.getAppInfo();
                    info.webInfo = unionAdSlot.getWebInfo();
                    try {
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            info.ecpm = list.get(0).getECPM();
                            info.cpm = String.format("%.2f", list.get(0).getECPM() / 100f).replace(",", ".");
                        } else {
                            info.cpm = unionAdSlot.getCpm();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    info.validTime = unionAdSlot.getValid_time();
                    info.wfSwitch = unionAdSlot.getWf_switch();
                    info.wfSort = unionAdSlot.getWf_sort();
                    info.fullScreenFlag = "1";
                    info.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    info.reqCount = unionAdSlot.getReq_count();
                    info.retryCount = unionAdSlot.getRty_cn();
                    info.isForce = unionAdSlot.isIs_force();

                    // Full-screen ads use isDuplicateMaterial rather than the reward variant. As
                    // in loadRewardVideoAd, only buffer requests drop a duplicate.
                    boolean existSameMaterial = AdCacheChecker.isDuplicateMaterial(unionAdSlot.getSlotId(), list.get(0));
                    if (adLoadRequest.isBuff && existSameMaterial) {
                        BLogger.d("UAD_LOG", "请求KS全屏视频广告成功、存在相同的物料，不做缓存");
                        AdCacheHelper.reportDuplicate(info);
                        if (adLoadRequest.chain!=null){
                            if (!adLoadRequest.chain.handleError(60007,"请求KS全屏视频广告成功、存在相同的物料，不做缓存")){
                                adLoadRequest.chain.loadNext("ks");
                            }
                        }
                        return;
                    }

                    // The wrapper is built from the KsFullScreenVideoAd. On a
                    // UnionFullScreenVideoAdImpl, the bidding methods check ksFullScreenAd first,
                    // then ksFeedAd, then ksSplashAd.
                    UnionFullScreenVideoAdImpl ad = new UnionFullScreenVideoAdImpl(list.get(0), info);
                    AdCacheHelper.reportAdLoaded(info);
                    info.fetchDuration = 0;
                    if (!adLoadRequest.isBuff) {
                        AdCacheHelper.reportRealtimeFill(info);
                    }
                    BLogger.d("UAD_LOG", "请求KS全屏视频广告成功",!adLoadRequest.isBuff);
                    if (adLoadRequest.chain!=null && adLoadRequest.isBuff){
                        adLoadRequest.chain.onResult(ad);
                    }else if (adLoadRequest.fullScreenListener !=null){
                        adLoadRequest.fullScreenListener.onLoad(ad);
                    }
                }
            });
        } else {
            // Null slot or uninitialized SDK: fullScreenListener gets 60006, the chain is left
            // untouched, and only normal requests report 60001 or 60006.
            if (adLoadRequest.fullScreenListener !=null){
                adLoadRequest.fullScreenListener.onError(60006,"请求KS全屏视频广告错误");
            }
            if (!adLoadRequest.isBuff) {
                AdCacheHelper.reportAdError(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS全屏视频广告错误60006", true);
        }
    }

    /**
     * Loads interstitial ads and passes every returned one to listener in a single list. The chain
     * is used only for errors and empty results. adInfo is read before any check, so it must not
     * be null, and the initialized flag is not consulted here.
     */
    public static void loadInteractionAd(final UnionAdSlot adInfo,
                                         final UnionInteractionAd.UnionInteractionAdListener listener, final AdLoadChain chain,final String requestTag,final boolean isBuff) {
        BLogger.d("UAD_LOG", "请求KS插屏广告 adCount = " + adInfo.getAdCount()+" unitId = "+adInfo.getUnitId());

        long unitIdValue = 0L;

        try {
            unitIdValue = Long.parseLong(adInfo.getUnitId());
        } catch (Exception e) {
        }

        // adNum(1) asks for one ad, but the callback still wraps every ad the returned list
        // contains.
        KsScene ksScene = (new KsScene.Builder(unitIdValue)).adNum(1).build();
        // reportRequestStart is used here rather than reportAdRequest, so the buffer flag is not
        // part of this report.
        AdCacheHelper.reportRequestStart(adInfo,"ks");
        KsAdSDK.getLoadManager().loadInterstitialAd(ksScene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                // An empty result reports 60008 whether or not isBuff is set, unlike the reward
                // and full-screen loaders.
                if (list == null || list.size() == 0) {
                    if (chain!=null && !chain.isFinished()){
                        chain.loadNext("ks");
                    }else if (listener!=null){
                        listener.onError(-1,"请求KS模版插屏广告无返回数据");
                    }
                    AdCacheHelper.reportAdError(adInfo.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_LOG", "请求KS模版插屏广告无返回数据");
                    return;
                }

                List<UnionInteractionAd> ads = new ArrayList<>();
                AdInfo info;
                // Each returned ad gets its own AdInfo built from the slot. Wrappers go into ads
                // only when a listener exists, but reportAdLoaded, and reportRealtimeFill for
                // normal requests, run for every ad either way.
                for (int idx = 0; idx < list.size(); idx++) {
                    info = AdInfo.create(adInfo.getSlotId(), adInfo.getUnitId(), list.get(idx));
                    info.requestTag = requestTag;
                    info.appInfo = adInfo.getAppInfo();
                    info.webInfo = adInfo.getWebInfo();
                    info.template = adInfo.getTemplate();
                    info.expressViewWidth = adInfo.getExpressViewWidth();
                    info.expressViewHeight = adInfo.getExpressViewHeight();
                    try {
                        // Same Wf_switch "2" rule as the reward loader, applied to each ad's own
                        // getECPM.
                        if ("2".equals(adInfo.getWf_switch())) {
                            info.ecpm = list.get(idx).getECPM();
                            info.cpm = String.format("%.2f", list.get(idx).getECPM() / 100f).replace(",", ".");
                        } else {
                            info.cpm = adInfo.getCpm();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    info.retryCount = adInfo.getRty_cn();
                    info.wfSwitch = adInfo.getWf_switch();
                    info.wfSort = adInfo.getWf_sort();
                    info.validTime = adInfo.getValid_time();
                    info.fetchDuration = System.currentTimeMillis() - adInfo.getStartFetchTime();
                    ExpressInterstitialWrapper ad = new ExpressInterstitialWrapper(list.get(idx), info, isBuff,adInfo);
                    if (listener!=null){
                        ads.add(ad);
                    }
                    AdCacheHelper.reportAdLoaded(info);
                    info.fetchDuration = 0;
                    if (!isBuff) {
                        AdCacheHelper.reportRealtimeFill(info);
                    }
                    BLogger.d("UAD_LOG", "请求KS插屏模版广告成功 "+ad.toString());
                }
                // All wrappers reach the listener in one onLoad call after the loop. The chain
                // never receives a result from this method.
                if (listener!=null){
                    listener.onLoad(ads);
                }
            }

            @Override
            public void onError(int i, String s) {
                // The chain takes the failure if it is still running, otherwise the listener does.
                // The ad error is then reported regardless of isBuff.
                if (chain!=null && !chain.isFinished()){
                    chain.loadNext("ks");
                }else if (listener!=null){
                    listener.onError(i,s);
                }
                AdCacheHelper.reportAdError(adInfo, "ks", 60007, i+":"+s);
                BLogger.e("UAD_LOG", "请求KS模版插屏广告失败 " + i + " : " + s);
            }
        });
    }


    /**
     * Loads template feed ads sized from the slot and delivers every returned ad to listener in
     * one list. As in loadInteractionAd, the chain is used only for errors and empty results.
     */
    public static void loadFeedAd(final UnionAdSlot adInfo,
                                       final UnionFeedAd.UnionFeedAdListener listener, final AdLoadChain chain,final String requestTag,final boolean isBuff) {
        if (adInfo != null && initialized) {
            // A slot width of exactly 0 means the screen width in dp is used. The float is
            // truncated to int before UIUtils.dp2px, so 360.5 becomes 360. Height has no fallback,
            // so a height of 0 is passed on as 0.
            float viewWidth = adInfo.getExpressViewWidth() == 0.0F ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : adInfo.getExpressViewWidth();
            int width = (int) viewWidth;
            width = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), width);
            float viewHeight = adInfo.getExpressViewHeight();
            int height = (int) viewHeight;
            height = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), height);
            BLogger.d("UAD_FEED_LOG", "请求KS信息流广告 unitId = " + adInfo.getUnitId() + " expressViewWidth="+viewWidth+" width=" + width + " height=" + height);
            long unitIdValue = 0L;

            try {
                unitIdValue = Long.parseLong(adInfo.getUnitId());
            } catch (Exception e) {
            }

            // Width, height and adNum all come from the slot, so the slot's own ad count is
            // requested here, not a fixed one.
            KsScene ksScene = (new KsScene.Builder(unitIdValue)).width(width).height(height).adNum(adInfo.getAdCount()).build();
            AdCacheHelper.reportRequestStart(adInfo, "ks");
            KsAdSDK.getLoadManager().loadConfigFeedAd(ksScene, new KsLoadManager.FeedAdListener() {
                // The chain or listener is told before reporting. Only normal requests report
                // 60007.
                public void onError(int code, String msg) {
                    if (chain!=null && !chain.isFinished()){
                        chain.loadNext("ks");
                    }else if (listener!=null){
                        listener.onError(code,msg);
                    }
                    if (!isBuff) {
                        AdCacheHelper.reportAdError(adInfo, "ks", 60007, code + ":" + msg);
                    }
                    BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告失败 " + code + " : " + msg);
                }

                public void onFeedAdLoad(List<KsFeedAd> list) {
                    // Each ad gets its own AdInfo and FeedAdWrapper. reportAdLoaded runs for every
                    // ad, but this path does not call reportRealtimeFill or set fetchDuration.
                    if (list != null && list.size() != 0) {
                        UnionFeedAd ad;
                        List<UnionFeedAd> unionFeedAds = new ArrayList<>();
                        for (int i = 0;i<list.size();i++) {
                            AdInfo info = AdInfo.create(adInfo.getSlotId(), adInfo.getUnitId(), list.get(i));
                            info.requestTag = requestTag;
                            info.appInfo = adInfo.getAppInfo();
                            info.webInfo = adInfo.getWebInfo();
                            info.template = adInfo.getTemplate();
                            info.expressViewWidth = adInfo.getExpressViewWidth();
                            info.expressViewHeight = adInfo.getExpressViewHeight();
                            try {
                                if ("2".equals(adInfo.getWf_switch())) {
                                    info.ecpm = list.get(i).getECPM();
                                    info.cpm = String.format("%.2f", list.get(i).getECPM() / 100f).replace(",", ".");
                                } else {
                                    info.cpm = adInfo.getCpm();
                                }
                            } catch (Exception e) {
                                BLogger.d("UAD_FEED_LOG", " feedAd ks cpm error:" + e.getMessage());
                            }
                            info.wfSwitch = adInfo.getWf_switch();
                            info.wfSort = adInfo.getWf_sort();
                            info.validTime = adInfo.getValid_time();
                            info.retryCount = adInfo.getRty_cn();
                            ad = new FeedAdWrapper(list.get(i), info,isBuff,adInfo);
                            if (listener!=null){
                                unionFeedAds.add(ad);
                            }
                            AdCacheHelper.reportAdLoaded(info);
                            BLogger.d("UAD_LOG", "请求KS信息流模版广告成功 "+ad.toString());
                        }
                        if (listener!=null){
                            listener.onLoad(unionFeedAds);
                        }
                    } else {
                        // An unfinished chain moves on, otherwise the listener gets -1. The 60008
                        // report runs for buffer requests too.
                        if (chain!=null && !chain.isFinished()){
                            chain.loadNext("ks");
                        }else if (listener!=null){
                            listener.onError(-1,"请求KS信息流模版广告无返回数据");
                        }
                        AdCacheHelper.reportAdError(adInfo.getSlotId(), "ks", 60008, "");
                        BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告无返回数据");
                    }
                }
            });
        } else {
            // Null slot or uninitialized SDK: only the listener is told. The error is reported
            // even for buffer requests.
            if (listener!=null){
                listener.onError(60006,"请求KS信息流广告错误");
            }
            AdCacheHelper.reportAdError(adInfo != null ? adInfo.getSlotId() : 0L, "ks", initialized ? 60001 : 60006, "");
            BLogger.e("UAD_FEED_LOG", "请求KS信息流广告错误 60006", true);
        }
    }

    /**
     * Loads a template feed ad and wraps the first one as a full-screen video. Callers receive it
     * like a loadFullScreenVideoAd result.
     */
    public static void loadFeedExpressAd(final UnionAdSlot unionAdSlot, final AdLoadRequest adLoadRequest) {
        if (adLoadRequest == null) {
            return;
        }
        if (unionAdSlot != null && initialized) {
            float viewWidth = unionAdSlot.getExpressViewWidth() == 0.0F ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
            int width = (int) viewWidth;
            width = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), width);
            float viewHeight = unionAdSlot.getExpressViewHeight();
            int height = (int) viewHeight;
            height = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), height);
            BLogger.d("UAD_FEED_LOG", "请求KS信息流广告 unitId = " + unionAdSlot.getUnitId() + " expressViewWidth="+viewWidth+" width=" + width + " height=" + height);
            long unitIdLong = 0L;

            try {
                unitIdLong = Long.parseLong(unionAdSlot.getUnitId());
            } catch (Exception e) {
            }

            KsScene ksScene = (new KsScene.Builder(unitIdLong)).width(width).adNum(unionAdSlot.getAdCount()).build();
            AdCacheHelper.reportAdRequest(unionAdSlot,"ks", adLoadRequest.isBuff);
            KsAdSDK.getLoadManager().loadConfigFeedAd(ksScene, new KsLoadManager.FeedAdListener() {
                public void onError(int code, String msg) {
                    // The whole error path sits in a try whose catch does nothing, so an exception
                    // from reporting, the chain or the listener ends the callback without any
                    // further report.
                    try{
                        BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告失败 " + code + " : " + msg);
                        if (!adLoadRequest.isBuff) {
                            AdCacheHelper.reportAdError(unionAdSlot, "ks", 60007, code + ":" + msg);
                        }
                        if (adLoadRequest.chain!=null){
                            if (!adLoadRequest.chain.handleError(code,msg)){
                                adLoadRequest.chain.loadNext("ks");
                            }
                        }else if (adLoadRequest.fullScreenListener !=null) {
                            adLoadRequest.fullScreenListener.onError(code,msg);
                        }
                    }catch (Exception e){
                    }
                }

                public void onFeedAdLoad(List<KsFeedAd> list) {
                    if (list != null && list.size() != 0) {
                        // Only list.get(0) is kept and wrapped as a UnionFullScreenVideoAdImpl
                        // from the KsFeedAd. The bidding methods reach it through ksFeedAd when
                        // ksFullScreenAd is null.
                        final AdInfo info = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(0));
                        info.requestTag = adLoadRequest.requestTag;
                        info.appInfo = unionAdSlot.getAppInfo();
                        info.webInfo = unionAdSlot.getWebInfo();
                        info.template = unionAdSlot.getTemplate();
                        info.expressViewWidth = unionAdSlot.getExpressViewWidth();
                        info.expressViewHeight = unionAdSlot.getExpressViewHeight();
                        try {
                            if ("2".equals(unionAdSlot.getWf_switch())) {
                                info.ecpm = list.get(0).getECPM();
                                info.cpm = String.format("%.2f", list.get(0).getECPM() / 100f).replace(",", ".");
                            } else {
                                info.cpm = unionAdSlot.getCpm();
                            }
                        } catch (Exception e) {
                            BLogger.d("UAD_FEED_LOG", " feedAd ks cpm error:" + e.getMessage());
                        }
                        info.wfSwitch = unionAdSlot.getWf_switch();
                        info.wfSort = unionAdSlot.getWf_sort();
                        info.validTime = unionAdSlot.getValid_time();
                        info.retryCount = unionAdSlot.getRty_cn();
                        UnionFullScreenVideoAd fullScreenAd = new UnionFullScreenVideoAdImpl(list.get(0), info);
                        AdCacheHelper.reportAdLoaded(info);
                        info.fetchDuration = 0;
                        if (!adLoadRequest.isBuff) {
                            AdCacheHelper.reportRealtimeFill(info);
                        }
                        BLogger.d("UAD_FEED_LOG", "请求KS信息流视频广告成功:"+info.cpm);
                        if (adLoadRequest.chain!=null && adLoadRequest.isBuff){
                            adLoadRequest.chain.onResult(fullScreenAd);
                        }else if (adLoadRequest.fullScreenListener != null){
                            adLoadRequest.fullScreenListener.onLoad(fullScreenAd);
                        }
                    } else {
                        // An empty list lets the chain decide through handleError with -1, unlike
                        // loadFullScreenVideoAd, which checks isFinished. The 60008 report runs
                        // for buffer requests too.
                        if (adLoadRequest.chain!=null){
                            if (!adLoadRequest.chain.handleError(-1,"请求KS模板信息流广告无返回数据")){
                                adLoadRequest.chain.loadNext("ks");
                            }
                        }else if (adLoadRequest.fullScreenListener !=null) {
                            adLoadRequest.fullScreenListener.onError(-1,"请求KS模板信息流广告无返回数据");
                        }
                        AdCacheHelper.reportAdError(unionAdSlot.getSlotId(), "ks", 60008, "");
                        BLogger.e("UAD_FEED_LOG", "请求KS模板信息流广告无返回数据");

                    }
                }
            });
        } else {
            // fullScreenListener gets 60006, the chain is not advanced, and only normal requests
            // are reported.
            if (adLoadRequest.fullScreenListener !=null) {
                adLoadRequest.fullScreenListener.onError(60006,"请求KS全屏信息流广告错误");
            }
            if (!adLoadRequest.isBuff) {
                AdCacheHelper.reportAdError(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_FEED_LOG", "KSFull 请求KS全屏信息流广告错误60006 isBuff:"+adLoadRequest.isBuff, true);
        }
    }

    /**
     * Loads one splash ad for a clone of slot. A loaded ad always goes to listener, and the chain
     * is used only for errors or an empty result. Realtime fill is not reported on this path.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener,
            final AdLoadChain chain, final String requestTag, final boolean isBuff) {
        UnionAdSlot slotCopy = null;
        try {
            // The callbacks read from this clone, not from slot. A null slot throws on clone, the
            // exception is swallowed, and slotCopy stays null, which sends the call to the error
            // branch.
            slotCopy = slot.clone();
        } catch (Exception e) {
        }
        // unitId is parsed only inside the success branch, so when slotCopy is null the error
        // report below uses 0 as the slot id.
        long unitId = 0L;
        if (slotCopy != null && initialized) {
            AdCacheHelper.reportRequestStart(slotCopy, "ks");
            try {
                unitId = Long.parseLong(slotCopy.getUnitId());
            } catch (Exception e) {
            }
            KsScene ksScene = (new KsScene.Builder(unitId)).build();
            // With no load manager the listener gets 60007 directly and the chain is not
            // consulted.
            if (KsAdSDK.getLoadManager()==null){
                listener.onError(60007,"ks sdk not init");
                return;
            }
            BLogger.d("UAD_LOG", "请求KS开屏广告：" + ksScene.getPosId());
            final UnionAdSlot unionAdSlot = slotCopy;
            KsAdSDK.getLoadManager().loadSplashScreenAd(ksScene, new KsLoadManager.SplashScreenAdListener() {
                public void onError(int code, String msg) {
                    if (!isBuff) {
                        AdCacheHelper.reportAdError(unionAdSlot, "ks", 60007, code + ":" + msg);
                    }
                    BLogger.e("UAD_LOG", "请求KS开屏广告失败 " + code + " : " + msg, true);
                    // An unfinished chain takes over and the method returns. Only otherwise does
                    // the listener hear the error, so the two are never both notified.
                    if (chain!=null && !chain.isFinished()){
                        chain.loadNext("ks");
                        return;
                    }
                    if (listener !=null) {
                        listener.onError(code,msg);
                    }
                }

                public void onRequestResult(int count) {
                }

                public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                    // A null ad is treated like an empty list elsewhere: 60008 for normal
                    // requests, then the chain if it is still running, else the listener with -1.
                    if (ad == null) {
                        if (!isBuff) {
                            AdCacheHelper.reportAdError(unionAdSlot.getSlotId(), "ks", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "请求KS开屏广告无返回数据", true);
                        if (chain!=null && !chain.isFinished()){
                            chain.loadNext("ks");
                            return;
                        }
                        if (listener !=null) {
                            listener.onError(-1,"请求KS开屏广告无返回数据");
                        }
                        return;
                    }
                    // The AdInfo is built from the splash ad. Its price follows the Wf_switch "2"
                    // rule, and unitId is set again from the clone.
                    AdInfo info = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ad);
                    info.requestTag = requestTag;
                    info.appInfo = unionAdSlot.getAppInfo();
                    info.webInfo = unionAdSlot.getWebInfo();
                    try {
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            info.ecpm = ad.getECPM();
                            info.cpm = String.format("%.2f", ad.getECPM() / 100f).replace(",", ".");
                        } else {
                            info.cpm = unionAdSlot.getCpm();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    info.wfSort = unionAdSlot.getWf_sort();
                    info.wfSwitch = unionAdSlot.getWf_switch();
                    info.unitId = unionAdSlot.getUnitId();
                    info.validTime = unionAdSlot.getValid_time();
                    info.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    UnionSplashAd splashAd = new SplashAdWrapper(ad, info);
                    AdCacheHelper.reportAdLoaded(info);
                    info.fetchDuration = 0;
                    // Delivered to the listener even when a chain is attached. The logged cpm is
                    // the one set on info above, read back through the wrapper.
                    if (listener != null){
                        listener.onLoad(splashAd);
                    }
                    if ("2".equals(info.wfSwitch)) {
                        BLogger.d("UAD_LOG", "请求KS bidding开屏广告成功 cpm=" + splashAd.getAdInfo().cpm);
                    } else {
                        BLogger.d("UAD_LOG", "请求KS开屏广告成功 cpm=" + splashAd.getAdInfo().cpm);
                    }
                }
            });
        } else {
            // The clone was null or the SDK is not initialized. Only the listener hears 60006, and
            // the error is reported regardless of isBuff.
            if (listener !=null) {
                listener.onError(60006,"请求KS开屏广告错误");
            }
            AdCacheHelper.reportAdError(slotCopy != null ? slotCopy.getSlotId() : unitId, "ks", initialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求KS开屏广告错误60006", true);
        }
    }


    /**
     * Loads draw video ads and delivers every returned ad to listener in one list. The chain is
     * used only for errors or an empty result.
     */
    public static void loadDrawVideoAd(final UnionAdSlot unionAdSlot,final AdLoadChain chain,final UnionDrawVideoAd.UnionDrawVideoAdListener listener,final String requestTag,final boolean isBuff) {
        if (unionAdSlot != null && initialized) {
            AdCacheHelper.reportRequestStart(unionAdSlot, "ks");
            BLogger.d("UAD_LOG", "请求KS视频流广告 adCount = " + unionAdSlot.getAdCount() + " unitId = "+unionAdSlot.getUnitId());
            // Defaults to -1 rather than the 0 used by the other loaders, so a unit id that is not
            // a valid long goes out as -1.
            long unitIdValue = -1L;

            try {
                unitIdValue = Long.parseLong(unionAdSlot.getUnitId());
            } catch (Exception e) {
            }
            KsScene ksScene = (new KsScene.Builder(unitIdValue)).adNum(unionAdSlot.getAdCount()).build();
            KsAdSDK.getLoadManager().loadDrawAd(ksScene, new KsLoadManager.DrawAdListener() {
                @Override
                public void onError(int i, String s) {
                    // The chain or listener is told first. Only normal requests then report 60007.
                    if (chain!=null&&!chain.isFinished()){
                        chain.loadNext("ks");
                    }else if (listener!=null){
                        listener.onError(i,s);
                    }
                    if (!isBuff) {
                        AdCacheHelper.reportAdError(unionAdSlot, "ks", 60007, i + ":" + s);
                    }
                    BLogger.e("UAD_LOG","请求KS视频流模版广告失败 "+i+" : "+s);
                }

                @Override
                public void onDrawAdLoad(List<KsDrawAd> list) {
                    if (list == null || list.isEmpty()) {
                        if (chain!=null && !chain.isFinished()){
                            chain.loadNext("ks");
                        }else if (listener!=null){
                            listener.onError(-1,"请求KS视频流模版广告无返回数据");
                        }
                        if (!isBuff) {
                            AdCacheHelper.reportAdError(unionAdSlot.getSlotId(), "ks", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "请求KS视频流模版广告无返回数据");
                        return;
                    }
                    List<UnionDrawVideoAd> ads = new ArrayList<>();
                    AdInfo info;
                    for (int idx = 0;idx<list.size();idx++) {
                        // The price is always the slot's cpm; the ad's own ecpm is never read
                        // here, whatever Wf_switch holds. Every wrapper is added to ads, with or
                        // without a listener.
                        info = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(idx));
                        info.requestTag = requestTag;
                        info.appInfo = unionAdSlot.getAppInfo();
                        info.webInfo = unionAdSlot.getWebInfo();
                        info.expressViewWidth = unionAdSlot.getExpressViewWidth();
                        info.expressViewHeight = unionAdSlot.getExpressViewHeight();
                        info.screenType = unionAdSlot.getScreenType();
                        info.template = unionAdSlot.getTemplate();
                        info.expressViewWidth = unionAdSlot.getExpressViewWidth();
                        info.expressViewHeight = unionAdSlot.getExpressViewHeight();
                        info.cpm = unionAdSlot.getCpm();
                        info.wfSwitch = unionAdSlot.getWf_switch();
                        info.wfSort = unionAdSlot.getWf_sort();
                        info.validTime = unionAdSlot.getValid_time();
                        info.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                        // DrawVideoAdImpl also receives the slot's scene and the slot itself,
                        // besides the SDK ad and its AdInfo.
                        final DrawVideoAdImpl item = new DrawVideoAdImpl(list.get(idx), info, unionAdSlot.getScene(),unionAdSlot);
                        ads.add(item);
                        AdCacheHelper.reportAdLoaded(info);
                        info.fetchDuration = 0;
                        BLogger.d("UAD_LOG", "请求KS视频流模版广告成功 "+item.toString());
                    }
                    if (listener!=null){
                        listener.onLoad(ads);
                    }
                }
            });
        } else {
            // Null slot or uninitialized SDK: the listener gets 60006, and only normal requests
            // report 60001 or 60006.
            if (listener!=null){
                listener.onError(60006,"请求KS视频流广告错误");
            }
            if (!isBuff) {
                AdCacheHelper.reportAdError(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            }

            BLogger.e("UAD_LOG", "请求KS视频流广告错误 60006", true);
        }
    }

    /**
     * Loads a splash ad but wraps it in UnionFullScreenVideoAdImpl through ksSplashAd, so it is
     * delivered as a full-screen result marked with fullScreenFlag "1".
     */
    public static void loadSplashFullScreenAd(final UnionAdSlot unionAdSlot, final AdLoadRequest adLoadRequest) {
        if (adLoadRequest == null) {
            return;
        }
        if (unionAdSlot != null && initialized) {
            // Reported as a request start before the load manager check, and whether or not it is
            // a buffer request.
            AdCacheHelper.reportRequestStart(unionAdSlot, "ks");

            long unitIdValue = 0L;
            try {
                unitIdValue = Long.parseLong(unionAdSlot.getUnitId());
            } catch (Exception e) {
            }

            KsScene ksScene = (new KsScene.Builder(unitIdValue)).build();
            // With no load manager, fullScreenListener gets 60007 directly and the chain is not
            // consulted.
            if (KsAdSDK.getLoadManager()==null){
                adLoadRequest.fullScreenListener.onError(60007,"ks sdk not init");
                return;
            }
            // Prefixed to every log line in the callbacks. Slot id 1001 with unit id "2002" gives
            // "1001 unitId:2002".
            final String logPrefix = unionAdSlot.getSlotId() + " unitId:" + unionAdSlot.getUnitId();
            BLogger.d("UAD_SPLASH_LOG", logPrefix + "请求KS开屏广告：" + ksScene.getPosId());
            KsAdSDK.getLoadManager().loadSplashScreenAd(ksScene, new KsLoadManager.SplashScreenAdListener() {
                public void onError(int code, String msg) {
                    BLogger.e("UAD_SPLASH_LOG",logPrefix+"ks onError");
                    if (!adLoadRequest.isBuff) {
                        AdCacheHelper.reportAdError(unionAdSlot, "ks", 60007, code + ":" + msg);
                    }

                    BLogger.e("UAD_SPLASH_LOG", logPrefix+"请求KS开屏广告失败 " + code + " : " + msg, true);
                    // An unfinished chain takes over. fullScreenListener hears the error only if
                    // there is no chain or it has finished.
                    if (adLoadRequest.chain !=null && !adLoadRequest.chain.isFinished()){
                        adLoadRequest.chain.loadNext("ks");
                    }else if (adLoadRequest.fullScreenListener !=null) {
                        adLoadRequest.fullScreenListener.onError(code,msg);
                    }
                }

                // Only logs the count; loading continues in onSplashScreenAdLoad.
                public void onRequestResult(int count) {
                    BLogger.e("UAD_SPLASH_LOG",logPrefix+"ks onRequestResult:"+count);
                }

                public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                    BLogger.e("UAD_SPLASH_LOG",logPrefix+"ks onSplashScreenAdLoad");

                    // A null ad reports 60008 for normal requests, then advances an unfinished
                    // chain or tells the listener with -1.
                    if (ad == null) {
                        if (!adLoadRequest.isBuff) {
                            AdCacheHelper.reportAdError(unionAdSlot.getSlotId(), "ks", 60008, "");
                        }
                        BLogger.e("UAD_SPLASH_LOG", logPrefix+"请求KS开屏广告无返回数据", true);
                        if (adLoadRequest.chain!=null && !adLoadRequest.chain.isFinished()){
                            adLoadRequest.chain.loadNext("ks");
                        }else  if (adLoadRequest.fullScreenListener !=null){
                            adLoadRequest.fullScreenListener.onError(-1,"请求KS开屏广告无返回数据");
                        }
                        return;
                    }

                    AdInfo info = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ad);
                    info.requestTag = adLoadRequest.requestTag;
                    info.appInfo = unionAdSlot.getAppInfo();
                    info.webInfo = unionAdSlot.getWebInfo();
                    try {
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            info.ecpm = ad.getECPM();
                            info.cpm = String.format("%.2f", ad.getECPM() / 100f).replace(",", ".");
                        } else {
                            info.cpm = unionAdSlot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_SPLASH_LOG", logPrefix+"setCpm error:" + e.getMessage());
                    }
                    info.wfSort = unionAdSlot.getWf_sort();
                    info.wfSwitch = unionAdSlot.getWf_switch();
                    info.fullScreenFlag = "1";
                    info.unitId = unionAdSlot.getUnitId();
                    info.validTime = unionAdSlot.getValid_time();
                    info.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    // The wrapper is built from info alone, and the splash ad is attached
                    // afterwards through ksSplashAd. The bidding methods check that field after
                    // ksFullScreenAd and ksFeedAd.
                    UnionFullScreenVideoAdImpl fullScreenAd = new UnionFullScreenVideoAdImpl(info, "ks");
                    fullScreenAd.ksSplashAd = ad;
                    AdCacheHelper.reportAdLoaded(info);
                    info.fetchDuration = 0;
                    if (!adLoadRequest.isBuff) {
                        AdCacheHelper.reportRealtimeFill(info);
                    }

                    if ("2".equals(info.wfSwitch)) {
                        BLogger.d("UAD_SPLASH_LOG", logPrefix+"请求KS bidding开屏广告成功 cpm=" + fullScreenAd.getAdInfo().cpm);
                    } else {
                        BLogger.d("UAD_SPLASH_LOG", logPrefix+"请求KS开屏广告成功 cpm=" + fullScreenAd.getAdInfo().cpm);
                    }
                    // A buffer request with a chain goes to chain.onResult. Any other case goes to
                    // fullScreenListener, even when a chain is attached.
                    if (adLoadRequest.chain!=null && adLoadRequest.isBuff){
                        adLoadRequest.chain.onResult(fullScreenAd);
                    }else if (adLoadRequest.fullScreenListener!=null){
                        adLoadRequest.fullScreenListener.onLoad(fullScreenAd);
                    }

                }
            });
        } else {
            // fullScreenListener gets 60006, and the error is reported regardless of isBuff.
            if (adLoadRequest.fullScreenListener !=null) {
                adLoadRequest.fullScreenListener.onError(60006,"请求KS全屏开屏广告错误");
            }
            AdCacheHelper.reportAdError(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", initialized ? 60001 : 60006, "");

            BLogger.e("UAD_SPLASH_LOG", "请求KS全屏开屏广告错误60006", true);
        }
    }

    /**
     * Returns the screen width in dp plus 0.5, so a caller's int cast rounds to nearest: 1080 px
     * at density 2.75 gives 392.7 + 0.5 = 393.2, then 393. A null context gives 640, and a density
     * of zero or below is treated as 1 so the division stays positive.
     */
    private static float getScreenWidthDp(Context context) {
        if (context == null) {
            return 640.0F;
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float density = dm.density;
            if (density <= 0.0F) {
                density = 1.0F;
            }

            return (float) dm.widthPixels / density + 0.5F;
        }
    }


    /**
     * Package name to AdInfo, filled only through addInstallListener and created lazily on its
     * first call. Keys are held weakly, so an entry can disappear once its key String is no longer
     * referenced elsewhere.
     */
    public static WeakHashMap<String, AdInfo> installListeners;

    /**
     * An empty name or a null adInfo is ignored. A second call with the same name replaces the
     * stored AdInfo.
     */
    public static void addInstallListener(String apkName, AdInfo adInfo) {
        if (!TextUtils.isEmpty(apkName) && adInfo != null) {
            if (installListeners == null) {
                installListeners = new WeakHashMap<>();
            }

            BLogger.d("UAD_LOG", "添加进KS安装监听队列 " + apkName);
            installListeners.put(apkName, adInfo);
        }
    }

    /**
     * Tells the losing KS ad, the second argument, which price beat it. The first argument is the
     * winning ad, or null, in which case the unit's average cpm from the adx manager is used. The
     * branch is the first match in the order reward, splash, interaction, feed, full screen. Any
     * exception, including a cast to the wrong wrapper type, is caught and sent to
     * reportBiddingError.
     */
    public static void sendLossNotification(long unitId, Object rewardVideoAdWrapper, Object rewardVideoAdWrapper2) {
        try {
            if ((rewardVideoAdWrapper instanceof UnionRewardVideoAd || rewardVideoAdWrapper2 instanceof UnionRewardVideoAd)) {
                if (rewardVideoAdWrapper != null && ((UnionRewardVideoAd) rewardVideoAdWrapper).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) rewardVideoAdWrapper).getAdInfo().slotId);
                    // Prices are cpm strings scaled by 100, and a winner cpm of exactly "1" is
                    // first replaced by the slot's lowest cpm. Example: cpm "12.5" gives 1250.0;
                    // cpm "1" with lowest cpm 5 gives 500.0.
                    double eps = Double.parseDouble("1".equals(((UnionRewardVideoAd) rewardVideoAdWrapper).getAdInfo().cpm) ? (String.valueOf(lowestCpm)) : ((UnionRewardVideoAd) rewardVideoAdWrapper).getAdInfo().cpm) * 100;
                    // The mapped name appears only in the log lines: "gdt" becomes "ylh", "tt"
                    // stays "tt", and any other source becomes "ks".
                    String source = "tt";
                    if ("gdt".equals(((UnionRewardVideoAd) rewardVideoAdWrapper).getAdInfo().source)) {
                        source = "ylh";
                    } else if ("tt".equals(((UnionRewardVideoAd) rewardVideoAdWrapper).getAdInfo().source)) {
                        source = "tt";
                    } else {
                        source = "ks";
                    }
                    BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice=" + eps + " win_bidder=" + source, true);
                    BiddingReportData lossReportData = BiddingHelper.buildLossReportData("ks", (UnionRewardVideoAd) rewardVideoAdWrapper, (UnionRewardVideoAd) rewardVideoAdWrapper2);
                    // When the helper names a source, its reportCpm overrides the price, and the
                    // losing ad's AdInfo stores it as reportCpm and reportSource.
                    if (!TextUtils.isEmpty(lossReportData.getSource())) {
                        eps = lossReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) rewardVideoAdWrapper2).getAdInfo().reportCpm = eps / 100 + "";
                        ((UnionRewardVideoAd) rewardVideoAdWrapper2).getAdInfo().reportSource = lossReportData.getSource();
                        BLogger.e("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice2=" + eps + " win_bidder=" + source, true);
                    }
                    // The price is truncated to int for winEcpm, so 1250.9 would become 1250. It
                    // is then passed with 2 to the loser's ksRewardAd.reportAdExposureFailed.
                    AdExposureFailedReason reason = new AdExposureFailedReason();
                    reason.winEcpm = (int) eps;
                    ((RewardVideoAdWrapper) rewardVideoAdWrapper2).ksRewardAd.reportAdExposureFailed(2, reason);
                    // The bidding result records the winner's AdInfo and the losing wrapper under
                    // "third_bidding_loss".
                    AdCacheHelper.reportBiddingResult("ks", unitId, ((UnionRewardVideoAd) rewardVideoAdWrapper).getAdInfo(), (UnionRewardVideoAd) rewardVideoAdWrapper2, "third_bidding_loss");
                } else if (rewardVideoAdWrapper == null && rewardVideoAdWrapper2 != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(unitId);
                    BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine", true);
                    AdExposureFailedReason reason = new AdExposureFailedReason();
                    reason.winEcpm = (int) (avgCpm * 100);
                    ((RewardVideoAdWrapper) rewardVideoAdWrapper2).ksRewardAd.reportAdExposureFailed(2, reason);
                    AdCacheHelper.reportBiddingResult("ks", unitId, null, rewardVideoAdWrapper2, "third_bidding_loss");
                }
            } else if (rewardVideoAdWrapper instanceof UnionSplashAd || rewardVideoAdWrapper2 instanceof UnionSplashAd) {
                // Splash, interaction and feed losses use the winner's cpm times 100, or with no
                // winner the slot's average cpm times 100, as reward losses do.
                double eps = rewardVideoAdWrapper == null ? AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100 : Double.parseDouble(((UnionSplashAd) rewardVideoAdWrapper).getAdInfo().cpm) * 100;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) eps;
                ((UnionSplashAd) rewardVideoAdWrapper2).getKsSplashAd().reportAdExposureFailed(2, reason);
                // The second argument is cast to UnionSplashAd and its getKsSplashAd gets the
                // report, so the loser must be a splash wrapper in this branch.
                AdCacheHelper.reportBiddingResult("ks", unitId, rewardVideoAdWrapper == null ? null : ((UnionSplashAd) rewardVideoAdWrapper).getAdInfo(), (UnionSplashAd) rewardVideoAdWrapper2, "third_bidding_loss");
            } else if (rewardVideoAdWrapper instanceof UnionInteractionAd || rewardVideoAdWrapper2 instanceof UnionInteractionAd) {
                double eps = rewardVideoAdWrapper == null ? AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100 : Double.parseDouble(((UnionInteractionAd) rewardVideoAdWrapper).getAdInfo().cpm) * 100;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) eps;
                ((UnionInteractionAd) rewardVideoAdWrapper2).getKsInterstitialAd().reportAdExposureFailed(2, reason);
                // Interaction losses go through getKsInterstitialAd, and feed losses below through
                // getKsFeedAd, with the same price rule as splash.
                AdCacheHelper.reportBiddingResult("ks", unitId, rewardVideoAdWrapper == null ? null : ((UnionInteractionAd) rewardVideoAdWrapper).getAdInfo(), rewardVideoAdWrapper2, "third_bidding_loss");
            } else if (rewardVideoAdWrapper instanceof UnionFeedAd || rewardVideoAdWrapper2 instanceof UnionFeedAd) {
                double eps = rewardVideoAdWrapper == null ? AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100 : Double.parseDouble(((UnionFeedAd) rewardVideoAdWrapper).getAdInfo().cpm) * 100;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) eps;
                ((UnionFeedAd) rewardVideoAdWrapper2).getKsFeedAd().reportAdExposureFailed(2, reason);
                AdCacheHelper.reportBiddingResult("ks", unitId, rewardVideoAdWrapper == null ? null : ((UnionFeedAd) rewardVideoAdWrapper).getAdInfo(), rewardVideoAdWrapper2, "third_bidding_loss");
            } else if (rewardVideoAdWrapper instanceof UnionFullScreenVideoAd || rewardVideoAdWrapper2 instanceof UnionFullScreenVideoAd) {
                // The price starts at the unit's average cpm times 100 and is raised to the
                // winner's when that is higher. Average 8.0 gives 800; a winner at "12.00" lifts
                // it to 1200, while a winner at "5.00" leaves 800.
                double eps = AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100;
                AdInfo adInfo = null;
                if (rewardVideoAdWrapper != null && ((UnionFullScreenVideoAd) rewardVideoAdWrapper).getAdInfo() != null) {
                    adInfo = ((UnionFullScreenVideoAd) rewardVideoAdWrapper).getAdInfo();
                    if (eps < ((Double.parseDouble(adInfo.cpm) * 100))) {
                        eps = Double.parseDouble(adInfo.cpm) * 100;
                    }
                }
                if (eps <= 0) {
                    eps = AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100;
                }
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) eps;
                // The loser is reported through whichever SDK ad field is set, checked as
                // ksFullScreenAd, then ksFeedAd, then ksSplashAd. If none is set no SDK call is
                // made, but the bidding result below is still reported.
                if (((UnionFullScreenVideoAdImpl) rewardVideoAdWrapper2).ksFullScreenAd != null) {
                    ((UnionFullScreenVideoAdImpl) rewardVideoAdWrapper2).ksFullScreenAd.reportAdExposureFailed(2, reason);
                } else if (((UnionFullScreenVideoAdImpl) rewardVideoAdWrapper2).ksFeedAd != null) {
                    ((UnionFullScreenVideoAdImpl) rewardVideoAdWrapper2).ksFeedAd.reportAdExposureFailed(2, reason);
                } else if (((UnionFullScreenVideoAdImpl) rewardVideoAdWrapper2).ksSplashAd != null) {
                    ((UnionFullScreenVideoAdImpl) rewardVideoAdWrapper2).ksSplashAd.reportAdExposureFailed(2, reason);
                }
                // With no winner AdInfo, a new one carries the price back as a cpm string: eps
                // 800.0 becomes "8.0".
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.cpm = (eps / 100) + "";
                }
                AdCacheHelper.reportBiddingResult("ks", unitId, adInfo, rewardVideoAdWrapper2, "third_bidding_loss");
            }
        } catch (Exception e) {
            // Logs the failure, then records it as a third_bidding_loss error for this unit.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdCacheHelper.reportBiddingError("ks", unitId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * The first argument is the KS ad that won. It receives setBidEcpm with its own ecpm and a
     * second price taken from the second argument. Only the reward branch accepts a second
     * argument of another type or null; the other branches need both arguments to be the same
     * wrapper type. A winner without AdInfo returns without reporting.
     */
    public static void sendWinNotification(long unitId, Object rewardVideoAdWrapper, Object rewardVideoAdWrapper2) {
        try {
            if ((rewardVideoAdWrapper instanceof UnionRewardVideoAd)) {
                if (rewardVideoAdWrapper == null || ((UnionRewardVideoAd) rewardVideoAdWrapper).getAdInfo() == null) {
                    return;
                }
                double winPrice = 0;
                if (rewardVideoAdWrapper2 != null && rewardVideoAdWrapper2 instanceof UnionRewardVideoAd) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) rewardVideoAdWrapper2).getAdInfo().slotId);
                    // A runner-up cpm of "1" is swapped for the slot's lowest cpm, as in the loss
                    // path. Otherwise cpm "9.5" gives 950.0, passed to setBidEcpm as 950L.
                    winPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) rewardVideoAdWrapper2).getAdInfo().cpm) ? (String.valueOf(lowestCpm)) : ((UnionRewardVideoAd) rewardVideoAdWrapper2).getAdInfo().cpm) * 100;
                    // When buildWinReportData names a source, its reportCpm replaces the price and
                    // is stored on the runner-up's AdInfo as reportCpm and reportSource.
                    BiddingReportData winReportData = BiddingHelper.buildWinReportData("ks", (UnionRewardVideoAd) rewardVideoAdWrapper, (UnionRewardVideoAd) rewardVideoAdWrapper2);
                    if (!TextUtils.isEmpty(winReportData.getSource())) {
                        winPrice = winReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) rewardVideoAdWrapper2).getAdInfo().reportCpm = winPrice / 100 + "";
                        ((UnionRewardVideoAd) rewardVideoAdWrapper2).getAdInfo().reportSource = winReportData.getSource();
                    }
                } else {
                    // With no reward runner-up, the unit's average cpm times 100 is sent.
                    winPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100;
                }
                BLogger.d("UAD_BIDDING_LOG", "KS sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) rewardVideoAdWrapper).getAdInfo().ecpm, true);
                ((RewardVideoAdWrapper) rewardVideoAdWrapper).ksRewardAd.setBidEcpm(((UnionRewardVideoAd) rewardVideoAdWrapper).getAdInfo().ecpm, (long) winPrice);
                AdCacheHelper.reportBiddingResult("ks", unitId, ((UnionRewardVideoAd) rewardVideoAdWrapper).getAdInfo(), rewardVideoAdWrapper2, "third_bidding_win");
            } else if (rewardVideoAdWrapper instanceof UnionSplashAd && rewardVideoAdWrapper2 instanceof UnionSplashAd) {
                if (rewardVideoAdWrapper == null || ((UnionSplashAd) rewardVideoAdWrapper).getAdInfo() == null) {
                    return;
                }
                // Splash, interaction and feed wins send the runner-up's cpm times 100 truncated
                // to long, so "3.456" gives 345L.
                long winPrice = (long) (Double.parseDouble(((UnionSplashAd) rewardVideoAdWrapper2).getAdInfo().cpm) * 100);
                BLogger.d("UAD_BIDDING_LOG", "开屏KS sendWinNotification setBidEcpm=" + winPrice, true);
                ((UnionSplashAd) rewardVideoAdWrapper).getKsSplashAd().setBidEcpm(((UnionSplashAd) rewardVideoAdWrapper).getAdInfo().ecpm, winPrice);
                //report win notice
                AdCacheHelper.reportBiddingResult("ks", unitId, ((UnionSplashAd) rewardVideoAdWrapper).getAdInfo(), rewardVideoAdWrapper2, "third_bidding_win");
            } else if (rewardVideoAdWrapper instanceof UnionInteractionAd && rewardVideoAdWrapper2 instanceof UnionInteractionAd) {
                if (rewardVideoAdWrapper == null || ((UnionInteractionAd) rewardVideoAdWrapper).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "插屏KS sendWinNotification setBidEcpm=" + ((UnionInteractionAd) rewardVideoAdWrapper).getAdInfo().ecpm, true);
                long winPrice = (long) (Double.parseDouble(((UnionInteractionAd) rewardVideoAdWrapper2).getAdInfo().cpm) * 100);
                ((UnionInteractionAd) rewardVideoAdWrapper).getKsInterstitialAd().setBidEcpm(((UnionInteractionAd) rewardVideoAdWrapper).getAdInfo().ecpm, winPrice);
                AdCacheHelper.reportBiddingResult("ks", unitId, ((UnionInteractionAd) rewardVideoAdWrapper).getAdInfo(), rewardVideoAdWrapper2, "third_bidding_win");
            } else if (rewardVideoAdWrapper instanceof UnionFeedAd && rewardVideoAdWrapper2 instanceof UnionFeedAd) {
                if (rewardVideoAdWrapper == null || ((UnionFeedAd) rewardVideoAdWrapper).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_FEED_LOG", "ks feed sendWinNotification setBidEcpm=" + ((UnionFeedAd) rewardVideoAdWrapper).getAdInfo().ecpm, true);
                long winPrice = (long) (Double.parseDouble(((UnionFeedAd) rewardVideoAdWrapper2).getAdInfo().cpm) * 100);
                ((UnionFeedAd) rewardVideoAdWrapper).getKsFeedAd().setBidEcpm(((UnionFeedAd) rewardVideoAdWrapper).getAdInfo().ecpm, winPrice);
                AdCacheHelper.reportBiddingResult("ks", unitId, ((UnionFeedAd) rewardVideoAdWrapper).getAdInfo(), rewardVideoAdWrapper2, "third_bidding_win");
            } else if (rewardVideoAdWrapper instanceof UnionFullScreenVideoAd && rewardVideoAdWrapper2 instanceof UnionFullScreenVideoAd) {
                if (rewardVideoAdWrapper == null || ((UnionFullScreenVideoAd) rewardVideoAdWrapper).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_FULL_LOG", "ks full sendWinNotification setBidEcpm=" + ((UnionFullScreenVideoAd) rewardVideoAdWrapper).getAdInfo().ecpm, true);
                // The runner-up's cpm times 100 is sent; if that comes to zero or below, the
                // unit's average cpm times 100 is used. Example: runner-up "7.25" gives 725L,
                // while runner-up "0" with average 6.0 gives 600L.
                long winPrice = (long) (AdCacheManager.getMaxRewardCpmAllSlots() * 100);
                if (rewardVideoAdWrapper2 != null) {
                    winPrice = (long) (Double.parseDouble(((UnionFullScreenVideoAd) rewardVideoAdWrapper2).getAdInfo().cpm) * 100);
                }
                if (winPrice <= 0) {
                    winPrice = (long) (AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100);
                }
                // The price goes to the first set field among ksFullScreenAd, ksFeedAd and
                // ksSplashAd. If none is set, only the bidding result is reported.
                if (((UnionFullScreenVideoAdImpl) rewardVideoAdWrapper).ksFullScreenAd != null) {
                    ((UnionFullScreenVideoAdImpl) rewardVideoAdWrapper).ksFullScreenAd.setBidEcpm(((UnionFullScreenVideoAd) rewardVideoAdWrapper).getAdInfo().ecpm, winPrice);
                } else if (((UnionFullScreenVideoAdImpl) rewardVideoAdWrapper).ksFeedAd != null) {
                    ((UnionFullScreenVideoAdImpl) rewardVideoAdWrapper).ksFeedAd.setBidEcpm(((UnionFullScreenVideoAd) rewardVideoAdWrapper).getAdInfo().ecpm, winPrice);
                } else if (((UnionFullScreenVideoAdImpl) rewardVideoAdWrapper).ksSplashAd != null) {
                    ((UnionFullScreenVideoAdImpl) rewardVideoAdWrapper).ksSplashAd.setBidEcpm(((UnionFullScreenVideoAd) rewardVideoAdWrapper).getAdInfo().ecpm, winPrice);
                }
                AdCacheHelper.reportBiddingResult("ks", unitId, ((UnionFullScreenVideoAd) rewardVideoAdWrapper).getAdInfo(), rewardVideoAdWrapper2, "third_bidding_win");
            }
        } catch (Exception e) {
            // Any failure, such as a wrong cast or a cpm string that does not parse, is recorded
            // as a third_bidding_win error. Unlike the loss path, nothing is logged first.
            AdCacheHelper.reportBiddingError("ks", unitId, "third_bidding_win", e.getLocalizedMessage());
        }
    }
}
