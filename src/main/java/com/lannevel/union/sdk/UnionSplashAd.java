package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.qq.e.ads.splash.SplashAD;

/**
 * A loaded splash ad; the network's own ad object is behind its getter.
 */
public interface UnionSplashAd {

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);


    InteractionListener getInteractionListener();

    /** The app's listener for the splash's show, click, skip and end. */
    void setInteractionListener(InteractionListener listener);

    SplashAD getSplashAD();

    void setSplashAd(SplashAD splashAD);

    SplashAd getBdSplashAd();

    void setBdSplashAd(SplashAd splashAd);

    KsSplashScreenAd getKsSplashAd();

    CSJSplashAd getTTSplashAd();

    com.noah.api.SplashAd getNoahSplashAd();

    interface UnionSplashAdListener {
        void onLoad(UnionSplashAd ad);

        void onError(int code, String msg);

        boolean isSupportZoomOut();

        void onZoomOut();
    }

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }
}
