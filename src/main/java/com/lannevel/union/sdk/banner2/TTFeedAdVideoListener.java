/*
 * Handles video callbacks for TT feed ads in the detail-card layout (scenes other than 1 to 3).
 * Each event is forwarded to the video listener, and completion, errors and show duration are
 * reported. playStartTime is set on start and continue, becomes a show-duration report on pause,
 * and is 0 afterwards. No countdown runs here.
 */
package com.lannevel.union.sdk.banner2;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.union.sdk.report.AdCacheHelper;

final class TTFeedAdVideoListener implements TTFeedAd.VideoAdListener {
    final DrawVideoAdImpl drawAd;

    TTFeedAdVideoListener(DrawVideoAdImpl drawVideoAd) {
        this.drawAd = drawVideoAd;
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
        // Progress is forwarded only; pb_ad is not updated by this class.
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
        // Resets the start time, so a start at 1000 ms and a pause at 6000 ms report 5000 ms, and
        // a later continue begins a new stretch.
        drawAd.playStartTime = System.currentTimeMillis();
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoAdContinuePlay();
        }
    }

    @Override
    public void onVideoAdPaused(TTFeedAd ttFeedAd) {
        // Reports milliseconds since onVideoAdStartPlay or onVideoAdContinuePlay, then zeroes the
        // start time.
        AdCacheHelper.reportShowDuration(drawAd.adInfo, System.currentTimeMillis() - drawAd.playStartTime);
        drawAd.playStartTime = 0;
        if (drawAd.videoListener != null) {
            drawAd.videoListener.onVideoAdPaused();
        }
    }

    @Override
    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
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
