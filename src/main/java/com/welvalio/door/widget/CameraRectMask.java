/*
 * A full-size overlay that darkens the view with a fixed-color bitmap and cuts a rounded rectangle
 * at the bounds given through setBounds, with a white 2 dp border. Like the face mask, the bitmap
 * is built lazily in onDraw and dropped in onMeasure.
 */
package com.welvalio.door.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import androidx.content.res.Dimens;

public class CameraRectMask extends View
{
    private final int mBorderColor;
    private final float mBorderWidth;
    private RectF mBounds;
    private final Paint mPaint;
    private Bitmap mMask;

    public CameraRectMask(final Context context)
    {
        super(context);
        mBorderColor = Color.WHITE;
        mBorderWidth = Dimens.dp(2);
        mPaint = new Paint();
        mMask = null;
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private void createMask()
    {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Without bounds, no mask is built and nothing is drawn; each onDraw retries until
        // setBounds has supplied a rectangle in view pixel coordinates.
        if (width > 0 && height > 0 && mBounds != null)
        {
            mMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mMask);
            canvas.drawColor(-2147483648);
            Paint paint = new Paint(1);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0);
            // The hole and the border share one 10 dp corner radius, so the stroke follows the
            // cleared edge exactly.
            canvas.drawRoundRect(mBounds, Dimens.dp(10), Dimens.dp(10), paint);
            paint = new Paint(1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(mBorderColor);
            paint.setStrokeWidth(mBorderWidth);
            canvas.drawRoundRect(mBounds, Dimens.dp(10), Dimens.dp(10), paint);
        }
    }

    protected void onDraw(Canvas canvas)
    {
        if (mMask == null)
        {
            createMask();
        }

        if (mMask != null)
        {
            canvas.drawBitmap(mMask, 0.0F, 0.0F, mPaint);
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        mMask = null;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * This stores the rectangle without rebuilding the mask or invalidating, so new bounds show up
     * only after the next measure clears the existing bitmap. It returns this so calls can be
     * chained.
     */
    public CameraRectMask setBounds(final RectF bounds)
    {
        mBounds = bounds;
        return this;
    }
}
