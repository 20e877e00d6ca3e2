/*
 * Closes the feed dialog when the Baidu express feed ad reports that it was closed; the response
 * passed to onAdClose is not read.
 */
package com.lannevel.union.sdk.banner2;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * 百度信息流 广告关闭回调
 */
public final class BaiduFeedDialogCloseListener implements ExpressResponse.ExpressCloseListener {
    final UnionFullScreenVideoAdImpl adImpl;

    public BaiduFeedDialogCloseListener(UnionFullScreenVideoAdImpl adImpl) {
        this.adImpl = adImpl;
    }

    @Override
    public void onAdClose(ExpressResponse expressResponse) {
        FeedDialogUtils.dismissFeedDialog();
    }
}
