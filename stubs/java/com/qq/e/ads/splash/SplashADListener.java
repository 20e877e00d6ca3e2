// Stand-in for Tencent GDT's SplashADListener (com.qq.e.ads.splash): the splash callbacks the code implements.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADClicked();

    void onADDismissed();

    void onADPresent();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onNoAD(AdError adError);

    void onADLoaded(long expireTimestamp);
}
