/*
 * Tests two EditTextUtils helpers on a real EditText. addFilters appends to the filters already
 * set. bindClearView shows a clear view only while the input holds text, empties the input on a
 * click, and runs the given callback.
 */
package androidx.widget;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditTextUtilsTest {
    @Test
    public void addedFiltersRunAfterTheOnesAlreadySet() {
        final EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

        EditTextUtils.addFilters(input, new InputFilter.AllCaps());
        input.setText("abcd");

        // Both filters remain, so addFilters kept the length filter instead of replacing the
        // array.
        assertEquals(2, input.getFilters().length);
        // The length filter keeps three letters of abcd and AllCaps upper-cases them, giving ABC.
        assertEquals("ABC", input.getText().toString());
    }

    @Test
    public void clearViewShowsWithTextAndEmptiesTheInput() {
        final EditText input = new EditText(RuntimeEnvironment.getApplication());
        final View clear = new View(RuntimeEnvironment.getApplication());
        // An array lets the lambda count calls while its reference stays final.
        final int[] cleared = {0};

        EditTextUtils.bindClearView(input, clear, () -> cleared[0]++);
        // Right after binding, the input is empty, so the clear view starts invisible.
        assertEquals(View.INVISIBLE, clear.getVisibility());

        input.setText("13800000000");
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());
        // One click ran the callback exactly once.
        assertEquals(1, cleared[0]);
    }
}
