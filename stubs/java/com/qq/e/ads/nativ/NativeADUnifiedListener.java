// Stand-in for Tencent GDT's NativeADUnifiedListener (com.qq.e.ads.nativ): the self-render load callbacks the code implements.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> list);

    void onNoAD(AdError adError);
}
