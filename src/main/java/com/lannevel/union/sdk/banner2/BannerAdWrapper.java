/*
 * Holds one loaded banner, either GDT's view or TT's express ad, with its AdInfo and the app's
 * listener. isValid, getCpm and getSource all read the AdInfo. A wrapper with no AdInfo reports
 * price "0" and source "", and its freshness uses the 10-minute default.
 */
package com.lannevel.union.sdk.banner2;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * A loaded banner: GDT's view, set by the adapter after the constructor, or TT's express ad.
 */
public class BannerAdWrapper implements UnionBannerAd {
    public UnifiedBannerView unifiedBannerView;
    public TTNativeExpressAd expressAd;
    /**
     * Set when the wrapper is built, so age counts from wrapping rather than from any later
     * setAdInfo call.
     */
    private final long loadTime = System.currentTimeMillis();
    private AdInfo adInfo;
    private InteractionListener interactionListener;

    /**
     * Leaves adInfo and both ad fields null; the view and the AdInfo must be set afterwards.
     */
    public BannerAdWrapper(UnionAdSlot slot) {
    }

    public BannerAdWrapper(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot slot) {
        this.expressAd = ad;
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /** Valid while younger than adInfo.validTime (10 minutes when that is not positive). */
    @Override
    public boolean isValid() {
        return AdInfo.isFresh(adInfo, loadTime);
    }

    @Override
    public String getCpm() {
        // With no AdInfo the price reads "0" rather than null.
        return adInfo == null ? "0" : adInfo.cpm;
    }

    @Override
    public String getSource() {
        return adInfo == null ? "" : adInfo.source;
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }
}
