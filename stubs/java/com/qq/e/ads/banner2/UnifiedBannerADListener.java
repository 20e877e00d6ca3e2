// Stand-in for Tencent GDT's UnifiedBannerADListener (com.qq.e.ads.banner2): the banner callbacks the code implements.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError adError);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();
}
