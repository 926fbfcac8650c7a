/*
 * Runs a request-starting task through TaskRunner with a new RequestFuture and waits on that
 * future. It then posts either the response to success or an error code to fail through
 * WeakHandlerUtils. before runs only after task has agreed to proceed and before the wait; after
 * follows success or failure but not cancellation.
 */
package com.android.volley;

import androidx.Action;
import androidx.Func;
import androidx.concurrent.TaskRunner;
import androidx.os.WeakHandlerUtils;
import androidx.util.Value;

import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AsyncRunner {
    public static final int ERROR_CODE_INTERNAL_EXCEPTION = -1;
    public static final int ERROR_CODE_REQUEST_CANCELED = -2;
    public static final int ERROR_CODE_NETWORK_TIME_OUT = -3;

    public static <T> void execute(final Func<RequestFuture<T>, Boolean> task, final Runnable before, final Action<T> success, final Action<Integer> fail, final Runnable after) {
        // Waits up to 10 seconds for the future.
        execute(task, 10, before, success, fail, after);
    }

    public static <T> void execute(final Func<RequestFuture<T>, Boolean> task, final int timeout, final Runnable before, final Action<T> success, final Action<Integer> fail, final Runnable after) {
        TaskRunner.execute(() -> {
            // Starts at -1, so any failure not classified below, such as an exception from task or
            // an interrupted wait, reports ERROR_CODE_INTERNAL_EXCEPTION.
            final Value<Integer> code = new Value<>(ERROR_CODE_INTERNAL_EXCEPTION);
            try {
                RequestFuture<T> future = RequestFuture.newFuture();
                // task binds its request to future and returns true to proceed; false cancels the
                // future and reports -2.
                if (task.call(future)) {
                    if (before != null) {
                        before.run();
                    }

                    T response = future.get(timeout, TimeUnit.SECONDS);
                    WeakHandlerUtils.post(() -> {
                        try {
                            success.call(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (after != null) {
                                after.run();
                            }
                        }
                    });
                    // Success ends here; after already runs in the posted block's finally, even
                    // when success throws.
                    return;
                } else {
                    future.cancel(true);
                    code.setValue(ERROR_CODE_REQUEST_CANCELED);
                }
            } catch (TimeoutError | TimeoutException e) {
                e.printStackTrace();
                code.setValue(ERROR_CODE_NETWORK_TIME_OUT);
            } catch (Exception e) {
                e.printStackTrace();
                // RequestFuture delivers a Volley TimeoutError wrapped in ExecutionException, so
                // that cause also maps to -3; other causes keep -1.
                if (e instanceof ExecutionException && e.getCause() instanceof TimeoutError) {
                    code.setValue(ERROR_CODE_NETWORK_TIME_OUT);
                }
            }

            // With fail null nothing is posted, so after does not run on the failure path either.
            if (fail == null) {
                return;
            }

            WeakHandlerUtils.post(() -> {
                try {
                    fail.call(code.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // A cancelled request (-2) still calls fail but skips after.
                    if (after != null && code.getValue() != ERROR_CODE_REQUEST_CANCELED) {
                        after.run();
                    }
                }
            });
        });
    }
}
