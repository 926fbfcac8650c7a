/*
 * Builds a single-line text input with Anvil. A textInputLayout gets its attributes from outter
 * and wraps a textInputEditText set to one line with fixed padding, after which inner adds its own
 * attributes; either renderable may be null.
 */
package androidx.util;

import androidx.content.res.Dimens;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.design.DesignDSL;

/**
 * Helper class for the Anvil Views.
 */
public final class ViewHelper {

    public static void inputView(final Anvil.Renderable outter,
                                 final Anvil.Renderable inner) {
        DesignDSL.textInputLayout(() -> {
            if (outter != null) {
                outter.view();
            }
            DesignDSL.textInputEditText(() -> {
                DSL.lines(1);
                DSL.singleLine(true);
                BaseDSL.padding(Dimens.dp(10), Dimens.dp(5));
                if (inner != null) {
                    inner.view();
                }
            });
        });
    }
}
