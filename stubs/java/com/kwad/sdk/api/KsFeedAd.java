// Stand-in for the Kuaishou ad SDK's template feed ad (com.kwad.sdk.api.KsFeedAd).
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import stubs.ads.Fill;

/**
 * {@link #getFeedView} gives one real view; when it is attached to a window the ad plays its show
 * (and a click when asked for); a click on the view plays a click.
 */
public class KsFeedAd extends KsBaseAd {
    private AdInteractionListener listener;
    private View feedView;

    KsFeedAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (feedView == null) {
            feedView = KsAdView.create(context, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow();
                        if (Fill.clicks(String.valueOf(posId))) {
                            listener.onAdClicked();
                        }
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
        }
        return feedView;
    }

    /** Answers later on the main looper with the feed view. */
    public void render(final Context context, final AdRenderListener renderListener) {
        Fill.later(new Runnable() {
            @Override
            public void run() {
                renderListener.onAdRenderSuccess(getFeedView(context));
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogShow();
    }

    public interface AdRenderListener {
        void onAdRenderFailed(int code, String msg);

        void onAdRenderSuccess(View view);
    }
}
