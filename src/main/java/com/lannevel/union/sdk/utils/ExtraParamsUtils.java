package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionAdSlot;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The extra data handed to a network with a reward request and given back in its reward callback
 * (server-side verification): the app id, the slot, and a fresh transUuid naming this request.
 */
public final class ExtraParamsUtils {
    private ExtraParamsUtils() {
    }

    public static String getExtraParams(String appId, UnionAdSlot slot) {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId == null ? "" : appId);
            if (slot != null) {
                json.put("slotId", slot.getSlotId());
                json.put("unitId", slot.getUnitId() == null ? "" : slot.getUnitId());
            }
            json.put("transUuid", UUID.randomUUID().toString().replace("-", ""));
        } catch (JSONException ignored) {
            // put with a non-null name and a string or long value does not throw
        }
        return json.toString();
    }
}
