/*
 * A full-size overlay that draws a fixed-color bitmap with a round hole and a gradient ring, and
 * reports the hole's square bounds through getCropBounds. The bitmap is built lazily in onDraw
 * from the measured size and discarded in onMeasure, so it is rebuilt at the new size.
 */
package com.welvalio.door.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import androidx.content.res.Dimens;

public class CameraFaceMask extends View
{

    private final float mBorderWidth;
    private final Rect mCropBounds;
    private final Paint mPaint;
    private Bitmap mMask;

    public CameraFaceMask(final Context context)
    {
        super(context);
        mBorderWidth = Dimens.dp(5);
        mPaint = new Paint();
        mCropBounds = new Rect();
        mMask = null;
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private void createMask()
    {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (width > 0 && height > 0)
        {
            // The circle's diameter is 85.3% of the width, centred horizontally, with its top 90
            // dp down. For a width of 1000 px, the radius is 426.5, x is 500, and the crop bounds
            // run from left round(73.5) = 74 to right round(926.5) = 927.
            float router = width * 0.853F / 2.0F;
            int x = width / 2;
            float y = Dimens.dp(90) + router;
            mCropBounds.set(Math.round(x - router), Dimens.dp(90), Math.round(x + router), Math.round(y + router));
            mMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mMask);
            canvas.drawColor(-872415232);
            Paint paint = new Paint(1);
            // CLEAR mode erases the circle's pixels back to transparent, making the hole; the
            // stroke paint then draws the border over the same circle.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0);
            canvas.drawCircle(x, y, router, paint);
            paint = new Paint(1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setShader(
                new LinearGradient(0.0F, 0.0F, (float)width, (float)height, new int[]{-12230171, -10762497}, null, Shader.TileMode.CLAMP));
            paint.setStrokeWidth(mBorderWidth);
            canvas.drawCircle(x, y, router, paint);
        }
    }

    protected void onDraw(Canvas canvas)
    {
        // Until a draw happens with a positive measured size, the mask stays null and
        // getCropBounds returns an empty Rect.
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

    public Rect getCropBounds()
    {
        return mCropBounds;
    }
}
