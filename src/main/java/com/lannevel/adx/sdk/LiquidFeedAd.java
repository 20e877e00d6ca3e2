package com.lannevel.adx.sdk;

import org.json.JSONObject;

import java.util.List;

/**
 * A feed answer of the ADX server: an own ad (empty payload) or a network alias to load instead.
 */
public class LiquidFeedAd {
    private final String payload;
    private final String uuid;
    private final String extraInfo;

    LiquidFeedAd(JSONObject json) {
        payload = json.optString("payload");
        uuid = json.optString("uuid");
        extraInfo = json.optString("extra_info");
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

    public interface FeedAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidFeedAd> ads);
    }
}
