package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.adload.AppLogInitializer;
import com.lannevel.union.sdk.adload.BaiduSspManager;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.KsAdapter;
import com.lannevel.union.sdk.adload.NoahAdHelper;
import com.lannevel.union.sdk.adload.OppoRewardVideoManager;
import com.lannevel.union.sdk.adload.SigmobAdapter;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The union SDK's start: keeps the application context and each network's app id, starts the ADX
 * part and each network that has an app id.
 */
public final class AdUnionTool {
    private static final AdUnionTool adTool = new AdUnionTool();

    private final Map<String, String> appIds = new HashMap<>();
    private volatile Context context;

    private AdUnionTool() {
    }

    public static AdUnionTool getAdTool() {
        return adTool;
    }

    /**
     * @param appIds    app id per network: "gdt", "tt", "ks", "ssp", "noah", "smb" ("appId&appKey"),
     *                  "op", and "mea" for the conversion SDK; a network without one is not started
     * @param serverUrl the ADX server's base URL
     * @param aesKey    the key the ADX server's requests are encrypted with
     */
    public void init(Context context, Map<String, String> appIds, String serverUrl, String aesKey) {
        final Application application = (Application) context.getApplicationContext();
        this.context = application;
        this.appIds.putAll(appIds);
        UnionActivityUtils.getInstance().register(application);
        AdTool.getAdTool().start(application, serverUrl, aesKey, new Runnable() {
            @Override
            public void run() {
                startNetworks(application);
            }
        });
        AppLogInitializer.init(application, getAppId("mea"), application.getPackageName().equals(Application.getProcessName()));
    }

    /** Each network that has an app id; they read the server's settings (forbid_perm) as they start. */
    private void startNetworks(Application application) {
        if (!TextUtils.isEmpty(getAppId("gdt"))) {
            GdtHelper.initSdk(application, getAppId("gdt"));
        }
        if (!TextUtils.isEmpty(getAppId("tt"))) {
            TouTiaoAdAdapter.initSdk(application, getAppId("tt"), false, null);
        }
        if (!TextUtils.isEmpty(getAppId("ks"))) {
            KsAdapter.initSdk(application, getAppId("ks"), false);
        }
        if (!TextUtils.isEmpty(getAppId("ssp"))) {
            BaiduSspManager.initSdk(application, getAppId("ssp"), false);
        }
        if (!TextUtils.isEmpty(getAppId("noah"))) {
            NoahAdHelper.init(application, getAppId("noah"));
        }
        if (!TextUtils.isEmpty(getAppId("smb"))) {
            SigmobAdapter.initSdk(application, getAppId("smb"));
        }
        if (!TextUtils.isEmpty(getAppId("op"))) {
            OppoRewardVideoManager.initSdk(application, getAppId("op"), false);
        }
    }

    public Context getContext() {
        return context;
    }

    /** The app id given at init for a network ("" when none). */
    public String getAppId(String net) {
        String appId = appIds.get(net);
        return appId == null ? "" : appId;
    }
}
