// Stand-in for the CSJ (ByteDance) ad SDK: a loaded rewarded video.
package com.bytedance.sdk.openadsdk;

public class TTRewardVideoAd extends TTClientBidding {
    public TTRewardVideoAd(String codeId) {
        super(codeId);
    }
}
