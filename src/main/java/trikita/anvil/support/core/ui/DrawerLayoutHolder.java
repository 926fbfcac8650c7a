package trikita.anvil.support.core.ui;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.widget.DrawerLayoutUtils;

import java.lang.ref.WeakReference;

import trikita.anvil.Anvil;

/**
 * Helper for drawer holders
 */
abstract class DrawerLayoutHolder implements Anvil.Renderable {
    // Menu
    protected Anvil.Renderable mMenuView;
    // Content
    protected Anvil.Renderable mContentView;
    // Extra content rendered inside the drawer layout
    protected Anvil.Renderable mDrawerView;
    // DrawerLayout
    private WeakReference<DrawerLayout> mDrawerLayout;

    /**
     * Captures the view being rendered at the time of the call, so it must run inside the drawer
     * layout's render block. Only the first call binds; later renders keep the same reference.
     */
    protected final void attach() {
        if (mDrawerLayout == null) {
            // Held weakly so this holder does not keep the view tree alive after it is detached;
            // every accessor must handle a cleared reference.
            mDrawerLayout = new WeakReference<>(Anvil.currentView());
        }
    }

    /**
     * Returns true if the indicated drawer is currently in an open or "locked" state.
     * <p>
     * This method will return false if the drawer layout is not attached.
     *
     * @param gravity gravity of the drawer to check
     * @return true if the drawer is in an open or "locked" state
     */
    public final boolean isDrawerOpen(final int gravity) {
        // Not yet rendered, so there is no layout to ask.
        if (mDrawerLayout == null) {
            return false;
        }
        final DrawerLayout layout = mDrawerLayout.get();
        // A collected layout reads as closed.
        return layout != null && layout.isDrawerOpen(gravity);
    }

    /**
     * Returns true if the indicated drawer is currently visible at all.
     * The drawer may be in a closed or closing state but still visible during an animation.
     * <p>
     * This method will return false if the drawer layout is not attached.
     *
     * @param gravity gravity of the drawer to check
     * @return true if the drawer is visible
     */
    public final boolean isDrawerVisible(final int gravity) {
        if (mDrawerLayout == null) {
            return false;
        }
        final DrawerLayout layout = mDrawerLayout.get();
        return layout != null && layout.isDrawerVisible(gravity);
    }

    /**
     * Open the specified drawer view by animating it into view.
     *
     * @param gravity    if Gravity.LEFT, the left drawer will be opened.
     *                    If Gravity.RIGHT, the right drawer will be opened.
     * @param animate if false, the drawer will open immediately.
     *                    Otherwise it will animate smoothly.
     * @return true if drawer opened
     */
    public final boolean openDrawer(final int gravity, final boolean animate) {
        if (mDrawerLayout == null) {
            return false;
        }
        final DrawerLayout layout = mDrawerLayout.get();
        // Returns false without acting when the drawer is already open, so the result reports
        // whether this call started the opening.
        if (layout != null && !layout.isDrawerOpen(gravity)) {
            layout.openDrawer(gravity, animate);
            return true;
        }
        return false;
    }

    /**
     * Open the specified drawer view by animating it into view.
     *
     * @param gravity if Gravity.LEFT, the left drawer will be opened.
     *                    If Gravity.RIGHT, the right drawer will be opened.
     * @return true if drawer opened
     */
    public final boolean openDrawer(final int gravity) {
        return openDrawer(gravity, true);
    }


    /**
     * Close the specified drawer view by animating it out of view.
     *
     * @param gravity if Gravity.LEFT, the left drawer will be closed.
     *                    If Gravity.RIGHT, the right drawer will be closed.
     * @return true if drawer closed
     * @see #closeDrawer(int, boolean)
     */
    public final boolean closeDrawer(final int gravity) {
        return closeDrawer(gravity, true);
    }


    /**
     * Close the specified drawer view by animating it out of view.
     *
     * @param gravity    if Gravity.LEFT, the left drawer will be closed.
     *                    If Gravity.RIGHT, the right drawer will be closed.
     * @param animate if false, the drawer will close immediately.
     *                    Otherwise it will animate smoothly.
     * @return true if drawer closed
     */
    public final boolean closeDrawer(final int gravity, final boolean animate) {
        if (mDrawerLayout == null) {
            return false;
        }
        final DrawerLayout layout = mDrawerLayout.get();
        // Only an open drawer is closed; a drawer that is visible but not open counts as closed
        // and is left alone, returning false.
        if (layout != null && layout.isDrawerOpen(gravity)) {
            layout.closeDrawer(gravity, animate);
            return true;
        }
        return false;
    }

    /**
     * Close all currently open drawer views by animating them out of view.
     */
    public final void closeDrawers() {
        // Silently does nothing before the first render or after the layout is gone.
        if (mDrawerLayout == null) {
            return;
        }
        final DrawerLayout layout = mDrawerLayout.get();
        if (layout == null) {
            return;
        }
        layout.closeDrawers();
    }

    public void toggle(final int gravity) {
        toggle(gravity, true);
    }

    /**
     * No result is reported; with no attached layout the call has no effect.
     */
    public void toggle(final int gravity, final boolean animate) {
        if (mDrawerLayout == null) {
            return;
        }
        final DrawerLayout layout = mDrawerLayout.get();
        if (layout == null) {
            return;
        }
        DrawerLayoutUtils.toggle(layout, gravity, animate);
    }
}
