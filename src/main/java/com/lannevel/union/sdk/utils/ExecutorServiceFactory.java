package com.lannevel.union.sdk.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pools, made on first use and kept for the process. A slot id gets its own pool of a fixed
 * size (one thread runs a slot's waterfall passes in order); a small int id names a pool shared by
 * one kind of work (6 interstitial loads, 7 banner bidding loads) that grows with its tasks.
 */
public final class ExecutorServiceFactory {
    private static final Map<Long, ExecutorService> slotPools = new ConcurrentHashMap<>();
    private static final Map<Integer, ExecutorService> sharedPools = new ConcurrentHashMap<>();

    private ExecutorServiceFactory() {
    }

    public static ExecutorService getThreadPool(long slotId, int threads) {
        return slotPools.computeIfAbsent(slotId,
                id -> Executors.newFixedThreadPool(threads, new NamedThreadFactory("union_slot_" + id)));
    }

    public static ExecutorService getThreadPool(int poolId) {
        return sharedPools.computeIfAbsent(poolId,
                id -> Executors.newCachedThreadPool(new NamedThreadFactory("union_pool_" + id)));
    }
}
