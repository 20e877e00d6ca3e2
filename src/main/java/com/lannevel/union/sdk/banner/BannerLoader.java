/*
 * Preloads banner ads into two static caches keyed by slot id: one filled by a serial waterfall,
 * the other by parallel bidding requests. preloadWaterfall runs on a pool obtained for the slot
 * id. It sorts the slot's waterfall sources, skips the run if a request is in progress or the
 * retry limit is reached, then requests the first source and hands the rest to a
 * BannerWaterfallLoader. Its listener calls preloadWaterfall again after a failure and after a
 * non-empty success, so loading repeats until a guard stops it. preloadBidding submits one task
 * per bidding entry, and each task appends its results to the bidding cache and re-sorts it. Both
 * routes dispatch through loadBannerBySource.
 */
package com.lannevel.union.sdk.banner;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.adapter.AdLoadChain;
import com.lannevel.union.sdk.adapter.BannerWaterfallLoader;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;
import com.lannevel.union.sdk.bidding.AdCacheCleaner;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdErrorReporter;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * banner 预加载：瀑布流缓存与 bidding 缓存
 */
public final class BannerLoader extends BaseLoader {

    /**
     * Each list is kept sorted with ComparatorSort after every append.
     */
    public static Map<Long, List<UnionBannerAd>> waterfallCache = new ConcurrentHashMap<>();//瀑布流缓存
    public static Map<Long, List<UnionBannerAd>> biddingCache = new ConcurrentHashMap<>();//bidding缓存

    /**
     * 瀑布流预加载
     *
     * @param adSlot
     */
    public static void preloadWaterfall(final UnionAdSlot adSlot) {
        // 异步执行请求
        ExecutorServiceFactory.getThreadPool(adSlot.getSlotId(),1).submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // All setters below act on the clone; CloneNotSupportedException is caught at
                    // the end and ends the task.
                    final UnionAdSlot slot = adSlot.clone();
                    final long slotId = slot.getSlotId();
                    // 判断是否是瀑布流方案
                    List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
                    // Waterfall mode needs a non-empty list whose first entry has a non-empty si.
                    boolean isWfReq = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi());
                    //  获取哪一次的重试
                    int errorTime = 0;
                    if (AdCacheStore.retryCounts.containsKey(slot.getSlotId())) {
                        errorTime = AdCacheStore.retryCounts.get(slot.getSlotId());
                    }
                    String logMsg = "执行banner瀑布流的预加载 isWfReq=" + isWfReq;
                    // With no stored count errorTime is 0 and "重试第1次" is logged; on the next run
                    // the stored -1 suppresses the prefix.
                    BLogger.d("UAD_BANNER_LOG", "" + (errorTime >= 0 ? ("重试第" + (errorTime + 1) + "次 ") : "") + logMsg);
                    if (!isWfReq) {
                        return;
                    }
                    /**
                     * 获得排序后的瀑布流列表，存储到Vector里面
                     */
                    Vector<AdSetting.Data.As.Wf.So> sources = AdErrorReporter.sortWaterfallList(wfSoList, slotId);

                    //  重置轮回数为0
                    AdCacheStore.roundCounts.put(slotId, 0);
                    // The list must exist before onLoad calls get(slotId).addAll.
                    if (!waterfallCache.containsKey(slot.getSlotId())) {
                        waterfallCache.put(slot.getSlotId(), new ArrayList<UnionBannerAd>());
                    }
                    int retry = AdTool.getAdTool().getAdxManager().getRetryCount(slot.getSlotId());
                    // 防止短时间连续进入 且可能两次都满足条件
                    //  正在请求中,返回
                    if (AdCacheStore.loadingFlags.containsKey(slotId) && AdCacheStore.loadingFlags.get(slotId) != null
                            && AdCacheStore.loadingFlags.get(slotId)) {
                        BLogger.d("UAD_BANNER_LOG", slotId + "请求正在执行，return");
                        return;
                    }
                    //  超过重试请求次数，返回
                    if (AdCacheStore.retryCounts.containsKey(slotId) && AdCacheStore.retryCounts.get(slotId) != null
                            && AdCacheStore.retryCounts.get(slotId) >= retry) {
                        BLogger.d("UAD_BANNER_LOG", slot.getSlotId() + " 场景重试请求次数超过" + retry + ", return");
                        return;
                    }
                    // 正在请求中
                    AdCacheStore.loadingFlags.put(slotId, true);
                    // 记录重试次数
                    if (!AdCacheStore.retryCounts.containsKey(slotId)) {
                        // Starts at -1 and grows by one on each run that requests, after a success
                        // as well as after a failure; nothing in this file resets it.
                        AdCacheStore.retryCounts.put(slotId, -1);
                    } else {
                        AdCacheStore.retryCounts.put(slotId, AdCacheStore.retryCounts.get(slotId) + 1);
                    }

