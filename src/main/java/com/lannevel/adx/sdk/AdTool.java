package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.base.AesParser;
import com.lannevel.adx.sdk.base.ConfmeInterface;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.base.HttpCallback;
import com.lannevel.adx.sdk.base.HttpHelper;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.sls.SlsConfigManager;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ADX part's start and its shared state: the context, the server it talks to, the ad config
 * ({@link AdxManager}) and the SLS log credentials.
 */
public final class AdTool {
    private static final String TAG = "AdTool";
    private static final AdTool adTool = new AdTool();

    private final AdxManager adxManager = new AdxManager();
    private volatile Context context;
    private volatile String slsAccessKeyId;
    private volatile String slsAccessKeySecret;
    private volatile String slsSecurityToken;

    private AdTool() {
    }

    public static AdTool getAdTool() {
        return adTool;
    }

    /**
     * Starts the ADX part: keeps the context, points the SDK at the ADX server (base URL, e.g.
     * "http://127.0.0.1:8080/") with its AES key (16, 24 or 32 characters), and fetches the ad
     * config, which the manager serves once it has arrived.
     */
    public void start(Context context, String serverUrl, String aesKey) {
        start(context, serverUrl, aesKey, null);
    }

    /**
     * As {@link #start(Context, String, String)}; configAnswered (may be null) runs on the main
     * looper once the config request has answered, with the config or with a failure.
     */
    public void start(Context context, String serverUrl, String aesKey, final Runnable configAnswered) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        AesParser.setKey(aesKey);
        HttpHelper.getInstance().setBaseUrl(serverUrl);
        try {
            JSONObject request = new JSONObject();
            request.put("device_id", getDeviceId());
            request.put("package", this.context.getPackageName());
            request.put("app_name", GlobalConfig.getAppName(this.context));
            HttpHelper.getInstance().post(ConfmeInterface::getAdSetting, request, new HttpCallback() {
                @Override
                public void OnSucceed(String data) {
                    try {
                        JSONObject json = new JSONObject(data);
                        if (json.optInt("code") != 1) {
                            BLogger.e(TAG, "ad config refused: " + json.optString("msg"));
                            return;
                        }
                        adxManager.setAdSetting(AdSetting.parse(AesParser.decrypt(json.optString("data"))));
                        BLogger.d(TAG, "ad config received");
                    } catch (JSONException | IllegalStateException e) {
                        BLogger.e(TAG, "bad ad config: " + e.getMessage());
                    } finally {
                        answered();
                    }
                }

                @Override
                public void OnFailed(int code, String error) {
                    BLogger.e(TAG, "ad config not fetched: " + code + " " + error);
                    answered();
                }

                private void answered() {
                    if (configAnswered != null) {
                        configAnswered.run();
                    }
                }
            });
        } catch (JSONException e) {
            BLogger.e(TAG, "ad config request not built: " + e.getMessage());
        }
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceId() {
        return GlobalConfig.getDeviceId(context);
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    /** Fetches new SLS credentials and keeps them. */
    public void refreshSLSToken(Context context) {
        SlsConfigManager.requestSlsConfig(context, new SlsConfigManager.SlsConfigCallback() {
            @Override
            public void slsConfigCallback(String accessKeyId, String accessKeySecret, String securityToken) {
                slsAccessKeyId = accessKeyId;
                slsAccessKeySecret = accessKeySecret;
                slsSecurityToken = securityToken;
            }
        });
    }
}
