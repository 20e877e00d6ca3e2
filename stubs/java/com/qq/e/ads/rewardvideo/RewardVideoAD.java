// Stand-in for Tencent GDT's RewardVideoAD (com.qq.e.ads.rewardvideo): a reward video; follows stubs.ads.Fill.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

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
public class RewardVideoAD {
    /** How long a loaded ad stays valid, in ms. */
    public static final long VALID_MS = 30 * 60 * 1000L;

    private final String posId;
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;
    private long expireAt;
    private boolean shown;
    private int ecpm;

    /** The last win notice sent. */
    public Map<String, Object> winNotice;
    /** The last loss notice sent; the int form is kept under "winPrice", "lossReason", "adnId". */
    public Map<String, Object> lossNotice;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        final AdError error = GDTAdSdk.loadError(posId);
        Fill.later(new Runnable() {
            public void run() {
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                ecpm = Fill.ecpm(posId);
                expireAt = System.currentTimeMillis() + VALID_MS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        if (!isValid() || shown) {
            return;
        }
        shown = true;
        Fill.later(new Runnable() {
            public void run() {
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
            }
        });
    }

    /** Loaded and not yet expired; a shown ad stays valid, but shows once. */
    public boolean isValid() {
        return expireAt > 0 && System.currentTimeMillis() < expireAt;
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public String getAdNetWorkName() {
        return "gdt";
    }

    public void sendWinNotification(Map<String, Object> notice) {
        winNotice = new HashMap<>(notice);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        lossNotice = new HashMap<>();
        lossNotice.put("winPrice", price);
        lossNotice.put("lossReason", reason);
        lossNotice.put("adnId", adnId);
    }

    public void sendLossNotification(Map<String, Object> notice) {
        lossNotice = new HashMap<>(notice);
    }
}
