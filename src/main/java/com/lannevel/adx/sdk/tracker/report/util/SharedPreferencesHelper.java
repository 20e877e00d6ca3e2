/*
 * Each getInstance call wraps a new object, but all of them reach the same "adx_sdk" file through
 * the application context. Writes use apply, so the new value is readable at once while the disk
 * write finishes in the background.
 */
package com.lannevel.adx.sdk.tracker.report.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file, "adx_sdk", of the given context (Android caches the file).
 */
public final class SharedPreferencesHelper {
    private final SharedPreferences prefs;

    private SharedPreferencesHelper(Context context) {
        // The application context keeps this object from holding on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences("adx_sdk", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        return new SharedPreferencesHelper(context);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
