/*
 * Counts dislike selections on a tt feed ad in adImpl.dislikeCount and dismisses the feed dialog
 * once that count reaches 2.
 */
package com.lannevel.union.sdk.banner2;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * 头条信息流 广告标签下的 删除广告接口
 */
public final class TTFeedDialogDislikeCallback implements TTAdDislike.DislikeInteractionCallback {
    final UnionFullScreenVideoAdImpl adImpl;

    public TTFeedDialogDislikeCallback(UnionFullScreenVideoAdImpl adImpl) {
        this.adImpl = adImpl;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onSelected(int position, String s, boolean enforce) {
        BLogger.d("UAD_LOG", "头条模版信息流dislike点击 i=" + position + "s=" + s + "enforce=" + enforce);
        adImpl.dislikeCount++;
        // The count lives on adImpl and starts at 0 for each ad. The first selection gives 1 and
        // leaves the dialog open; the second gives 2 and dismisses it.
        if (adImpl.dislikeCount >= 2) {
            FeedDialogUtils.dismissFeedDialog();
        }
    }

    @Override
    public void onCancel() {
    }
}
