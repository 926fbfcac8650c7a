/*
 * Bottom sheet layout that never fully closes: dismissing, and attaching with a sheet present,
 * both leave it peeked. Back also bypasses the superclass handling while peeked.
 */
package com.welvalio.door.widget;

import android.content.Context;
import android.view.KeyEvent;

import com.flipboard.bottomsheet.BottomSheetLayout;

public class RJBottomSheetLayout extends BottomSheetLayout {
    public RJBottomSheetLayout(final Context context) {
        super(context);
    }

    @Override
    public void dismissSheet() {
        if (getSheetView() != null) {
            peekSheet();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (getSheetView() == null) return;

        peekSheet();
    }

    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getState() == State.PEEKED) {
            // Returning false skips the superclass handling of Back while the sheet is peeked.
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
