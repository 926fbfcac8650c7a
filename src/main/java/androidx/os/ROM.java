/*
 * Detects which vendor build a device runs, either from substrings of Build.MANUFACTURER and
 * Build.DISPLAY or from the presence of vendor build properties. Those checks then choose
 * vendor-specific intents for permission settings, auto-start settings and package installs.
 * Property checks read through BuildProperties with a null default, so a property counts as
 * present whenever it yields a non-null value, and a read that throws counts as absent. The intent
 * builders test vendors in a fixed order and take the first match, so a device passing two checks
 * gets the earlier branch.
 */
package androidx.os;

import android.content.Intent;
import android.os.Build;

import androidx.content.IntentUtils;
import androidx.provider.SettingsUtils;
import androidx.util.BuildProperties;

import java.lang.reflect.Method;

public final class ROM {

    public static final String KEY_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";
    public static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    public static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    public static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    public static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    public static final String KEY_OPPO_VERSION = "ro.build.version.opporom";
    public static final String KEY_SMARTISAN_VERSION = "ro.smartisan.version";

    public static final String KEY_SYSTEM_DEBUGGABLE = "ro.debuggable";
    public static final String KEY_SYSTEM_SECURE = "ro.secure";
    public static final String KEY_VIVO_VERSION = "ro.vivo.os.version";

    public static boolean is360() {
        // Like the other manufacturer checks, this is a case-sensitive substring test, so a marker
        // anywhere in the manufacturer string matches.
        return Build.MANUFACTURER.contains("QiKU") || Build.MANUFACTURER.contains("360");
    }

    /**
     * {@code ro.build.version.emui=EmotionUI_3.0},
     * {@code ro.confg.hw_systemversion=EmotionUI_2.3.3}
     */
    public static boolean isEMUI() {
        try {
            // Either property alone is enough, so a build that sets only ro.confg.hw_systemversion
            // still counts.
            return BuildProperties.getProperty(KEY_EMUI_VERSION, null) != null
                    || BuildProperties.getProperty(KEY_CONFIG_HW_SYS_VERSION, null) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isFlyme() {
        try {
            if (Build.DISPLAY.contains("FLYME")) {
                return true;
            } else {
                // Class.getMethod either returns a public method or throws NoSuchMethodException.
                // Reaching the return therefore means Build exposes hasSmartBar, and the result is
                // true.
                final Method method = Build.class.getMethod("hasSmartBar");
                return method != null;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isHTC() {
        return Build.MANUFACTURER.contains("HTC");
    }

    public static boolean isLetv() {
        return Build.MANUFACTURER.contains("Letv");
    }

    public static boolean isMIUI() {
        try {
            // Any one of the three properties is enough. Unlike the other property checks, a
            // failure here is swallowed without a stack trace.
            return BuildProperties.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || BuildProperties.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || BuildProperties.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * OPPO
     * {@code ro.build.version.opporom=V2.0.1}
     */
    public static boolean isOPPO() {
        try {
            return BuildProperties.getProperty(KEY_OPPO_VERSION, null) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isSamsung() {
        return Build.MANUFACTURER.contains("samsung");
    }

    /**
     * 锤子
     * {@code ro.smartisan.version=Smartisan OS 2.0.0}
     */
    public static boolean isSmartisan() {
        try {
            return BuildProperties.getProperty(KEY_SMARTISAN_VERSION, null) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isSony() {
        return Build.MANUFACTURER.contains("Sony");
    }

    public static boolean isSystemSecure() {
        // Both defaults describe a locked-down build, so missing properties count as secure. For
        // example, ro.secure=1 with ro.debuggable=1 gives false, as does ro.secure=0 with any
        // debuggable value.
        return "1".equals(SystemProperties.get(KEY_SYSTEM_SECURE, "1"))
                && "0".equals(SystemProperties.get(KEY_SYSTEM_DEBUGGABLE, "0"));
    }

    /**
     * vivo
     * {@code ro.vivo.os.version= 3.14}
     */
    public static boolean isVIVO() {
        try {
            return BuildProperties.getProperty(KEY_VIVO_VERSION, null) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isYuLong() {
        return Build.MANUFACTURER.contains("yulong");
    }

    public static Intent permissionManager() {
        final Intent localIntent;
        // Only isEMUI, isMIUI and isFlyme lead to dedicated screens; every other device gets the
        // application details settings intent.
        if (isEMUI()) {
            localIntent = HuaWeiUtils.permissionManager();
        } else if (isMIUI()) {
            localIntent = MiuiUtils.permissionManager();
        } else if (isFlyme()) {
            localIntent = FlymeUtils.permissionManager();
        } else {
            localIntent = SettingsUtils.applicationDetailsSettings();
        }
        return localIntent;
    }

    public static Intent setInstallerPackageName(final Intent intent) {
        // Mutates and returns the same intent. The isOPPO branch is tested first and also replaces
        // the action, so a device passing both isOPPO and isEMUI gets only the action and the oppo
        // extra. All other paths only add the installer package extra.
        if (isOPPO()) {
            intent.setAction("oppo.intent.action.INSTALL_PACKAGE");
            intent.putExtra("oppo_extra_pkg_name", "oppo.launcher.oppolauncher");// OPPO Extra Name
            return intent;
        }
        if (isEMUI()) {
            intent.putExtra("android.intent.extra.INSTALLER_PACKAGE_NAME", "com.emui.launcher");// 华为
            return intent;
        }
        if (isMIUI()) {
            intent.putExtra("android.intent.extra.INSTALLER_PACKAGE_NAME", "com.i.miui.launcher");
            return intent;
        }
        intent.putExtra("android.intent.extra.INSTALLER_PACKAGE_NAME", "com.google.launcher");
        return intent;
    }

    public static Intent startupManager() {
        final Intent localIntent;
        // Returns null when no vendor check matches, so callers must handle a missing intent.
        // isSamsung is tested before any of the property-based checks.
        if (isSamsung()) {
            localIntent = IntentUtils.fromComponentName("com.samsung.android.sm",
                    "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
        } else if (isEMUI()) {
            localIntent = HuaWeiUtils.startupManager();
        } else if (isMIUI()) {
            localIntent = IntentUtils.fromComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (isVIVO()) {
            localIntent = VivoUtils.startupManager();
        } else if (isOPPO()) {
            localIntent = OppoUtils.startupManager();
        } else if (isFlyme()) {
            localIntent = IntentUtils.fromComponentName("com.meizu.safe",
                    "com.meizu.safe.permission.SmartBGActivity");
        } else if (isLetv()) {
            // Unlike the other branches, this builds the intent from a single string through
            // IntentUtils.from rather than from a package and activity pair.
            localIntent = IntentUtils.from("com.letv.android.permissionautoboot");
        } else if (isYuLong()) {
            localIntent = IntentUtils.fromComponentName("com.yulong.android.coolsafe",
                    "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity");
        } else {
            localIntent = null;
        }
        return localIntent;
    }
}
