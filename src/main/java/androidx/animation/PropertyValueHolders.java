/*
 * Returns PropertyValuesHolder arrays that one ObjectAnimator applies together to a single view,
 * each array describing a complete entrance or exit.
 */
package androidx.animation;

import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Property sets for ObjectAnimator.ofPropertyValuesHolder.
 */
public final class PropertyValueHolders {
    /**
     * Moves the view down from distance pixels above its place while it fades in. Alpha starts at
     * 0, so a view left transparent by an earlier fadeOut shows again.
     */
    public static PropertyValuesHolder[] slideInFromTop(final float distance) {
        // With distance 48, the view starts 48 px above its laid-out position and ends at zero
        // offset.
        return new PropertyValuesHolder[]{
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -distance, 0.0f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f)
        };
    }

    public static PropertyValuesHolder[] fadeOut() {
        // Only alpha changes: the view keeps its layout space and still receives touches at alpha
        // 0.
        return new PropertyValuesHolder[]{
                PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f)
        };
    }
}
