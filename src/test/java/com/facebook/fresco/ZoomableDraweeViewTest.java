/*
 * Checks that ZoomableDraweeView passes a single tap to the listener set through setTapListener,
 * while a quick second tap makes the pair a double tap that never reports as single. Taps go
 * straight to onTouchEvent at the view center. The main looper is then advanced past the
 * double-tap timeout, so the pending single tap is either confirmed or dropped.
 */
package com.facebook.fresco;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The previews close on a single tap on the image; a double tap zooms instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomableDraweeViewTest {
    /**
     * Counts onSingleTapConfirmed calls within one test.
     */
    private int taps;

    private ZoomableDraweeView view() {
        final ZoomableDraweeView view = new ZoomableDraweeView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 300, 300);
        view.setTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(final MotionEvent e) {
                taps++;
                return true;
            }
        });
        return view;
    }

    /**
     * Sends a DOWN and an UP at the center 50 ms apart, with the given time as the down time.
     */
    private static void tap(final ZoomableDraweeView view, final long at) {
        view.onTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 150, 150, 0));
        view.onTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 150, 150, 0));
    }

    private static void waitDoubleTapTimeout() {
        // Idles 100 ms beyond the system double-tap timeout, so any pending single-tap
        // confirmation has run before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    @Test
    public void singleTapReachesTheListenerAndDoubleTapDoesNot() {
        final ZoomableDraweeView view = view();
        final long t = SystemClock.uptimeMillis();
        tap(view, t);
        waitDoubleTapTimeout();
        assertEquals(1, taps);

        final long u = SystemClock.uptimeMillis();
        tap(view, u);
        // The second tap comes 100 ms after the first, inside the double-tap timeout, so the pair
        // counts as a double tap and the count stays at 1.
        tap(view, u + 100);
        waitDoubleTapTimeout();
        assertEquals(1, taps);
    }
}
