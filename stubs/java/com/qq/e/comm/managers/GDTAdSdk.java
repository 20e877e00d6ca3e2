// Stand-in for Tencent GDT's GDTAdSdk (com.qq.e.comm.managers): the SDK start that every GDT load needs.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.function.Consumer;

import stubs.ads.Fill;

/**
 * initWithoutStart keeps the context and app id; start answers later on the main looper, with
 * success when an app id was given. Until then every GDT load answers with {@link #NOT_STARTED}.
 */
public final class GDTAdSdk {
    public static final int NOT_STARTED = 2003;

    private static Context context;
    private static String appId;
    private static boolean started;

    private GDTAdSdk() {
    }

    public static void initWithoutStart(Context ctx, String id) {
        context = ctx;
        appId = id;
    }

    public static void start(final OnStartListener listener) {
        final boolean ok = context != null && appId != null && !appId.isEmpty();
        Fill.later(new Runnable() {
            public void run() {
                started = ok;
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onStartSuccess();
                } else {
                    listener.onStartFailed(new IllegalStateException("GDT initWithoutStart was not called with an app id"));
                }
            }
        });
    }

    /**
     * Answers a load with this placement id later on the main looper: failed gets the error when,
     * at the call, the SDK was not started or {@link Fill#fills(String)} said no; else loaded runs.
     */
    public static void load(String posId, final Consumer<AdError> failed, final Runnable loaded) {
        final AdError error = !started ? new AdError(NOT_STARTED, "GDT SDK not started")
                : Fill.fills(posId) ? null : new AdError(Fill.NO_FILL_CODE, Fill.NO_FILL_MSG);
        Fill.later(() -> {
            if (error != null) {
                failed.accept(error);
            } else {
                loaded.run();
            }
        });
    }

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }
}
