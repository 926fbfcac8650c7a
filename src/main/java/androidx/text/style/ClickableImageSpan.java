/*
 * Extends ImageSpan with a listener and an onClick that ClickableMovementMethod calls when a tap
 * lands on the span. Each constructor mirrors an ImageSpan constructor and adds the listener. The
 * Bitmap, Uri and resource forms take their context from ContextUtils.getAppContext, so callers
 * need no Context of their own. The Drawable forms need no context at all.
 */
package androidx.text.style;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.content.ContextUtils;

/**
 * Image span that hands a tap to a click listener. An image span is no ClickableSpan, so only
 * ClickableMovementMethod delivers its taps.
 */
public class ClickableImageSpan extends ImageSpan {

    /**
     * May be null, in which case taps on the span are ignored.
     */
    private final View.OnClickListener mListener;

    public ClickableImageSpan(final Bitmap bitmap, final View.OnClickListener listener) {
        super(ContextUtils.getAppContext(), bitmap);
        mListener = listener;
    }

    /**
     * verticalAlignment takes ImageSpan's alignment constants, such as ALIGN_BASELINE or
     * ALIGN_BOTTOM.
     */
    public ClickableImageSpan(final Bitmap bitmap, final int verticalAlignment, final View.OnClickListener listener) {
        super(ContextUtils.getAppContext(), bitmap, verticalAlignment);
        mListener = listener;
    }

    public ClickableImageSpan(final Drawable drawable, final View.OnClickListener listener) {
        super(drawable);
        mListener = listener;
    }

    public ClickableImageSpan(final Drawable drawable, final int verticalAlignment, final View.OnClickListener listener) {
        super(drawable, verticalAlignment);
        mListener = listener;
    }

    /**
     * ImageSpan keeps source and returns it from getSource, for example the src of an HTML image
     * tag.
     */
    public ClickableImageSpan(final Drawable drawable, final String source, final View.OnClickListener listener) {
        super(drawable, source);
        mListener = listener;
    }

    public ClickableImageSpan(final Drawable drawable, final String source, final int verticalAlignment, final View.OnClickListener listener) {
        super(drawable, source, verticalAlignment);
        mListener = listener;
    }

    public ClickableImageSpan(final Uri uri, final View.OnClickListener listener) {
        super(ContextUtils.getAppContext(), uri);
        mListener = listener;
    }

    public ClickableImageSpan(final Uri uri, final int verticalAlignment, final View.OnClickListener listener) {
        super(ContextUtils.getAppContext(), uri, verticalAlignment);
        mListener = listener;
    }

    public ClickableImageSpan(final int resourceId, final View.OnClickListener listener) {
        super(ContextUtils.getAppContext(), resourceId);
        mListener = listener;
    }

    public ClickableImageSpan(final int resourceId, final int verticalAlignment, final View.OnClickListener listener) {
        super(ContextUtils.getAppContext(), resourceId, verticalAlignment);
        mListener = listener;
    }

    /**
     * Not an override: ImageSpan has no onClick, so this runs only when code calls it directly, as
     * ClickableMovementMethod does when a release lands over the span.
     */
    public void onClick(final View widget) {
        if (mListener != null) {
            mListener.onClick(widget);
        }
    }
}
