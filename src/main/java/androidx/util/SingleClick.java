/*
 * Lets only one click task run at a time, using a single AtomicBoolean shared by the whole
 * process. The with overloads set the flag atomically; when it was already set, the fail callback
 * runs instead of the task. Otherwise the task receives a Lock whose unlock clears the flag, and
 * the Runnable overloads call unlock for it once the task returns or throws.
 */
package androidx.util;

import android.util.Log;

import androidx.Action;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleClick {
    private static final String TAG = SingleClick.class.getSimpleName();

    private static final AtomicBoolean _locker = new AtomicBoolean(false);
    private static final Lock _reset = () -> {
        Log.d(TAG, "unlock");
        _locker.set(false);
    };

    public static void lock() {
        _locker.set(true);
    }

    public static void unlock() {
        _locker.set(false);
    }

    public static void with(Runnable task) {
        with(null, task);
    }

    public static void with(Runnable fail, Runnable task) {
        with(fail, unlock -> {
            if (unlock == null) {
                throw new AssertionError();
            }

            try {
                task.run();
            } finally {
                Log.d(TAG, "unlock");
                unlock.unlock();
            }
        });
    }

    public static void with(Action<Lock> task) {
        with(null, task);
    }

    public static void with(Runnable fail, Action<Lock> task) {
        // getAndSet makes the test and the lock one atomic step, so two near-simultaneous calls
        // cannot both get past here.
        if (_locker.getAndSet(true)) {
            Log.d(TAG, "click fail");
            if (fail != null) {
                fail.run();
            }
            return;
        }

        try {
            task.call(_reset);
        } catch (Exception e) {
            // Clears the flag when the task throws, so later clicks are not all rejected; a task
            // that returns normally must call unlock itself.
            _locker.set(false);
            Log.d(TAG, "click error");
            e.printStackTrace();
        }
    }

    public interface Lock {
        void unlock();
    }
}
