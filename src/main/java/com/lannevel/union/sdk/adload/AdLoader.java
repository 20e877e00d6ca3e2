/*
 * Turns a UnionAdSlot into LiquidAdSlot requests on the ADX manager and routes each outcome to
 * either the caller's listener or the AdLoadChain. Draw-video and feed loading send one request
 * per getAdCount(), while reward video sends a single request with waterfall, pricing and timing
 * fields copied onto the slot. In each callback an available chain comes first: errors and empty
 * results fall back through it, and a payload naming another source redirects the load to that
 * alias. The listener gets the ADX's own ads wrapped as Union types, or an error when no chain can
 * take over.
 */
package com.lannevel.union.sdk.adload;

import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdLoadChain;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.DrawVideoAdImpl;
import com.lannevel.union.sdk.banner2.FeedAdWrapper;
import com.lannevel.union.sdk.banner2.RewardVideoAdWrapper;

import java.util.ArrayList;
import java.util.List;

public final class AdLoader {

    /**
     * Requests draw-video ads for the slot; listener and chain may each be null, and when chain is
     * non-null, failures go to it instead of the listener.
     */
    public static void loadDrawVideoAds(final UnionAdSlot unionAdSlot, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final AdLoadChain chain) {
        // A null slot is reported once with code -1 and no request is made.
        if(unionAdSlot==null){
            if(listener!=null)listener.onError(-1,"请求Liquid视频流广告 unionAdSlot = null");
            Log.e("UAD_LOG","请求Liquid视频流广告 unionAdSlot = null");
            return;
        }

        // Only the id, app/web info and plugin flag travel with the request; the express size is
        // applied later to each wrapped ad.
        final LiquidAdSlot slot=new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();

        // Each iteration sends a separate request with the same slot and its own callback, so with
        // getAdCount() of 3 the listener can receive up to three independent onLoad or onError
        // calls; a count of 0 or less sends nothing and calls nothing.
        for(int i = 0; i< unionAdSlot.getAdCount(); i++){
            AdTool.getAdTool().getAdxManager().loadDrawVideoAd(slot, new LiquidDrawVideoAd.DrawVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // With a chain present the error is not passed to the listener; the chain is
                    // asked to load the fixed fallback source "__sdk__tt" with "adx" as its extra
                    // info.
                    if(chain!=null)
                        chain.loadAd("__sdk__tt","adx");
                    else{
                        if(listener!=null)listener.onError(code,message);
                    }
                    Log.e("UAD_LOG","请求Liquid视频流广告失败 "+code+" : "+message);
                }

                @Override
                public void onLoad(List<LiquidDrawVideoAd> drawVideoAdList) {
                    // Null and empty results take the same fallback as a request error, except
                    // that the listener gets code -1.
                    if(drawVideoAdList==null || drawVideoAdList.size()==0){
                        if(chain!=null)
                            chain.loadAd("__sdk__tt","adx");
                        else{
                            if(listener!=null)
                                listener.onError(-1,"请求Liquid视频流广告无返回数据");
                        }

                        Log.e("UAD_LOG","请求Liquid视频流广告无返回数据");
                        return;
                    }
                    List<UnionDrawVideoAd> unionDrawVideoAdList=new ArrayList<>();
                    for(int i=0;i<drawVideoAdList.size();i++){
                        LiquidDrawVideoAd ad = drawVideoAdList.get(i);
                        // Null entries are skipped without ending the batch; if every entry is
                        // null the listener receives an empty list.
                        if(ad==null)continue;
                        String alias=ad.getPayload();
                        // A non-empty payload other than "ownflow" marks a placeholder, and the
                        // whole batch is abandoned at the first one. For a list [A with empty
                        // payload, B with payload "x"], A is wrapped, then B makes the chain load
                        // "x" and the method returns, so A never reaches the listener.
                        if(!TextUtils.isEmpty(alias) && !"ownflow".equals(alias)){
                            if(chain!=null)
                                chain.loadAd(alias,ad.getExtraInfo());
                            else {
                                if(listener!=null)listener.onError(-1,"请求Liquid视频流广告返回占位符");
                            }
                            return;
                        }
                        // The AdInfo carries the slot id and express size so the wrapper can lay
                        // out the ad; DrawVideoAdImpl also receives the original UnionAdSlot.
                        AdInfo adInfo=new AdInfo(unionAdSlot.getSlotId(),"");
                        adInfo.expressViewWidth=unionAdSlot.getExpressViewWidth();
                        adInfo.expressViewHeight=unionAdSlot.getExpressViewHeight();
                        UnionDrawVideoAd drawVideoAd=new DrawVideoAdImpl(drawVideoAdList.get(i),adInfo,unionAdSlot);
                        // Wrappers are still built when listener is null but are then dropped.
                        if(listener!=null)unionDrawVideoAdList.add(drawVideoAd);
                    }
                    if(listener!=null)
                    listener.onLoad(unionDrawVideoAdList);
                }
            });
        }

    }

    /**
     * Same flow as loadDrawVideoAds but for feed ads; each wrapper's AdInfo also carries the
     * slot's template and retry count.
     */
    public static void loadFeedAds(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoadChain chain){
        if(unionAdSlot==null){
            if(listener!=null)listener.onError(-1,"请求Liquid信息流广告 unionAdSlot = null");
            Log.e("UAD_LOG","请求Liquid信息流广告 unionAdSlot = null");
            return;
        }

        final LiquidAdSlot slot=new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();

        // As on the draw path, one request per getAdCount(), each reporting to the listener on its
        // own.
        for(int i = 0; i< unionAdSlot.getAdCount(); i++){
            AdTool.getAdTool().getAdxManager().loadFeedAd(slot, new LiquidFeedAd.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Errors fall back through the chain to "__sdk__tt" with "adx" before the
                    // listener is considered.
                    if(chain!=null)
                        chain.loadAd("__sdk__tt","adx");
                    else{
                        if(listener!=null)listener.onError(code,message);
                    }
                    Log.e("UAD_LOG","请求Liquid广告失败 "+code+" : "+message);
                }

                @Override
                public void onLoad(List<LiquidFeedAd> adList) {
                    if(adList==null || adList.size()==0){
                        if(chain!=null)
                            chain.loadAd("__sdk__tt","adx");
                        else{
                            if(listener!=null)
                                listener.onError(-1,"请求Liquid信息流广告无返回数据");
                        }

                        Log.e("UAD_LOG","请求Liquid信息流广告无返回数据");
                        return;
                    }
                    List<UnionFeedAd> unionFeedAdList=new ArrayList<>();
                    for(int i=0;i<adList.size();i++){
                        LiquidFeedAd ad = adList.get(i);
                        if(ad==null)continue;
                        String alias=ad.getPayload();
                        // As on the draw-video path, a non-empty payload other than "ownflow"
                        // redirects the batch.
                        if(!TextUtils.isEmpty(alias) && !"ownflow".equals(alias)){
                            if(chain!=null)
                                chain.loadAd(alias,ad.getExtraInfo());
                            else {
                                if(listener!=null)listener.onError(-1,"请求Liquid信息流广告返回占位符");
                            }
                            return;
                        }
                        // FeedAdWrapper receives only the ad and this AdInfo, not the slot, so
                        // template and retry count must be copied here to reach it.
                        AdInfo adInfo=new AdInfo(unionAdSlot.getSlotId(),"");
                        adInfo.expressViewWidth=unionAdSlot.getExpressViewWidth();
                        adInfo.expressViewHeight=unionAdSlot.getExpressViewHeight();
                        adInfo.template=unionAdSlot.getTemplate();
                        adInfo.retryCount=unionAdSlot.getRty_cn();
                        UnionFeedAd feedAd=new FeedAdWrapper(adList.get(i),adInfo);
                        if(listener!=null)unionFeedAdList.add(feedAd);
                    }
                    if(listener!=null)
                    listener.onLoad(unionFeedAdList);
                }
            });
        }
    }

    /**
     * Loads one reward video ad even when getAdCount() is larger. source is handed to
     * chain.loadNext on failure, and isRequestWhenShow is forwarded to the manager and also
     * decides whether a successful load is counted.
     */
    public static void loadRewardVideoAd(final UnionAdSlot unionAdSlot, final String source, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdLoadChain chain, final boolean isRequestWhenShow){
        if(unionAdSlot==null){
            if(listener!=null)listener.onError(-1,"请求Liquid激励视频广告 unionAdSlot = null");
            Log.e("UAD_LOG","请求Liquid激励视频广告 unionAdSlot = null");
            return;
        }

        BLogger.d("UAD_LOG","请求Liquid激励视频广告 adCount = "+unionAdSlot.getAdCount());

        // Orientation is set in the builder here, unlike the other ad types.
        final LiquidAdSlot slot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setOrientation(unionAdSlot.getOrientation())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin()).build();

        // Waterfall, pricing, retry and timing values are copied after build through setters;
        // wf_sort is converted to a string by concatenation.
        slot.setCache_time(unionAdSlot.getCache_time());
        slot.setCpm(unionAdSlot.getCpm());
        slot.setRpm(unionAdSlot.getRpm());
        slot.setWf_sort(unionAdSlot.getWf_sort()+"");
        slot.setValid_time(unionAdSlot.getValid_time());
        slot.setWf_switch(unionAdSlot.getWf_switch());
        slot.setSource(source);
        slot.setIs_fs(unionAdSlot.getIs_fs());
        slot.setIs_force(unionAdSlot.isIs_force());

        slot.setUnitId(unionAdSlot.getUnitId());
        slot.setRty_cn(unionAdSlot.getRty_cn());
        slot.setStartFetchTime(unionAdSlot.getStartFetchTime());
        slot.setReq_count(unionAdSlot.getReq_count());

        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(slot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Here a finished chain counts as no chain, and the fallback is
                // chain.loadNext(source) with this call's source rather than a fixed alias.
                if(chain!=null&& !chain.isFinished())
                    chain.loadNext(source);
                else{
                    if(listener!=null)listener.onError(code,message);
                }
                Log.e("UAD_LOG","请求Liquid激励视频广告失败 "+code+" : "+message);
            }

            @Override
            public void onLoad(LiquidRewardVideoAd ad) {
                // A null ad takes the same path as onError, but the listener gets code -1.
                if(ad==null){
                    if(chain!=null&& !chain.isFinished())
                        chain.loadNext(source);
                    else{
                        if(listener!=null)
                            listener.onError(-1,"请求Liquid激励视频广告无返回数据");
                    }
                    Log.e("UAD_LOG","请求Liquid激励视频广告无返回数据");
                    return;
                }
                // Three outcomes are checked in order: a non-empty backup list wins over the
                // payload, and the payload wins over using the ad itself.
                List<String> backupAlias=ad.getAdxBackupList();
                String alias=ad.getPayload();
                BLogger.d("UAD_LOG","choose payload="+(backupAlias==null ? 0 : backupAlias.size()));
                if(backupAlias!=null && backupAlias.size()!=0){
                    // With an active chain the ad is wrapped with a minimal AdInfo (id and size
                    // only) and handed to the chain with the backup aliases, after which
                    // chain.onError receives the ad's extra info; the listener is not called on
                    // this branch.
                    if(chain!=null&& !chain.isFinished()){
                        AdInfo adInfo=new AdInfo(unionAdSlot.getSlotId(),"");
                        adInfo.expressViewWidth=unionAdSlot.getExpressViewWidth();
                        adInfo.expressViewHeight=unionAdSlot.getExpressViewHeight();
                        RewardVideoAdWrapper rewardVideoAd=new RewardVideoAdWrapper(ad,adInfo);
                        chain.onRewardVideo(backupAlias,rewardVideoAd);
                        chain.onError(ad.getExtraInfo());
                    }
                    else
                    {
                        if(listener!=null)listener.onError(-1,"请求Liquid激励视频广告返回占位符3");
                    }
                }else if(!TextUtils.isEmpty(alias) && !"ownflow".equals(alias)){
                    if(chain!=null&& !chain.isFinished())
                        chain.loadAd(alias,ad.getExtraInfo());
                    else{
                        if(listener!=null)listener.onError(-1,"请求Liquid激励视频广告返回占位符1");
                    }
                    BLogger.d("UAD_LOG","请求Liquid激励视频广告返回占位符2");
                }
                else{
                    // The own-ad branch fills the full AdInfo for reporting. fetchDuration is
                    // measured from the slot's start time: started at 1000 ms and loaded at 1350
                    // ms gives 350.
                    AdInfo adInfo=new AdInfo(unionAdSlot.getSlotId(),"");
                    adInfo.expressViewWidth= unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight=unionAdSlot.getExpressViewHeight();
                    adInfo.cpm=unionAdSlot.getCpm();
                    adInfo.rpm=unionAdSlot.getRpm();
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.validTime = unionAdSlot.getValid_time();
                    adInfo.source = source;
                    adInfo.fetchDuration = System.currentTimeMillis()-unionAdSlot.getStartFetchTime();
                    adInfo.reqCount = unionAdSlot.getReq_count();
                    adInfo.retryCount = unionAdSlot.getRty_cn();
                    adInfo.isForce=unionAdSlot.isIs_force();
                    adInfo.isApp = ad.isApp();
                    UnionRewardVideoAd rewardVideoAd=new RewardVideoAdWrapper(ad,adInfo);
                    // The reward counter grows only when a listener received the ad and the
                    // request was not made at show time.
                    if(listener!=null){
                        listener.onLoad(rewardVideoAd);
                        if(!isRequestWhenShow)
                        UnionRewardAdCountUtils.addRewardAdCount();
                    }

                    BLogger.d("UAD_LOG","请求Liquid激励视频广告成功 "+rewardVideoAd.toString());
                    // The chain is released after a successful own ad whether or not it was
                    // finished; the other branches do not release it.
                    if (chain != null) chain.release();
                }
            }
        },isRequestWhenShow);
    }
}
