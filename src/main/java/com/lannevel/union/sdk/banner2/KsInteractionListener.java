/*
 * Bridges KS draw ad callbacks to a DrawVideoAdImpl. Show and click go to its interaction listener
 * and to AdCacheHelper, and video events go to its video listener. For scene 1 it drives the
 * shared static countdown: start loads videoDurationMs from adInfo and starts KsCountDownOnStart,
 * pause cancels the timer, and resume starts KsCountDownOnResume from the time left. playStartTime
 * is set on start and resume and is turned into a show-duration report on pause.
 */
package com.lannevel.union.sdk.banner2;

import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.report.AdCacheHelper;

final class KsInteractionListener implements KsDrawAd.AdInteractionListener {
    final DrawVideoAdImpl drawAd;

    KsInteractionListener(DrawVideoAdImpl drawVideoAd) {
        this.drawAd = drawVideoAd;
    }

    @Override
    public void onAdClicked() {
        if (drawAd.interactionListener != null) {
            drawAd.interactionListener.onAdClick(null, 0);
        }
        AdCacheHelper.reportAdClick(drawAd.adInfo);
    }

    @Override
    public void onAdShow() {
        if (drawAd.interactionListener != null) {
            drawAd.interactionListener.onAdShow(null, 0);
        }
        // The reports are sent even when no interaction listener is set. Exposure also triggers
        // preloading of draw ads for the same slot.
        AdCacheHelper.reportAdShow(drawAd.adInfo);
        AdCacheHelper.reportExposure(drawAd.adInfo);
        AdCacheStore.getInstance().preloadDrawAdWf(drawAd.adSlot);
    }

    @Override
    public void onVideoPlayStart() {
        drawAd.playStartTime = System.currentTimeMillis();
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoAdStartPlay();
        }
        BLogger.d("UAD_LOG", "onVideoPlayStart");
        // Replaces any running countdown, including one started by another ad, since the timer is
        // static; the new timer uses the full duration.
        if (drawAd.scene == 1 && drawAd.adInfo != null && drawAd.adInfo.videoDuration > 0) {
            //如果计时器不为空，启动倒计时，先取消当前倒计时
            if (DrawVideoAdImpl.countDownTimer != null) {
                DrawVideoAdImpl.countDownTimer.cancel();
                DrawVideoAdImpl.countDownTimer = null;
            }
            drawAd.videoDurationMs = drawAd.adInfo.videoDuration;
            //创建倒计时：时长、间隔
            DrawVideoAdImpl.countDownTimer = new KsCountDownOnStart(this, drawAd.videoDurationMs);
            DrawVideoAdImpl.countDownTimer.start();
        }
    }

    @Override
    public void onVideoPlayPause() {
        BLogger.d("UAD_LOG", "onVideoPlayPause");
        // Reports milliseconds since onVideoPlayStart or onVideoPlayResume, then zeroes the start
        // time.
        AdCacheHelper.reportShowDuration(drawAd.adInfo, System.currentTimeMillis() - drawAd.playStartTime);
        drawAd.playStartTime = 0;
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoAdPaused();
        }
        // The timer is cancelled but kept; onVideoPlayResume replaces it.
        if (DrawVideoAdImpl.countDownTimer != null) {
            DrawVideoAdImpl.countDownTimer.cancel();
        }
    }

    @Override
    public void onVideoPlayResume() {
        BLogger.d("UAD_LOG", "onVideoPlayResume");
        drawAd.playStartTime = System.currentTimeMillis();
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoAdContinuePlay();
        }
        // Unlike start, resume requires time left rather than a known duration. With 0 ms left, no
        // new timer starts.
        if (drawAd.scene == 1 && drawAd.adInfo != null && drawAd.videoDurationMs > 0) {
            //如果计时器不为空，启动倒计时，先取消当前倒计时
            if (DrawVideoAdImpl.countDownTimer != null) {
                DrawVideoAdImpl.countDownTimer.cancel();
                DrawVideoAdImpl.countDownTimer = null;
            }
            //创建倒计时：时长、间隔
            DrawVideoAdImpl.countDownTimer = new KsCountDownOnResume(this, drawAd.videoDurationMs);
            DrawVideoAdImpl.countDownTimer.start();
        }
    }

    @Override
    public void onVideoPlayEnd() {
        AdCacheHelper.reportVideoComplete(drawAd.adInfo);
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoAdComplete();
        }
    }

    @Override
    public void onVideoPlayError() {
        if (drawAd.videoListener != null) {
            // This callback carries no error details, so a fixed 403 is sent as both codes and
            // reported as "403:403". adInfo is read without a null check.
            drawAd.videoListener.onVideoError(403, 403);
        }

        AdCacheHelper.reportAdError(drawAd.adInfo.slotId, "ks", 60009, "403:403");
    }
}
