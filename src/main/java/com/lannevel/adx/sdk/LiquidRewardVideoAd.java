package com.lannevel.adx.sdk;

import com.lannevel.adx.sdk.entity.AdSetting;

import org.json.JSONObject;

import java.util.List;

/**
 * A reward video answer of the ADX server: an own ad (empty payload or "ownflow"), a network
 * alias to load instead ("__sdk__tt" ...), or a backup list of such aliases.
 */
public class LiquidRewardVideoAd {
    private final String payload;
    private final String uuid;
    private final String extraInfo;
    private final boolean app;
    private final List<String> adxBackupList;

    LiquidRewardVideoAd(JSONObject json) {
        payload = json.optString("payload");
        uuid = json.optString("uuid");
        extraInfo = json.optString("extra_info");
        app = json.optBoolean("is_app");
        adxBackupList = AdSetting.strings(json.optJSONArray("backup_list"));
    }

    public List<String> getAdxBackupList() {
        return adxBackupList;
    }

    public String getPayload() {
        return payload;
    }

    public String getUuid() {
        return uuid;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /** Whether the ad promotes an app. */
    public boolean isApp() {
        return app;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(LiquidRewardVideoAd ad);
    }
}
