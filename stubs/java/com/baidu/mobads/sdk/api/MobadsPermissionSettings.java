// Stand-in for Baidu's MobadsPermissionSettings (com.baidu.mobads.sdk.api): the permission switches set before the init.
package com.baidu.mobads.sdk.api;

public final class MobadsPermissionSettings {
    private MobadsPermissionSettings() {
    }

    public static void setPermissionStorage(boolean allowed) {
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
    }

    public static void setPermissionLocation(boolean allowed) {
    }

    public static void setPermissionAppList(boolean allowed) {
    }

    public static void setPermissionDeviceInfo(boolean allowed) {
    }
}
