// Stand-in for the CSJ (ByteDance) ad SDK: init and start; no load fills before start has succeeded.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import stubs.ads.Fill;

/**
 * init keeps the context and the config; start answers later on the main looper: success when
 * init was given a config with an app id, else fail. Loads before that answer NOT_STARTED.
 */
public final class TTAdSdk {
    public static final int NOT_STARTED = 40000;
    public static final int NO_APP_ID = 40001;

    private static Context context;
    private static TTAdConfig config;
    private static volatile boolean started;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /** A new init takes the SDK back to not started, until start answers again. */
    public static void init(Context ctx, TTAdConfig adConfig) {
        context = ctx == null ? null : ctx.getApplicationContext();
        config = adConfig;
        started = false;
    }

    public static void start(final Callback callback) {
        final TTAdConfig given = config;
        Fill.later(() -> {
            if (given == null || TextUtils.isEmpty(given.appId)) {
                callback.fail(NO_APP_ID, "init with an app id first");
                return;
            }
            started = true;
            callback.success();
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static boolean isStarted() {
        return started;
    }

    static Context context() {
        return context;
    }
}
