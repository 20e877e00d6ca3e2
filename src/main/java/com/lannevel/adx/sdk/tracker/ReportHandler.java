/*
 * onEvent and onCoreEvent differ only in the core flag; both hand off to send, which builds the
 * JSON body, stamps it with the device id and the current time, and posts it through HttpHelper to
 * the reportEvent endpoint. Delivery is fire-and-forget: a failed post or a failure while building
 * the body is logged with the event name and the event is dropped, with no retry or queue.
 */
package com.lannevel.adx.sdk.tracker;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.ConfmeInterface;
import com.lannevel.adx.sdk.base.HttpCallback;
import com.lannevel.adx.sdk.base.HttpHelper;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends events to the ADX server: {"event", "core" (true for the SDK's core events), "params",
 * "device_id", "time" (ms)}, AesParser-encrypted as the body's "data".
 */
public final class ReportHandler {
    private static final String TAG = "ReportHandler";

    private ReportHandler() {
    }

    public static void onEvent(String event, Map<String, String> params) {
        send(event, params, false);
    }

    public static void onCoreEvent(String event, Map<String, String> params) {
        send(event, params, true);
    }

    private static void send(final String event, Map<String, String> params, boolean core) {
        try {
            JSONObject json = new JSONObject();
            json.put("event", event);
            json.put("core", core);
            JSONObject values = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null key becomes the text "null"; with org.json, putting a null value
                    // removes the key, so such a parameter is left out.
                    values.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            json.put("params", values);
            json.put("device_id", AdTool.getAdTool().getDeviceId());
            json.put("time", System.currentTimeMillis());
            HttpHelper.getInstance().post(ConfmeInterface::reportEvent, json, new HttpCallback() {
                @Override
                public void OnSucceed(String data) {
                }

                @Override
                public void OnFailed(int code, String error) {
                    BLogger.e(TAG, "event " + event + " not sent: " + code + " " + error);
                }
            });
        } catch (JSONException | IllegalStateException e) {
            // JSON errors and IllegalStateException from inside the try end here, so a report
            // never throws into its caller.
            BLogger.e(TAG, "event " + event + " not sent: " + e.getMessage());
        }
    }
}
