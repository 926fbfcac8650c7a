/*
 * A subclass starts a request bound to the shared future in run; doWork then waits on that future
 * for at most timeout in unit and returns its value, or null on any failure.
 */
package com.android.volley;

import androidx.Action;

import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.TimeUnit;

/**
 * 减少对{@link AsyncTask}内部request的手动取消操作
 */
public abstract class AsyncFutureRequest<Params, Progress, Result> extends AsyncRequest<Params, Progress, Result, Result> {
    private final long timeout;
    private final TimeUnit unit;

    protected AsyncFutureRequest(final long timeout, final TimeUnit unit, final Action<Result> callback) {
        super(callback);
        this.timeout = timeout;
        this.unit = unit;
    }

    protected abstract void run(final RequestFuture<Result> future, final Params... params) throws Exception;

    @Override
    protected Result doWork(final RequestFuture<Result> future, final Params... params) {
        try {
            run(future, params);
            // Exceptions from run, a timeout or an interrupted wait all give null, and that null
            // still reaches the callback unless the task was cancelled.
            return future.get(timeout, unit);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
