/*
 * Reads and writes the system screen brightness and brightness mode settings through
 * SettingsUtils. The getters pass 0 as the second argument to SettingsUtils.getInt, and the
 * setters return whatever SettingsUtils.putInt reports.
 */
package androidx.util;

import android.provider.Settings;

import androidx.provider.SettingsUtils;

public class ScreenUtils {

    public static int getBrightness() {
        return SettingsUtils.getInt(Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public static int getBrightnessMode() {
        return SettingsUtils.getInt(Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
    }

    public static boolean setBrightness(int screenBrightness) {
        return SettingsUtils.putInt(Settings.System.SCREEN_BRIGHTNESS, screenBrightness);
    }

    public static boolean setBrightnessMode(int screenBrightnessMode) {
        return SettingsUtils.putInt(Settings.System.SCREEN_BRIGHTNESS_MODE, screenBrightnessMode);
    }

}
