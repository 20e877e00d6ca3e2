/*
 * Wraps one loaded ad from any of several sources behind the UnionFullScreenVideoAd interface. It
 * keeps the SDK object in a source-specific field, along with the adInfo record and the load time.
 * adSource ("tt", "ks", "ssp", "gdt" or "smb"), together with which field is non-null, picks how
 * isValid checks readiness and how showFullScreenVideoAd displays the ad. Video and interstitial
 * ads are shown through their SDKs, and feed and splash ads through FeedDialogUtils dialogs.
 * Listener classes in this package receive this object and read and write its adInfo, adShowTime
 * and dislikeCount while the ad is on screen.
 */
package com.lannevel.union.sdk.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.BaiduSspManager;
import com.lannevel.union.sdk.adload.DefaultKsVideoPlayConfig;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;

import java.util.HashMap;

public final class UnionFullScreenVideoAdImpl implements UnionFullScreenVideoAd {
    /**
     * Set in every constructor; isValid measures the ad's age from it, and getCacheTime reports
     * the seconds since it.
     */
    private long loadTime = 0;
    /**
     * Written by the listeners when the ad starts showing and subtracted on close to get the watch
     * duration.
     */
    public long adShowTime = 0;
    /**
     * Package-private so the listeners can read it and set its source. It may be null, and the
     * getters below then return defaults.
     */
    AdInfo adInfo;
    /**
     * Bound to the main looper, so showFullScreenVideoAd can be called from any thread and still
     * shows on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public FeedDialogUtils.AdRenderListener renderListener;
    /**
     * Kept per ad and counted up by TTFeedDialogDislikeCallback; the feed dialog is dismissed when
     * it reaches 2.
     */
    int dislikeCount = 0;
    /**
     * Static, so every instance shares it. Only the two tt constructors reset it to 0, and
     * TTFullScreenVideoListener finishes the activity once it reaches 2.
     */
    public static int vivoCloseCount = 0;
    public boolean hasShown;

    //tt
    public TTFullScreenVideoAd ttFullScreenAd;
    public TTNativeExpressAd ttFeedAd;
    //广点通
    public NativeExpressADView gdtFeedView;
    public UnifiedInterstitialAD gdtInterstitialAd;
    public SplashAD gdtSplashAd;
    //ks
    public KsFeedAd ksFeedAd;
    public KsFullScreenVideoAd ksFullScreenAd;

    //百度
    public ExpressResponse sspFeedResponse;
    public ExpressInterstitialAd sspInterstitialAd;
    public WindSplashAD sigmobSplashAd;
    public WindNewInterstitialAd sigmobInterstitialAd;

    // 用户点击和查看回调
    public UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener adInteractionListener;

    /**
     * Source tag set by each constructor; isValid compares it case-sensitively, and
     * showFullScreenVideoAd compares it ignoring case.
     */
    public String adSource;
    public CSJSplashAd csjSplashAd;
    public SplashAd sspSplashAd;
    public KsSplashScreenAd ksSplashAd;

    /**
     * Every typed constructor stamps loadTime, sets adSource to match the SDK type and stores the
     * ad; the tt ones also reset the shared vivoCloseCount.
     */
    public UnionFullScreenVideoAdImpl(ExpressResponse feedResponseAd, AdInfo adInfoo) {
        loadTime = System.currentTimeMillis();
        adSource = "ssp";
        sspFeedResponse = feedResponseAd;
        adInfo = adInfoo;
    }

    public UnionFullScreenVideoAdImpl(TTFullScreenVideoAd fullScreenVideoAd, AdInfo adInfoo) {
        loadTime = System.currentTimeMillis();
        adSource = "tt";
        ttFullScreenAd = fullScreenVideoAd;
        adInfo = adInfoo;
        vivoCloseCount = 0;
    }

    public UnionFullScreenVideoAdImpl(TTNativeExpressAd feedAd, AdInfo adInfoo) {
        loadTime = System.currentTimeMillis();
        adSource = "tt";
        ttFeedAd = feedAd;
        adInfo = adInfoo;
        vivoCloseCount = 0;
    }

