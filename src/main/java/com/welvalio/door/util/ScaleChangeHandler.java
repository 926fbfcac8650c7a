package com.welvalio.door.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler;

/**
 * Grows the pushed controller's view out of a rectangle on screen (the thumbnail that was tapped)
 * and shrinks it back into that rectangle on pop. Without bounds, or before the view has a size,
 * the view only fades.
 */
public class ScaleChangeHandler extends AnimatorChangeHandler {

    private static final String KEY_START_BOUNDS = "ScaleChangeHandler.startBounds";

    /**
     * In the same global coordinates as View.getGlobalVisibleRect; null when not set.
     */
    private Rect startBounds;

    /**
     * Conductor restores a handler through this constructor and restoreFromBundle.
     */
    public ScaleChangeHandler() {
        super();
    }

    /**
     * With false, the view underneath stays in the container and shows through the pushed one.
     */
    public ScaleChangeHandler(final boolean removesFromViewOnPush) {
        super(removesFromViewOnPush);
    }

    public ScaleChangeHandler setStartBounds(@Nullable final Rect bounds) {
        startBounds = bounds == null ? null : new Rect(bounds);
        return this;
    }

    @NonNull
    @Override
    protected Animator getAnimator(@NonNull final ViewGroup container, @Nullable final View from, @Nullable final View to,
            final boolean isPush, final boolean toAddedToContainer) {
        final AnimatorSet animator = new AnimatorSet();
        // The pushed view grows on push; on pop the leaving view shrinks back.
        final View view = isPush ? to : from;
        if (view != null) {
            animator.playTogether(scale(container, view, isPush));
        }
        return animator;
    }

    private Animator[] scale(final ViewGroup container, final View view, final boolean grow) {
        final float[] alpha = grow ? new float[]{0f, 1f} : new float[]{1f, 0f};
        final ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, alpha);
        final Rect origin = new Rect();
        if (startBounds == null || startBounds.isEmpty() || view.getWidth() <= 0 || view.getHeight() <= 0
                || !container.getGlobalVisibleRect(origin)) {
            return new Animator[]{fade};
        }
        // Scales about the view's centre, so the translation moves its centre onto the bounds' centre.
        final float scaleX = (float) startBounds.width() / view.getWidth();
        final float scaleY = (float) startBounds.height() / view.getHeight();
        final float dx = startBounds.exactCenterX() - origin.left - (view.getLeft() + view.getWidth() / 2f);
        final float dy = startBounds.exactCenterY() - origin.top - (view.getTop() + view.getHeight() / 2f);
        return new Animator[]{
                fade,
                ObjectAnimator.ofFloat(view, View.SCALE_X, grow ? new float[]{scaleX, 1f} : new float[]{1f, scaleX}),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, grow ? new float[]{scaleY, 1f} : new float[]{1f, scaleY}),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, grow ? new float[]{dx, 0f} : new float[]{0f, dx}),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, grow ? new float[]{dy, 0f} : new float[]{0f, dy})};
    }

    @Override
    protected void resetFromView(@NonNull final View from) {
        from.setAlpha(1f);
        from.setScaleX(1f);
        from.setScaleY(1f);
        from.setTranslationX(0f);
        from.setTranslationY(0f);
    }

    /**
     * Conductor copies a handler that is used again (the pop after the push) through this bundle, so
     * the bounds go with it.
     */
    @Override
    public void saveToBundle(@NonNull final Bundle bundle) {
        super.saveToBundle(bundle);
        bundle.putParcelable(KEY_START_BOUNDS, startBounds);
    }

    @Override
    public void restoreFromBundle(@NonNull final Bundle bundle) {
        super.restoreFromBundle(bundle);
        startBounds = bundle.getParcelable(KEY_START_BOUNDS);
    }
}
