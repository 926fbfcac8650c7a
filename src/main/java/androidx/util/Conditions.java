/*
 * Runs an action only when all, or any, of the given Boolean callables return true.
 */
package androidx.util;

import java.util.concurrent.Callable;

/**
 * <pre>
 *  <desc>
 *      条件任务执行方法类
 *  </desc>
 * </pre>
 */
public final class Conditions {

  public static void doIfAll(final Runnable action, final Callable<Boolean>... conditions) {
    // The action runs on the calling thread, after the conditions are checked.
    if (ArrayUtils.all(conditions, Callable::call)) {
      action.run();
    }
  }

  public static void doIfAny(final Runnable action, final Callable<Boolean>... conditions) {
    if (ArrayUtils.any(conditions, Callable::call)) {
      action.run();
    }
  }
}
