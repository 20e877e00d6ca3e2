/*
 * Handles interaction callbacks for TT feed ads in the scene 1 to 3 layout. Creative clicks are
 * reported and forwarded, and a show is reported as both show and exposure and triggers preloading
 * for the slot. In scene 3, a show also schedules the hidden info container to slide in.
 */
package com.lannevel.union.sdk.banner2;

import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.report.AdCacheHelper;

final class TTNativeInteractionListener implements TTNativeAd.AdInteractionListener {
    final DrawVideoAdImpl drawAd;

    TTNativeInteractionListener(DrawVideoAdImpl drawVideoAd) {
        this.drawAd = drawVideoAd;
    }

    /**
     * Clicks on the plain clickable views are neither reported nor forwarded; only clicks on
     * creative views are.
     */
    @Override
    public void onAdClicked(View view, TTNativeAd ttNativeAd) {

    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        AdCacheHelper.reportAdClick(drawAd.adInfo);
        if (drawAd.interactionListener != null) {
            drawAd.interactionListener.onAdClick(view, 0);
        }
    }

    @Override
    public void onAdShow(TTNativeAd ttNativeAd) {
        if (drawAd.interactionListener != null) {
            drawAd.interactionListener.onAdShow(null, 0);
        }
        AdCacheHelper.reportAdShow(drawAd.adInfo);
        AdCacheHelper.reportExposure(drawAd.adInfo);
        AdCacheStore.getInstance().preloadDrawAdWf(drawAd.adSlot);

        // In scene 3 the container appears 3 s after the show plus ShowLayoutRunnable's 500 ms.
        // ttViewHolder is null when this layout was never built.
        RelativeLayout adInfoContainer = drawAd.ttViewHolder != null ? drawAd.ttViewHolder.adInfoContainer : null;
        if (adInfoContainer != null) {
            try {
                if (drawAd.scene == 3) {
                    adInfoContainer.postDelayed(new ShowLayoutRunnable(drawAd, adInfoContainer), 3000);
                }
            } catch (Exception e) {
            }
        }
    }
}
