/*
 * Turns a touch into a character offset in the TextView's layout. When a ClickableImageSpan covers
 * that offset, the method handles the touch itself; every other touch and span goes on to
 * LinkMovementMethod. A press selects the image's text range and the release runs its click. One
 * shared instance serves every TextView, because it keeps no state for any one view.
 */
package androidx.text.method;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.text.style.ClickableImageSpan;

/**
 * LinkMovementMethod that also delivers taps on ClickableImageSpan. Taps on links work as in the
 * platform: the link stays selected after the tap, a tap elsewhere clears the selection.
 */
public class ClickableMovementMethod extends LinkMovementMethod {

    private static ClickableMovementMethod sInstance;

    public static ClickableMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts to layout coordinates: a tap at x 50 on a view with 10 px of left padding
            // and no scroll gives x 40.
            final int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            final int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            final Layout layout = widget.getLayout();
            final int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // Images are checked before the superclass sees the event, so an image that overlaps a
            // link takes the tap.
            final ClickableImageSpan[] images = buffer.getSpans(offset, offset, ClickableImageSpan.class);
            if (images.length > 0) {
                if (action == MotionEvent.ACTION_UP) {
                    images[0].onClick(widget);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(images[0]), buffer.getSpanEnd(images[0]));
                }
                // Returning true consumes the event, so LinkMovementMethod does not act on it as
                // well.
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
