/*
 * Reads device identifiers for requests and turns every null or refused read into "". Most methods
 * take the context from AdTool and answer "" before AdTool.start has run. getDeviceId and
 * getAppName take the context as an argument instead.
 */
package com.lannevel.adx.sdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;

/**
 * Device identifiers as Android gives them to this app ("" where it gives none or refuses),
 * read from the context the ADX part was started with.
 */
public final class GlobalConfig {
    private GlobalConfig() {
    }

    /** Android has no OAID of its own (it comes from a vendor service); "" here. */
    public static String getOAID() {
        return "";
    }

    public static String getImei() {
        Context context = AdTool.getAdTool().getContext();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei throws SecurityException when the app lacks permission, and the
            // RuntimeException catch turns that into "".
            return tm == null ? "" : nonNull(tm.getImei());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getAndroidId() {
        Context context = AdTool.getAdTool().getContext();
        if (context == null) {
            return "";
        }
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getMac() {
        Context context = AdTool.getAdTool().getContext();
        if (context == null) {
            return "";
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            // Recent Android versions give apps a fixed placeholder instead of the real MAC, and
            // whatever comes back is passed on.
            return info == null ? "" : nonNull(info.getMacAddress());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The Android id, else the IMEI, else "". */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Falls back to getImei, which reads AdTool's context rather than the one passed in, so
        // before start the fallback yields "".
        return TextUtils.isEmpty(id) ? getImei() : id;
    }

    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        // loadLabel gives the app's label from the manifest and resolves it if it is a string
        // resource.
        CharSequence label = info == null ? null : info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
