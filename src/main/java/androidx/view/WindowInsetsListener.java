/*
 * Serves as a View's OnApplyWindowInsetsListener, which the system calls when the window insets
 * change.
 */
package androidx.view;

import android.view.View;
import android.view.WindowInsets;

/**
 * Pads the bottom of the view by the window's bottom inset, which includes the soft keyboard, so
 * the content above stays visible while typing. The insets are passed on unconsumed.
 */
public class WindowInsetsListener implements View.OnApplyWindowInsetsListener {

    @Override
    @SuppressWarnings("deprecation")
    public WindowInsets onApplyWindowInsets(final View v, final WindowInsets insets) {
        // The inset replaces the bottom padding rather than being added to it; the left, top and
        // right padding stay as they are.
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), insets.getSystemWindowInsetBottom());
        return insets;
    }
}
