/*
 * Walks a backup list of full-screen video network tokens, fetched from the adx manager for the
 * slot id, making one request per call. loadNext and onError each take the head of the list;
 * loadNext also skips a token that names the network that just ran, if another token is left. Each
 * request is posted to the main thread, where the token picks the unit id lookup and the loader.
 * Loaded ads are passed to the request's fullScreenListener. handleError reports the error to that
 * listener and returns true once the list is empty.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.adload.BaiduSspManager;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.KsAdapter;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;
import com.lannevel.union.sdk.banner2.AdLoadRequest;

import java.util.List;

public final class FullScreenBackupLoader implements AdLoadChain {
    /**
     * Tokens are removed from the front of this list in place, one or two per call.
     */
    private List<String> backupSdks;
    UnionAdSlot adSlot;
    AdLoadRequest listener;

    /**
     * 补余计数
     */
    private int attemptCount = 0;
    private Handler mainHandler;

    public FullScreenBackupLoader(UnionAdSlot adSlot, AdLoadRequest listener, String slotId) {
        this.adSlot = adSlot;
        this.listener = listener;
        backupSdks = AdTool.getAdTool().getAdxManager().getFullScreenBackupSdkList(slotId);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void release() {

    }

    @Override
    public void onError(final String currentSdk) {
        // Unlike loadNext, this path does not check listener for null before reading its
        // fullScreenListener.
        if (adSlot == null || listener.fullScreenListener == null) {
            return;
        }
        if (backupSdks == null || backupSdks.size() == 0) {
            return;
        }
        // Takes the head with no skip rule and leaves listener.currentSdk unchanged.
        final String sdk = backupSdks.get(0);
        backupSdks.remove(0);
        attemptCount++;
        // Each backup attempt asks the slot for a single ad.
        adSlot.setAdCount(1);
        requestSdk(sdk);
    }

    @Override
    public void onResult(Object result) {
        // The result is cast to UnionFullScreenVideoAd, so any other type throws
        // ClassCastException.
        if (listener != null && listener.fullScreenListener != null) {
            listener.fullScreenListener.onLoad((UnionFullScreenVideoAd) result);
        }
    }

    @Override
    public void loadNext(String currentSdk) {
        if (listener == null || adSlot == null || listener.fullScreenListener == null) {
            return;
        }
        if (backupSdks == null || backupSdks.size() == 0) {
            return;
        }
        String sdk = backupSdks.get(0);
        backupSdks.remove(0);
        // Tokens are compared ignoring case, but currentSdk must match exactly. Example: list
        // ["__sdk__gdt", "__sdk__ks"] with currentSdk "gdt" drops gdt and requests ks. With only
        // ["__sdk__gdt"] nothing is left to skip to, so gdt is requested again.
        if ("__sdk__gdt".equalsIgnoreCase(sdk) && "gdt".equals(currentSdk) && backupSdks.size() > 0) {
            sdk = backupSdks.get(0);
            backupSdks.remove(0);
        } else if ("__sdk__tt".equalsIgnoreCase(sdk) && "tt".equals(currentSdk) && backupSdks.size() > 0) {
            sdk = backupSdks.get(0);
            backupSdks.remove(0);
        }
        attemptCount++;
        adSlot.setAdCount(1);
        // Set before the request is posted, so the loaders see which network failed.
        listener.currentSdk = currentSdk;
        requestSdk(sdk);
    }

    private void requestSdk(final String sdk) {

        // Recreated on demand, so a request can always be posted to the main looper.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // The loader runs later on the main thread and reads adSlot as it is at that point.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each token resolves its unit id with the "fs" kind; gdt and ks also set their
                // app id, while tt and ssp keep the slot's current one.
                if ("__sdk__tt".equals(sdk)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "fs"));
                    TouTiaoAdAdapter.loadFullScreenVideo(adSlot, listener);
                } else if ("__sdk__gdt".equals(sdk)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt", "fs"));
                    GdtHelper.loadFullScreenInterstitialAd(adSlot, listener);
                } else if ("__sdk__ks".equals(sdk)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks", "fs"));
                    KsAdapter.loadFullScreenVideoAd(adSlot, listener);
                } else if ("__sdk__ssp".equals(sdk)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp", "fs"));
                    BaiduSspManager.loadFullScreenVideoAd(adSlot, listener);
                } else {
                    // unknown entries fall back to tt
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "fs"));
                    TouTiaoAdAdapter.loadFullScreenVideo(adSlot, listener);
                }
            }
        });
    }

    @Override
    public void loadAd(String nextSdk, String currentSdk) {

    }

    @Override
    public boolean isFinished() {
        // True once the backup list is empty, the state in which loadNext and onError return
        // without requesting.
        return adSlot == null || listener.fullScreenListener == null || backupSdks == null || backupSdks.size() == 0;
    }

    @Override
    public void onRewardVideo(List<String> sdkList, UnionRewardVideoAd rewardAd) {

    }

    @Override
    public boolean handleError(int code, String msg) {
        // With backups left it returns false so the chain can go on; with none it forwards code
        // and msg to the listener and returns true.
        if (adSlot == null || listener.fullScreenListener == null || backupSdks == null || backupSdks.size() == 0) {
            if (listener.fullScreenListener != null) {
                listener.fullScreenListener.onError(code, msg);
            }
            return true;
        }
        return false;
    }
}
