// Stand-in for the Sigmob ad SDK's privacy controller (com.sigmob.windad.WindCustomController): what the app lets the SDK read.
package com.sigmob.windad;

import android.content.pm.PackageInfo;
import android.location.Location;

import java.util.List;

/**
 * Subclass answers which device data may be read and supplies that data.
 */
public abstract class WindCustomController {
    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseSimOperator();

    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUseAppList();

    public abstract Location getLocation();

    public abstract String getDevImei();

    public abstract String getDevSimOperatorCode();

    public abstract String getDevSimOperatorName();

    public abstract boolean isCanUseAndroidId();

    public abstract String getAndroidId();

    public abstract boolean isCanUseOaid();

    public abstract String getDevOaid();

    public abstract List<PackageInfo> getInstallPackageInfoList();
}
