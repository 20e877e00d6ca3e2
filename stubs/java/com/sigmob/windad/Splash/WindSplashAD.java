// Stand-in for the Sigmob ad SDK's splash ad (com.sigmob.windad.Splash.WindSplashAD).
package com.sigmob.windad.Splash;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindBiddingAd;

import stubs.ads.Fill;

/**
 * {@link #loadAd} answers later (see {@link WindBiddingAd}). {@link #show} of a ready ad adds a
 * real view to the container and plays, later on the main looper: show, a click when asked for,
 * close (the view is removed on close unless auto-hide is disabled). A click on the view plays a
 * click. A show of an ad that is not ready plays a show error.
 */
public class WindSplashAD extends WindBiddingAd<WindSplashADListener> {
    private final WindSplashAdRequest request;
    private View splashView;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        super(request.placementId);
        this.request = request;
        this.listener = listener;
    }

    @Override
    protected void onLoadError(WindAdError error) {
        listener.onSplashAdLoadFail(error, placementId);
    }

    @Override
    protected void onLoaded() {
        listener.onSplashAdLoadSuccess(placementId);
    }

    public void show(final ViewGroup container) {
        if (!isReady() || container == null) {
            Fill.later(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSplashAdShowError(new WindAdError(ERROR_NOT_READY, "ad not ready"), placementId);
                    }
                }
            });
            return;
        }
        shown = true;
        final View view = new FrameLayout(container.getContext());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSplashAdClick(placementId);
                }
            }
        });
        container.addView(view);
        splashView = view;
        Fill.later(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSplashAdShow(placementId);
                    if (Fill.clicks(placementId)) {
                        listener.onSplashAdClick(placementId);
                    }
                    listener.onSplashAdClose(placementId);
                }
                if (!request.disableAutoHideAd) {
                    destroy();
                }
            }
        });
    }

    /** Removes the splash view from its container. */
    public void destroy() {
        if (splashView != null && splashView.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        splashView = null;
    }
}
