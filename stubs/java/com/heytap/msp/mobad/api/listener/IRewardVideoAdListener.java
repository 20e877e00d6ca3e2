// Stand-in for the Heytap (Oppo) ad SDK's reward video callbacks (com.heytap.msp.mobad.api.listener.IRewardVideoAdListener).
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick(long playedMs);

    void onVideoPlayError(String msg);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayClose(long playedMs);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(Object... data);
}
