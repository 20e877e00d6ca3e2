package com.lannevel.adx.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the packages installed on the device, as the package manager lists them to this
 * app.
 */
public final class InstalledPackageUtils {
    private static final InstalledPackageUtils instance = new InstalledPackageUtils();

    private InstalledPackageUtils() {
    }

    public static InstalledPackageUtils getInstance() {
        return instance;
    }

    public List<String> getInstalledPackages(Context context) {
        List<String> names = new ArrayList<>();
        try {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                names.add(info.packageName);
            }
        } catch (RuntimeException ignored) {
            // A package manager that refuses the list leaves it empty.
        }
        return names;
    }
}
