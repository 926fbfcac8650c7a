/*
 * Runs a Volley request on a background task and posts the outcome to callbacks through
 * WeakHandlerUtils. The requester receives a fresh RequestFuture, is expected to enqueue its
 * request against it, and returns whether it did. execute then blocks on that future for up to
 * timeout seconds. It can show a loading mask during the wait, and it posts either success with
 * the result or fail with a negative code. The submit overloads use one AsyncHandler as both the
 * success action and the fail target, and leave the mask on unless told otherwise.
 */
package com.welvalio.door.net;

import androidx.Action;
import androidx.Func;
import androidx.app.AppLog;
import androidx.concurrent.TaskRunner;
import androidx.os.WeakHandlerUtils;
import androidx.util.Value;

import com.alibaba.fastjson.JSON;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.RequestFuture;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AppHelper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class AsyncRunner {
    private final static String TAG = AsyncRunner.class.getSimpleName();

    /**
     * Uses a 10-second wait by default.
     */
    public static <T> void execute(final Func<RequestFuture<T>, Boolean> requester, final boolean isMask, final Action<T> success, final Action<Integer> fail) {
        execute(requester, isMask, 10, success, fail);
    }

    public static <T> void execute(final Func<RequestFuture<T>, Boolean> requester, final boolean isMask, final int timeout, final Action<T> success, final Action<Integer> fail) {
        TaskRunner.execute(() -> {
            // failure codes: -1 error, -2 request not sent, -3 timed out
            final Value<Integer> nCode = new Value<>(-1);
            try {
                final RequestFuture<T> future = RequestFuture.newFuture();
                // When the requester returns false, the mask is never shown, the future is
                // cancelled and the code becomes -2.
                if (requester.call(future)) {
                    if (isMask) {
                        AppHelper.showLoading();
                    }

                    // Blocks this worker thread, not the thread that later runs the callbacks.
                    final T res = future.get(timeout, TimeUnit.SECONDS);
                    AppLog.json(TAG, JSON.toJSONString(res));
                    if (isMask) {
                        AppHelper.hideLoading();
                    }

                    // Success runs through the posted handler. An exception thrown inside it is
                    // only printed and never reaches fail.
                    WeakHandlerUtils.post(() -> {
                        try {
                            success.call(res);
                        } catch (final Exception err) {
                            err.printStackTrace();
                        }
                    });
                    // Returning here skips the fail path entirely.
                    return;
                }

                future.cancel(true);
                nCode.setValue(-2);
            } catch (final TimeoutError | TimeoutException err) {
                err.printStackTrace();
                nCode.setValue(-3);
                if (isMask) {
                    AppHelper.hideLoading();
                }
            } catch (final Exception err) {
                err.printStackTrace();
                // Volley's own timeout arrives wrapped in ExecutionException, so the cause is
                // inspected to report -3 as well. Any other cause leaves the code at -1.
                if (err instanceof ExecutionException && err.getCause() instanceof TimeoutError) {
                    nCode.setValue(-3);
                }
                if (isMask) {
                    AppHelper.hideLoading();
                }
            }

            // With no fail callback, failures are only printed.
            if (null == fail) {
                return;
            }

            WeakHandlerUtils.post(() -> {
                try {
                    fail.call(nCode.getValue());
                } catch (final Exception err) {
                    err.printStackTrace();
                }
            });
        });
    }

    /**
     * The mask defaults to true.
     */
    public static void submit(final Func<RequestFuture<AsyncResult>, Boolean> requester, final AsyncHandler handler) {
        submit(requester, true, handler);
    }

    public static void submit(final Func<RequestFuture<AsyncResult>, Boolean> requester, final boolean isMask, final AsyncHandler handler) {
        // handler::fail is evaluated immediately, so a null handler throws NullPointerException
        // before any task is scheduled.
        execute(requester, isMask, handler, handler::fail);
    }

    public static void submit(final Func<RequestFuture<AsyncResult>, Boolean> requester, final int timeout, final AsyncHandler handler) {
        submit(requester, true, timeout, handler);
    }

    public static void submit(final Func<RequestFuture<AsyncResult>, Boolean> requester, final boolean isMask, final int timeout, final AsyncHandler handler) {
        execute(requester, isMask, timeout, handler, handler::fail);
    }
}
