/*
 * Stand-in for the GridLayout add-on DSL of Anvil, which no registry here
 * serves; typed on androidx.gridlayout, as the project passes it.
 */
package trikita.anvil.gridlayout.v7;

import android.view.View;

import androidx.gridlayout.widget.GridLayout;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;

/**
 * The androidx GridLayout and its attributes.
 */
public final class GridLayoutv7DSL implements Anvil.AttributeSetter {

    static {
        Anvil.registerAttributeSetter(new GridLayoutv7DSL());
    }

    public static Void gridLayout(final Anvil.Renderable r) {
        return BaseDSL.v(GridLayout.class, r);
    }

    public static Void columnCount(final int arg) {
        return BaseDSL.attr("columnCount", arg);
    }

    public static Void rowCount(final int arg) {
        return BaseDSL.attr("rowCount", arg);
    }

    public static Void alignmentMode(final int arg) {
        return BaseDSL.attr("alignmentMode", arg);
    }

    public static Void orientation(final int arg) {
        return BaseDSL.attr("orientation", arg);
    }

    @Override
    public boolean set(final View v, final String name, final Object value, final Object prevValue) {
        if (!(v instanceof GridLayout) || !(value instanceof Integer)) {
            return false;
        }
        final GridLayout grid = (GridLayout) v;
        switch (name) {
            case "columnCount":
                grid.setColumnCount((Integer) value);
                return true;
            case "rowCount":
                grid.setRowCount((Integer) value);
                return true;
            case "alignmentMode":
                grid.setAlignmentMode((Integer) value);
                return true;
            case "orientation":
                grid.setOrientation((Integer) value);
                return true;
            default:
                return false;
        }
    }
}
