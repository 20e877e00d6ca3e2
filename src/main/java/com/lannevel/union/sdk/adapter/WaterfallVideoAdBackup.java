/*
 * Runs a serial backup waterfall for video-style ad slots: each loadNext call takes the head layer
 * of backupList, writes its network, unit, placement, sort and cpm into the shared UnionAdSlot,
 * and hands the slot and request to the matching network adapter for a feed, splash or full-screen
 * video load. Fills come back through onResult, and failures come back through loadNext again or
 * through handleError and isFinished once the list is used up. When a barrier is present, each of
 * these paths queues a task on the executor that raises the request's fill or error counter and
 * then waits on the shared CyclicBarrier. After the barrier trips, the fill plus error totals are
 * compared with the slot's request count to decide whether a listener receives onLoad, onError or
 * nothing.
 */
package com.lannevel.union.sdk.adapter;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdLoadRequest;
import com.lannevel.union.sdk.bidding.AdCacheManager;
import com.lannevel.union.sdk.adload.BaiduSspManager;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.KsAdapter;
import com.lannevel.union.sdk.adload.SigmobAdapter;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Its state is the mutable slot and adParams shared with the adapters, so each chosen layer
 * overwrites fields left by the previous one.
 */
public final class WaterfallVideoAdBackup implements AdLoadChain {
    AdLoadRequest adParams;
    UnionAdSlot slot;
    /**
     * Shared with other loaders of the same request; every await here takes one party, so the
     * awaits across all loaders decide when the waiting tasks are released. It may be null, in
     * which case loadNext skips waiting and handleError posts nothing.
     */
    CyclicBarrier barrier;
    /**
     * Runs every barrier wait and every layer load, so CyclicBarrier.await never blocks the thread
     * that calls into this chain.
     */
    private ExecutorService executor;
    /**
     * Remaining waterfall layers in order: the head is the next one requested and is removed once
     * chosen. Its monitor guards the read and removal in loadNext.
     */
    List<AdSetting.Data.As.Wf.So> backupList;
    /**
     * Counts layers taken from backupList; it is only incremented under the list's monitor.
     */
    int showCount = 0;
    /**
     * Only feeds log lines; pooled tasks raise it before each barrier wait.
     */
    int waitCount;


    /**
     * Exceptions are swallowed, leaving the object with whatever fields were set before the throw.
     */
    public WaterfallVideoAdBackup(final UnionAdSlot slot, final AdLoadRequest adParams, final List<AdSetting.Data.As.Wf.So> backupList, CyclicBarrier cyclicBarrier, ExecutorService executorService) {
        try {
            this.adParams = adParams;
            this.slot = slot;
            this.barrier = cyclicBarrier;
            executor = executorService;
            // Without a shared executor, the object owns a two-thread pool named union_ad, so its
            // waits and loads run at most two at a time.
            if (executor == null) {
                executor = Executors.newFixedThreadPool(2, new NamedThreadFactory("union_ad"));
            }
            this.backupList = backupList;
            BLogger.d("UAD_LOG", "WaterFullScreenVideoAdBackup obj:" + hashCode() + "size=" + slot.getReq_count());
        } catch (Exception e) {
        }
    }

    /**
     * Checks whether ads already cached for the bidding slots beat the current layer's cpm. It
     * takes the highest reward-video cpm over every id in the bidding slot buffer, then the larger
     * of that and the splash bidding slot's full-screen cpm, and compares the result with
     * slot.getCpm(). Example: buffer maxima 2.0 and 5.0, splash 3.0 and a layer cpm of "4.0" give
     * a max of 5.0, which is greater than 4.0, so the method returns true.
     */
    static boolean isBiddingCpmHigher(UnionAdSlot slot) {
        try {
            // A negative full bidding slot id turns the check off, even when the splash slot holds
            // a higher cached cpm.
            if (AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() < 0) {
                return false;
            }
            // Starts at 0, so an empty buffer adds nothing to the comparison.
            double biddingMaxFullCpm = 0;
            List<Long> slotIdBuff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
            for (int i = 0; i < slotIdBuff.size(); i++) {
                double singleCpm = AdCacheManager.getMaxRewardVideoCpm(slotIdBuff.get(i));
                if (singleCpm > biddingMaxFullCpm) {
                    biddingMaxFullCpm = singleCpm;
                }
            }
            // The splash bidding slot adds its full-screen cpm, not a reward-video cpm.
            double splashMaxFullCpm = AdCacheManager.getFullScreenCpm(AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId());
            double maxFullCpm = Math.max(splashMaxFullCpm, biddingMaxFullCpm);
            // A null or non-numeric layer cpm throws inside the try, and the method then answers
            // false.
            if (maxFullCpm > Double.parseDouble(slot.getCpm())) {
                BLogger.d("UAD_SPLASH_LOG", slot.getSlotId() + " 场景已缓存广告max cpm=" + maxFullCpm +
                        " 当前瀑布流层级 cpm=" + slot.getCpm());
                return true;

            }
        } catch (Exception ignored) {
        }
        return false;
    }


