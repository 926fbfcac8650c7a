/*
 * Factory for view animators built from several property holders that share one timeline.
 */
package androidx.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Ready-made animators for one view; the caller sets the duration and starts them.
 */
public final class ViewAnimators {
    /**
     * Turns the view in around its vertical axis from edge-on, overshooting a little each way
     * before it settles flat, while it fades in.
     */
    public static Animator flipInY(final View view) {
        // Both holders have four keyframes spaced evenly over the duration, so rotations 90, -15,
        // 15 and 0 line up with alphas 0.25, 0.5, 0.75 and 1.
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.ROTATION_Y, 90.0f, -15.0f, 15.0f, 0.0f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0.25f, 0.5f, 0.75f, 1.0f));
    }
}
