/*
 * Answers platform version checks against the API level of the running device.
 */
package androidx.os;

import android.os.Build;

/**
 * 系统版本信息
 */
public final class SystemInfo {

    private SystemInfo() {
        throw new AssertionError();
    }

    /**
     * True from Jelly Bean (API 16) on.
     */
    public static boolean isAboveJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
