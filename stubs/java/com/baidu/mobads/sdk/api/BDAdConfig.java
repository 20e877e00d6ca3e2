// Stand-in for Baidu's BDAdConfig (com.baidu.mobads.sdk.api): the SDK init that every Baidu load needs.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.function.BiConsumer;

import stubs.ads.Fill;

/**
 * init() answers later on the main looper: success when an app sid was given, else fail. Until a
 * success every Baidu load answers with {@link #NOT_INITIALIZED}.
 */
public class BDAdConfig {
    public static final int NOT_INITIALIZED = 1001;

    static boolean initialized;

    private final Context context;
    private final String appsid;
    private final BDAdInitListener initListener;

    private BDAdConfig(Builder builder, Context context) {
        this.context = context;
        appsid = builder.appsid;
        initListener = builder.initListener;
    }

    public void init() {
        final boolean ok = context != null && appsid != null && !appsid.isEmpty();
        Fill.later(new Runnable() {
            public void run() {
                if (ok) {
                    initialized = true;
                }
                if (initListener == null) {
                    return;
                }
                if (ok) {
                    initListener.success();
                } else {
                    initListener.fail();
                }
            }
        });
    }

    /**
     * Every Baidu load's step: later on the main looper, notInitialized or noFill hears the error
     * code and message, or filled runs.
     */
    static void load(String placeId, final BiConsumer<Integer, String> notInitialized,
            final BiConsumer<Integer, String> noFill, final Runnable filled) {
        final int error = !initialized ? NOT_INITIALIZED : Fill.fills(placeId) ? 0 : Fill.NO_FILL_CODE;
        Fill.later(new Runnable() {
            public void run() {
                if (error == NOT_INITIALIZED) {
                    notInitialized.accept(error, "Baidu SDK not initialized");
                } else if (error != 0) {
                    noFill.accept(error, Fill.NO_FILL_MSG);
                } else {
                    filled.run();
                }
            }
        });
    }

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    public static class Builder {
        private String appsid;
        private BDAdInitListener initListener;

        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            initListener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(this, context);
        }
    }
}
