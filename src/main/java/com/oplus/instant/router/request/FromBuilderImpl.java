/*
 * Collects string key/value pairs and serialises them into a flat JSON object string. set,
 * setScene and setTraceId all write into one map and return this for chaining. build only reads
 * the map, so it can be called repeatedly.
 */
package com.oplus.instant.router.request;

import com.oplus.instant.router.Instant;
import com.oplus.instant.router.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FromBuilderImpl extends Instant.FromBuilder {

    /**
     * One value per key, so a repeated key overwrites the earlier one; key order in the built JSON
     * is not fixed.
     */
    private Map<String, String> values = new HashMap<>();

    @Override
    public String build() {
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : values.keySet()) {
                // A null value makes put remove the key, so that pair is left out. A null key
                // throws JSONException, which ends the loop, and the pairs already added are still
                // returned.
                jsonObject.put(key, values.get(key));
            }
        } catch (JSONException e) {
            Logger.e("FromBuilderImpl", e);
        }
        return jsonObject.toString();
    }

    @Override
    public Instant.FromBuilder set(String key, String value) {
        values.put(key, value);
        return this;
    }

    @Override
    public Instant.FromBuilder setScene(String sceneId) {
        // Shorthand for set("m", sceneId), so a later set with key "m" replaces it, and the
        // reverse holds too.
        values.put("m", sceneId);
        return this;
    }

    @Override
    public Instant.FromBuilder setTraceId(String traceId) {
        values.put("t", traceId);
        return this;
    }


}
