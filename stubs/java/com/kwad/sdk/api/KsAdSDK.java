// Stand-in for the Kuaishou ad SDK's entry point (com.kwad.sdk.api.KsAdSDK): init, start and the load manager.
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import stubs.ads.Fill;

/**
 * {@link #init} keeps the config; {@link #start} answers later on the main looper through the
 * config's start callback (success for a config with an app id). Loads fill only after a
 * successful start; before it they answer {@link #ERROR_NOT_STARTED}.
 */
public final class KsAdSDK {
    public static final int ERROR_NOT_STARTED = 40001;
    public static final int ERROR_NO_APP_ID = 40002;

    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    private static SdkConfig config;
    private static boolean started;

    private KsAdSDK() {
    }

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        started = false;
    }

    public static void start() {
        final SdkConfig startConfig = config;
        if (startConfig == null) {
            return;
        }
        Fill.later(new Runnable() {
            @Override
            public void run() {
                if (startConfig != config) {
                    return;
                }
                KsInitCallback callback = startConfig.startCallback;
                if (TextUtils.isEmpty(startConfig.appId)) {
                    if (callback != null) {
                        callback.onFail(ERROR_NO_APP_ID, "app id is empty");
                    }
                    return;
                }
                started = true;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    static boolean isStarted() {
        return started;
    }
}
