/*
 * Runs one preload end to end. The SDK is started with a KS app id against a server whose config
 * names a bidding slot, a highest slot and a scene, each with one KS layer. A preload for the
 * scene must then fill the scene's reward cache, the bidding slot's reward cache and the highest
 * slot's full-screen cache. setUp clears the store maps the test reads, along with the retry
 * counts and loading flags, because they are static.
 */
package com.lannevel.union.sdk.bidding;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.RewardVideoAdWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.adx.AdxServer;

@RunWith(RobolectricTestRunner.class)
public class AdCacheStoreTest {
    private static final String KEY = "adx-test-key-16b";
    private AdxServer server;

    @Before
    public void setUp() throws Exception {
        AdCacheStore.fullScreenCache.clear();
        AdCacheStore.highFullScreenCache.clear();
        AdCacheStore.waterfallRewardCache.clear();
        AdCacheStore.retryCounts.clear();
        AdCacheStore.loadingFlags.clear();
        server = new AdxServer(KEY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a slot with no retries and a single KS layer at position 1, whose ad stays valid for
     * 1,800,000 ms (30 minutes); vat chooses rw or fs.
     */
    private static String slot(long id, String unit, String cpm, String vat) {
        return "{\"id\": " + id + ", \"retry_count\": 0, \"wf\": {\"so\": [{\"id\": \"ks\", \"si\": \"" + unit
                + "\", \"pos\": 1, \"cpm\": \"" + cpm + "\", \"vt\": 1800000, \"vat\": \"" + vat + "\"}]}}";
    }

    @Test
    public void aPreloadAfterAShowFillsTheScenesRewardTheBiddingSlotsAndTheHighPriceCaches() {
        server.setConfig("{\"bidding_slot_id\": 3005, \"highest_slot_id\": 3007, \"hmpc\": 45, \"slot_id_buff\": [3106],"
                + " \"as\": [" + slot(3005, "1500", "15", "rw") + "," + slot(3007, "1600", "70", "fs") + "," + slot(3106, "1700", "17", "rw") + "]}");
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), Collections.singletonMap("ks", "ks-app"), server.url(), KEY);
        // The bidding slot id reading back as 3005 shows the config has loaded.
        await(() -> AdTool.getAdTool().getAdxManager().getBiddingSlotId() == 3005);
        // A reward ad at 60 cached for the scene makes the device a high-value one (hmpc 45).
        AdInfo cached = new AdInfo(3106, "k-0");
        cached.source = "ks";
        cached.cpm = "60.00";
        RewardVideoAdWrapper ad = new RewardVideoAdWrapper("ks");
        ad.setAdInfo(cached);
        AdCacheStore.cacheAd(AdCacheStore.waterfallRewardCache, 3106, (UnionRewardVideoAd) ad);

        // The preload starts from an AdInfo for the scene slot.
        SlotFetcher.preloadVideoAds(new AdInfo(3106, "k-1"));
        // The scene list grows to two entries, behind the 60 ad already cached.
        await(() -> AdCacheStore.waterfallRewardCache.get(3106L).size() == 2 && AdCacheStore.waterfallRewardCache.containsKey(3005L)
                && AdCacheStore.highFullScreenCache.containsKey(3007L));
        // The scene's reward layer fills its reward cache, behind the cached ad at 60.
        assertEquals("17", AdCacheStore.waterfallRewardCache.get(3106L).get(1).getAdInfo().cpm);
        assertEquals("15", AdCacheStore.waterfallRewardCache.get(3005L).get(0).getAdInfo().cpm);
        // The highest slot's fs layer lands in highFullScreenCache, not in a reward cache.
        assertEquals("70", AdCacheStore.highFullScreenCache.get(3007L).get(0).getAdInfo().cpm);
    }
}
