package androidx.util;

import androidx.Func;
import androidx.Func2;

import java.net.UnknownHostException;
import java.util.concurrent.Callable;

/**
 * <pre>
 *  <desc>
 *      异常处理辅助方法. 为了防止异常的传递导致程序异常结束.
 *  </desc>
 * </pre>
 */
public class ErrorUtils {

  /**
   * 执行任务, 忽略异常.
   *
   * @param task 任务.
   * @return 是否执行成功.
   */
  public static boolean ignore(final Runnable task) {
    // Only Exception is caught; Errors such as OutOfMemoryError still propagate to the caller.
    try {
      task.run();
      return true;
    } catch (final Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * 执行任务, 忽略异常.
   *
   * @param task 任务.
   * @param <T>  任务返回类型泛型.
   * @return 任务返回值.
   */
  public static <T> T ignore(final Callable<T> task, final T defValue) {
    try {
      return task.call();
    } catch (final Exception e) {
      e.printStackTrace();
    }

    // Reached only when the task threw; a task that returns null returns null, not the default.
    return defValue;
  }

  /**
   * 执行任务, 忽略异常.
   *
   * @param task 任务.
   * @param <T>  任务返回类型泛型.
   * @return 任务返回值.
   */
  public static <TArg, T> T ignore(final Func<TArg, T> task, final TArg arg, final T defValue) {
    try {
      return task.call(arg);
    } catch (final Exception e) {
      e.printStackTrace();
    }

    return defValue;
  }

  /**
   * 执行任务, 忽略异常.
   *
   * @param task 任务.
   * @param <T>  任务返回类型泛型.
   * @return 任务返回值.
   */
  public static <TArg1, TArg2, T> T ignore(final Func2<TArg1, TArg2, T> task, final TArg1 arg1, final TArg2 arg2,
                                           final T defValue) {
    try {
      return task.call(arg1, arg2);
    } catch (final Exception e) {
      e.printStackTrace();
    }

    return defValue;
  }

  public static boolean isUnknownHostException(final Throwable throwable) {
    if (throwable == null) {
      return false;
    }

    // The whole cause chain is walked, so a wrapped UnknownHostException is still found; a chain
    // that loops back on itself would not end.
    for (Throwable t = throwable; t != null; t = t.getCause()) {
      if (t instanceof UnknownHostException) {
        return true;
      }
    }

    return false;
  }
}
