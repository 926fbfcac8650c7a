/*
 * Checks ConfirmDialog's two buttons inside a Robolectric activity. show builds the dialog,
 * commits it under the tag confirm and attaches a listener that counts right-button clicks. click
 * presses a button by id inside the dialog and drains the main looper. The dialog is shown twice,
 * once per button, and the count must rise only for the right button while each press removes the
 * fragment.
 */
package com.welvalio.door.dialog;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welvalio.door.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    /**
     * Each call makes a new dialog with the shared counter, so the count carries across both shows
     * in the test.
     */
    private static ConfirmDialog show(final FragmentManager fm, final AtomicInteger clicks) {
        final ConfirmDialog dialog = new ConfirmDialog();
        dialog.setIconResId(R.drawable.dialog_reject_permission);
        dialog.setTitle("title");
        dialog.setMessage("message");
        dialog.setOnRightButtonClickListener(v -> clicks.incrementAndGet());
        dialog.show(fm, "confirm");
        // Runs the show transaction now, so requireDialog has a dialog to search when click runs.
        fm.executePendingTransactions();
        return dialog;
    }

    private static void click(final ConfirmDialog dialog, final int id) {
        final View button = dialog.requireDialog().findViewById(id);
        button.performClick();
        // Lets work posted by the click, such as the dismissal, finish before the caller checks
        // the fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyTheRightButtonRunsTheListenerAndBothClose() {
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final FragmentManager fm = activity.getSupportFragmentManager();
        final AtomicInteger clicks = new AtomicInteger();

        // The left button must close the dialog without touching the counter.
        click(show(fm, clicks), R.id.btn_left);
        assertEquals(0, clicks.get());
        assertNull(fm.findFragmentByTag("confirm"));

        click(show(fm, clicks), R.id.btn_right);
        assertEquals(1, clicks.get());
        assertNull(fm.findFragmentByTag("confirm"));
    }
}
