/*
 * Passes TT express video events to the DrawVideoAdImpl's video listener and tracks play time.
 * Start and continue record playStartTime, pause reports the elapsed ms as show duration, and
 * completion and errors are reported through AdCacheHelper. It starts no countdown.
 */
package com.lannevel.union.sdk.banner2;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.report.AdCacheHelper;

final class TTExpressVideoListener implements TTNativeExpressAd.ExpressVideoAdListener {
    final DrawVideoAdImpl drawAd;

    TTExpressVideoListener(DrawVideoAdImpl drawVideoAd) {
        this.drawAd = drawVideoAd;
    }

    @Override
    public void onClickRetry() {
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
        // Progress is forwarded only, not reported.
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onProgressUpdate(current, duration);
        }
    }

    @Override
    public void onVideoAdComplete() {
        // Completion is reported before the video listener is told.
        AdCacheHelper.reportVideoComplete(drawAd.adInfo);
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoAdComplete();
        }
    }

    @Override
    public void onVideoAdContinuePlay() {
        // Continue resets the start time, so each pause covers only the stretch since the last
        // start or continue.
        drawAd.playStartTime = System.currentTimeMillis();
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoAdContinuePlay();
        }
    }

    @Override
    public void onVideoAdPaused() {
        // Reports milliseconds since onVideoAdStartPlay or onVideoAdContinuePlay, then zeroes the
        // start time.
        AdCacheHelper.reportShowDuration(drawAd.adInfo, System.currentTimeMillis() - drawAd.playStartTime);
        drawAd.playStartTime = 0;
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoAdPaused();
        }
    }

    @Override
    public void onVideoAdStartPlay() {
        drawAd.playStartTime = System.currentTimeMillis();
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoAdStartPlay();
        }
    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoError(errorCode, extraCode);
        }

        // Reported as "errorCode:extraCode" under report code 60009 with source "tt". adInfo must
        // be set, since slotId is read without a null check.
        AdCacheHelper.reportAdError(drawAd.adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
    }

    @Override
    public void onVideoLoad() {
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoLoad();
        }
    }
}
