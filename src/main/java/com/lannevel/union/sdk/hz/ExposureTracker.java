package com.lannevel.union.sdk.hz;

import android.text.TextUtils;

import com.lannevel.adx.sdk.tracker.ReportHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports that an app (download) ad was on screen, by the app's package name (or the network's
 * ad id where that is all it gives), so an install of that app can be matched to the exposure.
 */
public final class ExposureTracker {
    private ExposureTracker() {
    }

    public static void track(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("package_name", packageName);
        ReportHandler.onEvent("ad_app_exposure", params);
    }
}
