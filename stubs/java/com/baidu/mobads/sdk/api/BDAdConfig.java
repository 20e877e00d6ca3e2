// Stand-in for Baidu's BDAdConfig (com.baidu.mobads.sdk.api): the SDK init that every Baidu load needs.
package com.baidu.mobads.sdk.api;

import android.content.Context;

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

    /** The error code a load with this placement id answers with, or 0 when it fills. */
    static int loadError(String placeId) {
        if (!initialized) {
            return NOT_INITIALIZED;
        }
        return Fill.fills(placeId) ? 0 : Fill.NO_FILL_CODE;
    }

    static String errorMessage(int code) {
        return code == NOT_INITIALIZED ? "Baidu SDK not initialized" : Fill.NO_FILL_MSG;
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
