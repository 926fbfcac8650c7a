/*
 * Checks that ScaleChangeHandler animates a full-size view between a thumbnail rectangle and its
 * own layout. assertAt compares the view's scaled size and translated centre with a rectangle.
 * seek jumps the animator set to its start or end, so each state is checked without running time.
 */
package com.welvalio.door.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScaleChangeHandlerTest {

    /**
     * A 100 by 60 thumbnail centred at (70, 130) on a 400 by 800 view needs scales 0.25 and 0.075
     * and translations -130 and -270.
     */
    private static void assertAt(final View view, final Rect bounds) {
        assertEquals(bounds.width(), view.getWidth() * view.getScaleX(), 0.01f);
        assertEquals(bounds.height(), view.getHeight() * view.getScaleY(), 0.01f);
        assertEquals(bounds.exactCenterX(), view.getLeft() + view.getWidth() / 2f + view.getTranslationX(), 0.01f);
        assertEquals(bounds.exactCenterY(), view.getTop() + view.getHeight() / 2f + view.getTranslationY(), 0.01f);
    }

    private static void seek(final Animator animator, final boolean end) {
        final AnimatorSet set = (AnimatorSet) animator;
        // The cast expects getAnimator to return an AnimatorSet. Setting its play time positions
        // every child animation at once.
        set.setCurrentPlayTime(end ? set.getTotalDuration() : 0);
    }

    @Test
    public void growsFromTheThumbnailAndPopsBackIntoIt() {
        final FrameLayout container = new FrameLayout(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        final View preview = new View(container.getContext());
        container.addView(preview);
        container.layout(0, 0, 400, 800);
        // The preview fills the container, so its full-size bounds are 0, 0, 400, 800.
        preview.layout(0, 0, 400, 800);
        final Rect thumbnail = new Rect(20, 100, 120, 160);

        final ScaleChangeHandler handler = new ScaleChangeHandler(false).setStartBounds(thumbnail);
        // No outgoing view, and the preview coming in.
        final Animator push = handler.getAnimator(container, null, preview, true, true);
        seek(push, false);
        assertAt(preview, thumbnail);
        seek(push, true);
        assertAt(preview, new Rect(0, 0, 400, 800));

        // Conductor copies a handler used a second time, so the pop runs on a copy
        final ScaleChangeHandler pop = (ScaleChangeHandler) handler.copy();
        // The preview is now the outgoing view. At the end it must sit on the thumbnail again, so
        // the copy keeps the start bounds.
        final Animator animator = pop.getAnimator(container, preview, null, false, false);
        seek(animator, true);
        assertAt(preview, thumbnail);
    }
}
