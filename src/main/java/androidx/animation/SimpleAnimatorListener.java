/*
 * Adapter with four empty callbacks, so anonymous listeners such as the one in AnimatorUtils.count
 * override only what they use.
 */
package androidx.animation;

import android.animation.Animator;

/**
 * Animator listener with empty callbacks, so a subclass overrides only the ones it needs.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }
}
