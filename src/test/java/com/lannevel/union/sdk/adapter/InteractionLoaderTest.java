/*
 * Robolectric tests run InteractionAdLoader against a stub ADX server that holds one two-layer
 * waterfall per NETWORKS row from slot 9801 up. Each test builds a loader on a copy of a slot's
 * layers, collects results through listener() into loaded and errors, and waits on those lists.
 * The second test then shows the GDT and Baidu ads through their helpers and checks the
 * interaction callbacks in order.
 */
package com.lannevel.union.sdk.adapter;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.adload.BaiduSspManager;
import com.lannevel.union.sdk.adload.GdtHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.adx.AdxServer;

/** An interstitial waterfall moves past a failing layer; GDT and Baidu interstitials show. */
@RunWith(RobolectricTestRunner.class)
public class InteractionLoaderTest {
    // network, unit id that does not fill, unit id that fills
    private static final String[][] NETWORKS = {{"gdt", "in_nofill", "in_ecpm900"}, {"ssp", "in_nofill", "in_ecpm800"},
            {"tt", "in_nofill", "in_ecpm700"}, {"ks", "0", "600"}};
    private AdxServer server;
    private Activity activity;
    private final List<UnionInteractionAd> loaded = new ArrayList<>();
    /**
     * Never cleared, so one error makes every later wait in the test return at once.
     */
    private final List<Integer> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdxServer(LoaderSetUp.KEY);
        // Rows map to slots 9801 to 9804; start returns once 9801's waterfall is in the manager.
        activity = LoaderSetUp.start(server, LoaderSetUp.waterfalls(9801, NETWORKS), 9801, "gdt", "ssp", "tt", "ks");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void waterfallMovesPastTheFailingLayerOfEachNetwork() {
        for (int i = 0; i < NETWORKS.length; i++) {
            loaded.clear();
            // Row i maps to slot 9801 + i, e.g. row 1 (ssp) is 9802.
            long slotId = 9801 + i;
            InteractionAdLoader loader = new InteractionAdLoader(slot(slotId),
                    new ArrayList<>(AdTool.getAdTool().getAdxManager().getWfSoList(slotId)), listener());
            loader.loadNext("t");
            await(() -> loaded.size() + errors.size() > 0);
            assertEquals(NETWORKS[i][0], 1, loaded.size());
            assertEquals(NETWORKS[i][0], loaded.get(0).getAdInfo().source);
        }
    }

    @Test
    public void gdtAndBaiduInterstitialsShowAndClose() {
        // i 0 and 1 are the gdt and ssp rows, slots 9801 and 9802; i also picks the show helper
        // below.
        for (int i = 0; i < 2; i++) {
            loaded.clear();
            new InteractionAdLoader(slot(9801 + i),
                    new ArrayList<>(AdTool.getAdTool().getAdxManager().getWfSoList(9801 + i)), listener()).loadNext("t");
            // Waits on loaded alone, since this test needs an ad to show.
            await(() -> loaded.size() > 0);
            // A fresh list per ad, so the order check sees only this ad's callbacks.
            final List<String> events = new ArrayList<>();
            UnionInteractionAd ad = loaded.get(0);
            ad.setInteractionListener(new UnionInteractionAd.InteractionListener() {
                @Override
                public void onAdShow(View view) {
                    events.add("show");
                }

                @Override
                public void onAdClick(View view) {
                    events.add("click");
                }

                @Override
                public void onAdClose() {
                    events.add("close");
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    events.add("fail");
                }
            });
            if (i == 0) {
                // GDT shows through its unified interstitial object; Baidu through its express
                // interstitial, both given the ad's AdInfo and the Activity.
                GdtHelper.showInterstitialAdWhenValid(ad.getUnifiedInterstitialAD(), ad.getAdInfo(), activity);
            } else {
                BaiduSspManager.showExpressInterstitialAd(ad.getBdExpressInterstitialAd(), ad.getAdInfo(), activity);
            }
            await(() -> events.contains("close"));
            // An exact list, so a stray "click" or "fail" fails the check; the message names the
            // network.
            assertEquals(NETWORKS[i][0], Arrays.asList("show", "close"), events);
        }
    }

    private static UnionAdSlot slot(long slotId) {
        return new UnionAdSlot.Builder().setSlotId(slotId).build();
    }

    private UnionInteractionAd.UnionInteractionAdListener listener() {
        return new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onLoad(List<UnionInteractionAd> ads) {
                loaded.addAll(ads);
            }

            @Override
            public void onError(int code, String msg) {
                errors.add(code);
            }
        };
    }
}
