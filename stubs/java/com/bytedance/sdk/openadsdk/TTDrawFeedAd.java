// Stand-in for the CSJ (ByteDance) ad SDK: a loaded self-render draw (full-screen video stream) ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {
    public TTDrawFeedAd(Context context, String codeId) {
        super(context, codeId);
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }
}
