/*
 * Loads ads from each network through the SDK's adapters and fetchers, puts them in the
 * AdCacheStore and BannerLoader bidding caches, calls AdNotifier's win and loss notices, and then
 * reads what each network ad object holds. Unit ids end in a price in cents, so rw_ecpm1500 is
 * 15.00; KS unit ids are plain numbers, priced through Fill.ecpm. Trim calls first mark the top
 * cached entries, because a marked entry's loss notice is held back, and a win notice clears the
 * mark. setUp clears every cache the tests fill, serves a config with cache sizes of 1, an average
 * cpm of 2 for SLOT and two banner layers for BANNER_SLOT, and waits for that average to load.
 */
package com.lannevel.union.sdk.bidding;

import static com.lannevel.adx.sdk.ServerWait.await;
import static com.lannevel.adx.sdk.ServerWait.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.RewardFetch;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.SdkStart;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adload.BaiduSspManager;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.KsAdapter;
import com.lannevel.union.sdk.adload.NoahAdHelper;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;
import com.lannevel.union.sdk.banner.BannerLoader;
import com.lannevel.union.sdk.banner2.AdLoadRequest;
import com.lannevel.union.sdk.banner2.BannerAdWrapper;
import com.lannevel.union.sdk.banner2.RewardVideoAdWrapper;
import com.lannevel.union.sdk.banner2.UnionFullScreenVideoAdImpl;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.ads.Fill;
import stubs.adx.AdxServer;

/** AdNotifier's win and loss notices reach each network's ad, as its stand-in records them. */
@RunWith(RobolectricTestRunner.class)
public class AdNotifierTest {
    private static final String KEY = "adx-test-key-16b";
    private static final long SLOT = 3401;
    private static final long BANNER_SLOT = 3402;
    private AdxServer server;

