package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.report.AdCacheHelper;

import java.util.Comparator;

/**
 * Orders any of the union SDK's ads by their AdInfo cpm (yuan), highest first, comparing the
 * prices as numbers; an ad without a readable price goes last.
 */
public class ComparatorSort implements Comparator<Object> {
    @Override
    public int compare(Object first, Object second) {
        return Double.compare(cpmOf(second), cpmOf(first));
    }

    private static double cpmOf(Object ad) {
        AdInfo info = AdCacheHelper.adInfoOf(ad);
        if (info == null || info.cpm == null) {
            return Double.NEGATIVE_INFINITY;
        }
        try {
            return Double.parseDouble(info.cpm);
        } catch (NumberFormatException e) {
            return Double.NEGATIVE_INFINITY;
        }
    }
}
