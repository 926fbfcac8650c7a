/*
 * Flips one drawer between open and closed, keyed by a gravity such as Gravity.START; with animate
 * false the drawer moves at once.
 */
package androidx.widget;

import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerLayoutUtils {
    /**
     * Closes the drawer at gravity when it is open, opens it otherwise.
     */
    public static void toggle(final DrawerLayout layout, final int gravity, final boolean animate) {
        if (layout.isDrawerOpen(gravity))
            layout.closeDrawer(gravity, animate);
        else
            layout.openDrawer(gravity, animate);
    }
}
