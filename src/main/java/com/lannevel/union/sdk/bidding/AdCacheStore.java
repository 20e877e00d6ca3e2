package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.DrawVideoLoader2;
import com.lannevel.union.sdk.adapter.InteractionAdLoader;
import com.lannevel.union.sdk.adapter.WaterfallFeedCallback;
import com.lannevel.union.sdk.adapter.WaterfallVideoAdBackup;
import com.lannevel.union.sdk.banner.BannerLoader;
import com.lannevel.union.sdk.banner2.AdLoadRequest;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's ad caches (each keyed by slot id, best cpm first), the flags and counters the loaders
 * share, and the preload driver: it walks each slot's waterfall from the ADX config, runs the
 * server bidding list through BiddingAdLoader, and starts the high-price and "04" bidding-slot
 * tasks. Results land in the caches that AdCacheManager reads.
 */
public final class AdCacheStore {
    /** Reward video: waterfall results per slot (the bidding slot's "04" waterfall included). */
    public static final Map<Long, List<UnionRewardVideoAd>> waterfallRewardCache = new ConcurrentHashMap<>();
    /** Reward video from the server bidding list (bso); trimBiddingCache marks it with cacheFlag. */
    public static final Map<Long, List<UnionRewardVideoAd>> biddingRewardCache = new ConcurrentHashMap<>();
    /** Reward video from the new bidding list (bso_new); trimNewBiddingCache marks it with bidWinFlag. */
    public static final Map<Long, List<UnionRewardVideoAd>> newBiddingRewardCache = new ConcurrentHashMap<>();
    /** Reward video from HighPriceBidTask, under the highest slot id. */
    public static final Map<Long, List<UnionRewardVideoAd>> highPriceRewardCache = new ConcurrentHashMap<>();
    public static final List<UnionRewardVideoAd> vivoCache = new CopyOnWriteArrayList<>();
    public static final List<UnionRewardVideoAd> thirdBiddingCache = new CopyOnWriteArrayList<>();

    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenBiddingCache = new ConcurrentHashMap<>();
    /** Full-screen results of HighPriceBidTask. */
    public static final Map<Long, List<UnionFullScreenVideoAd>> highFullScreenCache = new ConcurrentHashMap<>();

    public static final Map<Long, List<UnionInteractionAd>> interactionCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionInteractionAd>> interactionBiddingCache = new ConcurrentHashMap<>();
    /** Feed bidding list; the trim, win/loss and cleaner methods work on its cacheFlag marks. */
    public static final Map<Long, List<UnionFeedAd>> feedBiddingCache = new ConcurrentHashMap<>();
    /** Feed waterfall results. */
    public static final Map<Long, List<UnionFeedAd>> nativeCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionDrawVideoAd>> drawBiddingCache = new ConcurrentHashMap<>();

    /** Passes run per slot: -1 after the first, one more per later pass. */
    public static final Map<Long, Integer> retryCounts = new ConcurrentHashMap<>();
    /** True while a slot's request is in flight. */
    public static final Map<Long, Boolean> loadingFlags = new ConcurrentHashMap<>();
    public static final Map<Long, Integer> roundCounts = new ConcurrentHashMap<>();
    public static int showCount;
    public static final List<Double> showCpmList = new CopyOnWriteArrayList<>();

    /** The reward is the raised ("again") level: onRewardVerify passes 2 instead of 1. */
    public static volatile boolean highRewardEnabled;
    public static volatile boolean rewarded;
    public static volatile boolean highValueUser;

    private static final AdCacheStore instance = new AdCacheStore();

