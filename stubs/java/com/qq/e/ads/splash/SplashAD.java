// Stand-in for Tencent GDT's SplashAD (com.qq.e.ads.splash): a splash ad fetched first and shown later into a container; follows stubs.ads.Fill.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import stubs.ads.Fill;

/**
 * A fetch answers later with onADLoaded or onNoAD. A show adds the splash view to the container
 * and plays, later: present, exposure, a click when the pos id contains "click", then dismissal
 * (zoom-out first when the listener supports it), removing the view. Bidding notices are kept in
 * {@link #winNotice} and {@link #lossNotice}.
 */
public class SplashAD {
    /** How long a loaded ad stays valid, in ms. */
    public static final long VALID_MS = 30 * 60 * 1000L;

    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private long expireAt;
    private boolean shown;
    private int ecpm;

    /** The last win notice sent; the int form is kept under "winPrice". */
    public Map<String, Object> winNotice;
    /** The last loss notice sent. */
    public Map<String, Object> lossNotice;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        fetch();
    }

    public void fetchFullScreenAdOnly() {
        fetch();
    }

    private void fetch() {
        final AdError error = GDTAdSdk.loadError(posId);
        Fill.later(new Runnable() {
            public void run() {
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                ecpm = Fill.ecpm(posId);
                expireAt = System.currentTimeMillis() + VALID_MS;
                listener.onADLoaded(expireAt);
            }
        });
    }

    public void showAd(ViewGroup container) {
        show(container);
    }

    public void showFullScreenAd(ViewGroup container) {
        show(container);
    }

    private void show(final ViewGroup container) {
        if (!isValid() || shown) {
            return;
        }
        shown = true;
        final FrameLayout splashView = new FrameLayout(container != null ? container.getContext() : context);
        if (container != null) {
            container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Fill.later(new Runnable() {
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
                if (Fill.clicks(posId)) {
                    listener.onADClicked();
                }
                if (listener instanceof SplashADZoomOutListener && ((SplashADZoomOutListener) listener).isSupportZoomOut()) {
                    ((SplashADZoomOutListener) listener).onZoomOut();
                    ((SplashADZoomOutListener) listener).onZoomOutPlayFinish();
                }
                if (container != null) {
                    container.removeView(splashView);
                }
                listener.onADDismissed();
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

    public void sendWinNotification(Map<String, Object> notice) {
        winNotice = new HashMap<>(notice);
    }

    public void sendLossNotification(Map<String, Object> notice) {
        lossNotice = new HashMap<>(notice);
    }
}
