/*
 * Cycles draw video requests through the tt, gdt and ks networks: loadNext picks the network that
 * follows the one that just ran and hands it to loadAd. loadAd resolves the slot's unit id for
 * that network and calls the matching loader, passing this chain so the loader can call loadNext
 * again on failure. loadCount limits the chain: from the second loadNext on, isFinished reports
 * true.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.KsAdapter;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;

import java.util.List;

public final class DrawVideoLoader implements AdLoadChain {
    /**
     * Counts loadNext calls on this instance; it is not reset here.
     */
    private int loadCount;

    private UnionAdSlot adSlot;
    private boolean finished;
    private UnionDrawVideoAd.UnionDrawVideoAdListener listener;

    public DrawVideoLoader(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
    }

    @Override
    public void release() {
    }

    @Override
    public void onError(final String currentSdk) {

    }

    @Override
    public void onResult(Object result) {

    }

    @Override
    public void loadNext(String currentSdk) {
        // The request is still made after finished flips. For example, with currentSdk "tt" the
        // first call loads gdt with count 1, and a second call from "gdt" loads ks with count 2
        // and sets finished.
        loadCount++;
        if (loadCount >= 2) {
            finished = true;
        }
        // Default when currentSdk is null or names no known network, so such a failure restarts
        // the cycle at tt.
        String sdk = "__sdk__tt";
        // Matching ignores case, so "TT" or "Gdt" pick the same next network as the lower-case
        // forms.
        if ("tt".equalsIgnoreCase(currentSdk)) {
            sdk = "__sdk__gdt";
        } else if ("gdt".equalsIgnoreCase(currentSdk)) {
            sdk = "__sdk__ks";
        } else if ("ks".equalsIgnoreCase(currentSdk)) {
            sdk = "__sdk__tt";
        }
        loadAd(sdk, currentSdk);
    }

    @Override
    public void loadAd(String nextSdk, String currentSdk) {
        if (adSlot == null || listener == null) {
            return;
        }
        // Only gdt also needs the app id set; ks and tt only get a unit id resolved for the slot.
        if ("__sdk__gdt".equals(nextSdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtHelper.loadDrawVideoAd(adSlot, DrawVideoLoader.this, listener, currentSdk, false);
        } else if ("__sdk__ks".equals(nextSdk)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
            KsAdapter.loadDrawVideoAd(adSlot, DrawVideoLoader.this, listener, currentSdk, false);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TouTiaoAdAdapter.loadDrawVideoAd(adSlot, DrawVideoLoader.this, listener, currentSdk, false);
        }
    }

    @Override
    public void onRewardVideo(List<String> sdkList, UnionRewardVideoAd rewardAd) {

    }

    @Override
    public boolean isFinished() {
        // Stays false until the second loadNext call sets it.
        return finished;
    }

    @Override
    public boolean handleError(int code, String msg) {
        return false;
    }
}
