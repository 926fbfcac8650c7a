/*
 * Builds intents for a vendor's auto-start and per-app permission screens, and sets a vendor dark
 * status bar flag. The two permissionManager overloads read the UI version name from a system
 * property, upper-case it and pick one of three intent builders by it. The V5 builder passes a
 * uid, while the V6 and V8 builders pass a package name. Dark mode goes through a hidden window
 * method found by reflection, and failure is reported by the return value rather than thrown.
 */
package androidx.os;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.Window;

import androidx.content.ContextUtils;
import androidx.content.pm.AppPackageInfo;
import androidx.content.pm.PackageUtils;
import androidx.reflect.ClassCache;
import androidx.reflect.Reflect;
import androidx.util.BuildProperties;
import androidx.util.StringUtils;

public final class MiuiUtils {
    public static Intent autoStart() {
        Intent intent = new Intent("miui.intent.action.OP_AUTO_START");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    /**
     * The fallback "0" is what gets parsed when the property is missing; a non-numeric value makes
     * Integer.valueOf throw NumberFormatException.
     */
    public static int getVersionCode() {
        return Integer.valueOf(BuildProperties.getProperty("ro.miui.ui.version.code", "0"));
    }

    public static String getVersionName() {
        return BuildProperties.getProperty("ro.miui.ui.version.name", "");
    }

    public static Intent permissionManager() {
        String packageName = ContextUtils.getPackageName();
        // Upper-casing lets a lower-case value match too: "v7" becomes "V7" and selects the V6
        // screen.
        String versionName = StringUtils.toString(StringUtils.toUpperCase(getVersionName()));

        if (versionName != null) {
            switch (versionName) {
                case "V5": {
                    return permissionManagerV5();
                }
                case "V6":
                case "V7": {
                    return permissionManagerV6(packageName);
                }
                case "V8":
                case "V9":
                // V8, V9 and any unrecognised name, including an empty one, all get the V8 screen.
                default: {
                    return permissionManagerV8(packageName);
                }
            }
        }

        // Reached only when the converted name is null.
        throw new AssertionError();
    }

    public static Intent permissionManager(final String packageName) {
        String versionName = StringUtils.toString(StringUtils.toUpperCase(getVersionName()));

        if (versionName != null) {
            switch (versionName) {
                case "V5": {
                    // Unlike the no-argument path, this resolves the given package's uid and can
                    // return null.
                    return permissionManagerV5(packageName);
                }
                case "V6":
                case "V7": {
                    return permissionManagerV6(packageName);
                }
                case "V8":
                case "V9":
                default: {
                    return permissionManagerV8(packageName);
                }
            }
        }

        throw new AssertionError();
    }

    public static Intent permissionManagerV5() {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName(
                "com.android.settings",
                "com.miui.securitycenter.permission.AppPermissionsEditor"
        );
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Uses this app's own uid instead of resolving a package.
        intent.putExtra("extra_package_uid", AppPackageInfo.getUid());

        return intent;
    }

    public static Intent permissionManagerV5(final String packageName) {
        PackageInfo packageInfo = PackageUtils.getPackageInfo(packageName, 0);

        // Returns null when the package cannot be resolved; otherwise the uid of that package is
        // used.
        if (packageInfo == null) {
            return null;
        }

        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName(
                "com.android.settings",
                "com.miui.securitycenter.permission.AppPermissionsEditor"
        );
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);

        return intent;
    }

    public static Intent permissionManagerV6() {
        return permissionManagerV6(ContextUtils.getPackageName());
    }

    public static Intent permissionManagerV6(final String packageName) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
        );
        // This screen takes a package name under its own extra key, not a uid as in the V5
        // intents.
        intent.putExtra("extra_pkgname", packageName);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    public static Intent permissionManagerV8() {
        return permissionManagerV8(ContextUtils.getPackageName());
    }

    public static Intent permissionManagerV8(final String packageName) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity"
        );
        intent.putExtra("extra_pkgname", packageName);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    /**
     * Sets the MIUI dark status bar flag through the hidden
     * {@code Window.setExtraFlags}.
     */
    public static boolean setStatusBarDarkMode(final Activity activity, final boolean isDarkMode) {
        try {
            Class<?> clzMWML = ClassCache.forName("android.view.MiuiWindowManager$LayoutParams");
            // The static flag is read with a null receiver from the hidden layout params class.
            int flag = (int) Reflect.of(clzMWML).getFieldValue(null, "EXTRA_FLAG_STATUS_BAR_DARK_MODE");

            // The flag is always the second argument; the first argument is the flag when turning
            // dark mode on and 0 when turning it off.
            Reflect.of(Window.class).invoke(
                    activity.getWindow(), "setExtraFlags",
                    isDarkMode ? flag : 0,
                    flag
            );

            return true;
        } catch (Exception e) {
            // A missing class, field or method lands here, so callers get false instead of an
            // exception.
            e.printStackTrace();
        }

        return false;
    }
}
