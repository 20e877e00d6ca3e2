// Stand-in for Tencent GDT's NativeADEventListener (com.qq.e.ads.nativ): the events of a bound self-render ad.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError adError);

    void onADStatusChanged();
}
