// Stand-in for Tencent GDT's NativeUnifiedADData (com.qq.e.ads.nativ): one self-render ad, bound by the code to its own views.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;

import java.util.List;

import stubs.ads.Fill;

/**
 * Bound to a {@link NativeAdContainer}, the ad plays its exposure once the container is attached
 * to a window (then a click when the pos id contains "click", and its video when a media view is
 * bound: loaded, start, completed), and a click whenever one of the clickable or creative views is
 * clicked. A pos id containing "app" gives app ads.
 */
public class NativeUnifiedADData {
    /** Pattern type of a video ad; every stand-in self-render ad carries a video. */
    public static final int PATTERN_VIDEO = 2;
    /** Length of the stand-in's video, in ms. */
    public static final int VIDEO_DURATION = 15000;

    private final String posId;
    private final int index;
    private NativeAdContainer container;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private boolean exposed;

    NativeUnifiedADData(String posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public String getTitle() {
        return "GDT " + posId + " #" + (index + 1);
    }

    public String getIconUrl() {
        return null;
    }

    public boolean isAppAd() {
        return posId.contains("app");
    }

    public AppMiitInfo getAppMiitInfo() {
        return isAppAd() ? new AppMiitInfo("app " + posId) : null;
    }

    public int getAdPatternType() {
        return PATTERN_VIDEO;
    }

    /** 0: not installed, nothing downloaded. */
    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public void bindAdToView(Context context, NativeAdContainer adContainer, FrameLayout.LayoutParams logoParams, List<View> clickableViews, List<View> creativeViews) {
        container = adContainer;
        adContainer.boundAd = this;
        View.OnClickListener click = new View.OnClickListener() {
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onADClicked();
                }
            }
        };
        if (clickableViews != null) {
            for (View v : clickableViews) {
                v.setOnClickListener(click);
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                v.setOnClickListener(click);
            }
        }
        if (adContainer.isAttachedToWindow()) {
            expose();
        }
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    void expose() {
        if (exposed) {
            return;
        }
        exposed = true;
        Fill.later(new Runnable() {
            public void run() {
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
                if (eventListener != null && Fill.clicks(posId)) {
                    eventListener.onADClicked();
                }
                final NativeADMediaListener media = mediaListener;
                if (media == null) {
                    return;
                }
                media.onVideoInit();
                media.onVideoLoading();
                media.onVideoReady();
                media.onVideoLoaded(VIDEO_DURATION);
                media.onVideoStart();
                Fill.later(new Runnable() {
                    public void run() {
                        if (mediaListener != null) {
                            media.onVideoCompleted();
                        }
                    }
                });
            }
        });
    }

    public void resume() {
        // The stand-in's video never pauses, so there is nothing to resume.
    }

    public void destroy() {
        if (container != null && container.boundAd == this) {
            container.boundAd = null;
        }
        container = null;
        eventListener = null;
        mediaListener = null;
    }

    /** The app's registration details of an app ad. */
    public static class AppMiitInfo {
        private final String appName;

        AppMiitInfo(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }
    }
}
