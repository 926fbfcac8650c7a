/*
 * Runs one request outcome through fixed hooks: before(), then handle(), which sends status 0 to
 * success() and any other status to error(), and finally after() with the result and whether it
 * was handled. fail() runs the same bracket when no result exists, passing only a status to
 * error() and null to after().
 */
package androidx.net;

import androidx.Action;
import androidx.util.ObjectUtils;

/**
 * 定义异步处理回调
 *
 */
public abstract class AsyncHandler implements Action<AsyncResult<String>> {

    @Override
    public void call(final AsyncResult<String> response) {
        boolean handled = false;
        try {
            before();

            handled = handle(response.getStatus(), response.getMessage(), response.getContent());
        } catch (final Exception e) {
            e.printStackTrace();

            try {
                // If before() or handling throws, error() gets status -1 with the result's message
                // and content; a throw from error() leaves handled false, yet after() still runs.
                handled = error(-1, ObjectUtils.getString(response, AsyncResult::getMessage, null), ObjectUtils.getString(response, AsyncResult::getContent, null));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            after(response, handled);
        }
    }

    public void fail(final int status) {
        boolean handled = false;
        try {
            before();

            handled = error(status, null, null);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            after(null, handled);
        }
    }

    protected void after(final AsyncResult<String> response, final boolean handled) {
    }

    protected void before() {
    }

    protected boolean error(final int status, final String message, final String content) throws Exception {
        return false;
    }

    protected boolean handle(final int status, final String message, final String content) throws Exception {
        return status == 0 ? success(message, content) : error(status, message, content);
    }

    protected abstract boolean success(final String message, final String content) throws Exception;
}
