/*
 * Stand-in for Anvil's AppCompat add-on (co.trikita:anvil-appcompat-v7), which no registry here
 * serves; typed on androidx.appcompat, as the project passes it.
 */
package trikita.anvil.appcompat.v7;

import androidx.appcompat.widget.Toolbar;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;

/**
 * The AppCompat toolbar.
 */
public final class AppCompatv7DSL {

    private AppCompatv7DSL() {
    }

    public static Void toolbar(final Anvil.Renderable r) {
        return BaseDSL.v(Toolbar.class, r);
    }
}
