/*
 * Robolectric tests run the splash loaders against a stub ADX server: one two-layer waterfall per
 * NETWORKS row from slot 9201 up, and slot 9301 with a units map for gdt and tt. SplashAdLoader
 * and SingleSplashAdLoader report through listener(), which appends to loaded and errors, and each
 * test waits on the lists' combined size.
 */
package com.lannevel.union.sdk.adapter;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.adx.AdxServer;

/** A splash waterfall moves past a failing layer; the single fallback switches network. */
@RunWith(RobolectricTestRunner.class)
public class SplashLoaderTest {
    // network, unit id that does not fill, unit id that fills
    private static final String[][] NETWORKS = {{"gdt", "sp_nofill", "sp_ecpm900"}, {"tt", "sp_nofill", "sp_ecpm800"},
            {"ks", "0", "700"}, {"noah", "sp_nofill", "sp_ecpm600"}, {"ssp", "sp_nofill", "sp_ecpm500"},
            {"smb", "sp_nofill", "sp_ecpm400"}};
    private AdxServer server;
    private final List<UnionSplashAd> loaded = new ArrayList<>();
    /**
     * Never cleared, so one error makes every later wait return at once and the next assertion
     * fail.
     */
    private final List<Integer> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdxServer(LoaderSetUp.KEY);
        // Slots 9201 to 9206 come from the six rows; start waits until 9201's waterfall is
        // present.
        LoaderSetUp.start(server, LoaderSetUp.waterfalls(9201, NETWORKS)
                + ", {\"id\": 9301, \"units\": {\"gdt\": \"sp_ecpm300\", \"tt\": \"sp_ecpm200\"}}",
                9201, "gdt", "tt", "ks", "noah", "ssp", "smb");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void waterfallMovesPastTheFailingLayerOfEachNetwork() {
        for (int i = 0; i < NETWORKS.length; i++) {
            loaded.clear();
            // Row i maps to slot 9201 + i, e.g. row 2 (ks) is 9203.
            long slotId = 9201 + i;
            SplashAdLoader loader = new SplashAdLoader(slot(slotId),
                    new ArrayList<>(AdTool.getAdTool().getAdxManager().getWfSoList(slotId)), listener(), 3000);
            loader.loadNext("t");
            await(() -> loaded.size() + errors.size() > 0);
            assertEquals(NETWORKS[i][0], 1, loaded.size());
            assertEquals(NETWORKS[i][0], loaded.get(0).getAdInfo().source);
        }
    }

    @Test
    public void singleFallbackLoadsGdtAfterTtAndTtAfterAnyOther() {
        // Given "tt", the single loader is expected to answer with GDT from slot 9301.
        new SingleSplashAdLoader(slot(9301), listener(), 3000).loadNext("tt");
        await(() -> loaded.size() + errors.size() > 0);
        assertEquals("gdt", loaded.get(0).getAdInfo().source);
        new SingleSplashAdLoader(slot(9301), listener(), 3000).loadNext("gdt");
        // > 1 because the first load's result is still in the lists.
        await(() -> loaded.size() + errors.size() > 1);
        assertEquals("tt", loaded.get(1).getAdInfo().source);
    }

    private static UnionAdSlot slot(long slotId) {
        return new UnionAdSlot.Builder().setSlotId(slotId).build();
    }

    private UnionSplashAd.UnionSplashAdListener listener() {
        return new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onLoad(UnionSplashAd ad) {
                loaded.add(ad);
            }

            @Override
            public void onError(int code, String msg) {
                errors.add(code);
            }

            @Override
            public boolean isSupportZoomOut() {
                return false;
            }

            @Override
            public void onZoomOut() {
            }
        };
    }
}
