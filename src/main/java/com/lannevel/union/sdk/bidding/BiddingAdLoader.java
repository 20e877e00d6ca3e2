/*
 * Turns one server-supplied bidding source config into an ad request for a slot. requestBidding
 * marks the slot as a bidding request and copies the source's valid time and unit id onto both the
 * slot and a fresh AdTypeInfo. It then sets the slot's full-screen flag and hands an AdLoadRequest
 * wrapping both listeners to the SlotFetcher method that matches the source's video type. The
 * single shared instance also holds mutable state: a reward ad list, a CountDownTimer field and
 * finishCount, which BiddingCountDownTimer increments when a countdown ends.
 */
package com.lannevel.union.sdk.bidding;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdLoadRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据服务器下发的 bidding 配置发起广告请求
 */
public final class BiddingAdLoader {
    
    /**
     * The private constructor keeps the eagerly created instance the only one.
     */
    private BiddingAdLoader() { }
    
    private static final BiddingAdLoader instance = new BiddingAdLoader();
    
    public static BiddingAdLoader getInstance() {
        return instance;
    }
    
    /**
     * This is public and mutable, and every caller shares it through the singleton.
     */
    public List<UnionRewardVideoAd> rewardAds = new ArrayList<>();
    
    /**
     * It is called when a countdown ends, after finishCount has already been incremented.
     */
    public interface CountdownCallback {
        public void onFinished();
    }
    
    public CountDownTimer countDownTimer;
    /**
     * This counts finished countdowns. BiddingCountDownTimer.onFinish increments it, and nothing
     * shown here resets it.
     */
    public int finishCount;
    
    /**
     * 按广告源配置的视频类型发起 bidding 请求
     *
     * @param slot              声明广告位
     * @param rewardVideoAdInfo bidding广告源配置
     * @param rewardListener    激励视频回调
     * @param fullScreenListener 全屏视频回调
     */
    public static void requestBidding(UnionAdSlot slot, AdSetting.Data.As.Wf.Bso rewardVideoAdInfo,
                                      UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                      UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        // The source's si value becomes the third-party unit id used on both the slot and the
        // AdTypeInfo.
        String unitId = rewardVideoAdInfo.getSi();
        slot.setWf_switch("2");//设置为bidding请求
        slot.setValid_time(rewardVideoAdInfo.getVt());//设置有效期
        slot.setUnitId(unitId);//外部广告id
        //设置获取广告类型
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(slot.getSlotType());
        adTypeInfo.setUnitId(unitId);
        adTypeInfo.setValid_time(rewardVideoAdInfo.getVt());
        adTypeInfo.setSource(rewardVideoAdInfo.getId());//标识广告源
        // The check is case-insensitive. The vat values fs, drw, frw and srw mark the slot as
        // full-screen ("1"). Any other value, including null, yields "0".
        boolean fs = "fs".equalsIgnoreCase(rewardVideoAdInfo.getVat())
                || "drw".equalsIgnoreCase(rewardVideoAdInfo.getVat())
                || "frw".equalsIgnoreCase(rewardVideoAdInfo.getVat())
                || "srw".equalsIgnoreCase(rewardVideoAdInfo.getVat());
        slot.setIs_fs(fs?"1":"0");
        AdLoadRequest rewardRequest = AdLoadRequest.create(true, rewardListener, fullScreenListener, null, null);
        if ("fs".equalsIgnoreCase(rewardVideoAdInfo.getVat())) {
            BLogger.e("UAD_FULL_LOG", "请求bidding全屏视频 ");
            SlotFetcher.fetchFullScreenVideoAd(slot, rewardRequest, adTypeInfo);
        } else if ("drw".equalsIgnoreCase(rewardVideoAdInfo.getVat())) {
            // draw视频只记录日志，不发起请求
            BLogger.e("UAD_FULL_LOG", "请求bidding全屏draw视频 ");
        } else if ("frw".equalsIgnoreCase(rewardVideoAdInfo.getVat())) {
            BLogger.e("UAD_FULL_LOG", "请求bidding全屏feed视频 ");
            SlotFetcher.fetchExpressAd(slot, rewardRequest, adTypeInfo);
        } else if ("srw".equalsIgnoreCase(rewardVideoAdInfo.getVat())) {
            //全屏开屏广告
            BLogger.e("UAD_SPLASH_LOG", slot.getSlotId()+" 请求bidding全屏开屏视频 ");
            SlotFetcher.fetchFullSplashAd(slot, rewardRequest, adTypeInfo);
        } else {
            BLogger.e("UAD_LOG", "请求bidding激励视频 ");
            // Any vat not matched above, including null, falls back to requesting a reward video.
            SlotFetcher.fetchRewardVideoAd(slot, rewardRequest, adTypeInfo);
        }
    }
}
