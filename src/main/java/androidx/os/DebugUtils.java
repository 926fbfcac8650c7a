/*
 * Runs a task under platform method tracing, either sampled at a fixed interval or fully traced.
 * The trace is named after the calling method and the current time, and tracing is stopped whether
 * the task returns or throws.
 */
package androidx.os;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Debug;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.concurrent.ThreadUtils;
import androidx.util.DateUtils;
import androidx.util.StringUtils;

/**
 * 调试类
 */
public class DebugUtils {
    /**
     * 采样器
     * <p>
     * 按固定间隔采样执行任务时的调用堆栈
     *
     * @param intervalUs 采样间隔(微秒)
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @WorkerThread
    public static void sample(int intervalUs, @NonNull Runnable task) {
        // Below LOLLIPOP the method returns without running the task at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        // The name has the form caller-yyyyMMddHHmmss, so two traces started by the same caller
        // within one second share a name.
        String traceName = StringUtils.format(
                "%s-%s",
                ThreadUtils.getCurrentMethodName(1),
                DateUtils.format("yyyyMMddHHmmss", System.currentTimeMillis()));
        // intervalUs is passed on as the sampling interval in microseconds.
        Debug.startMethodTracingSampling(traceName, 0, intervalUs);
        try {
            task.run();
        } finally {
            // The finally block stops tracing even when the task throws, so no trace stays
            // running.
            Debug.stopMethodTracing();
        }
    }

    /**
     * 跟踪器
     * <p>
     * 任务结束后由{@link Debug#stopMethodTracing()}停止跟踪
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @WorkerThread
    public static void trace(@NonNull Runnable task) {
        String traceName = StringUtils.format(
                "%s-%s",
                ThreadUtils.getCurrentMethodName(1),
                DateUtils.format("yyyyMMddHHmmss", System.currentTimeMillis()));
        // Unlike sample, this has no release check and records every method call rather than
        // periodic stack samples.
        Debug.startMethodTracing(traceName);
        try {
            task.run();
        } finally {
            Debug.stopMethodTracing();
        }
    }
}
