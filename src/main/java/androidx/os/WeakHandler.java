/*
 * Wraps one private Handler subclass that reaches the callback through a WeakReference, and
 * forwards every post, send, query and remove call to it unchanged. Each message goes through the
 * subclass's handleMessage, which looks up the callback on every delivery. Runnables are held and
 * run by the message queue as usual. The caller must keep its own strong reference to the
 * callback, for example as a field of the owning object. A callback created inline and referenced
 * nowhere else can be collected at any time, after which messages silently vanish.
 */
package androidx.os;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Handler whose message callback is held weakly, so a pending message never keeps the callback's
 * owner alive. Once the callback is collected, messages are dropped; posted tasks still run.
 */
public class WeakHandler {

    private static final class ExecHandler extends Handler {
        /**
         * This is the only link to the callback, so neither the handler nor its message queue ever
         * holds the callback strongly.
         */
        private final WeakReference<Handler.Callback> mCallback;

        /**
         * The no-looper Handler constructor is deprecated. It binds to the calling thread's looper
         * and throws if that thread has none.
         */
        @SuppressWarnings("deprecation")
        ExecHandler(final Handler.Callback callback) {
            mCallback = new WeakReference<>(callback);
        }

        ExecHandler(final Looper looper, final Handler.Callback callback) {
            super(looper);
            mCallback = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            // The callback is read once into a local, so it cannot be collected between the null
            // check and the call.
            final Handler.Callback callback = mCallback.get();
            if (callback != null) {
                // The callback's boolean result is ignored, because there is no further handling
                // to fall back to.
                callback.handleMessage(msg);
            }
        }
    }

    /**
     * All the state lives in this handler; the wrapper keeps no queue or bookkeeping of its own.
     */
    private final Handler mExec;

    /**
     * Runs on the looper of the calling thread.
     */
    public WeakHandler(@Nullable final Handler.Callback callback) {
        // This must be called on a thread that has a looper, such as the main thread.
        mExec = new ExecHandler(callback);
    }

    public WeakHandler(@NonNull final Looper looper, @Nullable final Handler.Callback callback) {
        // Messages are delivered on the given looper's thread, whichever thread calls this
        // constructor.
        mExec = new ExecHandler(looper, callback);
    }

    /**
     * The underlying handler; messages sent to it directly also reach the callback.
     */
    public Handler getHandler() {
        // The wrapper and this handler share one queue, so removing messages through either
        // affects both.
        return mExec;
    }

    public Looper getLooper() {
        return mExec.getLooper();
    }

    public boolean hasMessages(final int what) {
        return mExec.hasMessages(what);
    }

    public boolean hasMessages(final int what, @Nullable final Object object) {
        return mExec.hasMessages(what, object);
    }

    /**
     * Posted tasks are held strongly until they run or are removed, so a task that captures its
     * owner keeps that owner alive in the meantime.
     */
    public boolean post(@NonNull final Runnable task) {
        return mExec.post(task);
    }

    public boolean postAtFrontOfQueue(@NonNull final Runnable task) {
        return mExec.postAtFrontOfQueue(task);
    }

    public boolean postAtTime(@NonNull final Runnable task, final long uptimeMillis) {
        return mExec.postAtTime(task, uptimeMillis);
    }

    public boolean postDelayed(@NonNull final Runnable task, final long delayMillis) {
        return mExec.postDelayed(task, delayMillis);
    }

    /**
     * This removes only pending entries of this exact task instance.
     */
    public void removeCallbacks(@NonNull final Runnable task) {
        mExec.removeCallbacks(task);
    }

    /**
     * A null token removes every pending task and message.
     */
    public void removeCallbacksAndMessages(@Nullable final Object token) {
        // Calling this with null when the owner is torn down clears everything still queued, tasks
        // included.
        mExec.removeCallbacksAndMessages(token);
    }

    public void removeMessages(final int what) {
        mExec.removeMessages(what);
    }

    public boolean sendEmptyMessage(final int what) {
        // This returns false when the looper is quitting; in that case the message is never
        // delivered.
        return mExec.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageAtTime(final int what, final long uptimeMillis) {
        return mExec.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    /**
     * Delays are measured on the uptime clock, which does not advance during deep sleep.
     */
    public boolean sendEmptyMessageDelayed(final int what, final long delayMillis) {
        return mExec.sendEmptyMessageDelayed(what, delayMillis);
    }

    public boolean sendMessage(@NonNull final Message msg) {
        return mExec.sendMessage(msg);
    }

    /**
     * uptimeMillis is an absolute time on the SystemClock.uptimeMillis clock, not a delay.
     */
    public boolean sendMessageAtTime(@NonNull final Message msg, final long uptimeMillis) {
        return mExec.sendMessageAtTime(msg, uptimeMillis);
    }

    public boolean sendMessageDelayed(@NonNull final Message msg, final long delayMillis) {
        return mExec.sendMessageDelayed(msg, delayMillis);
    }
}
