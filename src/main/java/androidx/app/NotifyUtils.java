/*
 * Notification helpers that act through the application context. They create and remove channels,
 * and start a service in the foreground with a notification the caller builds.
 */
package androidx.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.Service;

import androidx.Func;
import androidx.content.ContextUtils;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * 通知工具
 */
public final class NotifyUtils {

    private NotifyUtils() {
        throw new AssertionError();
    }

    /**
     * Does nothing below API 26, where channels do not exist.
     */
    public static void createChannel(final NotificationChannel channel) {
        NotificationManagerCompat.from(ContextUtils.getAppContext()).createNotificationChannel(channel);
    }

    public static void deleteChannel(final String channelId) {
        // NotificationManagerCompat applies the same API 26 guard as for creation.
        NotificationManagerCompat.from(ContextUtils.getAppContext()).deleteNotificationChannel(channelId);
    }

    /**
     * Lets build fill a fresh builder (the channel included) and shows the result as the
     * service's foreground notification. False when build gives no notification or throws.
     */
    @SuppressWarnings("deprecation")
    public static boolean startForeground(final Service service, final int id, final Func<NotificationCompat.Builder, Notification> build) {
        final Notification notification;
        try {
            // Exceptions from build are caught here, so a failing builder leaves the service where
            // it was instead of crashing the caller.
            notification = build.call(new NotificationCompat.Builder(service));
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
        if (notification == null) {
            return false;
        }
        // Reached only once a notification exists; the platform also requires id to be non-zero.
        service.startForeground(id, notification);
        return true;
    }
}
