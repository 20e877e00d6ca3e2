/*
 * Holds one interstitial of any network, with the source string fixed when it is built. The ks and
 * tt constructors set both the ad object and the AdInfo. With the plain String constructor, the
 * GDT or Baidu object and the AdInfo arrive later through the setters. isValid checks age first,
 * then asks GDT's or Baidu's own object when one is set. Ks and tt ads are judged on age alone.
 */
package com.lannevel.union.sdk.banner2;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * A loaded interstitial of any network: the network's ad object sits in its own field, set by the
 * constructor or by the adapter that loads it.
 */
public class ExpressInterstitialWrapper implements UnionInteractionAd {
    public final String source;
    private UnifiedInterstitialAD unifiedInterstitialAD;
    private ExpressInterstitialAd bdExpressInterstitialAd;
    private KsInterstitialAd ksInterstitialAd;
    private TTFullScreenVideoAd ttFullScreenVideoAd;
    /**
     * Taken at construction, so freshness counts from wrapping and not from any later setter call.
     */
    private final long loadTime = System.currentTimeMillis();
    private AdInfo adInfo;
    private InteractionListener interactionListener;

    /**
     * Leaves every ad field and adInfo null. The caller must fill them through the setters, or
     * isValid falls back to the 10-minute default.
     */
    public ExpressInterstitialWrapper(String source) {
        this.source = source;
    }

    public ExpressInterstitialWrapper(KsInterstitialAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this("ks");
        this.ksInterstitialAd = ad;
        this.adInfo = adInfo;
    }

    /**
     * A TT interstitial is kept as a full-screen video object under source "tt".
     */
    public ExpressInterstitialWrapper(TTFullScreenVideoAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this("tt");
        this.ttFullScreenVideoAd = ad;
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Valid while younger than adInfo.validTime (10 minutes when that is not positive) and while
     * the network's own ad object, where it has such a check, still says so.
     */
    @Override
    public boolean isValid() {
        // The age check comes first, so an expired ad returns false without asking the network.
        // For example, with validTime 0, an ad wrapped 11 minutes ago fails the 10-minute default
        // here.
        if (!AdInfo.isFresh(adInfo, loadTime)) {
            return false;
        }
        // GDT's own validity is consulted only when a GDT object has been set.
        if (unifiedInterstitialAD != null && !unifiedInterstitialAD.isValid()) {
            return false;
        }
        // A Baidu ad must also report ready. With no Baidu object the result is true, which is how
        // ks and tt ads pass on age alone.
        return bdExpressInterstitialAd == null || bdExpressInterstitialAd.isReady();
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public UnifiedInterstitialAD getUnifiedInterstitialAD() {
        return unifiedInterstitialAD;
    }

    @Override
    public void setUnifiedInterstitialAD(UnifiedInterstitialAD unifiedInterstitialAD) {
        this.unifiedInterstitialAD = unifiedInterstitialAD;
    }

    @Override
    public ExpressInterstitialAd getBdExpressInterstitialAd() {
        return bdExpressInterstitialAd;
    }

    @Override
    public void setBdExpressInterstitialAd(ExpressInterstitialAd expressInterstitialAd) {
        this.bdExpressInterstitialAd = expressInterstitialAd;
    }

    @Override
    public KsInterstitialAd getKsInterstitialAd() {
        return ksInterstitialAd;
    }

    @Override
    public TTFullScreenVideoAd getTTFullScreenVideoAd() {
        return ttFullScreenVideoAd;
    }
}
