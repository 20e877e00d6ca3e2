package com.oplus.instant.router.u29c;

import com.oplus.instant.router.util.Logger;

/**
 * The router's error logger under its other name.
 */
public class u20b6 {

    public static void ᜐ(String tag, Throwable throwable) {
        Logger.e(tag, throwable);
    }
}
