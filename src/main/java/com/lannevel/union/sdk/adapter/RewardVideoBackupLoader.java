/*
 * Runs reward video requests from a backup list of network tokens that the adx manager returns for
 * the slot id; onRewardVideo can later replace the list and store a ready ad. loadNext and onError
 * each take the head token; loadNext also skips a token that names the network that just failed,
 * if another is left. requestSdk tags the request with the failed network, then posts the work to
 * the main thread, where the token picks the loader. A "priority_ad" token delivers the stored ad,
 * or starts an adx load that calls back into this chain. Once the list is empty, handleError
 * forwards the error to the reward listener.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adload.AdLoader;
import com.lannevel.union.sdk.adload.BaiduSspManager;
import com.lannevel.union.sdk.adload.GdtHelper;
import com.lannevel.union.sdk.adload.KsAdapter;
import com.lannevel.union.sdk.adload.OppoRewardVideoManager;
import com.lannevel.union.sdk.adload.TouTiaoAdAdapter;
import com.lannevel.union.sdk.banner2.AdLoadRequest;

import java.util.List;

public final class RewardVideoBackupLoader implements AdLoadChain {
    /**
     * Taken from the front in place; onRewardVideo can replace its contents.
     */
    private List<String> backupSdks;
    UnionAdSlot adSlot;
    /**
     * Set only by onRewardVideo; used when a "priority_ad" token is reached.
     */
    UnionRewardVideoAd rewardAd;
    AdLoadRequest listener;
    private int attemptCount = 0;
    private Handler mainHandler;

    public RewardVideoBackupLoader(UnionAdSlot adSlot, AdLoadRequest listener, String slotId) {
        this.listener = listener;
        this.adSlot = adSlot;
        backupSdks = AdTool.getAdTool().getAdxManager().getBackupSdkList(slotId);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void release() {
    }

    @Override
    public void onError(final String currentSdk) {
        if (adSlot == null || listener.rewardListener == null) {
            return;
        }
        // Takes the head without the skip rule in loadNext; an empty list leaves nothing to
        // request.
        if (backupSdks != null && backupSdks.size() != 0) {
            final String sdk = backupSdks.get(0);
            backupSdks.remove(0);
            attemptCount++;
            adSlot.setAdCount(1);
            requestSdk(sdk, currentSdk);
        }
    }

    @Override
    public void onResult(Object result) {
        if (listener == null || listener.rewardListener == null) {
            return;
        }
        listener.rewardListener.onLoad((UnionRewardVideoAd) result);
    }

    @Override
    public void loadNext(String currentSdk) {
        if (adSlot == null || listener.rewardListener == null) {
            return;
        }
        if (backupSdks == null || backupSdks.size() == 0) {
            return;
        }
        String sdk = backupSdks.get(0);
        backupSdks.remove(0);
        // Same skip rule as the full-screen chain. Example: ["__sdk__tt", "__sdk__gdt"] after a tt
        // failure removes both tokens and requests gdt, leaving the list empty.
        if ("__sdk__gdt".equalsIgnoreCase(sdk) && "gdt".equals(currentSdk) && backupSdks.size() > 0) {
            sdk = backupSdks.get(0);
            backupSdks.remove(0);
        } else if ("__sdk__tt".equalsIgnoreCase(sdk) && "tt".equals(currentSdk) && backupSdks.size() > 0) {
            sdk = backupSdks.get(0);
            backupSdks.remove(0);
        }
        attemptCount++;
        adSlot.setAdCount(1);
        requestSdk(sdk, currentSdk);
    }

    private void requestSdk(final String sdk, final String currentSdk) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Both fields are written right away, before the posted task runs, so the loader sees them
        // when it starts.
        listener.currentSdk = currentSdk;
        listener.isAdUnion = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if ("__sdk__tt".equals(sdk)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "rw"));
                    TouTiaoAdAdapter.loadRewardVideo(adSlot, listener);
                } else if ("__sdk__gdt".equals(sdk)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt", "rw"));
                    // gdt is the only network here that also copies a slot type onto the slot.
                    adSlot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(adSlot.getSlotId(), "gdt"));
                    GdtHelper.loadRewardVideoAd(adSlot, listener);
                } else if ("__sdk__ks".equals(sdk)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks", "rw"));
                    KsAdapter.loadRewardVideoAd(adSlot, listener);
                } else if ("__sdk__op".equals(sdk)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "op", "rw"));
                    OppoRewardVideoManager.loadRewardVideo(adSlot, listener);
                } else if ("__sdk__ssp".equals(sdk)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp", "rw"));
                    BaiduSspManager.loadRewardVideoAd(adSlot, listener);
                } else if ("priority_ad".equalsIgnoreCase(sdk)) {
                    // A stored ad is handed straight to the listener and no network request is
                    // made.
                    if (rewardAd != null) {
                        listener.rewardListener.onLoad(rewardAd);
                        return;
                    }
                    // With no stored ad, an adx load starts with this chain passed in, so its
                    // failures can reach loadNext or onError here.
                    AdLoader.loadRewardVideoAd(adSlot, "adx", listener.rewardListener, RewardVideoBackupLoader.this, false);
                } else {
                    // unknown entries fall back to tt
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "rw"));
                    TouTiaoAdAdapter.loadRewardVideo(adSlot, listener);
                }
            }
        });
    }

    @Override
    public void loadAd(String nextSdk, String currentSdk) {
    }

    @Override
    public boolean isFinished() {
        return adSlot == null || listener.rewardListener == null || backupSdks == null || backupSdks.size() == 0;
    }

    @Override
    public void onRewardVideo(List<String> sdkList, UnionRewardVideoAd rewardAd) {
        // A null list adopts the caller's list object; otherwise the existing list is cleared and
        // refilled from sdkList.
        if (backupSdks == null) {
            backupSdks = sdkList;
        } else {
            backupSdks.clear();
            backupSdks.addAll(sdkList);
        }

        // removeAll drops every occurrence of each unsupported token, so those networks are never
        // requested from the new list.
        List<String> tempList = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
        if (tempList != null && tempList.size() > 0) {
            if (backupSdks != null && backupSdks.size() > 0) {
                backupSdks.removeAll(tempList);
            }
        }
        this.rewardAd = rewardAd;
    }

    @Override
    public boolean handleError(int code, String msg) {
        // Once backups are exhausted, the error goes to the reward listener and true is returned;
        // with tokens left it returns false.
        if (adSlot == null || listener.rewardListener == null || backupSdks == null || backupSdks.size() == 0) {
            if (listener.rewardListener != null) {
                listener.rewardListener.onError(code, msg);
            }
            return true;
        }
        return false;
    }
}
