/*
 * The contract for one loaded ad of any network that shows full screen. The load listener hands
 * over a single ad or an error code and message. The app then sets an interaction listener and
 * calls showFullScreenVideoAd with an Activity. The ad reports show, bar click, close, video end,
 * skip, video error and the reward check back through that listener.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.banner2.AdInfo;

/**
 * A loaded ad of any network and format that shows full screen.
 */
public interface UnionFullScreenVideoAd {

    void setAdInfo(AdInfo adInfo);

    AdInfo getAdInfo();

    void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener);

    UnionFullScreenAdInteractionListener getAdInteractionListener();

    boolean isApp();

    boolean isClose();

    boolean isValid();

    void showFullScreenVideoAd(Activity activity);

    String getCacheTime();

    String source();

    String getCpm();

    String getId();

    String getWfSort();

    interface UnionFullScreenVideoAdListener {
        void onLoad(UnionFullScreenVideoAd ad);

        void onError(int code, String msg);
    }

    interface UnionFullScreenAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();

        void onVideoError();

        /**
         * Gives the reward check with its amount and name; unlike the reward video listener there
         * is no level argument.
         */
        void onRewardVerify(boolean verify, int amount, String name);
    }
}
