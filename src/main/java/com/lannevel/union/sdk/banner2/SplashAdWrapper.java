/*
 * Holds one loaded splash ad of any network, together with its AdInfo and the app's interaction
 * listener. The source tag names the network. The two typed constructors set the tag to "ks" or
 * "tt" and fill the matching field. Ads from other networks are attached through setters or the
 * public Sigmob field after the source-only constructor has run.
 */
package com.lannevel.union.sdk.banner2;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;

/**
 * A loaded splash ad of any network: the network's ad object sits in its own field, set by the
 * constructor or by the adapter that loads it.
 */
public class SplashAdWrapper implements UnionSplashAd {
    /**
     * Fixed at construction; any value other than "ks" or "tt" can come only through the String
     * constructor.
     */
    public final String source;
    /** Sigmob's. */
    public WindSplashAD splashAd;
    private SplashAD gdtSplashAd;
    private SplashAd bdSplashAd;
    /**
     * These two ad objects have no setters, so they can be set only through their typed
     * constructors.
     */
    private KsSplashScreenAd ksSplashAd;
    private CSJSplashAd ttSplashAd;
    private com.noah.api.SplashAd noahSplashAd;
    private AdInfo adInfo;
    private InteractionListener interactionListener;

    public SplashAdWrapper(String source) {
        this.source = source;
    }

    public SplashAdWrapper(KsSplashScreenAd ad, AdInfo adInfo) {
        this("ks");
        this.ksSplashAd = ad;
        this.adInfo = adInfo;
    }

    public SplashAdWrapper(CSJSplashAd ad, AdInfo adInfo) {
        this("tt");
        this.ttSplashAd = ad;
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

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * This returns null until setSplashAd is called, and the Baidu and Noah getters likewise stay
     * null until their setters are called.
     */
    @Override
    public SplashAD getSplashAD() {
        return gdtSplashAd;
    }

    @Override
    public void setSplashAd(SplashAD splashAD) {
        this.gdtSplashAd = splashAD;
    }

    @Override
    public SplashAd getBdSplashAd() {
        return bdSplashAd;
    }

    @Override
    public void setBdSplashAd(SplashAd splashAd) {
        this.bdSplashAd = splashAd;
    }

    @Override
    public KsSplashScreenAd getKsSplashAd() {
        return ksSplashAd;
    }

    @Override
    public CSJSplashAd getTTSplashAd() {
        return ttSplashAd;
    }

    @Override
    public com.noah.api.SplashAd getNoahSplashAd() {
        return noahSplashAd;
    }

    public void setNoahSplashAd(com.noah.api.SplashAd splashAd) {
        this.noahSplashAd = splashAd;
    }
}
