/*
 * Lets a child of an androidx GridLayout take a row or column spec that includes a weight. rowSpec
 * and columnSpec pack their four arguments into an Object array, and set unpacks it in that order
 * into a GridLayout.Spec on the child's layout params.
 */
package trikita.anvil.gridlayout.v7;

import android.view.View;

import androidx.gridlayout.widget.GridLayout;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;

/**
 * androidx GridLayout extra attributes: the cell specs of a child, with their weights
 */
public final class GridLayoutv7DSLEx implements Anvil.AttributeSetter {

    static {
        // Registered when the class loads, so it only applies after one of its methods has been
        // called.
        Anvil.registerAttributeSetter(new GridLayoutv7DSLEx());
    }

    /**
     * Row spec of the child, including its weight.
     */
    public static Void rowSpec(final int row, final int rowSpan, final GridLayout.Alignment alignment, final float weight) {
        // The array order is {row, rowSpan, alignment, weight}, as in DSLEx.rowSpec.
        return BaseDSL.attr("rowSpec", new Object[]{row, rowSpan, alignment, weight});
    }

    /**
     * Column spec of the child, including its weight.
     */
    public static Void columnSpec(final int column, final int columnSpan, final GridLayout.Alignment alignment, final float weight) {
        // Uses the same order as rowSpec, which set relies on.
        return BaseDSL.attr("columnSpec", new Object[]{column, columnSpan, alignment, weight});
    }

    /**
     * DSLEx handles the same names for the platform GridLayout; only children of an androidx
     * GridLayout are taken here.
     */
    @Override
    public boolean set(final View v, final String name, final Object value, final Object prevValue) {
        // Views outside an androidx GridLayout, or values that are not arrays, are left to the
        // other setters.
        if (!(v.getLayoutParams() instanceof GridLayout.LayoutParams) || !(value instanceof Object[])) {
            return false;
        }
        final GridLayout.LayoutParams lp = (GridLayout.LayoutParams) v.getLayoutParams();
        final Object[] params = (Object[]) value;
        // The casts unbox the array in the order rowSpec and columnSpec wrote it; the weight comes
        // back as the Float it was boxed to.
        final GridLayout.Spec spec = GridLayout.spec((int) params[0], (int) params[1],
                (GridLayout.Alignment) params[2], (Float) params[3]);
        switch (name) {
            case "rowSpec":
                lp.rowSpec = spec;
                break;
            case "columnSpec":
                lp.columnSpec = spec;
                break;
            default:
                // Any other name is left to the other setters, even though a spec has already been
                // built.
                return false;
        }
        // Reassigning the params makes the parent lay the child out again with the new spec.
        v.setLayoutParams(lp);
        return true;
    }
}
