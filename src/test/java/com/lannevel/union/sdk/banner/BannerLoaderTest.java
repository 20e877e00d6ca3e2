/*
 * Robolectric tests of BannerLoader's two preloads against a stub ADX server. Slot 9401 has a
 * waterfall chain (so) of a gdt no-fill layer followed by a tt layer, a bidding list (bso) with
 * one gdt and one tt unit, and retry_count 0. Each test starts a preload and waits on
 * BannerLoader's static waterfallCache or biddingCache under slot 9401.
 */
package com.lannevel.union.sdk.banner;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ServerWait;
import com.lannevel.union.sdk.SdkStart;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.adx.AdxServer;

/** The banner waterfall and bidding preloads fill their caches, highest cpm first. */
@RunWith(RobolectricTestRunner.class)
public class BannerLoaderTest {
    private static final String KEY = "adx-test-key-16b";
    private AdxServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdxServer(KEY);
        // pos orders the chain, gdt at 1 and tt at 2; the bso entries carry unit ids only.
        server.setConfig("{\"as\": [{\"id\": 9401, \"retry_count\": 0, \"wf\": {"
                + "\"so\": [{\"id\": \"gdt\", \"si\": \"bn_nofill\", \"pos\": 1, \"cpm\": \"9\", \"vt\": 1800000},"
                + "         {\"id\": \"tt\", \"si\": \"bn_ecpm700\", \"pos\": 2, \"cpm\": \"7\", \"vt\": 1800000}],"
                + "\"bso\": [{\"id\": \"gdt\", \"si\": \"bn_ecpm600\", \"vt\": 1800000},"
                + "          {\"id\": \"tt\", \"si\": \"bn_ecpm800\", \"vt\": 1800000}]}}]}");
        SdkStart.init(server, KEY, "tt", "gdt");
        // The Activity is set up but not kept; the tests never use it.
        Robolectric.buildActivity(Activity.class).setup();
        await(() -> !AdTool.getAdTool().getAdxManager().getWfSoList(9401).isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void waterfallPassesFillTheCacheUntilTheRetryCap() {
        BannerLoader.preloadWaterfall(new UnionAdSlot.Builder().setSlotId(9401).build());
        // The caches are keyed by Long, hence 9401L.
        await(() -> BannerLoader.waterfallCache.containsKey(9401L) && BannerLoader.waterfallCache.get(9401L).size() >= 2);
        // Settles before counting, so a third pass, if one ran, would show in the size check.
        ServerWait.settle();
        // retry_count 0 allows two passes; each moves past the GDT no-fill to TT.
        List<UnionBannerAd> cache = BannerLoader.waterfallCache.get(9401L);
        assertEquals(2, cache.size());
        assertEquals("tt", cache.get(0).getAdInfo().source);
    }

    @Test
    public void biddingFillsItsCacheHighestCpmFirst() {
        BannerLoader.preloadBidding(new UnionAdSlot.Builder().setSlotId(9401).build());
        // Waits until both bidding units are cached.
        await(() -> BannerLoader.biddingCache.containsKey(9401L) && BannerLoader.biddingCache.get(9401L).size() >= 2);
        List<UnionBannerAd> cache = BannerLoader.biddingCache.get(9401L);
        // TT's entry comes first at "8.00", GDT's second at "6.00", so the cache is ordered by
        // cpm, kept as a two-decimal string.
        assertEquals("tt", cache.get(0).getAdInfo().source);
        assertEquals("8.00", cache.get(0).getAdInfo().cpm);
        assertEquals("6.00", cache.get(1).getAdInfo().cpm);
    }
}
