/*
 * Wraps the app's private preferences file, named after the package, behind a lazily created
 * singleton that every caller shares. getString reads under a lock on the preferences object and
 * returns an empty string for absent keys.
 */
package com.lannevel.stat.boxtracker.identity;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private static SharedPreferences prefs;
    private static PrefsStore instance;

    public synchronized static PrefsStore getInstance(Context context) {
        if(instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        synchronized (prefs) {
            return prefs.getString(key, "");
        }
    }
}
