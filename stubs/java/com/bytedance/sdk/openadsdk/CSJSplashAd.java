// Stand-in for the CSJ (ByteDance) ad SDK: a loaded splash ad; showSplashView shows it and plays its events.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import stubs.ads.Fill;

/**
 * The splash view is a plain FrameLayout; tapping it is a click. showSplashView adds it to the
 * container and plays, later on the main looper: show, a click when the code id asks for one, and
 * close with CLOSE_COUNTDOWN_OVER.
 */
public class CSJSplashAd extends TTClientBidding {
    public static final int CLOSE_COUNTDOWN_OVER = 2;

    private final Context context;
    private View view;
    private SplashAdListener listener;

    public CSJSplashAd(Context context, String codeId) {
        super(codeId);
        this.context = context;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    private View getSplashView() {
        if (view == null) {
            view = new FrameLayout(context);
            view.setOnClickListener(v -> click());
        }
        return view;
    }

    public void showSplashView(ViewGroup container) {
        View splash = getSplashView();
        if (container != null && splash.getParent() == null) {
            container.addView(splash);
        }
        Fill.later(() -> {
            SplashAdListener l = listener;
            if (l == null) {
                return;
            }
            l.onSplashAdShow(this);
            if (asksClick()) {
                click();
            }
            l.onSplashAdClose(this, CLOSE_COUNTDOWN_OVER);
        });
    }

    private void click() {
        if (listener != null) {
            listener.onSplashAdClick(this);
        }
        downloadOnClick();
    }
}
