/*
 * Robolectric tests drive the feed loaders against a stub ADX server that setUp configures and
 * tearDown stops. setUp registers one two-layer waterfall per NETWORKS row from slot 9601 up, adds
 * slot 9701 with a per-network units map instead of a chain, and starts the SDK for five networks.
 * Each test builds a loader around listener(), whose callbacks append to the shared loaded and
 * errors lists, and polls those lists with await until a result arrives.
 */
package com.lannevel.union.sdk.adapter;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.adload.AdLoader;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.adx.AdxServer;

/** A feed waterfall moves past a failing layer; the fallbacks load their network; own feed ads. */
@RunWith(RobolectricTestRunner.class)
public class FeedLoaderTest {
    // network, unit id that does not fill, unit id that fills, slot type (1 self-render)
    private static final String[][] NETWORKS = {{"gdt", "fd_nofill", "fd_ecpm900", "1"}, {"gdt", "fd_nofill", "fd_ecpm850", "0"},
            {"tt", "fd_nofill", "fd_ecpm750", "0"}, {"ks", "0", "700", "0"},
            {"ssp", "fd_nofill", "fd_ecpm600", "1"}, {"ssp", "fd_nofill", "fd_ecpm550", "0"}, {"noah", "fd_nofill", "fd_ecpm500", "0"}};
    private AdxServer server;
    private Activity activity;
    /**
     * Ads from every onLoad call; the waterfall test clears it for each row, so index 0 is always
     * that row's ad.
     */
    private final List<UnionFeedAd> loaded = new ArrayList<>();
    /**
     * Error codes from onError; it is never cleared, so later waits in a test count every earlier
     * error too.
     */
    private final List<Integer> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdxServer(LoaderSetUp.KEY);
        // waterfalls gives slots 9601 to 9607, one per row; the appended 9701 entry has no wf
        // chain, and start's own wait uses 9601.
        activity = LoaderSetUp.start(server, LoaderSetUp.waterfalls(9601, NETWORKS)
                + ", {\"id\": 9701, \"units\": {\"gdt\": \"fd_ecpm300\", \"ssp\": \"fd_ecpm250\", \"tt\": \"fd_ecpm200\"}}",
                9601, "gdt", "tt", "ks", "ssp", "noah");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void waterfallMovesPastTheFailingLayerOfEachNetworkAndKind() {
        UnionFeedAd selfRender = null;
        for (int i = 0; i < NETWORKS.length; i++) {
            loaded.clear();
            // Row i maps to slot 9601 + i, the id waterfalls assigned it; for example row 3 (ks)
            // is slot 9604.
            long slotId = 9601 + i;
            UnionAdSlot slot = slot(slotId);
            // Column 3 sets the slot type, so row 0 loads GDT as self-render (1) and row 1 loads
            // GDT as type 0.
            slot.setSlotType(Integer.parseInt(NETWORKS[i][3]));
            // The loader gets its own copy of the slot's layer list, not the manager's list.
            WaterfallFeedCallback loader = new WaterfallFeedCallback(slot,
                    new ArrayList<>(AdTool.getAdTool().getAdxManager().getWfSoList(slotId)), listener());
            loader.loadNext("t");
            // The wait ends on the first callback of either kind, so a failed row is caught by the
            // assertions below instead of hanging.
            await(() -> loaded.size() + errors.size() > 0);
            // The message joins network and type, e.g. "gdt1", so a failure names the row.
            assertEquals(NETWORKS[i][0] + NETWORKS[i][3], 1, loaded.size());
            assertEquals(NETWORKS[i][0], loaded.get(0).getAdInfo().source);
            // Keeps row 0's ad, the GDT self-render one, for the binding check after the loop.
            selfRender = i == 0 ? loaded.get(0) : selfRender;
        }
        // The app binds GDT's self-render ad, reached through its getter, to its own container.
        final List<String> events = new ArrayList<>();
        NativeAdContainer container = new NativeAdContainer(activity);
        activity.setContentView(container);
        selfRender.getGdtFeedAd().setNativeAdEventListener(new NativeADEventListener() {
            public void onADExposed() {
                events.add("exposed");
            }

            public void onADClicked() {
            }

            public void onADError(AdError adError) {
            }

            public void onADStatusChanged() {
            }
        });
        // The last three arguments are null; the wait below then needs onADExposed after binding
        // to a container that is the content view.
        selfRender.getGdtFeedAd().bindAdToView(activity, container, null, null, null);
        await(() -> !events.isEmpty());
    }

    @Test
    public void singleFallbackLoadsTheNetworkItIsGiven() {
        // With no layer list, loadAd is given "__sdk__" plus the network id, and the assertions
        // below expect the ad to come from that network.
        new WaterfallFeedCallback(slot(9701), null, listener()).loadAd("__sdk__gdt", "t");
        await(() -> loaded.size() + errors.size() > 0);
        new WaterfallFeedCallback(slot(9701), null, listener()).loadAd("__sdk__ssp", "t");
        // The threshold rises by one per load because loaded and errors keep earlier results, e.g.
        // > 1 after the second call.
        await(() -> loaded.size() + errors.size() > 1);
        // TT's self-render feed (slot type 1) takes no chain, so it is loaded here, not in a waterfall.
        UnionAdSlot selfRender = slot(9701);
        selfRender.setSlotType(1);
        // SdkFeedCallback takes only the slot and listener, no layer list.
        new SdkFeedCallback(selfRender, listener()).loadNext("t");
        await(() -> loaded.size() + errors.size() > 2);
        // Each load finished before the next began, so loaded's order is gdt, ssp, tt.
        assertEquals("gdt", loaded.get(0).getAdInfo().source);
        assertEquals("ssp", loaded.get(1).getAdInfo().source);
        assertEquals("tt", loaded.get(2).getAdInfo().source);
    }

    @Test
    public void ownFeedAdsComeFromTheAdxServer() {
        // An "ownflow" payload marks an own-flow ad, delivered like one with no payload.
        server.putAds(9701, "[{\"payload\": \"\", \"uuid\": \"f-1\", \"id\": 8, \"title\": \"own\"},"
                + " {\"payload\": \"ownflow\", \"uuid\": \"f-2\", \"id\": 9, \"title\": \"own\"}]");
        UnionAdSlot slot = slot(9701);
        slot.setAdCount(1);
        // A single server call returns both ads in one onLoad list.
        AdLoader.loadFeedAds(slot, listener(), null);
        await(() -> loaded.size() + errors.size() > 0);
        // Both ads count, empty payload and "ownflow" alike, even though the slot's ad count is 1.
        assertEquals(2, loaded.size());
    }

    /**
     * Sets only the slot id; callers set the type or count afterwards.
     */
    private static UnionAdSlot slot(long slotId) {
        return new UnionAdSlot.Builder().setSlotId(slotId).build();
    }

    /**
     * Each call gives a new listener, but every one writes to the same two lists.
     */
    private UnionFeedAd.UnionFeedAdListener listener() {
        return new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                loaded.addAll(ads);
            }

            @Override
            public void onError(int code, String msg) {
                errors.add(code);
            }
        };
    }
}
