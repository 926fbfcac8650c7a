package com.welvalio.door.widget;

import android.content.Context;
import android.widget.EditText;

/**
 * The transparent input of VerifyCodeView2: its boxes show the digits left to right, so the cursor
 * stays after the last digit and typing or deleting always happens at the end.
 */
public class VerifyEdit extends EditText {

    public VerifyEdit(final Context context) {
        super(context);
    }

    @Override
    protected void onSelectionChanged(final int selStart, final int selEnd) {
        final int end = length();
        if (selStart != end || selEnd != end) {
            setSelection(end);
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}
