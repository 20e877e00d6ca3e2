package com.oplus.instant.router.util;

import android.util.Log;

/**
 * Error logger of the router.
 */
public class Logger {

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, "", throwable);
    }
}
