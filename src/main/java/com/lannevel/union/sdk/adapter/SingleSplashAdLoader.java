/*
 * Loads a splash ad with a single fallback: loadNext picks the network other than the current one
 * and marks the chain finished, so isFinished is true from the first fallback on. Both networks
 * get the stored timeout with prefetch turned off.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;

import java.util.List;

public final class SingleSplashAdLoader implements AdLoadChain {

    private UnionAdSlot adSlot;
    private UnionSplashAd.UnionSplashAdListener adListener;
    private long timeout;

    /**
     * Set by the first loadNext call and never reset.
     */
    private boolean loaded;

    public SingleSplashAdLoader(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.adSlot = adSlot;
        this.adListener = listener;
        this.timeout = timeout;
    }

    @Override
    public void release() {

    }

    @Override
    public void onError(String errmsg) {
    }

    @Override
    public void onResult(Object data) {

    }

    @Override
    public void loadNext(String slotExtra) {

        // Marked before loading, so isFinished is true even if loadAd returns early on a null slot
        // or listener.
        loaded = true;
        // "tt" in any letter case maps to gdt; anything else, null included, maps to tt.
        String nextSdk = "tt".equalsIgnoreCase(slotExtra) ? "__sdk__gdt" : "__sdk__tt";
        loadAd(nextSdk, slotExtra);

    }

    @Override
    public void loadAd(String adnet, String slotExtra) {

        if (adSlot == null || adListener == null) {
            return;
        }

        adSlot.setAdCount(1);

        if ("__sdk__gdt".equals(adnet)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtHelper.loadSplashAd(adSlot, adListener, null, slotExtra, timeout, false);
        } else {
            // Unlike the gdt branch, no app id is set here, so the slot keeps the last one written
            // to it.
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TouTiaoAdAdapter.loadSplashWithTimeout(adSlot, adListener, null, slotExtra, timeout, false);
        }

    }

    @Override
    public void onRewardVideo(List<String> rewardPointId, UnionRewardVideoAd rewardAd) {
    }

    @Override
    public boolean isFinished() {
        return loaded;
    }

    @Override
    public boolean handleError(int errno, String message) {
        return false;
    }
}
