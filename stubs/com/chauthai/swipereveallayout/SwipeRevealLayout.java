/*
 * Stand-in for chthai64's SwipeRevealLayout (com.chauthai.swipereveallayout), which no registry serves:
 * only the members this project calls, written from its callers.
 */
package com.chauthai.swipereveallayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose main view (the last child) slides sideways to reveal the secondary view (the first
 * child) at its drag edge. In the normal mode the secondary view lies still under the main one; in
 * the same-level mode it waits beyond the edge and slides in beside it. Letting go past half the
 * secondary view's width opens the row, else it closes.
 */
public class SwipeRevealLayout extends FrameLayout {

    /**
     * The real library also has top (4) and bottom (8) drag edges; this stub knows only left and
     * right, and openOffset treats any value other than 1 as the right edge.
     */
    private static final int DRAG_EDGE_LEFT = 1;
    private static final int DRAG_EDGE_RIGHT = 2;
    private static final int MODE_SAME_LEVEL = 1;

    /** Told when the row opens or closes; used by ViewBinderHelper. */
    interface OpenListener {
        void onOpenChanged(boolean open);
    }

    private final int mTouchSlop;
    private View mMainView;
    private View mSecondaryView;
    private int mDragEdge = DRAG_EDGE_RIGHT;
    /**
     * Nothing in this stub sets the mode, so it stays 0, the normal mode, whereas the real layout
     * takes it from its mode XML attribute.
     */
    private int mMode;
    private boolean mOpen;
    /** How far the main view is moved sideways, in pixels. */
    private float mOffset;
    private float mDownX;
    private float mDownY;
    private float mDownOffset;
    private boolean mDragging;
    private OpenListener mOpenListener;
    private ValueAnimator mAnimator;

    public SwipeRevealLayout(final Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Takes the secondary view (the first child) and the main view (the last child).
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 2) {
            mSecondaryView = getChildAt(0);
            mMainView = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * 1 reveals the secondary view at the left edge, 2 at the right edge.
     */
    public void setDragEdge(final int dragEdge) {
        mDragEdge = dragEdge;
        moveTo(mOpen ? openOffset() : 0);
    }

    void open(final boolean animation) {
        setOpen(true, animation);
    }

    public void close(final boolean animation) {
        setOpen(false, animation);
    }

    void setOpenListener(final OpenListener listener) {
        mOpenListener = listener;
    }

    private void setOpen(final boolean open, final boolean animation) {
        final boolean changed = mOpen != open;
        mOpen = open;
        final float to = open ? openOffset() : 0;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (animation && mMainView != null) {
            mAnimator = ValueAnimator.ofFloat(mOffset, to);
            mAnimator.addUpdateListener(a -> moveTo((Float) a.getAnimatedValue()));
            mAnimator.start();
        } else {
            moveTo(to);
        }
        if (changed && mOpenListener != null) {
            mOpenListener.onOpenChanged(open);
        }
    }

    private float openOffset() {
        final int width = mSecondaryView == null ? 0 : mSecondaryView.getWidth();
        return mDragEdge == DRAG_EDGE_LEFT ? width : -width;
    }

    private void moveTo(final float offset) {
        mOffset = offset;
        if (mMainView == null || mSecondaryView == null) {
            return;
        }
        mMainView.setTranslationX(offset);
        if (mMode == MODE_SAME_LEVEL) {
            // Beyond the edge when closed, beside the main view when open.
            mSecondaryView.setTranslationX(offset - openOffset());
        } else {
            mSecondaryView.setTranslationX(0);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        moveTo(mOpen ? openOffset() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (mMainView == null || mSecondaryView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownOffset = mOffset;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float dx = event.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (mMainView == null || mSecondaryView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownOffset = mOffset;
                return true;
            case MotionEvent.ACTION_MOVE:
                final float open = openOffset();
                final float offset = mDownOffset + event.getX() - mDownX;
                moveTo(open < 0 ? Math.max(open, Math.min(0, offset)) : Math.min(open, Math.max(0, offset)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                setOpen(Math.abs(mOffset) > Math.abs(openOffset()) / 2, true);
                return true;
            default:
                return true;
        }
    }
}