    /**
     * Does the same comparison for full-screen scenes, but only against the highest full-screen
     * cpm cached for this slot's own id. Example: a cached 6.0 against a layer cpm of "4.5"
     * returns true; equal values return false because the test is strict.
     */
    static boolean isCachedCpmHigher(UnionAdSlot slot) {
        try {
            double maxCached = AdCacheManager.getFullScreenCpm(slot.getSlotId());
            if (maxCached > Double.parseDouble(slot.getCpm())) {
                BLogger.d("UAD_FULL_LOG", slot.getSlotId() + " 场景已缓存广告: cpm=" + maxCached +
                        " 当前瀑布流层级 cpm=" + slot.getCpm());
                return true;
            }


        } catch (Exception ignored) {
        }
        return false;
    }
    @Override
    public void loadAd(String logId, String unitId) {

    }

    /**
     * Counts this chain as filled, then waits on the barrier from the pool.
     */
    @Override
    public void release() {
        try {
            // Raised on the caller's thread before the task is queued, unlike onResult, which
            // raises it inside the pooled task.
            adParams.fillAtomicInteger.incrementAndGet();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG", slot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + slot.getSlotId() + " waitCount=" +
                                waitCount + " mAtomicInteger=" + adParams.fillAtomicInteger.get());
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdCacheHelper.logError(e.getMessage());
        }
    }

    @Override
    public void onRewardVideo(List<String> args, UnionRewardVideoAd unionRewardVideoAd) {

    }

    /**
     * The pooled task adds to the fill counter and waits for the barrier. It then delivers obj to
     * one listener, and only when the fill plus error counts reach the slot's request count.
     */
    @Override
    public void onResult(final Object obj) {
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG", slot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + slot.getSlotId() + " waitCount=" +
                                waitCount + " mAtomicInteger=" + adParams.fillAtomicInteger.get());
                        adParams.fillAtomicInteger.incrementAndGet();
                        // With no barrier, the delivery check runs at once.
                        if (barrier != null) {
                            barrier.await();
                        }
                        BLogger.e("UAD_LOG", "unionAdParams.fillAtomicInteger.get()=" + adParams.fillAtomicInteger.get() +
                                " unionAdParams.errorAtomicInteger.get()=" + adParams.errorAtomicInteger.get());
                        // A reward layer's ad (sent through fetchRewardVideoAd) goes to the reward
                        // listener; the layers this backup loads itself are full-screen ads.
                        if (obj instanceof UnionRewardVideoAd) {
                            // Example: with req_count 3, a fill of 2 and an error of 1 after the
                            // barrier give 3 >= 3, so onLoad runs. A fill of 1 and an error of 1
                            // give 2, so nothing is delivered.
                            if (adParams.rewardListener != null && adParams.fillAtomicInteger.get() + adParams.errorAtomicInteger.get() >= slot.getReq_count()) {
                                adParams.rewardListener.onLoad((UnionRewardVideoAd) obj);
                            }
                            return;
                        }
                        // Any other obj is cast to UnionFullScreenVideoAd; a different type throws
                        // ClassCastException, and the catch below only prints it.
                        if (adParams.fullScreenListener != null && ((adParams.fillAtomicInteger.get() + adParams.errorAtomicInteger.get() >= slot.getReq_count()))) {
                            adParams.fullScreenListener.onLoad((UnionFullScreenVideoAd) obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            AdCacheHelper.logError(e.getMessage());
        }
    }

    /**
     * Moves to the next layer after a failure. Nothing is queued unless there is a slot, a
     * full-screen listener and at least one remaining layer.
     */
    @Override
    public void loadNext(final String extraInfo) {

        if (slot == null || adParams.fullScreenListener == null || backupList == null || backupList.size() == 0) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The failed layer is first counted as an error and the task waits for the
                // barrier. If any loader filled in the meantime, the waterfall stops here.
                if (barrier != null) {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG", slot.getUnitId() + " await瀑布流缓存失败等待ing " + Thread.currentThread().getName() + "：" + slot.getSlotId() + " awaitCount=" + waitCount);
                        adParams.errorAtomicInteger.incrementAndGet();
                        barrier.await();
                        BLogger.e("UAD_LOG", "onBackupList unionAdParams.fillAtomicInteger.get()=" + adParams.fillAtomicInteger.get() +
                                " unionAdParams.errorAtomicInteger.get()=" + adParams.errorAtomicInteger.get());

                        // A broken or interrupted barrier lands in the catch and skips this check,
                        // so loading goes on with the next layer.
                        if (adParams.fillAtomicInteger.get() > 0) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String reqDsp;
                String reqUnit;
                String posId;
                String adType;
                // The head of backupList is read, consumed and checked under backupList's
                // monitor, so tasks of the same chain never take the same layer.
                synchronized (backupList) {


                    // If the list has emptied since the task was queued, the chain counts one more
                    // error on the barrier and stops without loading.
                    if (backupList.size() > 0) {
                        reqDsp = backupList.get(0).getId();
                        reqUnit = backupList.get(0).getSi();
                        posId = backupList.get(0).getPi();
                        adType = backupList.get(0).getVat();
                        String tag;
                        String msg;
                        // Only the log tag and message depend on the scene flags, and the first
                        // match wins: retries of non-other slots come first, then bidding, high
                        // and other scenes, then the frw type.
                        if (slot.getRty_cn() > 0 && !slot.isOtherAD()) {
                            tag = "UAD_WF_RETRY_LOG";
                            msg = "瀑布流重试请求长度： " + backupList.size();
                        } else if (slot.isBidding()) {
                            tag = "UAD_FOUR";
                            msg = "瀑布流04场景请求列表长度： " + backupList.size();
                        } else if (slot.isHigh()) {
                            tag = "UAD_FIVE_RETRY";
                            msg = "瀑布流05场景请求列表长度： " + backupList.size();
                        } else if (slot.isOtherAD()) {
                            tag = "UAD_THIRD";
                            msg = (slot.getRty_cn() > 0 ? "重试 " : "") + "06场景瀑布流请求列表长度： " + backupList.size();
                        } else if ("frw".equalsIgnoreCase(adType)) {
                            BLogger.d("UAD_FEED_LOG", "瀑布流08场景请求列表长度： " + backupList.size());
                            tag = "UAD_FEED_LOG";
                            msg = Thread.currentThread().getName() + "瀑布流信息流视频广告位 " + slot.getSlotId() + " 下一层：" + reqDsp
                                    + " unitId:" + reqUnit + " sort:" + backupList.get(0).getPos() + " obj:" + WaterfallVideoAdBackup.this.hashCode();
                        } else {
                            tag = "UAD_WF_LOG";
                            msg = "瀑布流串行请求列表长度： " + backupList.size() + " mAtomicInteger.get()=" + adParams.fillAtomicInteger.get();
                        }
                        BLogger.d(tag, msg);
                        showCount++;
                        BLogger.d("UAD_WF_RETRY_LOG",
                                Thread.currentThread().getName() + "瀑布流激励视频广告位 " + slot.getSlotId() + " 下一层：" + reqDsp + " unitId:" + reqUnit
                                        + " sort:" + backupList.get(0).getPos() + " obj:" + WaterfallVideoAdBackup.this.hashCode());
                        // The chosen layer's values overwrite the shared slot before any adapter
                        // reads it: one ad per request, plus the layer's sort, valid time, cpm and
                        // placement id.
                        slot.setAdCount(1);
                        slot.setWf_sort(backupList.get(0).getPos() + "");
                        slot.setWf_switch("1");
                        slot.setValid_time(backupList.get(0).getVt());
                        slot.setCpm(backupList.get(0).getCpm());
                        slot.setPlacementId(posId);
                        // Rpm is copied only for the adx and ctest networks and only when it is
                        // non-empty and not "0"; otherwise the slot keeps its earlier rpm.
                        if (("adx".equalsIgnoreCase(reqDsp) || "ctest".equalsIgnoreCase(reqDsp))
                                && !"0".equals(backupList.get(0).getRpm()) && !TextUtils.isEmpty(backupList.get(0).getRpm())) {
                            slot.setRpm(backupList.get(0).getRpm());
                        }
                        // The head is removed before the cpm check, so a layer that gets cut off
                        // is consumed as well.
                        backupList.remove(0);
                        // 检测已缓存广告cpm是否更高，更高则截断瀑布流请求
                        boolean isHigher;
                        // Full-screen scenes compare against their own cache; all other scenes
                        // compare against the bidding and splash caches.
                        if (AdTool.getAdTool().getAdxManager().isFullScene(slot.getSlotId())) {
                            isHigher = isCachedCpmHigher(slot);
                        } else {
                            isHigher = isBiddingCpmHigher(slot);
                        }
                        if (isHigher) {
                            BLogger.d("UAD_FULL_LOG", slot.getSlotId() + " 瀑布流被更高cpm截断请求");
                            // Clearing first makes handleError see an empty list, so it reports
                            // error 60007 through the barrier instead of returning false.
                            backupList.clear();
                            handleError(60007, "瀑布流被更高cpm截断请求");
                            return;
                        }
                    } else {
                        awaitSlotBarrier();
                        return;
                    }
                }
                // Reset just before a layer is requested, so later checks of fill plus error
                // against req_count only count errors recorded after this point.
                adParams.errorAtomicInteger.set(0);
                // adType picks the ad form: "frw" loads an express feed ad, "srw" a splash ad, and
                // anything else a full-screen video. Within each form, reqDsp picks the network
                // adapter.
                if ("frw".equalsIgnoreCase(adType)) {
                    slot.setUnitId(reqUnit);
                    adParams.extraInfo = extraInfo;
                    // Each network except tt gets its app id set on the slot first; an unknown
                    // network falls back to the tt adapter.
                    if ("tt".equals(reqDsp)) {
                        TouTiaoAdAdapter.loadFullScreenFeedAd(slot, adParams);
                    } else if ("gdt".equals(reqDsp)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                        GdtHelper.loadFeedExpressAd(slot, adParams);
                    } else if ("ssp".equals(reqDsp)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                        BaiduSspManager.loadExpressFeedAdWithConfig(slot, adParams);
                    } else if ("ks".equals(reqDsp)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                        KsAdapter.loadFeedExpressAd(slot, adParams);
                    } else {
                        TouTiaoAdAdapter.loadFullScreenFeedAd(slot, adParams);
                    }
                } else if ("srw".equalsIgnoreCase(adType)) {
                    BLogger.d("UAD_SPLASH_LOG", slot.getSlotId() + " splashBackup:" + reqDsp + " unit:" + reqUnit + " extraInfo:" + extraInfo);
                    slot.setUnitId(reqUnit);
                    adParams.extraInfo = extraInfo;
                    if ("tt".equals(reqDsp)) {
                        TouTiaoAdAdapter.loadSplashAd(slot, adParams);
                    } else if ("gdt".equals(reqDsp)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                        GdtHelper.loadSplashFullScreenAd(slot, adParams);
                    } else if ("ssp".equals(reqDsp)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                        BaiduSspManager.loadSplashAdWithConfig(slot, adParams);
                    } else if ("ks".equals(reqDsp)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                        KsAdapter.loadSplashFullScreenAd(slot, adParams);
                    } else if ("smb".equals(reqDsp)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                        SigmobAdapter.loadSplashAd(slot, adParams);
                    } else {
                        TouTiaoAdAdapter.loadSplashAd(slot, adParams);
                    }
                } else {
                    // Also the path for a null or unrecognised adType.
                    slot.setUnitId(reqUnit);
                    adParams.extraInfo = extraInfo;
                    if ("tt".equals(reqDsp)) {
                        TouTiaoAdAdapter.loadFullScreenVideo(slot, adParams);
                    } else if ("gdt".equals(reqDsp)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                        GdtHelper.loadFullScreenInterstitialAd(slot, adParams);
                    } else if ("ssp".equals(reqDsp)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                        BaiduSspManager.loadFullScreenVideoAd(slot, adParams);
                    } else if ("ks".equals(reqDsp)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                        KsAdapter.loadFullScreenVideoAd(slot, adParams);
                    } else if ("smb".equals(reqDsp)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                        SigmobAdapter.loadFullScreenVideoAd(slot, adParams);
                    } else {
                        TouTiaoAdAdapter.loadFullScreenVideo(slot, adParams);
                    }
                }
            }
        });

    }

    /**
     * Returns false while layers remain. It returns true when there is nothing to report to, or
     * when the end has been reported through the barrier.
     */
    @Override
    public boolean handleError(final int errorCode, final String errorMsg) {
        // Without a slot or a full-screen listener there is nothing to notify, so the chain counts
        // as finished.
        if (slot == null || adParams.fullScreenListener == null) {
            return true;
        }
        if (backupList != null && backupList.size() != 0) {
            return false;
        }
        if (barrier != null) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            waitCount++;
                            // The error is counted before the wait, so this loader's share is
                            // already in place when the barrier trips.
                            adParams.errorAtomicInteger.incrementAndGet();
                            barrier.await();
                            BLogger.d("UAD_LOG", "isCallError 瀑布流截断等待ing或者最后一层瀑布流请求 slotId=" + slot.getSlotId() + " unitId=" + slot.getUnitId() +
                                    " waitCount=" + waitCount + " callbackCount=" + adParams.errorAtomicInteger.get());
                            if (adParams.fullScreenListener != null) {
                                // Locking on the barrier turns the check and the reset into one
                                // step for the tasks sharing it, so only one onError is sent per
                                // round. Example: with req_count 2, two tasks both reach this
                                // point; the first sees 2, resets to 0 and calls onError, and the
                                // second sees 0 and skips.
                                synchronized (barrier) {
                                    if (adParams.errorAtomicInteger.get() >= slot.getReq_count()) {
                                        adParams.errorAtomicInteger.set(0);
                                        BLogger.e("UAD_LOG", slot.getSlotId() + " 瀑布流请求无填充，执行onError回调 errorCode=" + errorCode + " errorMsg=" + errorMsg);
                                        adParams.fullScreenListener.onError(errorCode, errorMsg);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                AdCacheHelper.logError(e.getMessage());
            }
        }
        // Also returned when there is no barrier, in which case no error is reported at all.
        return true;
    }


    @Override
    public void onError(String err) {

    }

    /**
     * Gates the same way as handleError, but when the list is empty it only counts an error and
     * waits, without calling onError.
     */
    @Override
    public boolean isFinished() {
        if (slot == null || adParams.fullScreenListener == null) {
            return true;
        }
        if (backupList != null && backupList.size() != 0) {
            return false;
        }
        awaitSlotBarrier();
        return true;
    }

    //barrier截断等待
    final void awaitSlotBarrier() {
        // Adds one error and one barrier party for the end of this chain, so loaders waiting on
        // the same barrier are not left a party short.
        if (barrier != null) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            waitCount++;
                            BLogger.d("UAD_LOG", "await1瀑布流截断等待ing或者最后一层瀑布流请求 slotId=" + slot.getSlotId() + " unitId=" + slot.getUnitId() +
                                    " waitCount=" + waitCount);
                            if (adParams.errorAtomicInteger != null) {
                                adParams.errorAtomicInteger.incrementAndGet();
                            }
                            // Any exception from the wait, such as a broken barrier, is only
                            // printed, and the task ends.
                            barrier.await();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                AdCacheHelper.logError(e.getMessage());
            }
        }
    }
}
