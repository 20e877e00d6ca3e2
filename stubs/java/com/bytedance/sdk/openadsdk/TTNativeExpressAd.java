// Stand-in for the CSJ (ByteDance) ad SDK: a loaded express (template) ad; render shows it and plays its events.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import stubs.ads.Fill;

/**
 * The ad's view is a plain FrameLayout; tapping it is a click. render() answers later on the main
 * looper: render success at the accepted express size, show, then (with a video listener) the
 * video's load, start and complete, a click when the code id asks for one in between.
 */
public class TTNativeExpressAd extends TTClientBidding {
    private final Context context;
    private final float width;
    private final float height;
    private View view;
    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoListener;
    private boolean destroyed;

    public TTNativeExpressAd(Context context, String codeId, float width, float height) {
        super(codeId);
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onClickRetry();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onVideoAdContinuePlay();

        void onVideoAdPaused();

        void onVideoAdStartPlay();

        void onVideoError(int errorCode, int extraCode);

        void onVideoLoad();
    }

    public View getExpressAdView() {
        if (view == null) {
            view = new FrameLayout(context);
            view.setOnClickListener(v -> click());
        }
        return view;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoListener = listener;
    }

    /** The "not interested" choice is a user action the stand-in does not play. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void render() {
        final View adView = getExpressAdView();
        Fill.later(() -> {
            ExpressAdInteractionListener l = interactionListener;
            if (l == null) {
                return;
            }
            if (destroyed) {
                l.onRenderFail(adView, "ad destroyed", -1);
                return;
            }
            l.onRenderSuccess(adView, width, height);
            l.onAdShow(adView, getInteractionType());
            ExpressVideoAdListener v = videoListener;
            if (v != null) {
                v.onVideoLoad();
                v.onVideoAdStartPlay();
            }
            if (asksClick()) {
                click();
            }
            if (v != null) {
                v.onVideoAdComplete();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    private void click() {
        if (interactionListener != null) {
            interactionListener.onAdClicked(getExpressAdView(), getInteractionType());
        }
        downloadOnClick();
    }
}
