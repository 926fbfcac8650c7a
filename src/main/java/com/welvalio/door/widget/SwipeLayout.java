/*
 * Swipe-reveal layout that adds a drag mode setter by writing the superclass's private mode field
 * through reflection.
 */
package com.welvalio.door.widget;

import android.content.Context;

import androidx.reflect.Reflect;

import com.chauthai.swipereveallayout.SwipeRevealLayout;

public class SwipeLayout extends SwipeRevealLayout {
    public SwipeLayout(final Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    // the library exposes no setter for the drag mode
    public void setMode(final int mode) {
        // The value is written directly, with no validation or relayout.
        Reflect.of(SwipeRevealLayout.class).setFieldValue(this, "mMode", mode);
    }
}
