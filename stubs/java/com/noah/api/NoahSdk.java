// Stand-in for the Noah ad SDK's entry point (com.noah.api.NoahSdk).
package com.noah.api;

import android.app.Application;
import android.text.TextUtils;

import java.util.function.Consumer;

import stubs.ads.Fill;

/**
 * {@link #init} starts the SDK at once for a config with an app key and throws otherwise. A load
 * answers later on the main looper: before init with {@link #ERROR_NOT_STARTED}, for a slot key
 * that does not fill by {@link Fill} with {@link Fill#NO_FILL_CODE}.
 */
public final class NoahSdk {
    public static final int ERROR_NOT_STARTED = 1001;

    private static NoahSdkConfig config;

    private NoahSdk() {
    }

    public static void init(Application application, NoahSdkConfig sdkConfig, GlobalConfig globalConfig) {
        if (sdkConfig == null || TextUtils.isEmpty(sdkConfig.appKey)) {
            throw new IllegalArgumentException("app key is empty");
        }
        config = sdkConfig;
    }

    /** Every load's step: later on the main looper, failed hears the error, or loaded runs. */
    static void load(final String slotKey, final Consumer<AdError> failed, final Runnable loaded) {
        Fill.later(() -> {
            if (config == null) {
                failed.accept(new AdError(ERROR_NOT_STARTED, "sdk not initialized"));
            } else if (!Fill.fills(slotKey)) {
                failed.accept(new AdError(Fill.NO_FILL_CODE, Fill.NO_FILL_MSG));
            } else {
                loaded.run();
            }
        });
    }
}
