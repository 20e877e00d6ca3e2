// Stand-in for Tencent GDT's UnifiedInterstitialAD (com.qq.e.ads.interstitial2): a template or full-screen interstitial; follows stubs.ads.Fill.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.GDTBiddingAd;

import stubs.ads.Fill;

/**
 * A load answers later with receive, video cached and render success, or onNoAD. A show (either
 * form) plays, later: opened, exposure, a click when the pos id contains "click", closed. Bidding
 * notices are kept in {@link #winNotice} and {@link #lossNotice}.
 */
public class UnifiedInterstitialAD extends GDTBiddingAd {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    private void load() {
        load(error -> listener.onNoAD(error), () -> {
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        });
    }

    public void show(Activity activity) {
        play();
    }

    public void showFullScreenAD(Activity activity) {
        play();
    }

    private void play() {
        showOnce(() -> {
            listener.onADOpened();
            listener.onADExposure();
            if (Fill.clicks(posId)) {
                listener.onADClicked();
            }
            listener.onADClosed();
        });
    }
}
