/*
 * Checks how AdCacheManager reads and marks the static reward caches in AdCacheStore, and how
 * AdCacheCleaner removes entries from them. setUp clears the four reward maps, because they are
 * static and outlive each test. It then serves a config that sets the bidding and highest slots,
 * cache sizes of 2 and 1, an hmpc of 50, an average cpm of 5.0 for the scene slot, and four GDT
 * layers priced 80, 70, 60 and 40 for the highest slot. Ads are built directly as
 * RewardVideoAdWrapper objects with a chosen cpm and validTime, so no network load takes place.
 */
package com.lannevel.union.sdk.bidding;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.RewardVideoAdWrapper;
import com.lannevel.union.sdk.banner2.UnionFullScreenVideoAdImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.adx.AdxServer;

@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {
    private static final String KEY = "adx-test-key-16b";
    /**
     * The scene, bidding and highest slot ids match the ids in the served config.
     */
    private static final long SCENE = 3101;
    private static final long BIDDING = 3001;
    private static final long HIGHEST = 3002;
    private AdxServer server;

    @Before
    public void setUp() throws Exception {
        for (Map<Long, List<UnionRewardVideoAd>> cache : Arrays.asList(AdCacheStore.waterfallRewardCache,
                AdCacheStore.biddingRewardCache, AdCacheStore.newBiddingRewardCache, AdCacheStore.highPriceRewardCache)) {
            cache.clear();
        }
        server = new AdxServer(KEY);
        server.setConfig("{\"bidding_slot_id\": 3001, \"highest_slot_id\": 3002, \"bidding_cache_size\": 2, \"new_bidding_cache_size\": 1, \"hmpc\": 50,"
                + " \"slot_id_buff\": [3101], \"as\": [{\"id\": 3101, \"avg_cpm\": 5.0},"
                + " {\"id\": 3002, \"wf\": {\"so\": [" + layer(1, "80") + "," + layer(2, "70") + "," + layer(3, "60") + "," + layer(4, "40") + "]}}]}");
        AdTool.getAdTool().start(RuntimeEnvironment.getApplication(), server.url(), KEY);
        // hmpc reading back as 50 shows the config has been applied before any test runs.
        await(() -> AdTool.getAdTool().getAdxManager().getHmpc() == 50);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * One GDT waterfall layer with unit g-<pos>, at the given position and price, of type rw.
     */
    private static String layer(int pos, String cpm) {
        return "{\"id\": \"gdt\", \"si\": \"g-" + pos + "\", \"pos\": " + pos + ", \"cpm\": \"" + cpm + "\", \"vat\": \"rw\"}";
    }

    private static UnionRewardVideoAd ad(long slotId, String cpm, long validTime) {
        AdInfo info = new AdInfo(slotId, "u-" + cpm);
        info.source = "gdt";
        info.cpm = cpm;
        // The tests use validTime 0 for an ad that stays valid, and 1 for one that has expired
        // after a 5 ms sleep.
        info.validTime = validTime;
        RewardVideoAdWrapper ad = new RewardVideoAdWrapper("gdt");
        ad.setAdInfo(info);
        return ad;
    }

    private static List<UnionRewardVideoAd> list(UnionRewardVideoAd... ads) {
        // A mutable list, since the cleaner and the has-checks remove entries from it;
        // Arrays.asList would be fixed-size.
        return new CopyOnWriteArrayList<>(ads);
    }

    @Test
    public void hasChecksDropExpiredAdsAndTheBestCpmComesFromTheHeadsOfEveryRewardCache() throws Exception {
        // Nothing cached at all gives -1.
        assertEquals(-1, AdCacheManager.getMaxRewardVideoCpm(SCENE), 0);

        AdCacheStore.waterfallRewardCache.put(SCENE, list(ad(SCENE, "3.00", 0), ad(SCENE, "9.00", 1)));
        AdCacheStore.biddingRewardCache.put(SCENE, list(ad(SCENE, "6.50", 0)));
        AdCacheStore.waterfallRewardCache.put(BIDDING, list(ad(BIDDING, "4.00", 0)));
        // After the sleep the 9.00 ad with validTime 1 has expired, and hasRewardCache drops it,
        // leaving 3.00. The best head is then max(3.00, 6.50) = 6.5, which also beats the bidding
        // slot's 4.00 across all slots.
        Thread.sleep(5);

        assertTrue(AdCacheManager.hasRewardCache(SCENE));
        assertEquals(1, AdCacheStore.waterfallRewardCache.get(SCENE).size());
        assertEquals(6.5, AdCacheManager.getMaxRewardVideoCpm(SCENE), 0);
        assertEquals(6.5, AdCacheManager.getMaxRewardCpmAllSlots(), 0);

        // Cached entries that have all expired give -2, and are gone afterwards.
        AdCacheStore.waterfallRewardCache.put(SCENE, list(ad(SCENE, "3.00", 1)));
        AdCacheStore.biddingRewardCache.clear();
        AdCacheStore.waterfallRewardCache.remove(BIDDING);
        Thread.sleep(5);
        assertEquals(-2, AdCacheManager.getMaxRewardVideoCpm(SCENE), 0);
        assertFalse(AdCacheManager.hasRewardCache(SCENE));
        assertTrue(AdCacheStore.waterfallRewardCache.get(SCENE).isEmpty());
    }

    @Test
    public void trimMarksTheTopOfTheBiddingListAndTheCleanerKeepsOnlyMarkedAds() {
        UnionRewardVideoAd first = ad(SCENE, "8.00", 0);
        UnionRewardVideoAd second = ad(SCENE, "7.00", 0);
        UnionRewardVideoAd third = ad(SCENE, "6.00", 0);
        AdCacheStore.biddingRewardCache.put(SCENE, list(first, second, third));

        // With bidding_cache_size 2, the first two entries get cacheFlag and the third gets
        // noCacheFlag.
        AdCacheManager.trimBiddingCache(SCENE);
        assertEquals(AdCacheManager.cacheFlag, first.getAdInfo().flag);
        assertEquals(AdCacheManager.cacheFlag, second.getAdInfo().flag);
        assertEquals(AdCacheManager.noCacheFlag, third.getAdInfo().flag);

        AdCacheCleaner.removeUnmarkedRewardBidding(SCENE);
        assertEquals(Arrays.asList(first, second), AdCacheStore.biddingRewardCache.get(SCENE));

        // The new bidding list keeps only its bidWinFlag marks that are still valid.
        UnionRewardVideoAd won = ad(SCENE, "9.00", 0);
        UnionRewardVideoAd lost = ad(SCENE, "5.00", 0);
        AdCacheStore.newBiddingRewardCache.put(SCENE, list(won, lost));
        // new_bidding_cache_size is 1, so only the top entry, 9.00, gets bidWinFlag, and the 5.00
        // one is removed.
        AdCacheManager.trimNewBiddingCache(SCENE);
        assertEquals(AdCacheManager.bidWinFlag, won.getAdInfo().flag);
        AdCacheCleaner.removeUnmarkedNewRewardBidding(SCENE);
        assertEquals(Arrays.asList(won), AdCacheStore.newBiddingRewardCache.get(SCENE));

        // A shown bidding ad leaves the list though it is marked.
        first.getAdInfo().adType = "2";
        // With adType "2" set, popping removes the ad from the bidding list even though it carries
        // cacheFlag.
        AdCacheCleaner.popCachedRewardAd(first);
        assertEquals(Arrays.asList(second), AdCacheStore.biddingRewardCache.get(SCENE));

        // A shown waterfall ad of the highest slot leaves the high-price list.
        UnionRewardVideoAd high = ad(HIGHEST, "60.00", 0);
        AdCacheStore.highPriceRewardCache.put(HIGHEST, list(high));
        AdCacheCleaner.popCachedRewardAd(high);
        assertTrue(AdCacheStore.highPriceRewardCache.get(HIGHEST).isEmpty());
    }

    @Test
    public void statusCodeTellsNothingCachedAllExpiredAndBiddingBelowTheAverage() throws Exception {
        // Nothing cached gives "1".
        assertEquals("1", AdCacheManager.getCacheStatusCode(SCENE));

        AdCacheStore.biddingRewardCache.put(SCENE, list(ad(SCENE, "4.20", 0)));
        // A bidding ad at 4.20, below the scene's average cpm of 5.0, gives "3".
        assertEquals("3", AdCacheManager.getCacheStatusCode(SCENE));

        AdCacheStore.biddingRewardCache.put(SCENE, list(ad(SCENE, "4.20", 1)));
        AdCacheStore.waterfallRewardCache.put(SCENE, list(ad(SCENE, "2.00", 1)));
        Thread.sleep(5);
        // Both cached ads have expired after the sleep, giving "2".
        assertEquals("2", AdCacheManager.getCacheStatusCode(SCENE));
    }

    @Test
    public void highPriceRequestsOnlyForAHighValueDeviceWithRoomInTheHighCache() {
        AdCacheStore.highValueUser = false;
        // 20 is below hmpc 50, so there is no high-price request and the device stays not
        // high-value.
        assertFalse(AdCacheManager.shouldRequestHighPrice("20"));
        assertFalse(AdCacheStore.highValueUser);

        // 50 reaches hmpc, so the request is allowed and the device is marked high-value.
        assertTrue(AdCacheManager.shouldRequestHighPrice("50"));
        assertTrue(AdCacheStore.highValueUser);
        // The device stays high-value for later low prices.
        assertTrue(AdCacheManager.shouldRequestHighPrice("1"));

        AdCacheStore.highPriceRewardCache.put(HIGHEST, list(ad(HIGHEST, "60.00", 0), ad(HIGHEST, "55.00", 0)));
        // Two ads already in the highest slot's high-price cache block another request.
        assertFalse(AdCacheManager.shouldRequestHighPrice("60"));
        AdCacheStore.highPriceRewardCache.get(HIGHEST).remove(1);

        // The high-price round goes down to the first layer priced at or below the cached 60.
        assertEquals(2, AdCacheManager.getHighOffset(HIGHEST, AdErrorReporter.getWfSoList(HIGHEST)));

        // With no high-price reward ad, the slot's high full-screen ad sets the threshold.
        AdCacheStore.highPriceRewardCache.clear();
        AdInfo info = new AdInfo(HIGHEST, "u-70");
        info.cpm = "70.00";
        // Only the AdInfo matters here, so the KS feed ad is null. Its 70 matches the second
        // layer, index 1.
        AdCacheStore.highFullScreenCache.put(HIGHEST, Arrays.<UnionFullScreenVideoAd>asList(new UnionFullScreenVideoAdImpl((KsFeedAd) null, info)));
        assertEquals(1, AdCacheManager.getHighOffset(HIGHEST, AdErrorReporter.getWfSoList(HIGHEST)));
        // setUp does not clear highFullScreenCache, so the test empties it itself.
        AdCacheStore.highFullScreenCache.clear();
    }
}
