/*
 * Reads the default display's size through the window manager, choosing the full physical size on
 * API 17 and later and the usable app area on older versions.
 */
package androidx.view;

import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.content.ContextUtils;

public class DisplayUtils {
    public static DisplayMetrics getRealMetrics() {
        final var metrics = new DisplayMetrics();
        // getRealMetrics includes areas taken by system decorations such as the navigation bar,
        // while getMetrics on older versions leaves them out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            ContextUtils.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        else
            ContextUtils.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static Point getRealSize() {
        final var size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            ContextUtils.getWindowManager().getDefaultDisplay().getRealSize(size);
        else
            ContextUtils.getWindowManager().getDefaultDisplay().getSize(size);

        return size;
    }
}
