// Stand-in for the CSJ (ByteDance) ad SDK: a loaded self-render feed ad with a video.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Its video view is a plain FrameLayout, VIDEO_SECONDS long. After the exposure the video listener
 * hears load, start and complete.
 */
public class TTFeedAd extends TTNativeAd {
    private static final double VIDEO_SECONDS = 15;

    private View adView;
    private VideoAdListener videoListener;

    public TTFeedAd(Context context, String codeId) {
        super(context, codeId);
    }

    public interface VideoAdListener {
        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoLoad(TTFeedAd ad);
    }

    public View getAdView() {
        if (adView == null) {
            adView = new FrameLayout(context);
        }
        return adView;
    }

    /** No cover image is served. */
    public TTImage getVideoCoverImage() {
        return null;
    }

    public double getVideoDuration() {
        return VIDEO_SECONDS;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.videoListener = listener;
    }

    @Override
    void playVideo(View clickOn) {
        VideoAdListener v = videoListener;
        if (v != null) {
            v.onVideoLoad(this);
            v.onVideoAdStartPlay(this);
        }
        super.playVideo(clickOn);
        if (v != null) {
            long duration = (long) (VIDEO_SECONDS * 1000);
            v.onProgressUpdate(duration, duration);
            v.onVideoAdComplete(this);
        }
    }
}
