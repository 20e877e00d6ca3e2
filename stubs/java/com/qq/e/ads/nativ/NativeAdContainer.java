// Stand-in for Tencent GDT's NativeAdContainer (com.qq.e.ads.nativ): the real view a self-render ad is bound to; its attachment is the ad's exposure.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    NativeUnifiedADData boundAd;

    public NativeAdContainer(Context context) {
        super(context);
    }

    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (boundAd != null) {
            boundAd.expose();
        }
    }
}