    /** Runs the preloads and tasks, and the waterfall chains' barrier waits. */
    final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("union_store"));

    private AdCacheStore() {
    }

    public static AdCacheStore getInstance() {
        return instance;
    }

    /** Adds ad to the slot's list in cache and sorts the list, best cpm first. */
    public static <T> void cacheAd(Map<Long, List<T>> cache, long slotId, T ad) {
        List<T> list = cache.computeIfAbsent(slotId, id -> new CopyOnWriteArrayList<>());
        list.add(ad);
        Collections.sort(list, new ComparatorSort());
    }

    /**
     * After delayMillis, requests the waterfall of each slot in slotIds into waterfallRewardCache
     * and fullScreenCache (a slot with a request in flight is skipped). withBidding also runs each
     * slot's server bidding list, the "04" bidding-slot task, and the high-price task when
     * AdCacheManager.shouldRequestHighPrice allows it.
     */
    public void preLoadWfVideoAd(final long delayMillis, final List<Long> slotIds, final boolean withBidding) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (delayMillis > 0) {
                        Thread.sleep(delayMillis);
                    }
                    for (Long slotId : slotIds) {
                        preloadWaterfall(slotId);
                        if (withBidding) {
                            preloadBidding(slotId);
                        }
                    }
                    if (withBidding) {
                        executor.submit(new FourthPriceBidTask(AdCacheStore.this));
                        double bestCpm = AdCacheManager.getMaxRewardCpmAllSlots();
                        if (AdCacheManager.shouldRequestHighPrice(String.valueOf(bestCpm))) {
                            long highestSlotId = adx().getHighestSlotId();
                            executor.submit(new HighPriceBidTask(AdCacheStore.this, newSlot(highestSlotId), (long) (bestCpm * 100), false));
                        }
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "preLoadWfVideoAd error:" + e.getMessage());
                }
            }
        });
    }

    private void preloadWaterfall(final long slotId) {
        List<AdSetting.Data.As.Wf.So> wfSoList = AdErrorReporter.getWfSoList(slotId);
        if (wfSoList == null || wfSoList.isEmpty() || TextUtils.isEmpty(wfSoList.get(0).getSi())) {
            return;
        }
        if (Boolean.TRUE.equals(loadingFlags.get(slotId))) {
            BLogger.d("UAD_LOG", slotId + " 瀑布流预加载正在执行，return");
            return;
        }
        loadingFlags.put(slotId, true);
        requestWaterfall(this, AdErrorReporter.buildWfList(wfSoList), newSlot(slotId), new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                loadingFlags.put(slotId, false);
                cacheAd(waterfallRewardCache, slotId, ad);
            }

            @Override
            public void onError(int code, String msg) {
                loadingFlags.put(slotId, false);
                BLogger.e("UAD_LOG", slotId + " 瀑布流预加载激励视频失败: " + msg);
            }
        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                loadingFlags.put(slotId, false);
                cacheAd(fullScreenCache, slotId, ad);
            }

            @Override
            public void onError(int code, String msg) {
                loadingFlags.put(slotId, false);
                BLogger.e("UAD_LOG", slotId + " 瀑布流预加载全屏视频失败: " + msg);
            }
        });
    }

    /**
     * One BiddingAdLoader request per entry of the slot's bidding list: the new list (bso_new)
     * into newBiddingRewardCache when the server gives one, else the old list (bso) into
     * biddingRewardCache; full-screen results into fullScreenBiddingCache. The entries no longer
     * marked are dropped first, and each result re-marks the top of its list.
     */
    private void preloadBidding(final long slotId) throws CloneNotSupportedException {
        List<AdSetting.Data.As.Wf.Bso> bsoList = adx().getBsoListNew(slotId);
        final boolean isNew = bsoList != null && !bsoList.isEmpty();
        if (!isNew) {
            bsoList = adx().getBsoList(slotId);
        }
        if (bsoList == null || bsoList.isEmpty()) {
            return;
        }
        if (isNew) {
            AdCacheCleaner.removeUnmarkedNewRewardBidding(slotId);
        } else {
            AdCacheCleaner.removeUnmarkedRewardBidding(slotId);
        }
        AdCacheCleaner.removeUnmarkedFullBids(slotId);
        UnionAdSlot slot = newSlot(slotId);
        for (AdSetting.Data.As.Wf.Bso bso : bsoList) {
            BiddingAdLoader.requestBidding(slot.clone(), bso, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public void onLoad(UnionRewardVideoAd ad) {
                    ad.getAdInfo().adType = "2";
                    if (isNew) {
                        cacheAd(newBiddingRewardCache, slotId, ad);
                        AdCacheManager.trimNewBiddingCache(slotId);
                    } else {
                        cacheAd(biddingRewardCache, slotId, ad);
                        AdCacheManager.trimBiddingCache(slotId);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    BLogger.e("UAD_BIDDING_CACHE_LOG", slotId + " bidding激励视频失败: " + msg);
                }
            }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                @Override
                public void onLoad(UnionFullScreenVideoAd ad) {
                    cacheAd(fullScreenBiddingCache, slotId, ad);
                    AdCacheManager.trimFullScreenBiddingCache(slotId);
                }

                @Override
                public void onError(int code, String msg) {
                    BLogger.e("UAD_FULL_LOG", slotId + " bidding全屏视频失败: " + msg);
                }
            });
        }
    }

    /**
     * Requests wfList for slot: one AdLoadRequest (buffer fill) whose chain is a
     * WaterfallVideoAdBackup over the remaining layers, with a CyclicBarrier of one party per
     * parallel lane (the slot's req_count, at least one). Each lane's first layer goes out through
     * SlotFetcher by its vat: fs full-screen video, frw full-screen feed, srw splash as
     * full-screen, anything else reward video. A lane that fails moves on through the chain.
     */
    public static void requestWaterfall(AdCacheStore store, CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList, UnionAdSlot slot,
                                      UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                      UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        if (wfList == null || wfList.isEmpty()) {
            return;
        }
        int lanes = Math.max(1, Math.min(slot.getReq_count(), wfList.size()));
        AdLoadRequest request = AdLoadRequest.create(true, rewardListener, fullScreenListener, null, null);
        CyclicBarrier barrier = new CyclicBarrier(lanes);
        request.chain = new WaterfallVideoAdBackup(slot, request, wfList, barrier, store.executor);
        slot.setWf_switch("1");
        for (int i = 0; i < lanes; i++) {
            AdSetting.Data.As.Wf.So layer = wfList.remove(0);
            AdTypeInfo adTypeInfo = new AdTypeInfo();
            adTypeInfo.setUnitId(layer.getSi());
            adTypeInfo.setPlacementId(layer.getPi());
            adTypeInfo.setSource(layer.getId());
            adTypeInfo.setVideoAdType(layer.getVat());
            adTypeInfo.setCpm(layer.getCpm());
            adTypeInfo.setRpm(layer.getRpm());
            adTypeInfo.setWf_sort(layer.getPos());
            adTypeInfo.setValid_time(layer.getVt());
            adTypeInfo.setSt(layer.getSt());
            UnionAdSlot laneSlot = slot;
            if (i > 0) {
                try {
                    laneSlot = slot.clone();
                } catch (CloneNotSupportedException ignored) {
                }
            }
            BLogger.d("UAD_WF_LOG", slot.getSlotId() + " 瀑布流首层 source=" + layer.getId() + " unitId=" + layer.getSi() + " vat=" + layer.getVat());
            if ("fs".equalsIgnoreCase(layer.getVat())) {
                SlotFetcher.fetchFullScreenVideoAd(laneSlot, request, adTypeInfo);
            } else if ("frw".equalsIgnoreCase(layer.getVat())) {
                SlotFetcher.fetchExpressAd(laneSlot, request, adTypeInfo);
            } else if ("srw".equalsIgnoreCase(layer.getVat())) {
                SlotFetcher.fetchFullSplashAd(laneSlot, request, adTypeInfo);
            } else {
                SlotFetcher.fetchRewardVideoAd(laneSlot, request, adTypeInfo);
            }
        }
    }

    /** Banner waterfall preload into BannerLoader.waterfallCache. */
    public void preloadBannerWf(UnionAdSlot slot) {
        BannerLoader.preloadWaterfall(slot);
    }

    /** Feed waterfall preload into nativeCache. */
    public void preloadFeedWf(UnionAdSlot slot) {
        FeedPreload preload = new FeedPreload(slot.getSlotId());
        if (!preload.waterfall.isEmpty()) {
            new WaterfallFeedCallback(copyOf(slot), preload.waterfall, preload).loadNext("");
        }
    }

    /** Interstitial waterfall preload into interactionCache. */
    public void preloadInteractionAdWf(UnionAdSlot slot) {
        InteractionPreload preload = new InteractionPreload(slot.getSlotId());
        if (!preload.waterfall.isEmpty()) {
            new InteractionAdLoader(copyOf(slot), preload.waterfall, preload).loadNext("");
        }
    }

    /** Draw video waterfall preload into drawBiddingCache. */
    public void preloadDrawAdWf(UnionAdSlot slot) {
        DrawPreload preload = new DrawPreload(slot.getSlotId());
        if (!preload.waterfall.isEmpty()) {
            new DrawVideoLoader2(copyOf(slot), preload.waterfall, preload).loadNext("");
        }
    }

    /** One waterfall preload of a slot: its sorted waterfall; each ad loaded goes into cache, a failure is logged. */
    private static class WaterfallPreload<T> {
        final List<AdSetting.Data.As.Wf.So> waterfall;
        private final long slotId;
        private final Map<Long, List<T>> cache;
        private final String tag, kind;

        WaterfallPreload(long slotId, Map<Long, List<T>> cache, String tag, String kind) {
            this.slotId = slotId;
            this.cache = cache;
            this.tag = tag;
            this.kind = kind;
            waterfall = AdErrorReporter.sortWaterfallList(AdErrorReporter.getWfSoList(slotId), slotId);
        }

        public void onLoad(List<T> ads) {
            for (T ad : ads) {
                cacheAd(cache, slotId, ad);
            }
        }

        public void onError(int code, String msg) {
            BLogger.e(tag, slotId + " " + kind + "瀑布流预加载失败: " + msg);
        }
    }

    private static final class FeedPreload extends WaterfallPreload<UnionFeedAd> implements UnionFeedAd.UnionFeedAdListener {
        FeedPreload(long slotId) {
            super(slotId, nativeCache, "UAD_FEED_LOG", "信息流");
        }
    }

    private static final class InteractionPreload extends WaterfallPreload<UnionInteractionAd>
            implements UnionInteractionAd.UnionInteractionAdListener {
        InteractionPreload(long slotId) {
            super(slotId, interactionCache, "UAD_CP_LOG", "插屏");
        }
    }

    private static final class DrawPreload extends WaterfallPreload<UnionDrawVideoAd> implements UnionDrawVideoAd.UnionDrawVideoAdListener {
        DrawPreload(long slotId) {
            super(slotId, drawBiddingCache, "UAD_LOG", "draw");
        }
    }

    /**
     * The outcome of a high-price round (cpm "0" when nothing filled). When retry is set and
     * AdCacheManager.shouldRequestHighPrice still allows it, the round runs once more as a retry,
     * which reports nothing.
     */
    public static void reportHighPrice(AdCacheStore store, long slotId, boolean retry, String cpm) {
        BLogger.d("UAD_FIVE", "高价请求结果 slotId=" + slotId + " cpm=" + cpm);
        if (retry && AdCacheManager.shouldRequestHighPrice(cpm)) {
            store.executor.submit(new HighPriceBidTask(store, newSlot(slotId), (long) (Double.parseDouble(cpm) * 100), true));
        }
    }

    /**
     * One "04" bidding-slot request has ended. While the bidding slot holds no valid ad, the task
     * runs again; FourthPriceBidTask itself stops at the slot's retry count.
     */
    public static void notifyRequestDone(AdCacheStore store) {
        if (!AdCacheManager.hasBiddingRewardCacheAny() && !AdCacheManager.hasBiddingFullScreenCache()) {
            store.executor.submit(new FourthPriceBidTask(store));
        }
    }

    private static AdxManager adx() {
        return AdTool.getAdTool().getAdxManager();
    }

    private static UnionAdSlot newSlot(long slotId) {
        return new UnionAdSlot.Builder()
                .setSlotId(slotId)
                .setSlotType(adx().getWfSlotType(slotId))
                .setAdCount(1)
                .setReq_count(adx().getReqCount(slotId))
                .build();
    }

    /** The loaders write layer fields onto their slot, so they get a copy of the caller's. */
    private static UnionAdSlot copyOf(UnionAdSlot slot) {
        try {
            return slot.clone();
        } catch (CloneNotSupportedException e) {
            return slot;
        }
    }
}
