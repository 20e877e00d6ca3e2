/*
 * The Builder fills the request side (slot id, type, ad count, scene, lane count) and returns the
 * slot; the loaders then set the layer fields through the setters. clone gives a field-by-field
 * copy, and since every field is a primitive or an immutable String, changing the copy never
 * touches the original.
 */
package com.lannevel.union.sdk;

/**
 * One ad request's slot: the app's slot id and ad count, plus the waterfall layer's settings
 * (unit id, cpm, sort, switch, valid time) that the loaders copy onto it before each request.
 */
public class UnionAdSlot implements Cloneable {
    /**
     * Set only through the Builder; there is no public setter, so it stays fixed once built.
     */
    private long slotId;
    private int slotType;
    private int adCount;
    private int orientation;
    private int scene;
    private int rty_cn;
    /**
     * 0 when the Builder never sets it.
     */
    private int req_count;
    private String appId;
    private String unitId;
    private String placementId;
    private String cpm;
    private String rpm;
    /**
     * Kept as text here, whereas AdTypeInfo holds the sort order as an int.
     */
    private String wf_sort;
    private String wf_switch;
    private String is_fs;
    private String appInfo;
    private String webInfo;
    private String template;
    private String screenType;
    private String ad_online_staus;
    /** Valid time of a loaded ad, in milliseconds. */
    private long valid_time;
    private int cache_time;
    /**
     * 0 until a caller sets it when a fetch starts.
     */
    private long startFetchTime;
    private float expressViewWidth;
    private float expressViewHeight;
    private boolean is_force;
    private boolean plugin;
    private boolean bidding;
    private boolean biddingSlot;
    private boolean high;
    private boolean otherAD;

    /**
     * The covariant return spares callers a cast; since the class implements Cloneable,
     * super.clone does not throw despite the declared exception.
     */
    @Override
    public UnionAdSlot clone() throws CloneNotSupportedException {
        return (UnionAdSlot) super.clone();
    }

    public long getSlotId() {
        return slotId;
    }

    public int getSlotType() {
        return slotType;
    }

    public int getAdCount() {
        return adCount;
    }

    /**
     * Lets the ad count change after build, unlike slotId.
     */
    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getScene() {
        return scene;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public int getReq_count() {
        return req_count;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    /** "1" waterfall, "2" bidding. */
    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public String getIs_fs() {
        return is_fs;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public String getTemplate() {
        return template;
    }

    public String getScreenType() {
        return screenType;
    }

    public String getAd_online_staus() {
        return ad_online_staus;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public int getCache_time() {
        return cache_time;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public void setExpressViewWidth(float expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public boolean isBidding() {
        return bidding;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public void setBiddingSlot(boolean biddingSlot) {
        this.biddingSlot = biddingSlot;
    }

    public boolean isHigh() {
        return high;
    }

    public boolean isOtherAD() {
        return otherAD;
    }

    /**
     * The Builder owns a single UnionAdSlot: its setters write into it directly and build returns
     * that same object.
     */
    public static class Builder {
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setSlotType(int slotType) {
            slot.slotType = slotType;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        /** Draw scene: 1 compact layout with countdown, 1 to 3 download-confirm dialog; 0 by default. */
        public Builder setScene(int scene) {
            slot.scene = scene;
            return this;
        }

        /** Parallel waterfall lanes, from the slot's "req_count" in the ADX config. */
        public Builder setReq_count(int req_count) {
            slot.req_count = req_count;
            return this;
        }

        /**
         * Returns the same instance on each call, so building twice, or calling a Builder setter
         * after build, changes a slot already handed out.
         */
        public UnionAdSlot build() {
            return slot;
        }
    }
}
