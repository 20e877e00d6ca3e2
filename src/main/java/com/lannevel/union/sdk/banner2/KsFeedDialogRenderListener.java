/*
 * Relays the render result of a Kuaishou template feed ad to the feed dialog's render listener: a
 * failure becomes one text built from the code and message, and a success is passed on without the
 * rendered view.
 */
package com.lannevel.union.sdk.banner2;

import android.view.View;

import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * 快手模版信息流广告渲染回调
 */
public final class KsFeedDialogRenderListener implements KsFeedAd.AdRenderListener {
    final UnionFullScreenVideoAdImpl adImpl;
    final FeedDialogUtils.AdRenderListener adRenderListener;

    public KsFeedDialogRenderListener(UnionFullScreenVideoAdImpl adImpl, FeedDialogUtils.AdRenderListener adRenderListener) {
        this.adImpl = adImpl;
        this.adRenderListener = adRenderListener;
    }

    /**
     * Only forwards the render outcome; a failure text is "code:msg". With no listener, both
     * outcomes are dropped.
     */
    @Override
    public void onAdRenderFailed(int code, String msg) {

        if (adRenderListener != null) {
            // For example, code 5 with msg "bad" gives "5:bad", and a null msg gives "5:null"
            // through string concatenation.
            adRenderListener.onRenderFail(code + ":" + msg);
        }
    }

    @Override
    public void onAdRenderSuccess(View view) {

        // The rendered view is not passed on, so the dialog listener learns only that rendering
        // succeeded.
        if (adRenderListener != null) {
            adRenderListener.onRenderSuccess();
        }
    }
}
