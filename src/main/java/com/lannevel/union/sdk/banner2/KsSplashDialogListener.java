/*
 * Handles a ks splash ad shown inside a dialog. It reports through AdCacheHelper and notifies
 * adImpl's own interaction listener, which is read at each callback rather than passed in.
 * showStartTime is set when the ad starts showing and gives the duration reported at the end.
 * Ending, skipping and dismissing the download tips all end with a call to the render listener's
 * onRenderFail.
 */
package com.lannevel.union.sdk.banner2;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.bidding.SlotFetcher;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * 快手开屏广告接口回调
 */
public final class KsSplashDialogListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {
    final UnionFullScreenVideoAdImpl adImpl;
    final FeedDialogUtils.AdRenderListener adRenderListener;
    /**
     * Stays 0 if onAdShowEnd arrives without onAdShowStart, and the reported duration is then the
     * whole current epoch time in ms.
     */
    private long showStartTime = 0;

    public KsSplashDialogListener(UnionFullScreenVideoAdImpl adImpl, FeedDialogUtils.AdRenderListener adRenderListener) {
        this.adImpl = adImpl;
        this.adRenderListener = adRenderListener;
    }

    @Override
    public void onAdShowError(int code, String extra) {
        // Unlike the full-screen listener, the ks code and extra are passed through as given.
        AdCacheHelper.reportAdError(adImpl.adInfo.slotId, "ks", code, extra);
        if (adImpl.adInteractionListener != null) {
            adImpl.adInteractionListener.onVideoError();
        }
    }

    @Override
    public void onAdClicked() {
        AdCacheHelper.reportAdClick(adImpl.adInfo);
        if (adImpl.adInteractionListener != null) {
            adImpl.adInteractionListener.onAdVideoBarClick();
        }
    }

    @Override
    public void onAdShowStart() {
        AdCacheHelper.reportAdShow(adImpl.adInfo);
        showStartTime = System.currentTimeMillis();
        if (adImpl.adInteractionListener != null) {
            adImpl.adInteractionListener.onAdShow();
        }
    }

    @Override
    public void onAdShowEnd() {
        AdCacheHelper.reportAdClose(adImpl.adInfo);
        long showDuration = System.currentTimeMillis() - showStartTime;
        AdCacheHelper.reportShowDuration(adImpl.adInfo, showDuration);
        if (adImpl.adInteractionListener != null) {
            adImpl.adInteractionListener.onAdClose();
            //快手不管看不看完都算激励成功
            adImpl.adInteractionListener.onRewardVerify(true, 0, "");
        }

        BLogger.d("UAD_SPLASH_LOG", "ks onAdShowEnd preLoadWfVideoAd slotId:" + adImpl.adInfo.slotId);
        // Preloading starts from this ad's info both here and in onSkippedAd.
        SlotFetcher.preloadVideoAds(adImpl.adInfo);

        if (adRenderListener != null) {
            // A fixed reason string names the callback that ended the ad, e.g. "ks onAdShowEnd".
            adRenderListener.onRenderFail("ks onAdShowEnd");
        }
    }

    @Override
    public void onSkippedAd() {
        AdCacheHelper.reportAdSkip(adImpl.adInfo);
        if (adImpl.adInteractionListener != null) {
            adImpl.adInteractionListener.onSkippedVideo();
            // A skip is also rewarded, as in onAdShowEnd. Here onSkippedVideo comes before the
            // reward, while onAdShowEnd sends onAdClose first.
            adImpl.adInteractionListener.onRewardVerify(true, 0, "");
        }

        BLogger.d("UAD_SPLASH_LOG", "ks onSkippedAd preLoadWfVideoAd slotId:" + adImpl.adInfo.slotId);
        SlotFetcher.preloadVideoAds(adImpl.adInfo);

        if (adRenderListener != null) {
            adRenderListener.onRenderFail("ks onSkippedAd");
        }
    }

    @Override
    public void onDownloadTipsDialogShow() {
    }

    @Override
    public void onDownloadTipsDialogCancel() {
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        BLogger.d("UAD_SPLASH_LOG", "ks onDownloadTipsDialogDismiss");

        if (adRenderListener != null) {
            adRenderListener.onRenderFail("ks onDownloadTipsDialogDismiss");
        }
    }
}
