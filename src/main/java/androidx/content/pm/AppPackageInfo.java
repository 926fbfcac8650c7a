/*
 * Exposes package details through static getters over one PackageInfo, fetched once from
 * PackageUtils.getPackageInfo() when the class is first loaded. Most getters read a field of that
 * cached object or of its applicationInfo. The icon and the name are loaded through the package
 * manager from ContextUtils on every call. Update time, version and the other fields stay as they
 * were at class initialization.
 */
package androidx.content.pm;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.content.ContextUtils;

public class AppPackageInfo {
    /**
     * Fetched once during static initialization; the getters below read this one object and never
     * re-fetch it.
     */
    private final static PackageInfo _package = PackageUtils.getPackageInfo();

    public static Drawable getAppIcon() {
        // The drawable is loaded anew on each call and is not cached.
        return _package.applicationInfo.loadIcon(ContextUtils.getPackageManager());
    }

    public static CharSequence getAppName() {
        // The label is resolved anew on each call; getNameRes gives the raw resource id instead.
        return _package.applicationInfo.loadLabel(ContextUtils.getPackageManager());
    }

    public static ApplicationInfo getApplicationInfo() {
        return _package.applicationInfo;
    }

    public static int getIconRes() {
        return _package.applicationInfo.icon;
    }

    public static long getLastUpdateTime() {
        return _package.lastUpdateTime;
    }

    public static Bundle getMetaData() {
        return _package.applicationInfo.metaData;
    }

    public static int getMinSdkVersion() {
        return _package.applicationInfo.minSdkVersion;
    }

    public static int getNameRes() {
        return _package.applicationInfo.labelRes;
    }

    public static String getPackageName() {
        return _package.packageName;
    }

    public static String getSharedUserId() {
        return _package.sharedUserId;
    }

    public static Signature[] getSignatures() {
        return _package.signatures;
    }

    public static int getTargetSdkVersion() {
        return _package.applicationInfo.targetSdkVersion;
    }

    public static int getUid() {
        return _package.applicationInfo.uid;
    }

    public static int getVersionCode() {
        return _package.versionCode;
    }

    public static String getVersionName() {
        return _package.versionName;
    }

}
