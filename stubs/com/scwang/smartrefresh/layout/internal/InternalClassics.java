/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: only
 * the members this project calls, written from its callers.
 */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;

/**
 * A line of centred text telling the state of a pull; the base of ClassicsHeader and ClassicsFooter.
 */
public abstract class InternalClassics extends TextView implements RefreshInternal {

    /**
     * This base is a bare TextView, while the library's is a RelativeLayout that holds the title
     * beside arrow and progress images.
     */
    protected InternalClassics(final Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(0xFF666666);
    }

    /**
     * The background colour.
     */
    public void setPrimaryColor(final int color) {
        setBackgroundColor(color);
    }

    /**
     * The text colour.
     */
    public void setAccentColor(final int color) {
        setTextColor(color);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(final int... colors) {
        if (colors.length > 0) {
            setPrimaryColor(colors[0]);
        }
        if (colors.length > 1) {
            setAccentColor(colors[1]);
        }
    }
}
