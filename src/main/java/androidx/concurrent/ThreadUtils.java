/*
 * Static helpers for the current thread: capturing and printing stack traces into a StringBuilder
 * or an OutputStream, naming the calling method, checking for the main thread, and sleeping,
 * starting or stopping threads. Each StringBuilder variant passes the matching OutputStream
 * overload to StringUtils.writeWith.
 */
package androidx.concurrent;

import android.os.Build;
import android.os.Looper;

import androidx.io.StreamUtils;
import androidx.util.StringUtils;

import java.io.OutputStream;

/**
 * 线程方法
 */
public class ThreadUtils {

    /** 获取调用堆栈 */
    public static StringBuilder dumpStack() {
        return StringUtils.writeWith(ThreadUtils::dumpStack);
    }

    /** 获取调用堆栈 */
    public static void dumpStack(final OutputStream output) {
        StreamUtils.print(output, print -> new Exception("Stack trace").printStackTrace(print));
    }

    /** 获取当前运行方法的名称 */
    public static String getCurrentMethodName(final int level) {
        // Offset 3 skips the frames above the caller; level climbs further up the call chain, and
        // a level past the stack depth throws ArrayIndexOutOfBoundsException.
        return Thread.currentThread().getStackTrace()[level + 3].getMethodName();
    }

    /** 获取当前运行方法的名称 */
    public static String getCurrentMethodName() {
        // Same offset as level 0, read here directly so that no extra call shifts the frames.
        return Thread.currentThread().getStackTrace()[3].getMethodName();
    }

    /** 获取堆栈追溯 */
    public static StackTraceElement[] getStackTrace() {
        return Thread.currentThread().getStackTrace();
    }

    /** 判断运行线程是不是主线程 */
    public static boolean isMainThread() {
        // API 23 and above ask the main looper directly; older versions compare it with the
        // calling thread's looper, which is null on threads without one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Looper.getMainLooper().isCurrentThread() : Looper.getMainLooper() == Looper.myLooper();
    }

    /** 获取当前方法堆栈追溯 */
    public static StringBuilder printStackTrace() {
        return printStackTrace(getStackTrace());
    }

    /** 获取堆栈追溯 */
    public static StringBuilder printStackTrace(final StackTraceElement... stackTrace) {
        return StringUtils.writeWith(output -> printStackTrace(output, stackTrace));
    }

    /** 获取当前方法堆栈追溯 */
    public static void printStackTrace(final OutputStream output) {
        printStackTrace(output, getStackTrace());
    }

    /** 获取堆栈追溯 */
    public static void printStackTrace(final OutputStream output, final StackTraceElement... stackTrace) {
        StreamUtils.print(output, print -> {
            // Each frame becomes one line prefixed with at, in array order from the top frame
            // down.
            for (StackTraceElement element : stackTrace) print.println("at " + element);
        });
    }

    /** 睡眠 (毫秒) */
    public static boolean sleep(final long millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }
        // false means the sleep was interrupted; catching the exception here leaves the thread's
        // interrupt status cleared.
        return false;
    }

    /** 睡眠 (毫秒,纳秒部分) */
    public static boolean sleep(final long millis, final int nanos) {
        try {
            Thread.sleep(millis, nanos);
            return true;
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /** 启动 */
    public static Thread start(final Runnable target) {
        final Thread thread = new Thread(target);
        thread.start();
        return thread;
    }

    /** 终止 */
    @Deprecated
    public static void stop(final Thread thread) {
        if (null == thread) return;
        //noinspection deprecation
        thread.stop();
    }
}
