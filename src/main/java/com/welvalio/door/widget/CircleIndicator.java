/*
 * A page indicator that draws a wide first pill in a fixed color, followed by narrower pills for
 * the remaining pages, highlighting the one at mIndex. setCount derives the total width used to
 * centre the row, and the other setters change colors or spacing and redraw when a value actually
 * changes.
 */
package com.welvalio.door.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.content.res.Dimens;

public class CircleIndicator extends View
{
    private final int mFirstColor;
    private final int mFirstWidth;
    private int mActiveColor;
    private int mActiveStrokeColor;
    private int mCount;
    private int mDefaultColor;
    private final int mHeight;
    private int mDesiredWidth;
    private int mIndex;
    private final Paint mPaint;
    private int mRadius;
    private final int mWidth;
    private int mSpace;
    private int mStrokeWidth;

    /**
     * All four constructors set the same defaults: pill sizes in dp, colors, an empty count and a
     * paint with round caps and a 1 dp stroke.
     */
    public CircleIndicator(final Context context)
    {
        super(context);
        mFirstColor = -18085;
        mFirstWidth = Dimens.dp(15);
        mHeight = Dimens.dp(6);
        mPaint = new Paint();
        mWidth = Dimens.dp(9);
        mActiveColor = -11374613;
        mActiveStrokeColor = -11374613;
        mCount = 0;
        mDefaultColor = -2302756;
        mDesiredWidth = 0;
        mIndex = 0;
        mRadius = Dimens.dp(3);
        mSpace = Dimens.dp(13);
        mStrokeWidth = Dimens.dp(1);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    public CircleIndicator(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        mFirstColor = -18085;
        mFirstWidth = Dimens.dp(15);
        mHeight = Dimens.dp(6);
        mPaint = new Paint();
        mWidth = Dimens.dp(9);
        mActiveColor = -11374613;
        mActiveStrokeColor = -11374613;
        mCount = 0;
        mDefaultColor = -2302756;
        mDesiredWidth = 0;
        mIndex = 0;
        mRadius = Dimens.dp(3);
        mSpace = Dimens.dp(13);
        mStrokeWidth = Dimens.dp(1);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    public CircleIndicator(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mFirstColor = -18085;
        mFirstWidth = Dimens.dp(15);
        mHeight = Dimens.dp(6);
        mPaint = new Paint();
        mWidth = Dimens.dp(9);
        mActiveColor = -11374613;
        mActiveStrokeColor = -11374613;
        mCount = 0;
        mDefaultColor = -2302756;
        mDesiredWidth = 0;
        mIndex = 0;
        mRadius = Dimens.dp(3);
        mSpace = Dimens.dp(13);
        mStrokeWidth = Dimens.dp(1);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    public CircleIndicator(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        mFirstColor = -18085;
        mFirstWidth = Dimens.dp(15);
        mHeight = Dimens.dp(6);
        mPaint = new Paint();
        mWidth = Dimens.dp(9);
        mActiveColor = -11374613;
        mActiveStrokeColor = -11374613;
        mCount = 0;
        mDefaultColor = -2302756;
        mDesiredWidth = 0;
        mIndex = 0;
        mRadius = Dimens.dp(3);
        mSpace = Dimens.dp(13);
        mStrokeWidth = Dimens.dp(1);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);

        if (getWidth() <= 0 || getHeight() <= 0) return;

        // The row is centred using mDesiredWidth from setCount and the fixed pill height; before
        // setCount is called, the desired width is 0.
        int left = (getWidth() - mDesiredWidth) / 2;
        int top = (getHeight() - mHeight) / 2;

        // Page 0 is always drawn as the 15 dp pill in mFirstColor, so an index of 0 never changes
        // its color.
        mPaint.setColor(mFirstColor);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        RectF rectF = new RectF(left, top, left + mFirstWidth, top + mHeight);
        canvas.drawRoundRect(rectF, mRadius, mRadius, mPaint);

        // The second pill starts 19 dp after the first one's left edge, and each later pill is
        // mSpace further on.
        left += Dimens.dp(19);

        // The loop starts at 1 because the first pill is drawn above; a count of 0 or 1 draws only
        // that pill.
        for (int i = 1; i < mCount; i++, left += mSpace)
        {
            mPaint.setColor(i == mIndex ? mActiveColor : mDefaultColor);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            rectF = new RectF(left, top, left + mWidth, top + mHeight);
            canvas.drawRoundRect(rectF, mRadius, mRadius, mPaint);
            // The extra outline is drawn only for the active pill, and only when its stroke color
            // differs from its fill color.
            if (i == mIndex && mActiveColor != mActiveStrokeColor)
            {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mActiveStrokeColor);
                canvas.drawCircle(left, top, mRadius, mPaint);
            }
        }

    }

    public void setActiveColor(final int color)
    {
        if (mActiveColor == color) return;
        mActiveColor = color;
        invalidate();
    }

    public void setActiveStrokeColor(final int color)
    {
        if (mActiveStrokeColor == color) return;
        mActiveStrokeColor = color;
        invalidate();
    }

    public void setCount(final int count)
    {
        if (mCount == count) return;
        mCount = count;
        // For example, a count of 3 with the default sizes gives 15 + 9 + 2 × 13 = 50 dp; a count
        // of 1 or less uses just the first pill's 15 dp.
        mDesiredWidth = (count > 1 ? mFirstWidth + mWidth + (count - 1) * mSpace : mFirstWidth);
        invalidate();
    }

    public void setDefaultColor(final int color)
    {
        if (mDefaultColor == color) return;
        mDefaultColor = color;
        invalidate();
    }

    public void setIndex(final int index)
    {
        // Repeated calls with the same index skip the redraw; an index of 0 or one outside 1 to
        // count-1 leaves every later pill in the default color.
        if (mIndex == index) return;
        mIndex = index;
        invalidate();
    }

    public void setRadius(final int radius)
    {
        // Unlike the other setters, this one does not call invalidate, so the new radius appears
        // only on the next redraw that something else triggers.
        mRadius = radius;
    }

    public void setSpace(final int space)
    {
        if (mSpace == space) return;
        mSpace = space;
        invalidate();
    }

    public void setStrokeWidth(final int width)
    {
        if (mStrokeWidth == width) return;
        mStrokeWidth = width;
        invalidate();
    }
}
