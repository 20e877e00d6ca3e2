/*
 * Robolectric tests that start AdTool against a local AdxServer stub and then check two things:
 * the values AdxManager serves from the stub's config, and that ReportHandler events reach the
 * stub's event endpoint. setUp makes a fresh server for each test and tearDown stops it. The
 * checks go through await because the config and the events reach their targets only after start
 * returns.
 */
package com.lannevel.adx.sdk;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.adx.AdxServer;

@RunWith(RobolectricTestRunner.class)
public class AdToolTest {
    /**
     * The stub and AdTool.start get the same key, so both ends share it.
     */
    private static final String KEY = "adx-test-key-16b";
    private AdxServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdxServer(KEY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startServesTheConfigsValuesAndDefaultsWhereItIsSilent() {
        // One slot, 1001, with a waterfall in "so" and a bidding list in "bso". Each field is read
        // back below through its own getter.
        server.setConfig("{\"bidding_slot_id\": 2001, \"highest_slot_id\": 2002, \"bidding_cache_size\": 3,"
                + " \"slot_id_buff\": [1001, 2001], \"bf_scenes\": [\"home\"], \"forbid_perm\": true, \"splash_timeout\": 4500,"
                + " \"as\": [{\"id\": 1001, \"st\": 2, \"retry_count\": 3, \"avg_cpm\": 4.5, \"lowest_cpm\": 2,"
                + "   \"backup_sdk_list\": [\"__sdk__tt\", \"__sdk__gdt\"],"
                + "   \"units\": {\"gdt\": \"g-feed\", \"tt_rw\": \"t-reward\"}, \"slot_types\": {\"gdt\": 1},"
                + "   \"wf\": {\"so\": [{\"id\": \"gdt\", \"si\": \"g-1\", \"pos\": 1, \"vt\": 1800000, \"cpm\": \"12.5\", \"st\": 1, \"vat\": \"rw\"}],"
                + "          \"bso\": [{\"id\": \"ks\", \"si\": \"k-1\", \"vt\": 900000, \"vat\": \"fs\"}]}}]}");
        AdTool.getAdTool().start(RuntimeEnvironment.getApplication(), server.url(), KEY);
        final AdxManager manager = AdTool.getAdTool().getAdxManager();
        // The bidding slot id is the sign that the config has arrived. The asserts after it assume
        // the rest of the config is in place by then.
        await(() -> manager.getBiddingSlotId() == 2001);

        assertEquals(2002, manager.getHighestSlotId());
        assertEquals(3, manager.getBiddingCacheSize());
        assertEquals(Arrays.asList(1001L, 2001L), manager.getSlotIdBuff());
        assertTrue(manager.wfIsBf("home"));
        assertTrue(manager.isForbidPerm());
        assertEquals(4500, manager.getSplashTimeout());
        // The "st" of the as entry (2) is what getWfSlotType returns, while slot_types gives
        // getSlotType its 1.
        assertEquals(2, manager.getWfSlotType(1001));
        assertEquals(3, manager.getRetryCount(1001));
        assertEquals(4.5, manager.getAvgCpm(1001), 0);
        assertEquals(2, manager.getLowestCpm(1001));
        // getBackupSdkList takes the slot id as a string, unlike the long-keyed getters around it.
        assertEquals(Arrays.asList("__sdk__tt", "__sdk__gdt"), manager.getBackupSdkList("1001"));
        assertEquals("g-feed", manager.getAdUnitId(1001, "gdt"));
        // The network "tt" with the kind "rw" reads the units key "tt_rw".
        assertEquals("t-reward", manager.getAdUnitId(1001, "tt", "rw"));
        assertEquals(1, manager.getSlotType(1001, "gdt"));
        List<AdSetting.Data.As.Wf.So> so = manager.getWfSoList(1001);
        assertEquals(1, so.size());
        assertEquals("g-1", so.get(0).getSi());
        assertEquals(1800000L, so.get(0).getVt());
        assertEquals("12.5", so.get(0).getCpm());
        assertEquals("fs", manager.getBsoList(1001).get(0).getVat());
        // Where the config is silent:
        assertEquals(-1, manager.getFeedBiddingSlotId());
    }

    @Test
    public void reportHandlerEventsReachTheServer() throws Exception {
        AdTool.getAdTool().start(RuntimeEnvironment.getApplication(), server.url(), KEY);
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", "1001");
        ReportHandler.onEvent("ad_reward", params);
        // A core event with empty params, to tell the two kinds apart on the server.
        ReportHandler.onCoreEvent("tt_sdk_init", new HashMap<>());
        // Waits until exactly two bodies have reached confme/event.
        await(() -> server.received("confme/event").size() == 2);

        List<String> events = server.received("confme/event");
        JSONObject reward = new JSONObject(events.get(0));
        JSONObject init = new JSONObject(events.get(1));
        // The two events may arrive in either order, so they are swapped when the first one is not
        // the reward.
        if (!"ad_reward".equals(reward.getString("event"))) {
            JSONObject swap = reward;
            reward = init;
            init = swap;
        }
        assertEquals("ad_reward", reward.getString("event"));
        assertEquals("1001", reward.getJSONObject("params").getString("slot_id"));
        // The "core" flag is false for onEvent and true for onCoreEvent.
        assertFalse(reward.getBoolean("core"));
        assertEquals("tt_sdk_init", init.getString("event"));
        assertTrue(init.getBoolean("core"));
    }
}
