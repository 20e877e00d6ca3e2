/*
 * Loads splash ads as a waterfall over a queue of network entries. loadNext reads and removes the
 * head entry on the calling thread, copying its settings into the shared slot, then posts to the
 * main thread, where the unit id is set and one of six network helpers is called with this loader
 * as chain. loadAd skips the queue and picks a network by an "__sdk__" name with no chain;
 * isFinished is true once the queue is empty.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adload.BaiduSspManager;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.KsAdapter;
import com.lannevel.union.sdk.adload.NoahAdHelper;
import com.lannevel.union.sdk.adload.SigmobAdapter;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;

import java.util.List;

public final class SplashAdLoader implements AdLoadChain {

    /**
     * 开屏广告待请求的属性列表缓存
     */
    private List<AdSetting.Data.As.Wf.So> adList;

    UnionSplashAd.UnionSplashAdListener adListener;
    UnionAdSlot adSlot;
    private Handler mainHandler;

    long timeout;
    /**
     * Set true in the constructor and never changed here; passed to every helper call in this
     * class.
     */
    boolean needPrefetch;

    public SplashAdLoader(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> adList, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.adSlot = adSlot;
        this.adListener = listener;
        this.adList = adList;
        this.needPrefetch = true;
        this.timeout = timeout;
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
    public void loadNext(String slotExtra) {

        // Returns without any listener callback when there is nothing to try.
        if (adSlot == null || adListener == null || adList == null || adList.size() == 0) {
            return;
        }


        BLogger.d("UAD_SPLASH_LOG", "开屏瀑布流串行请求列表长度： " + adList.size());

        // Read before removal and captured by the posted runnable, which runs after the head has
        // moved on.
        String adnet = adList.get(0).getId();
        String unitId = adList.get(0).getSi();

        BLogger.d("UAD_SPLASH_LOG", "瀑布流开屏广告位 " + adSlot.getSlotId() + " 用 " + adnet + " 补余" + " unitId=" + unitId);

        // Unlike the interstitial loader, the slot type is not copied here, so the slot keeps its
        // earlier value.
        adSlot.setAdCount(1);
        adSlot.setWf_sort("" + adList.get(0).getPos());
        adSlot.setWf_switch("1");
        adSlot.setValid_time(adList.get(0).getVt());
        adSlot.setCpm(adList.get(0).getCpm());

        // Removing before dispatch keeps isFinished in step with what has already been taken from
        // the queue.
        adList.remove(0);

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Slot fields above are written synchronously, but the helper call happens later on the
        // main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adSlot.setUnitId(unitId);
                // An id outside these six branches loads nothing and no callback follows.
                if ("gdt".equals(adnet)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    GdtHelper.loadSplashAd(adSlot, adListener, SplashAdLoader.this, slotExtra, timeout, needPrefetch);
                } else if ("tt".equals(adnet)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    TouTiaoAdAdapter.loadSplashWithTimeout(adSlot, adListener, SplashAdLoader.this, slotExtra, timeout, needPrefetch);
                } else if ("ks".equals(adnet)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    // The ks helper takes no timeout.
                    KsAdapter.loadSplashAd(adSlot, adListener, SplashAdLoader.this, slotExtra, needPrefetch);
                } else if ("noah".equals(adnet)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahAdHelper.loadSplashAd(adSlot, adListener, SplashAdLoader.this, slotExtra, timeout, needPrefetch);
                } else if ("ssp".equals(adnet)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    BaiduSspManager.loadSplashAd(adSlot, adListener, SplashAdLoader.this, slotExtra, timeout, needPrefetch);
                } else if ("smb".equals(adnet)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                    SigmobAdapter.loadSplashAdWithListener(adSlot, adListener, SplashAdLoader.this, slotExtra, timeout, needPrefetch);
                }
            }
        });

    }

    /**
     * Maps "__sdk__gdt" and "__sdk__ks" to their networks and every other name, null included, to
     * tt, with the unit id looked up for this slot; null is passed as the chain.
     */
    @Override
    public void loadAd(String adnet, String slotExtra) {

        if (adSlot == null || adListener == null) {
            return;
        }

        BLogger.d("UAD_LOG", "开屏广告位 " + adSlot.getSlotId() + " 用 " + adnet + " 补余");

        adSlot.setAdCount(1);

        if ("__sdk__gdt".equals(adnet)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtHelper.loadSplashAd(adSlot, adListener, null, slotExtra, timeout, needPrefetch);
        } else if ("__sdk__ks".equals(adnet)) {
            // Only the gdt branch sets an app id; ks and tt keep whatever the slot last held.
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
            KsAdapter.loadSplashAd(adSlot, adListener, null, slotExtra, needPrefetch);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TouTiaoAdAdapter.loadSplashWithTimeout(adSlot, adListener, null, slotExtra, timeout, needPrefetch);
        }

    }

    @Override
    public void onRewardVideo(List<String> rewardPointId, UnionRewardVideoAd rewardAd) {
    }

    @Override
    public boolean isFinished() {
        // Mirrors the guard in loadNext, so it is true exactly when loadNext would do nothing.
        return adSlot == null || adListener == null || adList == null || adList.size() == 0;
    }

    @Override
    public boolean handleError(int errno, String message) {
        // Always reports the error as not handled.
        return false;
    }
}
