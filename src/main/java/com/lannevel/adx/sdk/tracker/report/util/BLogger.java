package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

/**
 * The SDK's log. The forms with a boolean print only when it is true.
 */
public final class BLogger {
    private BLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, boolean print) {
        if (print) {
            d(tag, msg);
        }
    }

    public static void e(String tag, String msg, boolean print) {
        if (print) {
            e(tag, msg);
        }
    }
}
