/*
 * Sorts reward ads with ComparatorSort and checks the order. The highest cpm comes first, cpm
 * strings are compared as numbers, and a cpm that is not a number sorts last. Compared as strings,
 * descending order would be "oops", "9.5", "12.00", so this test also catches a plain string
 * comparison.
 */
package com.lannevel.union.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.RewardVideoAdWrapper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComparatorSortTest {
    private static UnionRewardVideoAd ad(String cpm) {
        // Only the cpm is varied; the source, slot id and unit id are fixed because the sort looks
        // at cpm alone.
        RewardVideoAdWrapper ad = new RewardVideoAdWrapper("gdt");
        AdInfo info = new AdInfo(1L, "u");
        info.cpm = cpm;
        ad.setAdInfo(info);
        return ad;
    }

    @Test
    public void highestCpmFirstAsNumbersUnreadableLast() {
        List<UnionRewardVideoAd> cache = new ArrayList<>();
        cache.add(ad("oops"));
        cache.add(ad("9.5"));
        cache.add(ad("12.00"));
        Collections.sort(cache, new ComparatorSort());
        assertEquals("12.00", cache.get(0).getAdInfo().cpm);
        assertEquals("9.5", cache.get(1).getAdInfo().cpm);
        assertEquals("oops", cache.get(2).getAdInfo().cpm);
    }
}
