/*
 * Loads feed ads by walking a configured waterfall of network entries, one entry per loadNext
 * call. Each call submits a task that reads the head entry and copies its position, valid time,
 * cpm and unit id onto the shared slot. The task then removes the entry from the list and calls
 * the loader for its source, passing this object as the chain argument. Because entries are
 * removed as they are used, the list holds the progress, and isFinished turns true once it is
 * empty. loadAd is a separate path that picks a network by a "__sdk__" key, looks up the unit id
 * from the ad exchange manager and passes no chain.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adload.BaiduSspManager;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.KsAdapter;
import com.lannevel.union.sdk.adload.NoahAdHelper;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

public final class WaterfallFeedCallback implements AdLoadChain {
    UnionAdSlot slot;
    UnionFeedAd.UnionFeedAdListener listener;
    /**
     * Entries are consumed from the front, and the constructor keeps the caller's list reference,
     * so that very list is shortened.
     */
    List<AdSetting.Data.As.Wf.So> waterfall;
    /**
     * Set to true in the constructor and passed as the last argument to the loaders that take one.
     */
    boolean flag;
    private Handler mainHandler;

    public WaterfallFeedCallback(UnionAdSlot unionAdSlot, List<AdSetting.Data.As.Wf.So> list, UnionFeedAd.UnionFeedAdListener unionFeedAdListener) {
        this.slot = unionAdSlot;
        this.listener = unionFeedAdListener;
        this.waterfall = list;
        this.flag = true;
        this.mainHandler = new Handler(Looper.getMainLooper());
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
    public final void loadNext(final String slotid) {
        // Same conditions as isFinished: with nothing left to try, the call does nothing.
        if (slot == null || listener == null || waterfall == null || waterfall.size() == 0) return;
        // The load is submitted as a task to the pool the factory returns for this slot id and a
        // count of 1; the slot and list are read and changed inside that task.
        ExecutorServiceFactory.getThreadPool(this.slot.getSlotId(), 1).submit(new Runnable() {
            @Override
            public final void run() {
                BLogger.d("UAD_FEED_LOG", "信息流瀑布流串行请求列表长度： " + waterfall.size());
                // The head entry is read before it is removed below, so the size logged above
                // still counts it.
                String source = waterfall.get(0).getId();
                String unitId = waterfall.get(0).getSi();
                BLogger.d("UAD_FEED_LOG", "瀑布流信息流广告位 " + slot.getSlotId() + " 用 " + source + " 补余");
                slot.setAdCount(1);
                // The position is stored in its string form, e.g. pos 3 gives "3".
                slot.setWf_sort("" + waterfall.get(0).getPos());
                slot.setWf_switch("1");
                slot.setValid_time(waterfall.get(0).getVt());
                slot.setCpm(waterfall.get(0).getCpm());
                // Removing the entry makes the next loadNext try the following one; once the last
                // is removed, isFinished returns true. An entry whose source matches no branch is
                // still removed, but no load starts.
                waterfall.remove(0);
                slot.setUnitId(unitId);
                // Sources are matched case-sensitively here, so "GDT" matches no branch.
                if ("gdt".equals(source)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    // Type 1 uses the info-flow loader, which takes no flag; other types use the
                    // express loader.
                    if (slot.getSlotType() == 1) {
                        GdtHelper.loadInfoFlowAd(slot, listener, WaterfallFeedCallback.this, slotid);
                    } else {
                        GdtHelper.loadExpressFeedAd(slot, listener, WaterfallFeedCallback.this, slotid, flag);
                    }
                    return;
                }
                if ("tt".equals(source)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    // tt, ks and noah get an empty string in place of slotid, while gdt and ssp
                    // get slotid.
                    TouTiaoAdAdapter.loadFeedAd(slot, listener, WaterfallFeedCallback.this, "", flag);
                    return;
                }
                if ("ks".equals(source)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdapter.loadFeedAd(slot, listener, WaterfallFeedCallback.this, "", flag);
                    return;
                }
                // As with gdt, slot type 1 takes the plain feed loader and other types the express
                // loader.
                if ("ssp".equals(source)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    if (slot.getSlotType() == 1) {
                        BaiduSspManager.loadFeedAd(slot, listener, WaterfallFeedCallback.this, slotid, flag);
                    } else {
                        BaiduSspManager.loadExpressFeedAd(slot, listener, WaterfallFeedCallback.this, slotid, flag);
                    }
                    return;
                }
                if ("noah".equals(source)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahAdHelper.loadFeedAd(slot, listener, WaterfallFeedCallback.this, "", flag);

                }
            }
        });
    }

    @Override
    public final void loadAd(String currentKey, String slotId) {
        if (slot == null || listener == null) {
            return;
        }
        // Keys other than "__sdk__gdt" and "__sdk__ssp" load from tt. Every branch passes null as
        // the chain, and true as the flag where the loader takes one.
        BLogger.d("UAD_FEED_LOG", "信息流广告位 " + slot.getSlotId() + " 用 " + currentKey + " 补余");
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(currentKey)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            if (slot.getSlotType() == 1) {
                GdtHelper.loadInfoFlowAd(slot, listener, null, "");
            } else {
                GdtHelper.loadExpressFeedAd(slot, listener, null, "", true);
            }
        } else if ("__sdk__ssp".equals(currentKey)) {
            // Unlike the gdt branch, this one sets no app id.
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            if (slot.getSlotType() == 1) {
                BaiduSspManager.loadFeedAd(slot, listener, null, "", true);
            } else {
                BaiduSspManager.loadExpressFeedAd(slot, listener, null, "", true);
            }
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TouTiaoAdAdapter.loadFeedAd(slot, listener, null, slotId, true);
        }
    }

    @Override
    public final void onRewardVideo(List<String> list, UnionRewardVideoAd unionRewardVideoAd) {

    }

    @Override
    public final boolean isFinished() {
        // True when the slot or listener is missing or no entries remain; an object built with a
        // non-empty list starts unfinished.
        return this.slot == null || listener == null || waterfall == null || waterfall.size() == 0;
    }

    @Override
    public final boolean handleError(int code, String msg) {
        return false;
    }
}
