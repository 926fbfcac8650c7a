/*
 * Builds TranslateAnimation objects that move a view sideways by whole multiples of its own width,
 * so the same call fits any view size. Each public factory only picks a start and end fraction and
 * hands them to one private helper, which keeps the vertical offset at zero and applies the
 * caller's duration.
 */
package androidx.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * View animations for swapping pages: each slides the view by its own width.
 */
public final class AnimationUtils {
    /**
     * Slides the view in from its right.
     */
    public static Animation slideInFromRight(final long duration) {
        return slide(1.0f, 0.0f, duration);
    }

    /**
     * Slides the view in from its left.
     */
    public static Animation slideInFromLeft(final long duration) {
        return slide(-1.0f, 0.0f, duration);
    }

    /**
     * Slides the view out to its left.
     */
    public static Animation slideOutToLeft(final long duration) {
        return slide(0.0f, -1.0f, duration);
    }

    /**
     * Slides the view out to its right.
     */
    public static Animation slideOutToRight(final long duration) {
        return slide(0.0f, 1.0f, duration);
    }

    // fromX and toX are fractions of the view's own width.
    private static Animation slide(final float fromX, final float toX, final long duration) {
        // RELATIVE_TO_SELF makes 1.0 mean one full view width, so for a 400 px wide view
        // slideInFromRight starts at x = 400 and ends at 0.
        final Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        return animation;
    }
}