                    final UnionBannerAd.UnionBannerAdListener listener = new UnionBannerAd.UnionBannerAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            AdCacheStore.loadingFlags.put(slotId, false);
                            BLogger.e("UAD_BANNER_LOG", "缓存banner广告失败 " + code + " : " + msg);
                            // Failure re-enters with the same clone, which is cloned again for the
                            // next attempt.
                            preloadWaterfall(slot);
                        }

                        @Override
                        public void onLoad(List<UnionBannerAd> list) {
                            try {
                                AdCacheStore.loadingFlags.put(slotId, false);
                                if (list != null && list.get(0) != null) {
                                    waterfallCache.get(slotId).addAll(list);
                                    // Results are appended and then the whole list is re-sorted,
                                    // so cache order does not depend on arrival order.
                                    Collections.sort((waterfallCache.get(slot.getSlotId())), new ComparatorSort());
                                    BLogger.d("UAD_BANNER_LOG", "缓存banner瀑布流广告成功 size = " + waterfallCache.get(slot.getSlotId()).size());
                                    for (int i = 0; i < waterfallCache.get(slot.getSlotId()).size(); i++) {
                                        BLogger.d("UAD_BANNER_LOG", "遍历banner瀑布流 第" + i + "个位置 banner cpm = " + waterfallCache.get(slot.getSlotId()).get(i).getCpm() + " source=" + waterfallCache.get(slot.getSlotId()).get(i).getSource() + " unitId=" + waterfallCache.get(slot.getSlotId()).get(i).getAdInfo().unitId);
                                    }
                                    // Success also re-enters, so the cache keeps filling until the
                                    // retry limit is reached.
                                    preloadWaterfall(slot);
                                }
                            } catch (Exception e) {
                            }
                        }
                    };
                    // Built before the head is removed below; the removal acts on the same Vector
                    // passed here.
                    BannerWaterfallLoader slotLoader = new BannerWaterfallLoader(slot, sources, listener);
                    AdTypeInfo adTypeInfo = null;
                    // 获取瀑布流配置的广告位id
                    if (sources.size() != 0) {
                        adTypeInfo = new AdTypeInfo();
                        adTypeInfo.setUnitId(sources.get(0).getSi());
                        adTypeInfo.setPlacementId(sources.get(0).getPi());
                        adTypeInfo.setSource(sources.get(0).getId());
                        adTypeInfo.setVideoAdType(sources.get(0).getVat());
                        adTypeInfo.setCpm(sources.get(0).getCpm());
                        adTypeInfo.setRpm(sources.get(0).getRpm());
                        adTypeInfo.setWf_sort(sources.get(0).getPos());
                        adTypeInfo.setValid_time(sources.get(0).getVt());
                        adTypeInfo.setSt(sources.get(0).getSt());
                        BLogger.d("UAD_LOG", "choose source=" + adTypeInfo.getSource());
                        BLogger.d("UAD_LOG", "choose source cpm=" + adTypeInfo.getCpm());
                    }
                    if (adTypeInfo == null) {
                        return;
                    }
                    // After removal the remaining entries are the fallbacks for slotLoader.
                    sources.remove(0);
                    // 开始请求
                    slot.setWf_switch("1");
                    String source = adTypeInfo.getSource();
                    String unitId = adTypeInfo.getUnitId();
                    slot.setCpm(adTypeInfo.getCpm());
                    slot.setWf_sort("" + adTypeInfo.getWf_sort());
                    slot.setValid_time(adTypeInfo.getValid_time());
                    slot.setUnitId(unitId);
                    // The loader is passed as the chain argument so the adapter receives the
                    // remaining sources.
                    loadBannerBySource(slot, source, listener, slotLoader);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * bidding 预加载
     *
     * @param adSlot
     */
    public static void preloadBidding(final UnionAdSlot adSlot) {
        BLogger.d("UAD_BANNER_LOG", "执行banner的bidding预加载");
        if (adSlot == null) {
            return;
        }
        // One bidding request is made per entry, each on its own clone of adSlot.
        final List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(adSlot.getSlotId());
        if (bsoList == null || bsoList.size() <= 0) {
            return;
        }
        BLogger.d("UAD_BANNER_LOG", "发起banner bidding请求,bidding个数=" + bsoList.size());
        // 发起banner竞价
        if (bsoList == null || bsoList.size() <= 0) {
            return;
        }
        // Runs once, before any bidding task is submitted for this slot.
        AdCacheCleaner.removeUnmarkedBannerCache(adSlot.getSlotId());
        // 执行多次竞价请求
        for (int i = 0; i < bsoList.size(); i++) {

            // Final copy of the loop index for the runnable.
            final int index = i;
            // 调用第三方bidding
            ExecutorServiceFactory.getThreadPool(7).submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        final UnionAdSlot slot = adSlot.clone();
                        BLogger.d("UAD_BANNER_LOG", "发起第三方bidding banner竞价请求:unitId=" + bsoList.get(index).getSi());
                        final UnionBannerAd.UnionBannerAdListener listener = new UnionBannerAd.UnionBannerAdListener() {
                            @Override
                            public void onError(int code, String msg) {
                                // A bidding failure is only logged and not retried.
                                BLogger.e("UAD_BANNER_LOG", "缓存banner bidding广告失败 " + code + " : " + msg);
                            }

                            @Override
                            public void onLoad(List<UnionBannerAd> list) {
                                try {
                                    // The first result list is stored as the cache entry, and
                                    // later results are appended to that same list.
                                    if (biddingCache.get(slot.getSlotId()) != null) {
                                        biddingCache.get(slot.getSlotId()).addAll(list);
                                    } else {
                                        biddingCache.put(slot.getSlotId(), list);
                                    }
                                    Collections.sort((biddingCache.get(slot.getSlotId())), new ComparatorSort());
                                    BLogger.d("UAD_BANNER_LOG", "banner bidding缓存成功 size = " + biddingCache.get(slot.getSlotId()).size());
                                    for (int i = 0; i < biddingCache.get(slot.getSlotId()).size(); i++) {
                                        BLogger.d("UAD_BANNER_LOG", "遍历banner bidding缓存列表 第" + i + "个位置 banner cpm = " + biddingCache.get(slot.getSlotId()).get(i).getAdInfo().cpm + " source=" + biddingCache.get(slot.getSlotId()).get(i).getSource() + " unitId=" + biddingCache.get(slot.getSlotId()).get(i).getAdInfo().unitId);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        };
                        // Unlike the waterfall path, no cpm or wf_sort is set here, and the start
                        // fetch time is recorded.
                        slot.setWf_switch("2");
                        String source = bsoList.get(index).getId();
                        String unitId = bsoList.get(index).getSi();
                        slot.setValid_time(bsoList.get(index).getVt());
                        slot.setUnitId(unitId);
                        slot.setStartFetchTime(System.currentTimeMillis());
                        // A null loader leaves no waterfall chain to continue after this request.
                        loadBannerBySource(slot, source, listener, null);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        return;
                    } catch (Exception e) {
                    }
                }
            });
        }

    }

    /**
     * 按广告源加载banner
     */
    static void loadBannerBySource(UnionAdSlot slot, String source, UnionBannerAd.UnionBannerAdListener listener,
            AdLoadChain loader) {
        BLogger.d("UAD_BANNER_LOG", "banner choose source=" + source);
        //记录拉取请求配置的广告源
        AdCacheHelper.recordSource(slot, source);
        // Matching ignores case; a source other than tt or gdt loads nothing and calls no listener
        // method.
        if ("tt".equalsIgnoreCase(source)) {
            TouTiaoAdAdapter.loadBannerExpressAd(slot, listener, loader, "", true);
            return;
        }
        if ("gdt".equalsIgnoreCase(source)) {
            GdtHelper.loadBannerAd(slot, listener, loader, "", true);
        }
    }
}
