/*
 * Receives the Baidu express feed ad's dislike events; every callback is empty, so picking a
 * reason or opening or closing the dislike window changes nothing here.
 */
package com.lannevel.union.sdk.banner2;

import com.baidu.mobads.sdk.api.ExpressResponse;

/**
 * 百度信息流 广告不喜欢回调
 */
public final class BaiduFeedDialogDislikeListener implements ExpressResponse.ExpressDislikeListener {
    final UnionFullScreenVideoAdImpl adImpl;

    public BaiduFeedDialogDislikeListener(UnionFullScreenVideoAdImpl adImpl) {
        this.adImpl = adImpl;
    }

    @Override
    public void onDislikeItemClick(String s) {

    }

    @Override
    public void onDislikeWindowShow() {
    }

    @Override
    public void onDislikeWindowClose() {

    }
}
