/*
 * Drives the adapter's backup loaders and AdCacheStore's waterfall paths against an AdxServer
 * whose config describes slots 9101 to 9107. Their tt and gdt units either fill, such as
 * rw_ecpm1300, or do not, such as rw_nofill. Setup starts tt and gdt, creates an activity and
 * waits until slot 9101's backup list can be read. That shows the config has arrived before any
 * test runs. Every listener appends to the shared loaded and errors lists. A test starts a chain
 * with loadNext("adx"), requestWaterfall or preLoadWfVideoAd, awaits the first result, then
 * settles. The settle lets a late second callback show up in the counts.
 */
package com.lannevel.union.sdk.adapter;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ServerWait;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.SdkStart;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdLoadRequest;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdErrorReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.adx.AdxServer;

/**
 * The backup lists walk on to the next network and end in the app's listener; a waterfall
 * round over the barrier ends in one onLoad or one onError.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupLoaderTest {
    private static final String KEY = "adx-test-key-16b";
    private AdxServer server;
    private final List<Object> loaded = new CopyOnWriteArrayList<>();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdxServer(KEY);
        // 9101 and 9103 back up with gdt then tt, gdt failing; 9102 has only a failing gdt; 9104
        // to 9107 are waterfalls of a failing tt layer followed by a gdt layer, and 9106 and 9107
        // add req_count 2.
        server.setConfig("{\"as\": ["
                + "{\"id\": 9101, \"backup_sdk_list\": [\"__sdk__gdt\", \"__sdk__tt\"],"
                + "  \"units\": {\"gdt_rw\": \"rw_nofill\", \"tt_rw\": \"rw_ecpm1300\"}},"
                + "{\"id\": 9102, \"backup_sdk_list\": [\"__sdk__gdt\"], \"units\": {\"gdt_rw\": \"rw_nofill\"}},"
                + "{\"id\": 9103, \"full_screen_backup_sdk_list\": [\"__sdk__gdt\", \"__sdk__tt\"],"
                + "  \"units\": {\"gdt_fs\": \"fs_nofill\", \"tt_fs\": \"fs_ecpm1200\"}},"
                + "{\"id\": 9104, \"wf\": {\"so\": [" + layer("tt", "fs_nofill") + ", " + layer("gdt", "fs_ecpm1100") + "]}},"
                + "{\"id\": 9105, \"wf\": {\"so\": [" + layer("tt", "fs_nofill") + ", " + layer("gdt", "fs_nofill") + "]}},"
                + "{\"id\": 9106, \"req_count\": 2, \"wf\": {\"so\": [" + layer("tt", "fs_nofill") + ", " + layer("gdt", "fs_ecpm1150") + "]}},"
                + "{\"id\": 9107, \"req_count\": 2, \"wf\": {\"so\": [" + layer("tt", "fs_nofill") + ", " + layer("gdt", "fs_nofill") + "]}}]}");
        SdkStart.init(server, KEY, "tt", "gdt");
        Robolectric.buildActivity(Activity.class).setup();
        // The config is fetched asynchronously after init, so the tests can only start once 9101's
        // backup list is no longer empty.
        await(() -> !AdTool.getAdTool().getAdxManager().getBackupSdkList("9101").isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rewardBackupMovesPastANoFillAndReportsTheEndOnce() {
        AdLoadRequest request = AdLoadRequest.create(false, rewardListener(), null, null, "t");
        // Starting from "adx", gdt's no-fill moves the loader on to tt, whose fill is the ad
        // expected below.
        request.chain = new RewardVideoBackupLoader(slot(9101), request, "9101");
        request.chain.loadNext("adx");
        await(() -> loaded.size() + errors.size() > 0);
        assertEquals("tt", ((UnionRewardVideoAd) loaded.get(0)).getAdInfo().source);

        // errors is not cleared, so the count of one asserted below also covers the first round.
        loaded.clear();
        request = AdLoadRequest.create(false, rewardListener(), null, null, "t");
        request.chain = new RewardVideoBackupLoader(slot(9102), request, "9102");
        request.chain.loadNext("adx");
        await(() -> errors.size() > 0);
        // Settling after the first error gives a duplicate onError time to arrive, which would
        // push the count above one.
        ServerWait.settle();
        assertEquals(1, errors.size());
        assertEquals(0, loaded.size());
    }

    @Test
    public void fullScreenBackupHandsABufferedResultToTheFullScreenListener() {
        // The reward listener slot is null and the full-screen listener takes its place, so tt's
        // fill must reach fullScreenListener.
        AdLoadRequest request = AdLoadRequest.create(true, null, fullScreenListener(), null, "t");
        request.chain = new FullScreenBackupLoader(slot(9103), request, "9103");
        request.chain.loadNext("adx");
        await(() -> loaded.size() + errors.size() > 0);
        assertEquals("tt", ((UnionFullScreenVideoAd) loaded.get(0)).getAdInfo().source);
    }

    @Test
    public void waterfallRoundEndsInOneLoadOrOneError() {
        UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener = fullScreenListener();
        // The shared AdCacheStore instance runs 9104's parsed layers; tt fails, so gdt's fill must
        // be the single onLoad.
        AdCacheStore.requestWaterfall(AdCacheStore.getInstance(), wf(9104), slot(9104), null, listener);
        await(() -> loaded.size() + errors.size() > 0);
        ServerWait.settle();
        assertEquals(1, loaded.size());
        assertEquals("gdt", ((UnionFullScreenVideoAd) loaded.get(0)).getAdInfo().source);
        assertEquals(0, errors.size());

        loaded.clear();
        // Both layers of 9105 fail, so the round must end in exactly one onError and no load.
        AdCacheStore.requestWaterfall(AdCacheStore.getInstance(), wf(9105), slot(9105), null, listener);
        await(() -> errors.size() > 0);
        ServerWait.settle();
        assertEquals(1, errors.size());
        assertEquals(0, loaded.size());
    }

    @Test
    public void aWaterfallChainWithoutABarrierLoadsItsNextLayerAndDeliversIt() {
        AdLoadRequest request = AdLoadRequest.create(true, null, fullScreenListener(), null, "t");
        // The same 9104 layers through WaterfallVideoAdBackup directly, with both trailing
        // arguments null; tt fails and gdt is delivered.
        request.chain = new WaterfallVideoAdBackup(slot(9104), request, wf(9104), null, null);
        request.chain.loadNext("adx");
        await(() -> loaded.size() + errors.size() > 0);
        assertEquals("gdt", ((UnionFullScreenVideoAd) loaded.get(0)).getAdInfo().source);
    }

    @Test
    public void aSlotsReqCountSendsItsFirstLayersTogetherAndEndsInOneLoadOrOneError() throws InterruptedException {
        // req_count 2: both first layers are requested before any answer is delivered on the main looper.
        AdCacheStore.getInstance().preLoadWfVideoAd(0, Collections.singletonList(9106L), false);
        // Only sleeps, without idling the main looper, so the two ad_request events counted here
        // are sent before any answer has been delivered.
        long end = System.currentTimeMillis() + 10_000;
        while (requests(9106) < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(2, requests(9106));
        // The preload stores its result in the static fullScreenCache keyed by slot id; a single
        // gdt entry shows tt's failure added nothing.
        await(() -> AdCacheStore.fullScreenCache.containsKey(9106L));
        ServerWait.settle();
        assertEquals(1, AdCacheStore.fullScreenCache.get(9106L).size());
        assertEquals("gdt", AdCacheStore.fullScreenCache.get(9106L).get(0).getAdInfo().source);

        AdCacheStore.getInstance().preLoadWfVideoAd(0, Collections.singletonList(9107L), false);
        await(() -> preloadErrors(9107) > 0);
        ServerWait.settle();
        // For 9107 both layers were requested together and both failed, giving one logged preload
        // failure.
        assertEquals(2, requests(9107));
        assertEquals(1, preloadErrors(9107));
    }

    /**
     * Matches the raw event JSON by substring, so it relies on compact serialisation with no
     * spaces after colons and the slot id sent as a string.
     */
    private int requests(long slotId) {
        int n = 0;
        for (String data : server.received("confme/event")) {
            n += data.contains("\"event\":\"ad_request\"") && data.contains("\"slot_id\":\"" + slotId + "\"") ? 1 : 0;
        }
        return n;
    }

    /**
     * Counts UAD_LOG lines that start with the slot id followed by the waterfall full-screen
     * preload failure message.
     */
    private static int preloadErrors(long slotId) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UAD_LOG")) {
            n += item.msg.startsWith(slotId + " 瀑布流预加载全屏视频失败") ? 1 : 0;
        }
        return n;
    }

    private static String layer(String net, String unitId) {
        // Each layer has pos 1, cpm "10", vt 1800000 and vat "fs"; only the network and unit id
        // vary.
        return "{\"id\": \"" + net + "\", \"si\": \"" + unitId + "\", \"pos\": 1, \"cpm\": \"10\", \"vt\": 1800000, \"vat\": \"fs\"}";
    }

    /**
     * The manager's parsed layers for the slot, passed through AdErrorReporter.buildWfList into a
     * copy-on-write list.
     */
    private static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wf(long slotId) {
        return AdErrorReporter.buildWfList(AdTool.getAdTool().getAdxManager().getWfSoList(slotId));
    }

    private static UnionAdSlot slot(long slotId) {
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).build();
        // Each slot gets wf_switch "2", as RewardFetch does for its layers.
        slot.setWf_switch("2");
        return slot;
    }

    private UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener() {
        return new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                loaded.add(ad);
            }

            @Override
            public void onError(int code, String msg) {
                errors.add(code);
            }
        };
    }

    private UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener() {
        return new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                loaded.add(ad);
            }

            @Override
            public void onError(int code, String msg) {
                errors.add(code);
            }
        };
    }
}
