package androidx.os;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import androidx.content.IntentUtils;
import androidx.util.BuildProperties;

public final class HuaWeiUtils {
    /**
     * Obtains intents to add view monitor.
     *
     * @return The intent to add view monitor
     */
    public static Intent addViewMonitor() {
        Intent intent = new Intent();

        // NEW_TASK lets the intent start from a non-activity context; NO_HISTORY keeps the
        // settings screen off the back stack.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_HISTORY
        );

        ComponentName componentName = new ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"
        );

        intent.setComponent(componentName);

        return intent;
    }

    /**
     * Obtains intent to single app permissions.
     *
     * @return The intent to single app permissions
     */
    public static Intent appPermissionManager() {
        // NO_HISTORY only: starting this from a non-activity context needs NEW_TASK added by the
        // caller.
        return IntentUtils
                .fromComponentName(
                        "com.huawei.systemmanager",
                        "com.huawei.permissionmanager.ui.SingleAppActivity"
                )
                .addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY
                );
    }

    /**
     * Obtains intent to boot manager.
     *
     * @return The intent to boot manager
     */
    public static Intent bootManager() {
        return IntentUtils
                .fromComponentName(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"
                )
                .setAction(
                        "huawei.intent.action.HSM_BOOTAPP_MANAGER"
                )
                .addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY
                );
    }

    public static String getVersionName() {
        // Empty when the property is missing, for example on devices from other makers.
        return BuildProperties.getProperty("ro.build.version.emui", "");
    }

    /**
     * The phone manufacturer whether Huawei.
     *
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isHuaWeiDevice() {
        // The match is case-sensitive, so a manufacturer reported in another case is not matched.
        return
                Build.MANUFACTURER.contains("HUAWEI");
    }

    /**
     * Obtains intents to notification manager.
     *
     * @return The intent to notification manager
     */
    public static Intent notificationManager() {
        Intent intent = new Intent("huawei.intent.action.NOTIFICATIONMANAGER");

        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_HISTORY
        );

        ComponentName componentName = new ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.notificationmanager.ui.NotificationManagmentActivity"
        );

        intent.setComponent(componentName);

        return intent;
    }

    /**
     * Obtains intents to permissions.
     *
     * @return The intent to permissions
     */
    public static Intent permissionManager() {
        Intent intent = new Intent();

        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_HISTORY
        );

        ComponentName componentName = new ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"
        );

        intent.setComponent(componentName);

        return intent;
    }

    /**
     * Obtains intent to protected apps.
     *
     * @return The intent to protected apps
     */
    public static Intent protectedApps() {
        // No component is set, so the system resolves the action to whatever handles it.
        Intent intent = new Intent("huawei.intent.action.HSM_PROTECTED_APPS");

        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_HISTORY
        );

        return intent;
    }

    /**
     * Obtains intent to startup manager.
     *
     * @return The intent to startup manager
     */
    public static Intent startupManager() {
        // Three separate screens are picked by API level: 26 and up, 23 to 25, and below 23, which
        // uses the permission manager screen.
        int sdkInt = Build.VERSION.SDK_INT;

        return sdkInt >= Build.VERSION_CODES.O ? // Android 8.0 (API level 26)

                IntentUtils.fromComponentName(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"
                ) : sdkInt >= Build.VERSION_CODES.M ? // Android 6.0 (API level 23)

                IntentUtils.fromComponentName(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
                ) : IntentUtils.fromComponentName(
                        "com.huawei.systemmanager",
                        "com.huawei.permissionmanager.ui.MainActivity"
                );
    }
}
