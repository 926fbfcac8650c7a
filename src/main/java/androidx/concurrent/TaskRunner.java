/*
 * Keeps one process-wide scheduled thread pool behind static methods that run, repeat or submit
 * work in it, and that become no-ops, returning null where they return something, once the pool is
 * shut down. The submit overloads run the task on one pool thread while a second pool thread waits
 * for it. They then hand the result to the callback through WeakHandlerUtils.post, or run the
 * failure runnable if waiting fails or the callback throws. Each call that hands work to the pool
 * first logs the pool's counters via print.
 */
package androidx.concurrent;

import android.util.Log;

import androidx.Action;
import androidx.os.EnvUtils;
import androidx.os.WeakHandlerUtils;
import androidx.util.MathUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程守护
 *
 * @noinspection UnusedReturnValue
 */
public final class TaskRunner {
    private static final String TAG = "TaskRunner";
    private static final AtomicInteger _threads = new AtomicInteger(1);
    /**
     * Core size is 32 times the larger of the processor count and 4, so 8 processors give 256
     * threads; a scheduled pool works at its core size with an unbounded queue.
     */
    private static final ScheduledThreadPoolExecutor _scheduler = new ScheduledThreadPoolExecutor(
            MathUtils.max(EnvUtils.availableProcessors(), 4) * 32, r -> {
        final Thread thread = new Thread(r);
        // Threads are non-daemon and run at maximum priority; each is named from the shared
        // counter, starting at Task-Thread-1.
        thread.setDaemon(false);
        thread.setName("Task-Thread-" + _threads.getAndIncrement());
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    });

    public static void execute(final Runnable task) {
        if (_scheduler.isTerminated() || _scheduler.isShutdown()) return;
        print();
        _scheduler.execute(task);
    }

    /**
     * Writes pool size, core size, peak size, maximum size, task count, active count, completed
     * count and queue length to the debug log, in that order.
     */
    public static void print() {
        Log.d(TAG, String.format("pool:%d, core:%d, largest:%d, max:%d, task:%d, active:%d, completed:%d, queue:%d",
                _scheduler.getPoolSize(), _scheduler.getCorePoolSize(), _scheduler.getLargestPoolSize(),
                _scheduler.getMaximumPoolSize(), _scheduler.getTaskCount(), _scheduler.getActiveCount(),
                _scheduler.getCompletedTaskCount(), _scheduler.getQueue().size()));
    }

    public static ExecutorService getExecutorService() {
        // Null once the pool is shut down, so callers must check before submitting.
        if (_scheduler.isTerminated() || _scheduler.isShutdown()) return null;

        return _scheduler;
    }

    public static ScheduledFuture<?> scheduleAtFixedRate(final Runnable task, final long interval) {
        return scheduleAtFixedRate(task, 0, interval);
    }

    public static ScheduledFuture<?> scheduleAtFixedRate(final Runnable task, final long init, final long interval) {
        if (_scheduler.isTerminated() || _scheduler.isShutdown()) return null;

        print();
        // init and interval are in milliseconds; the two-argument overloads start at once with
        // init 0.
        return _scheduler.scheduleAtFixedRate(task, init, interval, TimeUnit.MILLISECONDS);
    }

    public static ScheduledFuture<?> scheduleWithFixedDelay(final Runnable task, final long interval) {
        return scheduleWithFixedDelay(task, 0, interval);
    }

    public static ScheduledFuture<?> scheduleWithFixedDelay(final Runnable task, final long init, final long interval) {
        if (_scheduler.isTerminated() || _scheduler.isShutdown()) return null;

        print();
        return _scheduler.scheduleWithFixedDelay(task, init, interval, TimeUnit.MILLISECONDS);
    }

    public static void shutdown() {
        if (_scheduler.isShutdown()) return;

        // shutdownNow interrupts running tasks and drops queued ones, and the pool cannot restart,
        // so every later call here is a no-op.
        _scheduler.shutdownNow();
    }

    public static <T> void submit(final Callable<T> task, final long timeout, final Action<T> callback, final Runnable throwable) {
        if (_scheduler.isTerminated() || _scheduler.isShutdown()) return;

        print();
        // The outer task holds one pool thread only to wait on the inner future, so each submit
        // occupies two pool threads until the task ends or times out.
        _scheduler.execute(() -> {
            print();
            final Future<T> future = _scheduler.submit(task);
            try {
                // A timeout, interruption or task exception lands in the catch below, which
                // cancels with interruption and posts the failure runnable instead of the
                // callback.
                final T param = future.get(timeout, TimeUnit.MILLISECONDS);
                // An exception thrown by the callback runs throwable directly inside this same
                // posted runnable rather than posting it again.
                WeakHandlerUtils.post(() -> {
                    try {
                        callback.call(param);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        if (null != throwable) throwable.run();
                    }
                });
            } catch (Exception exception) {
                future.cancel(true);
                exception.printStackTrace();
                if (null != throwable) WeakHandlerUtils.post(throwable);
            }
        });
    }

    public static <T> void submit(final Callable<T> task, final Action<T> callback, final Runnable throwable) {
        if (_scheduler.isTerminated() || _scheduler.isShutdown()) return;

        print();
        _scheduler.execute(() -> {
            print();
            final Future<T> future = _scheduler.submit(task);
            try {
                // Waits with no limit, so a task that never ends also keeps this outer pool thread
                // busy.
                final T param = future.get();
                WeakHandlerUtils.post(() -> {
                    try {
                        callback.call(param);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        if (null != throwable) throwable.run();
                    }
                });
            } catch (Exception exception) {
                future.cancel(true);
                exception.printStackTrace();
                if (null != throwable) WeakHandlerUtils.post(throwable);
            }
        });
    }

    public static void submit(final Runnable task, final long timeout, final Runnable callback, final Runnable throwable) {
        if (_scheduler.isTerminated() || _scheduler.isShutdown()) return;

        print();
        _scheduler.execute(() -> {
            print();
            final Future<?> future = _scheduler.submit(task);
            try {
                // The future's value is ignored; only completion, timeout or failure decides which
                // runnable is posted.
                future.get(timeout, TimeUnit.MILLISECONDS);
                WeakHandlerUtils.post(() -> {
                    try {
                        callback.run();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        if (null != throwable) throwable.run();
                    }
                });
            } catch (Exception exception) {
                future.cancel(true);
                exception.printStackTrace();
                if (null != throwable) WeakHandlerUtils.post(throwable);
            }
        });
    }

    public static void submit(final Runnable task, final Runnable callback, final Runnable throwable) {
        if (_scheduler.isTerminated() || _scheduler.isShutdown()) return;

        print();
        _scheduler.execute(() -> {
            print();
            final Future<?> future = _scheduler.submit(task);
            try {
                future.get();
                WeakHandlerUtils.post(() -> {
                    try {
                        callback.run();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        if (null != throwable) throwable.run();
                    }
                });
            } catch (Exception exception) {
                future.cancel(true);
                exception.printStackTrace();
                if (null != throwable) WeakHandlerUtils.post(throwable);
            }
        });
    }
}
