/*
 * Drives SlotFetcher's three full-screen fetch methods against each network. Each network makes
 * four requests: a filling and a non-filling unit in bidding mode (no chain), then the same two in
 * waterfall mode with a recording chain. Every request goes through fetch(), which clears the
 * shared record lists. Callbacks from the listener and from the chain land in the same lists. The
 * assertions can therefore tell which path reported, and whether anything reported twice.
 */
package com.lannevel.union.sdk.bidding;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannevel.adx.sdk.ServerWait;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.SdkStart;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdLoadChain;
import com.lannevel.union.sdk.banner2.AdLoadRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.ads.Fill;
import stubs.adx.AdxServer;

/**
 * Full-screen ads through SlotFetcher's three full-screen entry points, one network at a time: a
 * fill reaches the request's full-screen listener with the stand-in's price, a no-fill reaches the
 * chain (waterfall) or, without one, the listener's onError (bidding).
 */
@RunWith(RobolectricTestRunner.class)
public class SlotFetcherFullScreenTest {
    private static final String KEY = "adx-test-key-16b";
    private AdxServer server;
    /**
     * Thread-safe lists, because ad callbacks may add entries while the test thread polls their
     * sizes.
     */
    private final List<Object> loaded = new CopyOnWriteArrayList<>();
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * Lets the three SlotFetcher static methods be passed in as method references and driven by
     * the same check.
     */
    private interface Entry {
        void fetch(UnionAdSlot slot, AdLoadRequest request, AdTypeInfo info);
    }

    @Before
    public void setUp() throws Exception {
        server = new AdxServer(KEY);
        server.setConfig("{}");
        SdkStart.init(server, KEY, "tt", "gdt", "ks", "ssp", "smb");
        Robolectric.buildActivity(Activity.class).setup();
        // Lets the startup work triggered by init and the empty config finish before any fetch is
        // made.
        ServerWait.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchFullScreenVideoAdLoadsEachNetworksFullScreenVideoOrInterstitial() {
        check(SlotFetcher::fetchFullScreenVideoAd, "gdt", "ssp", "ks", "smb", "tt");
    }

    @Test
    public void fetchExpressAdLoadsEachNetworksFullScreenFeed() {
        // The express (feed) entry point is exercised for four networks; smb is not included.
        check(SlotFetcher::fetchExpressAd, "gdt", "tt", "ssp", "ks");
    }

    @Test
    public void fetchFullSplashAdLoadsEachNetworksSplashAsFullScreen() {
        check(SlotFetcher::fetchFullSplashAd, "gdt", "ssp", "ks", "smb", "tt");
    }

    private void check(Entry entry, String... networks) {
        for (String net : networks) {
            // KS pos ids are numeric; "0" never fills.
            String fills = net.equals("ks") ? "82001" : net + "_fs_ecpm2300";
            String noFill = net.equals("ks") ? "0" : net + "_fs_nofill";

            // Bidding (as BiddingAdLoader asks): the listener gets the ad at the network's price.
            UnionFullScreenVideoAd ad = loaded(entry, net, fills, null);
            assertEquals(net, Fill.ecpm(fills), ad.getAdInfo().ecpm);
            // The cpm string is ecpm / 100 with two decimals; for example, an ecpm of 2300 gives
            // "23.00".
            assertEquals(net, String.format("%.2f", Fill.ecpm(fills) / 100f), ad.getAdInfo().cpm);

            fetch(entry, net, noFill, null);
            await(() -> !heard.isEmpty());
            // Settling after the first onError catches any second callback, which would turn heard
            // into more than "[onError]".
            ServerWait.settle();
            assertEquals(net, "[onError]", heard.toString());
            assertTrue(net, loaded.isEmpty());

            // Waterfall (as AdCacheStore asks): the chain gets the ad at the layer's cpm.
            ad = loaded(entry, net, fills, new RecordingChain());
            // In waterfall mode the ad keeps the layer's "4.5" from the AdTypeInfo rather than the
            // network's price.
            assertEquals(net, "4.5", ad.getAdInfo().cpm);

            fetch(entry, net, noFill, new RecordingChain());
            await(() -> heard.contains("loadNext"));
            ServerWait.settle();
            // A waterfall no-fill must move the chain on with loadNext and must not also reach the
            // listener's onError.
            assertTrue(net + " " + heard, loaded.isEmpty() && !heard.contains("onError"));
        }
    }

    private UnionFullScreenVideoAd loaded(Entry entry, String net, String unitId, AdLoadChain chain) {
        fetch(entry, net, unitId, chain);
        // Waits for the first callback of either kind, then settles so that a duplicate or extra
        // callback shows up in the exact-size checks.
        await(() -> loaded.size() + heard.size() > 0);
        ServerWait.settle();
        assertEquals(net + " " + heard, 1, loaded.size());
        // RecordingChain.onResult records "onResult" and also adds to loaded, so a size of 1 in
        // waterfall mode means the listener's onLoad was not also called.
        assertEquals(net, chain == null ? "[]" : "[onResult]", heard.toString());
        UnionFullScreenVideoAd ad = (UnionFullScreenVideoAd) loaded.get(0);
        assertEquals(net, ad.source());
        assertEquals(net, ad.getAdInfo().source);
        // 7301 comes from the slot built in fetch(), while the valid time and sort below come from
        // the AdTypeInfo, showing that both reach the ad.
        assertEquals(net, 7301L, ad.getAdInfo().slotId);
        // The layer's fields copied onto the slot reach the ad.
        assertEquals(net, 1_800_000L, ad.getAdInfo().validTime);
        assertEquals(net, "3", ad.getAdInfo().wfSort);
        assertTrue(net, ad.isValid());
        return ad;
    }

    private void fetch(Entry entry, String net, String unitId, AdLoadChain chain) {
        // Each call starts from empty lists, so the counts checked afterwards belong to this
        // request alone.
        loaded.clear();
        heard.clear();
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(7301).setAdCount(1).build();
        // "2" bidding (the ad carries the network's price), "1" waterfall (the layer's cpm).
        slot.setWf_switch(chain == null ? "2" : "1");
        AdTypeInfo info = new AdTypeInfo();
        info.setSource(net);
        info.setUnitId(unitId);
        info.setCpm("4.5");
        info.setValid_time(1_800_000L);
        info.setWf_sort(3);
        entry.fetch(slot, AdLoadRequest.create(true, null, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                loaded.add(ad);
            }

            @Override
            public void onError(int code, String msg) {
                heard.add("onError");
            }
        }, chain, "t"), info);
    }

    /**
     * Records the name of each chain call into heard; onResult also stores the ad, and isFinished
     * and handleError always return false, so the chain never ends the load early.
     */
    private class RecordingChain implements AdLoadChain {
        public void release() {
        }

        public void onError(String errmsg) {
            heard.add("chain.onError");
        }

        public void onResult(Object data) {
            heard.add("onResult");
            loaded.add(data);
        }

        public void loadNext(String msg) {
            heard.add("loadNext");
        }

        public void loadAd(String adnet, String msg) {
            heard.add("loadAd");
        }

        public void onRewardVideo(List<String> rewardPointId, UnionRewardVideoAd rewardAd) {
        }

        public boolean isFinished() {
            return false;
        }

        public boolean handleError(int errno, String msg) {
            return false;
        }
    }
}
