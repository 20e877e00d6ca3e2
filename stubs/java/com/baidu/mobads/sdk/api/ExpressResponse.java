// Stand-in for Baidu's ExpressResponse (com.baidu.mobads.sdk.api): one template feed ad whose view is a real Android view.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import stubs.ads.Fill;

/**
 * render() answers later with onAdRenderSuccess; once rendered and attached to a window, the view
 * from getExpressAdView() plays onAdExposed (then onAdClick when the placement id contains
 * "click"); clicking it plays onAdClick, and clicking its close button (child 0) removes it
 * from its parent and plays onAdClose.
 */
public class ExpressResponse extends BaiduAd {
    private final AdView view;
    private ExpressInteractionListener interactionListener;
    private ExpressCloseListener closeListener;
    private boolean rendered;
    private boolean exposed;

    ExpressResponse(Context context, String placeId) {
        super(placeId);
        view = new AdView(context);
    }

    /** Available until it has been shown. */
    public boolean isAdAvailable() {
        return !exposed;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        interactionListener = listener;
    }

    public void setAdCloseListener(ExpressCloseListener listener) {
        closeListener = listener;
    }

    /**
     * This stub drops the listener, so no dislike callback ever fires; the Baidu SDK keeps the
     * listener it is given.
     */
    public void setAdDislikeListener(ExpressDislikeListener listener) {
    }

    /**
     * This stub drops this listener too, so no download-window or privacy callback ever fires.
     */
    public void setAdDownloadWindowListener(ExpressAdDownloadWindowListener listener) {
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        Fill.later(new Runnable() {
            public void run() {
                rendered = true;
                if (interactionListener != null) {
                    interactionListener.onAdRenderSuccess(view, view.getWidth(), view.getHeight());
                }
                exposeIfAttached();
            }
        });
    }

    private void exposeIfAttached() {
        if (rendered && !exposed && view.isAttachedToWindow()) {
            exposed = true;
            Fill.later(new Runnable() {
                public void run() {
                    if (interactionListener != null) {
                        interactionListener.onAdExposed();
                    }
                    if (interactionListener != null && Fill.clicks(placeId)) {
                        interactionListener.onAdClick();
                    }
                }
            });
        }
    }

    private final class AdView extends FrameLayout {
        AdView(Context context) {
            super(context);
            setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick();
                    }
                }
            });
            View close = new View(context);
            close.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (getParent() instanceof ViewGroup) {
                        ((ViewGroup) getParent()).removeView(AdView.this);
                    }
                    if (closeListener != null) {
                        closeListener.onAdClose(ExpressResponse.this);
                    }
                }
            });
            addView(close, new LayoutParams(48, 48, Gravity.TOP | Gravity.END));
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            exposeIfAttached();
        }
    }

    public interface ExpressInteractionListener {
        void onAdExposed();

        void onAdRenderFail(View view, String reason, int code);

        void onAdClick();

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }

    public interface ExpressCloseListener {
        void onAdClose(ExpressResponse response);
    }

    public interface ExpressDislikeListener {
        void onDislikeItemClick(String reason);

        void onDislikeWindowShow();

        void onDislikeWindowClose();
    }

    public interface ExpressAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADFunctionClick();

        void onADPrivacyClick();
    }
}
