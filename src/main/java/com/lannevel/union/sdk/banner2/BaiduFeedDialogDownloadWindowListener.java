/*
 * Receives Baidu express feed download-window, permission and privacy callbacks for a full-screen
 * feed ad and acts on none of them.
 */
package com.lannevel.union.sdk.banner2;

import com.baidu.mobads.sdk.api.ExpressResponse;

/**
 * 百度信息流 广告下载弹框交互接口
 */
public final class BaiduFeedDialogDownloadWindowListener implements ExpressResponse.ExpressAdDownloadWindowListener {
    /**
     * Download-window, permission, function and privacy events are all ignored by this listener.
     */
    final UnionFullScreenVideoAdImpl adImpl;

    /**
     * Keeps the ad only as a reference; no callback in this class reads it.
     */
    public BaiduFeedDialogDownloadWindowListener(UnionFullScreenVideoAdImpl adImpl) {
        this.adImpl = adImpl;
    }

    @Override
    public void adDownloadWindowShow() {
    }

    @Override
    public void adDownloadWindowClose() {

    }

    @Override
    public void onADPermissionShow() {
    }

    @Override
    public void onADPermissionClose() {

    }

    @Override
    public void onADFunctionClick() {

    }

    @Override
    public void onADPrivacyClick() {

    }
}
