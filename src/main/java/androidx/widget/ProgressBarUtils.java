/*
 * Static helpers that reach ProgressBar members not exposed on every API level. They write private
 * size and mode fields, or invoke the private tileify methods, by reflection through Reflect. Each
 * field setter passes on Reflect's boolean result unchanged. The tiled-drawable setter picks the
 * public method or the reflective tileify path by SDK level.
 */
package androidx.widget;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ProgressBar;

import androidx.reflect.Reflect;

public class ProgressBarUtils {
    /***
     * API 21 及以上直接调用 setProgressDrawableTiled，低于 21 时通过反射调用 tileify 后再设置
     *
     */
    public static void setProgressDrawableTiled(final ProgressBar pb, final Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 21) {
            pb.setProgressDrawableTiled(drawable);
        } else {
            // Passes clip as false, and the tileified result replaces the progress drawable.
            pb.setProgressDrawable(tileify(pb, drawable, false));
        }
    }

    /***
     * 设置 ProgressBar 的最大高度
     */
    public static boolean setMaxHeight(final ProgressBar pb, int mMaxHeight) {
        // Fields are looked up by name on ProgressBar.class, so this also works for subclass
        // instances. The return value is whatever Reflect reports for the write.
        return Reflect.of(ProgressBar.class).setFieldValue(pb, "mMaxHeight", mMaxHeight);
    }

    /***
     * 设置 ProgressBar 的最大宽度
     */
    public static boolean setMaxWidth(final ProgressBar pb, int mMaxWidth) {
        return Reflect.of(ProgressBar.class).setFieldValue(pb, "mMaxWidth", mMaxWidth);
    }

    /***
     * 设置 ProgressBar 的最小高度
     */
    public static boolean setMinHeight(final ProgressBar pb, int mMinHeight) {
        return Reflect.of(ProgressBar.class).setFieldValue(pb, "mMinHeight", mMinHeight);
    }

    /***
     * 设置 ProgressBar 的最小宽度
     */
    public static boolean setMinWidth(final ProgressBar pb, int mMinWidth) {
        return Reflect.of(ProgressBar.class).setFieldValue(pb, "mMinWidth", mMinWidth);
    }

    /***
     * 设置 ProgressBar 的 mOnlyIndeterminate 属性
     */
    public static boolean setOnlyIndeterminate(final ProgressBar pb, boolean mOnlyIndeterminate) {
        // Same reflective write as the size setters, with a boolean value that is boxed for the
        // call.
        return Reflect.of(ProgressBar.class).setFieldValue(pb, "mOnlyIndeterminate", mOnlyIndeterminate);
    }

    /**
     * 暴露出来的 ProgressBar.java#tileify
     */
    public static Drawable tileify(final ProgressBar pb, final Drawable drawable, final boolean clip) {
        // Boolean.TYPE selects the overload with a primitive boolean parameter. The invoke result
        // is cast to Drawable, so any non-Drawable result would throw ClassCastException.
        return (Drawable) Reflect.of(ProgressBar.class).invoke(pb, "tileify", new Class[]{Drawable.class, Boolean.TYPE}, new Object[]{drawable, clip});
    }

    /**
     * 暴露出来的 ProgressBar.java#tileifyIndeterminate
     */
    public static Drawable tileifyIndeterminate(final ProgressBar pb, final Drawable drawable) {
        // The parameter types name only Drawable, so this matches the single-argument method
        // signature.
        return (Drawable) Reflect.of(ProgressBar.class).invoke(pb, "tileifyIndeterminate", new Class[]{Drawable.class}, new Object[]{drawable});
    }
}