    @Before
    public void setUp() throws Exception {
        // The caches are static, so each test starts from empty ones.
        for (Map<Long, List<UnionRewardVideoAd>> cache : Arrays.asList(AdCacheStore.waterfallRewardCache,
                AdCacheStore.biddingRewardCache, AdCacheStore.newBiddingRewardCache, AdCacheStore.highPriceRewardCache)) {
            cache.clear();
        }
        AdCacheStore.feedBiddingCache.clear();
        AdCacheStore.interactionCache.clear();
        AdCacheStore.fullScreenBiddingCache.clear();
        BannerLoader.biddingCache.clear();
        server = new AdxServer(KEY);
        // Each bidding cache size is 1, so a trim marks only the top entry. BANNER_SLOT's bso list
        // holds GDT at 600 and TT at 800.
        server.setConfig("{\"banner_bidding_cache_size\": 1, \"inter_bidding_cache_size\": 1, \"feed_bidding_cache_size\": 1,"
                + " \"bidding_cache_size\": 1, \"as\": [{\"id\": " + SLOT + ", \"avg_cpm\": 2}, {\"id\": " + BANNER_SLOT + ", \"wf\": {\"bso\": ["
                + "{\"id\": \"gdt\", \"si\": \"bn_ecpm600\", \"vt\": 1800000}, {\"id\": \"tt\", \"si\": \"bn_ecpm800\", \"vt\": 1800000}]}}]}");
        // Seven networks are started, one for each source the tests load.
        SdkStart.init(server, KEY, "gdt", "tt", "ks", "ssp", "noah", "op", "smb");
        Robolectric.buildActivity(Activity.class).setup();
        // SLOT's average cpm reading back as 2 confirms the config is in place.
        await(() -> AdTool.getAdTool().getAdxManager().getAvgCpm(SLOT) == 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rewardLossReachesEachNetworksCachedAdAndAMarkedAdIsHeldBack() {
        // Eight cached losers priced from 15.00 down to 8.00, one per network plus a second GDT
        // ad.
        String[][] cases = {{"gdt", "rw_ecpm1500"}, {"tt", "rw_ecpm1400"}, {"ks", "1300"}, {"ssp", "rw_ecpm1200"},
                {"op", "rw_ecpm1100"}, {"noah", "rw_ecpm1000"}, {"smb", "rw_ecpm900"}, {"gdt", "rw_ecpm800"}};
        List<UnionRewardVideoAd> cached = new CopyOnWriteArrayList<>();
        for (String[] c : cases) {
            // Loads one reward ad for SLOT from the given network and unit id.
            cached.add(new RewardFetch(SLOT, c[0], c[1]).load());
        }
        // The winner is priced at 30.50, and every loss notice carries that price.
        UnionRewardVideoAd winner = new RewardFetch(SLOT, "gdt", "rw_ecpm3050").load();
        // The last one is marked to stay cached: its loss waits.
        cached.get(7).getAdInfo().flag = AdCacheManager.cacheFlag;
        AdCacheStore.biddingRewardCache.put(SLOT, cached);

        // The second argument is the cached entry's index.
        for (int i = 0; i < cases.length; i++) {
            // Each call sends the loss for the entry at index i of SLOT's bidding cache, against
            // the winner.
            AdNotifier.sendRewardVideoLossNotification(SLOT, i, winner);
        }
        RewardVideoAdWrapper[] ads = cached.toArray(new RewardVideoAdWrapper[0]);
        // Each network is told the winner's price in cents (30.50 yuan), and each loser keeps it as its report cpm.
        assertEquals(3050, ads[0].rewardVideoAD.lossNotice.get("winPrice"));
        // GDT gets the winning price and an adnId of 1.
        assertEquals(1, ads[0].rewardVideoAD.lossNotice.get("adnId"));
        assertEquals(3050.0, ads[1].ttRewardVideoAd.getLossPrice(), 0);
        // TT records the price and the bidder name asserted here.
        assertEquals("ylh", ads[1].ttRewardVideoAd.getLossWinBidder());
        assertEquals(3050, ads[2].ksRewardAd.getExposureFailedReason().winEcpm);
        assertEquals(3050, ads[3].baiduRewardVideoAd.lossNotice.get("ecpm"));
        assertEquals(Integer.valueOf(3050), ads[4].oppoRewardVideoAd.getRankLossPrice());
        // Noah hears of the loss through its bidding info, not as a win.
        assertFalse(ads[5].rewardedVideoAd.getNotifiedWin());
        assertEquals(3050, ads[5].rewardedVideoAd.getNotifiedBiddingInfo().getInfos().get(0).getPrice());
        assertEquals(3050.0, ads[6].sigmobRewardAd.getLossInfo().get("AUCTION_PRICE"));
        for (int i = 0; i < 7; i++) {
            // reportCpm is the winner's 3050 cents as yuan, 30.5, for the seven unmarked ads.
            assertEquals(cases[i][0], "30.5", ads[i].getAdInfo().reportCpm);
        }
        // The marked GDT ad got no loss notice at all.
        assertNull(ads[7].rewardVideoAD.lossNotice);
    }

    @Test
    public void feedWinReachesEachNetworksTopAdWithTheRunnerUpsPriceAndClearsItsMark() {
        // A GDT feed ad at 4.00 that is the runner-up for every win.
        UnionFeedAd runnerUp = feed("gdt", "fd_ecpm400");
        String[][] cases = {{"gdt", "fd_ecpm1500"}, {"tt", "fd_ecpm1400"}, {"ks", "1300"}, {"ssp", "fd_ecpm1200"}, {"noah", "fd_ecpm1100"}};
        List<UnionFeedAd> winners = new ArrayList<>();
        for (String[] c : cases) {
            UnionFeedAd winner = feed(c[0], c[1]);
            List<UnionFeedAd> list = new CopyOnWriteArrayList<>();
            list.add(winner);
            // Each round replaces SLOT's list with a single winner, so the trim marks it and the
            // win notice then clears that mark.
            AdCacheStore.feedBiddingCache.put(SLOT, list);
            AdCacheManager.trimFeedBiddingCache(SLOT);
            assertEquals(c[0], AdCacheManager.cacheFlag, winner.getAdInfo().flag);
            AdNotifier.sendFeedWinNotification(SLOT, runnerUp);
            assertEquals(c[0], AdCacheManager.noCacheFlag, winner.getAdInfo().flag);
            winners.add(winner);
        }
        // GDT is told its own price; the others the runner-up's, in cents (KS prices a numeric pos id by its hash).
        assertEquals(1500, winners.get(0).getGdtExpressFeedAd().winNotice.get("winPrice"));
        assertEquals(400.0, winners.get(1).getTtNativeExpressAd().getWinPrice(), 0);
        // KS is told its own bid, from the hash-based price, and the runner-up's 400 as the second
        // price.
        assertEquals(Long.valueOf(Fill.ecpm("1300")), winners.get(2).getKsFeedAd().getBidEcpm());
        assertEquals(Long.valueOf(400), winners.get(2).getKsFeedAd().getBidSecondPrice());
        assertEquals(400, winners.get(3).getSspExpressFeedAd().winNotice.get("ecpm"));
        assertEquals(Integer.valueOf(400), winners.get(4).getNoahFeedAd().getWinPrice());
        // The runner-up itself gets no win notice.
        assertNull(runnerUp.getGdtExpressFeedAd().winNotice);
        // The win report names the winner and the loser.
        JSONObject noahWin = awaitEvent("third_bidding_win", "noah");
        assertEquals("noah", noahWin.optString("win_source"));
        assertEquals("gdt", noahWin.optString("loss_source"));

        // The win cleared Noah's mark, so a later loss (to GDT at 15.00) is sent.
        AdNotifier.sendFeedLossNotification(SLOT, 0, winners.get(0));
        // SLOT's list still holds only the Noah winner, so index 0 is that ad. Its loss price is
        // the GDT winner's 1500 cents.
        assertEquals(Integer.valueOf(1500), winners.get(4).getNoahFeedAd().getLossPrice());
    }

    @Test
    public void bannerInterstitialAndFullScreenNoticesReadTheirOwnCachesWhereTheTrimMarksHoldALossBack() {
        // Banner: the bidding preload fills BannerLoader's cache, TT at 8 first, GDT at 6 second; the top one is kept.
        BannerLoader.preloadBidding(new UnionAdSlot.Builder().setSlotId(BANNER_SLOT).build());
        // Both banner layers must load before the trim, so the test waits for two entries.
        await(() -> BannerLoader.biddingCache.containsKey(BANNER_SLOT) && BannerLoader.biddingCache.get(BANNER_SLOT).size() == 2);
        BannerAdWrapper tt = (BannerAdWrapper) BannerLoader.biddingCache.get(BANNER_SLOT).get(0);
        BannerAdWrapper gdt = (BannerAdWrapper) BannerLoader.biddingCache.get(BANNER_SLOT).get(1);
        // With banner_bidding_cache_size 1, only TT at index 0 is marked.
        AdCacheManager.trimBannerBiddingCache(BANNER_SLOT);
        // Index 0 is TT, which is marked, so this loss is held back and TT's loss price stays
        // null.
        AdNotifier.sendBannerLossNotification(BANNER_SLOT, 0, gdt);
        // Index 1 is GDT, which loses to TT and is told 800.
        AdNotifier.sendBannerLossNotification(BANNER_SLOT, 1, tt);
        // TT is told of its win, with GDT's 600 as the price.
        AdNotifier.sendBannerWinNotification(BANNER_SLOT, gdt);
        assertNull(tt.expressAd.getLossPrice());
        assertEquals(800, gdt.unifiedBannerView.lossNotice.get("winPrice"));
        assertEquals(600.0, tt.expressAd.getWinPrice(), 0);

        // Interstitial: KS on top is kept and wins over Baidu, which is told it lost.
        UnionInteractionAd ks = interaction("ks", "1300");
        UnionInteractionAd ssp = interaction("ssp", "in_ecpm700");
        List<UnionInteractionAd> interactions = new CopyOnWriteArrayList<>();
        interactions.add(ks);
        interactions.add(ssp);
        AdCacheStore.interactionCache.put(SLOT, interactions);
        // KS at index 0 is marked; Baidu at index 1 is not.
        AdCacheManager.trimInteractionBiddingCache(SLOT);
        // The loss for KS is held back by its mark, so KS records no exposure failure.
        AdNotifier.sendInteractionLossNotification(SLOT, 0, ssp);
        // Baidu loses to KS and is told KS's hash-based price.
        AdNotifier.sendInteractionLossNotification(SLOT, 1, ks);
        // KS's win carries Baidu's 700 as the second price.
        AdNotifier.sendInteractionWinNotification(SLOT, ssp);
        assertNull(ks.getKsInterstitialAd().getExposureFailedReason());
        assertEquals(Fill.ecpm("1300"), ssp.getBdExpressInterstitialAd().lossNotice.get("ecpm"));
        assertEquals(Long.valueOf(700), ks.getKsInterstitialAd().getBidSecondPrice());

        // Full screen: of two Sigmob full-screen videos the top one is kept; the other loses to it.
        UnionFullScreenVideoAd top = fullScreen("smb", "fs_ecpm2500");
        UnionFullScreenVideoAd low = fullScreen("smb", "fs_ecpm900");
        List<UnionFullScreenVideoAd> fullScreens = new CopyOnWriteArrayList<>();
        fullScreens.add(top);
        fullScreens.add(low);
        AdCacheStore.fullScreenBiddingCache.put(SLOT, fullScreens);
        // Only top, at index 0, is marked.
        AdCacheManager.trimFullScreenBiddingCache(SLOT);
        AdNotifier.sendFullScreenVideoLossNotification(SLOT, 0, top);
        // The loss for index 1 goes to low, with top as the winner, so low records top's 2500.
        AdNotifier.sendFullScreenVideoLossNotification(SLOT, 1, top);
        assertNull(((UnionFullScreenVideoAdImpl) top).sigmobInterstitialAd.getLossInfo());
        assertEquals(2500.0, ((UnionFullScreenVideoAdImpl) low).sigmobInterstitialAd.getLossInfo().get("AUCTION_PRICE"));
    }

    @Test
    public void baiduInterstitialAndFeedLossWithNoWinnerSendTheSlotsAverageCpm() {
        settle(); // Baidu's start answers
        UnionInteractionAd interaction = interaction("ssp", "in_ecpm700");
        UnionFeedAd feed = feed("ssp", "fd_ecpm600");
        AdCacheStore.interactionCache.put(SLOT, new CopyOnWriteArrayList<>(Arrays.asList(interaction)));
        AdCacheStore.feedBiddingCache.put(SLOT, new CopyOnWriteArrayList<>(Arrays.asList(feed)));
        // With no winner, the loss price falls back to SLOT's average cpm of 2, sent as 200 cents.
        AdNotifier.sendInteractionLossNotification(SLOT, 0, null);
        AdNotifier.sendFeedLossNotification(SLOT, 0, null);
        assertEquals(200, interaction.getBdExpressInterstitialAd().lossNotice.get("ecpm"));
        assertEquals(200, feed.getSspExpressFeedAd().lossNotice.get("ecpm"));
    }

    private JSONObject awaitEvent(final String name, final String source) {
        // The found list carries the matched params out of the lambda.
        final List<JSONObject> found = new ArrayList<>();
        await(() -> {
            for (String data : server.received("confme/event")) {
                try {
                    JSONObject event = new JSONObject(data);
                    if (name.equals(event.getString("event")) && source.equals(event.getJSONObject("params").optString("source"))) {
                        found.add(event.getJSONObject("params"));
                        return true;
                    }
                } catch (JSONException e) {
                    // A malformed event fails the test instead of being skipped.
                    throw new AssertionError(e);
                }
            }
            return false;
        });
        // await returns only after a match, so found holds at least one entry.
        return found.get(0);
    }

    private static UnionAdSlot slot(String unitId) {
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(SLOT).setAdCount(1).build();
        // Every helper load uses SLOT with one ad; the unit id sets the price.
        slot.setWf_switch("2");
        slot.setUnitId(unitId);
        return slot;
    }

    private static UnionFullScreenVideoAd fullScreen(String net, String unitId) {
        final List<UnionFullScreenVideoAd> ads = new ArrayList<>();
        AdTypeInfo info = new AdTypeInfo();
        info.setSource(net);
        info.setUnitId(unitId);
        // Valid for 1,800,000 ms, that is 30 minutes.
        info.setValid_time(1_800_000L);
        // info carries the network source and unit id that the fetch uses, and the result comes
        // back on the listener.
        SlotFetcher.fetchFullScreenVideoAd(slot(unitId), AdLoadRequest.create(false, null, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                ads.add(ad);
            }

            @Override
            public void onError(int code, String msg) {
                // Any load error fails the test and names the network.
                throw new AssertionError(net + " " + msg);
            }
        }, null, "t"), info);
        await(() -> !ads.isEmpty());
        return ads.get(0);
    }

