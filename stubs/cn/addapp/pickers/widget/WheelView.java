/*
 * Stand-in for the cn.addapp.pickers wheel picker, which no registry serves: only the members this project
 * calls, written from its callers.
 */
package cn.addapp.pickers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.addapp.pickers.adapter.ArrayWheelAdapter;
import cn.addapp.pickers.common.LineConfig;

/**
 * A vertical wheel of text rows with the selected row in the middle between two dividers. Dragging
 * turns it; on release it settles on the nearest row, and a tap on a row turns to it. A pick by the
 * user is reported to the OnItemPickListener.
 */
public class WheelView extends View {

    /**
     * Told of the row the user has picked.
     */
    public interface OnItemPickListener {
        void onItemPicked(int index, Object item);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private ArrayWheelAdapter<?> mAdapter;
    private OnItemPickListener mListener;
    private LineConfig mLineConfig = new LineConfig();
    private LineConfig.DividerType mDividerType = LineConfig.DividerType.FILL;
    private boolean mCanLoop = true;
    private int mCurrentItem;
    private int mSelectedTextColor = 0xFF333333;
    private int mUnSelectedTextColor = 0xFF999999;
    private int mDividerColor = 0xFFDDDDDD;
    /** How far the wheel is turned past the current row, in pixels (down is negative). */
    private float mOffset;
    private float mDownY;
    private float mLastY;

    public WheelView(final Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    public void setAdapter(final ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Whether turning past the last row comes round to the first.
     */
    public void setCanLoop(final boolean canLoop) {
        mCanLoop = canLoop;
        invalidate();
    }

    /**
     * Selects a row without telling the listener.
     */
    public void setCurrentItem(final int index) {
        mCurrentItem = index;
        mOffset = 0;
        invalidate();
    }

    /**
     * In sp.
     */
    public void setTextSize(final float size) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setSelectedTextColor(final int color) {
        mSelectedTextColor = color;
        invalidate();
    }

    public void setUnSelectedTextColor(final int color) {
        mUnSelectedTextColor = color;
        invalidate();
    }

    public void setDividerColor(final int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setDividerType(final LineConfig.DividerType type) {
        mDividerType = type;
        invalidate();
    }

    public void setLineConfig(final LineConfig config) {
        mLineConfig = config;
        requestLayout();
        invalidate();
    }

    public void setOnItemPickListener(final OnItemPickListener listener) {
        mListener = listener;
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    private int itemHeight() {
        return mLineConfig.getItemHeight() > 0 ? mLineConfig.getItemHeight() : (int) (mPaint.getTextSize() * 2.5f);
    }

    /**
     * The item index shown at the given row, or -1 if none (past the ends of a wheel that does not
     * loop).
     */
    private int indexAt(final int row) {
        final int count = count();
        if (count == 0) {
            return -1;
        }
        if (mCanLoop) {
            return Math.floorMod(row, count);
        }
        return row >= 0 && row < count ? row : -1;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int itemHeight = itemHeight();
        final float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        final float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        final float baseline = -(mPaint.ascent() + mPaint.descent()) / 2f;
        final int rows = VISIBLE_ITEMS / 2 + 1;
        for (int row = -rows; row <= rows; row++) {
            final int index = indexAt(mCurrentItem + row);
            if (index < 0) {
                continue;
            }
            mPaint.setColor(row == 0 ? mSelectedTextColor : mUnSelectedTextColor);
            canvas.drawText(String.valueOf(mAdapter.getItem(index)), centerX,
                    centerY + row * itemHeight - mOffset + baseline, mPaint);
        }

        final int band = mLineConfig.getHeight() > 0 ? mLineConfig.getHeight() : itemHeight;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        final int current = indexAt(mCurrentItem);
        if (mDividerType == LineConfig.DividerType.WRAP && current >= 0) {
            final float half = mPaint.measureText(String.valueOf(mAdapter.getItem(current))) / 2f + mPaint.getTextSize();
            left = Math.max(left, centerX - half);
            right = Math.min(right, centerX + half);
        }
        mPaint.setColor(mDividerColor);
        canvas.drawLine(left, centerY - band / 2f, right, centerY - band / 2f, mPaint);
        canvas.drawLine(left, centerY + band / 2f, right, centerY + band / 2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastY = mDownY;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                turn(mLastY - event.getY());
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    // A tap turns to the tapped row.
                    final float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
                    turn(Math.round((event.getY() - centerY) / itemHeight()) * itemHeight() - mOffset);
                }
                settle();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return true;
        }
    }

    /**
     * Turns the wheel by dy pixels (up is positive), stopping at the ends unless it loops.
     */
    private void turn(final float dy) {
        final int itemHeight = itemHeight();
        mOffset += dy;
        while (mOffset > itemHeight / 2f) {
            mOffset -= itemHeight;
            mCurrentItem++;
        }
        while (mOffset < -itemHeight / 2f) {
            mOffset += itemHeight;
            mCurrentItem--;
        }
        if (!mCanLoop) {
            final int last = count() - 1;
            if (mCurrentItem < 0 || (mCurrentItem == 0 && mOffset < 0)) {
                mCurrentItem = 0;
                mOffset = 0;
            } else if (mCurrentItem > last || (mCurrentItem == last && mOffset > 0)) {
                mCurrentItem = last;
                mOffset = 0;
            }
        }
        invalidate();
    }

    private void settle() {
        mOffset = 0;
        mCurrentItem = indexAt(mCurrentItem);
        invalidate();
        if (mListener != null) {
            mListener.onItemPicked(mCurrentItem, mAdapter.getItem(mCurrentItem));
        }
    }
}
