/*
 * Shows toasts from any thread: a call off the main thread reposts itself through WeakHandlerUtils
 * and returns false, and the reposted call checks the thread again before building the toast with
 * the application context. Text toasts are centred horizontally by setGravity, which changes the
 * first TextView inside the toast's view. Format overloads build the message first and then pass
 * it to show(CharSequence, int), which drops empty messages.
 */
package androidx.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.Action;
import androidx.annotation.StringRes;
import androidx.concurrent.ThreadUtils;
import androidx.content.ContextUtils;
import androidx.content.res.ResUtils;
import androidx.os.WeakHandlerUtils;
import androidx.view.ViewGroupUtils;

import java.util.Locale;

public final class ToastUtils {

    /**
     * 设置文字对齐方式
     *
     * @param toast
     * @param gravity
     */
    public static void setGravity(final Toast toast, int gravity) {
        // Does nothing unless the toast's view is a ViewGroup; a null view also fails the
        // isInstance check.
        View view = toast.getView();
        if (ViewGroup.class.isInstance(view)) {
            TextView tv = ViewGroupUtils.findFirstView(ViewGroup.class.cast(view),
                    TextView.class, null);
            tv.setGravity(gravity);
        }
    }

    /**
     * The Toast starts blank and action must configure it, for example by giving it a view; an
     * exception from action or show is printed and gives false.
     */
    public static boolean show(final Action<Toast> action) {
        if (!ThreadUtils.isMainThread()) {
            WeakHandlerUtils.post(() -> show(action));
            return false;
        }

        Toast toast = new Toast(ContextUtils.getAppContext());
        try {
            action.call(toast);
            toast.show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 显示toast
     *
     * @param id
     * @return true表示显示成功
     */
    public static boolean show(@StringRes int id) {
        return show(id, Toast.LENGTH_SHORT);
    }

    /**
     * 显示toast
     *
     * @param id       资源id
     * @param duration {@link Toast#LENGTH_LONG}
     * @return true表示显示成功
     */
    public static boolean show(@StringRes int id, final int duration) {
        // false here means only that the toast was deferred, not that it failed.
        if (!ThreadUtils.isMainThread()) {
            WeakHandlerUtils.post(() -> show(id, duration));

            return false;
        }

        Toast toast = Toast.makeText(ContextUtils.getAppContext(), id, duration);

        setGravity(toast, Gravity.CENTER_HORIZONTAL);

        toast.show();
        return true;
    }

    public static boolean show(final CharSequence msg) {
        return show(msg, Toast.LENGTH_SHORT);
    }

    public static boolean show(final CharSequence msg, int duration) {
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        if (!ThreadUtils.isMainThread()) {
            WeakHandlerUtils.post(() -> show(msg, duration));
            return false;
        }

        Toast toast = Toast.makeText(ContextUtils.getAppContext(),
                msg, duration);

        setGravity(toast, Gravity.CENTER_HORIZONTAL);

        toast.show();
        return true;
    }

    /**
     * A single int after the id selects show(int, int) as a duration instead of this method,
     * because Java prefers the non-varargs overload; pass the duration explicitly to format one
     * int.
     */
    public static boolean show(@StringRes int resId, Object... args) {
        return show(resId, Toast.LENGTH_SHORT, args);
    }

    public static boolean show(@StringRes int resId, int duration, Object... args) {
        String msg = ResUtils.getString(resId, args);
        return show(msg, duration);
    }

    public static boolean show(final String format, final Object... args) {
        return show(format, Toast.LENGTH_SHORT, args);
    }

    public static boolean show(final String format, int duration, final Object... args) {
        // Formatting uses Locale.CHINA whatever the device locale; show(format, 5) with one int
        // resolves to show(CharSequence, int) with 5 as the duration.
        String msg = String.format(Locale.CHINA, format, args);
        return show(msg, duration);
    }
}
