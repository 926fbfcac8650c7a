/*
 * Keeps a foreground service showing an ongoing notification, with recent doors as tappable cards.
 * It also runs the MQTT sync client alongside an exact alarm that wakes the service every minute.
 * START_MQTT posts startMqtt and then falls through to refresh the notification; WAKE_UP hands a
 * fetch to BackendService and re-arms the alarm. startMqtt and stopMqtt share MqttLocker and the
 * MqttStarted flag, so the client, the power and Wi-Fi locks and the alarm start or stop together.
 * On clean-up the service stops its client and notification, then starts itself again while an
 * account token is present.
 */
package com.welvalio.door.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import androidx.app.AbsService;
import androidx.app.AlarmUtils;
import androidx.app.AppLog;
import androidx.app.NotifyUtils;
import androidx.app.PendingIntentUtils;
import androidx.concurrent.TaskRunner;
import androidx.content.ContextUtils;
import androidx.content.pm.PackageUtils;
import androidx.content.res.Dimens;
import androidx.core.app.AlarmManagerCompat;
import androidx.core.app.NotificationCompat;
import androidx.mqtt.SyncClientManager;
import androidx.net.WifiUtils;
import androidx.os.HuaWeiUtils;
import androidx.os.PowerUtils;
import androidx.os.WeakHandlerUtils;
import androidx.text.SpannableUtils;
import androidx.util.CollectionUtils;
import androidx.util.StringUtils;
import androidx.widget.RemoteViewsUtils;

import com.welvalio.door.R;
import com.welvalio.door.model.Door;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.DoorUtils;
import com.welvalio.door.util.UserUtils;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

public class FrontendService extends AbsService {
    public static final String ACTION_WAKE_UP = "com.welvalio.door.action.WAKE_UP", ACTION_START_MQTT = "com.welvalio.door.action.START_MQTT";
    public static final String ACTION_UPDATE_APP_WIDGET = "com.welvalio.door.action.UPDATE_APP_WIDGET";
    private final Object MqttLocker = new Object();
    /**
     * True between a completed startMqtt and the next stopMqtt, so repeated START_MQTT actions
     * start the client only once.
     */
    private final AtomicBoolean MqttStarted = new AtomicBoolean(false);

    /**
     * Works because getPendingIntent rebuilds an equal PendingIntent (request code 0, same target
     * and action), which the alarm service matches against the scheduled one.
     */
    private void cancelSchedule() {
        final PendingIntent pendingIntent = getPendingIntent();
        AlarmUtils.cancel(pendingIntent);
    }

