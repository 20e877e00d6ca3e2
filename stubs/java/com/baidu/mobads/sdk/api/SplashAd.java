// Stand-in for Baidu's SplashAd (com.baidu.mobads.sdk.api): a splash loaded first and shown later into a container; follows stubs.ads.Fill.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.function.BiConsumer;

import stubs.ads.Fill;

/**
 * load() answers later with loaded and cache success, or onAdFailed. show(container) adds the
 * splash view and plays, later: present, exposed, a click when the placement id contains "click",
 * then dismissed, removing the view.
 */
public class SplashAd extends BaiduAd {
    private final Context context;
    private final SplashInteractionListener listener;
    private boolean ready;
    private boolean shown;

    public SplashAd(Context context, String placeId, RequestParameters parameters, SplashInteractionListener listener) {
        super(placeId);
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        BiConsumer<Integer, String> failed = (code, message) -> listener.onAdFailed(message);
        BDAdConfig.load(placeId, failed, failed, () -> {
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public boolean isReady() {
        return ready && !shown;
    }

    public void show(final ViewGroup container) {
        if (!isReady()) {
            return;
        }
        shown = true;
        final FrameLayout splashView = new FrameLayout(container != null ? container.getContext() : context);
        if (container != null) {
            container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Fill.later(new Runnable() {
            public void run() {
                listener.onAdPresent();
                listener.onAdExposed();
                if (Fill.clicks(placeId)) {
                    listener.onAdClick();
                }
                if (container != null) {
                    container.removeView(splashView);
                }
                listener.onAdDismissed();
            }
        });
    }
}
