// Stand-in for the Heytap (Oppo) ad SDK's reward video (com.heytap.msp.mobad.api.ad.RewardVideoAd).
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

import stubs.ads.Fill;

/**
 * {@link #loadAd} answers later on the main looper: before a successful init with
 * {@link MobAdManager#ERROR_NOT_STARTED}, for a pos id that does not fill by {@link Fill} with
 * {@link Fill#NO_FILL_CODE} (a failure is told in both failure forms), else success at
 * {@link Fill#ecpm} of the pos id. {@link #showAd} of a loaded ad plays, later on the main looper:
 * play start, a click when asked for, play complete, reward, close; otherwise a play error. Rank
 * notices are kept so that a run can read what was sent.
 */
public class RewardVideoAd {
    private final String posId;
    private final IRewardVideoAdListener listener;
    private int ecpm;
    private boolean loaded;
    private Integer rankWinPrice;
    private Integer rankLossReason;
    private String rankLossWinner;
    private Integer rankLossPrice;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        Fill.later(new Runnable() {
            @Override
            public void run() {
                int code = !MobAdManager.getInstance().isStarted() ? MobAdManager.ERROR_NOT_STARTED
                        : Fill.fills(posId) ? 0 : Fill.NO_FILL_CODE;
                if (code != 0) {
                    String msg = code == Fill.NO_FILL_CODE ? Fill.NO_FILL_MSG : "sdk not initialized";
                    listener.onAdFailed(code, msg);
                    listener.onAdFailed(code + ":" + msg);
                    return;
                }
                ecpm = Fill.ecpm(posId);
                loaded = true;
                listener.onAdSuccess();
            }
        });
    }

    /** The price in cents, 0 before the ad has loaded. */
    public int getECPM() {
        return ecpm;
    }

    public void showAd() {
        final boolean ready = loaded;
        loaded = false;
        Fill.later(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onVideoPlayError("ad not loaded or already shown");
                    return;
                }
                long start = System.currentTimeMillis();
                listener.onVideoPlayStart();
                if (Fill.clicks(posId)) {
                    listener.onAdClick(System.currentTimeMillis() - start);
                }
                listener.onVideoPlayComplete();
                listener.onReward();
                listener.onVideoPlayClose(System.currentTimeMillis() - start);
            }
        });
    }

    /** Win notice: the price to pay, in cents. */
    public void notifyRankWin(int price) {
        rankWinPrice = price;
    }

    /** Loss notice: a reason code, the winner's name and the winning price in cents. */
    public void notifyRankLoss(int reason, String winner, int price) {
        rankLossReason = reason;
        rankLossWinner = winner;
        rankLossPrice = price;
    }

    public Integer getRankLossPrice() {
        return rankLossPrice;
    }
}