    public UnionFullScreenVideoAdImpl(KsFeedAd feedAd, AdInfo adInfoo) {
        loadTime = System.currentTimeMillis();
        adSource = "ks";
        ksFeedAd = feedAd;
        adInfo = adInfoo;
    }

    public UnionFullScreenVideoAdImpl(KsFullScreenVideoAd fullScreenAd, AdInfo adInfoo) {
        loadTime = System.currentTimeMillis();
        adSource = "ks";
        ksFullScreenAd = fullScreenAd;
        adInfo = adInfoo;
    }

    /**
     * Used for sources without a typed constructor. The SDK object must then be assigned to its
     * public field, or showFullScreenVideoAd finds nothing and reports a show failure. A null
     * adInfoo leaves adInfo null.
     */
    public UnionFullScreenVideoAdImpl(AdInfo adInfoo, String source) {
        loadTime = System.currentTimeMillis();
        adSource = source;
        if (adInfoo != null) {
            adInfo = adInfoo;
        }
    }

    // 头条全屏视频: 设置交互回调，下载类广告再设置下载回调
    private static void bindTtFullScreenListener(UnionFullScreenVideoAdImpl adImpl, TTFullScreenVideoAd ad,
            UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        if (ad != null) {
            // A new listener object is attached on every show and replaces any earlier one.
            ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoListener(adImpl, listener));
            // Interaction type 4 is compared as given; for that type a download listener is
            // attached, so download start and finish get reported.
            if (ad.getInteractionType() == 4) {
                ad.setDownloadListener(new TTFullScreenDownloadListener(adImpl));
            }
        }
    }

    // 快手全屏视频: 广告可用时设置交互回调
    private static void bindKsFullScreenListener(UnionFullScreenVideoAdImpl adImpl, KsFullScreenVideoAd ad,
            UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        // When the ad is null or no longer enabled, no listener is set and only an error is
        // logged; showFullScreenVideoAd still goes on to show a non-null ad.
        if (ad != null && ad.isAdEnable()) {
            ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoListener(adImpl, listener));
            return;
        }
        BLogger.e("UAD_LOG", "暂⽆可⽤全屏视频⼴告，请等待缓存加载或者重新刷新");
    }

    @Override
    public final void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public final AdInfo getAdInfo() {
        return this.adInfo;
    }

    @Override
    public final void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener adInteractionListener) {
        this.adInteractionListener = adInteractionListener;
    }

    @Override
    public final UnionFullScreenAdInteractionListener getAdInteractionListener() {
        return adInteractionListener;
    }

    @Override
    public final boolean isApp() {
        // With no adInfo, the ad counts as an app ad.
        if (adInfo != null) {
            return adInfo.isApp;
        }
        return true;
    }

    @Override
    public final boolean isClose() {
        if (adInfo != null) {
            // Only a closeFlag of exactly "1" counts; null, "0" or any other text gives false.
            return "1".equals(adInfo.closeFlag);
        }
        return false;
    }

    /**
     * The limit is adInfo.validTime in ms when it is positive, otherwise 10 minutes (600000 ms).
     * Example: with validTime 30000, an ad loaded 30 s ago is already invalid. After the age check,
     * a source's SDK object must still report itself ready. Objects that are null are not checked
     * and do not fail the ad.
     */
    @Override
    public final boolean isValid() {
        long time = 10 * 60 * 1000;
        if (adInfo != null && adInfo.validTime > 0) {
            time = adInfo.validTime;
        }
        BLogger.d("UAD_LOG", "isValid time= " + time);

        if ((System.currentTimeMillis() - loadTime) >= time) {
            return false;
        }

        //ssp
        if ("ssp".equals(adSource)) {
            // Each readiness check runs only under its own adSource tag, so an object set for
            // another source is ignored.
            if (sspFeedResponse != null && !sspFeedResponse.isAdAvailable()) {
                return false;
            }
        }

        if ("gdt".equals(adSource)) {
            if (gdtFeedView != null && !gdtFeedView.isValid()) {
                return false;
            }
        }

        if ("gdt".equals(adSource)) {
            if (gdtSplashAd != null && !gdtSplashAd.isValid()) {
                return false;
            }
        }

        if ("smb".equals(adSource)) {
            if (sigmobSplashAd != null && !sigmobSplashAd.isReady()) {
                return false;
            }
        }

        if ("ssp".equals(adSource)) {
            if (sspSplashAd != null && !sspSplashAd.isReady()) {
                return false;
            }
        }


        if ("ks".equals(adSource)) {
            if (ksSplashAd != null && !ksSplashAd.isAdEnable()) {
                return false;
            }
        }

        if ("ks".equals(adSource)) {
            if (ksFullScreenAd != null && !ksFullScreenAd.isAdEnable()) {
                return false;
            }
        }

        if ("gdt".equals(adSource)) {
            if (gdtInterstitialAd != null && !gdtInterstitialAd.isValid()) {
                return false;
            }
        }

        if ("ssp".equals(adSource)) {
            if (sspInterstitialAd != null && !sspInterstitialAd.isReady()) {
                return false;
            }
        }

        if ("smb".equals(adSource)) {
            if (sigmobInterstitialAd != null && !sigmobInterstitialAd.isReady()) {
                return false;
            }
        }

        // Reached when the ad is young enough and no set object of the matching source reports not
        // ready; tt ads are checked by age alone.
        return true;
    }

    @Override
    public final void showFullScreenVideoAd(final Activity activity) {
        BLogger.d("UAD_FULL_LOG", "showFullScreenVideoAd this.adSource " + adSource);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adInfo != null) {
                    // cacheTime is stamped when the posted task runs, so it counts the seconds
                    // from load until that moment.
                    adInfo.cacheTime = getCacheTime();
                }
                //激励视频次数累加
                UnionRewardAdCountUtils.addRewardAdCount();
                // Branches are tried in order, and the first source with a non-null object wins:
                // full-screen and interstitial objects come before feed, and feed before splash.
                // If nothing matches, a show failure is reported under adSource.
                if ("tt".equalsIgnoreCase(adSource) &&
                        ttFullScreenAd != null) {
                    //设置全屏视频广告交互回调
                    bindTtFullScreenListener(UnionFullScreenVideoAdImpl.this, ttFullScreenAd, adInteractionListener);

                    // Listeners are bound just before showing, so the callbacks of this show reach
                    // the current adInteractionListener.
                    ttFullScreenAd.showFullScreenVideoAd(activity);
                } else if ("gdt".equalsIgnoreCase(adSource) &&
                        gdtInterstitialAd != null) {
                    GdtHelper.showInterstitialAd(gdtInterstitialAd, activity);
                } else if ("ks".equalsIgnoreCase(adSource) &&
                        ksFullScreenAd != null) {
                    bindKsFullScreenListener(UnionFullScreenVideoAdImpl.this, ksFullScreenAd, adInteractionListener);

                    // Shown even when the binding above found the ad disabled and set no listener.
                    ksFullScreenAd.showFullScreenVideoAd(activity, new DefaultKsVideoPlayConfig());
                } else if ("ssp".equalsIgnoreCase(adSource) &&
                        sspInterstitialAd != null) {
                    BaiduSspManager.showExpressInterstitialAd(sspInterstitialAd, adInfo, activity);
                } else if ("smb".equalsIgnoreCase(adSource) && adInfo != null && sigmobInterstitialAd != null) {
                    try {
                        // Readiness is checked again at show time; a not-ready ad and any
                        // exception both report a show failure under "smb" instead of showing.
                        if (sigmobInterstitialAd != null && sigmobInterstitialAd.isReady()) {
                            BLogger.d("UAD_LOG", "Sigmob full show...");
                            HashMap<String, String> options = new HashMap<>();
                            // The scene id is the slot id as text, e.g. slot 1001 gives "1001".
                            options.put("scene_id", String.valueOf(adInfo.slotId));
                            options.put("scene_desc", "全屏");
                            sigmobInterstitialAd.show(options);
                        } else {
                            BLogger.d("UAD_LOG", "Sigmob showFullScreenVideoAd:" + adInfo.adId);
                            AdCacheHelper.reportShowFail(adInfo, "smb");
                        }
                    } catch (Exception e) {
                        AdCacheHelper.reportShowFail(adInfo, "smb");
                        BLogger.d("UAD_LOG", "Sigmob full error:" + e.getMessage());
                        e.printStackTrace();
                    }
                } else if ("tt".equalsIgnoreCase(adSource) &&
                        ttFeedAd != null) {
                    // Feed ads of all four feed sources go through the same dialog helper, which
                    // is given this object and the app listener.
                    FeedDialogUtils.showFeedDialog(activity, UnionFullScreenVideoAdImpl.this, adInteractionListener);
                } else if ("gdt".equalsIgnoreCase(adSource) && gdtFeedView != null) {
                    FeedDialogUtils.showFeedDialog(activity, UnionFullScreenVideoAdImpl.this, adInteractionListener);
                } else if ("ks".equalsIgnoreCase(adSource) && ksFeedAd != null) {
                    FeedDialogUtils.showFeedDialog(activity, UnionFullScreenVideoAdImpl.this, adInteractionListener);
                } else if ("ssp".equalsIgnoreCase(adSource) && sspFeedResponse != null) {
                    FeedDialogUtils.showFeedDialog(activity, UnionFullScreenVideoAdImpl.this, adInteractionListener);
                } else if ("tt".equalsIgnoreCase(adSource) && csjSplashAd != null) {
                    // Splash ads of all five sources use the splash dialog helper in the same way.
                    FeedDialogUtils.showSplashFullDialog(activity, UnionFullScreenVideoAdImpl.this, adInteractionListener);
                } else if ("gdt".equalsIgnoreCase(adSource) && gdtSplashAd != null) {
                    FeedDialogUtils.showSplashFullDialog(activity, UnionFullScreenVideoAdImpl.this, adInteractionListener);
                } else if ("ks".equalsIgnoreCase(adSource) && ksSplashAd != null) {
                    FeedDialogUtils.showSplashFullDialog(activity, UnionFullScreenVideoAdImpl.this, adInteractionListener);
                } else if ("ssp".equalsIgnoreCase(adSource) && sspSplashAd != null) {
                    FeedDialogUtils.showSplashFullDialog(activity, UnionFullScreenVideoAdImpl.this, adInteractionListener);
                } else if ("smb".equalsIgnoreCase(adSource) && sigmobSplashAd != null) {
                    FeedDialogUtils.showSplashFullDialog(activity, UnionFullScreenVideoAdImpl.this, adInteractionListener);
                } else {
                    // Reached when adSource names no known source or its matching object is null,
                    // which includes an "smb" interstitial with no adInfo.
                    AdCacheHelper.reportShowFail(adInfo, adSource);
                }

            }
        });


    }

    @Override
    public final String getCacheTime() {
        long current = System.currentTimeMillis();
        // Whole seconds since load, rounded down: loaded at 1000 ms and asked at 62500 ms gives
        // 61500 ms, so "61".
        long t = current - loadTime;
        return t / 1000L + "";
    }

    @Override
    public final String source() {
        return adSource;
    }

    @Override
    public final String getCpm() {
        // With no adInfo, the CPM is "0", and the id and the sort below are empty strings.
        return adInfo == null ? "0" : adInfo.cpm;
    }

    @Override
    public final String getId() {
        return adInfo == null ? "" : adInfo.adId;
    }

    @Override
    public final String getWfSort() {
        return adInfo == null ? "" : adInfo.wfSort;
    }

    /**
     * Releases only the tt feed, gdt feed and smb splash objects; the other SDK objects are left
     * as they are.
     */
    public final void destroy() {
        if (ttFeedAd != null) {
            ttFeedAd.destroy();
        }

        if (gdtFeedView != null) {
            gdtFeedView.destroy();
        }

        if (sigmobSplashAd != null) {
            sigmobSplashAd.destroy();
        }
    }
}
