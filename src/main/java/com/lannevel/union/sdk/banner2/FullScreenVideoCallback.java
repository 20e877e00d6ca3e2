package com.lannevel.union.sdk.banner2;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;

/**
 * GDT's reward video listener with the wrapper that the loaded ad goes out in, and whether the
 * ad's first click has been counted.
 */
public abstract class FullScreenVideoCallback implements RewardVideoADListener {
    public RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("gdt");
    public boolean clicked;
}
