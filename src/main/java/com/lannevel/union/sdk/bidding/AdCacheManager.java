/*
 * Static helpers that inspect, purge, rank and flag the shared ad caches held in AdCacheStore and
 * BannerLoader, most of them maps from slot id to a list of ads. The purge-and-test checks walk
 * one slot's list, report each entry whose isValid() is false through AdCacheHelper.onAdExpired,
 * remove it, and answer whether anything valid is left. The cpm getters call those checks first so
 * that a later get(0) reads a surviving entry, then collect the heads of several caches, order
 * them with ComparatorSort and parse the first one's cpm string. Most getters return -1 for
 * nothing usable, and some return -2 for cached-but-expired. The trim methods only rewrite
 * AdInfo.flag by list position, and slot ids for the highest, other and bidding waterfalls are
 * fetched from AdxManager on every call.
 */
package com.lannevel.union.sdk.bidding;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerLoader;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AdCacheManager {
    /**
     * Flag values written into AdInfo.flag by the trim methods: bidWinFlag by trimNewBiddingCache,
     * cacheFlag for entries inside a configured limit, noCacheFlag for those beyond it.
     * trimBiddingCache also reads bidWinFlag to decide whether to send a report. These are mutable
     * statics, so changing one at runtime changes what later trims write and compare against.
     */
    public static int bidWinFlag = 2;
    public static int cacheFlag = 1;
    public static int noCacheFlag = 0;

    /**
     * Compares the head of the full-screen waterfall list with the head of the full-screen bidding
     * list for the same slot id and returns the parsed cpm of whichever ComparatorSort puts first.
     * Both checks purge expired entries before the heads are read, so each candidate passed
     * isValid() during that scan. Returns -1.0 when neither list keeps a valid entry, or when any
     * step throws, for example on a cpm string that is not a number.
     */
    public static double getFullScreenCpm(long j) {
        double d = -1.0d;
        List<UnionFullScreenVideoAd> arrayList = new ArrayList<>();
        try {
            if (hasFullScreenCache(j)) {
                arrayList.add(AdCacheStore.fullScreenCache.get(j).get(0));
            }
            if (hasFullScreenBiddingCache(j)) {
                arrayList.add(AdCacheStore.fullScreenBiddingCache.get(j).get(0));
            }
            if (arrayList.size() > 0) {
                // Only index 0 after sorting is used; with a single candidate the sort changes
                // nothing and that entry's cpm is returned.
                Collections.sort(arrayList, new ComparatorSort());
                BLogger.d("UAD_LOG", arrayList.get(0).getAdInfo().adScene + " 场景cpm最高缓存信息 source=" + arrayList.get(0).getAdInfo().source + " cpm=" + arrayList.get(0).getAdInfo().cpm + " unitId=" + arrayList.get(0).getAdInfo().unitId);
                d = Double.parseDouble(arrayList.get(0).getAdInfo().cpm);
            }
        } catch (Exception unused) {
        }
        return d;
    }

    /**
     * Returns false at once when getOtherAdSlotId is negative; otherwise that id plays no further
     * part, and the scan runs over the flat AdCacheStore.vivoCache list, which is shared by every
     * slot. Valid entries make the result true, invalid ones are reported and removed.
     */
    public static boolean hasVivoCache() {
        long j = -1;
        boolean z = false;
        try {
            j = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            if (j < 0) {
                return false;
            }

            if (AdCacheStore.vivoCache.size() > 0) {
                // The head is captured before the purge so that, if every entry turns out expired
                // and is removed, onAllExpired still receives the object that was first in the
                // list.
                UnionRewardVideoAd unionRewardVideoAdObj = AdCacheStore.vivoCache.get(0);
                // Walking from the end lets remove(i) run inside the loop without shifting the
                // indices still to be visited; a forward loop with removals would skip the entry
                // that follows each removed one.
                for (int i = AdCacheStore.vivoCache.size() - 1; i >= 0; i--) {
                    if (AdCacheStore.vivoCache.get(i).isValid()) {
                        z = true;
                    } else {
                        AdCacheHelper.onAdExpired(AdCacheStore.vivoCache.get(i));
                        AdCacheStore.vivoCache.remove(i);
                    }
                }
                // Runs only when the list was non-empty and no entry passed isValid(); an empty
                // list skips both the loop and this report.
                if (!z) {
                    AdCacheHelper.onAllExpired(unionRewardVideoAdObj);
                }
            }
            if (z) {
                BLogger.d("UAD_LOG", "vivo多阶目标价瀑布流缓存");
            }
        } catch (Exception e) {
        }
        return z;
    }

    /**
     * Purges feedBiddingCache for the slot and returns whether at least one valid entry remains. A
     * missing key, a null list or an empty list all give false without side effects. Unlike the
     * reward checks, no onAllExpired report is made when every entry expired.
     */
    public static boolean hasFeedCache(long adslotId) {
        boolean isCache = false;
        try {
            if (AdCacheStore.feedBiddingCache.size() > 0) {
                if (AdCacheStore.feedBiddingCache.containsKey(adslotId) && AdCacheStore.feedBiddingCache.get(adslotId) != null && AdCacheStore.feedBiddingCache.get(adslotId).size() > 0) {
                    for (int nativeAdCount = AdCacheStore.feedBiddingCache.get(adslotId).size() - 1; nativeAdCount >= 0; nativeAdCount--) {
                        if (AdCacheStore.feedBiddingCache.get(adslotId).get(nativeAdCount).isValid()) {
                            isCache = true;
                        } else {
                            //原生缓存失效
                            AdCacheHelper.onAdExpired(AdCacheStore.feedBiddingCache.get(adslotId).get(nativeAdCount));
                            AdCacheStore.feedBiddingCache.get(adslotId).remove(nativeAdCount);
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
        return isCache;
    }

    /**
     * Same purge-and-test applied to interactionCache. getMaxInteractionCpm repeats this scan
     * inline instead of calling here, which lets it also learn whether anything was removed.
     */
    public static boolean hasInteractionCache(long j) {
        boolean z = false;
        try {
            if (AdCacheStore.interactionCache.size() > 0 && AdCacheStore.interactionCache.containsKey(j) && AdCacheStore.interactionCache.get(j) != null && AdCacheStore.interactionCache.get(j).size() > 0) {
                for (int i = AdCacheStore.interactionCache.get(j).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.interactionCache.get(j).get(i).isValid()) {
                        z = true;
                    } else {
                        AdCacheHelper.onAdExpired(AdCacheStore.interactionCache.get(j).get(i));
                        AdCacheStore.interactionCache.get(j).remove(i);
                    }
                }
            }
        } catch (Exception unused) {
        }
        return z;
    }

    /**
     * Marks entries of newBiddingRewardCache for the slot by position: the first N get bidWinFlag
     * and the rest noCacheFlag, where N comes from getNewBiddingCacheSize. Nothing is removed.
     * With N of 2 and five entries, positions 0 and 1 become 2 and positions 2 to 4 become 0. When
     * N is zero or negative no flag is touched. A missing slot makes the first log line throw,
     * which is caught and logged.
     */
    public static void trimNewBiddingCache(long slotId) {
        try {
            int newBiddingLimitNumber = AdTool.getAdTool().getAdxManager().getNewBiddingCacheSize();
            BLogger.d("UAD_BIDDING_CACHE_LOG", "处理定时bidding缓存，服务器配置bidding缓存大小=" + newBiddingLimitNumber + " 实际定时bidding缓存大小=" + AdCacheStore.newBiddingRewardCache.get(slotId).size());
            if (newBiddingLimitNumber > 0) {
                // The size is reread on each pass, but since this loop neither adds nor removes
                // entries, every entry is visited exactly once.
                for (int i = 0; i < AdCacheStore.newBiddingRewardCache.get(slotId).size(); i++) {
                    if (i < newBiddingLimitNumber) {
                        AdCacheStore.newBiddingRewardCache.get(slotId).get(i).getAdInfo().flag = bidWinFlag;
                        BLogger.d("UAD_BIDDING_CACHE_LOG", "标记缓存位置pos=" + i + " cpm=" + AdCacheStore.newBiddingRewardCache.get(slotId).get(i).getAdInfo().cpm + " unitId=" + AdCacheStore.newBiddingRewardCache.get(slotId).get(i).getAdInfo().unitId);
                    } else {
                        AdCacheStore.newBiddingRewardCache.get(slotId).get(i).getAdInfo().flag = noCacheFlag;
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "handleNewBiddingCache error:" + e.getMessage());
        }
    }

    /**
     * Returns the larger parsed cpm of the heads of nativeCache and feedBiddingCache for the slot,
     * starting from 0.0 rather than -1. Both checks purge first, so each head read was valid at
     * that moment. Example: native head "3.2" with feed head "4.5" gives 4.5; feed head "2" gives
     * 3.2; no valid entry in either gives 0.0. Nothing is caught here, so a cpm string that is not
     * a number throws NumberFormatException to the caller.
     */
    public static double getMaxCpm(long j) {
        double d = 0.0d;
        if (hasNativeCache(j) && AdCacheStore.nativeCache.size() > 0 && AdCacheStore.nativeCache.containsKey(j) && AdCacheStore.nativeCache.get(j) != null && AdCacheStore.nativeCache.get(j).size() > 0 && AdCacheStore.nativeCache.get(j).get(0).getAdInfo() != null) {
            d = Double.parseDouble(AdCacheStore.nativeCache.get(j).get(0).getAdInfo().cpm);
        }
        // The feed cpm replaces the native value only when strictly greater; hasFeedCache is
        // called inside this expression, so the feed list is purged even when the native value
        // ends up returned.
        return (!hasFeedCache(j) || AdCacheStore.feedBiddingCache.size() <= 0 || !AdCacheStore.feedBiddingCache.containsKey(j) || AdCacheStore.feedBiddingCache.get(j) == null || AdCacheStore.feedBiddingCache.get(j).size() <= 0 || AdCacheStore.feedBiddingCache.get(j).get(0).getAdInfo() == null || Double.parseDouble(AdCacheStore.feedBiddingCache.get(j).get(0).getAdInfo().cpm) <= d) ? d : Double.parseDouble(AdCacheStore.feedBiddingCache.get(j).get(0).getAdInfo().cpm);
    }

    /**
     * Which map counts depends on getBsoListNew: a non-empty list selects newBiddingRewardCache,
     * otherwise biddingRewardCache. Entries count whether valid or not, and nothing is purged.
     */
    public static boolean hasBiddingAds(long adslotId) {
        try {
            // Any exception, including one from the configuration lookup, ends in false.
            List<AdSetting.Data.As.Wf.Bso> newBsoNews = AdTool.getAdTool().getAdxManager().getBsoListNew(adslotId);
            if (newBsoNews != null && newBsoNews.size() != 0) {
                if (AdCacheStore.newBiddingRewardCache.containsKey(adslotId) && AdCacheStore.newBiddingRewardCache.get(adslotId) != null && AdCacheStore.newBiddingRewardCache.get(adslotId).size() > 0) {
                    return true;
                }
            } else if (AdCacheStore.biddingRewardCache.containsKey(adslotId) && AdCacheStore.biddingRewardCache.get(adslotId) != null && AdCacheStore.biddingRewardCache.get(adslotId).size() > 0) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Tests only that biddingRewardCache holds a non-empty list for the slot; entries are neither
     * validated nor purged. getHighOffset uses this to choose which bidding head to read, so an
     * expired head can still supply its cpm there.
     */
    private static boolean hasBiddingRewardCache(long adslotId) {
        try {
            if (AdCacheStore.biddingRewardCache.size() > 0 && AdCacheStore.biddingRewardCache.containsKey(adslotId) && AdCacheStore.biddingRewardCache.get(adslotId) != null && AdCacheStore.biddingRewardCache.get(adslotId).size() > 0) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Looks at exactly one waterfallRewardCache list: the first non-empty one among the scene
     * slot, the highest slot, the other slot and the bidding slot, in that order. Returns true
     * when every entry of that list fails isValid(), and false when any entry is valid or when
     * none of the four keys has a non-empty list. Nothing is removed, so repeated calls give the
     * same answer until something else purges the cache.
     */
    private static boolean isAllRewardExpired(long adslotId) {
        try {
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long otherSlodId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (AdCacheStore.waterfallRewardCache.containsKey(adslotId) && AdCacheStore.waterfallRewardCache.get(adslotId) != null && AdCacheStore.waterfallRewardCache.get(adslotId).size() > 0) {
                // For a scene list of three entries where only the middle one is valid, the answer
                // is false, and the lower-priority keys are never consulted even if they hold only
                // expired ads.
                boolean isAllExpired = true;
                for (int i = AdCacheStore.waterfallRewardCache.get(adslotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.waterfallRewardCache.get(adslotId).get(i).isValid()) {
                        isAllExpired = false;
                    }
                }
                return isAllExpired;
            } else if (AdCacheStore.waterfallRewardCache.containsKey(highestSlotId) && AdCacheStore.waterfallRewardCache.get(highestSlotId) != null && AdCacheStore.waterfallRewardCache.get(highestSlotId).size() > 0) {
                boolean isAllExpired = true;
                for (int i = AdCacheStore.waterfallRewardCache.get(highestSlotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.waterfallRewardCache.get(highestSlotId).get(i).isValid()) {
                        isAllExpired = false;
                    }
                }
                return isAllExpired;
            } else if (AdCacheStore.waterfallRewardCache.containsKey(otherSlodId) && AdCacheStore.waterfallRewardCache.get(otherSlodId) != null && AdCacheStore.waterfallRewardCache.get(otherSlodId).size() > 0) {
                boolean isAllExpired = true;
                for (int i = AdCacheStore.waterfallRewardCache.get(otherSlodId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.waterfallRewardCache.get(otherSlodId).get(i).isValid()) {
                        isAllExpired = false;
                    }
                }
                return isAllExpired;
            } else if (AdCacheStore.waterfallRewardCache.containsKey(biddingSlotId) && AdCacheStore.waterfallRewardCache.get(biddingSlotId) != null && AdCacheStore.waterfallRewardCache.get(biddingSlotId).size() > 0) {
                boolean isAllExpired = true;
                for (int i = AdCacheStore.waterfallRewardCache.get(biddingSlotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.waterfallRewardCache.get(biddingSlotId).get(i).isValid()) {
                        isAllExpired = false;
                    }
                }
                return isAllExpired;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Same four keys in the same order as isAllRewardExpired, but returns true as soon as any of
     * them maps to a non-empty list, whatever the validity of its entries. A negative configured
     * id simply misses in the map, and any exception yields false.
     */
    private static boolean hasAnyRewardCache(long adslotId) {
        try {
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long otherSlodId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (AdCacheStore.waterfallRewardCache.containsKey(adslotId) && AdCacheStore.waterfallRewardCache.get(adslotId) != null && AdCacheStore.waterfallRewardCache.get(adslotId).size() > 0) {
                return true;
            } else if (AdCacheStore.waterfallRewardCache.containsKey(highestSlotId) && AdCacheStore.waterfallRewardCache.get(highestSlotId) != null && AdCacheStore.waterfallRewardCache.get(highestSlotId).size() > 0) {
                return true;
            } else if (AdCacheStore.waterfallRewardCache.containsKey(otherSlodId) && AdCacheStore.waterfallRewardCache.get(otherSlodId) != null && AdCacheStore.waterfallRewardCache.get(otherSlodId).size() > 0) {
                return true;
            } else
                return AdCacheStore.waterfallRewardCache.containsKey(biddingSlotId) && AdCacheStore.waterfallRewardCache.get(biddingSlotId) != null && AdCacheStore.waterfallRewardCache.get(biddingSlotId).size() > 0;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Removes invalid entries, reporting each through onAdExpired, from the reward waterfall lists
     * of the scene, other, bidding and highest slot ids; from the scene's biddingRewardCache and
     * newBiddingRewardCache lists; and from the full-screen bidding and full-screen waterfall
     * lists of the scene plus each positive full, feed, draw and splash bidding id. It never calls
     * onAllExpired and returns nothing, so callers must test for remaining entries separately. Any
     * exception, such as a null slot, is logged and ends the purge at that point.
     */
    public static void purgeInvalidAds(UnionAdSlot slot) {
        try {
            List<Long> rewardSlotIds = new ArrayList<>();
            rewardSlotIds.add(slot.getSlotId());
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long highRewardSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            // Reward ids are added even when negative; such an id finds no key and is skipped. A
            // duplicate id is purged twice, and the second pass finds nothing left to remove.
            rewardSlotIds.add(otherSlotId);
            rewardSlotIds.add(biddingSlotId);
            rewardSlotIds.add(highRewardSlotId);

            for (int i = 0; i < rewardSlotIds.size(); i++) {
                if (AdCacheStore.waterfallRewardCache.size() > 0 && AdCacheStore.waterfallRewardCache.containsKey(rewardSlotIds.get(i)) && AdCacheStore.waterfallRewardCache.get(rewardSlotIds.get(i)) != null && AdCacheStore.waterfallRewardCache.get(rewardSlotIds.get(i)).size() > 0) {
                    for (int j = AdCacheStore.waterfallRewardCache.get(rewardSlotIds.get(i)).size() - 1; j >= 0; j--) {
                        if (!AdCacheStore.waterfallRewardCache.get(rewardSlotIds.get(i)).get(j).isValid()) {
                            AdCacheHelper.onAdExpired(AdCacheStore.waterfallRewardCache.get(rewardSlotIds.get(i)).get(j));
                            AdCacheStore.waterfallRewardCache.get(rewardSlotIds.get(i)).remove(j);
                        }
                    }
                }
            }
            if (AdCacheStore.biddingRewardCache.size() > 0 && AdCacheStore.biddingRewardCache.containsKey(slot.getSlotId()) && AdCacheStore.biddingRewardCache.get(slot.getSlotId()) != null && AdCacheStore.biddingRewardCache.get(slot.getSlotId()).size() > 0) {
                for (int i = AdCacheStore.biddingRewardCache.get(slot.getSlotId()).size() - 1; i >= 0; i--) {
                    if (!AdCacheStore.biddingRewardCache.get(slot.getSlotId()).get(i).isValid()) {
                        AdCacheHelper.onAdExpired(AdCacheStore.biddingRewardCache.get(slot.getSlotId()).get(i));
                        AdCacheStore.biddingRewardCache.get(slot.getSlotId()).remove(i);
                    }
                }
            }
            if (AdCacheStore.newBiddingRewardCache.size() > 0 && AdCacheStore.newBiddingRewardCache.containsKey(slot.getSlotId()) && AdCacheStore.newBiddingRewardCache.get(slot.getSlotId()) != null && AdCacheStore.newBiddingRewardCache.get(slot.getSlotId()).size() > 0) {
                for (int i = AdCacheStore.newBiddingRewardCache.get(slot.getSlotId()).size() - 1; i >= 0; i--) {
                    if (!AdCacheStore.newBiddingRewardCache.get(slot.getSlotId()).get(i).isValid()) {
                        AdCacheHelper.onAdExpired(AdCacheStore.newBiddingRewardCache.get(slot.getSlotId()).get(i));
                        AdCacheStore.newBiddingRewardCache.get(slot.getSlotId()).remove(i);
                    }
                }
            }
            List<Long> biddingSlotIds = new ArrayList<>();
            biddingSlotIds.add(slot.getSlotId());
            long fullBiddingSlotId = AdTool.getAdTool().getAdxManager().getFullBiddingSlotId();
            // Unlike the reward id list, this list keeps only positive ids; zero and negative
            // values are left out.
            if (fullBiddingSlotId > 0) {
                biddingSlotIds.add(fullBiddingSlotId);
            }
            long feedBiddingSlotId = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId();
            if (feedBiddingSlotId > 0) {
                biddingSlotIds.add(feedBiddingSlotId);
            }
            long drawBiddingSlotId = AdTool.getAdTool().getAdxManager().getDrawBiddingSlotId();
            if (drawBiddingSlotId > 0) {
                biddingSlotIds.add(drawBiddingSlotId);
            }
            long splashBiddingSlotId = AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId();
            if (splashBiddingSlotId > 0) {
                biddingSlotIds.add(splashBiddingSlotId);
            }
            // Every id in this list is checked against both full-screen maps, so the feed, draw
            // and splash bidding ids are also looked up in the full-screen caches.
            for (int i = 0; i < biddingSlotIds.size(); i++) {
                if (AdCacheStore.fullScreenBiddingCache.size() > 0 && AdCacheStore.fullScreenBiddingCache.containsKey(biddingSlotIds.get(i)) && AdCacheStore.fullScreenBiddingCache.get(biddingSlotIds.get(i)) != null && AdCacheStore.fullScreenBiddingCache.get(biddingSlotIds.get(i)).size() > 0) {
                    for (int j = AdCacheStore.fullScreenBiddingCache.get(biddingSlotIds.get(i)).size() - 1; j >= 0; j--) {
                        if (!AdCacheStore.fullScreenBiddingCache.get(biddingSlotIds.get(i)).get(j).isValid()) {
                            AdCacheHelper.onAdExpired(AdCacheStore.fullScreenBiddingCache.get(biddingSlotIds.get(i)).get(j));
                            AdCacheStore.fullScreenBiddingCache.get(biddingSlotIds.get(i)).remove(j);
                        }
                    }
                }
                if (AdCacheStore.fullScreenCache.size() > 0 && AdCacheStore.fullScreenCache.containsKey(biddingSlotIds.get(i)) && AdCacheStore.fullScreenCache.get(biddingSlotIds.get(i)) != null && AdCacheStore.fullScreenCache.get(biddingSlotIds.get(i)).size() > 0) {
                    for (int j = AdCacheStore.fullScreenCache.get(biddingSlotIds.get(i)).size() - 1; j >= 0; j--) {
                        if (!AdCacheStore.fullScreenCache.get(biddingSlotIds.get(i)).get(j).isValid()) {
                            AdCacheHelper.onAdExpired(AdCacheStore.fullScreenCache.get(biddingSlotIds.get(i)).get(j));
                            AdCacheStore.fullScreenCache.get(biddingSlotIds.get(i)).remove(j);
                        }
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "checkIsReady error:" + e.getMessage());
        }
    }

    /**
     * Purge-and-test on waterfallRewardCache under getOtherAdSlotId; a negative id gives false
     * without touching any cache. As in the vivo check, the head is kept before purging so
     * onAllExpired can report it when no valid entry survives. getMaxRewardVideoCpm and
     * getBestRewardAdInfo call this and then read get(0) of the same list, which exists because a
     * true result means at least one entry remains.
     */
    public static boolean hasOtherSlotReward() {
        long j = -1;
        boolean z = false;
        try {
            j = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            if (j < 0) {
                return false;
            }

            if (AdCacheStore.waterfallRewardCache.size() > 0 && AdCacheStore.waterfallRewardCache.containsKey(j) && AdCacheStore.waterfallRewardCache.get(j) != null && AdCacheStore.waterfallRewardCache.get(j).size() > 0) {
                UnionRewardVideoAd unionRewardVideoAdObj = AdCacheStore.waterfallRewardCache.get(j).get(0);
                for (int i = AdCacheStore.waterfallRewardCache.get(j).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.waterfallRewardCache.get(j).get(i).isValid()) {
                        z = true;
                    } else {
                        AdCacheHelper.onAdExpired(AdCacheStore.waterfallRewardCache.get(j).get(i));
                        AdCacheStore.waterfallRewardCache.get(j).remove(i);
                    }
                }
                if (!z) {
                    AdCacheHelper.onAllExpired(unionRewardVideoAdObj);
                }
            }
        } catch (Exception e) {
        }
        if (z) {
            BLogger.d("UAD_LOG", "06场景瀑布流存在缓存激励视频");
        }
        return z;
    }

    /**
     * Purges both biddingRewardCache and newBiddingRewardCache for the slot. Returns true if either still
     * holds a valid entry.
     */
    public static boolean hasThirdBiddingReward(long j) {
        // Both blocks always run and z is only ever set to true, so a valid entry in the first
        // list does not stop the second list from being purged.
        boolean z = false;
        try {
            if (AdCacheStore.biddingRewardCache.size() > 0 && AdCacheStore.biddingRewardCache.containsKey(j) && AdCacheStore.biddingRewardCache.get(j) != null && AdCacheStore.biddingRewardCache.get(j).size() > 0) {
                for (int i = AdCacheStore.biddingRewardCache.get(j).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.biddingRewardCache.get(j).get(i).isValid()) {
                        z = true;
                    } else {
                        AdCacheHelper.onAdExpired(AdCacheStore.biddingRewardCache.get(j).get(i));
                        AdCacheStore.biddingRewardCache.get(j).remove(i);
                    }
                }
            }
            if (AdCacheStore.newBiddingRewardCache.size() > 0 && AdCacheStore.newBiddingRewardCache.containsKey(j) && AdCacheStore.newBiddingRewardCache.get(j) != null && AdCacheStore.newBiddingRewardCache.get(j).size() > 0) {
                for (int i = AdCacheStore.newBiddingRewardCache.get(j).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.newBiddingRewardCache.get(j).get(i).isValid()) {
                        z = true;
                    } else {
                        AdCacheHelper.onAdExpired(AdCacheStore.newBiddingRewardCache.get(j).get(i));
                        AdCacheStore.newBiddingRewardCache.get(j).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("UAD", "hasThridBiddingRewardBuff error:" + e.getMessage());
        }
        return z;
    }

    /**
     * Decides whether to ask for more high-price ads. A negative highest slot id returns false
     * before anything is stored. A cpm at or above getHmpc stores the isHUser flag as true through
     * SharedPreferencesHelper; nothing here sets it back to false, so once marked the device stays
     * marked for later calls. With hmpc 50, a cpm of "60" marks the device and a later "10" leaves
     * it marked. The stored flag is then reread into AdCacheStore.highValueUser.
     */
    public static boolean shouldRequestHighPrice(String cpm) {
        long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        if (highestSlotId < 0) {
            return false;
        }
        long hmpc = AdTool.getAdTool().getAdxManager().getHmpc();
        boolean shouldRequest = false;
        // parseDouble runs outside any try block, so a cpm that is not a number throws to the
        // caller. The long hmpc is widened to double for the comparison.
        if (Double.parseDouble(cpm) >= hmpc) {
            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putBoolean("isHUser", true);
        }
        AdCacheStore.highValueUser = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getBoolean("isHUser", false);
        BLogger.d("UAD_FIVE", "该设备是否是高价值设置 isHUser -->" + AdCacheStore.highValueUser);
        if (!AdCacheStore.highValueUser) {
            return false;
        }
        // The request is skipped when either the high-price reward list or the high-price
        // full-screen list for the highest slot already holds more than one entry; a size of
        // exactly one still allows a request. Validity is not checked, so expired entries count
        // toward the size.
        if (AdCacheStore.highPriceRewardCache.containsKey(highestSlotId)
                && AdCacheStore.highPriceRewardCache.get(highestSlotId) != null
                && AdCacheStore.highPriceRewardCache.get(highestSlotId).size() > 1) {
            BLogger.d("UAD_FIVE", "高价瀑布流缓存size>1,不再进行高价请求");
        } else if (AdCacheStore.highFullScreenCache.containsKey(highestSlotId)
                && AdCacheStore.highFullScreenCache.get(highestSlotId) != null
                && AdCacheStore.highFullScreenCache.get(highestSlotId).size() > 1) {
            BLogger.d("UAD_FIVE", "高价瀑布流缓存size>1,不再进行高价请求");
        } else {
            shouldRequest = true;
        }
        return shouldRequest;
    }

    /**
     * Purge-and-test on fullScreenCache for one slot; getFullScreenCpm and purgeInvalidAds leave
     * this list holding only entries that passed isValid().
     */
    public static boolean hasFullScreenCache(long slotId) {
        boolean hasCache = false;
        try {
            if (AdCacheStore.fullScreenCache.size() > 0 && AdCacheStore.fullScreenCache.containsKey(slotId) && AdCacheStore.fullScreenCache.get(slotId) != null && AdCacheStore.fullScreenCache.get(slotId).size() > 0) {
                for (int i = AdCacheStore.fullScreenCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.fullScreenCache.get(slotId).get(i).isValid()) {
                        hasCache = true;
                    } else  //缓存失效
                    {
                        AdCacheHelper.onAdExpired(AdCacheStore.fullScreenCache.get(slotId).get(i));
                        AdCacheStore.fullScreenCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return hasCache;
    }

    /**
     * Returns the parsed cpm of whichever ComparatorSort places first among up to six heads: the
     * scene waterfall, the high-price list of the configured highest slot, the bidding and other
     * waterfalls, and the scene's new and legacy bidding lists. The result is -2 when none is
     * valid now but one of the caches checked in the up-front test held entries before purging,
     * and -1 when nothing was cached or something threw.
     */
    public static double getMaxRewardVideoCpm(long sceneSlotId) {
        double cpm = -1;
        List<UnionRewardVideoAd> cpmList = new ArrayList<>();
        UnionRewardVideoAd rewardObj;

        boolean hasCache = false;
        try {
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();

            // Evaluated before the has* calls below purge anything. An all-expired list still
            // counts here, which is what turns the result into -2. Any non-empty highPriceRewardCache
            // entry counts, whatever its key.
            boolean isScenceCache = AdCacheStore.waterfallRewardCache.containsKey(sceneSlotId) && AdCacheStore.waterfallRewardCache.get(sceneSlotId).size() > 0 ||
                    AdCacheStore.highPriceRewardCache.size() > 0 ||
                    AdCacheStore.waterfallRewardCache.containsKey(biddingSlotId) && AdCacheStore.waterfallRewardCache.get(biddingSlotId).size() > 0 ||
                    AdCacheStore.waterfallRewardCache.containsKey(otherSlotId) && AdCacheStore.waterfallRewardCache.get(otherSlotId).size() > 0 ||
                    AdCacheStore.newBiddingRewardCache.containsKey(sceneSlotId) && AdCacheStore.newBiddingRewardCache.get(sceneSlotId).size() > 0 ||
                    AdCacheStore.biddingRewardCache.containsKey(sceneSlotId) && AdCacheStore.biddingRewardCache.get(sceneSlotId).size() > 0;

            // Each has-check here purges its list, so this getter changes the caches as a side
            // effect; calling it only to log a price still removes expired ads.
            if (hasRewardCache(sceneSlotId)) {
                rewardObj = AdCacheStore.waterfallRewardCache.get(sceneSlotId).get(0);
                cpmList.add(rewardObj);
            }
            // hasHighRewardCache keys on the configured highest slot id, not on sceneSlotId, so
            // the same high-price head is a candidate for every scene.
            if (hasHighRewardCache()) {
                rewardObj = AdCacheStore.highPriceRewardCache.get(highestSlotId).get(0);
                cpmList.add(rewardObj);
            }
            if (hasBiddingRewardCacheAny()) {
                rewardObj = AdCacheStore.waterfallRewardCache.get(biddingSlotId).get(0);
                cpmList.add(rewardObj);
            }
            if (hasOtherSlotReward()) {
                rewardObj = AdCacheStore.waterfallRewardCache.get(otherSlotId).get(0);
                cpmList.add(rewardObj);
            }
            // hasThirdBiddingReward has already purged both lists, so any list still non-empty
            // holds only valid entries; the inner checks add the head of each list that kept one,
            // which may be one list or both.
            if (hasThirdBiddingReward(sceneSlotId)) {
                if (AdCacheStore.newBiddingRewardCache.containsKey(sceneSlotId) && AdCacheStore.newBiddingRewardCache.get(sceneSlotId).size() > 0) {
                    rewardObj = AdCacheStore.newBiddingRewardCache.get(sceneSlotId).get(0);
                    cpmList.add(rewardObj);
                }
                if (AdCacheStore.biddingRewardCache.containsKey(sceneSlotId) && AdCacheStore.biddingRewardCache.get(sceneSlotId).size() > 0) {
                    rewardObj = AdCacheStore.biddingRewardCache.get(sceneSlotId).get(0);
                    cpmList.add(rewardObj);
                }
            }

            // The early return skips the -2 handling below; with heads whose cpm strings are "5",
            // "12" and "8", the value returned is the parsed cpm of the element ComparatorSort
            // puts at index 0.
            if (cpmList.size() > 0) {
                Collections.sort(cpmList, new ComparatorSort());
                BLogger.d("UAD_LOG", cpmList.get(0).getAdInfo().adScene + " 场景cpm最高缓存信息 source=" + cpmList.get(0).getAdInfo().source + " cpm=" + cpmList.get(0).getAdInfo().cpm + " unitId=" + cpmList.get(0).getAdInfo().unitId);
                return Double.parseDouble(cpmList.get(0).getAdInfo().cpm);
            }
            // Reached only with no candidate. If, say, the scene waterfall held two ads that both
            // expired, isScenceCache was true before the purge and the method returns -2; with
            // every list empty from the start it returns -1.
            if (isScenceCache) {
                hasCache = true;
            }
        } catch (Exception e) {
            // An exception, such as a null list under a present key in the isScenceCache
            // expression or an unparsable cpm, forces -1 even when caches were present.
            hasCache = false;
        }
        if (hasCache) {
            cpm = -2;
        }
        return cpm;
    }

    /**
     * Purge-and-test on BannerLoader.biddingCache for one banner slot, with no onAllExpired
     * report.
     */
    public static boolean hasBannerBiddingCache(long banner) {
        boolean hasCache = false;
        try {
            if (BannerLoader.biddingCache.size() > 0 && BannerLoader.biddingCache.containsKey(banner) && BannerLoader.biddingCache.get(banner) != null && BannerLoader.biddingCache.get(banner).size() > 0) {
                for (int i = BannerLoader.biddingCache.get(banner).size() - 1; i >= 0; i--) {
                    if (BannerLoader.biddingCache.get(banner).get(i).isValid()) {
                        hasCache = true;
                    } else  //缓存失效
                    {
                        AdCacheHelper.onAdExpired(BannerLoader.biddingCache.get(banner).get(i));
                        BannerLoader.biddingCache.get(banner).remove(i);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return hasCache;
    }

    /**
     * Chooses between newBiddingRewardCache and biddingRewardCache exactly as hasBiddingAds does,
     * but returns true only when the chosen list is non-empty and every entry fails isValid(). A
     * missing or empty list gives false, so the second case of getCacheStatusCode needs at least
     * one bidding entry. Nothing is purged.
     */
    private static boolean hasNoValidBidding(long slotid) {
        try {
            List<AdSetting.Data.As.Wf.Bso> newBsoNews = AdTool.getAdTool().getAdxManager().getBsoListNew(slotid);
            if (newBsoNews != null && newBsoNews.size() != 0) {
                if (AdCacheStore.newBiddingRewardCache.containsKey(slotid) && AdCacheStore.newBiddingRewardCache.get(slotid) != null && AdCacheStore.newBiddingRewardCache.get(slotid).size() > 0) {
                    boolean hasNoBidding = true;
                    for (int i = AdCacheStore.newBiddingRewardCache.get(slotid).size() - 1; i >= 0; i--) {
                        if (AdCacheStore.newBiddingRewardCache.get(slotid).get(i).isValid()) {
                            hasNoBidding = false;
                        }
                    }
                    return hasNoBidding;
                }
            } else {
                if (AdCacheStore.biddingRewardCache.containsKey(slotid) && AdCacheStore.biddingRewardCache.get(slotid) != null && AdCacheStore.biddingRewardCache.get(slotid).size() > 0) {
                    boolean hasNoBidding = true;
                    for (int i = AdCacheStore.biddingRewardCache.get(slotid).size() - 1; i >= 0; i--) {
                        if (AdCacheStore.biddingRewardCache.get(slotid).get(i).isValid()) {
                            hasNoBidding = false;
                        }
                    }
                    return hasNoBidding;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns the AdInfo of whichever candidate ComparatorSort puts first, or null when there is
     * none or something throws. It draws from the same sources as getMaxRewardVideoCpm with two
     * differences: the scene waterfall head is added with no validity check or purge, and the new
     * and legacy bidding heads are added only when the head itself is valid, without purging the
     * rest of those lists. The high-price, bidding and other waterfalls still go through their
     * purging checks.
     */
    public static AdInfo getBestRewardAdInfo(long scenceSlotId) {
        List<UnionRewardVideoAd> cpmList = new ArrayList<>();
        try {
            // No check precedes this read, so an expired scene head can enter the sort alongside
            // valid ads from other sources.
            if (AdCacheStore.waterfallRewardCache.get(scenceSlotId) != null && AdCacheStore.waterfallRewardCache.get(scenceSlotId).size() > 0) {
                UnionRewardVideoAd unionRewardVideoAd = AdCacheStore.waterfallRewardCache.get(scenceSlotId).get(0);
                cpmList.add(unionRewardVideoAd);
            }
            if (hasHighRewardCache()) {
                long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                UnionRewardVideoAd unionRewardVideoAd = AdCacheStore.highPriceRewardCache.get(highestSlotId).get(0);
                cpmList.add(unionRewardVideoAd);
            }
            if (hasBiddingRewardCacheAny()) {
                long slotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                UnionRewardVideoAd unionRewardVideoAd = AdCacheStore.waterfallRewardCache.get(slotId).get(0);
                cpmList.add(unionRewardVideoAd);
            }
            if (hasOtherSlotReward()) {
                long slotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                UnionRewardVideoAd unionRewardVideoAd = AdCacheStore.waterfallRewardCache.get(slotId).get(0);
                cpmList.add(unionRewardVideoAd);
            }
            // Only index 0 is tested; if the head is expired but later entries are valid, this
            // list contributes nothing.
            if (AdCacheStore.newBiddingRewardCache.size() > 0 && AdCacheStore.newBiddingRewardCache.get(scenceSlotId) != null && AdCacheStore.newBiddingRewardCache.get(scenceSlotId).size() > 0 && AdCacheStore.newBiddingRewardCache.get(scenceSlotId).get(0).isValid()) {
                UnionRewardVideoAd unionRewardVideoAd = AdCacheStore.newBiddingRewardCache.get(scenceSlotId).get(0);
                cpmList.add(unionRewardVideoAd);
            }
            if (AdCacheStore.biddingRewardCache.size() > 0 && AdCacheStore.biddingRewardCache.get(scenceSlotId) != null && AdCacheStore.biddingRewardCache.get(scenceSlotId).size() > 0 && AdCacheStore.biddingRewardCache.get(scenceSlotId).get(0).isValid()) {
                UnionRewardVideoAd unionRewardVideoAd = AdCacheStore.biddingRewardCache.get(scenceSlotId).get(0);
                cpmList.add(unionRewardVideoAd);
            }

            if (cpmList.size() > 0) {
                Collections.sort(cpmList, new ComparatorSort());
                BLogger.d("UAD_LOG", cpmList.get(0).getAdInfo().adScene + " 场景cpm最高缓存信息 source=" + cpmList.get(0).getAdInfo().source + " cpm=" + cpmList.get(0).getAdInfo().cpm + " unitId=" + cpmList.get(0).getAdInfo().unitId);
                return cpmList.get(0).getAdInfo();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Flags fullScreenBiddingCache for the slot by position, cacheFlag for the first N and
     * noCacheFlag after, with N from getBiddingCacheSize, the same setting trimBiddingCache uses
     * for reward bidding. With N of 3 and two entries, both get cacheFlag. N of zero or less
     * changes nothing, and a missing slot is caught at the log line.
     */
    public static void trimFullScreenBiddingCache(long fullScreenSlotId) {
        try {
            int fullScreenLimitNumber = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();
            BLogger.d("UAD_FULL_LOG", "处理bidding缓存，服务器配置bidding缓存大小=" + fullScreenLimitNumber + " 实际bidding缓存大小=" + AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotId).size());
            if (fullScreenLimitNumber > 0) {
                for (int i = 0; i < AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotId).size(); i++) {
                    if (i < fullScreenLimitNumber) {
                        AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotId).get(i).getAdInfo().flag = cacheFlag;
                        BLogger.d("UAD_FULL_LOG", "标记缓存位置pos=" + i + " cpm=" + AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotId).get(i).getAdInfo().cpm + " unitId=" + AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotId).get(i).getAdInfo().unitId);
                    } else {
                        AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotId).get(i).getAdInfo().flag = noCacheFlag;
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_FULL_LOG", "handleFullBiddingCache error:" + e.getMessage());
        }
    }

    /**
     * Keeps a sliding window of recently shown cpm values, sized by getShowCount. showCount rises
     * on every call, including calls that return early because the configured count is zero or
     * negative. Starting from an empty list and a zero counter with a count of 3, the first three
     * calls append; the fourth removes the oldest value and appends, so the list stays at three. A
     * cpm that does not parse is caught and logged after showCount has already been incremented.
     */
    public static void recordShowCpm(String cpm) {
        try {
            AdCacheStore.showCount++;
            int count = AdTool.getAdTool().getAdxManager().getShowCount();
            if (count <= 0) {
                return;
            }
            if (AdCacheStore.showCount <= count) {
                AdCacheStore.showCpmList.add(Double.parseDouble(cpm));
                BLogger.d("UAD_MOVE_LOG", "handleShowCpmList showCpmList:" + AdCacheStore.showCpmList.toString());
            } else {
                AdCacheStore.showCpmList.remove(0);
                AdCacheStore.showCpmList.add(Double.parseDouble(cpm));
                BLogger.d("UAD_MOVE_LOG", "handleShowCpmList showCpmListN+1次后:" + AdCacheStore.showCpmList.toString());
            }
        } catch (Exception e) {
            BLogger.e("UAD_MOVE_LOG", "handleShowCpmList showCpmList error:" + e.getMessage());
        }
    }

    /**
     * Purge-and-test on waterfallRewardCache under getBiddingSlotId, with the same negative-id
     * exit and onAllExpired report as hasOtherSlotReward. The log line sits after the try block,
     * so if an exception cuts the scan short after a valid entry was found, the method still logs
     * and returns true.
     */
    public static boolean hasBiddingRewardCacheAny() {
        long j = -1;
        boolean z = false;
        try {
            j = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (j < 0) {
                return false;
            }

            if (AdCacheStore.waterfallRewardCache.size() > 0 && AdCacheStore.waterfallRewardCache.containsKey(j) && AdCacheStore.waterfallRewardCache.get(j) != null && AdCacheStore.waterfallRewardCache.get(j).size() > 0) {
                UnionRewardVideoAd unionRewardVideoAdObj = AdCacheStore.waterfallRewardCache.get(j).get(0);
                for (int i = AdCacheStore.waterfallRewardCache.get(j).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.waterfallRewardCache.get(j).get(i).isValid()) {
                        z = true;
                    } else {
                        AdCacheHelper.onAdExpired(AdCacheStore.waterfallRewardCache.get(j).get(i));
                        AdCacheStore.waterfallRewardCache.get(j).remove(i);
                    }
                }
                if (!z) {
                    AdCacheHelper.onAllExpired(unionRewardVideoAdObj);
                }
            }
        } catch (Exception e) {
        }
        if (z) {
            BLogger.d("UAD_LOG", "竞价瀑布流存在缓存激励视频");
        }
        return z;
    }

    /**
     * Purge-and-test on drawBiddingCache for one slot, with no onAllExpired report.
     */
    public static boolean hasDrawBiddingCache(long slotId) {
        boolean results = false;
        try {
            if (AdCacheStore.drawBiddingCache.size() > 0 && AdCacheStore.drawBiddingCache.containsKey(slotId) && AdCacheStore.drawBiddingCache.get(slotId) != null && AdCacheStore.drawBiddingCache.get(slotId).size() > 0) {
                for (int adNum = AdCacheStore.drawBiddingCache.get(slotId).size() - 1; adNum >= 0; adNum--) {
                    if (AdCacheStore.drawBiddingCache.get(slotId).get(adNum).isValid()) {
                        results = true;
                    } else  //缓存失效
                    {
                        AdCacheHelper.onAdExpired(AdCacheStore.drawBiddingCache.get(slotId).get(adNum));
                        AdCacheStore.drawBiddingCache.get(slotId).remove(adNum);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return results;
    }

    /**
     * Classifies the reward cache state of a scene: "1" when neither the chosen bidding list nor
     * any of the four waterfall keys holds entries; "2" when the chosen bidding list and the first
     * non-empty waterfall list consist only of expired ads; "3" when bidding entries exist, no
     * waterfall does, and the legacy bidding head's cpm is at or below a positive average;
     * otherwise an empty string. None of these checks purges, so expired entries count as present.
     */
    public static String getCacheStatusCode(long scenceSlotId) {
        try {
            if (!hasBiddingAds(scenceSlotId) && !hasAnyRewardCache(scenceSlotId)) {
                return "1";
            } else if (hasNoValidBidding(scenceSlotId) && isAllRewardExpired(scenceSlotId)) {
                // hasNoValidBidding is false when the bidding list is empty, so a scene with only
                // expired waterfall ads and no bidding entries falls through here and, failing the
                // third case too, returns an empty string.
                return "2";
            } else if (hasBiddingAds(scenceSlotId) && !hasAnyRewardCache(scenceSlotId)) {
                // An empty new list means hasBiddingAds matched biddingRewardCache, so its get(0) below
                // exists.
                List<AdSetting.Data.As.Wf.Bso> newBsoNews = AdTool.getAdTool().getAdxManager().getBsoListNew(scenceSlotId);
                if (newBsoNews == null || newBsoNews.size() == 0) {
                    double avgMp = AdTool.getAdTool().getAdxManager().getAvgCpm(scenceSlotId);
                    double cpm = Double.parseDouble(AdCacheStore.biddingRewardCache.get(scenceSlotId).get(0).getCpm());
                    // With an average of 10, a head cpm of "8" or "10" gives "3" and "12" falls
                    // through to the empty string; an average of 0 or less never gives "3", and
                    // neither does the path where the new bidding list is configured.
                    if (cpm <= avgMp && avgMp > 0) {
                        return "3";
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Returns -1 when isGetHighCpmInsert is off. Otherwise it purges interactionBiddingCache and
     * interactionCache for the slot inline, adds the head of each list that kept a valid entry,
     * and returns the parsed cpm that ComparatorSort puts first. With no valid head it returns -2
     * when this call removed at least one expired entry, and -1 when both lists were already empty
     * or absent.
     */
    public static double getMaxInteractionCpm(long banner) {
        boolean hasCache = false;
        boolean hasInterCache = false;
        boolean hasExpired = false;
        double maxCpm = -1;
        try {
            boolean isGetHighCpmInsert = AdTool.getAdTool().getAdxManager().isGetHighCpmInsert();

            if (!isGetHighCpmInsert) {
                return -1;
            }
            List<UnionInteractionAd> cpmList = new ArrayList<>();
            UnionInteractionAd unionInteractionAd;

            if (AdCacheStore.interactionBiddingCache.size() > 0 && AdCacheStore.interactionBiddingCache.containsKey(banner) && AdCacheStore.interactionBiddingCache.get(banner) != null && AdCacheStore.interactionBiddingCache.get(banner).size() > 0) {
                for (int i = AdCacheStore.interactionBiddingCache.get(banner).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.interactionBiddingCache.get(banner).get(i).isValid()) {
                        hasCache = true;
                    } else  //缓存失效
                    {
                        // hasExpired records removals made during this call only; ads removed by
                        // an earlier check leave no trace, so a later call on the now-empty lists
                        // returns -1, not -2.
                        hasExpired = true;
                        AdCacheHelper.onAdExpired(AdCacheStore.interactionBiddingCache.get(banner).get(i));
                        AdCacheStore.interactionBiddingCache.get(banner).remove(i);
                    }
                }
            }
            if (hasCache) {
                unionInteractionAd = AdCacheStore.interactionBiddingCache.get(banner).get(0);
                cpmList.add(unionInteractionAd);
            }
            if (AdCacheStore.interactionCache.size() > 0 && AdCacheStore.interactionCache.containsKey(banner) && AdCacheStore.interactionCache.get(banner) != null && AdCacheStore.interactionCache.get(banner).size() > 0) {
                for (int i = AdCacheStore.interactionCache.get(banner).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.interactionCache.get(banner).get(i).isValid()) {
                        hasInterCache = true;
                    } else  //缓存失效
                    {
                        hasExpired = true;
                        AdCacheHelper.onAdExpired(AdCacheStore.interactionCache.get(banner).get(i));
                        AdCacheStore.interactionCache.get(banner).remove(i);
                    }
                }
            }
            if (hasInterCache) {
                unionInteractionAd = AdCacheStore.interactionCache.get(banner).get(0);
                cpmList.add(unionInteractionAd);
            }

            if (cpmList.size() > 0) {
                Collections.sort(cpmList, new ComparatorSort());
                BLogger.d("UAD_LOG", cpmList.get(0).getAdInfo().adScene + " 场景cpm最高缓存信息 source=" + cpmList.get(0).getAdInfo().source + " cpm=" + cpmList.get(0).getAdInfo().cpm + " unitId=" + cpmList.get(0).getAdInfo().unitId);
                maxCpm = Double.parseDouble(cpmList.get(0).getAdInfo().cpm);
            } else if (hasExpired) {
                maxCpm = -2;
            }
        } catch (Exception ignored) {
        }
        return maxCpm;
    }

    /**
     * Flags biddingRewardCache for the slot by position using getBiddingCacheSize. Inside the
     * first N, an entry whose flag is still bidWinFlag first triggers an "ad_bid_time_win" report
     * built from its AdInfo, then gets cacheFlag; since the flag is overwritten, a second trim
     * does not report the same entry again. Entries beyond N get noCacheFlag with no report. With
     * N of 2 and flags 2, 1, 2, position 0 is reported and becomes 1, position 1 stays 1, and
     * position 2 becomes 0 unreported.
     */
    public static void trimBiddingCache(long slotId) {
        try {
            int biddingLimitNumber = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();
            BLogger.d("UAD_BIDDING_CACHE_LOG", "处理bidding缓存，服务器配置bidding缓存大小=" + biddingLimitNumber + " 实际bidding缓存大小=" + AdCacheStore.biddingRewardCache.get(slotId).size());
            if (biddingLimitNumber > 0) {
                for (int i = 0; i < AdCacheStore.biddingRewardCache.get(slotId).size(); i++) {
                    if (i < biddingLimitNumber) {
                        if (AdCacheStore.biddingRewardCache.get(slotId).get(i).getAdInfo().flag == bidWinFlag) {
                            AdInfo adi = AdCacheStore.biddingRewardCache.get(slotId).get(i).getAdInfo();
                            // The inner try keeps a reporting failure from skipping the flag
                            // update that follows it.
                            try {
                                BLogger.d("UAD_BIDDING_CACHE_LOG", "biddingTimeWin：" + "cpm=" + adi.cpm);
                                ReportHandler.onEvent("ad_bid_time_win", AdCacheHelper.buildEventParams(adi));
                            } catch (Exception ignored) {
                            }
                        }
                        AdCacheStore.biddingRewardCache.get(slotId).get(i).getAdInfo().flag = cacheFlag;
                        BLogger.d("UAD_BIDDING_CACHE_LOG", "标记缓存位置pos=" + i + " cpm=" + AdCacheStore.biddingRewardCache.get(slotId).get(i).getAdInfo().cpm + " unitId=" + AdCacheStore.biddingRewardCache.get(slotId).get(i).getAdInfo().unitId + " source:" + AdCacheStore.biddingRewardCache.get(slotId).get(i).getAdInfo().source);
                    } else {
                        AdCacheStore.biddingRewardCache.get(slotId).get(i).getAdInfo().flag = noCacheFlag;
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "handleBiddingCache error:" + e.getMessage());
        }
    }

    /**
     * Purge-and-test on fullScreenBiddingCache for one slot; getFullScreenCpm relies on it before
     * reading that list's head.
     */
    public static boolean hasFullScreenBiddingCache(long fullScreenSlotId) {
        boolean hasCache = false;
        try {
            if (AdCacheStore.fullScreenBiddingCache.size() > 0 && AdCacheStore.fullScreenBiddingCache.containsKey(fullScreenSlotId) && AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotId) != null && AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotId).size() > 0) {
                for (int i = AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotId).get(i).isValid()) {
                        hasCache = true;
                    } else  //缓存失效
                    {
                        AdCacheHelper.onAdExpired(AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotId).get(i));
                        AdCacheStore.fullScreenBiddingCache.get(fullScreenSlotId).remove(i);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return hasCache;
    }

    /**
     * Finds the first index in so whose parsed cpm is at or below a reference price, defaulting to
     * so.size() when no reference exists or no entry qualifies. The reference is the high-price
     * reward head for the slot, raised to a bidding head's cpm when isBiddingJD is on and that cpm
     * is higher; with no high-price reward list, the high-price full-screen head is used as is.
     * Example: so cpms 30, 20, 10 with reference 15 give 2; reference 35 gives 0; reference 5
     * gives 3. A null so throws before the try.
     */
    public static int getHighOffset(long adslotId, List<AdSetting.Data.As.Wf.So> so) {
        int highOffset = so.size();
        try {
            if (AdCacheStore.highPriceRewardCache.size() > 0 && AdCacheStore.highPriceRewardCache.containsKey(adslotId) && AdCacheStore.highPriceRewardCache.get(adslotId) != null && AdCacheStore.highPriceRewardCache.get(adslotId).size() > 0) {
                double hightCpm = Double.parseDouble(AdCacheStore.highPriceRewardCache.get(adslotId).get(0).getCpm());

                try {
                    boolean isBiddingJD = AdTool.getAdTool().getAdxManager().isBiddingJD();
                    double biddingCpm = 0;
                    // The legacy bidding list is read before the new one when both exist, and
                    // neither head is checked for validity. Any failure in this block leaves the
                    // high-price cpm unchanged instead of abandoning the offset search.
                    if (isBiddingJD && hasBiddingAds(adslotId)) {
                        UnionRewardVideoAd unionRewardVideoAdObj;
                        if (hasBiddingRewardCache(adslotId)) {
                            unionRewardVideoAdObj = AdCacheStore.biddingRewardCache.get(adslotId).get(0);
                            biddingCpm = Double.parseDouble(unionRewardVideoAdObj.getCpm());
                        } else if (hasNewBiddingRewardCache(adslotId)) {
                            unionRewardVideoAdObj = AdCacheStore.newBiddingRewardCache.get(adslotId).get(0);
                            biddingCpm = Double.parseDouble(unionRewardVideoAdObj.getCpm());
                        }
                    }
                    if (biddingCpm > hightCpm) {
                        hightCpm = biddingCpm;
                    }
                } catch (Exception ignored) {
                }

                for (int i = 0; i < so.size(); i++) {
                    if (Double.parseDouble(so.get(i).getCpm()) <= hightCpm) {
                        BLogger.d("UAD_LOG", "highOffset=" + highOffset);
                        highOffset = i;
                        break;
                    }
                }
            } else if (AdCacheStore.highFullScreenCache.size() > 0 && AdCacheStore.highFullScreenCache.containsKey(adslotId) && AdCacheStore.highFullScreenCache.get(adslotId) != null && AdCacheStore.highFullScreenCache.get(adslotId).size() > 0) {
                // This branch compares against the full-screen head alone; bidding prices play no
                // part in it.
                for (int i = 0; i < so.size(); i++) {
                    if (Double.parseDouble(so.get(i).getCpm()) <= Double.parseDouble(AdCacheStore.highFullScreenCache.get(adslotId).get(0).getCpm())) {
                        highOffset = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "getHighOffset error:" + e.getMessage());
        }
        BLogger.d("UAD_LOG", "highOffset -->" + highOffset);
        return highOffset;
    }

    /**
     * Purge-and-test on highPriceRewardCache under getHighestSlotId, reporting onAllExpired on the
     * original head when nothing valid remains. A negative configured id returns false with the
     * cache untouched.
     */
    public static boolean hasHighRewardCache() {
        boolean hasCache = false;
        try {
            long slotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            if (slotId < 0) {
                return false;
            }
            if (AdCacheStore.highPriceRewardCache.size() > 0 && AdCacheStore.highPriceRewardCache.containsKey(slotId) && AdCacheStore.highPriceRewardCache.get(slotId) != null && AdCacheStore.highPriceRewardCache.get(slotId).size() > 0) {
                UnionRewardVideoAd unionRewardVideoAdObj = AdCacheStore.highPriceRewardCache.get(slotId).get(0);
                for (int i = AdCacheStore.highPriceRewardCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.highPriceRewardCache.get(slotId).get(i).isValid()) {
                        hasCache = true;
                    } else  //缓存失效
                    {
                        AdCacheHelper.onAdExpired(AdCacheStore.highPriceRewardCache.get(slotId).get(i));
                        AdCacheStore.highPriceRewardCache.get(slotId).remove(i);
                    }
                }
                if (!hasCache) {
                    AdCacheHelper.onAllExpired(unionRewardVideoAdObj);
                }
            }
            if (hasCache) {
                BLogger.d("UAD_LOG", "高价瀑布流存在缓存激励视频");
            }
        } catch (Exception e) {
            Log.e("UAD", "hasHighRewardBuff error:" + e.getMessage());
        }
        return hasCache;
    }

    /**
     * Purge-and-test on waterfallRewardCache for the given slot, the scene counterpart of
     * hasOtherSlotReward and hasBiddingRewardCacheAny but without a negative-id guard; an unknown
     * id simply finds no key. Errors are logged with Log.e rather than dropped.
     */
    public static boolean hasRewardCache(long slotId) {
        boolean hasCache = false;
        try {
            if (AdCacheStore.waterfallRewardCache.size() > 0 && AdCacheStore.waterfallRewardCache.containsKey(slotId) && AdCacheStore.waterfallRewardCache.get(slotId) != null && AdCacheStore.waterfallRewardCache.get(slotId).size() > 0) {
                UnionRewardVideoAd unionRewardVideoAdObj = AdCacheStore.waterfallRewardCache.get(slotId).get(0);
                for (int i = AdCacheStore.waterfallRewardCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.waterfallRewardCache.get(slotId).get(i).isValid()) {
                        hasCache = true;
                    } else  //缓存失效
                    {
                        AdCacheHelper.onAdExpired(AdCacheStore.waterfallRewardCache.get(slotId).get(i));
                        AdCacheStore.waterfallRewardCache.get(slotId).remove(i);
                    }
                }
                if (!hasCache) {
                    AdCacheHelper.onAllExpired(unionRewardVideoAdObj);
                }
            }
        } catch (Exception e) {
            Log.e("UAD", "hasBuff error:" + e.getMessage());
        }

        return hasCache;
    }

    /**
     * Reads BannerLoader.waterfallCache by the slot's id, as the long overload does.
     */
    public static boolean hasBannerCache(UnionAdSlot slot) {
        boolean result = false;
        try {
            if (BannerLoader.waterfallCache.size() > 0 && BannerLoader.waterfallCache.containsKey(slot.getSlotId()) && BannerLoader.waterfallCache.get(slot.getSlotId()) != null && BannerLoader.waterfallCache.get(slot.getSlotId()).size() > 0) {
                for (int i = BannerLoader.waterfallCache.get(slot.getSlotId()).size() - 1; i >= 0; i--) {
                    if (BannerLoader.waterfallCache.get(slot.getSlotId()).get(i).isValid()) {
                        result = true;
                    } else {
                        AdCacheHelper.onAdExpired(BannerLoader.waterfallCache.get(slot.getSlotId()).get(i));
                        BannerLoader.waterfallCache.get(slot.getSlotId()).remove(i);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Scans every list in waterfallRewardCache for entries whose unitId equals the argument and
     * returns true when any such entry's adScene passes wfIsBf. Validity is not checked and
     * nothing is removed, so an expired entry still counts. The loops do not stop on a match. A
     * null unitId throws at equals, which is caught and logged, giving false.
     */
    public static boolean hasCacheForUnit(String unitId) {

        boolean hasCache = false;
        try {
            if (AdCacheStore.waterfallRewardCache.size() > 0) {
                Iterator<Map.Entry<Long, List<UnionRewardVideoAd>>> it = AdCacheStore.waterfallRewardCache.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Long, List<UnionRewardVideoAd>> entry = it.next();
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        for (int i = 0; i < entry.getValue().size(); i++) {
                            if (unitId.equals(entry.getValue().get(i).getAdInfo().unitId)) {
                                String scence = entry.getValue().get(i).getAdInfo().adScene;
                                if (AdTool.getAdTool().getAdxManager().wfIsBf(scence)) {
                                    hasCache = true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("UAD", "hasBuff error:" + e.getMessage());
        }
        if (hasCache) {
            BLogger.d("UAD_LOG", unitId + "广告位已经存在缓存");
        }
        return hasCache;

    }

    /**
     * Flags feedBiddingCache for the slot by position using getFeedBiddingCacheSize. The size is
     * read once before the loop, which works because the loop neither adds nor removes entries.
     * Failures are logged at debug level rather than as errors.
     */
    public static void trimFeedBiddingCache(long feedSlotId) {
        try {
            int feedLimitNumber = AdTool.getAdTool().getAdxManager().getFeedBiddingCacheSize();
            int feedbidsize = AdCacheStore.feedBiddingCache.get(feedSlotId).size();
            BLogger.d("UAD_FEED_LOG", "feedCache1 处理feed bid缓存，服务器下发bid缓存大小：" + feedLimitNumber + " 实际bid大小：" + feedbidsize);
            if (feedLimitNumber > 0) {
                for (int i = 0; i < feedbidsize; i++) {
                    if (i < feedLimitNumber) {
                        AdCacheStore.feedBiddingCache.get(feedSlotId).get(i).getAdInfo().flag = cacheFlag;
                        BLogger.d("UAD_FEED_LOG", "feedCache1 标记前N缓存位置：" + i + " cpm:" + AdCacheStore.feedBiddingCache.get(feedSlotId).get(i).getAdInfo().cpm
                                + " source:" + AdCacheStore.feedBiddingCache.get(feedSlotId).get(i).getAdInfo().source
                                + " unitId:" + AdCacheStore.feedBiddingCache.get(feedSlotId).get(i).getAdInfo().unitId
                                + " flag:" + AdCacheStore.feedBiddingCache.get(feedSlotId).get(i).getAdInfo().flag);
                    } else {
                        AdCacheStore.feedBiddingCache.get(feedSlotId).get(i).getAdInfo().flag = noCacheFlag;//非缓存
                        BLogger.d("UAD_FEED_LOG", "feedCache1 标记非缓存位置：" + i + " cpm:" + AdCacheStore.feedBiddingCache.get(feedSlotId).get(i).getAdInfo().cpm
                                + " source:" + AdCacheStore.feedBiddingCache.get(feedSlotId).get(i).getAdInfo().source
                                + " unitId:" + AdCacheStore.feedBiddingCache.get(feedSlotId).get(i).getAdInfo().unitId
                                + " flag:" + AdCacheStore.feedBiddingCache.get(feedSlotId).get(i).getAdInfo().flag);
                    }
                }
            }
        } catch (Exception e) {
            BLogger.d("UAD_FEED_LOG", "feedCache1 handleFeedBiddingCache error:" + e.getMessage());
        }
    }

    /**
     * Same purge-and-test on BannerLoader.waterfallCache as the slot overload and
     * hasStoredBannerCache, taking the id directly.
     */
    public static boolean hasBannerCache(long bannerSlotId) {
        boolean hasCache = false;
        try {
            if (BannerLoader.waterfallCache.size() > 0 && BannerLoader.waterfallCache.containsKey(bannerSlotId) && BannerLoader.waterfallCache.get(bannerSlotId) != null && BannerLoader.waterfallCache.get(bannerSlotId).size() > 0) {
                for (int i = BannerLoader.waterfallCache.get(bannerSlotId).size() - 1; i >= 0; i--) {
                    if (BannerLoader.waterfallCache.get(bannerSlotId).get(i).isValid()) {
                        hasCache = true;
                    } else  //缓存失效
                    {
                        AdCacheHelper.onAdExpired(BannerLoader.waterfallCache.get(bannerSlotId).get(i));
                        BannerLoader.waterfallCache.get(bannerSlotId).remove(i);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return hasCache;
    }

    /**
     * Flags BannerLoader.biddingCache for the slot by position using getBannerBiddingCacheSize;
     * each flag is logged after it is set, so the log shows the new value.
     */
    public static void trimBannerBiddingCache(long bannerSlotId) {
        try {
            int bannerLimitNumber = AdTool.getAdTool().getAdxManager().getBannerBiddingCacheSize();
            int bannerbidsize = BannerLoader.biddingCache.get(bannerSlotId).size();
            BLogger.d("UAD_BANNER_LOG", "处理banner bidding缓存，服务器配置banner bidding缓存大小=" + bannerLimitNumber + " 实际Banner bidding缓存大小：" + bannerbidsize);
            if (bannerLimitNumber > 0) {
                for (int i = 0; i < bannerbidsize; i++) {
                    if (i < bannerLimitNumber) {
                        BannerLoader.biddingCache.get(bannerSlotId).get(i).getAdInfo().flag = cacheFlag;
                        BLogger.d("UAD_BANNER_LOG", "标记banner bidding缓存位置pos:" + i + " cpm:" + BannerLoader.biddingCache.get(bannerSlotId).get(i).getAdInfo().cpm
                                + " source:" + BannerLoader.biddingCache.get(bannerSlotId).get(i).getAdInfo().source
                                + " unitId:" + BannerLoader.biddingCache.get(bannerSlotId).get(i).getAdInfo().unitId
                                + " Wf_switch:" + BannerLoader.biddingCache.get(bannerSlotId).get(i).getAdInfo().wfSwitch
                                + " flag:" + BannerLoader.biddingCache.get(bannerSlotId).get(i).getAdInfo().flag);
                    } else {
                        BannerLoader.biddingCache.get(bannerSlotId).get(i).getAdInfo().flag = noCacheFlag;
                        BLogger.d("UAD_BANNER_LOG", "非标记banner bidding缓存位置pos:" + i + " cpm:" + BannerLoader.biddingCache.get(bannerSlotId).get(i).getAdInfo().cpm
                                + " source:" + BannerLoader.biddingCache.get(bannerSlotId).get(i).getAdInfo().source
                                + " unitId:" + BannerLoader.biddingCache.get(bannerSlotId).get(i).getAdInfo().unitId
                                + " Wf_switch:" + BannerLoader.biddingCache.get(bannerSlotId).get(i).getAdInfo().wfSwitch
                                + " flag:" + BannerLoader.biddingCache.get(bannerSlotId).get(i).getAdInfo().flag);
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BANNER_LOG", "handleBannerBiddingCache error:" + e.getMessage());
        }
    }

    /**
     * Returns the highest getMaxRewardVideoCpm over every id from getSlotIdBuff, starting from -1.
     * Since -2 is below that start, a slot reporting cached-but-expired never raises the result:
     * if every slot returns -2, the answer is -1. Each call purges that slot's caches as well as
     * the shared high-price, bidding and other waterfalls. Nothing is caught here, so a null id
     * list or a null element throws.
     */
    public static double getMaxRewardCpmAllSlots() {
        double maxCpm = -1;
        List<Long> reward_slotid_buff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();//激励buff广告位id

        for (int i = 0; i < reward_slotid_buff.size(); i++) {
            double cpm = getMaxRewardVideoCpm(reward_slotid_buff.get(i));
            if (cpm > maxCpm) {
                maxCpm = cpm;
            }
        }
        return maxCpm;
    }

    /**
     * Purge-and-test on nativeCache for one slot; getMaxCpm calls it before reading the native
     * head.
     */
    public static boolean hasNativeCache(long feedSlot) {
        boolean isCache = false;
        try {
            if (AdCacheStore.nativeCache.size() > 0 && AdCacheStore.nativeCache.containsKey(feedSlot) && AdCacheStore.nativeCache.get(feedSlot) != null && AdCacheStore.nativeCache.get(feedSlot).size() > 0) {
                for (int nativeAdCount = AdCacheStore.nativeCache.get(feedSlot).size() - 1; nativeAdCount >= 0; nativeAdCount--) {
                    if (AdCacheStore.nativeCache.get(feedSlot).get(nativeAdCount).isValid()) {
                        isCache = true;
                    } else  //原生缓存失效
                    {
                        AdCacheHelper.onAdExpired(AdCacheStore.nativeCache.get(feedSlot).get(nativeAdCount));
                        AdCacheStore.nativeCache.get(feedSlot).remove(nativeAdCount);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return isCache;
    }

    /**
     * Existence check on newBiddingRewardCache only; it does not purge and does not check validity.
     */
    private static boolean hasNewBiddingRewardCache(long adslotId) {
        try {
            if (AdCacheStore.newBiddingRewardCache.size() > 0 && AdCacheStore.newBiddingRewardCache.containsKey(adslotId) && AdCacheStore.newBiddingRewardCache.get(adslotId) != null && AdCacheStore.newBiddingRewardCache.get(adslotId).size() > 0) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Purge-and-test on interactionBiddingCache for one slot, with no onAllExpired report.
     */
    public static boolean hasInteractionBiddingCache(long interactionSlot) {
        boolean hasCache = false;
        try {
            if (AdCacheStore.interactionBiddingCache.size() > 0 && AdCacheStore.interactionBiddingCache.containsKey(interactionSlot) && AdCacheStore.interactionBiddingCache.get(interactionSlot) != null && AdCacheStore.interactionBiddingCache.get(interactionSlot).size() > 0) {
                for (int i = AdCacheStore.interactionBiddingCache.get(interactionSlot).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.interactionBiddingCache.get(interactionSlot).get(i).isValid()) {
                        hasCache = true;
                    } else  //缓存失效
                    {
                        AdCacheHelper.onAdExpired(AdCacheStore.interactionBiddingCache.get(interactionSlot).get(i));
                        AdCacheStore.interactionBiddingCache.get(interactionSlot).remove(i);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return hasCache;
    }

    /**
     * Returns -1 when isGetHighCpmReward is off. Otherwise the full-screen cpm wins whenever it is
     * zero or more; only a negative value, which getFullScreenCpm returns when it finds nothing,
     * falls back to getMaxRewardVideoCpm, whose -1 or -2 then passes through. Example: full-screen
     * cpm 7.5 is returned even if a reward ad has 20, while full-screen -1 with a reward ad of 20
     * gives 20.
     */
    public static double getHighestRewardCpm(long adslotId) {
        double cpm = -1;
        try {
            boolean isGetHighCpmReward = AdTool.getAdTool().getAdxManager().isGetHighCpmReward();
            if (!isGetHighCpmReward) {
                return -1;
            }

            double fullCpm = getFullScreenCpm(adslotId);
            cpm = fullCpm >= .0 ? fullCpm : getMaxRewardVideoCpm(adslotId);
        } catch (Exception ignored) {
        }
        return cpm;
    }

    /**
     * Purge-and-test on fullScreenCache keyed by getBiddingSlotId, the reward bidding slot id, not
     * the full-screen bidding id. The negative-id check sits outside the try, so a failure while
     * fetching the id throws to the caller. The log line runs once for every valid entry.
     */
    public static boolean hasBiddingFullScreenCache() {
        long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        if (biddingSlotId < 0) {
            return false;
        }
        boolean hasCache = false;
        try {
            if (AdCacheStore.fullScreenCache.size() > 0 && AdCacheStore.fullScreenCache.containsKey(biddingSlotId) && AdCacheStore.fullScreenCache.get(biddingSlotId) != null && AdCacheStore.fullScreenCache.get(biddingSlotId).size() > 0) {
                for (int i = AdCacheStore.fullScreenCache.get(biddingSlotId).size() - 1; i >= 0; i--) {
                    if (AdCacheStore.fullScreenCache.get(biddingSlotId).get(i).isValid()) {
                        BLogger.d("UAD_LOG", "竞价瀑布流存在缓存全屏视频");
                        hasCache = true;
                    } else  //缓存失效
                    {
                        AdCacheHelper.onAdExpired(AdCacheStore.fullScreenCache.get(biddingSlotId).get(i));
                        AdCacheStore.fullScreenCache.get(biddingSlotId).remove(i);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return hasCache;
    }

    /**
     * Reads BannerLoader.waterfallCache, the banner waterfall cache both hasBannerCache overloads read.
     */
    public static boolean hasStoredBannerCache(long bannerSlotId) {
        boolean hasCache = false;
        try {
            if (BannerLoader.waterfallCache.size() > 0 && BannerLoader.waterfallCache.containsKey(bannerSlotId) && BannerLoader.waterfallCache.get(bannerSlotId) != null && BannerLoader.waterfallCache.get(bannerSlotId).size() > 0) {
                for (int i = BannerLoader.waterfallCache.get(bannerSlotId).size() - 1; i >= 0; i--) {
                    if (BannerLoader.waterfallCache.get(bannerSlotId).get(i).isValid()) {
                        hasCache = true;
                    } else //缓存失效
                    {
                        AdCacheHelper.onAdExpired(BannerLoader.waterfallCache.get(bannerSlotId).get(i));
                        BannerLoader.waterfallCache.get(bannerSlotId).remove(i);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return hasCache;
    }

    /**
     * Flags entries by position using getInterBiddingCacheSize, applied to interactionCache rather
     * than interactionBiddingCache. With a limit of 1 and three entries, position 0 gets cacheFlag
     * and positions 1 and 2 get noCacheFlag; a limit of zero or less changes nothing.
     */
    public static void trimInteractionBiddingCache(long slotId) {
        try {
            int interBiddingLimitNumber = AdTool.getAdTool().getAdxManager().getInterBiddingCacheSize();
            int interBiddingSize = AdCacheStore.interactionCache.get(slotId).size();
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne 处理bidding缓存，服务器配置bidding缓存大小=" + interBiddingLimitNumber + " 实际插屏bidding缓存大小：" + interBiddingSize);
            if (interBiddingLimitNumber > 0) {
                for (int i = 0; i < interBiddingSize; i++) {
                    if (i < interBiddingLimitNumber) {
                        AdCacheStore.interactionCache.get(slotId).get(i).getAdInfo().flag = cacheFlag;
                        BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne：标记插屏bidding缓存位置pos:" + i + " cpm:" + AdCacheStore.interactionCache.get(slotId).get(i).getAdInfo().cpm
                                + " source:" + AdCacheStore.interactionCache.get(slotId).get(i).getAdInfo().source
                                + " unitId:" + AdCacheStore.interactionCache.get(slotId).get(i).getAdInfo().unitId
                                + " Wf_switch:" + AdCacheStore.interactionCache.get(slotId).get(i).getAdInfo().wfSwitch
                                + " flag:" + AdCacheStore.interactionCache.get(slotId).get(i).getAdInfo().flag);
                    } else {
                        AdCacheStore.interactionCache.get(slotId).get(i).getAdInfo().flag = noCacheFlag;
                        BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne：非标记插屏bidding缓存位置pos:" + i + " cpm:" + AdCacheStore.interactionCache.get(slotId).get(i).getAdInfo().cpm
                                + " source:" + AdCacheStore.interactionCache.get(slotId).get(i).getAdInfo().source
                                + " unitId:" + AdCacheStore.interactionCache.get(slotId).get(i).getAdInfo().unitId
                                + " Wf_switch:" + AdCacheStore.interactionCache.get(slotId).get(i).getAdInfo().wfSwitch
                                + " flag:" + AdCacheStore.interactionCache.get(slotId).get(i).getAdInfo().flag);
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_CP_LOG", "handleInterBiddingCache error:" + e.getMessage());
        }
    }
}
