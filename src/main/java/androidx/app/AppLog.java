/*
 * Every log call goes two ways: straight to logcat, and as a timestamped line into a shared
 * in-memory buffer. The buffer is drained by flush, on the caller's thread or on a single
 * background writer. Flush also runs on its own once the buffer grows past FLUSH_SIZE characters.
 * Draining takes the text out under the buffer lock, so logging continues while the text is
 * written. Writes append UTF-8 text to a per-day file in the cache directory under a class-wide
 * lock, so synchronous and background writes never interleave within one file.
 */
package androidx.app;

import android.util.Log;

import androidx.content.ContextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用日志：写入 logcat，同时缓存后追加到缓存目录下按天命名的 .xlog 文件，供反馈时上传
 */
public final class AppLog {
    /**
     * Above this many buffered characters the buffer is written out without waiting for flush.
     */
    private static final int FLUSH_SIZE = 16 * 1024;
    /**
     * Guarded by its own monitor in log and flush, and never read or changed outside it.
     */
    private static final StringBuilder sBuffer = new StringBuilder();
    /**
     * A single thread, so background flushes reach the file in the order they were queued.
     */
    private static final ExecutorService sWriter = Executors.newSingleThreadExecutor();

    private AppLog() {
        throw new AssertionError();
    }

    public static void d(final String tag, final String format, final Object... args) {
        log(Log.DEBUG, tag, format(format, args), null);
    }

    public static void e(final String tag, final String format, final Object... args) {
        log(Log.ERROR, tag, format(format, args), null);
    }

    public static void e(final String tag, final Throwable tr, final String format, final Object... args) {
        log(Log.ERROR, tag, format(format, args), tr);
    }

    /**
     * Writes what is buffered to today's file, on the calling thread when sync is set, otherwise
     * on the log writer thread.
     */
    public static void flush(final boolean sync) {
        final String text;
        synchronized (sBuffer) {
            // Copying the text and clearing the buffer under one lock puts every line into exactly
            // one flush.
            text = sBuffer.toString();
            sBuffer.setLength(0);
        }
        // With nothing buffered, no file is opened.
        if (text.isEmpty()) {
            return;
        }
        if (sync) {
            // Synchronous path: the text is in the file by the time flush returns.
            write(text);
        } else {
            sWriter.execute(() -> write(text));
        }
    }

    /**
     * Arguments fill the format like String.format; without arguments the text is logged as is,
     * so a stray '%' does no harm.
     */
    private static String format(final String format, final Object... args) {
        return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
    }

    public static void i(final String tag, final String format, final Object... args) {
        log(Log.INFO, tag, format(format, args), null);
    }

    public static void i(final String tag, final int resId, final Object... args) {
        // The string resource is the format, filled in by getString with args.
        log(Log.INFO, tag, ContextUtils.getResources().getString(resId, args), null);
    }

    /**
     * Logs a JSON object or array indented; other text is logged as it is.
     */
    public static void json(final String tag, final String json) {
        String text = json;
        try {
            // Only the first non-blank character decides between object and array parsing; text
            // starting with anything else is logged unchanged.
            final String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (final Exception e) {
            // not JSON after all: keep the raw text
        }
        log(Log.DEBUG, tag, text, null);
    }

    /**
     * priority as for Log.println, Log.VERBOSE to Log.ASSERT.
     */
    public static void log(final int priority, final String tag, final String message, final Throwable tr) {
        // The stack trace becomes part of the same text, so both logcat and the file receive it.
        final String text = tr == null ? message : message + '\n' + Log.getStackTraceString(tr);
        Log.println(priority, tag, text);

        // A new SimpleDateFormat on every call, because that class is not thread-safe and log can
        // run on any thread.
        final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        final boolean full;
        synchronized (sBuffer) {
            sBuffer.append(time).append(' ').append(level(priority)).append('/').append(tag)
                    .append(": ").append(text).append('\n');
            // Checked inside the lock. With 16,380 characters buffered, a 100-character line makes
            // 16,480, which is over 16,384, so this call starts a background flush.
            full = sBuffer.length() > FLUSH_SIZE;
        }
        if (full) {
            // Called outside the lock, so other threads can keep logging while the flush is
            // queued.
            flush(false);
        }
    }

    /**
     * One-letter level as logcat shows it; any value not listed, ASSERT included, is written as
     * 'A'.
     */
    private static char level(final int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return 'V';
            case Log.DEBUG:
                return 'D';
            case Log.INFO:
                return 'I';
            case Log.WARN:
                return 'W';
            case Log.ERROR:
                return 'E';
            default:
                return 'A';
        }
    }

    private static void write(final String text) {
        // The file name is chosen when the text is written, not when it was logged, so lines
        // buffered just before midnight can land in the next day's file.
        final File file = ContextUtils.getCacheFile(
                new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".xlog");
        // The class lock keeps a caller's synchronous write and the writer thread from appending
        // to the file at the same time.
        synchronized (AppLog.class) {
            try (OutputStream output = new FileOutputStream(file, true)) {
                output.write(text.getBytes(StandardCharsets.UTF_8));
            } catch (final Exception e) {
                // A failed write is only reported to logcat; that text is dropped and not put back
                // into the buffer.
                Log.w("AppLog", "cannot write " + file, e);
            }
        }
    }
}
