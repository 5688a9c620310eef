package com.norritor.statusdownloader.Utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norritor.statusdownloader.AppClass;

/**
 * Device and app details for feedback mails. The version values are read from the app's own
 * package, so they need AppClass.onCreate to have run.
 */
public class DeviceUtils {

    //Maker and model, e.g. "samsung SM-G960F".
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String versionName() {
        return getPackageInfo().versionName;
    }

    public static int versionCode() {
        return getPackageInfo().versionCode;
    }

    public static int getSDKVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return AppClass.instance.getPackageManager().getPackageInfo(AppClass.instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
