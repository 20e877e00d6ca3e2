/*
 * Relays the ks feed ad's click and show events to the app's listener and to AdCacheHelper, and a
 * show also tags the ad's info with source "ks". The dislike and download-tips callbacks are
 * empty. The app listener may be null and is then skipped, but adImpl must be set, because its
 * adInfo is read on every click and show.
 */
package com.lannevel.union.sdk.banner2;

import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdCacheHelper;

/**
 * 快手模版信息流广告交互接口
 */
public final class KsFeedDialogInteractionListener implements KsFeedAd.AdInteractionListener {
    final UnionFullScreenVideoAdImpl adImpl;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener;

    public KsFeedDialogInteractionListener(UnionFullScreenVideoAdImpl adImpl, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener) {
        this.adImpl = adImpl;
        this.unionFullScreenAdInteractionListener = unionFullScreenAdInteractionListener;
    }

    @Override
    public void onAdClicked() {
        BLogger.d("UAD_LOG", "快手模版信息流广告点击");
        if (unionFullScreenAdInteractionListener != null) {
            unionFullScreenAdInteractionListener.onAdVideoBarClick();
        }
        // Unlike a show, a click does not set the source, so the click report uses whatever source
        // adInfo already holds.
        AdCacheHelper.reportAdClick(adImpl.adInfo);
    }

    @Override
    public void onAdShow() {
        BLogger.d("UAD_LOG", "快手模版信息流广告展示");
        if (unionFullScreenAdInteractionListener != null) {
            unionFullScreenAdInteractionListener.onAdShow();
        }
        if (adImpl.adInfo != null) {
            // The source is set to "ks" before reportAdShow, so the show report carries it.
            adImpl.adInfo.source = "ks";
        }
        AdCacheHelper.reportAdShow(adImpl.adInfo);
    }

    @Override
    public void onDislikeClicked() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {
    }

    @Override
    public void onDownloadTipsDialogShow() {
    }
}
