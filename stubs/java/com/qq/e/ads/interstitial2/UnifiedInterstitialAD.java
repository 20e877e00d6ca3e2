// Stand-in for Tencent GDT's UnifiedInterstitialAD (com.qq.e.ads.interstitial2): a template or full-screen interstitial; follows stubs.ads.Fill.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import stubs.ads.Fill;

/**
 * A load answers later with receive, video cached and render success, or onNoAD. A show (either
 * form) plays, later: opened, exposure, a click when the pos id contains "click", closed. Bidding
 * notices are kept in {@link #winNotice} and {@link #lossNotice}.
 */
public class UnifiedInterstitialAD {
    /** How long a loaded ad stays valid, in ms. */
    public static final long VALID_MS = 30 * 60 * 1000L;

    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private VideoOption videoOption;
    private long expireAt;
    private boolean shown;
    private int ecpm;

    /** The last win notice sent; the int form is kept under "winPrice". */
    public Map<String, Object> winNotice;
    /** The last loss notice sent: "winPrice", "lossReason", "adnId". */
    public Map<String, Object> lossNotice;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    private void load() {
        final AdError error = GDTAdSdk.loadError(posId);
        Fill.later(new Runnable() {
            public void run() {
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                ecpm = Fill.ecpm(posId);
                expireAt = System.currentTimeMillis() + VALID_MS;
                listener.onADReceive();
                listener.onVideoCached();
                listener.onRenderSuccess();
            }
        });
    }

    public void show(Activity activity) {
        play();
    }

    public void showFullScreenAD(Activity activity) {
        play();
    }

    private void play() {
        if (!isValid() || shown) {
            return;
        }
        shown = true;
        Fill.later(new Runnable() {
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
                if (Fill.clicks(posId)) {
                    listener.onADClicked();
                }
                listener.onADClosed();
            }
        });
    }

    /** Loaded and not yet expired; a shown ad stays valid, but shows once. */
    public boolean isValid() {
        return expireAt > 0 && System.currentTimeMillis() < expireAt;
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public void sendWinNotification(int price) {
        winNotice = new HashMap<>();
        winNotice.put("winPrice", price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        lossNotice = new HashMap<>();
        lossNotice.put("winPrice", price);
        lossNotice.put("lossReason", reason);
        lossNotice.put("adnId", adnId);
    }

    public void sendLossNotification(Map<String, Object> notice) {
        lossNotice = new HashMap<>(notice);
    }
}
