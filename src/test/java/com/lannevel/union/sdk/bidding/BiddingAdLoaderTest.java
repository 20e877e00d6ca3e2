/*
 * Checks that BiddingAdLoader sends each server bidding entry to the fetch for its kind and hands
 * the ad to the matching listener. The stub server supplies a slot config with five entries, one
 * per kind. The test waits until the manager has parsed that config, then requests each entry in
 * list order through a single request helper. Each request carries both a reward-video listener
 * and a full-screen listener. The test counts which of them hears back, and checks each ad's price
 * and concrete ad object.
 */
package com.lannevel.union.sdk.bidding;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ServerWait;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.UnionFullScreenVideoAdImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.adx.AdxServer;

/** A server bidding entry (bso) is fetched by its kind and its ad reaches the matching listener. */
@RunWith(RobolectricTestRunner.class)
public class BiddingAdLoaderTest {
    /**
     * Passed both to AdxServer and to init, so the client and the stub server use the same key.
     */
    private static final String KEY = "adx-test-key-16b";
    private static final long SLOT = 3301;
    private AdxServer server;
    /**
     * Filled by the listeners in request(); the test only waits on their sizes, so every callback
     * must land in exactly one of these lists.
     */
    private final List<UnionRewardVideoAd> rewards = new ArrayList<>();
    private final List<UnionFullScreenVideoAd> fullScreens = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds one entry as JSON; only the unit id and the vat vary, and the vat selects the kind
     * under test.
     */
    private static String bso(String unitId, String vat) {
        return "{\"id\": \"gdt\", \"si\": \"" + unitId + "\", \"vt\": 1800000, \"vat\": \"" + vat + "\"}";
    }

    @Test
    public void eachKindGoesToItsFetchAndTheAdToItsListenerAtTheNetworksPrice() throws Exception {
        server = new AdxServer(KEY);
        // Five entries in the order rw, fs, FRW, srw, drw; the assertions below index bsoList by
        // this order, and the upper-case FRW checks that the kind is matched in any case.
        server.setConfig("{\"as\": [{\"id\": " + SLOT + ", \"wf\": {\"bso_new\": [" + bso("rw_ecpm1500", "rw") + ", "
                + bso("fs_ecpm1400", "fs") + ", " + bso("frw_ecpm1300", "FRW") + ", " + bso("srw_ecpm1200", "srw") + ", "
                + bso("drw_ecpm1100", "drw") + "]}}]}");
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), Collections.singletonMap("gdt", "gdt-app"), server.url(), KEY);
        Robolectric.buildActivity(Activity.class).setup();
        // The config reaches the manager asynchronously after init, so reading the list before it
        // is filled would index an empty list.
        await(() -> !AdTool.getAdTool().getAdxManager().getBsoListNew(SLOT).isEmpty());
        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(SLOT);

        // A kind that is none of fs, frw, srw or drw is a reward video.
        request(bsoList.get(0));
        // Waits for either outcome, so a failed load still ends the wait and the size check
        // reports it.
        await(() -> rewards.size() + errors.size() > 0);
        assertEquals(1, rewards.size());
        // The unit id's 1500 surfaces as 1500 / 100 formatted with two decimals, giving "15.00".
        assertEquals("15.00", rewards.get(0).getAdInfo().cpm);
        // "2" marks the ad as coming from bidding rather than the waterfall.
        assertEquals("2", rewards.get(0).getAdInfo().wfSwitch);

        // fs: full-screen video (GDT interstitial); frw (any case): full-screen feed; srw: splash shown full screen.
        for (int i = 1; i <= 3; i++) {
            request(bsoList.get(i));
            // Copy of the loop index, since the lambda can only capture an effectively final
            // value.
            final int heard = i;
            // Each request adds exactly one entry to fullScreens or errors, so after request i the
            // total must equal i.
            await(() -> fullScreens.size() + errors.size() == heard);
        }
        // The error codes form the failure message, so a miss shows which codes came back.
        assertEquals(errors.toString(), 3, fullScreens.size());
        assertNotNull(((UnionFullScreenVideoAdImpl) fullScreens.get(0)).gdtInterstitialAd);
        assertNotNull(((UnionFullScreenVideoAdImpl) fullScreens.get(1)).gdtFeedView);
        assertNotNull(((UnionFullScreenVideoAdImpl) fullScreens.get(2)).gdtSplashAd);
        // fs_ecpm1400 gives "14.00", and srw_ecpm1200 at index 2 gives "12.00"; the frw ad's price
        // is not checked.
        assertEquals("14.00", fullScreens.get(0).getAdInfo().cpm);
        assertEquals("12.00", fullScreens.get(2).getAdInfo().cpm);

        // drw (draw video) is only logged: nothing is fetched, no listener hears of it.
        request(bsoList.get(4));
        // No callback is expected here, so there is nothing to await; the test settles pending
        // work before asserting that the counts did not change.
        ServerWait.settle();
        assertEquals(1, rewards.size());
        assertEquals(3, fullScreens.size());
        assertTrue(errors.isEmpty());
    }

    private void request(AdSetting.Data.As.Wf.Bso bso) {
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(SLOT).setAdCount(1).build();
        // Both listeners go with every request; the entry's kind decides which one, if either, is
        // called.
        BiddingAdLoader.getInstance().requestBidding(slot, bso, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                rewards.add(ad);
            }

            @Override
            public void onError(int code, String msg) {
                errors.add(code);
            }
        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                fullScreens.add(ad);
            }

            @Override
            public void onError(int code, String msg) {
                errors.add(code);
            }
        });
    }
}
