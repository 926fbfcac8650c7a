/*
 * Draws a horizontal row of small filled dots, one per count, centered in the view. The dot at the
 * selected index uses the ring color and the rest use a translucent white. setCount recomputes the
 * row width used for centering, and setIndex picks the highlighted dot; both redraw only when the
 * value changes. Optional override colors replace the defaults when nonzero.
 */
package com.welvalio.door.widget;

import static android.graphics.Color.WHITE;
import static android.graphics.Paint.Style.FILL_AND_STROKE;
import static androidx.content.res.Dimens.dp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.util.AttributeSet;
import android.view.View;

public class RingIndicator extends View {
    /**
     * Dot radius, stroke width and center-to-center spacing, in pixels converted from dp; the 22
     * dp spacing exceeds the 6 dp diameter, so dots never touch.
     */
    private final int mNormalColor = 0x99ffffff, mRingColor = WHITE, mRadius = dp(3), mRingWidth = dp(1), mSpace = dp(
            22);
    private final Paint mPaint = new Paint();
    /**
     * A temp color of 0 means no override, and onDraw then uses the defaults.
     */
    private int mCount = 0, mDesiredWidth = 0, mIndex = 0, mTempNormalColor = 0, mTempRingColor = 0;

    public RingIndicator(final Context context) {
        super(context);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Cap.ROUND);
        mPaint.setStrokeJoin(Join.ROUND);
        mPaint.setColor(WHITE);
        mPaint.setStrokeWidth(mRingWidth);
    }

    public RingIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Cap.ROUND);
        mPaint.setStrokeJoin(Join.ROUND);
        mPaint.setColor(WHITE);
        mPaint.setStrokeWidth(mRingWidth);
    }

    public RingIndicator(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Cap.ROUND);
        mPaint.setStrokeJoin(Join.ROUND);
        mPaint.setColor(WHITE);
        mPaint.setStrokeWidth(mRingWidth);
    }

    public RingIndicator(final Context context, final AttributeSet attrs, final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Cap.ROUND);
        mPaint.setStrokeJoin(Join.ROUND);
        mPaint.setColor(WHITE);
        mPaint.setStrokeWidth(mRingWidth);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) return;
        // Starts at the center of the first dot: the row is centered, then shifted right by one
        // radius.
        int left = (getWidth() - mDesiredWidth) / 2 + mRadius, top = getHeight() / 2;

        for (int i = 0; i < mCount; i++) {
            mPaint.setStyle(FILL_AND_STROKE);
            mPaint.setColor(i == mIndex ? (mTempRingColor != 0 ? mTempRingColor : mRingColor) : (mTempNormalColor != 0 ? mTempNormalColor : mNormalColor));
            canvas.drawCircle(left, top, mRadius, mPaint);
            left += mSpace;
        }
    }

    public void setCount(final int count) {
        if (mCount == count) return;
        mCount = count;
        // Row width from the first dot's left edge to the last dot's right edge; for example, 3
        // dots give 6 dp + 44 dp = 50 dp.
        mDesiredWidth = 2 * mRadius + (count - 1) * mSpace;

        invalidate();
    }

    public void setIndex(final int index) {
        if (mIndex == index) return;
        mIndex = index;

        invalidate();
    }

    /**
     * Setting an override color does not redraw; it shows on the next invalidate.
     */
    public void setmTempNormalColor(final int mTempNormalColor) {
        this.mTempNormalColor = mTempNormalColor;
    }

    public void setmTempRingColor(final int mTempRingColor) {
        this.mTempRingColor = mTempRingColor;
    }
}
