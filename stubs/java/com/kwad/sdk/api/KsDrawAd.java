// Stand-in for the Kuaishou ad SDK's draw (vertical video) ad (com.kwad.sdk.api.KsDrawAd).
package com.kwad.sdk.api;

import stubs.ads.Fill;

import android.content.Context;
import android.view.View;

/**
 * {@link #getDrawView} gives one real view; when it is attached to a window the ad plays show,
 * video start, a click when asked for and video end. A click on the view
 * plays a click.
 */
public class KsDrawAd extends KsBaseAd {
    private AdInteractionListener listener;
    private View drawView;

    KsDrawAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = KsAdView.create(context, new Runnable() {
                @Override
                public void run() {
                    AdInteractionListener l = listener;
                    if (l != null) {
                        l.onAdShow();
                        l.onVideoPlayStart();
                        if (Fill.clicks(String.valueOf(posId))) {
                            l.onAdClicked();
                        }
                        l.onVideoPlayEnd();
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
        return drawView;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
