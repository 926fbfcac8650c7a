/*
 * A single-line TextView that scrolls its overflowing text as a marquee repeating forever.
 */
package androidx.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * One-line text view whose text, when too long, scrolls by without end. A marquee runs only in a
 * focused view, so this one always reports itself focused.
 */
public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        super(context);
        // The marquee ellipsize only scrolls text kept to one line.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
