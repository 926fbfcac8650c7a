/*
 * Static helpers that change an Android Window's flags, layout attributes and system bar look,
 * each guarded by an API level check where the call needs one. System UI visibility flags are kept
 * in two places: the window's LayoutParams, edited by reading getAttributes and writing it back,
 * and the decor view, edited through ViewUtils. Hiding and showing the system bars touches both
 * places. Removing flags from the decor view goes through getDecorView, which posts to
 * WeakHandlerUtils, so that part runs after the caller returns. When the bars are shown again,
 * their colors come from the context theme's statusBarColor and navigationBarColor.
 */
package androidx.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.Action;
import androidx.content.ContextUtils;
import androidx.os.WeakHandlerUtils;
import androidx.util.LogUtils;

public final class WindowUtils {
  private static final String TAG = WindowUtils.class.getSimpleName();
  /**
   * Immersive sticky set: content lays out behind both bars, both bars are hidden, and a swipe
   * shows them only briefly.
   */
  private static final int DEFAULT_IMMERSIVE_FLAGS =
    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
      | View.SYSTEM_UI_FLAG_FULLSCREEN
      | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

  /**
   * Added to or cleared from systemUiVisibility by setBackButtonVisible.
   */
  public final static int STATUS_BAR_DISABLE_BACK = 0x00400000;

  public static void addImmersiveFlagsToDecorView(final Window window, final int vis) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      View decorView = window.getDecorView();
      ViewUtils.addSystemUiVisibilityFlag(decorView, vis);
    }
  }

  /**
   * The LayoutParams are changed in place and then passed back through setAttributes, because the
   * window applies changed attributes only on that call.
   */
  public static void addSystemUiVisibilityFlag(final Window window, final int flag) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.systemUiVisibility |= flag;
      window.setAttributes(params);
    }
  }

  /**
   * The window can no longer take focus, so key and input method events go to what lies behind it.
   */
  public static void disableDialogFocus(final Window window) {
    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION);
  }

  public static void dismissKeyguard(final Window wnd, final boolean lock) {
    if (lock) {
      wnd.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    } else {
      wnd.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }
  }

  /**
   * The callback runs on a posted runnable and never during this call. peekDecorView does not
   * create the view, so a null result means it does not exist yet. mRetries counts down 3, 2, 1, 0
   * and fails at -1, which gives four attempts before the warning is logged. An exception from the
   * callback is printed and not rethrown.
   */
  public static void getDecorView(final Window window, final Action<View> callback) {
    WeakHandlerUtils.post(
      new Runnable() {
        private int mRetries = 3;

        @Override
        public void run() {
          final View decorView = window.peekDecorView();
          if (decorView == null) {
            if (--mRetries >= 0) {
              WeakHandlerUtils.post(this);
            } else {
              LogUtils.w(TAG, "Cannot get decor view of window: ", window);
            }
          } else {
            try {
              callback.call(decorView);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
    );
  }

  public static DisplayCutout getDisplayCutout(final Window wnd) {
    final View decorView = wnd.getDecorView();
    return ViewUtils.getDisplayCutout(decorView);
  }

  public static void hideSystemBars(final Window window) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      WindowUtils.addSystemUiVisibilityFlag(
        window, WindowUtils.DEFAULT_IMMERSIVE_FLAGS
      );
      WindowUtils.addImmersiveFlagsToDecorView(
        window, WindowUtils.DEFAULT_IMMERSIVE_FLAGS
      );
      // Transparent bars let the content laid out behind them show through.
      window.setNavigationBarColor(0x00000000);
      window.setStatusBarColor(0x00000000);
    }
  }

  public static void removeImmersiveFlagsFromDecorView(final Window window, final int vis) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getDecorView(window, decorView -> ViewUtils.removeSystemUiVisibilityFlag(decorView, vis));
    }
  }

  /**
   * Clears only the given bits, for example 0b0110 & ~0b0010 leaves 0b0100.
   */
  public static void removeSystemUiVisibilityFlag(final Window window, final int flag) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.systemUiVisibility &= ~flag;
      window.setAttributes(params);
    }
  }

  /**
   * Returns true only if the callback and the write-back both finish without throwing; otherwise
   * the stack trace is printed and it returns false.
   */
  public static boolean setAttributes(final Window window, final Action<WindowManager.LayoutParams> callback) {
    try {
      WindowManager.LayoutParams lp = window.getAttributes();
      callback.call(lp);
      window.setAttributes(lp);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public static void setBackButtonVisible(final Window window, final boolean visible) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      if (visible) {
        WindowUtils.removeSystemUiVisibilityFlag(window, WindowUtils.STATUS_BAR_DISABLE_BACK);
      } else {
        WindowUtils.addSystemUiVisibilityFlag(window, WindowUtils.STATUS_BAR_DISABLE_BACK);
      }
    }
  }

  public static boolean setDisplayCutoutMode(final Window wnd, final int mode) {
    // Below API 28 this short-circuits to false without touching the attributes.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && setAttributes(wnd, atts -> atts.layoutInDisplayCutoutMode = mode);
  }

  /**
   * Returns the same window, so calls can be chained.
   */
  public static Window setKeepScreenOn(final Window wnd, final boolean keep) {
    if (keep) {
      wnd.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      wnd.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    return wnd;
  }

  public static boolean setScreenBrightness(final Window window, final float value) {
    return setAttributes(window, lp -> lp.screenBrightness = value);
  }

  public static void setSystemBarsColor(final Window window, final int statusBarColor, final int navigationBarColor) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.setStatusBarColor(statusBarColor);
      window.setNavigationBarColor(navigationBarColor);
    }
  }

  public static void setSystemBarsColor(final Window window) {
    setSystemBarsColor(ContextUtils.getAppContext(), window);
  }

  public static void setSystemBarsColor(final Context context, final Window window) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Indices 0 and 1 in ta follow the order of this array. A color the theme leaves unset falls
      // back to transparent.
      TypedArray ta = context.obtainStyledAttributes(
        new int[]{android.R.attr.statusBarColor, android.R.attr.navigationBarColor});
      int statusBarColor = ta.getColor(0, Color.TRANSPARENT);
      int navigationBarColor = ta.getColor(1, Color.TRANSPARENT);
      setSystemBarsColor(window, statusBarColor, navigationBarColor);
      // Recycled only after both colors are read, because a TypedArray must not be used after
      // recycle.
      ta.recycle();
    }
  }

  public static void showSystemBars(final Window window) {
    showSystemBars(ContextUtils.getAppContext(), window);
  }

  public static void showSystemBars(final Context context, final Window window) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      WindowUtils.removeSystemUiVisibilityFlag(
        window, WindowUtils.DEFAULT_IMMERSIVE_FLAGS
      );
      // The decor view part is posted, so it completes after this method returns, while the theme
      // colors below are applied at once.
      WindowUtils.removeImmersiveFlagsFromDecorView(
        window, WindowUtils.DEFAULT_IMMERSIVE_FLAGS
      );
      WindowUtils.setSystemBarsColor(context, window);
    }
  }
}
