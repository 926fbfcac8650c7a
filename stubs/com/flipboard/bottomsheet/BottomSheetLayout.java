/*
 * Stand-in for Flipboard's bottomsheet (com.flipboard.bottomsheet), which no registry serves: only the
 * members this project calls, written from its callers.
 */
package com.flipboard.bottomsheet;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a content view (the first child) and a sheet (the second child) that rises from the
 * bottom edge. The sheet starts hidden below the edge; peekSheet shows its upper part, at most half
 * the layout's height, and dismissSheet hides it again. Back dismisses a shown sheet.
 */
public class BottomSheetLayout extends FrameLayout {

    /**
     * The real library's State also has PREPARING and EXPANDED; this stub can only peek or hide
     * the sheet.
     */
    public enum State {
        HIDDEN, PEEKED
    }

    private State mState = State.HIDDEN;

    public BottomSheetLayout(final Context context) {
        super(context);
    }

    public View getSheetView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public State getState() {
        return mState;
    }

    public void peekSheet() {
        mState = State.PEEKED;
        placeSheet(true);
    }

    public void dismissSheet() {
        mState = State.HIDDEN;
        placeSheet(true);
    }

    /**
     * Moves the sheet to where its state puts it, from its place at the bottom edge.
     */
    private void placeSheet(final boolean animate) {
        final View sheet = getSheetView();
        if (sheet == null) {
            return;
        }
        final int height = sheet.getHeight();
        final float to = mState == State.PEEKED ? height - Math.min(height, getHeight() / 2) : height;
        sheet.animate().cancel();
        if (animate && isLaidOut()) {
            sheet.animate().translationY(to);
        } else {
            sheet.setTranslationY(to);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final View sheet = getSheetView();
        if (sheet != null) {
            final int height = sheet.getMeasuredHeight();
            sheet.layout(getPaddingLeft(), bottom - top - height, getPaddingLeft() + sheet.getMeasuredWidth(), bottom - top);
            placeSheet(false);
        }
    }

    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mState != State.HIDDEN) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismissSheet();
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
