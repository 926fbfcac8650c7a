/*
 * Stand-in for narayanacharya's WaveView (com.narayanacharya.waveview), which no registry serves: only the
 * members this project calls, written from its callers.
 */
package com.narayanacharya.waveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Sine waves that fill the view below them in the wave colour, over the view's background. Each
 * wave is shifted in phase from the one before and drawn fainter; play sets them moving.
 */
public class WaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mNumberOfWaves = 3;
    private float mAmplitude = 10f;
    private float mXAxisPositionMultiplier = 0.5f;
    private float mDensity = 2f;
    private int mWaveColor = 0xFFFFFFFF;
    private int mBackgroundColor;
    private float mPhase;
    private ValueAnimator mAnimator;

    public WaveView(final Context context) {
        super(context);
    }

    public void setNumberOfWaves(final int numberOfWaves) {
        mNumberOfWaves = numberOfWaves;
        invalidate();
    }

    /**
     * Height of the crests above the axis, in dp.
     */
    public void setAmplitude(final float amplitude) {
        mAmplitude = amplitude;
        invalidate();
    }

    /**
     * Where the waves' axis lies, as a share of the height from the top.
     */
    public void setWaveXAxisPositionMultiplier(final float multiplier) {
        mXAxisPositionMultiplier = multiplier;
        invalidate();
    }

    /**
     * Number of wave lengths across the width.
     */
    public void setDensity(final float density) {
        mDensity = density;
        invalidate();
    }

    public void setWaveColor(final int color) {
        mWaveColor = color;
        invalidate();
    }

    /**
     * Colour painted behind the waves, over the view's background drawable, which it leaves in place.
     */
    @Override
    public void setBackgroundColor(final int color) {
        mBackgroundColor = color;
        invalidate();
    }

    /**
     * Sets the waves moving, one wave length every two seconds.
     */
    public void play() {
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        mAnimator.setDuration(2000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mPhase = (Float) animation.getAnimatedValue();
            invalidate();
        });
        if (isAttachedToWindow()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAnimator != null) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mBackgroundColor);
        final int width = getWidth();
        final int height = getHeight();
        if (width == 0 || mNumberOfWaves <= 0) {
            return;
        }
        final float axis = height * mXAxisPositionMultiplier;
        final float amplitude = mAmplitude * getResources().getDisplayMetrics().density;
        final double k = 2 * Math.PI * mDensity / width;
        for (int i = 0; i < mNumberOfWaves; i++) {
            final double shift = mPhase + 2 * Math.PI * i / mNumberOfWaves;
            mPath.reset();
            mPath.moveTo(0, height);
            for (int x = 0; x <= width; x += 2) {
                mPath.lineTo(x, (float) (axis + amplitude * Math.sin(k * x + shift)));
            }
            mPath.lineTo(width, height);
            mPath.close();
            // The back waves are fainter; the front one has the colour's own alpha.
            mPaint.setColor(mWaveColor);
            mPaint.setAlpha(Color.alpha(mWaveColor) * (i + 1) / mNumberOfWaves);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
