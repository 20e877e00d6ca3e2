// Stand-in for Tencent GDT's SplashAD (com.qq.e.ads.splash): a splash ad fetched first and shown later into a container; follows stubs.ads.Fill.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.GDTBiddingAd;

import stubs.ads.Fill;

/**
 * A fetch answers later with onADLoaded or onNoAD. A show adds the splash view to the container
 * and plays, later: present, exposure, a click when the pos id contains "click", then dismissal
 * (zoom-out first when the listener supports it), removing the view. Bidding notices are kept in
 * {@link #winNotice} and {@link #lossNotice}.
 */
public class SplashAD extends GDTBiddingAd {
    private final Context context;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        super(posId);
        this.context = context;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        fetch();
    }

    public void fetchFullScreenAdOnly() {
        fetch();
    }

    private void fetch() {
        load(error -> listener.onNoAD(error), () -> listener.onADLoaded(expireAt));
    }

    public void showAd(ViewGroup container) {
        show(container);
    }

    public void showFullScreenAd(ViewGroup container) {
        show(container);
    }

    private void show(final ViewGroup container) {
        if (!isValid() || shown) {
            return;
        }
        shown = true;
        final FrameLayout splashView = new FrameLayout(container != null ? container.getContext() : context);
        if (container != null) {
            container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Fill.later(new Runnable() {
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
                if (Fill.clicks(posId)) {
                    listener.onADClicked();
                }
                if (listener instanceof SplashADZoomOutListener && ((SplashADZoomOutListener) listener).isSupportZoomOut()) {
                    ((SplashADZoomOutListener) listener).onZoomOut();
                    ((SplashADZoomOutListener) listener).onZoomOutPlayFinish();
                }
                if (container != null) {
                    container.removeView(splashView);
                }
                listener.onADDismissed();
            }
        });
    }
}
