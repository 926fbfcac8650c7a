/*
 * Draws a countdown ring with three parts: the value as bold text with an s suffix near the
 * middle, a wedge and arc that grow clockwise from twelve o'clock in proportion to the value out
 * of 45, and a small dot at the arc's end. onMeasure caches the center, radius and arc bounds that
 * onDraw uses, so drawing depends on a prior measure pass. Nothing is drawn when the value is zero
 * or negative.
 */
package com.welvalio.door.widget;

import static android.graphics.Color.WHITE;
import static android.graphics.Paint.Style.FILL_AND_STROKE;
import static android.graphics.Paint.Style.STROKE;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.graphics.CanvasUtils.drawText;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.graphics.PaintUtils;

public class RingProgressBar extends View {
    /**
     * Value in seconds shown as text; 45 corresponds to a full circle.
     */
    private int mProgress = 32;
    private RectF mArc;
    private final Paint mPaint = new Paint();
    private float mCenterX, mCenterY, mRadius;

    public RingProgressBar(final Context context) {
        super(context);
        setClipToOutline(false);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Join.ROUND);
    }

    public RingProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(false);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Join.ROUND);
    }

    public RingProgressBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipToOutline(false);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Join.ROUND);
    }

    public RingProgressBar(final Context context, final AttributeSet attrs, final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setClipToOutline(false);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Join.ROUND);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int arcWidth = getMeasuredWidth();
        int arcHeight = getMeasuredHeight();
        if (arcWidth <= 0 || arcHeight <= 0 || mProgress <= 0) return;

        mPaint.setStrokeWidth(0);
        mPaint.setColor(WHITE);
        mPaint.setTextSize(sp(16));
        mPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        String time = mProgress + "s";
        Rect rect = PaintUtils.getTextBounds(mPaint, time);

        drawText(canvas, time, mCenterX - rect.width() / 2f, mCenterY - rect.height() / 2f, mPaint);

        mPaint.setStrokeWidth(dp(2));
        // Fraction of a full turn over 45; for example, a value of 15 gives 120 degrees.
        float sweep = 360f * mProgress / 45f;

        mPaint.setColor(0x1affffff);
        mPaint.setStyle(FILL_AND_STROKE);
        mPaint.setStrokeCap(Cap.ROUND);
        // Draws the translucent filled wedge first, then the opaque outline arc on top, both
        // starting at -90 degrees, the top of the circle.
        canvas.drawArc(mArc, -90, sweep, true, mPaint);

        mPaint.setColor(0xffffffff);
        mPaint.setStyle(STROKE);
        mPaint.setStrokeCap(Cap.ROUND);
        canvas.drawArc(mArc, -90, sweep, false, mPaint);

        // End angle of the arc in radians; subtracting 90 matches the -90 start, so a 120 degree
        // sweep puts the dot 30 degrees past the positive x-axis, at lower right.
        float rad = (float) ((sweep - 90) * Math.PI / 180);
        mPaint.setStyle(FILL_AND_STROKE);
        mPaint.setStrokeCap(Cap.ROUND);
        canvas.drawCircle(mCenterX + (float) (mRadius * Math.cos(rad)), mCenterY + (float) (mRadius * Math.sin(rad)),
                dp(3) / 2f, mPaint);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        mCenterX = width / 2f;
        mCenterY = height / 2f;
        // The radius sits inside the 1 dp inset used for the arc bounds, so the end dot lands on
        // the arc when the view is square.
        mRadius = (Math.min(width, height) - dp(2)) / 2f;

        mArc = new RectF(dp(1), dp(1), width - dp(1), height - dp(1));
    }

    public void setProgress(final int progress) {
        mProgress = progress;
        invalidate();
    }
}
