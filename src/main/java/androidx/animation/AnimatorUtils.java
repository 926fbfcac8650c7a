/*
 * Builds and combines property animators for views. It provides a circular reveal sized to cover
 * the whole view, an integer counter driven by a float ValueAnimator, sequential and parallel
 * sets, a rotation, and a reset that undoes leftover transforms. The counter attaches two
 * listeners to each animator. One turns animated floats into distinct whole values, and the other
 * reports start and end with a cancel flag. Each listener keeps its own state in anonymous-class
 * fields. Callback failures go through a private wrapper that prints and swallows them, and none
 * of the factories start what they return.
 */
package androidx.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.Action;

public final class AnimatorUtils {
    /**
     * Reveals the view from the point (cx, cy) out to its farthest corner, or with gone set,
     * shrinks it back to that point. Visibility is left to the caller.
     */
    public static Animator circularReveal(final View view, final int cx, final int cy, final boolean gone) {
        // The radius reaches the farthest corner: in a 300 x 400 view with the centre at (100,
        // 100) it is hypot(200, 300), about 360.6.
        final float radius = (float) Math.hypot(Math.max(cx, view.getWidth() - cx), Math.max(cy, view.getHeight() - cy));
        return gone ? ViewAnimationUtils.createCircularReveal(view, cx, cy, radius, 0.0f)
                : ViewAnimationUtils.createCircularReveal(view, cx, cy, 0.0f, radius);
    }

    /**
     * Counter with only an update callback, and no start or end callbacks.
     */
    public static ValueAnimator count(final int from, final int to, final Action<Integer> onUpdate) {
        return count(from, to, onUpdate, null, null);
    }

    /**
     * Counts linearly from {@code from} to {@code to} over the duration the caller sets.
     * onUpdate gets each whole value once, the first one included. A step is taken only when it
     * has fully passed, so counting 10 down to 0 over 10 s shows 10 for the first second and
     * reaches 0 only at the end. onEnd tells whether the count was cancelled. Any callback may be
     * null.
     */
    public static ValueAnimator count(final int from, final int to, final Action<Integer> onUpdate,
                                      final Runnable onStart, final Action<Boolean> onEnd) {
        // The value is animated as a float and rounded by hand below, so the rounding direction
        // can follow the direction of the count.
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        // Linear timing gives every whole step the same length; ValueAnimator's default
        // interpolator would speed up and then slow down.
        animator.setInterpolator(Interpolators.LINEAR);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Last value handed to onUpdate; it stays null until the first frame, so the starting
            // value is always reported.
            private Integer mLast;

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float v = (float) animation.getAnimatedValue();
                // Counting down rounds up and counting up rounds down. From 10 to 0, a frame at v
                // = 9.4 gives ceil 10, so 9 appears only once v reaches 9.0.
                final int value = (int) (from > to ? Math.ceil(v) : Math.floor(v));
                // mLast is unboxed here, so the comparison is numeric and not by Integer
                // reference.
                if (mLast != null && mLast == value)
                    return;
                mLast = value;
                if (onUpdate != null)
                    call(onUpdate, value);
            }
        });
        animator.addListener(new SimpleAnimatorListener() {
            // Set on cancel and read on end; the framework calls onAnimationEnd after
            // onAnimationCancel, so onEnd receives true for a cancelled run.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(final Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                if (onEnd != null)
                    call(onEnd, mCanceled);
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                // Cleared at every start so a reused animator does not report the cancel of an
                // earlier run.
                mCanceled = false;
                if (onStart != null)
                    onStart.run();
            }
        });
        return animator;
    }

    // A failing callback is printed, and the count goes on.
    private static <T> void call(final Action<T> action, final T value) {
        try {
            action.call(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The returned set runs the animators one after another, in argument order; the caller starts
     * it.
     */
    public static AnimatorSet playSequentially(final Animator... animators) {
        final AnimatorSet set = new AnimatorSet();
        set.playSequentially(animators);
        return set;
    }

    /**
     * The returned set starts all the animators at the same moment.
     */
    public static AnimatorSet playTogether(final Animator... animators) {
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        return set;
    }

    /**
     * Puts back the transform and alpha that an animator may have left on the view.
     */
    public static void reset(final View view) {
        // Each value is the View default for its property. Pivot, elevation and translationZ are
        // left as they are.
        view.setAlpha(1.0f);
        view.setRotation(0.0f);
        view.setRotationX(0.0f);
        view.setRotationY(0.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
    }

    /**
     * Turns the view from one angle to another, in degrees.
     */
    public static ValueAnimator rotate(final View view, final float from, final float to) {
        // The ROTATION property lets the animator write the view directly on every frame, with no
        // reflection lookup by name.
        return ObjectAnimator.ofFloat(view, View.ROTATION, from, to);
    }
}
