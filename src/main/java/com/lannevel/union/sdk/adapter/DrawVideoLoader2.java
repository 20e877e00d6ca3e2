/*
 * Loads a draw video ad for one slot, either straight from a named SDK through loadAd or by taking
 * the next entry of a waterfall list through loadNext. loadNext consumes the head of the list,
 * copies its sort position, valid time and cpm into the shared slot, then posts the adapter call
 * to the main thread with this object as the chain argument. isFinished turns true once the list
 * is empty or the slot or listener is missing. Every load writes into the same slot object, so
 * each call overwrites the unit id and waterfall fields of the one before.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.KsAdapter;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;

import java.util.List;

/**
 * draw加载适配
 *
 */
public  final class DrawVideoLoader2 implements AdLoadChain {

    /**
     * Shared by every load and mutated in place by loadAd and loadNext.
     */
    UnionAdSlot adSlot;
    UnionDrawVideoAd.UnionDrawVideoAdListener drawListener;
    /**
     * The constructor stores the caller's list, and loadNext removes entries from that same list
     * object.
     */
    private List<AdSetting.Data.As.Wf.So> waterfall;//瀑布流
    /**
     * Set to true by the constructor and passed as the last argument to each adapter call in
     * loadNext.
     */
    boolean autoLoad;//自动开启广告流程
    private Handler mainHandler;

    public DrawVideoLoader2( UnionAdSlot adSlot,List<AdSetting.Data.As.Wf.So> waterfall,UnionDrawVideoAd.UnionDrawVideoAdListener extAdListener) {
        this.adSlot = adSlot;
        this.drawListener = extAdListener;
        this.waterfall = waterfall;
        this.autoLoad = true;
        // Main-looper handler, so the adapter calls in loadNext run on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 装载广告流程
     */
    @Override
    public final void loadAd(String nextSdk,String posId) {
        // Does nothing without a slot or listener. Any nextSdk other than the two __sdk__ markers,
        // null included, falls through to tt.
        if(adSlot == null||drawListener == null) return;
        BLogger.d("UAD_LOG","draw广告位 "+adSlot.getSlotId()+" 用 "+nextSdk+" 补余");
        // Only the gdt path also sets an app id; the ks and tt paths set only the unit id, looked
        // up by slot id and source name.
        if ("__sdk__gdt".equals(nextSdk)) {

            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(),"gdt"));

            //  如果是直调gdt,再直接获取
            GdtHelper.loadDrawVideoAd(adSlot, null, drawListener,"",true);
        }else if("__sdk__ks".equals(nextSdk)){

            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(),"ks"));
            KsAdapter.loadDrawVideoAd(adSlot,null,drawListener,"",true);
        }else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(),"tt"));
            // tt is the only direct path that passes posId; gdt and ks pass an empty string.
            TouTiaoAdAdapter.loadDrawVideoAd(adSlot,null,drawListener,posId,true);
        }
    }


    @Override
    public void loadNext(final String posId) {
        if(adSlot == null||drawListener==null) return;
        if(waterfall == null||waterfall.size()==0){
            return;
        }
        BLogger.d("UAD_LOG","draw瀑布流串行请求列表长度： "+waterfall.size());
        // Head fields are read into final locals before removal so the posted runnable still has
        // them.
        final String source = waterfall.get(0).getId();
        final String unitId = waterfall.get(0).getSi();
        BLogger.d("UAD_LOG","瀑布流draw广告位 "+unitId+" 用 "+source+" 补余");
        // The int position becomes a string, e.g. pos 3 gives "3".
        adSlot.setWf_sort(""+waterfall.get(0).getPos());
        adSlot.setWf_switch("1");
        adSlot.setValid_time(waterfall.get(0).getVt());
        adSlot.setCpm(waterfall.get(0).getCpm());
        // Removal happens before the post, so with one entry left isFinished already returns true
        // while that entry's load is still pending.
        waterfall.remove(0);

        if(mainHandler == null){
            mainHandler = new Handler(Looper.getMainLooper());
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The unit id is set on the main thread, while the other slot fields are set on
                // the calling thread.
                adSlot.setUnitId(unitId);
                // A source other than gdt, tt or ks loads nothing and fires no callback, and its
                // entry is already consumed.
                if ("gdt".equals(source)) {
                    // 加载gdt广告
                    GdtHelper.loadDrawVideoAd(adSlot, DrawVideoLoader2.this, drawListener, posId,autoLoad);
                } else if ("tt".equals(source)) {
                    // 加载tt广告
                    TouTiaoAdAdapter.loadDrawVideoAd(adSlot, DrawVideoLoader2.this, drawListener,posId, autoLoad);
                }else if("ks".equals(source)){

                    // ks receives an empty string instead of posId.
                    KsAdapter.loadDrawVideoAd(adSlot,DrawVideoLoader2.this,drawListener,"",autoLoad);
                }
            }
        });


    }


    @Override
    public boolean isFinished() {
        // A missing slot or listener counts as finished.
        if(adSlot == null||drawListener==null) return true;
        if(waterfall == null||waterfall.size()==0){
            return true;
        }
        return false;
    }


    @Override
    public boolean handleError(int code, String msg) {
        // Always false.
        return false;
    }
    @Override
    public void onResult(Object data) {

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onRewardVideo(List<String> posIds, UnionRewardVideoAd ad){

    }

    @Override
    public void release() {
    }
}
