/*
 * Queues runnables and messages on one process-wide WeakHandler that the static initializer
 * creates once, so every static method shares the same queue and callback list. Each delivered
 * message goes to _callback, which offers it to the callbacks registered through addCallback. The
 * send helpers fill a pooled Message through obtain before queueing it. Each sendNewMessage
 * variant first removes pending messages with the same what, so a burst of calls leaves only the
 * newest queued.
 */
package androidx.os;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.Action;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.content.ContextUtils;
import androidx.util.IterableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class WeakHandlerUtils {

	/**
	 * Registered message callbacks, newest at index 0 because addCallback inserts at the front;
	 * read by _callback on every delivered message.
	 */
	@NonNull
	private static final List<Handler.Callback> _callbacks = new ArrayList<>();
	@NonNull
	private static final Handler.Callback _callback = msg -> {
		final List<Handler.Callback> callbacks = new ArrayList<>(_callbacks);
		return IterableUtils.find(callbacks, it -> it.handleMessage(msg)) != null;
	};
	@NonNull
	private static WeakHandler _handler;

	static {
		// When ContextUtils.isMainProcess() is true the handler is built from the callback alone;
		// otherwise it is bound explicitly to the main looper with the same callback.
		if (ContextUtils.isMainProcess())
			_handler = new WeakHandler(_callback);
		else
			_handler = new WeakHandler(Looper.getMainLooper(), _callback);
	}

	public static void addCallback(@NonNull final Handler.Callback callback) {
		// Inserting at index 0 puts the latest callback ahead of earlier ones; adding the same
		// callback twice keeps two entries, and removeCallback drops only the first match per
		// call.
		_callbacks.add(0, callback);
	}

	public static void clear() {
		_callbacks.clear();
		// A null token follows the Handler convention of matching every pending runnable and
		// message.
		_handler.removeCallbacksAndMessages(null);
	}

	@NonNull
	public static Handler getHandler() {
		return _handler.getHandler();
	}

	@NonNull
	@Deprecated
	public static Looper getLooper() {
		return _handler.getLooper();
	}

	public static boolean hasMessages(final int what) {
		return _handler.hasMessages(what);
	}

	public static boolean hasMessages(final int what, @Nullable final Object object) {
		return _handler.hasMessages(what, object);
	}

	public static boolean loop(@NonNull final Runnable task, final long delayMillis) {
		return loop(task, null, delayMillis);
	}

	/**
	 * Posts a wrapper that runs task, then reposts itself after delayMillis unless predicate is
	 * present and returns false; a throwing predicate prints its trace and the loop goes on, while
	 * an exception from task leaves run before the repost and ends it. With delayMillis 1000 and
	 * no predicate, task runs about every second plus its own run time. The return value reflects
	 * only the first post, and removeCallbacks(task) receives the caller's task, not this wrapper.
	 */
	public static boolean loop(@NonNull final Runnable task, @Nullable final Callable<Boolean> predicate, final long delayMillis) {
		return _handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				task.run();

				try {
					if (predicate != null && !predicate.call())
						return;
				} catch (final Exception e) {
					e.printStackTrace();
				}

				_handler.postDelayed(this, delayMillis);
			}
		}, delayMillis);
	}

	@NonNull
	public static Message obtain(final int what) {
		final Message msg = Message.obtain();
		msg.what = what;
		return msg;
	}

	@NonNull
	public static Message obtain(final int what, @Nullable final Object obj) {
		final Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		return msg;
	}

	@NonNull
	public static Message obtain(final int what, final int arg1, final int arg2) {
		final Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		return msg;
	}

	@NonNull
	public static Message obtain(final int what, final int arg1, final int arg2, @Nullable final Object obj) {
		final Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		return msg;
	}

	public static void post(@NonNull final Runnable task) {
		_handler.post(task);
	}

	public static void post(@NonNull final Runnable task, final long delayMillis) {
		_handler.postDelayed(task, delayMillis);
	}

	public static void postAtFrontOfQueue(@NonNull final Runnable task) {
		_handler.postAtFrontOfQueue(task);
	}

	public static void postAtTime(@NonNull final Runnable task, final long uptimeMillis) {
		_handler.postAtTime(task, uptimeMillis);
	}

	public static void removeCallback(@NonNull final Handler.Callback callback) {
		_callbacks.remove(callback);
	}

	public static void removeCallbacks(@NonNull final Runnable task) {
		_handler.removeCallbacks(task);
	}

	public static void removeCallbacksAndMessages() {
		_handler.removeCallbacksAndMessages(null);
	}

	public static void removeMessages(final int what) {
		_handler.removeMessages(what);
	}

	public static void sendMessage(final int what) {
		_handler.sendEmptyMessage(what);
	}

	public static void sendMessage(final int what, @Nullable final Object obj) {
		_handler.sendMessage(obtain(what, obj));
	}

	public static void sendMessage(final int what, final int arg1, final int arg2) {
		_handler.sendMessage(obtain(what, arg1, arg2));
	}

	public static void sendMessage(int what, int arg1, int arg2, @Nullable final Object obj) {
		_handler.sendMessage(obtain(what, arg1, arg2, obj));
	}

	public static void sendMessage(final int what, @Nullable final Object obj, final long delayMillis) {
		_handler.sendMessageDelayed(obtain(what, obj), delayMillis);
	}

	public static void sendMessage(final int what, final int arg1, final int arg2, final long delayMillis) {
		_handler.sendMessageDelayed(obtain(what, arg1, arg2), delayMillis);
	}

	public static void sendMessage(final int what, final int arg1, final int arg2, @Nullable final Object obj, final long delayMillis) {
		_handler.sendMessageDelayed(obtain(what, arg1, arg2, obj), delayMillis);
	}

	public static void sendMessage(@NonNull final Action<Message> config) {
		// If config throws, the trace is printed and the message is still sent with whatever
		// fields were set before the exception.
		final Message message = Message.obtain();

		try {
			config.call(message);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		_handler.sendMessage(message);
	}

	public static void sendMessage(final int what, final long delayMillis) {
		_handler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public static void sendMessage(@NonNull final Message message) {
		_handler.sendMessage(message);
	}

	public static void sendMessage(@NonNull final Message message, final long delayMillis) {
		_handler.sendMessageDelayed(message, delayMillis);
	}

	public static void sendMessageAtTime(final int what, final long uptimeMillis) {
		_handler.sendEmptyMessageAtTime(what, uptimeMillis);
	}

	public static void sendMessageAtTime(@NonNull final Message message, final long uptimeMillis) {
		_handler.sendMessageAtTime(message, uptimeMillis);
	}

	public static void sendNewMessage(final int what, final int arg1, final int arg2) {
		_handler.removeMessages(what);
		_handler.sendMessage(obtain(what, arg1, arg2));
	}

	public static void sendNewMessage(final int what, @Nullable final Object obj, final long delayMillis) {
		_handler.removeMessages(what);
		_handler.sendMessageDelayed(obtain(what, obj), delayMillis);
	}

	/**
	 * Removing first makes this a replace: two calls 100 ms apart with delayMillis 300 drop the
	 * first message, so one message arrives about 400 ms after the first call instead of two.
	 */
	public static void sendNewMessage(final int what, final int arg1, final int arg2, final long delayMillis) {
		_handler.removeMessages(what);
		_handler.sendMessageDelayed(obtain(what, arg1, arg2), delayMillis);
	}

	public static void sendNewMessage(final int what, final int arg1, final int arg2, @Nullable final Object obj, final long delayMillis) {
		_handler.removeMessages(what);
		_handler.sendMessageDelayed(obtain(what, arg1, arg2, obj), delayMillis);
	}

	public static void sendNewMessage(@NonNull final Message message) {
		// Only message.what selects what is removed, so pending messages with the same what but
		// different args or obj are dropped too.
		_handler.removeMessages(message.what);
		_handler.sendMessage(message);
	}

	public static void sendNewMessage(@NonNull final Message message, final long delayMillis) {
		_handler.removeMessages(message.what);
		_handler.sendMessageDelayed(message, delayMillis);
	}

	public static void sendNewMessage(final int what, @Nullable final Object obj) {
		_handler.removeMessages(what);
		sendMessage(what, obj);
	}

	public static void sendNewMessage(final int what, final long delayMillis) {
		_handler.removeMessages(what);
		_handler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public static void sendNewMessage(final int what, final int arg1, final int arg2, @Nullable final Object obj) {
		_handler.removeMessages(what);
		sendMessage(what, arg1, arg2, obj);
	}

	public static void sendNewMessage(final int what) {
		_handler.removeMessages(what);
		_handler.sendEmptyMessage(what);
	}

	public static void sendNewMessageAtTime(final int what, final long uptimeMillis) {
		_handler.removeMessages(what);
		_handler.sendEmptyMessageAtTime(what, uptimeMillis);
	}
}
