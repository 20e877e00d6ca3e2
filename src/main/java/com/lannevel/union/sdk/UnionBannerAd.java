/*
 * Loads report through UnionBannerAdListener, as a list of ads or an error code and message; each
 * ad then reports show, click and close to its InteractionListener.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.banner2.AdInfo;

import java.util.List;

/**
 * A loaded banner ad.
 */
public interface UnionBannerAd {

    AdInfo getAdInfo();

    boolean isValid();

    String getCpm();

    String getSource();

    void setInteractionListener(InteractionListener listener);

    interface UnionBannerAdListener {
        void onLoad(List<UnionBannerAd> ads);

        void onError(int code, String msg);
    }

    interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();
    }
}
