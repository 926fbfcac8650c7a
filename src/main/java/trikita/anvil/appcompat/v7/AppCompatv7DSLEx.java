/*
 * Lets Anvil layouts set Toolbar content insets and title gravity through named attributes. Each
 * static method stores its arguments under a name with BaseDSL.attr, and set, registered with
 * Anvil when the class is initialized, matches that name, checks that the view is a Toolbar and
 * the value has the expected type, then applies it.
 */
package trikita.anvil.appcompat.v7;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.widget.ToolbarUtils;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;

/**
 * AppCompat v7 Toolbar extra attributes
 */
public final class AppCompatv7DSLEx implements Anvil.AttributeSetter {

    static {
        // Runs once, when the class is first used (for example by a call to one of the methods
        // below), so the setter is registered before their attributes are applied.
        Anvil.registerAttributeSetter(new AppCompatv7DSLEx());
    }

    public static Void contentInsetsAbsolute(int left, int right) {
        // The pair is stored as {left, right}, and set reads index 0 as left and index 1 as right,
        // so contentInsetsAbsolute(16, 8) becomes setContentInsetsAbsolute(16, 8).
        return BaseDSL.attr("contentInsetsAbsolute", new int[]{left, right});
    }

    public static Void contentInsetsRelative(int left, int right) {
        return BaseDSL.attr("contentInsetsRelative", new int[]{left, right});
    }

    public static Void titleTextViewGravity(int arg) {
        return BaseDSL.attr("titleTextViewGravity", arg);
    }

    public static Void titleTextViewLayoutGravity(int arg) {
        return BaseDSL.attr("titleTextViewLayoutGravity", arg);
    }

    @Override
    public boolean set(View v, String name, Object value, Object prevValue) {
        switch (name) {
            case "contentInsetsAbsolute":
                // A view that is not a Toolbar, or a value of another type, falls through to false
                // instead of throwing a ClassCastException.
                if (v instanceof Toolbar && value instanceof int[]) {
                    final int[] val = (int[]) value;
                    Toolbar.class.cast(v).setContentInsetsAbsolute(val[0], val[1]);
                    return true;
                }
                break;
            case "contentInsetsRelative":
                if (v instanceof Toolbar && value instanceof int[]) {
                    final int[] val = (int[]) value;
                    Toolbar.class.cast(v).setContentInsetsRelative(val[0], val[1]);
                    return true;
                }
                break;
            case "titleTextViewGravity":
                if (v instanceof Toolbar && value instanceof Integer) {
                    ToolbarUtils.setTitleTextViewGravity((Toolbar) v, (Integer) value);
                    return true;
                }
                break;
            case "titleTextViewLayoutGravity":
                if (v instanceof Toolbar && value instanceof Integer) {
                    ToolbarUtils.setTitleTextViewLayoutGravity((Toolbar) v, (Integer) value);
                    return true;
                }
                break;
        }
        // Unknown names and any view or value type mismatch end here, which reports the attribute
        // as not applied.
        return false;
    }
}
