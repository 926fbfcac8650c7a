/*
 * Checks that AnimatorUtils.count reports each whole value once, ending on 0, and calls its end
 * callback exactly once with false after a normal finish and true after a cancel.
 */
package androidx.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The captcha cooldowns and the call timeouts count whole seconds down with count().
 */
@RunWith(RobolectricTestRunner.class)
public class AnimatorUtilsTest {
    @Test
    public void countDownGivesEachSecondOnceAndReachesZeroAtTheEnd() {
        final List<Integer> values = new ArrayList<>();
        final List<Boolean> ends = new ArrayList<>();
        // Counting from 3 to 0 over 3000 ms should give one value per second, start and end
        // included.
        AnimatorUtils.count(3, 0, values::add, null, ends::add).setDuration(3000).start();
        // Runs the main looper's pending work so the animation can finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(3, 2, 1, 0), values);
        // One end call, with false for an animation that was not cancelled.
        assertEquals(List.of(false), ends);
    }

    @Test
    public void cancelledCountEndsAsCancelled() {
        final List<Boolean> ends = new ArrayList<>();
        final ValueAnimator animator = AnimatorUtils.count(30, 0, v -> {
        }, null, ends::add).setDuration(30000);
        animator.start();
        // Cancelling right after start must still end once, now flagged as cancelled.
        animator.cancel();

        assertEquals(List.of(true), ends);
    }
}
