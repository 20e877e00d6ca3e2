/*
 * Fires one waterfall request for the slot that the ADX manager names as the bidding slot. The
 * gating state sits in two static maps on AdCacheStore, so it persists across runs and task
 * instances. run reads the slot's waterfall layers and gives up unless the first layer has a
 * non-empty si. It then checks the in-flight flag and the request count before marking the slot
 * busy and raising its count. Results come back through two listeners: reward ads are cached after
 * the slot cache is cleared, full-screen ads are added to fullScreenCache, and the callbacks clear
 * the busy flag and call notifyRequestDone on the store.
 */
package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one waterfall bidding request, for one ad, on the slot the ADX manager reports as the
 * bidding slot. loadingFlags keeps at most one request in flight per slot, and retryCounts caps
 * how many requests run.
 */
final class FourthPriceBidTask implements Runnable {

    /**
     * Store handed to requestWaterfall and notifyRequestDone; the per-slot flags and counts are
     * not kept here but in AdCacheStore's static maps.
     */
    final AdCacheStore store;

    FourthPriceBidTask(AdCacheStore store) {
        this.store = store;
    }

    @Override
    public final void run() {
        long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        // The slot type comes from the ADX manager's waterfall type for this id, and each run asks
        // for a single ad.
        UnionAdSlot unionAdSlot = new UnionAdSlot.Builder()
                .setSlotId(biddingSlotId)
                .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(biddingSlotId))
                .setAdCount(1)
                .build();
        List<AdSetting.Data.As.Wf.So> wfSoList = AdErrorReporter.getWfSoList(biddingSlotId);
        // A request is made only when the layer list is non-null and non-empty and its first layer
        // has a non-empty si; otherwise nothing is marked or counted.
        boolean isWfReq = wfSoList != null && wfSoList.size() != 0 &&
                !TextUtils.isEmpty(wfSoList.get(0).getSi());
        if (!isWfReq) {
            return;
        }
        // The limit is read again on every run, so a new value from the ADX manager applies at the
        // next check.
        int retryCount = AdTool.getAdTool().getAdxManager().getRetryCount(biddingSlotId);
        // A missing or null flag counts as idle; only a stored true makes the run return.
        if (AdCacheStore.loadingFlags.containsKey(biddingSlotId)
                && AdCacheStore.loadingFlags.get(biddingSlotId) != null
                && AdCacheStore.loadingFlags.get(biddingSlotId)) {
            BLogger.d("UAD_FOUR_RETRY", biddingSlotId + "请求正在执行，return");
            return;
        }
        // Counts start at -1, so a limit of retryCount allows retryCount + 2 requests: with
        // retryCount 2 the stored value goes -1, 0, 1, 2 over four runs, and the fifth run sees 2
        // >= 2 and returns.
        if (AdCacheStore.retryCounts.containsKey(biddingSlotId)
                && AdCacheStore.retryCounts.get(biddingSlotId) != null
                && AdCacheStore.retryCounts.get(biddingSlotId) >= retryCount) {
            BLogger.d("UAD_FOUR_RETRY", biddingSlotId + " 场景重试请求次数超过" + retryCount + ", return");
            return;
        }
        // The flag is set before the request starts, so a run that overlaps this one returns at
        // the check above until a callback puts it back to false.
        AdCacheStore.loadingFlags.put(biddingSlotId, true);
        // The first request for a slot stores -1 rather than 0; each later one adds one to the
        // stored value.
        if (!AdCacheStore.retryCounts.containsKey(biddingSlotId)) {
            AdCacheStore.retryCounts.put(biddingSlotId, -1);
        } else {
            AdCacheStore.retryCounts.put(biddingSlotId, AdCacheStore.retryCounts.get(biddingSlotId) + 1);
        }
        BLogger.d("UAD_FOUR", biddingSlotId + "进行04竞价请求 重试次数=" + AdCacheStore.retryCounts.get(biddingSlotId));

