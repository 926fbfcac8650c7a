/*
 * Runs a command as a child process, optionally writes lines to its standard input, collects its
 * standard output and error as text, and reports the exit code. The string-based exec starts the
 * process through RuntimeUtils and reads both output streams on two threads. Meanwhile the stdin
 * writer and waitFor run on the caller's thread. It then hands the text to the callbacks and
 * destroys the process. The getOutput and getError families open one stream, pass it to a callback
 * and close it in a finally block; a null process or failing callback gives null, false or the
 * supplied default.
 */
package androidx.util;

import android.os.Build;
import android.text.TextUtils;

import androidx.Action;
import androidx.Func;
import androidx.io.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class ProcessUtils {

    /**
     * 阻塞执行
     */
    public static int exec(String exec, final Action<String> outputCallback, final Action<String> errorCallback, final String... commands) {
        // An empty exec returns -1 at once. With no commands, the stdin writer is null and nothing
        // is written. Each command is encoded as UTF-8 and followed by a newline, so each one
        // arrives as a separate line.
        return TextUtils.isEmpty(exec) ? -1 : exec(exec, ArrayUtils.isEmpty(commands) ? null : (out) -> {
            if (out == null) {
                throw new AssertionError();
            }
            for (String command : commands) {
                out.write(command.getBytes(StringUtils.UTF_8));
                out.write("\n".getBytes());
            }
        }, outputCallback, errorCallback);
    }

    public static int exec(final String exec, final Action<OutputStream> callback, final Action<String> outputCallback, final Action<String> errorCallback) {
        if (TextUtils.isEmpty(exec)) {
            return -1;
        }
        // 执行对应的exe程序, 并返回该程序的Process对象
        Process process = RuntimeUtils.exec(exec);
        try {
            // Output and error are drained on their own threads while stdin is written and the
            // exit is awaited, so the process never blocks on a full pipe.
            final String[] results = new String[2];
            // The reader threads store into a shared array; the join calls below make those writes
            // visible before the array is read.
            Thread outThread = new Thread(() -> results[0] = getOutput(process));
            Thread errThread = new Thread(() -> results[1] = getError(process));
            outThread.start();
            errThread.start();
            // If RuntimeUtils.exec failed, process is null: both readers give null, this call
            // returns -1, and the callbacks still run with null.
            int ret = exec(process, callback);
            outThread.join();
            errThread.join();
            if (outputCallback != null) {
                outputCallback.call(results[0]);
            }
            if (errorCallback != null) {
                errorCallback.call(results[1]);
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reached on every path, so the process is destroyed even after a caught exception.
            destroy(process, true);
        }
        // Reached only after a caught exception, such as an interrupted join.
        return -1;
    }

    public static <T> T getOutput(Process process, Func<InputStream, T> callback, T defaultVal) {
        if (process == null) {
            return defaultVal;
        }
        InputStream in = process.getInputStream();
        try {
            return callback.call(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(in);
        }
        return defaultVal;
    }

    public static <T> T getError(Process process, Func<InputStream, T> callback, T defaultVal) {
        if (process == null) {
            return defaultVal;
        }
        InputStream in = process.getErrorStream();
        try {
            return callback.call(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(in);
        }
        return defaultVal;
    }

    /**
     * Returns true only when the callback finished without throwing; the stream is closed either
     * way.
     */
    public static boolean getError(Process process, Action<InputStream> callback) {
        if (process == null) {
            return false;
        }
        InputStream in = process.getErrorStream();
        try {
            callback.call(in);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(in);
        }
        return false;
    }

    public static boolean getOutput(Process process, Action<InputStream> callback) {
        if (process == null) {
            return false;
        }
        InputStream in = process.getInputStream();
        try {
            callback.call(in);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(in);
        }
        return false;
    }

    public static int exec(Process process, Action<OutputStream> callback) {
        if (process == null) {
            return -1;
        }
        // os is set only when a writer callback is given; without one, stdin is left untouched and
        // only waitFor runs.
        OutputStream os = null;
        try {
            if (callback != null) {
                os = process.getOutputStream();
                callback.call(os);
                // Flushed and closed so that buffered command bytes and end of input reach the process before waiting.
                os.flush();
                StreamUtils.close(os);
            }
            // process.waitFor()导致阻塞
            return process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Covers a callback that throws before the explicit close; on the normal path the
            // stream has already been closed once.
            StreamUtils.close(os);
        }
        // Also the result when waitFor is interrupted.
        return -1;
    }

    public static int exec(Process process, Charset encoding, final String... commands) {
        // Like the UTF-8 writer above, but the commands use the caller's encoding; the newline
        // bytes come from the platform default charset.
        return exec(process, ArrayUtils.isEmpty(commands) ? null : (writer) -> {
            if (writer == null) {
                throw new AssertionError();
            }
            for (String command : commands) {
                writer.write(command.getBytes(encoding));
                writer.write("\n".getBytes());
            }
        });
    }

    public static String getOutput(Process process) {
        // The cast picks the Func overload, which returns the text read to the end of the stream,
        // rather than the boolean-returning Action overload.
        return getOutput(process, (Func<InputStream, String>) StringUtils::readToEnd);
    }

    public static String getError(Process process) {
        return getError(process, (Func<InputStream, String>) StringUtils::readToEnd);
    }

    /**
     * Unlike the defaulting overload, this returns null for a null process or a failing callback.
     */
    public static <T> T getOutput(Process process, Func<InputStream, T> callback) {
        if (process == null) {
            return null;
        }
        InputStream in = process.getInputStream();
        try {
            return callback.call(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(in);
        }
        return null;
    }

    public static <T> T getError(Process process, Func<InputStream, T> callback) {
        if (process == null) {
            return null;
        }
        InputStream in = process.getErrorStream();
        try {
            return callback.call(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(in);
        }
        return null;
    }

    public static void destroy(Process process, boolean forcibly) {
        if (process == null) {
            return;
        }
        //强制销毁,不管是否执行完毕
        if (forcibly && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            process.destroyForcibly();
        } else {
            process.destroy();
        }
    }

}
