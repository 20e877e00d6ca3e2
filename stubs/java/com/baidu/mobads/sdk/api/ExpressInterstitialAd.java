// Stand-in for Baidu's ExpressInterstitialAd (com.baidu.mobads.sdk.api): a template interstitial; follows stubs.ads.Fill.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import stubs.ads.Fill;

/**
 * load() answers later with loaded and cache success, or onNoAd (no fill) / onAdFailed (not
 * initialised). show(activity) plays, later: exposed, a click when the placement id contains
 * "click", close.
 */
public class ExpressInterstitialAd extends BaiduAd {
    private ExpressInterstitialListener listener;
    private boolean ready;
    private boolean shown;

    public ExpressInterstitialAd(Context context, String placeId) {
        super(placeId);
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        BDAdConfig.load(placeId, (code, message) -> {
            if (listener != null) {
                listener.onAdFailed(code, message);
            }
        }, (code, message) -> {
            if (listener != null) {
                listener.onNoAd(code, message);
            }
        }, () -> {
            if (listener != null) {
                ready = true;
                listener.onADLoaded();
                listener.onAdCacheSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready && !shown;
    }

    public void show(Activity activity) {
        if (!isReady()) {
            return;
        }
        shown = true;
        Fill.later(new Runnable() {
            public void run() {
                listener.onADExposed();
                if (Fill.clicks(placeId)) {
                    listener.onAdClick();
                }
                listener.onAdClose();
            }
        });
    }
}
