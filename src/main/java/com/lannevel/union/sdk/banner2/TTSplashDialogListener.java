/*
 * Handles a tt splash ad shown inside a dialog; show and click are reported through AdCacheHelper
 * and forwarded to the optional app listener. On close it reports the close, tells the app the ad
 * closed and that the reward is granted, and gives a reason to the render listener. It then starts
 * preloading from this ad's info.
 */
package com.lannevel.union.sdk.banner2;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.bidding.SlotFetcher;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * 头条开屏广告交互接口
 */
public final class TTSplashDialogListener implements CSJSplashAd.SplashAdListener {
    final UnionFullScreenVideoAdImpl adImpl;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener;
    final FeedDialogUtils.AdRenderListener adRenderListener;

    public TTSplashDialogListener(UnionFullScreenVideoAdImpl adImpl, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener, FeedDialogUtils.AdRenderListener adRenderListener) {
        this.adImpl = adImpl;
        this.unionFullScreenAdInteractionListener = unionFullScreenAdInteractionListener;
        this.adRenderListener = adRenderListener;
    }

    @Override
    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
        // No source tag or show time is set here: the show is reported first, and then the app is
        // told.
        AdCacheHelper.reportAdShow(adImpl.adInfo);
        if (unionFullScreenAdInteractionListener != null) {
            unionFullScreenAdInteractionListener.onAdShow();
        }
    }

    @Override
    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
        AdCacheHelper.reportAdClick(adImpl.adInfo);
        if (unionFullScreenAdInteractionListener != null) {
            unionFullScreenAdInteractionListener.onAdVideoBarClick();
        }
    }

    @Override
    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
        AdCacheHelper.reportAdClose(adImpl.adInfo);
        if (unionFullScreenAdInteractionListener != null) {
            unionFullScreenAdInteractionListener.onAdClose();
            // Closing always grants the reward, and the close is sent before the verify callback.
            unionFullScreenAdInteractionListener.onRewardVerify(true, 0, "");
        }

        if (adRenderListener != null) {
            // The close type passed by the SDK is not used, and the render listener always gets
            // the fixed reason "tt onSplashAdClose".
            adRenderListener.onRenderFail("tt onSplashAdClose");
        }

        BLogger.d("UAD_SPLASH_LOG", "tt preLoadWfVideoAd slotId:" + adImpl.adInfo.slotId);
        SlotFetcher.preloadVideoAds(adImpl.adInfo);
    }
}
