/*
 * Starts an external SDK once, guarded by a static flag and a non-empty appId, then reports the
 * result. The config gets isMainProcess, two fixed flags and a callback returning the OAID from
 * GlobalConfig. Success sets the flag and reports status 1 plus a "tt_sdk_init" core event; any
 * exception reports status 0 with its message and leaves the flag unset, so a later call retries.
 */
package com.lannevel.union.sdk.adload;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;

public final class AppLogInitializer {

    private static boolean initialized = false;

    public static void init(final Context context, final String appId, final boolean isMainProcess) {
        try {
            if (!TextUtils.isEmpty(appId) && !initialized) {
                com.bytedance.ads.convert.u1710.u1710_2 config = new com.bytedance.ads.convert.u1710.u1710_2();
                config.ᜐ(isMainProcess);
                config.औ(true);
                config.Ᏼ(false);
                config.ᜐ(new com.bytedance.ads.convert.u914.u914_2() {
                    @Override
                    public String ᜐ() {
                        return GlobalConfig.getOAID();
                    }
                });
                Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
                if (activity != null) {
                    com.bytedance.ads.convert.u1710_2.ᜐ.ᜐ(context, config, activity);
                } else {
                    // When no Activity is current, context must be an Application; any other
                    // Context fails the cast, which the catch reports as a failed init.
                    com.bytedance.ads.convert.u1710_2.ᜐ.ᜐ((Application) context, config);
                }
                initialized = true;
                AdCacheHelper.reportSdkInit("mea", 1, appId);
                HashMap<String, String> params = new HashMap<>();
                params.put("source", "mea");
                ReportHandler.onCoreEvent("tt_sdk_init", params);
            }
        } catch (Exception e) {
            AdCacheHelper.reportSdkInit("mea", 0, e.getMessage()==null ? "" : e.getMessage());
            BLogger.d("UAD_LOG", "initAppLog error:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
