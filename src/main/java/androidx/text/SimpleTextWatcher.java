/*
 * Gives TextWatcher's three callbacks empty bodies, so a listener passed to addTextChangedListener
 * can be an anonymous subclass that overrides only afterTextChanged.
 */
package androidx.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher whose callbacks do nothing, so a subclass overrides only the one it needs.
 */
public class SimpleTextWatcher implements TextWatcher {

    @Override
    public void afterTextChanged(final Editable s) {}

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}
}
