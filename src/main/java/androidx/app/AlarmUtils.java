/*
 * Static helper over AlarmManager reached through the application context; the class cannot be
 * instantiated.
 */
package androidx.app;

import android.app.PendingIntent;

import androidx.content.ContextUtils;

/**
 * 闹钟工具
 */
public final class AlarmUtils {

    private AlarmUtils() {
        // Thrown even on a reflective call, so no instance ever exists.
        throw new AssertionError();
    }

    /**
     * Cancels every alarm whose intent matches the given one.
     */
    public static void cancel(final PendingIntent operation) {
        ContextUtils.getAlarmManager().cancel(operation);
    }
}
