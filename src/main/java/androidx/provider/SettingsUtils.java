/*
 * Builds Intents that open system settings screens, and reads or writes integer values in
 * Settings.System through the application's content resolver. The screens for one package put that
 * package into the intent's data through UriUtils.forPackage. The forms with no argument use this
 * app's own package from ContextUtils. None of the intents carries FLAG_ACTIVITY_NEW_TASK, so a
 * caller starting one from a context that is not an Activity has to add it.
 */
package androidx.provider;

import android.content.Intent;
import android.provider.Settings;

import androidx.content.ContextUtils;
import androidx.net.UriUtils;

/**
 * 系统设置：读写 Settings.System，以及打开各设置界面的 Intent（不带任务标志，
 * 可用于 startActivityForResult）
 */
public final class SettingsUtils {

    private SettingsUtils() {
        throw new AssertionError();
    }

    /**
     * 本应用的详情界面
     */
    public static Intent applicationDetailsSettings() {
        return applicationDetailsSettings(ContextUtils.getPackageName());
    }

    public static Intent applicationDetailsSettings(final String pkg) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, UriUtils.forPackage(pkg));
    }

    /**
     * Returns defValue when the setting is absent or when its stored text does not parse as an
     * int.
     */
    public static int getInt(final String name, final int defValue) {
        return Settings.System.getInt(ContextUtils.getContentResolver(), name, defValue);
    }

    public static Intent locationSourceSettings() {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    /**
     * The caller adds the package uri to narrow the screen to one app.
     */
    public static Intent manageUnknownAppSources() {
        return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
    }

    public static Intent manageWriteSettings() {
        return manageWriteSettings(ContextUtils.getPackageName());
    }

    public static Intent manageWriteSettings(final String pkg) {
        return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, UriUtils.forPackage(pkg));
    }

    /**
     * Needs the WRITE_SETTINGS grant; false when it is missing or the value was not stored.
     */
    public static boolean putInt(final String name, final int value) {
        // The catch takes any exception from the provider call, not only a denied permission; each
        // one is printed and reported as false.
        try {
            return Settings.System.putInt(ContextUtils.getContentResolver(), name, value);
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Asks the user to let this app run unrestricted by battery optimization.
     */
    public static Intent requestIgnoreBatteryOptimizations() {
        return new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                UriUtils.forPackage(ContextUtils.getPackageName()));
    }
}
