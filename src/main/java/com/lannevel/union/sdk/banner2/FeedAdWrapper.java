/*
 * Wraps one loaded feed ad of any network. Each public constructor passes a source string and the
 * AdInfo to the private one, then stores the ad in that network's own field. Exactly one ad field
 * is set for each wrapper, and the getters for the other networks return null. isValid combines
 * the age since wrapping with the GDT template and Baidu express ads' own checks. The app's
 * interaction listener and dislike callback are kept here for the code that shows the ad to read.
 */
package com.lannevel.union.sdk.banner2;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.noah.api.NativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * A loaded feed ad of any network; the constructor keeps the network's ad object.
 */
public class FeedAdWrapper implements UnionFeedAd {
    public final String source;
    private NativeUnifiedADData gdtFeedAd;
    private NativeExpressADView gdtExpressFeedAd;
    private TTFeedAd ttFeedAd;
    private TTNativeExpressAd ttNativeExpressAd;
    private KsFeedAd ksFeedAd;
    private NativeResponse sspFeedAd;
    private ExpressResponse sspExpressFeedAd;
    private NativeAd noahFeedAd;
    private LiquidFeedAd liquidFeedAd;
    /**
     * Taken at construction; every freshness check measures from this moment.
     */
    private final long loadTime = System.currentTimeMillis();
    private AdInfo adInfo;
    private InteractionListener interactionListener;
    private DislikeCallback dislikeCallback;

    /**
     * Sets the source and AdInfo for every public constructor, so source always matches the
     * network field that gets filled.
     */
    private FeedAdWrapper(String source, AdInfo adInfo) {
        this.source = source;
        this.adInfo = adInfo;
    }

    public FeedAdWrapper(NativeUnifiedADData ad, AdInfo adInfo) {
        this("gdt", adInfo);
        this.gdtFeedAd = ad;
    }

    /**
     * The GDT template constructor passes a null AdInfo. Until setAdInfo is called, getAdInfo
     * returns null and isValid uses the 10-minute default.
     */
    public FeedAdWrapper(NativeExpressADView ad) {
        this("gdt", null);
        this.gdtExpressFeedAd = ad;
    }

    public FeedAdWrapper(TTFeedAd ad, AdInfo adInfo) {
        this("tt", adInfo);
        this.ttFeedAd = ad;
    }

    /**
     * Keeps only the ad and the AdInfo from its arguments.
     */
    public FeedAdWrapper(TTNativeExpressAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this("tt", adInfo);
        this.ttNativeExpressAd = ad;
    }

    public FeedAdWrapper(KsFeedAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this("ks", adInfo);
        this.ksFeedAd = ad;
    }

    public FeedAdWrapper(NativeResponse ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this("ssp", adInfo);
        this.sspFeedAd = ad;
    }

    public FeedAdWrapper(ExpressResponse ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this("ssp", adInfo);
        this.sspExpressFeedAd = ad;
    }

    public FeedAdWrapper(NativeAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this("noah", adInfo);
        this.noahFeedAd = ad;
    }

    /**
     * Stored under source "adx". None of the UnionFeedAd getters returns this ad.
     */
    public FeedAdWrapper(LiquidFeedAd ad, AdInfo adInfo) {
        this("adx", adInfo);
        this.liquidFeedAd = ad;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Valid while younger than adInfo.validTime (10 minutes when that is not positive) and while
     * the network's own ad object, where it has such a check, still says so.
     */
    @Override
    public boolean isValid() {
        // An expired ad returns false before either network is asked.
        if (!AdInfo.isFresh(adInfo, loadTime)) {
            return false;
        }
        // Only a GDT template view has its own validity consulted here. A GDT self-render ad is
        // judged on age alone.
        if (gdtExpressFeedAd != null && !gdtExpressFeedAd.isValid()) {
            return false;
        }
        // A Baidu express ad must still report available. Every other network passes once the age
        // check has passed.
        return sspExpressFeedAd == null || sspExpressFeedAd.isAdAvailable();
    }

    /**
     * Not declared by UnionFeedAd, so reading the listener back needs the concrete wrapper type.
     */
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Like getInteractionListener, this is only reachable through the concrete type. It holds
     * whatever callback the app last set, or null.
     */
    public DislikeCallback getDislikeCallback() {
        return dislikeCallback;
    }

    @Override
    public void setDislikeCallback(DislikeCallback callback) {
        this.dislikeCallback = callback;
    }

    /**
     * Returns null unless the wrapper was built from a GDT self-render ad; every other getter
     * below follows the same rule for its own network.
     */
    @Override
    public NativeUnifiedADData getGdtFeedAd() {
        return gdtFeedAd;
    }

    @Override
    public NativeExpressADView getGdtExpressFeedAd() {
        return gdtExpressFeedAd;
    }

    @Override
    public TTFeedAd getTtFeedAd() {
        return ttFeedAd;
    }

    @Override
    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    @Override
    public KsFeedAd getKsFeedAd() {
        return ksFeedAd;
    }

    @Override
    public NativeResponse getSspFeedAd() {
        return sspFeedAd;
    }

    @Override
    public ExpressResponse getSspExpressFeedAd() {
        return sspExpressFeedAd;
    }

    @Override
    public NativeAd getNoahFeedAd() {
        return noahFeedAd;
    }
}
