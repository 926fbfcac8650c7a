/*
 * Gives each of the four DrawerLayout.DrawerListener callbacks an empty body; an instance on its
 * own reacts to nothing.
 */
package androidx.widget;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drawer listener with empty callbacks, so a subclass overrides only the ones it needs.
 */
public class SimpleDrawerListener implements DrawerLayout.DrawerListener {
    @Override
    public void onDrawerClosed(final View drawerView) {
    }

    @Override
    public void onDrawerOpened(final View drawerView) {
    }

    /**
     * Called again and again while the drawer moves, so an override here runs often.
     */
    @Override
    public void onDrawerSlide(final View drawerView, final float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(final int newState) {
    }
}
