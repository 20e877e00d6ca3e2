/*
 * The contract for a loaded interstitial of any network. The load listener hands over a list of
 * ads or an error code and message. Each ad carries its AdInfo and the network's own ad object.
 * GDT and Baidu objects also have setters, so an adapter can attach them after the ad is built.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.List;

/**
 * A loaded interstitial ad; the network's own ad object is behind its getter.
 */
public interface UnionInteractionAd {

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    boolean isValid();

    InteractionListener getInteractionListener();

    /** The app's listener for the interstitial's show, click, close and render failure. */
    void setInteractionListener(InteractionListener listener);

    UnifiedInterstitialAD getUnifiedInterstitialAD();

    void setUnifiedInterstitialAD(UnifiedInterstitialAD unifiedInterstitialAD);

    ExpressInterstitialAd getBdExpressInterstitialAd();

    void setBdExpressInterstitialAd(ExpressInterstitialAd expressInterstitialAd);

    KsInterstitialAd getKsInterstitialAd();

    /**
     * A TT interstitial is exposed as TT's full-screen video object.
     */
    TTFullScreenVideoAd getTTFullScreenVideoAd();

    interface UnionInteractionAdListener {
        void onLoad(List<UnionInteractionAd> ads);

        void onError(int code, String msg);
    }

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdClose();

        /**
         * The arguments come in the order view, message, code.
         */
        void onRenderFail(View view, String msg, int code);
    }
}
