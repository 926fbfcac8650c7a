/*
 * Draws the scan overlay over the camera preview, sized to the rectangle that
 * cameraManager.getFramingRect returns. Nothing is drawn until setCameraManager is called. When
 * the laser is on, every onDraw moves the line one step down and posts another redraw of the box
 * alone, which keeps it moving; setShowLaser(false) stops that loop at the next draw.
 */
package com.welvalio.door.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.content.res.Dimens;

/**
 * The scan box over the camera preview: dims what lies outside the camera manager's framing
 * rectangle, marks its corners and, when shown, runs a laser line down through it.
 */
public class ScanView extends View {

    private static final int MASK_COLOR = 0x99000000;
    private static final int FRAME_COLOR = 0xFF5370E4;
    /**
     * Milliseconds between two laser redraws.
     */
    private static final long LASER_DELAY = 16L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerLength = Dimens.dp(20);
    private final int cornerWidth = Dimens.dp(3);
    private final int laserStep = Dimens.dp(2);
    private CameraManager cameraManager;
    private boolean showLaser;
    private int laserTop;

    public ScanView(final Context context) {
        super(context);
    }

    public void setCameraManager(final CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    public void setShowLaser(final boolean showLaser) {
        this.showLaser = showLaser;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Until setCameraManager has been called there is no framing rectangle, so nothing is
        // drawn.
        if (cameraManager == null) {
            return;
        }
        final Rect frame = cameraManager.getFramingRect();
        final int width = getWidth();
        final int height = getHeight();

        paint.setColor(MASK_COLOR);
        // The four bands are the full width above the box, the strips to its left and right, and
        // the full width below it; together they cover everything but the box without overlapping.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        final int l = cornerLength;
        final int w = cornerWidth;
        // Each corner is two bars, l long and w thick, one horizontal and one vertical, drawn
        // inside the box.
        canvas.drawRect(frame.left, frame.top, frame.left + l, frame.top + w, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + w, frame.top + l, paint);
        canvas.drawRect(frame.right - l, frame.top, frame.right, frame.top + w, paint);
        canvas.drawRect(frame.right - w, frame.top, frame.right, frame.top + l, paint);
        canvas.drawRect(frame.left, frame.bottom - w, frame.left + l, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - l, frame.left + w, frame.bottom, paint);
        canvas.drawRect(frame.right - l, frame.bottom - w, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - w, frame.bottom - l, frame.right, frame.bottom, paint);

        if (showLaser) {
            // The line moves down a step a frame and starts again at the top.
            if (laserTop < frame.top || laserTop > frame.bottom - w - laserStep) {
                laserTop = frame.top + w;
            }
            // Inset by the corner width on both sides, so the line sits between the corner bars.
            canvas.drawRect(frame.left + w, laserTop, frame.right - w, laserTop + laserStep, paint);
            laserTop += laserStep;
            // Only the box area is redrawn after the delay, which brings onDraw back to advance
            // the line again.
            postInvalidateDelayed(LASER_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
