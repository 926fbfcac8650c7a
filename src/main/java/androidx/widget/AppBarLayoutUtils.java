/*
 * Helpers that edit a view's AppBarLayout.LayoutParams through ViewUtils.setLayoutParams, which
 * hands the params to a callback. Each result is whatever that call returns.
 */
package androidx.widget;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.Action;
import androidx.view.ViewUtils;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarLayoutUtils {
  /**
   * T is not checked here; the caller's lambda fixes it to AppBarLayout.LayoutParams.
   */
  public static <T extends AppBarLayout.LayoutParams> boolean setLayoutParams(final View view, final Action<T> callback) {
    return ViewUtils.setLayoutParams(view, callback);
  }

  public static boolean setScrollFlags(final View view, final int flags) {
    return setLayoutParams(view, params -> params.setScrollFlags(flags));
  }

  public static boolean setScrollInterpolator(final View view, final Interpolator interpolator) {
    return setLayoutParams(view, params -> params.setScrollInterpolator(interpolator));
  }
}
