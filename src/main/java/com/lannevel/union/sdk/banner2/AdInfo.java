package com.lannevel.union.sdk.banner2;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.noah.api.NativeAd;
import com.noah.api.RewardedVideoAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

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

    /**
     * The AdInfo of a loaded SDK ad: slot and unit id, the network the ad's type belongs to, and the
     * price the SDK gives (ecpm in cents, cpm the same in yuan with two decimals).
     */
    public static AdInfo create(long slotId, String unitId, Object ad) {
        AdInfo info = new AdInfo(slotId, unitId);
        if (ad instanceof TTClientBidding) {
            Object price = ((TTClientBidding) ad).getMediaExtraInfo().get("price");
            info.setPrice("tt", price instanceof Integer ? (Integer) price : 0);
            if (ad instanceof TTFeedAd) {
                info.title = ((TTFeedAd) ad).getTitle();
                info.videoDuration = (long) (((TTFeedAd) ad).getVideoDuration() * 1000);
            }
        } else if (ad instanceof KsRewardVideoAd) {
            info.setPrice("ks", ((KsRewardVideoAd) ad).getECPM());
        } else if (ad instanceof KsFullScreenVideoAd) {
            info.setPrice("ks", ((KsFullScreenVideoAd) ad).getECPM());
        } else if (ad instanceof KsInterstitialAd) {
            info.setPrice("ks", ((KsInterstitialAd) ad).getECPM());
        } else if (ad instanceof KsFeedAd) {
            info.setPrice("ks", ((KsFeedAd) ad).getECPM());
        } else if (ad instanceof KsSplashScreenAd) {
            info.setPrice("ks", ((KsSplashScreenAd) ad).getECPM());
        } else if (ad instanceof KsDrawAd) {
            info.setPrice("ks", ((KsDrawAd) ad).getECPM());
        } else if (ad instanceof RewardedVideoAd) {
            info.setPrice("noah", (int) ((RewardedVideoAd) ad).getPrice());
            info.requestId = ((RewardedVideoAd) ad).getSessionId();
        } else if (ad instanceof com.noah.api.SplashAd) {
            info.setPrice("noah", (int) ((com.noah.api.SplashAd) ad).getPrice());
        } else if (ad instanceof NativeAd) {
            info.setPrice("noah", (int) ((NativeAd) ad).getPrice());
        } else if (ad instanceof com.heytap.msp.mobad.api.ad.RewardVideoAd) {
            info.setPrice("op", ((com.heytap.msp.mobad.api.ad.RewardVideoAd) ad).getECPM());
        } else if (ad instanceof SplashAD) {
            info.setPrice("gdt", ((SplashAD) ad).getECPM());
        } else if (ad instanceof RewardVideoAD) {
            info.setPrice("gdt", ((RewardVideoAD) ad).getECPM());
        } else if (ad instanceof UnifiedBannerView) {
            info.setPrice("gdt", ((UnifiedBannerView) ad).getECPM());
        } else if (ad instanceof NativeExpressADView) {
            info.setPrice("gdt", ((NativeExpressADView) ad).getECPM());
        } else if (ad instanceof UnifiedInterstitialAD) {
            info.setPrice("gdt", ((UnifiedInterstitialAD) ad).getECPM());
        } else if (ad instanceof NativeUnifiedADData) {
            info.source = "gdt";
        } else if (ad instanceof SplashAd) {
            info.setBaiduPrice(((SplashAd) ad).getECPMLevel());
        } else if (ad instanceof RewardVideoAd) {
            info.setBaiduPrice(((RewardVideoAd) ad).getECPMLevel());
        } else if (ad instanceof ExpressInterstitialAd) {
            info.setBaiduPrice(((ExpressInterstitialAd) ad).getECPMLevel());
        } else if (ad instanceof ExpressResponse) {
            info.setBaiduPrice(((ExpressResponse) ad).getECPMLevel());
        } else if (ad instanceof NativeResponse) {
            info.setBaiduPrice(((NativeResponse) ad).getECPMLevel());
        }
        return info;
    }

    /** adStyle 3 for full-screen and draw ads, 0 for feed, banner and interstitial. */
    public static AdInfo create(long slotId, String unitId, int adStyle, Object ad) {
        AdInfo info = create(slotId, unitId, ad);
        info.adStyle = adStyle;
        return info;
    }

    /** fullScreen: the ad shows full screen (adStyle 3). */
    public static AdInfo create(long slotId, String unitId, Object ad, boolean fullScreen) {
        return create(slotId, unitId, fullScreen ? 3 : 0, ad);
    }

    /** A GDT draw video: as create, with the title and whether it is an app ad. */
    public static AdInfo createDraw(long slotId, String unitId, NativeUnifiedADData ad) {
        AdInfo info = create(slotId, unitId, 3, ad);
        info.title = ad.getTitle();
        info.isApp = ad.isAppAd();
        return info;
    }

    /** The AdInfo rebuilt from a GDT template view once it has rendered, keeping the ad style. */
    public static AdInfo wrapRendered(AdInfo adInfo, NativeExpressADView ad) {
        return create(adInfo.slotId, adInfo.unitId, adInfo.adStyle, ad);
    }

    private void setPrice(String source, int ecpm) {
        this.source = source;
        this.ecpm = ecpm;
        this.cpm = String.format("%.2f", ecpm / 100f).replace(",", ".");
    }

    /** Baidu gives its price as a level string in cents; one that is not a number leaves no price. */
    private void setBaiduPrice(String ecpmLevel) {
        source = "ssp";
        this.ecpmLevel = ecpmLevel;
        try {
            setPrice("ssp", Integer.parseInt(ecpmLevel));
        } catch (NumberFormatException ignored) {
        }
    }

    /** Whether an ad loaded at loadTime is younger than info.validTime (10 minutes when that is not positive). */
    public static boolean isFresh(AdInfo info, long loadTime) {
        long time = info != null && info.validTime > 0 ? info.validTime : 10 * 60 * 1000;
        return System.currentTimeMillis() - loadTime < time;
    }
}
