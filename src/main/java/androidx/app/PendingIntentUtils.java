/*
 * Builds PendingIntents for activities and services from the application context, adding
 * FLAG_IMMUTABLE whenever the caller has not asked for a mutable one. Service intents are built
 * from a class, an action and optional extras. The foreground variant falls back to a plain
 * service PendingIntent on older platforms. The request code, together with the intent's action
 * and component, decides which existing PendingIntent is matched or replaced.
 */
package androidx.app;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.content.ContextUtils;

/**
 * 以应用上下文创建 PendingIntent
 */
public final class PendingIntentUtils {

    private PendingIntentUtils() {
        throw new AssertionError();
    }

    /**
     * From API 23 a PendingIntent is made immutable unless the flags ask for a mutable one; API
     * 31 refuses one that states neither.
     */
    private static int immutable(final int flags) {
        // Example: FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE on API 23 and
        // later, while flags that contain FLAG_MUTABLE pass through unchanged.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (flags & PendingIntent.FLAG_MUTABLE) == 0
                ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    private static Intent intent(final Class<? extends Service> cls, final String action, final Bundle extras) {
        final Context app = ContextUtils.getAppContext();
        // The action makes PendingIntents for one service distinct even when their request codes
        // are equal.
        final Intent intent = new Intent(app, cls).setAction(action);
        if (extras != null) {
            // Extras do not count when the system matches PendingIntents, so with
            // FLAG_UPDATE_CURRENT they replace those of an existing one.
            intent.putExtras(extras);
        }
        return intent;
    }

    public static PendingIntent getActivity(final int requestCode, final Intent intent, final int flags) {
        // The caller's intent is passed on as is; only the PendingIntent flags are adjusted.
        return PendingIntent.getActivity(ContextUtils.getAppContext(), requestCode, intent, immutable(flags));
    }

    /**
     * Below API 26 the service is started normally.
     */
    public static PendingIntent getForegroundService(final int requestCode, final Class<? extends Service> cls, final String action, final int flags) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return getService(requestCode, cls, action, flags);
        }
        // No extras on this path; the service receives only the action.
        return PendingIntent.getForegroundService(ContextUtils.getAppContext(), requestCode, intent(cls, action, null), immutable(flags));
    }

    public static PendingIntent getService(final int requestCode, final Class<? extends Service> cls, final String action, final int flags) {
        return getService(requestCode, cls, action, null, flags);
    }

    public static PendingIntent getService(final int requestCode, final Class<? extends Service> cls, final String action, final Bundle extras, final int flags) {
        return PendingIntent.getService(ContextUtils.getAppContext(), requestCode, intent(cls, action, extras), immutable(flags));
    }
}
