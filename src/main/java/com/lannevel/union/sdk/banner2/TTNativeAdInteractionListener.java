/*
 * Handles interaction callbacks for TT feed ads in the detail-card layout. Creative clicks are
 * reported and forwarded with type 0. A show is forwarded, reported as both show and exposure, and
 * triggers preloading of draw ads for the slot.
 */
package com.lannevel.union.sdk.banner2;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.report.AdCacheHelper;

final class TTNativeAdInteractionListener implements TTNativeAd.AdInteractionListener {
    final DrawVideoAdImpl drawAd;

    TTNativeAdInteractionListener(DrawVideoAdImpl drawVideoAd) {
        this.drawAd = drawVideoAd;
    }

    /**
     * Clicks on the plain clickable container are neither reported nor forwarded; only clicks on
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
    }
}
