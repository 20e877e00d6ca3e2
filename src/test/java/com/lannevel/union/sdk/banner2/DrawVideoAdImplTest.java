/*
 * Robolectric tests load draw video ads from GDT, TT, KS and the ADX server, then check the view
 * DrawVideoAdImpl builds and the callbacks it sends. load() runs a loader with a listener that
 * fails on any error and returns the first ad; interactionListener, videoListener and
 * itemClickListener append names to the shared events list, so each test asserts the exact
 * callback order. count() reads the events the stub server received on "confme/event". Most slots
 * use id 7101 with a unit id chosen per case; slot 7102 has a KS waterfall that a shown ad's
 * exposure preloads.
 */
package com.lannevel.union.sdk.banner2;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevel.adx.sdk.ServerWait;
import com.lannevel.union.sdk.SdkStart;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.adload.AdLoader;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.KsAdapter;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.adx.AdxServer;

/** DrawVideoAdImpl: the view from the project's layouts, show and click, video events, download confirm. */
@RunWith(RobolectricTestRunner.class)
public class DrawVideoAdImplTest {
    private static final String KEY = "adx-test-key-16b";
    private AdxServer server;
    private Activity activity;
    /**
     * Synchronized and shared by every listener the tests create; each test starts with it empty.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = new AdxServer(KEY);
        // Slot 7102's waterfall is what a shown ad's exposure preloads into the draw cache.
        server.setConfig("{\"as\": [{\"id\": 7102, \"wf\": {\"so\": [{\"id\": \"ks\", \"si\": \"900\", \"pos\": 1, \"cpm\": \"9\"}]}}]}");
        SdkStart.init(server, KEY, "gdt", "tt", "ks");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Settles the start-up requests before any ad is loaded.
        ServerWait.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void gdtDrawBuildsItsLayoutReportsShowAndClickAndForwardsItsVideo() {
        // Scene 0 selects the detail card checked below.
        final UnionDrawVideoAd ad = load(slot("gdt-draw-app", 0), listener -> GdtHelper.loadDrawVideoAd(slot("gdt-draw-app", 0), null, listener, "test", false));
        ad.setVideoListener(videoListener());
        ad.setInteractionListener(interactionListener());
        View view = ad.getDrawView();
        assertNotNull(view.findViewById(R.id.video_layout));
        // Scene 0: the detail card with the app's name and the download label.
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_ad_detail_card).getVisibility());
        assertEquals("app gdt-draw-app", ((TextView) view.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("立即下载", ((TextView) view.findViewById(R.id.tv_video_ad_action)).getText().toString());

        // Attaching the view starts playback: the expected order puts show, load, start and
        // complete after render.
        activity.setContentView(view);
        await(() -> events.contains("complete"));
        view.findViewById(R.id.tv_video_ad_action).performClick();
        // Exact order, so a pause, error or second show fails the check.
        assertEquals(java.util.Arrays.asList("render", "show", "load", "start", "complete", "click"), events);
    }

    @Test
    public void gdtAppTitleOpensTheDownloadConfirmWhoseDownloadClicksTheAd() throws Exception {
        // Scene 1 shows the compact layout with the description text checked below.
        UnionAdSlot slot = slot("gdt-draw-app", 1);
        final UnionDrawVideoAd ad = load(slot, listener -> GdtHelper.loadDrawVideoAd(slot, null, listener, "test", false));
        ad.setCustomItemClickListener(itemClickListener());
        ad.setInteractionListener(interactionListener());
        View view = ad.getDrawView();
        assertEquals("看完视频即可领取奖励", ((TextView) view.findViewById(R.id.tv_ad_desc)).getText().toString());
        activity.setContentView(view);
        await(() -> events.contains("show"));

        view.findViewById(R.id.layoutTitle).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's positive button yields both the ad click and onDownload, in that order.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerWait.settle();
        assertEquals(java.util.Arrays.asList("render", "show", "title", "click", "download"), events);
    }

    @Test
    public void ttDrawFullLayoutRunsItsDetailTimeline() {
        UnionAdSlot slot = slot("tt-draw", 0);
        // Slot type 1 selects the full layout for TT.
        slot.setSlotType(1);
        final UnionDrawVideoAd ad = load(slot, listener -> TouTiaoAdAdapter.loadDrawVideoAd(slot, null, listener, "1", false));
        ad.setVideoListener(videoListener());
        ad.setInteractionListener(interactionListener());
        View view = ad.getDrawView();
        assertEquals("Ad tt-draw", ((TextView) view.findViewById(R.id.user_nick_name)).getText().toString());
        activity.setContentView(view);
        ad.render();
        // Advances the main looper's clock by 8 s, past the 3 s and 5 s steps, without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // The button shows at 3 s and is selected at 5 s; the card slides in when the animation ends.
        View button = view.findViewById(R.id.btn_video_ad_action);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.isSelected());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_ad_detail_card).getVisibility());
        button.performClick();
        assertEquals(java.util.Arrays.asList("render", "show", "load", "start", "complete", "click"), events);
    }

    @Test
    public void ttDrawCompactLayoutCountsDownAndItsDownloadConfirmClicksTheAd() {
        UnionAdSlot slot = slot("tt-draw-download", 1);
        slot.setSlotType(1);
        final UnionDrawVideoAd ad = load(slot, listener -> TouTiaoAdAdapter.loadDrawVideoAd(slot, null, listener, "1", false));
        ad.setCustomItemClickListener(itemClickListener());
        ad.setVideoListener(videoListener());
        ad.setInteractionListener(interactionListener());
        View view = ad.getDrawView();
        assertEquals("看完视频即可领取奖励", ((TextView) view.findViewById(R.id.tv_ad_desc)).getText().toString());
        activity.setContentView(view);
        await(() -> events.contains("complete"));
        // Moves the clock 2.1 s past completion before the countdown text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("13s", ((TextView) view.findViewById(R.id.ad_video_time)).getText().toString());

        view.findViewById(R.id.layoutTitle).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Exactly one download start is expected from the confirm's download.
        await(() -> count("ad_download_start") == 1);
        assertEquals(java.util.Arrays.asList("render", "show", "load", "start", "complete", "title", "click", "download"), events);
    }

    @Test
    public void ttExpressDrawRendersThroughItsSdkAndReportsEachDownloadStepOnce() {
        UnionAdSlot slot = slot("tt-draw-click-download", 0);
        // No slot type is set here, unlike the other TT tests.
        final UnionDrawVideoAd ad = load(slot, listener -> TouTiaoAdAdapter.loadDrawVideoAd(slot, null, listener, "1", false));
        ad.setVideoListener(videoListener());
        ad.setInteractionListener(interactionListener());
        await(() -> events.contains("complete"));
        // Here the click comes before complete, as TT's own render reports it.
        assertEquals(java.util.Arrays.asList("render", "show", "load", "start", "click", "complete"), events);
        // A second click plays the download again; start and finish are reported once each.
        ad.getDrawView().performClick();
        // The second click makes two ad_click events; after settling, the download steps still
        // count one each.
        await(() -> count("ad_click") == 2);
        ServerWait.settle();
        assertEquals(1, count("ad_download_start"));
        assertEquals(1, count("ad_download_finish"));
    }

    @Test
    public void ksDrawRendersAtOnceForwardsItsVideoAndItsExposurePreloadsTheWaterfall() {
        // Slot 7102, unit "800", scene 1; 7102 is the slot setUp gave a waterfall.
        UnionAdSlot slot = slot(7102, "800", 1);
        final UnionDrawVideoAd ad = load(slot, listener -> KsAdapter.loadDrawVideoAd(slot, null, listener, "", false));
        ad.setVideoListener(videoListener());
        ad.setInteractionListener(interactionListener());
        // KS reports render at load, before the view is attached.
        assertEquals(java.util.Arrays.asList("render"), events);
        View view = ad.getDrawView();
        activity.setContentView(view);
        await(() -> events.contains("complete"));
        view.performClick();
        assertEquals(java.util.Arrays.asList("render", "show", "start", "complete", "click"), events);
        // The exposure is expected to fill the draw bidding cache for 7102 from its waterfall.
        await(() -> AdCacheStore.drawBiddingCache.containsKey(7102L) && !AdCacheStore.drawBiddingCache.get(7102L).isEmpty());
        // "9" is the cpm of 7102's only layer in setUp.
        assertEquals("9", AdCacheStore.drawBiddingCache.get(7102L).get(0).getCpm());
    }

    @Test
    public void adxDrawReportsShowAndClick() {
        // An own ad whose video URL is served by the stub server itself.
        server.putAds(7101, "[{\"payload\": \"\", \"id\": \"own-1\", \"title\": \"own\", \"duration\": 12, \"video_url\": \"" + server.url() + "v.mp4\"}]");
        UnionAdSlot slot = slot("", 0);
        slot.setAdCount(1);
        // An empty unit id; the ad comes through AdLoader from the ADX server.
        final UnionDrawVideoAd ad = load(slot, listener -> AdLoader.loadDrawVideoAds(slot, listener, null));
        ad.setInteractionListener(interactionListener());
        ad.render();
        await(() -> events.contains("show"));
        ((ViewGroup) ad.getDrawView()).performClick();
        // No load, start or complete, since no video listener is set.
        assertEquals(java.util.Arrays.asList("render", "show", "click"), events);
    }

    @Test
    public void aPauseAfterAResumeReportsOnlyThePlaySinceTheResume() throws Exception {
        UnionAdSlot slot = slot("gdt-draw", 0);
        DrawVideoAdImpl ad = (DrawVideoAdImpl) load(slot, listener -> GdtHelper.loadDrawVideoAd(slot, null, listener, "test", false));
        ad.setInteractionListener(interactionListener());
        // Reflection reaches the private GDT data and its media listener, so GDT's callbacks can
        // be called directly.
        Field data = DrawVideoAdImpl.class.getDeclaredField("gdtAdData");
        Field media = NativeUnifiedADData.class.getDeclaredField("mediaListener");
        data.setAccessible(true);
        media.setAccessible(true);
        NativeADMediaListener gdt = (NativeADMediaListener) media.get(data.get(ad));
        // Each listener wraps the same ad, so all five sources share its play timing.
        KsInteractionListener ks = new KsInteractionListener(ad);
        TTFeedVideoListener feed = new TTFeedVideoListener(ad);
        TTFeedAdVideoListener fullLayout = new TTFeedAdVideoListener(ad);
        TTExpressVideoListener express = new TTExpressVideoListener(ad);
        playPauseResumePause(gdt::onVideoStart, gdt::onVideoPause, gdt::onVideoResume);
        playPauseResumePause(ks::onVideoPlayStart, ks::onVideoPlayPause, ks::onVideoPlayResume);
        playPauseResumePause(() -> feed.onVideoAdStartPlay(null), () -> feed.onVideoAdPaused(null), () -> feed.onVideoAdContinuePlay(null));
        playPauseResumePause(() -> fullLayout.onVideoAdStartPlay(null), () -> fullLayout.onVideoAdPaused(null), () -> fullLayout.onVideoAdContinuePlay(null));
        playPauseResumePause(express::onVideoAdStartPlay, express::onVideoAdPaused, express::onVideoAdContinuePlay);
        // 10 events: five sources, each paused twice by playPauseResumePause.
        await(() -> count("ad_show_duration") == 10);
        for (String event : server.received("confme/event")) {
            Matcher duration = Pattern.compile("\"duration\":\"(\\d+)\"").matcher(event);
            // Every ad_show_duration event must carry a duration under 60000.
            assertTrue(event, !event.contains("ad_show_duration") || (duration.find() && Long.parseLong(duration.group(1)) < 60000));
        }
    }

    /**
     * Start, pause, resume, pause: two pauses per source, the second after a resume.
     */
    private static void playPauseResumePause(Runnable start, Runnable pause, Runnable resume) {
        start.run();
        pause.run();
        resume.run();
        pause.run();
    }

