/*
 * Clips a frame layout and everything it draws to a rounded rectangle. It does this by giving the
 * view an outline provider and turning outline clipping on. A radius of zero or less puts back the
 * platform's background-based outline with clipping off.
 */
package androidx.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * Frame layout with round corners: its background and children are clipped to a rounded
 * rectangle of the given radius.
 */
public class FrameLayoutEx extends FrameLayout {
    /**
     * Read by the outline provider each time it builds the outline, so the provider always uses
     * the latest value. It stays 0 until setRadius is called.
     */
    private float mRadius = 0.0f;

    public FrameLayoutEx(Context context) {
        super(context);
    }

    public FrameLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrameLayoutEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A radius of 0 or less turns the clipping off.
     */
    public void setRadius(final float radius) {
        mRadius = radius;
        if (radius <= 0.0f) {
            setClipToOutline(false);
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(final View view, final Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
            }
        });
        setClipToOutline(true);
    }
}
