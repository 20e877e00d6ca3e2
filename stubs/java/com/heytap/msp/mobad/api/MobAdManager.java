// Stand-in for the Heytap (Oppo) ad SDK's entry point (com.heytap.msp.mobad.api.MobAdManager): init and exit.
package com.heytap.msp.mobad.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IInitListener;

import stubs.ads.Fill;

/**
 * {@link #init} answers later on the main looper: success for a non-empty app id, failure
 * otherwise. Loads fill only after a successful init and before {@link #exit}.
 */
public final class MobAdManager {
    public static final int ERROR_NOT_STARTED = 10001;

    private static final MobAdManager INSTANCE = new MobAdManager();

    private boolean started;

    private MobAdManager() {
    }

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, final String appId, InitParams params, final IInitListener listener) {
        Fill.later(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    if (listener != null) {
                        listener.onFailed("app id is empty");
                    }
                    return;
                }
                started = true;
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public void exit(Activity activity) {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
