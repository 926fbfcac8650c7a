/*
 * Stand-in for the design add-on DSL of Anvil, which no registry here serves;
 * typed on com.google.android.material, as the project passes it.
 */
package trikita.anvil.design;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;

/**
 * Material app bars, tabs and text inputs.
 */
public final class DesignDSL implements Anvil.AttributeSetter {

    static {
        Anvil.registerAttributeSetter(new DesignDSL());
    }

    public static Void appBarLayout(final Anvil.Renderable r) {
        return BaseDSL.v(AppBarLayout.class, r);
    }

    public static Void tabLayout(final Anvil.Renderable r) {
        return BaseDSL.v(TabLayout.class, r);
    }

    public static Void textInputLayout(final Anvil.Renderable r) {
        return BaseDSL.v(TextInputLayout.class, r);
    }

    public static Void textInputEditText(final Anvil.Renderable r) {
        return BaseDSL.v(TextInputEditText.class, r);
    }

    public static Void tabGravity(final int arg) {
        return BaseDSL.attr("tabGravity", arg);
    }

    public static Void tabMode(final int arg) {
        return BaseDSL.attr("tabMode", arg);
    }

    public static Void hintEnabled(final boolean arg) {
        return BaseDSL.attr("hintEnabled", arg);
    }

    /** Links the tabs to the pager (TabLayout.setupWithViewPager). */
    public static Void upWithViewPager(final ViewPager arg) {
        return BaseDSL.attr("upWithViewPager", arg);
    }

    @Override
    public boolean set(final View v, final String name, final Object value, final Object prevValue) {
        switch (name) {
            case "tabGravity":
                // Only the view type is checked in this and the cases below, so a value of the
                // wrong type fails the cast with a ClassCastException, unlike Anvil's generated
                // setters, which also test the value with instanceof and return false.
                if (!(v instanceof TabLayout)) return false;
                ((TabLayout) v).setTabGravity((Integer) value);
                return true;
            case "tabMode":
                if (!(v instanceof TabLayout)) return false;
                ((TabLayout) v).setTabMode((Integer) value);
                return true;
            case "upWithViewPager":
                if (!(v instanceof TabLayout)) return false;
                ((TabLayout) v).setupWithViewPager((ViewPager) value);
                return true;
            case "hintEnabled":
                if (!(v instanceof TextInputLayout)) return false;
                ((TextInputLayout) v).setHintEnabled((Boolean) value);
                return true;
            default:
                return false;
        }
    }
}
