package com.oplus.instant.router.util;

import android.os.Looper;

/**
 * Check whether the code running in the main thread
 *
 */
public class MainThreadChecker {

    /**
     * is in main thread
     * @return if it is
     */
    public static boolean isMainThread() {
        // A thread without a Looper yields null, so this returns false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
