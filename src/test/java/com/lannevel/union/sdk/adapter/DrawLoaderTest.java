/*
 * Tests draw video loading three ways against an AdxServer set up through LoaderSetUp.
 * DrawVideoLoader2 walks a slot's waterfall, DrawVideoLoader rotates through a slot's per-network
 * units, and AdLoader.loadDrawVideoAds fetches own ads with a chain to fall back on. Setup builds
 * one waterfall per WATERFALLS row, a single failing layer for 9804 and unit maps for 9811, 9812,
 * 9822 and 9823, then starts gdt, tt and ks. Every listener appends to loaded, errors and
 * loadCalls, which last across a test's steps. Later indexes and counts therefore include the ads
 * and errors of earlier steps.
 */
package com.lannevel.union.sdk.adapter;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ServerWait;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.adload.AdLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.ads.Fill;
import stubs.adx.AdxServer;

/** The draw waterfall, the draw rotation fallback and own draw ads from the ADX server. */
@RunWith(RobolectricTestRunner.class)
public class DrawLoaderTest {
    // slot, failing layer (network, unit id), filling layer (network, unit id, cpm)
    private static final String[][] WATERFALLS = {{"9801", "gdt", "dr_nofill", "tt", "dr_ecpm800", "8"},
            {"9802", "tt", "dr_nofill", "ks", "700", "7"}, {"9803", "ks", "0", "gdt", "dr_ecpm900", "9"}};
    private AdxServer server;
    private final List<UnionDrawVideoAd> loaded = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    /**
     * Counts onLoad calls separately from loaded, since one call can carry several ads.
     */
    private int loadCalls;

