/*
 * Tracks the download of a tt splash ad's app. The first progress callback reports download start,
 * and the first finish reports download finish and registers an install listener for the ad's
 * package name. Flags keep each report to once per listener however often the callbacks repeat. A
 * failure is only logged, and the other callbacks do nothing.
 */
package com.lannevel.union.sdk.banner2;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;
import com.lannevel.union.sdk.report.AdCacheHelper;

/**
 * 头条开屏广告下载监听
 */
public final class TTSplashDialogDownloadListener implements TTAppDownloadListener {
    final UnionFullScreenVideoAdImpl adImpl;
    /**
     * Only the first onDownloadActive reports, and the flag is never cleared, so a paused and
     * resumed download does not report a new start.
     */
    private boolean downloadStarted = false;
    private boolean downloadFinished = false;

    public TTSplashDialogDownloadListener(UnionFullScreenVideoAdImpl adImpl) {
        this.adImpl = adImpl;
    }

    @Override
    public void onIdle() {
        //未开始下载
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        //下载中
        if (!downloadStarted) {
            BLogger.d("UAD_LOG", "头条开屏广告下载开始");
            // 开始下载进行下载埋点
            AdCacheHelper.reportDownloadStart(adImpl.adInfo);
            downloadStarted = true;
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        //下载暂停
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        //下载失败
        BLogger.d("UAD_LOG", "头条开屏广告下载出错");
    }


    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!downloadFinished) {
            BLogger.d("UAD_LOG", "头条开屏广告下载完成");
            // 下载完成进行下载埋点
            AdCacheHelper.reportDownloadFinish(adImpl.adInfo);
            // A null adInfo is still passed to reportDownloadFinish; only the install listener is
            // skipped.
            if (adImpl.adInfo != null) {
                String pn = adImpl.adInfo.packageName;
                BLogger.d("UAD_LOG", "准备安装头条开屏广告 " + pn);
                TouTiaoAdAdapter.addInstallListener(pn, adImpl.adInfo);
            }
            downloadFinished = true;
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }
}
