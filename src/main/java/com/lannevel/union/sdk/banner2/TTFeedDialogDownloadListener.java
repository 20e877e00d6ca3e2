/*
 * Tracks the download of a tt feed ad's app. The first progress callback reports download start,
 * and the first finish reports download finish and registers an install listener for the ad's
 * package. Two flags keep each report to once per listener, because progress and finish callbacks
 * can repeat. Pause and idle are ignored, and a failure is only logged.
 */
package com.lannevel.union.sdk.banner2;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;
import com.lannevel.union.sdk.report.AdCacheHelper;

/**
 * 头条模版信息流广告下载监听
 */
public final class TTFeedDialogDownloadListener implements TTAppDownloadListener {
    final UnionFullScreenVideoAdImpl adImpl;
    /**
     * Set on the first onDownloadActive, so later progress updates do not report a second start.
     */
    private boolean downloadStarted = false;
    private boolean downloadFinished = false;

    public TTFeedDialogDownloadListener(UnionFullScreenVideoAdImpl adImpl) {
        this.adImpl = adImpl;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!downloadStarted) {
            BLogger.d("UAD_LOG", "头条模版信息流广告下载开始");
            // 开始下载进行下载埋点
            AdCacheHelper.reportDownloadStart(adImpl.adInfo);
            downloadStarted = true;
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        BLogger.d("UAD_LOG", "头条模版信息流广告下载出错");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!downloadFinished) {
            BLogger.d("UAD_LOG", "头条模版信息流广告下载完成");
            // 下载完成进行下载埋点
            AdCacheHelper.reportDownloadFinish(adImpl.adInfo);
            // reportDownloadFinish is still called with a null adInfo; only install tracking needs
            // the package name.
            if (adImpl.adInfo != null) {
                String pn = adImpl.adInfo.packageName;
                BLogger.d("UAD_LOG", "准备安装头条广告 " + pn);
                TouTiaoAdAdapter.addInstallListener(pn, adImpl.adInfo);
            }
            downloadFinished = true;
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        // 安装回调
    }
}
