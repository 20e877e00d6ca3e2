// Stand-in for Baidu's RewardVideoAd (com.baidu.mobads.sdk.api): a reward video; follows stubs.ads.Fill.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.function.BiConsumer;

import stubs.ads.Fill;

/**
 * load() answers later with loaded and video downloaded, or onAdFailed. show() plays, later: show,
 * a click when the placement id contains "click", play completion, reward verify (true), close.
 */
public class RewardVideoAd extends BaiduAd {
    private final RewardVideoAdListener listener;
    private boolean ready;
    private boolean shown;

    /**
     * This stub ignores useSurfaceView, and the four setters below keep nothing, so none of them
     * changes a load or a show as they do in the Baidu SDK.
     */
    public RewardVideoAd(Context context, String placeId, RewardVideoAdListener listener, boolean useSurfaceView) {
        super(placeId);
        this.listener = listener;
    }

    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extraInfo) {
    }

    public void setRequestParameters(RequestParameters parameters) {
    }

    public void setShowDialogOnSkip(boolean show) {
    }

    public void load() {
        BiConsumer<Integer, String> failed = (code, message) -> listener.onAdFailed(message);
        BDAdConfig.load(placeId, failed, failed, () -> {
            ready = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return ready && !shown;
    }

    public void show() {
        if (!isReady()) {
            return;
        }
        shown = true;
        Fill.later(new Runnable() {
            public void run() {
                listener.onAdShow();
                if (Fill.clicks(placeId)) {
                    listener.onAdClick();
                }
                listener.playCompletion();
                listener.onRewardVerify(true);
                listener.onAdClose(1.0f);
            }
        });
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean verified);

        void onAdLoaded();
    }
}
