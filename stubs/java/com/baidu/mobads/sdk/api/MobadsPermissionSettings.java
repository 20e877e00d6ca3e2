// Stand-in for Baidu's MobadsPermissionSettings (com.baidu.mobads.sdk.api): the permission switches set before the init.
package com.baidu.mobads.sdk.api;

public final class MobadsPermissionSettings {
    private static boolean storage = true;
    private static boolean readDeviceId = true;
    private static boolean location = true;
    private static boolean appList = true;
    private static boolean deviceInfo = true;

    private MobadsPermissionSettings() {
    }

    public static void setPermissionStorage(boolean allowed) {
        storage = allowed;
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
        readDeviceId = allowed;
    }

    public static void setPermissionLocation(boolean allowed) {
        location = allowed;
    }

    public static void setPermissionAppList(boolean allowed) {
        appList = allowed;
    }

    public static void setPermissionDeviceInfo(boolean allowed) {
        deviceInfo = allowed;
    }
}
