// Stand-in for Tencent GDT's NativeUnifiedAD (com.qq.e.ads.nativ): loads self-render ads; follows stubs.ads.Fill.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;

import java.util.ArrayList;
import java.util.List;

import stubs.ads.Fill;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    /**
     * The context is ignored here and ads are built locally, unlike GDT, which loads them over the
     * network.
     */
    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(final int count) {
        GDTAdSdk.load(posId, error -> listener.onNoAD(error), () -> {
            List<NativeUnifiedADData> list = new ArrayList<>();
            for (int i = 0; i < Fill.count(count); i++) {
                list.add(new NativeUnifiedADData(posId, i));
            }
            listener.onADLoaded(list);
        });
    }
}
