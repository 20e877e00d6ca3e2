// Stand-in for Tencent GDT's NativeExpressAD (com.qq.e.ads.nativ): loads template ads as real views; follows stubs.ads.Fill.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import stubs.ads.Fill;

public class NativeExpressAD {
    private final Context context;
    private final ADSize adSize;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The option is ignored in this stub, whereas GDT applies it to how the loaded template ads
     * play video.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(final int count) {
        GDTAdSdk.load(posId, error -> listener.onNoAD(error), () -> {
            List<NativeExpressADView> list = new ArrayList<>();
            for (int i = 0; i < Fill.count(count); i++) {
                list.add(new NativeExpressADView(context, adSize, posId, listener));
            }
            listener.onADLoaded(list);
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }
}
