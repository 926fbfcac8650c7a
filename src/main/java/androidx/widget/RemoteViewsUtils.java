/*
 * Sets background color or drawable on a view inside RemoteViews. RemoteViews records the method
 * name and argument, and calls it on the view with that id when applied.
 */
package androidx.widget;

import android.widget.RemoteViews;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

public final class RemoteViewsUtils {
    public static void setBackgroundColor(final RemoteViews remoteViews, @IdRes int viewId, @ColorInt int color) {
        remoteViews.setInt(viewId, "setBackgroundColor", color);
    }

    public static void setBackgroundResource(final RemoteViews remoteViews, @IdRes int viewId, @DrawableRes int resId) {
        // The drawable resource id is sent as a plain int, using the same setInt mechanism as the
        // color.
        remoteViews.setInt(viewId, "setBackgroundResource", resId);
    }
}
