// Stand-in for the Kuaishou ad SDK's loader (com.kwad.sdk.api.KsLoadManager) and its load listeners.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;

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
        Fill.later(new Runnable() {
            @Override
            public void run() {
                int error = error(scene);
                if (error != 0) {
                    listener.onError(error, message(error));
                    return;
                }
                List<KsRewardVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < Fill.count(scene.getAdNum()); i++) {
                    ads.add(new KsRewardVideoAd(scene.getPosId(), Fill.ecpm(scene.fillId())));
                }
                listener.onRewardVideoResult(ads);
                listener.onRewardVideoAdLoad(ads);
            }
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        Fill.later(new Runnable() {
            @Override
            public void run() {
                int error = error(scene);
                if (error != 0) {
                    listener.onError(error, message(error));
                    return;
                }
                List<KsFullScreenVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < Fill.count(scene.getAdNum()); i++) {
                    ads.add(new KsFullScreenVideoAd(scene.getPosId(), Fill.ecpm(scene.fillId())));
                }
                listener.onFullScreenVideoResult(ads);
                listener.onFullScreenVideoAdLoad(ads);
            }
        });
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        Fill.later(new Runnable() {
            @Override
            public void run() {
                int error = error(scene);
                if (error != 0) {
                    listener.onError(error, message(error));
                    return;
                }
                List<KsInterstitialAd> ads = new ArrayList<>();
                for (int i = 0; i < Fill.count(scene.getAdNum()); i++) {
                    ads.add(new KsInterstitialAd(scene.getPosId(), Fill.ecpm(scene.fillId())));
                }
                listener.onRequestResult(ads.size());
                listener.onInterstitialAdLoad(ads);
            }
        });
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        Fill.later(new Runnable() {
            @Override
            public void run() {
                int error = error(scene);
                if (error != 0) {
                    listener.onError(error, message(error));
                    return;
                }
                List<KsFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < Fill.count(scene.getAdNum()); i++) {
                    ads.add(new KsFeedAd(scene.getPosId(), Fill.ecpm(scene.fillId())));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        Fill.later(new Runnable() {
            @Override
            public void run() {
                int error = error(scene);
                if (error != 0) {
                    listener.onError(error, message(error));
                    return;
                }
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.getPosId(), Fill.ecpm(scene.fillId())));
            }
        });
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        Fill.later(new Runnable() {
            @Override
            public void run() {
                int error = error(scene);
                if (error != 0) {
                    listener.onError(error, message(error));
                    return;
                }
                List<KsDrawAd> ads = new ArrayList<>();
                for (int i = 0; i < Fill.count(scene.getAdNum()); i++) {
                    ads.add(new KsDrawAd(scene.getPosId(), Fill.ecpm(scene.fillId())));
                }
                listener.onDrawAdLoad(ads);
            }
        });
    }

    private static int error(KsScene scene) {
        if (!KsAdSDK.isStarted()) {
            return KsAdSDK.ERROR_NOT_STARTED;
        }
        return Fill.fills(scene.fillId()) ? 0 : Fill.NO_FILL_CODE;
    }

    private static String message(int error) {
        return error == KsAdSDK.ERROR_NOT_STARTED ? "sdk not started" : Fill.NO_FILL_MSG;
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
