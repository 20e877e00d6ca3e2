package com.lannevel.union.sdk.banner2;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.noah.api.RewardedVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

/**
 * A loaded reward video of any network: the network's ad object sits in its own field, set by the
 * constructor or by the adapter that loads it.
 */
public class RewardVideoAdWrapper implements UnionRewardVideoAd {
    public final String source;
    public RewardVideoAD rewardVideoAD;
    public com.baidu.mobads.sdk.api.RewardVideoAd baiduRewardVideoAd;
    public TTRewardVideoAd ttRewardVideoAd;
    public com.heytap.msp.mobad.api.ad.RewardVideoAd oppoRewardVideoAd;
    public KsRewardVideoAd ksRewardAd;
    public WindRewardVideoAd sigmobRewardAd;
    public RewardedVideoAd rewardedVideoAd;
    public LiquidRewardVideoAd liquidRewardVideoAd;
    private final long loadTime = System.currentTimeMillis();
    private AdInfo adInfo;
    private UnionRewardAdInteractionListener adInteractionListener;

    public RewardVideoAdWrapper(String source) {
        this.source = source;
    }

    public RewardVideoAdWrapper(KsRewardVideoAd ad, AdInfo adInfo) {
        this("ks");
        this.ksRewardAd = ad;
        this.adInfo = adInfo;
    }

    public RewardVideoAdWrapper(TTRewardVideoAd ad, AdInfo adInfo) {
        this("tt");
        this.ttRewardVideoAd = ad;
        this.adInfo = adInfo;
    }

    public RewardVideoAdWrapper(LiquidRewardVideoAd ad, AdInfo adInfo) {
        this("adx");
        this.liquidRewardVideoAd = ad;
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return adInteractionListener;
    }

    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener) {
        this.adInteractionListener = listener;
    }

    /**
     * Valid while younger than adInfo.validTime (10 minutes when that is not positive) and while
     * the network's own ad object, where it has such a check, still says so.
     */
    @Override
    public boolean isValid() {
        if (!AdInfo.isFresh(adInfo, loadTime)) {
            return false;
        }
        return rewardVideoAD == null || rewardVideoAD.isValid();
    }

    /** Seconds since the load, as text. */
    @Override
    public String getCacheTime() {
        return (System.currentTimeMillis() - loadTime) / 1000L + "";
    }

    @Override
    public String getCpm() {
        return adInfo == null ? "0" : adInfo.cpm;
    }

    @Override
    public String getWfSort() {
        return adInfo == null ? "" : adInfo.wfSort;
    }
}
