// Stand-in for the CSJ (ByteDance) ad SDK: whether a request preloads (cache) or loads for a show now.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD,
    LOAD
}
