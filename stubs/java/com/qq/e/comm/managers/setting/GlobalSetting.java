// Stand-in for Tencent GDT's GlobalSetting (com.qq.e.comm.managers.setting): the privacy switches set before the start.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

/**
 * These privacy switches are only stored in this stub; nothing here acts on them, unlike GDT.
 */
public final class GlobalSetting {
    private static boolean collectAppInstallStatus = true;
    private static final Map<String, Boolean> agreeReadPrivacyInfo = new HashMap<>();
    private static final Map<String, Boolean> convOptimizeInfo = new HashMap<>();

    private GlobalSetting() {
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        collectAppInstallStatus = enable;
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
        agreeReadPrivacyInfo.putAll(info);
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
        convOptimizeInfo.putAll(info);
    }

    public static boolean isEnableCollectAppInstallStatus() {
        return collectAppInstallStatus;
    }

    public static Map<String, Boolean> getAgreeReadPrivacyInfo() {
        return agreeReadPrivacyInfo;
    }

    public static Map<String, Boolean> getConvOptimizeInfo() {
        return convOptimizeInfo;
    }
}
