/*
 * A Robolectric test of install attribution: GDT and Baidu each register an AdInfo under a key,
 * onAppInstalled reports whether the key matched, and each match posts an "ad_install" event to
 * the stub server. setUp starts AdTool directly with the server's url and key, without SdkStart.
 * The test collects the slot_id of every "ad_install" event received on "confme/event".
 */
package com.lannevel.union.sdk.adload;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.banner2.AdInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.adx.AdxServer;

/** A clicked ad waits for its install, which is reported once. */
@RunWith(RobolectricTestRunner.class)
public class InstallAttributionTest {
    private static final String KEY = "adx-test-key-16b";
    private AdxServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdxServer(KEY);
        // No waterfall config is served; the test needs only the event upload.
        AdTool.getAdTool().start(RuntimeEnvironment.getApplication(), server.url(), KEY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void gdtAndBaiduReportEachRecordedInstallOnce() {
        // GDT is keyed by a package name, Baidu by an ad id string, each with its own slot so the
        // events can be told apart.
        GdtHelper.addInstallListener("com.example.game", info(9501));
        BaiduSspManager.addInstallListener("bd-ad-7", info(9502));

        // An unknown name returns false; a registered key returns true once, then false on the
        // repeat call.
        assertFalse(GdtHelper.onAppInstalled("com.example.other"));
        assertTrue(GdtHelper.onAppInstalled("com.example.game"));
        assertFalse(GdtHelper.onAppInstalled("com.example.game"));
        assertTrue(BaiduSspManager.onAppInstalled("bd-ad-7"));
        assertFalse(BaiduSspManager.onAppInstalled("bd-ad-7"));

        final List<String> slots = new ArrayList<>();
        // Each poll rebuilds slots from everything received so far, so an event is never counted
        // twice across polls.
        await(() -> {
            slots.clear();
            for (String data : server.received("confme/event")) {
                try {
                    JSONObject event = new JSONObject(data);
                    if ("ad_install".equals(event.getString("event"))) {
                        slots.add(event.getJSONObject("params").getString("slot_id"));
                    }
                } catch (Exception e) {
                    // A malformed event body fails the test instead of being skipped.
                    throw new AssertionError(e);
                }
            }
            return slots.size() >= 2;
        });
        // Exactly two by the time the wait ends: the repeated onAppInstalled calls posted no extra
        // events.
        assertEquals(2, slots.size());
        assertTrue(slots.contains("9501") && slots.contains("9502"));
    }

    /**
     * isApp is set on each AdInfo; its slot id is what the event carries as slot_id.
     */
    private static AdInfo info(long slotId) {
        AdInfo info = new AdInfo(slotId, "u");
        info.isApp = true;
        return info;
    }
}
