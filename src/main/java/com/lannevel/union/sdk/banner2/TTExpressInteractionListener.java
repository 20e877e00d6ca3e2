/*
 * Forwards TT express ad events to the DrawVideoAdImpl's interaction listener when one is set, and
 * reports them. A click is reported; a show is reported as both show and exposure and triggers
 * preloading of draw ads for the slot. Render success or failure is only forwarded. This is where
 * the express path's render result reaches the caller, since setInteractionListener does not
 * report success for express ads itself.
 */
package com.lannevel.union.sdk.banner2;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.report.AdCacheHelper;

final class TTExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    final DrawVideoAdImpl drawAd;

    TTExpressInteractionListener(DrawVideoAdImpl drawVideoAd) {
        this.drawAd = drawVideoAd;
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (drawAd.interactionListener != null) {
            drawAd.interactionListener.onAdClick(view, type);
        }
        AdCacheHelper.reportAdClick(drawAd.adInfo);
    }

    @Override
    public void onAdShow(View view, int type) {
        if (drawAd.interactionListener != null) {
            drawAd.interactionListener.onAdShow(view, type);
        }
        // These reports run even after release has cleared the interaction listener.
        AdCacheHelper.reportAdShow(drawAd.adInfo);
        AdCacheHelper.reportExposure(drawAd.adInfo);
        AdCacheStore.getInstance().preloadDrawAdWf(drawAd.adSlot);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        if (drawAd.interactionListener != null) {
            drawAd.interactionListener.onRenderFail(view, msg, code);
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // The width and height come from the express SDK, unlike the 0 × 0 that the feed paths
        // report.
        if (drawAd.interactionListener != null) {
            drawAd.interactionListener.onRenderSuccess(view, width, height);
        }
    }
}
