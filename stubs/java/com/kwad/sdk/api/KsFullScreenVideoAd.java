// Stand-in for the Kuaishou ad SDK's full-screen video (com.kwad.sdk.api.KsFullScreenVideoAd).
package com.kwad.sdk.api;

import android.app.Activity;

import stubs.ads.Fill;

/**
 * A show plays, later on the main looper: video start, a click when asked for (an id with "click"),
 * video end, page dismiss. A second show plays a video error.
 */
public class KsFullScreenVideoAd extends KsBaseAd {
    public static final int ERROR_SHOWN = 1;

    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** True until the ad is shown. */
    public boolean isAdEnable() {
        return !shown;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        final boolean again = shown;
        shown = true;
        Fill.later(new Runnable() {
            @Override
            public void run() {
                FullScreenVideoAdInteractionListener l = listener;
                if (l == null) {
                    return;
                }
                if (again) {
                    l.onVideoPlayError(ERROR_SHOWN, 0);
                    return;
                }
                l.onVideoPlayStart();
                if (Fill.clicks(String.valueOf(posId))) {
                    l.onAdClicked();
                }
                l.onVideoPlayEnd();
                l.onPageDismiss();
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onPageDismiss();

        void onSkippedVideo();

        void onAdClicked();
    }
}
