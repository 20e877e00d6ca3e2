/*
 * Loads interstitial ads as a waterfall over a queue of network entries. Each loadNext call takes
 * the head entry on a pooled worker thread, writes its settings into the shared slot and removes
 * it, then posts to the main thread, where the unit id is set and the matching network helper is
 * called with this loader as its chain. loadAd skips the queue and asks one network for the slot's
 * own unit id. isFinished turns true once the queue is empty; the remaining callbacks do nothing.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adload.BaiduSspManager;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.KsAdapter;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

public final class InteractionAdLoader implements AdLoadChain {

    /**
     * 插屏广告待请求的属性列表缓存
     */
    List<AdSetting.Data.As.Wf.So> adList;

    UnionInteractionAd.UnionInteractionAdListener adListener;
    UnionAdSlot adSlot;
    Handler mainHandler;
    /**
     * Set true in the constructor and not changed by any code here; every waterfall dispatch
     * passes it, as does the tt branch of loadAd.
     */
    boolean needPrefetch;

    public InteractionAdLoader(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> adList, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.adSlot = adSlot;
        this.adListener = listener;
        this.adList = adList;
        this.needPrefetch = true;
        // Bound to the main looper so network helpers are invoked on the UI thread even though
        // loadNext does its bookkeeping on a worker.
        mainHandler = new Handler(Looper.getMainLooper());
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
    public void loadNext(final String slotExtra) {

        // Nothing to try: returns without any listener callback.
        if (adSlot == null || adListener == null || adList == null || adList.size() == 0) {
            return;
        }

        BLogger.d("UAD_LOG", "插屏瀑布流串行请求列表长度： " + adList.size());

        ExecutorServiceFactory.getThreadPool(6).submit(new Runnable() {
            @Override
            public void run() {

                // Head fields go into final locals before removal because the posted runnable runs
                // later, after index 0 already points at the next entry.
                final String adnet = adList.get(0).getId();
                final String unitId = adList.get(0).getSi();

                BLogger.d("UAD_LOG", "瀑布流插屏广告位 " + unitId + " 用 " + adnet + " 补余");

                // Slot fields are overwritten for every attempt; wf_sort is the position as text,
                // e.g. pos 3 becomes "3".
                adSlot.setAdCount(1);
                adSlot.setWf_sort("" + adList.get(0).getPos());
                adSlot.setWf_switch("1");
                adSlot.setValid_time(adList.get(0).getVt());
                adSlot.setSlotType(adList.get(0).getSt());
                adSlot.setCpm(adList.get(0).getCpm());

                // Removing here, before dispatch, is what lets isFinished report true once the
                // last entry has been taken.
                adList.remove(0);

                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        adSlot.setUnitId(unitId);

                        // An id matching none of the four branches loads nothing and calls
                        // nothing, yet its entry is already gone from the queue.
                        if ("gdt".equals(adnet)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                            GdtHelper.loadInterstitialAd(adSlot, adListener, InteractionAdLoader.this, slotExtra, needPrefetch);
                        } else if ("ssp".equals(adnet)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                            BaiduSspManager.loadInteractionAd(adSlot, adListener, InteractionAdLoader.this, slotExtra, needPrefetch);
                        } else if ("tt".equals(adnet)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                            // The tt and ks helpers receive an empty string instead of slotExtra.
                            TouTiaoAdAdapter.loadInteractionAd(adSlot, adListener, InteractionAdLoader.this, "", needPrefetch);
                        } else if ("ks".equals(adnet)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                            KsAdapter.loadInteractionAd(adSlot, adListener, InteractionAdLoader.this, "", needPrefetch);
                        }


                    }
                });

            }
        });

    }

    /**
     * Picks a network from an "__sdk__"-prefixed name and looks up the unit id for this slot from
     * the ADX manager; any other name, null included, falls to tt. Null is passed as the chain, so
     * no loader is handed to the helper.
     */
    @Override
    public void loadAd(String adnet, String slotExtra) {

        if (adSlot == null || adListener == null) {
            return;
        }

        BLogger.d("UAD_LOG", "插屏广告位 " + adSlot.getSlotId() + " 用 " + adnet + " 补余");

        adSlot.setAdCount(1);

        if ("__sdk__gdt".equals(adnet)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtHelper.loadInterstitialAd(adSlot, adListener, null, "", true);
        } else if ("__sdk__ks".equals(adnet)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
            KsAdapter.loadInteractionAd(adSlot, adListener, null, "", true);
        } else if ("__sdk__ssp".equals(adnet)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            BaiduSspManager.loadInteractionAd(adSlot, adListener, null, "", true);
        } else {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TouTiaoAdAdapter.loadInteractionAd(adSlot, adListener, null, "", needPrefetch);
        }

    }

    @Override
    public void onRewardVideo(List<String> rewardPointId, UnionRewardVideoAd rewardAd) {

    }

    @Override
    public boolean isFinished() {
        // Same condition as the guard in loadNext, so true exactly when loadNext would return
        // doing nothing.
        return adSlot == null || adListener == null || adList == null || adList.size() == 0;
    }

    @Override
    public boolean handleError(int errno, String message) {
        // Always reports the error as not handled.
        return false;
    }

}
