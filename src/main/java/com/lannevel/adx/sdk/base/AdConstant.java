package com.lannevel.adx.sdk.base;

/**
 * Layout switches the host sets before loading express ads: a full-width ad is requested with
 * width -1, an auto-height ad with height -2.
 */
public final class AdConstant {
    public static boolean isAdFullWidth = false;
    public static boolean isAdAutoHeight = false;

    private AdConstant() {
    }
}
