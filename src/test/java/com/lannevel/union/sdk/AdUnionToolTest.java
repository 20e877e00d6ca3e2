/*
 * Tests AdUnionTool's start and per-network reward video loading in a Robolectric sandbox with the
 * union sdk package instrumented. Setup gives the AdxServer a config with bidding slot 3101,
 * forbid_perm and slot 1001's average cpm, and registers one own ad for slot 1001. It then starts
 * the SDK through SdkStart with all eight networks and waits until the ADX manager reports bidding
 * slot 3101, which shows the config has been applied. The first test collects successful sdk_init
 * events from confme/event. The second loads reward videos through RewardFetch and checks each
 * fill's source and price and each no-fill's error. Methods run in name order.
 */
package com.lannevel.union.sdk;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.RewardFetch;
import com.qq.e.comm.managers.setting.GlobalSetting;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.ads.Fill;
import stubs.adx.AdxServer;

/** The SDK's start and a reward video through SlotFetcher.fetchRewardVideoAd per network. */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox (fresh statics): the networks' start flags are static and other tests start some.
@Config(instrumentedPackages = "com.lannevel.union.sdk")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdUnionToolTest {
    private static final String KEY = "union-test-key16";
    /**
     * The first test compares the number of distinct started networks with this array's length, so
     * every entry must report a successful sdk_init.
     */
    private static final String[] NETWORKS = {"gdt", "tt", "ks", "ssp", "noah", "smb", "op", "mea"};
    private AdxServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdxServer(KEY);
        // Slot 1001's avg_cpm of 3 is read back through getAvgCpm in the first test.
        server.setConfig("{\"bidding_slot_id\": 3101, \"forbid_perm\": true, \"as\": [{\"id\": 1001, \"avg_cpm\": 3}]}");
        server.putAds(1001, "[{\"payload\": \"\", \"uuid\": \"u-1\", \"id\": 7, \"title\": \"own\"}]");
        SdkStart.init(server, KEY, NETWORKS);
        await(() -> AdTool.getAdTool().getAdxManager().getBiddingSlotId() == 3101);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initStartsEveryConfiguredNetworkAndFetchesTheAdxConfig() throws Exception {
        final Set<String> started = new HashSet<>();
        // Every poll rescans all received events; collecting sources in a set makes repeated
        // sdk_init events from one network count once, and a JSON failure is rethrown unchecked
        // because BooleanSupplier cannot throw checked exceptions.
        await(() -> {
            try {
                for (String data : server.received("confme/event")) {
                    JSONObject event = new JSONObject(data);
                    JSONObject params = event.getJSONObject("params");
                    if ("sdk_init".equals(event.getString("event")) && "1".equals(params.optString("status"))) {
                        started.add(params.getString("source"));
                    }
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return started.size() == NETWORKS.length;
        });
        // smb is the one network whose app id SdkStart joins with a key.
        assertEquals("smb-app&smb-key", AdUnionTool.getAdTool().getAppId("smb"));
        assertEquals(RuntimeEnvironment.getApplication(), AdUnionTool.getAdTool().getContext());
        // The config's avg_cpm of 3, compared with a zero tolerance.
        assertEquals(3.0, AdTool.getAdTool().getAdxManager().getAvgCpm(1001), 0);
        // The networks start after the server's settings: forbid_perm turns GDT's privacy switches off.
        assertFalse(GlobalSetting.isEnableCollectAppInstallStatus());
        assertEquals(Boolean.FALSE, GlobalSetting.getAgreeReadPrivacyInfo().get("android_id"));
    }

    @Test
    public void rewardVideoFromEachNetworkCarriesItsPriceAndNoFillReachesOnError() {
        Robolectric.buildActivity(Activity.class).setup();
        // The adx row has empty unit ids because its ad is the one registered for slot 1001 in
        // setUp.
        String[][] cases = {
                // network, unit id that fills, unit id that does not
                {"adx", "", ""}, {"gdt", "rw_ecpm1500", "rw_nofill"}, {"tt", "rw_ecpm1600", "rw_nofill"},
                {"ks", "1700", "0"}, {"ssp", "rw_ecpm1800", "rw_nofill"}, {"smb", "rw_ecpm1900", "rw_nofill"},
                {"noah", "rw_ecpm2000", "rw_nofill"}, {"op", "rw_ecpm2100", "rw_nofill"}};
        for (String[] c : cases) {
            // Each fetch is a new RewardFetch on slot 1001 whose run blocks until one onLoad or
            // onError has arrived.
            List<UnionRewardVideoAd> ads = fetch(c[0], c[1]).ads;
            assertEquals(c[0], 1, ads.size());
            if (c[0].equals("adx")) {
                // An own ad carries the waterfall layer's cpm.
                assertEquals("4.5", ads.get(0).getAdInfo().cpm);
                continue;
            }
            assertEquals(c[0], ads.get(0).getAdInfo().source);
            // A network's cpm is its unit's ecpm divided by 100 with two decimals, not the layer's
            // 4.5; an ecpm of 1500 would give "15.00".
            assertEquals(c[0], String.format("%.2f", Fill.ecpm(c[1]) / 100f), ads.get(0).getAdInfo().cpm);
            // Reached only for networks, since the adx row leaves by continue and its empty
            // no-fill id is never fetched.
            assertEquals(c[0], 1, fetch(c[0], c[2]).errors.size());
        }
    }

    /**
     * Every fetch gets the layer cpm "4.5", which only the own ad reports back.
     */
    private static RewardFetch fetch(String net, String unitId) {
        RewardFetch fetch = new RewardFetch(1001, net, unitId);
        fetch.layer.setCpm("4.5");
        return fetch.run();
    }
}
