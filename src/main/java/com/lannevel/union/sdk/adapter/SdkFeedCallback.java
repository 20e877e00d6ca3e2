/*
 * Loads a single feed ad for the slot from one ad network picked by a key, and reports to the feed
 * listener rather than to a chain. loadNext switches to the network other than the one named (tt
 * goes to gdt, anything else to tt). It then marks the object finished, so isFinished returns true
 * from then on, and hands the key to loadAd. loadAd fills the slot's unit id, and for gdt its app
 * id, before calling that network's loader. The remaining callbacks do nothing.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adload.BaiduSspManager;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;

import java.util.List;

public final class SdkFeedCallback implements AdLoadChain {
    private boolean fetchStarted;
    private UnionAdSlot slot;
    private UnionFeedAd.UnionFeedAdListener listener;

    public SdkFeedCallback(UnionAdSlot unionAdSlot, UnionFeedAd.UnionFeedAdListener unionFeedAdListener) {
        this.slot = unionAdSlot;
        this.listener = unionFeedAdListener;
    }

    @Override
    public final void release() {

    }

    @Override
    public final void onError(String message) {

    }

    @Override
    public final void onResult(Object result) {

    }


    @Override
    public final void loadNext(final String source) {
        // Set before loadAd runs, so isFinished reports true even when loadAd returns early on a
        // null slot or listener.
        this.fetchStarted = true;
        // Example: "TT" gives "__sdk__gdt", while "gdt", "ks" or null give "__sdk__tt". The source
        // string itself goes on as the slotId argument.
        loadAd("tt".equalsIgnoreCase(source) ?
                "__sdk__gdt" : "__sdk__tt", source);
    }

    @Override
    public final void loadAd(String currentKey, String slotId) {
        if (slot == null || listener == null) {
            return;
        }
        slot.setAdCount(1);
        // Any key other than these two, including unknown ones, falls through to the tt branch;
        // only the gdt branch sets an app id.
        if ("__sdk__gdt".equals(currentKey)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Slot type 1 uses the info-flow loader; every other type uses the express feed
            // loader.
            if (slot.getSlotType() == 1) {
                GdtHelper.loadInfoFlowAd(slot, listener, null, "");
            } else {
                GdtHelper.loadExpressFeedAd(slot, listener, null, "", false);
            }
        } else if ("__sdk__ssp".equals(currentKey)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            BaiduSspManager.loadFeedAd(slot, listener, null, slotId, false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TouTiaoAdAdapter.loadFeedAd(slot, listener, null, slotId, false);
        }
    }

    @Override
    public final void onRewardVideo(List<String> list, UnionRewardVideoAd unionRewardVideoAd) {

    }

    @Override
    public final boolean isFinished() {
        // False until loadNext has been called once.
        return this.fetchStarted;
    }

    @Override
    public final boolean handleError(int code, String msg) {
        return false;
    }
}
