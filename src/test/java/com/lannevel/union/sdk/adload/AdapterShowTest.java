/*
 * Robolectric tests call the adapters' show methods directly and check the callbacks they send to
 * the app's listeners. setUp serves two single-layer splash waterfalls, 9901 with gdt and 9902
 * with smb, starts the SDK for four networks and waits until 9902's layers are present. The reward
 * test fetches one reward ad per network with RewardFetch and shows it through that network's
 * manager; the splash test loads through SplashAdLoader and shows into a FrameLayout. Both record
 * callback names in the shared events list, cleared before each ad.
 */
package com.lannevel.union.sdk.adload;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.RewardFetch;
import com.lannevel.union.sdk.SdkStart;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.SplashAdLoader;
import com.lannevel.union.sdk.banner2.RewardVideoAdWrapper;
import com.lannevel.union.sdk.banner2.SplashAdWrapper;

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

import stubs.adx.AdxServer;

/** The adapters' reward and splash show methods play their ad to the app's listener. */
@RunWith(RobolectricTestRunner.class)
public class AdapterShowTest {
    private static final String KEY = "adx-test-key-16b";
    private AdxServer server;
    private Activity activity;
    /**
     * Names of reward and splash callbacks in arrival order; each ad starts from an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdxServer(KEY);
        server.setConfig("{\"as\": [{\"id\": 9901, \"wf\": {\"so\": [{\"id\": \"gdt\", \"si\": \"sp_ecpm900\", \"pos\": 1, \"cpm\": \"9\"}]}},"
                + "{\"id\": 9902, \"wf\": {\"so\": [{\"id\": \"smb\", \"si\": \"sp_ecpm800\", \"pos\": 1, \"cpm\": \"8\"}]}}]}");
        // "op" is started for the Oppo reward path; "ssp" for the Baidu one.
        SdkStart.init(server, KEY, "gdt", "ssp", "op", "smb");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The splash test reads the layers of 9901 and 9902 from the manager, so setUp waits for
        // them.
        await(() -> !AdTool.getAdTool().getAdxManager().getWfSoList(9902).isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rewardShowsPlayToCloseWithTheReward() {
        for (String net : new String[]{"gdt", "ssp", "op"}) {
            events.clear();
            // RewardFetch.load returns the ad cast to RewardVideoAdWrapper, whose per-network
            // field each show call reads; slot 9903 and the unit id are the same for all three
            // networks.
            RewardVideoAdWrapper ad = (RewardVideoAdWrapper) new RewardFetch(9903, net, "rw_ecpm1000").load();
            ad.setUnionRewardAdInteractionListener(rewardListener());
            if ("gdt".equals(net)) {
                GdtHelper.showRewardVideoAd(ad.rewardVideoAD, ad.getAdInfo());
            } else if ("ssp".equals(net)) {
                BaiduSspManager.showRewardVideoAd(ad.baiduRewardVideoAd, ad.getAdInfo());
            } else {
                // The Oppo show takes only the ad, not its AdInfo.
                OppoRewardVideoManager.showAd(ad.oppoRewardVideoAd);
            }
            // Stops either at close or at a visible dialog; && binds tighter than ||, so the null
            // check guards isShowing.
            await(() -> events.contains("close") || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // The "again" dialog over the app's screen passes the close on when it is dismissed.
            if (!events.contains("close")) {
                ShadowDialog.getLatestDialog().dismiss();
            }
            await(() -> events.contains("close"));
            // The exact order, so a skip, click, error or "no reward" fails the check for that
            // network.
            assertEquals(net, Arrays.asList("show", "complete", "reward", "close"), events);
        }
    }

    @Test
    public void gdtAndSigmobSplashShowInTheContainer() {
        for (int i = 0; i < 2; i++) {
            final List<UnionSplashAd> loaded = new ArrayList<>();
            // i 0 gives slot 9901 (gdt), i 1 gives 9902 (smb).
            long slotId = 9901 + i;
            new SplashAdLoader(new UnionAdSlot.Builder().setSlotId(slotId).build(),
                    new ArrayList<>(AdTool.getAdTool().getAdxManager().getWfSoList(slotId)), new UnionSplashAd.UnionSplashAdListener() {
                @Override
                public void onLoad(UnionSplashAd ad) {
                    loaded.add(ad);
                }

                @Override
                public void onError(int code, String msg) {
                    // A load error fails the test at once instead of being counted.
                    throw new AssertionError(code + " " + msg);
                }

                @Override
                public boolean isSupportZoomOut() {
                    return false;
                }

                @Override
                public void onZoomOut() {
                }
            }, 3000).loadNext("t");
            await(() -> !loaded.isEmpty());
            // Cleared after loading, so only callbacks from the show step are counted.
            events.clear();
            UnionSplashAd ad = loaded.get(0);
            ad.setInteractionListener(new UnionSplashAd.InteractionListener() {
                @Override
                public void onAdShow(View view) {
                    events.add("show");
                }

                @Override
                public void onAdClick(View view) {
                    events.add("click");
                }

                @Override
                public void onAdSkip() {
                    events.add("skip");
                }

                @Override
                public void onAdTimeOver() {
                    events.add("end");
                }
            });
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            if (i == 0) {
                GdtHelper.showSplashAd(container, ad.getSplashAD(), ad.getAdInfo());
            } else {
                // The Sigmob show needs the wrapper's own splashAd field, hence the cast to
                // SplashAdWrapper.
                SigmobAdapter.showSplashAd(((SplashAdWrapper) ad).splashAd, container);
            }
            // Waits only for show; the source check confirms which network's ad was shown.
            await(() -> events.contains("show"));
            assertEquals(i == 0 ? "gdt" : "smb", ad.getAdInfo().source);
        }
    }

    private UnionRewardVideoAd.UnionRewardAdInteractionListener rewardListener() {
        return new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdVideoBarClick() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onVideoComplete() {
                events.add("complete");
            }

            @Override
            public void onVideoError() {
                events.add("error");
            }

            @Override
            public void onSkippedVideo() {
                events.add("skip");
            }

            @Override
            public void onRewardVerify(boolean verify, int level, int amount, String name) {
                // verify false records "no reward", which breaks the expected list.
                events.add(verify ? "reward" : "no reward");
            }
        };
    }
}