    private static UnionFeedAd feed(String net, String unitId) {
        final List<UnionFeedAd> ads = new ArrayList<>();
        UnionFeedAd.UnionFeedAdListener listener = new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onLoad(List<UnionFeedAd> loaded) {
                ads.addAll(loaded);
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(net + " " + msg);
            }
        };
        UnionAdSlot slot = slot(unitId);
        // Picks the loader by network name; any name other than the four listed loads through
        // Noah.
        if ("gdt".equals(net)) {
            GdtHelper.loadExpressFeedAd(slot, listener, null, "", true);
        } else if ("tt".equals(net)) {
            TouTiaoAdAdapter.loadFeedAd(slot, listener, null, "", true);
        } else if ("ks".equals(net)) {
            KsAdapter.loadFeedAd(slot, listener, null, "", true);
        } else if ("ssp".equals(net)) {
            BaiduSspManager.loadExpressFeedAd(slot, listener, null, "", true);
        } else {
            NoahAdHelper.loadFeedAd(slot, listener, null, "", true);
        }
        // Blocks until the listener has at least one ad, then returns the first.
        await(() -> !ads.isEmpty());
        return ads.get(0);
    }

    private static UnionInteractionAd interaction(String net, String unitId) {
        final List<UnionInteractionAd> ads = new ArrayList<>();
        UnionInteractionAd.UnionInteractionAdListener listener = new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onLoad(List<UnionInteractionAd> loaded) {
                ads.addAll(loaded);
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(net + " " + msg);
            }
        };
        // KS loads through KsAdapter; every other name loads through Baidu.
        if ("ks".equals(net)) {
            KsAdapter.loadInteractionAd(slot(unitId), listener, null, "", true);
        } else {
            BaiduSspManager.loadInteractionAd(slot(unitId), listener, null, "", true);
        }
        await(() -> !ads.isEmpty());
        return ads.get(0);
    }
}
