/*
 * Constant holder; LINEAR is what AnimatorUtils.count uses so every step of a count lasts the same
 * time.
 */
package androidx.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Shared interpolator instances; they hold no state, so one instance serves every animator.
 */
public final class Interpolators {
    public static final Interpolator LINEAR = new LinearInterpolator();
}
