// Stand-in for the Sigmob ad SDK's entry point (com.sigmob.windad.WindAds): init and start.
package com.sigmob.windad;

import android.content.Context;
import android.text.TextUtils;

import stubs.ads.Fill;

/**
 * {@link #init} and {@link #start} answer later on the main looper, in call order: init succeeds
 * for options holding an app id and an app key, start succeeds after a successful init. Loads fill
 * only once started.
 */
public final class WindAds {
    public static final int ERROR_NOT_STARTED = 600100;

    private static final WindAds SHARED = new WindAds();

    private boolean initialized;
    private boolean started;

    private WindAds() {
    }

    public static WindAds sharedAds() {
        return SHARED;
    }

    public void setSensorStatus(boolean sensorStatus) {
    }

    public void init(Context context, final WindAdOptions windAdOptions, final OnInitializationListener listener) {
        Fill.later(new Runnable() {
            @Override
            public void run() {
                if (windAdOptions == null || TextUtils.isEmpty(windAdOptions.appId) || TextUtils.isEmpty(windAdOptions.appKey)) {
                    if (listener != null) {
                        listener.onInitializationFail("app id or app key is empty");
                    }
                    return;
                }
                initialized = true;
                if (listener != null) {
                    listener.onInitializationSuccess();
                }
            }
        });
    }

    public void start(final OnStartListener listener) {
        Fill.later(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    if (listener != null) {
                        listener.onStartFail("not initialized");
                    }
                    return;
                }
                started = true;
                if (listener != null) {
                    listener.onStartSuccess();
                }
            }
        });
    }

    /**
     * The error a load of this placement answers with, or null when it fills (the SDK is started
     * and the placement id fills by {@link Fill}).
     */
    static WindAdError loadError(String placementId) {
        if (!SHARED.started) {
            return new WindAdError(ERROR_NOT_STARTED, "sdk not started");
        }
        return Fill.fills(placementId) ? null : new WindAdError(Fill.NO_FILL_CODE, Fill.NO_FILL_MSG);
    }
}
