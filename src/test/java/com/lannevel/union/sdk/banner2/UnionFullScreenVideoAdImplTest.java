/*
 * Drives showFullScreenVideoAd on ads loaded through each network adapter and checks the order of
 * the interaction callbacks. Each test loads an ad with load(), which waits for onLoad and checks
 * its ecpm, then calls show(), which records every callback as a short string in the shared events
 * list and waits for a given count. Loops over several adapters clear events before each ad and
 * pass ad.source() as the assertion message, so a failure names the network. Every test starts a
 * fresh AdxServer with an empty config and initialises the SDK against it.
 */
package com.lannevel.union.sdk.banner2;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.ServerWait;
import com.lannevel.union.sdk.SdkStart;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.adload.BaiduSspManager;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.KsAdapter;
import com.lannevel.union.sdk.adload.SigmobAdapter;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import stubs.adx.AdxServer;

/** showFullScreenVideoAd for each kind it dispatches: video, interstitial, feed dialog, splash dialog. */
@RunWith(RobolectricTestRunner.class)
public class UnionFullScreenVideoAdImplTest {
    /**
     * The same key is given to AdxServer and SdkStart.init, so the SDK and the server agree on it.
     */
    private static final String KEY = "adx-test-key-16b";
    private AdxServer server;
    private Activity activity;
    /**
     * Filled by the listener that show() installs and never reset between show() calls, so the
     * loops clear it themselves.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdxServer(KEY);
        server.setConfig("{}");
        // Initialises the SDK against this test's server, with one extra argument for each network
        // the tests load from.
        SdkStart.init(server, KEY, "tt", "gdt", "ks", "ssp", "smb");
        // show() needs an Activity; Robolectric builds it and runs it through setup().
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Lets work started by the initialisation finish before any test loads.
        ServerWait.settle();
    }

    @After
    public void tearDown() {
        // Stops the server so that the next test's new AdxServer runs alone.
        server.stop();
    }

    @Test
    public void ttFullScreenVideoPlaysToCloseWithTheRewardDecision() {
        UnionFullScreenVideoAd ad = load(r -> TouTiaoAdAdapter.loadFullScreenVideo(slot("tt-full"), r));
        show(ad, 4);
        // A full-screen video completes, then reports reward false, then closes.
        assertEquals(Arrays.asList("show", "complete", "reward:false", "close"), events);
    }

    @Test
    public void ttFullScreenLoadsReportNoFillOnlyWithoutAnAdAndTellTheFullScreenListenerOfAFailure() throws Exception {
        load(r -> TouTiaoAdAdapter.loadFullScreenVideo(slot("tt-full"), r));
        load(r -> TouTiaoAdAdapter.loadFullScreenFeedAd(slot("tt-feed"), r));
        // Lets the event posts from both loads arrive before server.received is read.
        ServerWait.settle();
        for (String data : server.received("confme/event")) {
            JSONObject event = new JSONObject(data);
            // Both loads succeeded, so no posted ad_error event may carry code 60008.
            assertFalse(data, "ad_error".equals(event.getString("event")) && "60008".equals(event.getJSONObject("params").optString("code")));
        }
        final List<Integer> codes = new ArrayList<>();
        UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
            }

            @Override
            public void onError(int code, String msg) {
                codes.add(code);
            }
        };
        // A null slot makes both loaders fail. The codes are read right after the calls with no
        // await, so the error reaches onError before each call returns.
        TouTiaoAdAdapter.loadFullScreenVideo(null, AdLoadRequest.create(false, null, listener, null, "test"));
        TouTiaoAdAdapter.loadFullScreenFeedAd(null, AdLoadRequest.create(false, null, listener, null, "test"));
        assertEquals(Arrays.asList(60006, 60006), codes);
    }

    @Test
    public void gdtInterstitialShowsThroughGdtHelper() {
        UnionFullScreenVideoAd ad = load(r -> GdtHelper.loadFullScreenInterstitialAd(slot("gdt-inter"), r));
        show(ad, 4);
        assertEquals(Arrays.asList("show", "complete", "reward:false", "close"), events);
    }

    @Test
    public void ksVideoAndBaiduAndSigmobInterstitialsPlayToCloseWithTheRewardDecision() {
        List<Consumer<AdLoadRequest>> loads = Arrays.asList(
                r -> KsAdapter.loadFullScreenVideoAd(slot("81003"), r),
                r -> BaiduSspManager.loadFullScreenVideoAd(slot("ssp-inter"), r),
                r -> SigmobAdapter.loadFullScreenVideoAd(slot("smb-inter"), r));
        for (Consumer<AdLoadRequest> loader : loads) {
            events.clear();
            UnionFullScreenVideoAd ad = load(loader);
            show(ad, 4);
            assertEquals(ad.source(), Arrays.asList("show", "complete", "reward:false", "close"), events);
        }
    }

    @Test
    public void gdtFeedShowsInADialogThatItsCloseEnds() {
        // The cast reaches gdtFeedView. show waits for only the show event because the rest come
        // when the dialog closes.
        UnionFullScreenVideoAdImpl ad = (UnionFullScreenVideoAdImpl) load(r -> GdtHelper.loadFeedExpressAd(slot("gdt-feed"), r));
        assertTrue(ad.gdtFeedView != null);
        show(ad, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The template view's own close button (child 0).
        ((ViewGroup) ad.gdtFeedView).getChildAt(0).performClick();
        // The click's close reaches the listener as complete, reward false and close, which makes
        // four events in all.
        await(() -> events.size() >= 4);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("show", "complete", "reward:false", "close"), events);
    }

    @Test
    public void ttKsAndBaiduFeedsShowInTheFeedDialog() {
        List<Consumer<AdLoadRequest>> loads = Arrays.asList(
                r -> TouTiaoAdAdapter.loadFullScreenFeedAd(slot("tt-feed"), r),
                r -> KsAdapter.loadFeedExpressAd(slot("81001"), r),
                r -> BaiduSspManager.loadExpressFeedAdWithConfig(slot("ssp-feed"), r));
        for (Consumer<AdLoadRequest> loader : loads) {
            events.clear();
            UnionFullScreenVideoAd ad = load(loader);
            show(ad, 1);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Closing the feed dialog directly ends the ad, and settle lets the complete, reward
            // and close callbacks arrive.
            FeedDialogUtils.dismissFeedDialog();
            ServerWait.settle();
            assertEquals(ad.source(), Arrays.asList("show", "complete", "reward:false", "close"), events);
        }
    }

    @Test
    public void splashesShowInAFullScreenDialogThatTheirEndCloses() {
        List<Consumer<AdLoadRequest>> loads = Arrays.asList(
                r -> TouTiaoAdAdapter.loadSplashAd(slot("tt-splash"), r),
                r -> GdtHelper.loadSplashFullScreenAd(slot("gdt-splash"), r),
                r -> KsAdapter.loadSplashFullScreenAd(slot("81002"), r),
                r -> BaiduSspManager.loadSplashAdWithConfig(slot("ssp-splash"), r),
                r -> SigmobAdapter.loadSplashAd(slot("smb-splash"), r));
        for (Consumer<AdLoadRequest> loader : loads) {
            events.clear();
            UnionFullScreenVideoAd ad = load(loader);
            // Splashes give three events and, unlike videos, report close before reward true.
            // Their end also dismisses the dialog.
            show(ad, 3);
            assertEquals(ad.source(), Arrays.asList("show", "close", "reward:true"), events);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    private UnionAdSlot slot(String unitId) {
        // Slot 7001 and ad count 1 are the same for every load; only the unit id differs per
        // network.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(7001).setAdCount(1).build();
        slot.setUnitId(unitId);
        slot.setWf_switch("2");
        return slot;
    }

    private UnionFullScreenVideoAd load(Consumer<AdLoadRequest> loader) {
        // A one-element array, because the anonymous listener can only write through an
        // effectively final holder.
        final UnionFullScreenVideoAd[] loaded = new UnionFullScreenVideoAd[1];
        loader.accept(AdLoadRequest.create(false, null, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                loaded[0] = ad;
            }

            @Override
            public void onError(int code, String msg) {
                // Any load error fails the test at once with its code and message.
                throw new AssertionError(code + " " + msg);
            }
        }, null, "test"));
        await(() -> loaded[0] != null);
        // A loaded ad must carry a positive ecpm in its AdInfo.
        assertTrue(loaded[0].getAdInfo().ecpm > 0);
        return loaded[0];
    }

    private void show(UnionFullScreenVideoAd ad, final int eventCount) {
        // Each callback appends a fixed name. onRewardVerify records only its verify flag, as
        // "reward:true" or "reward:false".
        ad.setUnionFullScreenAdInteractionListener(new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener() {
            public void onAdShow() {
                events.add("show");
            }

            public void onAdVideoBarClick() {
                events.add("click");
            }

            public void onAdClose() {
                events.add("close");
            }

            public void onVideoComplete() {
                events.add("complete");
            }

            public void onSkippedVideo() {
                events.add("skip");
            }

            public void onVideoError() {
                events.add("error");
            }

            public void onRewardVerify(boolean verify, int amount, String name) {
                events.add("reward:" + verify);
            }
        });
        ad.showFullScreenVideoAd(activity);
        // Waits for at least eventCount callbacks, then settles so any extra ones land before the
        // caller compares the whole list.
        await(() -> events.size() >= eventCount);
        ServerWait.settle();
    }
}
