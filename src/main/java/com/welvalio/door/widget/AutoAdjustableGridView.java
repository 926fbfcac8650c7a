/*
 * A GridView that, after each layout pass, sets every child's height so the rows together fill the
 * view's measured height.
 */
package com.welvalio.door.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class AutoAdjustableGridView extends GridView
{
    public AutoAdjustableGridView(final Context context)
    {
        super(context);
    }

    public AutoAdjustableGridView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AutoAdjustableGridView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public AutoAdjustableGridView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void layoutChildren()
    {
        super.layoutChildren();

        final int count = getChildCount();
        final int totalHeight = getMeasuredHeight();
        final int numColumns = getNumColumns();
        // Returns early with no children, no measured height or no known column count, which also
        // keeps numColumns from being a zero divisor.
        if (count <= 0 || totalHeight <= 0 || numColumns <= 0) return;

        // spread the rows evenly over the measured height
        final int numRows = (int)Math.ceil((double)count / numColumns);
        // For example, 7 children in 3 columns over 600 px gives ceil(7/3) = 3 rows of 200 px
        // each. Integer division leaves any remainder unused, so 601 px still gives 200 px rows.
        final int width = totalHeight / numRows;

        for (int i = 0; i < count; i++)
        {
            final View currChild = getChildAt(i);
            final ViewGroup.LayoutParams params = currChild.getLayoutParams();
            // Layout params are changed only when the height differs, because setLayoutParams
            // requests another layout and would otherwise repeat on every pass.
            if (params.height != width)
            {
                params.height = width;
                currChild.setLayoutParams(params);
            }
        }
    }
}
