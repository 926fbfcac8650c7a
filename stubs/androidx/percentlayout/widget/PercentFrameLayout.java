/*
 * Stand-in for androidx.percentlayout (androidx.percentlayout:percentlayout, which no registry serves):
 * only what the project's percent layouts and PercentDSL's callers need, written from those callers.
 */
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children can be sized by shares of its size (see PercentLayoutHelper).
 */
public class PercentFrameLayout extends FrameLayout {

    private final PercentLayoutHelper mHelper = new PercentLayoutHelper(this);

    public PercentFrameLayout(final Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        mHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHelper.restoreOriginalParams();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(final AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams params) {
        if (params instanceof FrameLayout.LayoutParams) {
            return new LayoutParams((FrameLayout.LayoutParams) params);
        }
        if (params instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) params);
        }
        return new LayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(final ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams implements PercentLayoutHelper.PercentLayoutParams {

        private final PercentLayoutHelper.PercentLayoutInfo mInfo = new PercentLayoutHelper.PercentLayoutInfo();

        public LayoutParams(final Context context, final AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(final int width, final int height) {
            super(width, height);
        }

        public LayoutParams(final FrameLayout.LayoutParams source) {
            super(source);
        }

        public LayoutParams(final MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(final ViewGroup.LayoutParams source) {
            super(source);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return mInfo;
        }
    }
}