        // Both bidding flags are set on the slot before it is passed to requestWaterfall.
        unionAdSlot.setBiddingSlot(true);
        unionAdSlot.setBidding(true);
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList = AdErrorReporter.buildWfList(wfSoList);
        BLogger.d("UAD_FOUR", "竞价 slotId=" + unionAdSlot.getSlotId() + " wfList.size= " + wfList.size());
        // requestWaterfall gets one listener for reward-video results and one for full-screen
        // results, both tied to the same store.
        AdCacheStore.requestWaterfall(store, wfList, unionAdSlot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onLoad(final UnionRewardVideoAd unionRewardVideoAd) {
                try {
                    // The flag is cleared first, so a failure later in this block still leaves the
                    // slot free for the next run.
                    AdCacheStore.loadingFlags.put(biddingSlotId, false);

                    // The slot's cache is cleared before the new ad is stored, so the size logged
                    // below is counted after this ad has been added.
                    AdCacheHelper.clearSlotCache(unionAdSlot);
                    AdCacheStore.cacheAd(AdCacheStore.waterfallRewardCache, unionAdSlot.getSlotId(), unionRewardVideoAd);

                    BLogger.e("UAD_RETRY_LOG", Thread.currentThread().getName()
                            + " 竞价 slotId=" + unionAdSlot.getSlotId() + " 缓存激励视频成功 cpm="
                            + unionRewardVideoAd.getCpm() + " wfSort=" + unionRewardVideoAd.getWfSort()
                            + " unitId=" + unionRewardVideoAd.getAdInfo().unitId);
                    BLogger.d("UAD_RETRY_LOG", "第" + AdCacheStore.retryCounts.get(biddingSlotId) + "次04竞价 瀑布流激励视频缓存广告位 " + unionAdSlot.getSlotId()
                            + " 缓存大小 " + AdCacheStore.waterfallRewardCache.get(unionAdSlot.getSlotId()).size());
                    // An exception above lands in the catch, which only logs, so notifyRequestDone
                    // is not reached on that path.
                    AdCacheStore.notifyRequestDone(store);
                } catch (Exception e) {
                    BLogger.e("UAD_RETRY_LOG", "第" + AdCacheStore.retryCounts.get(biddingSlotId) + "次04竞价 激励视频缓存异常: " + e.getMessage());
                }
            }

            @Override
            public void onError(int code, String msg) {
                AdCacheStore.loadingFlags.put(biddingSlotId, false);
                BLogger.e("UAD_RETRY_LOG", "第" + AdCacheStore.retryCounts.get(biddingSlotId) + "次04竞价 缓存激励视频失败: " + msg);
                // The error path also clears the slot cache, as the success path does, but stores
                // nothing.
                AdCacheHelper.clearSlotCache(unionAdSlot);
                AdCacheStore.notifyRequestDone(store);
            }
        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onLoad(final UnionFullScreenVideoAd unionFullScreenVideoAd) {
                try {
                    BLogger.e("UAD_FOUR", "竞价 缓存全屏视频成功 cpm=" + unionFullScreenVideoAd.getCpm());
                    // The per-slot list is re-sorted with ComparatorSort after each add. The
                    // first ad for a slot starts a new list.
                    if (AdCacheStore.fullScreenCache.containsKey(unionAdSlot.getSlotId())) {
                        AdCacheStore.fullScreenCache.get(unionAdSlot.getSlotId()).add(unionFullScreenVideoAd);
                        Collections.sort(AdCacheStore.fullScreenCache.get(unionAdSlot.getSlotId()),
                                new ComparatorSort());
                    } else {
                        List<UnionFullScreenVideoAd> list = new ArrayList<>();
                        list.add(unionFullScreenVideoAd);
                        AdCacheStore.fullScreenCache.put(unionAdSlot.getSlotId(), list);
                    }
                    BLogger.d("UAD_FOUR", "竞价 瀑布流全屏视频缓存广告位 " + unionAdSlot.getSlotId()
                            + " 缓存大小 " + AdCacheStore.fullScreenCache.get(unionAdSlot.getSlotId()).size());
                    BLogger.d("UAD_FOUR", "竞价 wfSoList.size= " + wfSoList.size());
                    // In this listener, the flag is cleared only after caching finishes, so an
                    // exception above skips both this and the notification.
                    AdCacheStore.loadingFlags.put(biddingSlotId, false);
                    AdCacheStore.notifyRequestDone(store);
                } catch (Exception e) {
                    BLogger.e("UAD_FOUR", "竞价 全屏视频缓存异常: " + e.getMessage());
                }
            }

            @Override
            public void onError(int code, String msg) {
                AdCacheStore.loadingFlags.put(biddingSlotId, false);
                BLogger.e("UAD_FOUR", "竞价 缓存全屏视频失败: " + msg);
                AdCacheStore.notifyRequestDone(store);
            }
        });
    }
}
