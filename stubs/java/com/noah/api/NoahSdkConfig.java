// Stand-in for the Noah ad SDK's init settings (com.noah.api.NoahSdkConfig) with its device-query hooks.
package com.noah.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.List;

public final class NoahSdkConfig {
    final String appKey;

    private NoahSdkConfig(Builder builder) {
        appKey = builder.appKey;
    }

    public static final class Builder {
        private String appKey;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setOuterSettings(NoahOuterSettings outerSettings) {
            return this;
        }

        public NoahSdkConfig build() {
            return new NoahSdkConfig(this);
        }
    }

    /** The app's answers to the SDK's device queries. */
    public abstract static class NoahOuterSettings {
        public abstract List<PackageInfo> getInstalledPackages(PackageManager pm, int flags);

        public abstract String getDeviceId(TelephonyManager tm);

        public abstract String getDeviceId(TelephonyManager tm, int slot);

        public abstract String getImei(TelephonyManager tm);

        public abstract String getImei(TelephonyManager tm, int slot);

        public abstract boolean grantOaidPermission();

        public abstract String getOAID();

        public abstract String getOAID2();

        public abstract byte[] getHardwareAddress(NetworkInterface networkInterface);

        public abstract String getMacAddress(WifiInfo wifiInfo);
    }
}
