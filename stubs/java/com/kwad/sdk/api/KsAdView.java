// Stand-in part (not a Kuaishou type): the real Android view a Kuaishou stand-in feed, draw or splash ad hands out.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import stubs.ads.Fill;

/**
 * The ad counts as shown when the view is first attached to a window: the shown action runs once,
 * posted to the main looper. A click on the view runs the click action.
 */
final class KsAdView {
    private KsAdView() {
    }

    static View create(Context context, final Runnable shown, final Runnable clicked) {
        FrameLayout view = new FrameLayout(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.run();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean attached;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!attached) {
                    attached = true;
                    Fill.later(shown);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
