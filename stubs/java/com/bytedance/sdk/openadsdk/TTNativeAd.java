// Stand-in for the CSJ (ByteDance) ad SDK: a loaded self-render ad; the app lays it out and registers its views.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import stubs.ads.Fill;

/**
 * Its texts come from the code id. registerViewForInteraction makes the given views clickable (a
 * tap is a click, or a creative click for the creative views) and plays the exposure later on the
 * main looper, then the video (see TTFeedAd), with a click on the first clickable view in between
 * when the code id asks for one.
 */
public class TTNativeAd extends TTClientBidding {
    final Context context;

    public TTNativeAd(Context context, String codeId) {
        super(codeId);
        this.context = context;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    public String getTitle() {
        return "Ad " + codeId;
    }

    public String getDescription() {
        return "About ad " + codeId;
    }

    public String getButtonText() {
        return getInteractionType() == 4 ? "Download" : "Open";
    }

    /** No icon image is served; the app shows getAdLogo() instead. */
    public TTImage getIcon() {
        return null;
    }

    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(28, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            final AdInteractionListener listener) {
        for (View v : clickViews) {
            if (v == null) {
                continue;
            }
            v.setOnClickListener(clicked -> {
                listener.onAdClicked(clicked, this);
                downloadOnClick();
            });
        }
        for (View v : creativeViews) {
            if (v == null) {
                continue;
            }
            v.setOnClickListener(clicked -> {
                listener.onAdCreativeClick(clicked, this);
                downloadOnClick();
            });
        }
        final View first = clickViews.isEmpty() ? null : clickViews.get(0);
        Fill.later(() -> {
            listener.onAdShow(this);
            playVideo(asksClick() ? first : null);
        });
    }

    /** Plays the ad after its exposure; a plain ad has no video, so only the asked-for click. */
    void playVideo(View clickOn) {
        if (clickOn != null) {
            clickOn.performClick();
        }
    }

    public void destroy() {
    }
}
