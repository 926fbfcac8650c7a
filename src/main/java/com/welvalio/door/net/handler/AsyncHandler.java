/*
 * Turns an AsyncResult into UI reactions and subclass callbacks. call() runs before() and then
 * routes the result. A null result gives a connectivity toast, status 0 goes to success, and any
 * other status goes to error. If routing throws, the status becomes -4. after() always runs last
 * and receives whether the outcome was handled. The mute flag suppresses only some toasts.
 */
package com.welvalio.door.net.handler;

import android.text.TextUtils;

import androidx.Action;
import androidx.net.NetworkUtils;
import androidx.os.WeakHandlerUtils;
import androidx.update.CheckResponse;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.R;
import com.welvalio.door.net.AsyncResult;
import com.welvalio.door.util.AppHelper;

public abstract class AsyncHandler implements Action<AsyncResult> {
    private final boolean mute;

    public AsyncHandler() {
        this(false);
    }

    public AsyncHandler(final boolean mute) {
        this.mute = mute;
    }

    protected void after(final AsyncResult result, final boolean handled) {
    }

    protected void before() {
    }

    /**
     * If success or error throws, the catch maps it to status -4. That falls to error's default
     * branch, which shows the message unless muted and returns false.
     */
    public void call(final AsyncResult result) {
        boolean handled = false;

        try {
            before();

            if (null == result) {
                if (!mute) {
                    // The string shown depends on NetworkUtils.isConnected() at the moment the
                    // null result is handled.
                    AppHelper.warnToast(NetworkUtils.isConnected() ? R.string.error_network_down : R.string.error_network_timeout);
                }
            }
            else {
                handled = handle(result.getStatus(), result.getMessage(), result.getContent());
            }
        } catch (Exception e) {
            e.printStackTrace();
            handled = error(-4, null == result ? null : result.getMessage(), null == result ? null : result.getContent());
        } finally {
            after(result, handled);
        }
    }

    /**
     * Known statuses return true after their own reaction. Statuses -1, -3 and 210016 toast even
     * when mute is set. Any other status returns false, leaving subclasses and after() to react.
     */
    protected boolean error(final int status, final String message, final JSONObject content) {
        switch (status) {
            case -1:
                AppHelper.warnToast(R.string.error_network_down);
                return true;

            case -2:
                return true;

            case -3:
                AppHelper.warnToast(R.string.error_network_timeout);
                return true;

            case 700:
            case -700:
                // Both 700 and -700 post message 12 through WeakHandlerUtils with no toast.
                WeakHandlerUtils.sendNewMessage(12);
                return true;

            case 210012: {
                if (null == content) {
                    if (!mute && !TextUtils.isEmpty(message)) {
                        AppHelper.warnToast(message);
                    }
                }
                else {
                    // With content present, the status is treated as an update-check response and
                    // forced before being posted as message 837242433 with arg 6.
                    CheckResponse r = AppHelper.toCheckApiResponse(content);
                    r.setForceUpdate(true);
                    WeakHandlerUtils.sendNewMessage(837242433, 6, 0, r);
                }
                return true;
            }

            case 210016:
                AppHelper.warnToast(message);
                return true;

            default:
                if (!mute && !TextUtils.isEmpty(message)) {
                    AppHelper.warnToast(message);
                }
                return false;
        }
    }

    /**
     * Exceptions are not caught here, unlike call(), but after(null, handled) still runs through
     * finally.
     */
    public void fail(final int status) {
        boolean handled = false;

        try {
            before();
            handled = error(status, null, null);
        } finally {
            after(null, handled);
        }
    }

    /**
     * Only status 0 counts as success, so subclasses can override this to widen that rule.
     */
    protected boolean handle(final int status, final String message, final JSONObject content) {
        return 0 == status ? success(message, content) : error(status, message, content);
    }

    protected abstract boolean success(final String message, final JSONObject content);
}
