// Stand-in for the renamed conversion SDK (com.bytedance.ads.convert): its start, with the app's settings.
package com.bytedance.ads.convert.u1710_2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.ads.convert.u1710.u1710_2;

/**
 * Starts the SDK: keeps the application context and the settings and reads the OAID from the
 * settings' supplier. No context or no settings throw, which the caller records as a failed start.
 */
public final class ᜐ {
    private static Context context;
    private static u1710_2 settings;
    private static String oaid;

    private ᜐ() {
    }

    public static void ᜐ(Context ctx, u1710_2 config, Activity activity) {
        start(ctx, config);
    }

    public static void ᜐ(Application application, u1710_2 config) {
        start(application, config);
    }

    private static synchronized void start(Context ctx, u1710_2 config) {
        if (ctx == null || config == null) {
            throw new IllegalArgumentException("no context or settings");
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        settings = config;
        oaid = config.oaid();
    }
}
