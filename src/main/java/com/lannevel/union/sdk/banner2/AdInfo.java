package com.lannevel.union.sdk.banner2;

/**
 * What the SDK knows of one loaded ad: where it came from (slot, unit, network), its price, the
 * waterfall layer's settings copied from the slot, and what the reports and bidding notices read.
 */
public class AdInfo {
    public long slotId;
    public String unitId;
    /** The network: gdt, tt, ks, ssp, smb, noah, op, adx. */
    public String source;
    /** Price in yuan, two decimals ("12.34"). */
    public String cpm;
    /** Price in cents. */
    public int ecpm;
    public String ecpmLevel;
    public String rpm;
    public String wfSort;
    /** "1" waterfall, "2" bidding. */
    public String wfSwitch;
    /** Valid time in milliseconds. */
    public long validTime;
    /** Load time in milliseconds since the slot started fetching. */
    public long fetchDuration;
    public int reqCount;
    public int retryCount;
    public boolean isForce;
    public String appInfo;
    public String webInfo;
    public String template;
    public String screenType;
    public String adOnlineStatus;
    public float expressViewWidth;
    public float expressViewHeight;
    public String requestTag;
    public String transUuid;
    /** "1" when the ad is shown full screen. */
    public String fullScreenFlag;
    /** 3 for full-screen and draw styles, 0 for feed, banner and interstitial. */
    public int adStyle;
    /** The reward cache the ad sits in: "2" bidding, "3" third bidding, else waterfall. */
    public String adType;
    public int adTypeCode;
    /** An app (download) ad: the first click registers install tracking. */
    public boolean isApp;
    public String packageName;
    public String adId;
    public String title;
    public String appName;
    public String iconUrl;
    public int proType;
    /** Video length in milliseconds. */
    public long videoDuration;
    public String closeFlag;
    public String cacheTime;
    /** Price and network reported for a loss or win when a bidding report overrides them. */
    public String reportCpm;
    public String reportSource;
    /** The mark that AdCacheManager's trim methods and AdNotifier compare. */
    public int flag;
    public String adScene;
    public long fallbackSlotId;
    public String requestId;

    public AdInfo() {
    }

    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
    }

    public static AdInfo obtain(long slotId, String unitId) {
        return new AdInfo(slotId, unitId);
    }
}
