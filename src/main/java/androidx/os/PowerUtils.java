/*
 * Wraps PowerManager queries and wake locks obtained through ContextUtils. One process-wide wake
 * lock lives in a static field. lock(int) creates and acquires it only if none exists, and
 * unlock() releases and clears it. Both run under the class monitor, so calls from different
 * threads pair up. The deprecated overloads instead create a fresh lock per call and hand the task
 * a Runnable that frees it.
 */
package androidx.os;

import android.os.Build;
import android.os.PowerManager.WakeLock;

import androidx.Action;
import androidx.content.ContextUtils;

@SuppressWarnings({
        "all", "deprecation"
})
public final class PowerUtils {
    public static boolean isDeviceIdleMode() {
        return ContextUtils.getPowerManager().isDeviceIdleMode();
    }

    public static boolean isIgnoringBatteryOptimizations() {
        // Before API 23 there are no battery optimizations to ignore, so it reports true.
        return
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || ContextUtils.getPowerManager().isIgnoringBatteryOptimizations(ContextUtils.getPackageName());
    }

    public static boolean isPowerSaveMode() {
        return ContextUtils.getPowerManager().isPowerSaveMode();
    }

    public static boolean isScreenOn() {
        // Below API 20 the older isScreenOn call is used; from API 20 on, isInteractive is used.
        return
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH
                        ? ContextUtils.getPowerManager().isScreenOn()
                        : ContextUtils.getPowerManager().isInteractive();
    }

    public static void lock(final int levelAndFlags) {
        synchronized (PowerUtils.class) {
            // A second call while a lock exists keeps the first lock and ignores the new level and
            // flags.
            if (_lock != null) {
                // already locked
            } else {
                _lock = newWakeLock(levelAndFlags, "Power Wake Lock");
                // Not reference counted, so a single release frees it however many times it was
                // acquired.
                _lock.setReferenceCounted(false);
                _lock.acquire();
            }
        }
    }

    @Deprecated
    public static void lock(final int levelAndFlags, final Action<Runnable> task) {
        final WakeLock lock = newWakeLock(levelAndFlags, ContextUtils.getPackageName());

        lock.setReferenceCounted(false);
        lock.acquire();

        try {
            // The task owns the release; if it throws, the lock is released here instead.
            task.call(() -> release(lock));
        } catch (Exception ex) {
            ex.printStackTrace();

            release(lock);
        }
    }

    @Deprecated
    public static void lock(
            final int levelAndFlags,
            final long millis,
            final Runnable task
    ) {
        lock(levelAndFlags,
                (free) -> {
                    // The release is posted to run after millis before the task starts, so it does
                    // not wait for the task to finish.
                    WeakHandlerUtils.post(
                            free, millis);

                    task.run();
                });
    }

    @SuppressWarnings(value = {
            "RedundantCast"
    })
    public static WakeLock newWakeLock(
            final int levelAndFlags,
            final String tag
    ) {
        return ContextUtils.getPowerManager().newWakeLock(levelAndFlags, tag);
    }

    public static void reboot(final String reason) {
        ContextUtils.getPowerManager().reboot(reason);
    }

    public static void release(final WakeLock wakeLock) {
        if (wakeLock == null) {
            return;
        }

        // A lock that is not held is skipped, so calling this twice on the same lock is harmless.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public static void unlock() {
        synchronized (PowerUtils.class) {
            if (_lock != null && _lock.isHeld()) {
                _lock.release();
                _lock = null;
            }
        }
    }

    // Set only by lock(int) and cleared only by unlock(), both inside the PowerUtils.class
    // monitor.
    private static volatile WakeLock _lock;
}
