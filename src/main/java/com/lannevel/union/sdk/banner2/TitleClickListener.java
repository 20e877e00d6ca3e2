/*
 * Handles title taps on TT feed app ads of interaction type 4 in the scene 1 to 3 layout. It
 * builds a download confirmation dialog answered by DownloadDialogCallback and tells the custom
 * item click listener about the tap, passing the ad's interaction type. The dialog is shown only
 * while the current activity is alive.
 */
package com.lannevel.union.sdk.banner2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

final class TitleClickListener implements View.OnClickListener {
    final DrawVideoAdImpl drawAd;
    final Context context;
    final TTDrawFeedAd ad;

    TitleClickListener(DrawVideoAdImpl drawVideoAd, Context context, TTDrawFeedAd ad) {
        this.drawAd = drawVideoAd;
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
        // A new dialog is created on every tap, before it is known whether it can be shown.
        final Dialog downloadDialog = UnionSDKDialog.createDownloadConfirmDialog(context, new DownloadDialogCallback(this), drawAd.adInfo);
        if (drawAd.customItemClickListener != null) {
            drawAd.customItemClickListener.onTitleClick(ad.getInteractionType());
        }
        // If the activity is missing, destroyed or finishing, the tap is still reported but no
        // dialog appears.
        if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
            downloadDialog.show();
        }
    }
}
