/*
 * Swaps a ListView's divider drawable while keeping its divider height.
 */
package androidx.widget;

import android.graphics.drawable.Drawable;
import android.widget.ListView;

public final class ListViewUtils {
    /**
     * ListView.setDivider takes the new divider's height from the drawable, which is none for a
     * ColorDrawable; this keeps the height the list had before.
     */
    public static void setDivider(final ListView lv, final Drawable divider) {
        // Read first, because setDivider replaces it.
        final int height = lv.getDividerHeight();
        lv.setDivider(divider);
        lv.setDividerHeight(height);
    }
}
