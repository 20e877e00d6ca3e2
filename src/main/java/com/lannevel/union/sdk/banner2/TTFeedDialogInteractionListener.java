/*
 * Relays a tt express feed ad's events. A show stamps adImpl.adShowTime, tags adInfo with source
 * "tt" and reports a show, and a click reports a click. Render success or failure is passed to the
 * dialog's render listener. Both listeners are optional and skipped when null, while adImpl must
 * be present, since its fields are read on show and click.
 */
package com.lannevel.union.sdk.banner2;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdCacheHelper;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * 头条信息流 广告交互接口
 */
public final class TTFeedDialogInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    final UnionFullScreenVideoAdImpl adImpl;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener;
    final FeedDialogUtils.AdRenderListener adRenderListener;

    public TTFeedDialogInteractionListener(UnionFullScreenVideoAdImpl adImpl, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener, FeedDialogUtils.AdRenderListener adRenderListener) {
        this.adImpl = adImpl;
        this.unionFullScreenAdInteractionListener = unionFullScreenAdInteractionListener;
        this.adRenderListener = adRenderListener;
    }

    @Override
    public void onAdClicked(View view, int type) {
        BLogger.d("UAD_LOG", "头条模版信息流广告点击");
        if (unionFullScreenAdInteractionListener != null) {
            unionFullScreenAdInteractionListener.onAdVideoBarClick();
        }
        AdCacheHelper.reportAdClick(adImpl.adInfo);
    }

    @Override
    public void onAdShow(View view, int type) {
        BLogger.d("UAD_LOG", "头条模版信息流广告展示");
        // Stored on adImpl, in the same field that the full-screen close handlers subtract from to
        // get a watch duration.
        adImpl.adShowTime = System.currentTimeMillis();
        if (unionFullScreenAdInteractionListener != null) {
            unionFullScreenAdInteractionListener.onAdShow();
        }
        if (adImpl.adInfo != null) {
            // The source is set to "tt" before reportAdShow, so the show report carries this source.
            adImpl.adInfo.source = "tt";
        }
        AdCacheHelper.reportAdShow(adImpl.adInfo);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        BLogger.d("UAD_LOG", "头条模版信息流广告onRenderFail：" + msg);
        if (adRenderListener != null) {
            // The failure reason is formatted as code:message, the same form the Baidu feed
            // listener uses, e.g. code 5 and "error" give "5:error".
            adRenderListener.onRenderFail(code + ":" + msg);
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        BLogger.d("UAD_LOG", "头条模版信息流广告onRenderSuccess");
        if (adRenderListener != null) {
            adRenderListener.onRenderSuccess();
        }
    }
}