    private UnionDrawVideoAd.CustomItemClickListener itemClickListener() {
        return new UnionDrawVideoAd.CustomItemClickListener() {
            public void onCancel() {
                events.add("cancel");
            }

            public void onDownload() {
                events.add("download");
            }

            public void onTitleClick(int type) {
                events.add("title");
            }
        };
    }

    /**
     * Matches the quoted name with its closing quote, so "ad_click" does not also count longer
     * event names.
     */
    private int count(String event) {
        int n = 0;
        for (String data : server.received("confme/event")) {
            n += data.contains("\"event\":\"" + event + "\"") ? 1 : 0;
        }
        return n;
    }

    private UnionAdSlot slot(String unitId, int scene) {
        return slot(7101, unitId, scene);
    }

    /**
     * Ad count is always 1; the unit id is set after build.
     */
    private UnionAdSlot slot(long slotId, String unitId, int scene) {
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).setScene(scene).build();
        slot.setUnitId(unitId);
        return slot;
    }

    /**
     * slot is not read here; the lambda given as loader captures the slot it loads.
     */
    private UnionDrawVideoAd load(UnionAdSlot slot, Consumer<UnionDrawVideoAd.UnionDrawVideoAdListener> loader) {
        final List<UnionDrawVideoAd> loaded = new ArrayList<>();
        loader.accept(new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            public void onLoad(List<UnionDrawVideoAd> ads) {
                loaded.addAll(ads);
            }

            public void onError(int code, String msg) {
                // Any load error fails the test at once.
                throw new AssertionError(code + " " + msg);
            }
        });
        await(() -> !loaded.isEmpty());
        return loaded.get(0);
    }

    private UnionDrawVideoAd.InteractionListener interactionListener() {
        return new UnionDrawVideoAd.InteractionListener() {
            public void onAdClick(View view, int type) {
                events.add("click");
            }

            public void onAdShow(View view, int type) {
                events.add("show");
            }

            public void onRenderFail(View view, String msg, int code) {
                events.add("fail");
            }

            public void onRenderSuccess(View view, float width, float height) {
                events.add("render");
            }
        };
    }

    private UnionDrawVideoAd.VideoListener videoListener() {
        return new UnionDrawVideoAd.VideoListener() {
            public void onVideoAdStartPlay() {
                events.add("start");
            }

            public void onVideoAdPaused() {
                events.add("pause");
            }

            public void onVideoAdContinuePlay() {
                events.add("resume");
            }

            public void onVideoAdComplete() {
                events.add("complete");
            }

            public void onVideoLoad() {
                events.add("load");
            }

            public void onVideoError(int code, int extra) {
                events.add("error");
            }

            public void onProgressUpdate(long current, long duration) {
            }
        };
    }
}
