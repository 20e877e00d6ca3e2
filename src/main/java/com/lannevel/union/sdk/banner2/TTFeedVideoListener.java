/*
 * Handles video callbacks for TT feed ads in the scene 1 to 3 layout. Besides forwarding events to
 * the video listener and reporting completion, errors and show duration, it runs the scene 1
 * countdown through the static DrawVideoAdImpl.countDownTimer. Start loads videoDurationMs and
 * starts a TTFeedCountDownTimer, and pause cancels that timer.
 */
package com.lannevel.union.sdk.banner2;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.union.sdk.report.AdCacheHelper;

final class TTFeedVideoListener implements TTFeedAd.VideoAdListener {
    final DrawVideoAdImpl drawAd;

    TTFeedVideoListener(DrawVideoAdImpl drawVideoAd) {
        this.drawAd = drawVideoAd;
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onProgressUpdate(current, duration);
        }
    }

    @Override
    public void onVideoAdComplete(TTFeedAd ttFeedAd) {
        // Completion is reported before the video listener is told.
        AdCacheHelper.reportVideoComplete(drawAd.adInfo);
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoAdComplete();
        }
    }

    @Override
    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
        // Only the start time is reset here. This class starts no new countdown on continue, so
        // the timer cancelled on pause stays stopped.
        drawAd.playStartTime = System.currentTimeMillis();
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoAdContinuePlay();
        }
    }

    @Override
    public void onVideoAdPaused(TTFeedAd ttFeedAd) {
        // Reports the ms since the last start or continue, then zeroes the start time. The
        // countdown is cancelled but not nulled.
        AdCacheHelper.reportShowDuration(drawAd.adInfo, System.currentTimeMillis() - drawAd.playStartTime);
        drawAd.playStartTime = 0;
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoAdPaused();
        }
        if (DrawVideoAdImpl.countDownTimer != null) {
            DrawVideoAdImpl.countDownTimer.cancel();
        }
    }

    @Override
    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
        drawAd.playStartTime = System.currentTimeMillis();
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoAdStartPlay();
        }
        // Replaces any running countdown, even one started for another ad, because the timer is
        // static. The new timer starts from the full adInfo.videoDuration.
        if (drawAd.scene == 1 && drawAd.adInfo != null && drawAd.adInfo.videoDuration > 0) {
            //如果计时器不为空，启动倒计时，先取消当前倒计时
            if (DrawVideoAdImpl.countDownTimer != null) {
                DrawVideoAdImpl.countDownTimer.cancel();
                DrawVideoAdImpl.countDownTimer = null;
            }
            drawAd.videoDurationMs = drawAd.adInfo.videoDuration;
            //创建倒计时：时长、间隔
            DrawVideoAdImpl.countDownTimer = new TTFeedCountDownTimer(this, drawAd.videoDurationMs);
            DrawVideoAdImpl.countDownTimer.start();
        }
    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoError(errorCode, extraCode);
        }

        // Reported as "errorCode:extraCode" under report code 60009. adInfo must be set, since
        // slotId is read without a null check.
        AdCacheHelper.reportAdError(drawAd.adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
    }

    @Override
    public void onVideoLoad(TTFeedAd ttFeedAd) {
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoLoad();
        }
    }
}
