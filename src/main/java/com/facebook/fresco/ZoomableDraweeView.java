/*
 * Zooms and pans the drawee's drawing with one Matrix that onDraw applies before the drawee draws.
 * Touches go first to the drawee controller, then to a pinch detector. When no pinch is under way,
 * they also go to a gesture detector for double taps, drags and single taps. Every change to the
 * matrix goes through limit, which clamps the translation and redraws.
 */
package com.facebook.fresco;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;

/**
 * Drawee view whose image can be pinched between its own size and MAX_SCALE times it, dragged
 * while zoomed, and zoomed in or back by a double tap. The zoomed image always covers the view.
 * The view takes every touch; a single tap goes to the tap listener.
 */
public class ZoomableDraweeView extends GenericDraweeView {
    private static final float MAX_SCALE = 4.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    private final Matrix mTransform = new Matrix();
    private final float[] mValues = new float[9];
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private GestureDetector.SimpleOnGestureListener mTapListener;

    public ZoomableDraweeView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(final MotionEvent e) {
                // A double tap on a zoomed image returns straight to identity rather than stepping
                // down.
                if (getScale() > 1.0f)
                    mTransform.reset();
                else
                    mTransform.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                limit();
                return true;
            }

            @Override
            public boolean onDown(final MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
                // At full size there is nothing to pan, so the scroll is left unhandled.
                if (getScale() <= 1.0f)
                    return false;
                mTransform.postTranslate(-distanceX, -distanceY);
                limit();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(final MotionEvent e) {
                return mTapListener != null && mTapListener.onSingleTapConfirmed(e);
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(final ScaleGestureDetector detector) {
                final float scale = getScale();
                // Clamps the resulting zoom, then scales by the ratio needed to reach it. At 3x a
                // factor of 1.5 would give 4.5, clamped to 4, so the matrix is scaled by 4/3
                // around the focus.
                final float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                mTransform.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                limit();
                return true;
            }
        });
    }

    public void setTapListener(final GestureDetector.SimpleOnGestureListener listener) {
        mTapListener = listener;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final int saved = canvas.save();
        canvas.concat(mTransform);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The translation is in pixels of the old size, so a resize returns to the unzoomed view.
        mTransform.reset();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // a failed image with tap-to-retry takes the tap for itself
        final DraweeController controller = getController();
        if (controller != null && controller.onTouchEvent(event))
            return true;
        mScaleDetector.onTouchEvent(event);
        // The gesture detector is fed only outside a pinch, so two moving fingers are not also
        // read as a drag or tap.
        if (!mScaleDetector.isInProgress())
            mGestureDetector.onTouchEvent(event);
        return true;
    }

    private float getScale() {
        mTransform.getValues(mValues);
        // MSCALE_X alone gives the zoom because the matrix only ever gets equal x and y scaling
        // plus translation.
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * Moves the image back so that it covers the view, and redraws.
     */
    private void limit() {
        mTransform.getValues(mValues);
        final float scale = mValues[Matrix.MSCALE_X];
        final float x = mValues[Matrix.MTRANS_X];
        final float y = mValues[Matrix.MTRANS_Y];
        // The translation is kept between size minus scaled size and 0. For a 1000 px wide view at
        // 2x, x stays within -1000 to 0, so no image edge pulls inside the view. At 1x both limits
        // are 0.
        final float minX = getWidth() - getWidth() * scale;
        final float minY = getHeight() - getHeight() * scale;
        mTransform.postTranslate(Math.max(minX, Math.min(0.0f, x)) - x, Math.max(minY, Math.min(0.0f, y)) - y);
        invalidate();
    }
}