    @Before
    public void setUp() throws Exception {
        server = new AdxServer(LoaderSetUp.KEY);
        StringBuilder as = new StringBuilder();
        for (String[] w : WATERFALLS) {
            // Each row becomes slot w[0] with the failing layer at cpm "10" followed by the
            // filling one at w[5]; for 9801 that is gdt dr_nofill at 10, then tt dr_ecpm800 at 8.
            as.append(LoaderSetUp.waterfall(Long.parseLong(w[0]), LoaderSetUp.layer(w[1], w[2], "10"), LoaderSetUp.layer(w[3], w[4], w[5])))
                    .append(", ");
        }
        as.append(LoaderSetUp.waterfall(9804, LoaderSetUp.layer("tt", "dr_nofill", "5"))).append(", ")
                .append("{\"id\": 9811, \"units\": {\"gdt\": \"dr_nofill\", \"ks\": \"800\", \"tt\": \"dr_ecpm700\"}}, ")
                .append("{\"id\": 9812, \"units\": {\"gdt\": \"dr_nofill\", \"ks\": \"0\"}}, ")
                .append("{\"id\": 9822, \"units\": {\"tt\": \"dr_ecpm600\"}}, ")
                .append("{\"id\": 9823, \"units\": {\"gdt\": \"dr_ecpm500\"}}");
        LoaderSetUp.start(server, as.toString(), 9801, "gdt", "tt", "ks");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void waterfallMovesPastEachNetworksFailingLayerAndEndsInOnError() {
        for (String[] w : WATERFALLS) {
            loaded.clear();
            long slotId = Long.parseLong(w[0]);
            // Each loader gets its own copy of the slot's layer list, and loadNext("t") starts the
            // walk from the first layer.
            new DrawVideoLoader2(slot(slotId), new ArrayList<>(AdTool.getAdTool().getAdxManager().getWfSoList(slotId)), listener())
                    .loadNext("t");
            await(() -> loaded.size() + errors.size() > 0);
            // loaded is cleared per row but errors is not, so an error in any row would still show
            // in the later count; the message names the network expected to fill.
            assertEquals(w[3], 1, loaded.size());
            UnionDrawVideoAd ad = loaded.get(0);
            assertEquals(w[3], ad.getAdInfo().source);
            // A draw ad is priced at its layer's cpm; TT and KS also keep the network's own price.
            assertEquals(w[5], ad.getCpm());
            if (!w[3].equals("gdt")) {
                // For tt and ks the ad's ecpm must equal Fill.ecpm of the filling unit id; gdt's
                // is not checked.
                assertEquals(w[3], Fill.ecpm(w[4]), ad.getAdInfo().ecpm);
            }
            assertEquals(1800000L, ad.getAdInfo().validTime);
        }
        // 9804 has only a failing tt layer, so the walk must end in one onError, and settle makes
        // sure no second one follows.
        new DrawVideoLoader2(slot(9804), new ArrayList<>(AdTool.getAdTool().getAdxManager().getWfSoList(9804)), listener())
                .loadNext("t");
        await(() -> !errors.isEmpty());
        ServerWait.settle();
        assertEquals(1, errors.size());
    }

    @Test
    public void rotationGoesTtGdtKsTtAndIsFinishedFromTheSecondCall() {
        // 9811 maps gdt to a failing unit, ks to 800 and tt to dr_ecpm700.
        DrawVideoLoader loader = new DrawVideoLoader(slot(9811), listener());
        // After tt comes gdt, which does not fill, so the loader moves on to ks.
        loader.loadNext("tt");
        // Right after loadNext returns, the loader is not yet finished; it is once a result has
        // been delivered.
        assertFalse(loader.isFinished());
        await(() -> loaded.size() + errors.size() > 0);
        assertTrue(loader.isFinished());
        // A loader starting after ks wraps round to tt, so loaded holds ks from the first loader
        // then tt from this one.
        new DrawVideoLoader(slot(9811), listener()).loadNext("ks");
        await(() -> loaded.size() + errors.size() > 1);
        assertEquals("ks", loaded.get(0).getAdInfo().source);
        assertEquals("tt", loaded.get(1).getAdInfo().source);
        // gdt and then ks fail: the finished loader hands the error to the listener.
        new DrawVideoLoader(slot(9812), listener()).loadNext("tt");
        await(() -> !errors.isEmpty());
        ServerWait.settle();
        // The one error from 9812 is the only error of this test, and loaded still holds just the
        // two earlier ads.
        assertEquals(1, errors.size());
        assertEquals(2, loaded.size());
    }

    @Test
    public void ownDrawAdsAreOneRequestPerAdAndAFailureOrAliasGoesToTheChain() {
        // 9821's ad has an empty payload and title "own"; 9823's payload names gdt, whose unit on
        // that slot fills; 9822 gets no ads at all.
        server.putAds(9821, "[{\"payload\": \"\", \"id\": \"own-1\", \"title\": \"own\", \"duration\": 12}]");
        server.putAds(9823, "[{\"payload\": \"__sdk__gdt\", \"extra_info\": \"x\", \"id\": \"own-2\"}]");
        UnionAdSlot own = slot(9821);
        // Asking for two ads must produce two confme/ad requests and two onLoad calls, one per ad.
        own.setAdCount(2);
        AdLoader.loadDrawVideoAds(own, listener(), null);
        await(() -> loaded.size() + errors.size() > 1);
        assertEquals(2, loadCalls);
        assertEquals(2, server.received("confme/ad").size());
        assertEquals("own", loaded.get(0).getTitle());
        // No ad for the slot: without a chain the listener hears it, with one TT loads instead.
        AdLoader.loadDrawVideoAds(slot(9822), listener(), null);
        await(() -> !errors.isEmpty());
        UnionAdSlot failing = slot(9822);
        // With a DrawVideoLoader2 chain given no layer list, the failure goes to the chain, and
        // tt, the only unit of 9822, fills.
        AdLoader.loadDrawVideoAds(failing, listener(), new DrawVideoLoader2(failing, null, listener()));
        await(() -> loaded.size() > 2);
        assertEquals("tt", loaded.get(2).getAdInfo().source);
        // An alias payload loads that network.
        UnionAdSlot alias = slot(9823);
        AdLoader.loadDrawVideoAds(alias, listener(), new DrawVideoLoader2(alias, null, listener()));
        await(() -> loaded.size() > 3);
        assertEquals("gdt", loaded.get(3).getAdInfo().source);
        // The single error is the one from the chainless 9822 call.
        assertEquals(1, errors.size());
    }

    private static UnionAdSlot slot(long slotId) {
        // Every slot asks for one ad unless a test changes it, as the own-ad test does with
        // setAdCount(2).
        return new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();
    }

    private UnionDrawVideoAd.UnionDrawVideoAdListener listener() {
        return new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onLoad(List<UnionDrawVideoAd> ads) {
                loadCalls++;
                loaded.addAll(ads);
            }

            @Override
            public void onError(int code, String msg) {
                errors.add(code);
            }
        };
    }
}
