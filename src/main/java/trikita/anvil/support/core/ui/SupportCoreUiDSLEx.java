/*
 * Adds drawer attributes: drawerLayoutGravity sets the gravity in a DrawerLayout child's layout
 * params, and drawerListener keeps a single listener on a DrawerLayout, swapping out the previous
 * render's listener.
 */
package trikita.anvil.support.core.ui;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;

/**
 * DrawerLayout extra attributes
 */
public final class SupportCoreUiDSLEx implements Anvil.AttributeSetter {

    static {
        // Registered when the class loads, so it takes part only after one of its methods has been
        // called.
        Anvil.registerAttributeSetter(new SupportCoreUiDSLEx());
    }

    /**
     * The edge a child of a DrawerLayout slides in from, which makes it a drawer.
     */
    public static Void drawerLayoutGravity(final int v) {
        // Takes a gravity value such as Gravity.START.
        return BaseDSL.attr("drawerLayoutGravity", v);
    }

    public static Void drawerListener(final DrawerLayout.DrawerListener v) {
        return BaseDSL.attr("drawerListener", v);
    }

    @Override
    public boolean set(final View v, final String name, final Object value, final Object prevValue) {
        switch (name) {
            case "drawerLayoutGravity":
                // Only a direct child of a DrawerLayout has DrawerLayout.LayoutParams; anything
                // else is left to the other setters.
                if (v.getLayoutParams() instanceof DrawerLayout.LayoutParams && value instanceof Integer) {
                    final DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) v.getLayoutParams();
                    lp.gravity = (Integer) value;
                    // Setting the params again makes the DrawerLayout lay the child out with the
                    // new gravity.
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "drawerListener":
                if (!(v instanceof DrawerLayout)) break;
                final DrawerLayout layout = (DrawerLayout) v;
                // DrawerLayout keeps a list of listeners, so the previous one is removed before the
                // new one is added.
                if (prevValue instanceof DrawerLayout.DrawerListener) {
                    layout.removeDrawerListener((DrawerLayout.DrawerListener) prevValue);
                }
                // A null listener only removes the previous one, and the attribute still counts as
                // handled.
                if (value instanceof DrawerLayout.DrawerListener) {
                    layout.addDrawerListener((DrawerLayout.DrawerListener) value);
                }
                return true;
        }
        // Names that are not handled, or views of the wrong type, return false so other setters
        // can try.
        return false;
    }
}
