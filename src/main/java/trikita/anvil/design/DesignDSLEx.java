/*
 * Adds a tabMaxWidth attribute for Material TabLayout views; setting it writes the value through
 * TabLayoutUtils and asks for a new layout.
 */
package trikita.anvil.design;

import android.view.View;

import androidx.widget.TabLayoutUtils;

import com.google.android.material.tabs.TabLayout;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;

/**
 * Material TabLayout extra attributes
 */
public final class DesignDSLEx implements Anvil.AttributeSetter {

    static {
        // Registration happens when the class loads, so the setter only takes part once a member
        // of this class has been used.
        Anvil.registerAttributeSetter(new DesignDSLEx());
    }

    /**
     * The largest width of a tab; 0 lets TabLayout choose it.
     */
    public static Void tabMaxWidth(final int v) {
        return BaseDSL.attr("tabMaxWidth", v);
    }

    @Override
    public boolean set(final View v, final String name, final Object value, final Object prevValue) {
        switch (name) {
            case "tabMaxWidth":
                // TabLayout has no setter for it; the field is written and read at its next
                // measure.
                if (v instanceof TabLayout && value instanceof Integer) {
                    // Only an Integer value on a TabLayout is applied; other views or value types
                    // fall through.
                    TabLayoutUtils.setTabMaxWidth((TabLayout) v, (Integer) value);
                    v.requestLayout();
                    return true;
                }
                break;
        }
        // Returning false leaves the name to the other registered setters.
        return false;
    }
}
