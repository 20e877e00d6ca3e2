// Stand-in for the Noah ad SDK's splash ad (com.noah.api.SplashAd).
package com.noah.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.noah.replace.ISplashRewardListener;

import java.util.Map;

import stubs.ads.Fill;

/**
 * {@link #getAd} answers later on the main looper (see {@link NoahSdk}). {@link #show} adds a real
 * view to the container and plays, later on the main looper: shown, a click when asked for, time
 * over. A click on the view plays a click; a second show plays nothing.
 */
public class SplashAd extends NoahBiddingAd {
    private final AdListener listener;

    private SplashAd(String slotKey, AdListener listener) {
        super(slotKey);
        this.listener = listener;
    }

    /** The activity may be null. */
    public static void getAd(Context context, Activity activity, final String slotKey, final AdListener listener) {
        NoahSdk.load(slotKey, listener::onAdError, () -> listener.onAdLoaded(new SplashAd(slotKey, listener)));
    }

    public String getAdId() {
        return getSessionId();
    }

    /** The ad's own data as text: its slot key and price. */
    public String getOriginData() {
        return "{\"slot_key\":\"" + slotKey + "\",\"price\":" + (int) getPrice() + "}";
    }

    public void show(ViewGroup container) {
        showOnce(container, () -> listener.onAdClicked(this), () -> {
            listener.onAdShown(this);
            if (Fill.clicks(slotKey)) {
                listener.onAdClicked(this);
            }
            listener.onAdTimeOver(this);
        });
    }

    public interface AdListener {
        void onAdError(AdError error);

        void onAdLoaded(SplashAd ad);

        void onAdShown(SplashAd ad);

        void onAdClicked(SplashAd ad);

        void onAdSkip(SplashAd ad);

        void onAdTimeOver(SplashAd ad);

        void onSplashLpShow(boolean showToast);

        void onAdExtraStat(int type, String data, Map<String, String> reserve);

        void onAdReward(ISplashRewardListener rewardListener);

        void onInterceptClick(int interceptType, Map<String, String> reserve);
    }
}
