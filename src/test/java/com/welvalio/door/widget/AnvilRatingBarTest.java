/*
 * Builds the widget from the application context and checks the RatingBar it exposes.
 */
package com.welvalio.door.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The repair screens rate through this widget's layout and keep the rating as a whole number of
 * stars, so the bar must offer five whole-star steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AnvilRatingBarTest {
    @Test
    public void inflatesFiveWholeStarBar() {
        AnvilRatingBar widget = new AnvilRatingBar(RuntimeEnvironment.getApplication());
        RatingBar bar = widget.getRatingBar();

        // The bar is the widget's direct child.
        assertSame(widget, bar.getParent());
        assertEquals(5, bar.getNumStars());
        bar.setRating(3.6f);
        // 3.6 becomes 4, so ratings are held in whole-star steps.
        assertEquals(4f, bar.getRating(), 0f);
    }
}
