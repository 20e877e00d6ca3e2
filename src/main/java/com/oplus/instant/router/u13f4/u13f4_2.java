package com.oplus.instant.router.u13f4;

import com.oplus.instant.router.Instant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects string pairs into one flat JSON object; a repeated key keeps only its last value.
 */
public class u13f4_2 extends Instant.FromBuilder {

    private Map<String, String> ᜐ = new HashMap<>();

    @Override
    public String build() {
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the error is logged and the entries added before it are still returned.
        try {
            for (String key : ᜐ.keySet()) {
                jsonObject.put(key, ᜐ.get(key));
            }
        } catch (JSONException e) {
            com.oplus.instant.router.u29c.u20b6.ᜐ("FromBuilderImpl", e);
        }
        return jsonObject.toString();
    }

    @Override
    public Instant.FromBuilder set(String key, String value) {
        ᜐ.put(key, value);
        return this;
    }

    @Override
    public Instant.FromBuilder setScene(String sceneId) {
        // Shares the "m" key with set("m", ...); whichever runs last wins.
        ᜐ.put("m", sceneId);
        return this;
    }

    @Override
    public Instant.FromBuilder setTraceId(String traceId) {
        ᜐ.put("t", traceId);
        return this;
    }


}
