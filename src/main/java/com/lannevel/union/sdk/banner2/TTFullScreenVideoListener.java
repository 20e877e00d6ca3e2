/*
 * Drives the lifecycle of a tt full-screen video ad: onAdShow stamps adImpl.adShowTime, and
 * onAdClose turns the elapsed time into the reward decision. Each event is reported through
 * AdCacheHelper and forwarded to the optional app listener. With the adx manager's isVivoEnable
 * flag on, the current activity is finished after a skip, after completion when isClose is also
 * on, and on the second bar click counted by the static vivoCloseCount.
 */
package com.lannevel.union.sdk.banner2;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.SlotFetcher;
import com.lannevel.union.sdk.hz.ExposureTracker;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * 头条全屏视频广告交互接口
 */
final class TTFullScreenVideoListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    final UnionFullScreenVideoAdImpl adImpl;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener;
    private boolean skipped = false;

    TTFullScreenVideoListener(UnionFullScreenVideoAdImpl adImpl, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener) {
        this.adImpl = adImpl;
        this.unionFullScreenAdInteractionListener = unionFullScreenAdInteractionListener;
    }

    @Override
    public void onAdShow() {
        // The show is reported before adShowTime is stamped, and both happen before the app hears
        // onAdShow.
        AdCacheHelper.reportAdShow(adImpl.adInfo);
        adImpl.adShowTime = System.currentTimeMillis();
        if (unionFullScreenAdInteractionListener != null) {
            unionFullScreenAdInteractionListener.onAdShow();
        }
        // Started here and stopped in onAdClose.
        SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
        if (adImpl.adInfo != null) {
            ExposureTracker.track(adImpl.adInfo.packageName);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        AdCacheHelper.reportAdClick(adImpl.adInfo);
        if (unionFullScreenAdInteractionListener != null) {
            unionFullScreenAdInteractionListener.onAdVideoBarClick();
        }
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            // vivoCloseCount is static and is reset to 0 only when a tt ad is wrapped in
            // UnionFullScreenVideoAdImpl. The first click gives 1 and keeps the activity open; the
            // second gives 2 and finishes it.
            UnionFullScreenVideoAdImpl.vivoCloseCount++;
            if (UnionFullScreenVideoAdImpl.vivoCloseCount >= 2) {
                Activity ac = UnionActivityUtils.getInstance().getCurrentActivity();
                ac.finish();
            }
        }
    }

    @Override
    public void onAdClose() {
        try {
            // e.g. shown at 1000 and closed at 16000 gives 15000 ms, which is what AdCacheChecker
            // judges.
            long showDuration = System.currentTimeMillis() - adImpl.adShowTime;
            AdCacheHelper.reportShowDuration(adImpl.adInfo, showDuration);
            AdCacheHelper.reportAdClose(adImpl.adInfo);
            // The reward outcome depends only on AdCacheChecker and this duration, and the same
            // boolean drives reportReward and onRewardVerify.
            boolean isReward = AdCacheChecker.checkRewardEligible(adImpl.adInfo, showDuration);
            if (isReward) {
                AdCacheHelper.reportReward(adImpl.adInfo);
            }
            if (unionFullScreenAdInteractionListener != null) {
                BLogger.d("UAD_LOG", "tt isReward:" + isReward);
                // onRewardVerify precedes onAdClose, so the app sees the reward result before the
                // close.
                unionFullScreenAdInteractionListener.onRewardVerify(isReward, 0, "");
                unionFullScreenAdInteractionListener.onAdClose();
            }
            // Preloading from this ad's info starts after the close has been reported.
            SlotFetcher.preloadVideoAds(adImpl.adInfo);
            SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
        } catch (Exception e) {

        }
    }

    @Override
    public void onVideoComplete() {
        AdCacheHelper.reportVideoComplete(adImpl.adInfo);
        if (unionFullScreenAdInteractionListener != null) {
            unionFullScreenAdInteractionListener.onVideoComplete();
        }
        // Both flags must be on here, whereas a skip finishes the activity with isVivoEnable
        // alone.
        if (AdTool.getAdTool().getAdxManager().isVivoEnable() &&
                AdTool.getAdTool().getAdxManager().isClose()) {
            Activity ac = UnionActivityUtils.getInstance().getCurrentActivity();
            ac.finish();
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
}
