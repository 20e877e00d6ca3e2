/*
 * Checks the price reported when a cached bidding reward ad loses and no rival ad is given. Setup
 * serves two slots with avg_cpm 12.5 and waits until the manager sees that average. The test loads
 * one KS ad and one Noah ad, caches each under its slot id and sends a loss notice per slot. It
 * then reads the price each network's ad object received: 12.5 becomes 1250 cents.
 */
package com.lannevel.union.sdk.bidding;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.RewardFetch;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.RewardVideoAdWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubs.adx.AdxServer;

/** A loss with no rival ad tells KS and Noah the slot's average cpm in cents, fraction kept. */
@RunWith(RobolectricTestRunner.class)
public class LossPriceTest {
    private static final String KEY = "adx-test-key-16b";
    private AdxServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdxServer(KEY);
        // Both slots share the same average, so both networks must receive the same 1250.
        server.setConfig("{\"as\": [{\"id\": 9951, \"avg_cpm\": 12.5}, {\"id\": 9952, \"avg_cpm\": 12.5}]}");
        Map<String, String> appIds = new HashMap<>();
        appIds.put("ks", "ks-app");
        appIds.put("noah", "noah-app");
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), appIds, server.url(), KEY);
        Robolectric.buildActivity(Activity.class).setup();
        // The config arrives asynchronously; waiting on slot 9952's average keeps the loss notices
        // from running before any average is known.
        await(() -> AdTool.getAdTool().getAdxManager().getAvgCpm(9952) == 12.5);
    }

    @After
    public void tearDown() {
        // The cache is static, so entries left here would carry over into later tests.
        AdCacheStore.biddingRewardCache.remove(9951L);
        AdCacheStore.biddingRewardCache.remove(9952L);
        server.stop();
    }

    @Test
    public void lossWithoutRivalSendsTheAverageCpmInCents() {
        // KS unit ids are numeric, so its price is the plain "1400"; the Noah ad gets a named unit
        // id.
        RewardVideoAdWrapper ks = load(9951, "ks", "1400");
        RewardVideoAdWrapper noah = load(9952, "noah", "rw_ecpm1400");
        // Only the slot id identifies the loser, so the ad must already sit in biddingRewardCache
        // under that id; with no rival given, the slot's avg_cpm 12.5 is sent as 12.5 × 100 =
        // 1250.
        AdNotifier.sendRewardVideoLossNotification(9951, 0, null);
        AdNotifier.sendRewardVideoLossNotification(9952, 0, null);
        assertEquals(1250, ks.ksRewardAd.getExposureFailedReason().winEcpm);
        assertEquals(1250, noah.rewardedVideoAd.getNotifiedBiddingInfo().getInfos().get(0).getPrice());
    }

    private static RewardVideoAdWrapper load(long slotId, String net, String unitId) {
        UnionRewardVideoAd ad = new RewardFetch(slotId, net, unitId).load();
        // Stores the loaded ad where the loss notification looks it up by slot id.
        AdCacheStore.cacheAd(AdCacheStore.biddingRewardCache, slotId, ad);
        return (RewardVideoAdWrapper) ad;
    }
}
