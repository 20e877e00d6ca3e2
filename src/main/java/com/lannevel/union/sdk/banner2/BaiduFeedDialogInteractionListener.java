/*
 * Relays the Baidu express feed ad's events to the app and to the reporting layer. An exposure
 * tags the ad's info with source "ssp" and reports a show, and a click reports a click. Render
 * success or failure is passed on to the dialog's render listener. Both listeners may be null and
 * are then skipped, while adImpl is read on every exposure and click.
 */
package com.lannevel.union.sdk.banner2;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * 百度信息流 广告交互接口
 */
public final class BaiduFeedDialogInteractionListener implements ExpressResponse.ExpressInteractionListener {
    final UnionFullScreenVideoAdImpl adImpl;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener;
    final FeedDialogUtils.AdRenderListener adRenderListener;

    public BaiduFeedDialogInteractionListener(UnionFullScreenVideoAdImpl adImpl, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener, FeedDialogUtils.AdRenderListener adRenderListener) {
        this.adImpl = adImpl;
        this.unionFullScreenAdInteractionListener = unionFullScreenAdInteractionListener;
        this.adRenderListener = adRenderListener;
    }

    @Override
    public void onAdExposed() {
        BLogger.d("UAD_FEED_LOG", "ssp模版信息流广告展示");
        if (unionFullScreenAdInteractionListener != null) {
            unionFullScreenAdInteractionListener.onAdShow();
        }
        // The source is set before reportAdShow so the show report carries "ssp"; a null adInfo
        // skips the tagging but is still passed to reportAdShow.
        if (adImpl.adInfo != null) {
            adImpl.adInfo.source = "ssp";
        }
        AdCacheHelper.reportAdShow(adImpl.adInfo);
    }

    @Override
    public void onAdRenderFail(View view, String s, int i) {

        if (adRenderListener != null) {
            // The reason is built as code then message, e.g. code 3 and message "timeout" give
            // "3:timeout".
            adRenderListener.onRenderFail(i + ":" + s);
        }
    }

    @Override
    public void onAdClick() {
        BLogger.d("UAD_FEED_LOG", "ssp模版信息流广告点击");
        if (unionFullScreenAdInteractionListener != null) {
            unionFullScreenAdInteractionListener.onAdVideoBarClick();
        }
        AdCacheHelper.reportAdClick(adImpl.adInfo);
    }

    @Override
    public void onAdRenderSuccess(View view, float width, float height) {

        if (adRenderListener != null) {
            adRenderListener.onRenderSuccess();
        }
    }

    @Override
    public void onAdUnionClick() {

    }
}
