/*
 * Answers the download confirmation dialog that TitleClickListener opens for TT feed app ads.
 * Cancel is only forwarded to the custom item click listener, while download first clicks the
 * action layout and then forwards.
 */
package com.lannevel.union.sdk.banner2;

import com.lannevel.union.sdk.ui.UnionSDKDialog;

final class DownloadDialogCallback implements UnionSDKDialog.OnDownloadDialogBtnClickListener {
    final TitleClickListener listener;

    DownloadDialogCallback(TitleClickListener titleClickListener) {
        this.listener = titleClickListener;
    }

    @Override
    public void onCancel() {
        if (listener.drawAd.customItemClickListener != null) {
            listener.drawAd.customItemClickListener.onCancel();
        }
    }

    @Override
    public void onDownload() {
        // Clicking layoutAction sends the download through the view that setInteractionListener
        // registered with the TT SDK as a creative view.
        listener.drawAd.ttViewHolder.layoutAction.performClick();
        if (listener.drawAd.customItemClickListener != null) {
            listener.drawAd.customItemClickListener.onDownload();
        }
    }
}