    private PendingIntent getPendingIntent() {
        final PendingIntent pendingIntent;
        // From API 26 background services cannot be started freely, so there the alarm must launch
        // a foreground service.
        if (Build.VERSION.SDK_INT >= 26) {
            pendingIntent = PendingIntentUtils.getForegroundService(0, FrontendService.class, ACTION_WAKE_UP, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntentUtils.getService(0, FrontendService.class, ACTION_WAKE_UP, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    @Override
    protected void onAfterCreate() {
        // The channel id is the package name; startForeground sets the same id on the builder and
        // onCleanUp deletes the channel by it. High importance with vibration and lights off shows
        // the notification without buzzing.
        if (Build.VERSION.SDK_INT >= 26) {
            final NotificationChannel channel = new NotificationChannel(getPackageName(), PackageUtils.getAppName(), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setShowBadge(true);
            channel.setBypassDnd(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotifyUtils.createChannel(channel);
        }
    }

    @Override
    protected void onCleanUp() {
        super.onCleanUp();

        // The client is stopped only when HuaWeiUtils.isHuaWeiDevice() is false, the same
        // condition the restart below uses.
        if (!HuaWeiUtils.isHuaWeiDevice()) {
            SyncClientManager.disconnect();
            WeakHandlerUtils.post(this::stopMqtt);
        }

        stopForeground(true);
        NotifyUtils.deleteChannel(getPackageName());
        // While logged in, the service starts itself again with START_MQTT, which restarts the
        // client and redraws the notification.
        if (UserUtils.hasAccountToken() && !HuaWeiUtils.isHuaWeiDevice()) {
            AppHelper.startForegroundService(FrontendService.class, ACTION_START_MQTT);
        }
    }

    @Override
    protected int onHandleAction(final String action, final Bundle extras) {
        AppLog.i(TAG, "onHandleAction:%s", action);
        switch (action) {
            case ACTION_START_MQTT:
                // No break: after posting startMqtt, control falls into the widget case, so the
                // notification is refreshed too.
                WeakHandlerUtils.post(this::startMqtt);
            case ACTION_UPDATE_APP_WIDGET:
                if (UserUtils.hasAccountToken()) {
                    startForeground();
                } else {
                    stopForeground(true);
                }
                break;
            case ACTION_WAKE_UP:
                // The finally block keeps the notification in line with login state even when
                // onWakeUp throws.
                try {
                    onWakeUp();
                } catch (final Exception e) {
                    AppLog.e(TAG, e, "onWakeUp");
                } finally {
                    if (UserUtils.hasAccountToken()) {
                        startForeground();
                    } else {
                        stopForeground(true);
                    }
                }
                break;
        }
        return Service.START_STICKY;
    }

    private void onWakeUp() {
        AppLog.i(TAG, "wake up at %d", System.currentTimeMillis());
        // The wake lock and Wi-Fi lock are held only while the fetch is handed to BackendService,
        // and are released before the next alarm is set.
        final PowerManager.WakeLock wakeLock = PowerUtils.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Wake up CPU");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        final WifiManager.WifiLock wifiLock = WifiUtils.createWifiLock(WifiManager.WIFI_MODE_FULL, "Wake up WIFI");
        wifiLock.acquire();
        wifiLock.setReferenceCounted(false);

        ContextUtils.startService(BackendService.class, BackendService.ACTION_FETCH_MESSAGES);

        PowerUtils.release(wakeLock);
        WifiUtils.release(wifiLock);

        // Rescheduling here forms the loop: each WAKE_UP arms the next one a minute later, until
        // stopMqtt cancels it.
        scheduleToWakeUp();
    }

    private void scheduleToWakeUp() {
        final PendingIntent pendingIntent = getPendingIntent();
        // Cancelling first leaves at most one pending wake-up, even though both startMqtt and
        // onWakeUp schedule one.
        AlarmUtils.cancel(pendingIntent);
        // Exact and allowed while idle, so the wake-up still fires in Doze, at the current time
        // plus 60000 ms.
        AlarmManagerCompat.setExactAndAllowWhileIdle(ContextUtils.getAlarmManager(), AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS, pendingIntent);
    }

    private void startForeground() {
        // The notification is built on TaskRunner. Its id is the identity hash of the class, the
        // same on every call within one process, so each refresh replaces the shown notification.
        TaskRunner.execute(() -> NotifyUtils.startForeground(FrontendService.this, System.identityHashCode(FrontendService.class), (builder) -> {
            final RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.door_notify_widget);
            remoteViews.setImageViewResource(R.id.status, R.drawable.mqtt_connect);

            final Collection<Door> recentDoors = DoorUtils.getRecentDoors();
            remoteViews.setTextViewText(R.id.info, SpannableUtils.build((with) -> {
                if (CollectionUtils.isEmpty(recentDoors)) {
                    with.append("睿家门禁系统").setForegroundColor(0xff333333).setAbsoluteSize(Dimens.dp(14), false);
                } else {
                    with.append("睿视\n").setForegroundColor(0xff333333).setAbsoluteSize(Dimens.dp(14), false);
                    with.append("快捷开门").setForegroundColor(0xff80808a).setAbsoluteSize(Dimens.dp(12), false);
                }
            }));

            // Card backgrounds are taken in order, one per recent door, starting from the first
            // drawable.
            final int[] Res = {R.drawable.pink_card, R.drawable.purple_card, R.drawable.blue_card};
            int index = 0;
            remoteViews.removeAllViews(R.id.cards);
            for (final Door card : recentDoors) {
                final RemoteViews doorViews = new RemoteViews(getPackageName(), R.layout.door_notify);
                RemoteViewsUtils.setBackgroundResource(doorViews, R.id.card, Res[index++]);
                CharSequence label = card.getDoorName();
                // A name longer than three characters is split into two lines at (length + 1) / 2:
                // five characters break after the third, four after the second.
                if (label.length() > 3) {
                    label = StringUtils.insert(label, (label.length() + 1) / 2, "\n");
                }
                doorViews.setTextViewText(R.id.card, label);
                final Bundle extraTypeObject = new Bundle();
                extraTypeObject.putString(BackendService.EXTRA_DOOR_ID, card.getDoorId());
                // The hash of the door id is the request code, so each card gets its own
                // PendingIntent. With one shared code, FLAG_UPDATE_CURRENT would overwrite the
                // extras and every card would open the last door.
                doorViews.setOnClickPendingIntent(R.id.card, PendingIntentUtils.getService(card.getDoorId().hashCode(), BackendService.class, BackendService.ACTION_OPEN_DOOR, extraTypeObject, PendingIntent.FLAG_UPDATE_CURRENT));
                remoteViews.addView(R.id.cards, doorViews);
            }
            if (Build.VERSION.SDK_INT >= 26) {
                builder.setChannelId(getPackageName());
            }
            final Notification notification = builder
                    .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.ic_logo : R.mipmap.ic_launcher)
                    .setOngoing(true)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setStyle(new NotificationCompat.InboxStyle())
                    .setAutoCancel(false)
                    .setOnlyAlertOnce(true)
                    .setCustomContentView(remoteViews)
                    .setCustomBigContentView(remoteViews)
                    .setContentIntent(PendingIntentUtils.getActivity(0, PackageUtils.getLaunchIntent(), PendingIntent.FLAG_UPDATE_CURRENT)).build();
            notification.bigContentView = remoteViews;
            return notification;
        }));
    }

    /**
     * Takes a partial wake lock and a full Wi-Fi lock for the life of the client, then arms the
     * first wake-up alarm; the flag is set last, inside the lock.
     */
    private void startMqtt() {
        synchronized (MqttLocker) {
            if (!MqttStarted.get()) {
                PowerUtils.lock(PowerManager.PARTIAL_WAKE_LOCK);
                WifiUtils.lock(WifiManager.WIFI_MODE_FULL);
                SyncClientManager.start();
                scheduleToWakeUp();
                MqttStarted.set(true);
            }
        }
    }

    /**
     * Undoes startMqtt: it cancels the alarm, stops the client and releases both locks, and does
     * nothing if the client was not started.
     */
    private void stopMqtt() {
        synchronized (MqttLocker) {
            if (MqttStarted.get()) {
                cancelSchedule();
                SyncClientManager.stop();
                PowerUtils.unlock();
                WifiUtils.unlock();
                MqttStarted.set(false);
            }
        }
    }
}
