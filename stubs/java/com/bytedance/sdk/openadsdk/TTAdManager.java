// Stand-in for the CSJ (ByteDance) ad SDK: hands out the loader (TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    /** The context is the one ad views are made with; without one, the context given to init. */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context != null ? context : TTAdSdk.context());
    }
}
