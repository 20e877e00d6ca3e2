/*
 * Drives the lifecycle of a ks full-screen video ad. Playback start records the show time in
 * adImpl, and page dismissal subtracts it to get the watch duration that decides the reward. Each
 * event is reported through AdCacheHelper and then forwarded to the app listener when one is set.
 * When the adx manager's isVivoEnable flag is on, the current activity is finished after a skip,
 * or after playback ends if isClose is also on. A click on an app ad starts download tracking once
 * per listener.
 */
package com.lannevel.union.sdk.banner2;

import android.app.Activity;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.adload.KsAdapter;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.SlotFetcher;
import com.lannevel.union.sdk.hz.ExposureTracker;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * 快手全屏视频接口回调
 */
final class KsFullScreenVideoListener implements KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    final UnionFullScreenVideoAdImpl adImpl;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener;
    private boolean skipped = false;
    /**
     * Keeps download-start reporting and install-listener registration to the first click on an
     * app ad; later clicks only report the click.
     */
    private boolean downloadTriggered = false;

    KsFullScreenVideoListener(UnionFullScreenVideoAdImpl adImpl, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener) {
        this.adImpl = adImpl;
        this.unionFullScreenAdInteractionListener = unionFullScreenAdInteractionListener;
    }

    @Override
    public void onVideoPlayStart() {
        AdCacheHelper.reportAdShow(adImpl.adInfo);
        // onPageDismiss subtracts from this value. If the page is dismissed without a play start,
        // the duration is measured from whatever adImpl already held, which is 0 on a new adImpl.
        adImpl.adShowTime = System.currentTimeMillis();
        if (unionFullScreenAdInteractionListener != null) {
            unionFullScreenAdInteractionListener.onAdShow();
        }
        // The keyboard check started here is stopped in onPageDismiss.
        SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
        if (adImpl.adInfo != null) {
            ExposureTracker.track(adImpl.adInfo.packageName);
        }
    }

    @Override
    public void onVideoPlayEnd() {
        AdCacheHelper.reportVideoComplete(adImpl.adInfo);
        if (unionFullScreenAdInteractionListener != null) {
            unionFullScreenAdInteractionListener.onVideoComplete();
        }
        if (AdTool.getAdTool().getAdxManager().isVivoEnable() &&
                AdTool.getAdTool().getAdxManager().isClose()) {
            Activity ac = UnionActivityUtils.getInstance().getCurrentActivity();
            ac.finish();
        }
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        // Reported with the fixed error code 60009 and a detail string of code:extra, e.g. code 2
        // and extra 5 give "2:5".
        AdCacheHelper.reportAdError(adImpl.adInfo.slotId, "ks", 60009, code + ":" + extra);
        if (unionFullScreenAdInteractionListener != null) {
            unionFullScreenAdInteractionListener.onVideoError();
        }
    }

    @Override
    public void onPageDismiss() {
        try {
            // e.g. playback started at 1000 and the page dismissed at 16000 gives 15000 ms for
            // AdCacheChecker.
            long showDuration = System.currentTimeMillis() - adImpl.adShowTime;
            AdCacheHelper.reportShowDuration(adImpl.adInfo, showDuration);
            AdCacheHelper.reportAdClose(adImpl.adInfo);
            // The reward decision rests only on AdCacheChecker and this duration, and the same
            // boolean drives both reportReward and onRewardVerify, so the report and the app
            // agree.
            boolean isReward = AdCacheChecker.checkRewardEligible(adImpl.adInfo, showDuration);
            if (isReward) {
                AdCacheHelper.reportReward(adImpl.adInfo);
            }
            if (unionFullScreenAdInteractionListener != null) {
                BLogger.d("UAD_LOG", "ks isReward:" + isReward);
                // onRewardVerify comes before onAdClose, so the app knows the reward outcome by
                // the time it handles the close.
                unionFullScreenAdInteractionListener.onRewardVerify(isReward, 0, "");
                unionFullScreenAdInteractionListener.onAdClose();
            }
            // Preloading starts from this ad's info once the close has been reported.
            SlotFetcher.preloadVideoAds(adImpl.adInfo);
            SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
        } catch (Exception e) {

        }

    }

    @Override
    public void onSkippedVideo() {
        AdCacheHelper.reportAdSkip(adImpl.adInfo);
        skipped = true;
        if (unionFullScreenAdInteractionListener != null) {
            unionFullScreenAdInteractionListener.onSkippedVideo();
        }
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            Activity ac = UnionActivityUtils.getInstance().getCurrentActivity();
            ac.finish();
        }
    }

    @Override
    public void onAdClicked() {
        AdCacheHelper.reportAdClick(adImpl.adInfo);
        if (unionFullScreenAdInteractionListener != null) {
            unionFullScreenAdInteractionListener.onAdVideoBarClick();
        }
        if (adImpl.adInfo.isApp) {
            if (!downloadTriggered) {
                // 进行下载埋点
                AdCacheHelper.reportDownloadStart(adImpl.adInfo);
                KsAdapter.addInstallListener(adImpl.adInfo.packageName, adImpl.adInfo);
                downloadTriggered = true;
            }
        }
    }
}
