/*
 * Reaches into LinearLayout's private divider size fields through Reflect, so a divider's width
 * and height can be set on their own and survive a change of drawable.
 */
package androidx.widget;

import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import androidx.reflect.Reflect;

public final class LinearLayoutUtils {
    /**
     * LinearLayout.setDividerDrawable takes the divider's size from the drawable, which a
     * ColorDrawable does not have; in that case the width and height set before are kept.
     */
    public static void setDividerDrawable(final LinearLayout layout, final Drawable divider) {
        // Both sizes are read before setDividerDrawable, which overwrites them. A null from
        // Reflect leaves that side as the platform set it.
        final Integer width = Reflect.of(LinearLayout.class).getFieldValue(layout, "mDividerWidth");
        final Integer height = Reflect.of(LinearLayout.class).getFieldValue(layout, "mDividerHeight");
        layout.setDividerDrawable(divider);
        if (divider == null)
            return;
        if (divider.getIntrinsicWidth() < 0 && width != null)
            setDividerWidth(layout, width);
        if (divider.getIntrinsicHeight() < 0 && height != null)
            setDividerHeight(layout, height);
    }

    /**
     * Height of the divider between vertically stacked children, in pixels.
     */
    public static boolean setDividerHeight(final LinearLayout layout, final int height) {
        // Returns Reflect's own report of the write. requestLayout follows either way, so the next
        // measure uses the new size.
        final boolean result = Reflect.of(LinearLayout.class).setFieldValue(layout, "mDividerHeight", height);
        layout.requestLayout();
        return result;
    }

    /**
     * Width of the divider between children laid out in a row, in pixels.
     */
    public static boolean setDividerWidth(final LinearLayout layout, final int width) {
        final boolean result = Reflect.of(LinearLayout.class).setFieldValue(layout, "mDividerWidth", width);
        layout.requestLayout();
        return result;
    }
}
