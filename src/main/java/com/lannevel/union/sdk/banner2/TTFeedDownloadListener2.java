/*
 * Reports download events for TT feed app ads in the detail-card layout, once each. The first
 * active callback reports a start. The first finished callback reports completion and registers
 * the package with TouTiaoAdAdapter's install listener. Idle, pause, failure and install callbacks
 * are ignored.
 */
package com.lannevel.union.sdk.banner2;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;
import com.lannevel.union.sdk.report.AdCacheHelper;

final class TTFeedDownloadListener2 implements TTAppDownloadListener {
    final DrawVideoAdImpl drawAd;

    TTFeedDownloadListener2(DrawVideoAdImpl drawAd) {
        this.drawAd = drawAd;
    }
    /**
     * The flags belong to this listener instance, so repeated active or finished callbacks from
     * the SDK are reported only once.
     */
    private boolean activeReported;
    private boolean finishedReported;
    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long l, long l1, String s, String s1) {
        if (!activeReported) {
            AdCacheHelper.reportDownloadStart(drawAd.adInfo);
            activeReported = true;
        }
    }

    @Override
    public void onDownloadPaused(long l, long l1, String s, String s1) {
    }

    @Override
    public void onDownloadFailed(long l, long l1, String s, String s1) {
    }

    @Override
    public void onDownloadFinished(long l, String s, String s1) {
        if (!finishedReported) {
            AdCacheHelper.reportDownloadFinish(drawAd.adInfo);
            // The install listener is keyed by adInfo.packageName and skipped without adInfo; the
            // finish report is sent either way.
            if (drawAd.adInfo != null) {
                TouTiaoAdAdapter.addInstallListener(drawAd.adInfo.packageName, drawAd.adInfo);
            }
            finishedReported = true;
        }
    }

    @Override
    public void onInstalled(String s, String s1) {
    }
}
