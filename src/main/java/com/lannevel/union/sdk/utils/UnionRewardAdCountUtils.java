package com.lannevel.union.sdk.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the reward and full-screen ads shown in this process.
 */
public final class UnionRewardAdCountUtils {
    private static final AtomicInteger rewardAdCount = new AtomicInteger();

    private UnionRewardAdCountUtils() {
    }

    public static void addRewardAdCount() {
        rewardAdCount.incrementAndGet();
    }
}
