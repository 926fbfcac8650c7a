/*
 * Stand-in for androidx.percentlayout (androidx.percentlayout:percentlayout, which no registry serves):
 * only what the project's percent layouts and PercentDSL's callers need, written from those callers.
 */
package androidx.percentlayout.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes the children of a percent layout: before the layout measures them, each child's width and
 * margins are set from its shares of the layout's size (less padding), and its height from its
 * aspect ratio; afterwards the child's own values come back.
 */
public class PercentLayoutHelper {

    /**
     * Layout params that carry percent information.
     */
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /**
     * Shares of the parent's size, from 0 to 1; a negative share leaves the child's own value.
     */
    public static class PercentLayoutInfo {
        /** Of the parent's width. */
        public float widthPercent = -1f;
        /** Of the parent's width. */
        public float rightMarginPercent = -1f;
        /** Of the parent's height. */
        public float bottomMarginPercent = -1f;
        /** Width over height; with a width set, the height follows. 0 or less leaves the height. */
        public float aspectRatio;

        private boolean mFilled;
        private int mWidth;
        private int mHeight;
        private int mRightMargin;
        private int mBottomMargin;

        void fillLayoutParams(final ViewGroup.MarginLayoutParams params, final int width, final int height) {
            mFilled = true;
            mWidth = params.width;
            mHeight = params.height;
            mRightMargin = params.rightMargin;
            mBottomMargin = params.bottomMargin;
            if (widthPercent >= 0) {
                params.width = Math.round(width * widthPercent);
            }
            if (rightMarginPercent >= 0) {
                params.rightMargin = Math.round(width * rightMarginPercent);
            }
            if (bottomMarginPercent >= 0) {
                params.bottomMargin = Math.round(height * bottomMarginPercent);
            }
            if (aspectRatio > 0 && params.width > 0) {
                params.height = Math.round(params.width / aspectRatio);
            }
        }

        void restoreLayoutParams(final ViewGroup.MarginLayoutParams params) {
            if (!mFilled) {
                return;
            }
            mFilled = false;
            params.width = mWidth;
            params.height = mHeight;
            params.rightMargin = mRightMargin;
            params.bottomMargin = mBottomMargin;
        }
    }

    private final ViewGroup mHost;

    public PercentLayoutHelper(final ViewGroup host) {
        mHost = host;
    }

    /**
     * Call before measuring the children.
     */
    public void adjustChildren(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec) - mHost.getPaddingLeft() - mHost.getPaddingRight();
        final int height = View.MeasureSpec.getSize(heightMeasureSpec) - mHost.getPaddingTop() - mHost.getPaddingBottom();
        for (int i = 0; i < mHost.getChildCount(); i++) {
            final ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                ((PercentLayoutParams) params).getPercentLayoutInfo()
                        .fillLayoutParams((ViewGroup.MarginLayoutParams) params, width, height);
            }
        }
    }

    /**
     * Call after measuring the children.
     */
    public void restoreOriginalParams() {
        for (int i = 0; i < mHost.getChildCount(); i++) {
            final ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                ((PercentLayoutParams) params).getPercentLayoutInfo()
                        .restoreLayoutParams((ViewGroup.MarginLayoutParams) params);
            }
        }
    }
}
