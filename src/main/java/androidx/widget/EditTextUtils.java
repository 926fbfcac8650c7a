/*
 * Sets up EditText behaviour: appending input filters without losing the existing ones, and a
 * clear button whose visibility follows the text.
 */
package androidx.widget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public final class EditTextUtils {
    /**
     * Appends filters after those the input already has; they run in that order.
     */
    public static void addFilters(final EditText input, final InputFilter... filters) {
        final InputFilter[] current = input.getFilters();
        final InputFilter[] all = new InputFilter[current.length + filters.length];
        // The existing filters are copied first, so a length limit already on the input still runs
        // before the new filters; with no new filters, the same filters are set again.
        System.arraycopy(current, 0, all, 0, current.length);
        System.arraycopy(filters, 0, all, current.length, filters.length);
        input.setFilters(all);
    }

    /**
     * Shows clearView only while input holds text, and empties input when clearView is clicked.
     * onCleared, which may be null, runs after that. clearView stays in the layout while hidden,
     * so the input keeps its width as text comes and goes.
     */
    public static void bindClearView(final EditText input, final View clearView, final Runnable onCleared) {
        // The watcher hears only later changes, so the starting visibility is set here from the
        // current text.
        clearView.setVisibility(TextUtils.isEmpty(input.getText()) ? View.INVISIBLE : View.VISIBLE);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                clearView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }
        });
        clearView.setOnClickListener(v -> {
            // Setting null text empties the input. That fires afterTextChanged, which hides
            // clearView before onCleared runs.
            input.setText(null);
            // Focus returns to the input so the user can type again right away.
            input.requestFocus();
            if (onCleared != null)
                onCleared.run();
        });
    }
}
