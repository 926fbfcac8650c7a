/*
 * Static helpers for runtime permissions and for the overlay and write-settings permissions, which
 * are read from settings or app ops. Each check reports true below Android M, or below KitKat for
 * the app-ops overlay check. The String-only checkPermissions keeps the permissions that
 * checkSelfPermission reports as not held. The Activity and Fragment overloads request exactly
 * that remainder and return false, so the caller waits for the result callback. That callback's
 * arrays are reduced by the two-array checkPermissions and isAllPermissionsGranted. The start
 * methods open the app-details or write-settings screen, the latter only on M and above.
 */
package androidx.app;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.content.ContextUtils;
import androidx.content.pm.AppPackageInfo;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.provider.SettingsUtils;
import androidx.util.ArrayUtils;
import androidx.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
final public class PermissionUtils {

    // 判断 悬浮窗权限 M
    public static boolean canDrawOverlays() {
        // Settings.canDrawOverlays exists only from M, so older versions are treated as allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return Settings.canDrawOverlays(ContextUtils.getAppContext());
    }

    // 判断 是否有悬浮窗权限
    public static boolean canShowSystemAlertWindow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return true;
        // Asks app ops for op 24 instead of Settings, so the check also runs on KitKat through L;
        // only MODE_ALLOWED counts, so an ignored, errored or default mode gives false.
        return AppOpsUtils.checkOp(24 /* AppOpsManager.OP_SYSTEM_ALERT_WINDOW */) == AppOpsManager.MODE_ALLOWED;
    }

    // 判断是否有修改系统设置权限
    public static boolean canWriteSystemSettings() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return Settings.System.canWrite(ContextUtils.getAppContext());
    }

    /**
     * Returns true when nothing is missing. Otherwise it starts a request for only the missing
     * permissions under requestCode and returns false, and the answer arrives in the activity's
     * permission result callback.
     */
    public static boolean checkPermissions(final Activity activity,
                                           final int requestCode,
                                           final String... permissions) {
        // M以下的所有权限默认通过
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            final String[] target = checkPermissions(permissions);
            // An empty remainder means every permission is already held and no dialog is shown;
            // e.g. asking for CAMERA and RECORD_AUDIO with CAMERA held requests only RECORD_AUDIO.
            if (ArrayUtils.isEmpty(target)) return true;
            ActivityCompat.requestPermissions(activity, target, requestCode);
            return false;
        }
    }

    /**
     * Same contract as the Activity overload, but the request goes through the fragment so its own
     * result callback receives it; a fragment with no activity is reported as passed and nothing
     * is requested.
     */
    public static boolean checkPermissions(final Fragment fgt,
                                           final int requestCode,
                                           final String... permissions) {
        // M以下的所有权限默认通过
        if (fgt.getActivity() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            final String[] target = checkPermissions(permissions);
            if (ArrayUtils.isEmpty(target)) return true;
            fgt.requestPermissions(target, requestCode);
            return false;
        }
    }

    /**
     * Keeps input order and drops each permission already held; an empty input gives an empty
     * array.
     */
    public static String[] checkPermissions(final String... permissions) {
        final List<String> result = new ArrayList<>(permissions.length);
        for (final String permission : permissions) {
            if (!checkSelfPermission(permission)) {
                result.add(permission);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Pairs permissions[i] with grantResults[i] and returns the ones not granted, in order; e.g.
     * {A, B} with {GRANTED, DENIED} gives {B}. When the lengths differ the whole input is returned
     * as not granted, so isAllPermissionsGranted then gives false.
     */
    public static String[] checkPermissions(final String[] permissions, final int[] grantResults) {
        if (permissions.length != grantResults.length) {
            return permissions;
        }
        final List<String> subPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            final String permission = permissions[i];
            final int result = grantResults[i];
            if (result != PackageManager.PERMISSION_GRANTED) {
                subPermissions.add(permission);
            }
        }
        return subPermissions.toArray(new String[subPermissions.size()]);
    }

    // 判断是否有指定权限
    public static boolean checkSelfPermission(final String permission) {
        // M以下的所有权限默认通过
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            final Application app = ContextUtils.getAppContext();
            // PermissionChecker also consults app ops, which is where a permission revoked in
            // settings shows up for an app targeting below M; the plain context check would still
            // report it granted.
            final int targetSdkVersion = AppPackageInfo.getTargetSdkVersion();
            // App 的 targetSdkVersion 低于 M 时使用 PermissionChecker.checkSelfPermission() 进行检测
            return (targetSdkVersion >= Build.VERSION_CODES.M ? app.checkSelfPermission(permission)
                    : PermissionChecker.checkSelfPermission(app, permission))
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    // 判断是否拥有权限
    public static boolean isAllPermissionsGranted(final String[] permissions, final int[] grantResults) {
        // True only when the lengths match and every result is granted; two empty arrays count as
        // all granted.
        return ArrayUtils.isEmpty(checkPermissions(permissions, grantResults));
    }

    /**
     * 获取需要向用户显示权限说明的权限
     */
    public static String[] shouldShowRequestPermissionRationale(Activity activity, final String... permissions) {
        // Keeps, in order, the permissions for which the system says an explanation should be
        // shown before asking again, as reported per permission by ActivityCompat.
        return CollectionUtils.toArray(ArrayUtils.filter(permissions,
                permission -> ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)), String.class);
    }

    // 跳转至应用详情界面
    public static boolean startAppDetailsActivity() {
        // Started from the app context, so no result comes back; the boolean is whatever
        // ContextUtils.startActivity reports.
        return ContextUtils.startActivity(SettingsUtils.applicationDetailsSettings());
    }

    public static boolean startAppDetailsActivity(final String pkg) {
        return ContextUtils.startActivity(SettingsUtils.applicationDetailsSettings(pkg));
    }

    public static boolean startAppDetailsActivity(final Activity activity, final int request) {
        // The activity's result callback receives request when the user returns from the details
        // screen, e.g. to check the permissions again.
        return ActivityUtils.startActivityForResult(activity, request, SettingsUtils.applicationDetailsSettings(activity.getPackageName()));
    }

    public static boolean startAppDetailsActivity(final Activity activity, final int request, final String pkg) {
        return ActivityUtils.startActivityForResult(activity, request, SettingsUtils.applicationDetailsSettings(pkg));
    }

    // 跳转至修改系统设置权限界面
    public static boolean startAppWriteSettingsActivity() {
        // Below M there is no write-settings screen, so this returns false and the && skips
        // starting anything; the same holds for each overload below.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextUtils.startActivity(SettingsUtils.manageWriteSettings());
    }

    public static boolean startAppWriteSettingsActivity(final String pkg) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextUtils.startActivity(SettingsUtils.manageWriteSettings(pkg));
    }

    public static boolean startAppWriteSettingsActivity(final Activity activity, final int request) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityUtils.startActivityForResult(activity, request, SettingsUtils.manageWriteSettings());
    }

    public static boolean startAppWriteSettingsActivity(final Activity activity, final int request, final String pkg) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityUtils.startActivityForResult(activity, request, SettingsUtils.manageWriteSettings(pkg));
    }
}
