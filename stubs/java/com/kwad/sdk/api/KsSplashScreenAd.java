// Stand-in for the Kuaishou ad SDK's splash ad (com.kwad.sdk.api.KsSplashScreenAd).
package com.kwad.sdk.api;

import stubs.ads.Fill;

import android.content.Context;
import android.view.View;

/**
 * {@link #getView} gives a real view; when it is attached to a window the splash plays its show
 * start, a click when asked for and its show end. A click on the view
 * plays a click.
 */
public class KsSplashScreenAd extends KsBaseAd {
    KsSplashScreenAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    /** True until the splash view has been shown. */
    public boolean isAdEnable() {
        return !shown;
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        return KsAdView.create(context, new Runnable() {
            @Override
            public void run() {
                shown = true;
                if (listener != null) {
                    listener.onAdShowStart();
                    if (Fill.clicks(String.valueOf(posId))) {
                        listener.onAdClicked();
                    }
                    listener.onAdShowEnd();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
    }

    public interface SplashScreenAdInteractionListener {
        void onAdShowError(int code, String extra);

        void onAdClicked();

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogCancel();

        void onDownloadTipsDialogDismiss();
    }
}
