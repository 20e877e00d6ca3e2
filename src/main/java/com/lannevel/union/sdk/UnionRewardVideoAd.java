package com.lannevel.union.sdk;

import com.lannevel.union.sdk.banner2.AdInfo;

/**
 * A loaded reward video from any network.
 */
public interface UnionRewardVideoAd {

    AdInfo getAdInfo();

    boolean isValid();

    String getCpm();

    String getCacheTime();

    String getWfSort();

    /** The app's listener for what happens while the ad plays. */
    void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener);

    interface UnionRewardVideoAdListener {
        void onLoad(UnionRewardVideoAd ad);

        void onError(int code, String msg);
    }

    interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        /** level 1 normal, 2 high reward. */
        void onRewardVerify(boolean verify, int level, int amount, String name);
    }
}
