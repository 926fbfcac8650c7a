package androidx.util;

import android.util.Log;

/**
 * 日志工具类
 *
 */
public final class LogUtils {

	/**
	 * Send a {link #DEBUG} log message.
	 *
	 * @param tag tag
	 * @param format msg
	 * @param args args
	 */
	public static void d(
		final String tag,
		final String format,
		final Object... args) {
		// The message is formatted before Log.d checks the log level, so the cost of formatting is
		// paid even when the message is filtered out.
		Log.d(tag, StringUtils.format(format, args));
	}

	/**
	 * Send a {link #ERROR} log message.
	 *
	 * @param tag tag
	 * @param format msg
	 * @param args args
	 */
	public static void e(
		final String tag,
		final String format,
		final Object... args) {
		Log.e(tag, StringUtils.format(format, args));
	}

	/**
	 * Send a {link #ERROR} log message
	 *
	 * @param tag tag
	 * @param msg msg
	 */
	public static void e(
		final String tag,
		final String msg,
		final Throwable tr) {
		// Nothing is formatted here: msg is passed as written and tr is logged with its stack
		// trace.
		Log.e(tag, msg, tr);
	}

	/**
	 * Send an {link #INFO} log message.
	 *
	 * @param tag tag
	 * @param format format
	 * @param args args
	 */
	public static void i(
		final String tag,
		final String format,
		final Object... args) {
		Log.i(tag, StringUtils.format(format, args));
	}


	/**
	 * Send a {link #VERBOSE} log message.
	 *
	 * @param tag tag
	 * @param format format
	 * @param args args
	 */
	public static void v(
		final String tag,
		final String format,
		final Object... args) {
		Log.v(tag, StringUtils.format(format, args));
	}

	/**
	 * Send a {link #WARN} log message.
	 *
	 * @param tag tag
	 * @param format format
	 * @param args args
	 */
	public static void w(
		final String tag,
		final String format,
		final Object... args) {
		Log.w(tag, StringUtils.format(format, args));
	}
}
