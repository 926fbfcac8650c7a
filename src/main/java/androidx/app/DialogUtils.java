/*
 * Static helpers for Dialog windows and DialogFragments. A DialogFragment can be found and
 * dismissed by tag through the activity's support FragmentManager. The view tree is reached as
 * decor view, then the android.R.id.content frame, then its first child. Window flags, attributes,
 * backgrounds and system bars are changed, the last through WindowUtils, and DatePickerDialog date
 * limits are set. Only getDecorView checks for a null window; the other window helpers call
 * dlg.getWindow() directly, so the dialog must already have a window.
 */
package androidx.app;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import androidx.Action;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.os.WeakHandlerUtils;
import androidx.view.ViewUtils;
import androidx.view.WindowUtils;

/**
 * 对话框实用程序类
 */
public final class DialogUtils {
    /**
     * 用于对话框的沉浸式标志
     */
    private static final int DIALOG_IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    /**
     * Log tag for the debug messages in the tag-based lookup and dismiss methods.
     */
    private final static String TAG = DialogUtils.class.getSimpleName();

    /**
     * 通过标签关闭 {@link DialogFragment}
     *
     * @param tag Tag
     */
    public static void dismissDialogByTag(final AppCompatActivity activity, final String tag) {
        Log.d(TAG, "dismissDialogByTag");
        Log.d(TAG, "dismissDialogByTag: getDialogByTag");
        final DialogFragment dialogFragment = DialogUtils.getDialogByTag(activity, tag);
        // getDialogByTag returns null for an empty tag or an unknown fragment, and then there is
        // nothing to dismiss.
        if (dialogFragment == null) return;

        try {
            // From API 12 dismissAllowingStateLoss is used, so dismissing after the activity saved
            // its state does not throw; older levels use plain dismiss.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                Log.d(TAG, "dismissDialogByTag: dismissAllowingStateLoss");
                dialogFragment.dismissAllowingStateLoss();
            } else {
                Log.d(TAG, "dismissDialogByTag: dismiss");
                dialogFragment.dismiss();
            }
            // A separate remove transaction follows, also allowing state loss; any exception from
            // the dismiss or the remove is only printed.
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(dialogFragment)
                    .commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @return 获取内容视图
     */
    @Nullable
    public static <T extends View> T getContentView(@NonNull Dialog dlg) {
        // Goes decor view, then content frame, then its first child, which is normally the layout
        // set with setContentView. It is null when the content frame has no children. The cast to
        // T is unchecked, so a wrong T fails at the call site.
        return (T) getRootView(dlg).getChildAt(0);
    }

    /**
     * 获取窗口的 DecorView
     *
     * @return 窗口为空时返回 null
     */
    @Nullable
    public static <T extends FrameLayout> T getDecorView(@NonNull Dialog dlg) {
        final Window window = dlg.getWindow();
        // A dialog without a window gives null here instead of an exception.
        return (T) (window == null ? null : window.getDecorView());
    }

    /**
     * 获取 DialogFragment 对象
     *
     * @param tag Tag
     * @return 找不到时返回 null
     */
    @Nullable
    public static <T extends DialogFragment> T getDialogByTag(final AppCompatActivity activity, final String tag) {
        Log.d(TAG, "getDialogByTag");
        // A null or empty tag returns null before the FragmentManager is touched.
        if (TextUtils.isEmpty(tag)) return null;

        Log.d(TAG, "getDialogByTag: getFragmentManager");
        final FragmentManager fgtMgr = activity.getSupportFragmentManager();
        if (fgtMgr == null) return null;

        Log.d(TAG, "getDialogByTag: findFragmentByTag");
        final Fragment fgt = fgtMgr.findFragmentByTag(tag);
        if (fgt == null) return null;

        Log.d(TAG, "getDialogByTag: cast to DialogFragment");
        // Class.cast throws ClassCastException when the tag names a fragment that is not a
        // DialogFragment; it never turns that case into null.
        return (T) DialogFragment.class.cast(fgt);
    }

    /**
     * @return 当前对话框的根元素
     */
    @Nullable
    public static <T extends FrameLayout> T getRootView(@NonNull Dialog dlg) {
        // android.R.id.content is the frame inside the decor view that holds the dialog's content,
        // so this returns that frame, not the decor view.
        return (T) ViewUtils.findViewById(getDecorView(dlg), android.R.id.content);
    }

    /**
     * 检查窗口是否具有某些功能
     *
     * @param features 功能
     */
    public static boolean hasFeature(@NonNull Dialog dlg, final int features) {
        final Window window = dlg.getWindow();
        // There is no null check, so a dialog without a window throws NullPointerException here.
        return window.hasFeature(features);
    }

    /**
     * 检查窗口是否具有某些标记
     *
     * @param flags 标记
     */
    public static boolean hasWindowFlags(@NonNull Dialog dlg, final int flags) {
        final Window window = dlg.getWindow();
        // True only when every bit of flags is set. For window flags 0x5, asking for 0x1|0x4 gives
        // true and 0x2 gives false. Asking for 0 always gives true.
        return (window.getAttributes().flags & flags) == flags;
    }

    /**
     * 隐藏对话框的状态栏和操作栏
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void hideSystemBars(@NonNull Dialog dlg) {
        // Below API 21 the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

        final Window window = dlg.getWindow();
        WindowUtils.disableDialogFocus(window);

        // The posted task runs on a later message, after hideSystemBars below, and clears
        // FLAG_NOT_FOCUSABLE so the window ends up focusable.
        WeakHandlerUtils.post(() -> window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
        WindowUtils.hideSystemBars(window);
    }

    /**
     * 设置系统栏颜色
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setSystemBarsColor(@NonNull Dialog dlg) {
        WindowUtils.setSystemBarsColor(dlg.getContext(), dlg.getWindow());
    }

    /**
     * 修改并应用窗口属性
     *
     * @param dlg    Target
     * @param sender 更改窗口属性的回调
     * @return 成功返回 true，出错返回 false
     */
    public static boolean setWindowAttributes(@NonNull Dialog dlg, final Action<WindowManager.LayoutParams> sender) {
        // Any exception, including a null window or a null sender, is printed and reported as
        // false.
        try {
            final Window window = dlg.getWindow();

            final WindowManager.LayoutParams attrs = window.getAttributes();
            // The callback edits the window's own LayoutParams object. The changes take effect
            // only when setAttributes below applies them.
            sender.call(attrs);
            window.setAttributes(attrs);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 窗口背景颜色
     *
     * @param color int
     */
    public static void setWindowBackColor(@NonNull final Dialog dlg, final int color) {
        // color is an ARGB int, so 0x80000000 gives a half-transparent black background.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * 窗口背景
     */
    public static void setWindowBackDrawable(@NonNull final Dialog dlg, @Nullable final Drawable backDrawable) {
        dlg.getWindow().setBackgroundDrawable(backDrawable);
    }

    /**
     * 窗口背景drawable
     */
    public static void setWindowBackDrawable(@NonNull final Dialog dlg, final int drawableId) {
        // The int overload takes a drawable resource id; a literal null argument selects the
        // Drawable overload instead.
        dlg.getWindow().setBackgroundDrawableResource(drawableId);
    }

    /**
     * 显示对话框，忽略显示时出现的异常
     *
     * @return 传入的对话框
     */
    public static Dialog show(@NonNull Dialog dlg) {
        // Exceptions from show, such as a BadTokenException when the owning activity is gone, are
        // printed. The same dialog is still returned for chaining.
        try {
            dlg.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dlg;
    }

    /**
     * 显示系统状态和导航栏
     */
    public static void showSystemBars(@NonNull Dialog dlg) {
        // Uses the dialog's own context; the overload below lets the caller pass a different one.
        WindowUtils.showSystemBars(dlg.getContext(), dlg.getWindow());
    }

    /**
     * 显示系统状态和导航栏
     */
    public static void showSystemBars(@NonNull Context context, @NonNull Dialog dlg) {
        WindowUtils.showSystemBars(context, dlg.getWindow());
    }

    /**
     * 设置最大日期
     */
    public static DatePickerDialog setMaxDate(final DatePickerDialog dlg, final long date) {
        // date is in milliseconds since the epoch; the same dialog is returned for chaining.
        final DatePicker datePicker = dlg.getDatePicker();
        datePicker.setMaxDate(date);
        return dlg;
    }

    /**
     * 设置最小日期
     */
    public static DatePickerDialog setMinDate(final DatePickerDialog dlg, final long date) {
        final DatePicker datePicker = dlg.getDatePicker();
        datePicker.setMinDate(date);
        return dlg;
    }
}
