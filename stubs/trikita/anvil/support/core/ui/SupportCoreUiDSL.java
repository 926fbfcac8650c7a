/*
 * Stand-in for the support-core-ui add-on DSL of Anvil, which no
 * registry here serves; typed on the androidx widgets, as the project passes them.
 */
package trikita.anvil.support.core.ui;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;

/**
 * Coordinator, drawer, sliding pane, swipe-refresh layouts and the view pager.
 */
public final class SupportCoreUiDSL implements Anvil.AttributeSetter {

    static {
        Anvil.registerAttributeSetter(new SupportCoreUiDSL());
    }

    public static Void coordinatorLayout(final Anvil.Renderable r) {
        return BaseDSL.v(CoordinatorLayout.class, r);
    }

    public static Void drawerLayout(final Anvil.Renderable r) {
        return BaseDSL.v(DrawerLayout.class, r);
    }

    public static Void slidingPaneLayout(final Anvil.Renderable r) {
        return BaseDSL.v(SlidingPaneLayout.class, r);
    }

    public static Void swipeRefreshLayout(final Anvil.Renderable r) {
        return BaseDSL.v(SwipeRefreshLayout.class, r);
    }

    public static Void viewPager(final Anvil.Renderable r) {
        return BaseDSL.v(ViewPager.class, r);
    }

    public static Void adapter(final PagerAdapter arg) {
        return BaseDSL.attr("adapter", arg);
    }

    public static Void refreshing(final boolean arg) {
        return BaseDSL.attr("refreshing", arg);
    }

    @Override
    public boolean set(final View v, final String name, final Object value, final Object prevValue) {
        switch (name) {
            case "adapter":
                if (!(v instanceof ViewPager) || (value != null && !(value instanceof PagerAdapter))) return false;
                ((ViewPager) v).setAdapter((PagerAdapter) value);
                return true;
            case "refreshing":
                // A value that is not a Boolean fails the cast with a ClassCastException here,
                // unlike Anvil's generated setters, which test the value type as well and return
                // false.
                if (!(v instanceof SwipeRefreshLayout)) return false;
                ((SwipeRefreshLayout) v).setRefreshing((Boolean) value);
                return true;
            default:
                return false;
        }
    }
}
