/*
 * Carries the fields of one own-ad request and turns them into the JSON that AdxManager.requestAds
 * extends and encrypts. The Builder sets the identity fields (slot, app and web info, plugin,
 * orientation) on a slot it creates once. The reward video layer fields have public setters on the
 * slot itself. Strings that are never set stay null, and numbers stay 0.
 */
package com.lannevel.adx.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for the ADX server's own ads: the slot, the host's app and web info, and for reward
 * video the layer it stands in (prices, order, valid time in ms, switches, unit, retry and
 * request counts). All of it goes to the server with the request.
 */
public class LiquidAdSlot {
    private long slotId;
    private String appInfo;
    private String webInfo;
    private boolean plugin;
    private int orientation;
    private int cache_time;
    private String cpm;
    private String rpm;
    private String wf_sort;
    private long valid_time;
    private String wf_switch;
    private String source;
    private String is_fs;
    private boolean is_force;
    private String unitId;
    private int rty_cn;
    private long startFetchTime;
    private int req_count;

    public void setCache_time(int cache_time) {
        this.cache_time = cache_time;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    long getSlotId() {
        return slotId;
    }

    /**
     * Keys are snake_case, for example unitId becomes "unit_id" and startFetchTime becomes
     * "start_fetch_time". org.json removes a key whose value is null, so unset strings such as cpm
     * are left out rather than sent as null. Numbers and booleans are always sent, as 0 or false
     * when unset.
     */
    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("slot_id", slotId);
        json.put("app_info", appInfo);
        json.put("web_info", webInfo);
        json.put("plugin", plugin);
        json.put("orientation", orientation);
        json.put("cache_time", cache_time);
        json.put("cpm", cpm);
        json.put("rpm", rpm);
        json.put("wf_sort", wf_sort);
        json.put("valid_time", valid_time);
        json.put("wf_switch", wf_switch);
        json.put("source", source);
        json.put("is_fs", is_fs);
        json.put("is_force", is_force);
        json.put("unit_id", unitId);
        json.put("rty_cn", rty_cn);
        json.put("start_fetch_time", startFetchTime);
        json.put("req_count", req_count);
        return json;
    }

    /**
     * build returns the same slot every time, so setters called after build, or a second build,
     * change every slot already handed out.
     */
    public static class Builder {
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.appInfo = appInfo;
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.webInfo = webInfo;
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.plugin = plugin;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public LiquidAdSlot build() {
            return slot;
        }
    }
}
