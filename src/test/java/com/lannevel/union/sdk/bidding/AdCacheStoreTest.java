package com.lannevel.union.sdk.bidding;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;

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
        AdCacheStore.waterfallRewardCache.clear();
        AdCacheStore.retryCounts.clear();
        AdCacheStore.loadingFlags.clear();
        server = new AdxServer(KEY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theBiddingSlotsWaterfallFillsItsFullScreenCache() {
        server.setConfig("{\"bidding_slot_id\": 3005, \"as\": [{\"id\": 3005, \"retry_count\": 0, \"wf\": {\"so\": ["
                + "{\"id\": \"ks\", \"si\": \"1500\", \"pos\": 1, \"cpm\": \"15\", \"vt\": 1800000, \"vat\": \"fs\"}]}}]}");
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), Collections.singletonMap("ks", "ks-app"), server.url(), KEY);
        await(() -> AdTool.getAdTool().getAdxManager().getBiddingSlotId() == 3005);

        AdCacheStore.getInstance().preLoadWfVideoAd(0L, Collections.<Long>emptyList(), true);
        await(() -> AdCacheStore.fullScreenCache.containsKey(3005L));
        assertEquals("15", AdCacheStore.fullScreenCache.get(3005L).get(0).getAdInfo().cpm);
    }
}
