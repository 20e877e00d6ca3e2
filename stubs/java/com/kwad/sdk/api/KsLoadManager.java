// Stand-in for the Kuaishou ad SDK's loader (com.kwad.sdk.api.KsLoadManager) and its load listeners.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import stubs.ads.Fill;

/**
 * Every load answers later on the main looper. Before a successful {@link KsAdSDK#start} it
 * answers {@link KsAdSDK#ERROR_NOT_STARTED}; a scene whose pos id does not fill by
 * {@link Fill} answers {@link Fill#NO_FILL_CODE}; otherwise it gives the count asked for
 * ({@code adNum}, at least one), each ad priced at {@link Fill#ecpm} of the pos id.
 */
public final class KsLoadManager {
    KsLoadManager() {
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        load(scene, (code, msg) -> listener.onError(code, msg), KsRewardVideoAd::new, ads -> {
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        load(scene, (code, msg) -> listener.onError(code, msg), KsFullScreenVideoAd::new, ads -> {
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        load(scene, (code, msg) -> listener.onError(code, msg), KsInterstitialAd::new, ads -> {
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        });
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        load(scene, (code, msg) -> listener.onError(code, msg), KsFeedAd::new, ads -> listener.onFeedAdLoad(ads));
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        load(scene, (code, msg) -> listener.onError(code, msg), KsSplashScreenAd::new, ads -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(ads.get(0));
        });
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        load(scene, (code, msg) -> listener.onError(code, msg), KsDrawAd::new, ads -> listener.onDrawAdLoad(ads));
    }

    /** The one load step: answers later with the error, or with the ads made for the scene. */
    private static <T extends KsBaseAd> void load(final KsScene scene, final BiConsumer<Integer, String> error,
            final BiFunction<Long, Integer, T> make, final Consumer<List<T>> loaded) {
        Fill.later(() -> {
            if (!KsAdSDK.isStarted()) {
                error.accept(KsAdSDK.ERROR_NOT_STARTED, "sdk not started");
            } else if (!Fill.fills(scene.fillId())) {
                error.accept(Fill.NO_FILL_CODE, Fill.NO_FILL_MSG);
            } else {
                List<T> ads = new ArrayList<>();
                for (int i = 0; i < Fill.count(scene.getAdNum()); i++) {
                    ads.add(make.apply(scene.getPosId(), Fill.ecpm(scene.fillId())));
                }
                loaded.accept(ads);
            }
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int count);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int count);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }
}
