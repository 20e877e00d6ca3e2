/*
 * Requests the upper layers of a slot's waterfall and files the ads that load into the high-price
 * caches, keeping one sorted list per slot id. run fetches the layer list and stops unless the
 * first layer has a non-empty si. It then asks AdCacheManager.getHighOffset for the deepest layer
 * to include, clamps that index to the list, and hands the prefix to
 * AdCacheStore.requestWaterfall. Full-screen outcomes are only cached or logged and never
 * reported. Unlike FourthPriceBidTask, this task reads neither loadingFlags nor retryCounts.
 */
package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Requests the waterfall layers from the top down to the offset AdCacheManager derives from the
 * slot's cached high-price ads, and keeps the results in the high-price caches. When isRetry is
 * false, the reward outcome is reported back through the store.
 */
final class HighPriceBidTask implements Runnable {
    /**
     * Store passed to requestWaterfall and, on first attempts, to reportHighPrice.
     */
    final AdCacheStore store;
    final UnionAdSlot slot;
    final long cpm;
    /**
     * True marks a retry run: reward results are still cached but not reported.
     */
    final boolean isRetry;

    HighPriceBidTask(AdCacheStore store, UnionAdSlot unionAdSlot, long cpm, boolean isRetry) {
        this.store = store;
        this.slot = unionAdSlot;
        this.cpm = cpm;
        this.isRetry = isRetry;
    }

    @Override
    public final void run() {
        List<AdSetting.Data.As.Wf.So> wfSoList = AdErrorReporter.getWfSoList(this.slot.getSlotId());
        // Same gate as the bidding task: a null or empty layer list, or a first layer with an
        // empty si, means no request.
        boolean isWfReq = wfSoList != null && wfSoList.size() != 0 &&
                !TextUtils.isEmpty(wfSoList.get(0).getSi());

        BLogger.d("UAD_FIVE", "高价请求：isWfReq " + isWfReq);
        if (isWfReq) {
            // The returned value is used as an index into wfSoList, and the layers up to and
            // including it are requested.
            int position = AdCacheManager.getHighOffset(slot.getSlotId(), wfSoList);
            BLogger.d("UAD_FIVE", "从顶部到第" + position +
                    "层进行高价请求");
            // A negative offset requests nothing and reports nothing, even when isRetry is false.
            if (position < 0) {
                return;
            }
            // An offset past the end is cut to the last index: with five layers and an offset of
            // 7, position becomes 4 and all five layers are requested; an offset of 2 requests
            // three layers.
            if (position + 1 > wfSoList.size()) {
                position = wfSoList.size() - 1;
            }
            // Take the waterfall layers from the top down to the computed position.
            CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList = new CopyOnWriteArrayList<>();
            for (int j = 0; j < position + 1; j++) {
                wfList.add(wfSoList.get(j));
            }

            BLogger.d("UAD_FIVE", "高价 isRetry=" + isRetry + " slotId="
                    + slot.getSlotId() + " wfList.size= " + wfList.size());
            AdCacheStore.requestWaterfall(store, wfList, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public void onLoad(final UnionRewardVideoAd unionRewardVideoAd) {
                    try {
                        BLogger.e("UAD_FIVE", Thread.currentThread().getName()
                                + " 高价 slotId=" + slot.getSlotId() + " 缓存激励视频成功 cpm="
                                + unionRewardVideoAd.getCpm() + " wfSort=" + unionRewardVideoAd.getWfSort()
                                + " unitId=" + unionRewardVideoAd.getAdInfo().unitId);
                        // Each slot id keeps one list, re-sorted with ComparatorSort after every
                        // add; the first ad for the slot creates the list.
                        if (AdCacheStore.highPriceRewardCache.containsKey(slot.getSlotId())) {
                            AdCacheStore.highPriceRewardCache.get(slot.getSlotId()).add(unionRewardVideoAd);
                            Collections.sort(AdCacheStore.highPriceRewardCache.get(slot.getSlotId()),
                                    new ComparatorSort());
                        } else {
                            List<UnionRewardVideoAd> list = new ArrayList<>();
                            list.add(unionRewardVideoAd);
                            AdCacheStore.highPriceRewardCache.put(slot.getSlotId(), list);
                        }
                        BLogger.d("UAD_FIVE", "高价 瀑布流激励视频缓存广告位 " + slot.getSlotId()
                                + " 缓存大小 " + AdCacheStore.highPriceRewardCache.get(slot.getSlotId()).size());
                        BLogger.d("UAD_FIVE", "高价 缓存成功 是否进行重试 " + !isRetry);
                        if (!isRetry) {
                            // The success report carries the loaded ad's cpm and comes after the
                            // caching step, so an exception while caching skips it.
                            AdCacheStore.reportHighPrice(store, slot.getSlotId(), true, unionRewardVideoAd.getCpm());
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_FIVE", "高价 isRetry=" + isRetry + " 激励视频缓存异常: " + e.getMessage());
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    BLogger.e("UAD_FIVE", "高价 缓存激励视频失败: " + msg + " 是否进行重试" + !isRetry);
                    if (!isRetry) {
                        // A failure is reported with the same true flag as a success, with "0" in
                        // place of a cpm.
                        AdCacheStore.reportHighPrice(store, slot.getSlotId(), true, "0");
                    }
                }
            }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                @Override
                public void onLoad(final UnionFullScreenVideoAd unionFullScreenVideoAd) {
                    try {
                        BLogger.e("UAD_FIVE", "高价 缓存全屏视频成功 cpm=" + unionFullScreenVideoAd.getCpm());
                        // Full-screen ads go into highFullScreenCache under the same
                        // sort-after-add rule as the reward cache.
                        if (AdCacheStore.highFullScreenCache.containsKey(slot.getSlotId())) {
                            AdCacheStore.highFullScreenCache.get(slot.getSlotId()).add(unionFullScreenVideoAd);
                            Collections.sort(AdCacheStore.highFullScreenCache.get(slot.getSlotId()),
                                    new ComparatorSort());
                        } else {
                            List<UnionFullScreenVideoAd> list = new ArrayList<>();
                            list.add(unionFullScreenVideoAd);
                            AdCacheStore.highFullScreenCache.put(slot.getSlotId(), list);
                        }
                        BLogger.d("UAD_FIVE", "高价 瀑布流全屏视频缓存广告位 " + slot.getSlotId()
                                + " 缓存大小 " + AdCacheStore.highFullScreenCache.get(slot.getSlotId()).size());
                        BLogger.d("UAD_FIVE", "高价 wfSoList.size= " + wfSoList.size());
                    } catch (Exception e) {
                        BLogger.e("UAD_FIVE", "高价 全屏视频缓存异常: " + e.getMessage());
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // A full-screen failure is only logged; no report is sent, whatever isRetry
                    // is.
                    BLogger.e("UAD_FIVE", "高价 缓存全屏视频失败: " + msg);
                }
            });
        }
    }
}
