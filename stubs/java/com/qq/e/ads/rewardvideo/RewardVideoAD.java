// Stand-in for Tencent GDT's RewardVideoAD (com.qq.e.ads.rewardvideo): a reward video; follows stubs.ads.Fill.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.GDTBiddingAd;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import stubs.ads.Fill;

/**
 * loadAD answers later with load and video cached, or onError. showAD plays, later: show, expose,
 * a click when the pos id contains "click", video complete, the reward (a map with a new
 * "transId", plus "userId" and "customData" from the verification options) and close. Bidding
 * notices are kept in {@link #winNotice} and {@link #lossNotice}.
 */
public class RewardVideoAD extends GDTBiddingAd {
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        load(error -> listener.onError(error), () -> {
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        showOnce(() -> {
            listener.onADShow();
            listener.onADExpose();
            if (Fill.clicks(posId)) {
                listener.onADClick();
            }
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", UUID.randomUUID().toString());
            if (options != null) {
                reward.put("userId", options.getUserId());
                reward.put("customData", options.getCustomData());
            }
            listener.onReward(reward);
            listener.onADClose();
        });
    }

    public String getAdNetWorkName() {
        return "gdt";
    }
}
