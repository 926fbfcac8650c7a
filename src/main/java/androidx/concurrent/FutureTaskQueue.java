/*
 * Wraps one executor and turns its submit and schedule calls into null-returning no-ops once the
 * executor is shut down or terminated. The blocking get helpers wait on a future and fall back to
 * a default supplied by the caller when the wait is interrupted, the task throws or the timeout
 * passes, so callers never handle those checked exceptions. The schedule methods work only when
 * the wrapped executor is a ScheduledExecutorService and return null otherwise.
 */
package androidx.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 用队列的方法维护 ExecutorService
 *
 * @noinspection unused
 */
public final class FutureTaskQueue<TExec extends ExecutorService> {
    private final TExec mExecutor;

    public FutureTaskQueue(final TExec executor) {
        this.mExecutor = executor;
    }

    /**
     * @noinspection unchecked
     */
    public static <T> T get(final Future<T> future, final long timeout, final TimeUnit unit, final T def) {
        try {
            // Blocks for at most the timeout; a timeout does not cancel the task, so it may keep
            // running after def is returned.
            return future.get(timeout, unit);
        } catch (final InterruptedException | ExecutionException | TimeoutException exception) {
            exception.printStackTrace();
        }
        return def;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(final Future<T> future, final T def) {
        try {
            // Waits with no limit; a cancelled future throws CancellationException, which is not
            // among the exceptions caught here.
            return future.get();
        } catch (final InterruptedException | ExecutionException exception) {
            exception.printStackTrace();
        }
        return def;
    }

    @SuppressWarnings("UnusedReturnValue")
    public <T> T get(final Callable<T> task, long timeout, TimeUnit unit, final T def) {
        // A closed executor yields null here rather than def, so callers passing a non-null
        // default still need a null check.
        if (mExecutor.isShutdown() || mExecutor.isTerminated()) return null;
        final Future<T> future = mExecutor.submit(task);
        return get(future, timeout, unit, def);
    }

    public boolean isShutdown() {
        return mExecutor.isShutdown();
    }

    public boolean isTerminated() {
        return mExecutor.isTerminated();
    }

    public void run(final Runnable task, long timeout, TimeUnit unit) {
        if (mExecutor.isShutdown() || mExecutor.isTerminated()) return;
        // Blocks the caller until the task finishes or the timeout passes; failures and timeouts
        // are only printed.
        final Future<?> future = mExecutor.submit(task);
        get(future, timeout, unit, null);
    }

    public <V> ScheduledFuture<V> schedule(final Callable<V> task, final long delay, final TimeUnit unit) {
        if (mExecutor.isShutdown() || mExecutor.isTerminated()) return null;
        // Only a ScheduledExecutorService can delay or repeat work, so any other executor type
        // makes this call return null.
        final ScheduledExecutorService scheduler = mExecutor instanceof ScheduledExecutorService ? (ScheduledExecutorService) mExecutor : null;
        if (scheduler == null) return null;

        return scheduler.schedule(task, delay, unit);
    }

    public ScheduledFuture<?> schedule(final Runnable task, final long delay, final TimeUnit unit) {
        if (mExecutor.isShutdown() || mExecutor.isTerminated()) return null;
        final ScheduledExecutorService scheduler = mExecutor instanceof ScheduledExecutorService ? (ScheduledExecutorService) mExecutor : null;
        if (scheduler == null) return null;

        return scheduler.schedule(task, delay, unit);
    }

    public ScheduledFuture<?> scheduleAtFixedRate(final Runnable task, final long init, final long period, final TimeUnit unit) {
        if (mExecutor.isShutdown() || mExecutor.isTerminated()) return null;
        final ScheduledExecutorService scheduler = mExecutor instanceof ScheduledExecutorService ? (ScheduledExecutorService) mExecutor : null;
        if (scheduler == null) return null;

        return scheduler.scheduleAtFixedRate(task, init, period, unit);
    }

    public ScheduledFuture<?> scheduleWithFixedDelay(final Runnable task, final long init, final long delay, final TimeUnit unit) {
        if (mExecutor.isShutdown() || mExecutor.isTerminated()) return null;
        final ScheduledExecutorService scheduler = mExecutor instanceof ScheduledExecutorService ? (ScheduledExecutorService) mExecutor : null;
        if (scheduler == null) return null;

        return scheduler.scheduleWithFixedDelay(task, init, delay, unit);
    }

    /**
     * Holds this queue's lock, so shutdown and shutdownNow calls on one instance never overlap;
     * the submit and schedule methods don't take this lock.
     */
    public synchronized void shutdown() {
        mExecutor.shutdown();
    }

    public synchronized void shutdownNow() {
        mExecutor.shutdownNow();
    }

    public Future<?> submit(final Runnable task) {
        if (mExecutor.isShutdown() || mExecutor.isTerminated()) return null;

        return mExecutor.submit(task);
    }

    public <T> Future<T> submit(final Callable<T> task) {
        if (mExecutor.isShutdown() || mExecutor.isTerminated()) return null;

        return mExecutor.submit(task);
    }
}
