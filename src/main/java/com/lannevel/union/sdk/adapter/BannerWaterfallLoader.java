/*
 * Loads one banner ad per call by taking the head entry of a waterfall of ad sources and sending
 * it to either the gdt helper or the toutiao adapter, passing this chain so those loaders can call
 * back into it. loadNext does its work in a task submitted to the thread pool obtained for the
 * slot id, so the caller is not blocked. Before each request it writes the entry's sort, valid
 * time, cpm and unit id onto the shared UnionAdSlot. loadAd is a separate path that requests from
 * a fixed network and passes no chain. The chain reports finished once the waterfall is empty.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.Vector;

public final class BannerWaterfallLoader implements AdLoadChain {
    /**
     * Consumed from the front: each loadNext run removes index 0, so the size drops by one per
     * request until isFinished sees zero.
     */
    Vector<AdSetting.Data.As.Wf.So> waterfall;
    /**
     * Set true in the constructor and not changed in this class, so every request made by loadNext
     * passes true.
     */
    boolean firstLayer;
    UnionAdSlot adSlot;
    UnionBannerAd.UnionBannerAdListener listener;
    private Handler mainHandler;

    public BannerWaterfallLoader(UnionAdSlot adSlot, Vector<AdSetting.Data.As.Wf.So> waterfall, UnionBannerAd.UnionBannerAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.waterfall = waterfall;
        firstLayer = true;
        mainHandler = new Handler(Looper.getMainLooper());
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
    public void loadNext(final String currentSdk) {
        // Same condition isFinished checks, so an exhausted or incomplete chain returns without
        // submitting any task.
        if (adSlot == null || listener == null || waterfall == null || waterfall.size() == 0) {
            return;
        }
        ExecutorServiceFactory.getThreadPool(adSlot.getSlotId(), 1).submit(new Runnable() {
            @Override
            public void run() {
                BLogger.d("UAD_BANNER_LOG", (adSlot.getRty_cn() > 0 ? "重试 " : "") + "banner场景瀑布流请求列表长度： " + waterfall.size());
                // All fields of the head entry are read before the removal below, because once it
                // is removed index 0 holds the next source.
                String sdk = waterfall.get(0).getId();
                String unitId = waterfall.get(0).getSi();
                BLogger.d("UAD_BANNER_LOG", Thread.currentThread().getName() + " banner场景瀑布流广告位 " + adSlot.getSlotId() + " 下一层：" + sdk
                        + " unitId:" + unitId + " sort:" + waterfall.get(0).getPos() + " obj:" + BannerWaterfallLoader.this.hashCode());
                // Copies the chosen entry's settings onto the shared slot, which the loader called
                // below reads; for example, a head entry with pos 3 sets wf_sort to "3".
                adSlot.setAdCount(1);
                adSlot.setWf_sort(waterfall.get(0).getPos() + "");
                adSlot.setWf_switch("1");
                adSlot.setValid_time(waterfall.get(0).getVt());
                adSlot.setCpm(waterfall.get(0).getCpm());
                waterfall.remove(0);
                adSlot.setUnitId(unitId);
                // Only the exact id "gdt" goes to GdtHelper; any other id, including null or an
                // empty string, goes to the toutiao adapter.
                if ("gdt".equals(sdk)) {
                    GdtHelper.loadBannerAd(adSlot, listener, BannerWaterfallLoader.this, currentSdk, firstLayer);
                    return;
                }
                TouTiaoAdAdapter.loadBannerExpressAd(adSlot, listener, BannerWaterfallLoader.this, currentSdk, firstLayer);
            }
        });
    }

    @Override
    public void loadAd(String nextSdk, String currentSdk) {
        if (adSlot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_BANNER_LOG", "banner广告位 " + adSlot.getSlotId() + " 用 " + nextSdk + " 补余");
        adSlot.setAdCount(1);
        // Only "__sdk__gdt" also sets the app id; every other value, including null, resolves a
        // "tt" unit id and loads through toutiao.
        if ("__sdk__gdt".equals(nextSdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            // The chain argument is null here, so GdtHelper gets no loader to call back; the
            // current sdk is passed as an empty string.
            GdtHelper.loadBannerAd(adSlot, listener, null, "", true);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TouTiaoAdAdapter.loadBannerExpressAd(adSlot, listener, null, currentSdk, true);
        }
    }

    @Override
    public void onRewardVideo(List<String> sdkList, UnionRewardVideoAd rewardAd) {

    }

    @Override
    public boolean isFinished() {
        // Mirrors the guard in loadNext, so the chain is done exactly when a further loadNext
        // would return early.
        return adSlot == null || listener == null || waterfall == null || waterfall.size() == 0;
    }

    @Override
    public boolean handleError(int code, String msg) {
        // Always false.
        return false;
    }
}
