/*
 * Drives LockPatternView with synthetic touch events on a view measured at 300 by 300. It records
 * what the listener reports: how many drawings started and were cleared, and each detected pattern
 * as the string from LockPatternUtils.patternToString. Dots are numbered 1 to 9 row by row, as the
 * expected strings show. So 1236 is the top row left to right, then the middle right dot.
 */
package androidx.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.util.LockPatternUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture lock draws on a 300 px grid, so the dot centers are at 50, 150 and 250.
 */
@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {
    /**
     * This view is rebuilt before each test, so every test starts on a fresh grid.
     */
    private LockPatternView view;
    /**
     * Detected patterns are kept in the order they arrive, and the tests index into this list.
     */
    private final List<String> detected = new ArrayList<>();
    /**
     * These count onPatternStart and onPatternCleared calls. JUnit makes a new instance per test,
     * so both start at zero.
     */
    private int starts, cleared;

    @Before
    public void setUp() {
        view = new LockPatternView(RuntimeEnvironment.getApplication());
        // Measuring and laying out at 300 px puts the dot centers at 50, 150 and 250, where the
        // touches aim.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                starts++;
            }

            @Override
            public void onPatternCleared() {
                cleared++;
            }

            // Left empty because only starts, clears and detections are counted.
            @Override
            public void onPatternCellAdded(final List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(final List<LockPatternView.Cell> pattern) {
                detected.add(LockPatternUtils.patternToString(pattern));
            }
        });
    }

    /**
     * Sends one gesture: DOWN at the first x,y pair, MOVE at each further pair, and UP at the last
     * point again. Event times rise with the index, so the events stay in order. At least one pair
     * is needed, because the UP reads the last two values.
     */
    private void draw(final float... xy) {
        final long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            final int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        // For draw(50, 50, 250, 50), last is 2, which points at the final pair 250, 50.
        final int last = xy.length - 2;
        view.onTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }

    @Test
    public void patternKeepsOrderAndTakesTheDotItPassesOver() {
        // top left straight to top right passes over the top middle dot
        draw(50, 50, 250, 50, 250, 150);
        // the same dots drawn backwards are another pattern, as the confirmation step needs
        draw(250, 150, 250, 50, 50, 50);

        // Each draw begins on a dot, so each drawing starts a pattern.
        assertEquals(2, starts);
        assertEquals("1236", detected.get(0));
        assertEquals("6321", detected.get(1));
        assertNotEquals(detected.get(0), detected.get(1));
    }

    @Test
    public void touchesOffTheDotsAndOnUsedDotsAddNothing() {
        // between the dots: no start, nothing detected
        draw(0, 0, 100, 100);
        assertEquals(0, starts);
        assertTrue(detected.isEmpty());

        // back over a used dot does not add it twice
        draw(50, 50, 150, 50, 50, 50);
        // The return to (50, 50) is ignored, leaving dot 1 then dot 2, each once.
        assertEquals("12", detected.get(0));

        // a new drawing starts on a fresh grid, so the same dots can be used again
        draw(150, 50, 50, 50);
        assertEquals("21", detected.get(1));
    }

    @Test
    public void cancelledDrawingIsClearedAndNotDetected() {
        final long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // A DOWN on dot 1 followed by CANCEL instead of UP gives one clear and no detection.
        view.onTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_CANCEL, 50, 50, 0));

        assertEquals(1, cleared);
        assertTrue(detected.isEmpty());
    }
}
