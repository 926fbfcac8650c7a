/*
 * Wraps a View.OnClickListener in a ClickableSpan, so tapping the link runs ordinary click code
 * while the platform draws the link like any other.
 */
package androidx.text.style;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Link span that hands a tap to a click listener; the TextView needs a movement method such as
 * ClickableMovementMethod to pass taps on.
 */
public class ClickableLinkSpan extends ClickableSpan {

    private final View.OnClickListener mListener;

    public ClickableLinkSpan(final View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(final View widget) {
        // A null listener leaves the link inert, though it still looks like a link.
        if (mListener != null) {
            mListener.onClick(widget);
        }
    }
}
