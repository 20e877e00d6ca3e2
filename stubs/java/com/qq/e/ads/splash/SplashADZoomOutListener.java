// Stand-in for Tencent GDT's SplashADZoomOutListener (com.qq.e.ads.splash): a splash listener that may shrink the ad on dismissal.
package com.qq.e.ads.splash;

public interface SplashADZoomOutListener extends SplashADListener {
    boolean isSupportZoomOut();

    void onZoomOut();

    void onZoomOutPlayFinish();
}
