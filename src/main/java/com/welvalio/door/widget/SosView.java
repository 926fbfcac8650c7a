/*
 * Slide-to-alarm bar: a thumb image can be dragged horizontally along a gradient track. Once its
 * left edge comes within 120 dp of the bar's right edge, the drag is cancelled and a confirmation
 * dialog opens through confirm2SOS. ViewDragHelper handles capture, clamping and the return
 * animation. While dragging, a flag swaps the center image, and releasing settles the thumb back
 * at the left start.
 */
package com.welvalio.door.widget;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.DrawableMaker.linearGradient;
import static com.welvalio.door.util.AppHelper.confirm2SOS;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static trikita.anvil.AnvilUtils.render;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.padding;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.id;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginLeft;
import static trikita.anvil.DSLEx.marginRight;
import static trikita.anvil.FrescoDSL.aspectRatio;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;
import androidx.customview.widget.ViewDragHelper;

import com.welvalio.door.R;

import trikita.anvil.RenderableView;

public class SosView extends RenderableView {
    /**
     * Assigned to the thumb in view() so tryCaptureView can pick out that child.
     */
    private final int ID_THUMB = System.identityHashCode(this);
    private boolean mDragging = false;
    private final ViewDragHelper mDragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
        // Lets the dialog open only once per drag; reset each time the thumb is captured.
        private boolean handled = false;

        @Override
        public int clampViewPositionHorizontal(final View child, final int left, final int dx) {
            // Keeps the thumb between 10 dp inside the left padding and 10 dp inside the right
            // padding.
            return min(max(left, getPaddingLeft() + dp(10)),
                    getWidth() - child.getWidth() - getPaddingRight() - dp(10));
        }

        @Override
        public int clampViewPositionVertical(final View child, final int top, final int dy) {
            // Returning the current top locks vertical movement.
            return child.getTop();
        }

        @Override
        public int getViewHorizontalDragRange(final View child) {
            return getWidth() - child.getWidth() - getPaddingLeft() - getPaddingRight();
        }

        @Override
        public void onViewCaptured(final View capturedChild, final int activePointerId) {
            mDragging = true;
            handled = false;
            render(SosView.this);
        }

        @Override
        public void onViewPositionChanged(final View changedView, final int left, final int top, final int dx,
                final int dy) {
            // Measured from the thumb's left edge; for example, on a 400 dp wide bar the dialog
            // opens once the thumb passes 280 dp.
            if (!handled && getWidth() - left < dp(120)) {
                handled = true;
                // Cancelling ends the current drag before the dialog is requested.
                mDragHelper.cancel();
                confirm2SOS(c -> c.setConfirm("确定告警")
                        .setTitle("确定告警？")
                        .setInfo("即将通知人员上门求助"));
            }
        }

        @Override
        public void onViewReleased(final View releasedChild, final float xvel, final float yvel) {
            // Starts animating the thumb back to its left start; computeScroll drives the
            // animation frames.
            mDragHelper.settleCapturedViewAt(getPaddingLeft() + dp(10), releasedChild.getTop());
            mDragging = false;
            render(SosView.this);
        }

        @Override
        public boolean tryCaptureView(final View child, final int pointerId) {
            return child.getId() == ID_THUMB;
        }
    });

    public SosView(final Context context) {
        super(context);
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        // Up and cancel reset the helper and are not intercepted, so they continue on to the
        // children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mDragHelper.abort();
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        mDragHelper.processTouchEvent(ev);
        // Always consuming touches keeps the rest of the gesture coming to the helper after the
        // down event.
        return true;
    }

    @Override
    public void view() {
        size(-1, dp(80));
        background(linearGradient(new int[] { 0xffff7d7d, 0xffff4747 }, -90, dp(0)));
        padding(dp(10));

        simpleDraweeView(() -> {
            size(-1, -1);
            placeholderImage(R.drawable.sos_sildebar);
        });
        simpleDraweeView(() -> {
            size(dp(82), dp(42));
            layoutGravity(Gravity.CENTER_VERTICAL);
            marginLeft(dp(10));
            placeholderImage(R.drawable.sos_left);
        });
        simpleDraweeView(() -> {
            size(dp(82), dp(42));
            layoutGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            marginRight(dp(10));
            placeholderImage(R.drawable.sos_bell);
        });
        simpleDraweeView(() -> {
            size(-1, -2);
            // The center image and its aspect ratio follow mDragging, which is why each capture
            // and release triggers a render.
            aspectRatio(mDragging ? 20.625f : 13.75f);
            layoutGravity(Gravity.CENTER);
            marginHorizontal(dp(95));
            placeholderImage(mDragging ? R.drawable.sos_center_2 : R.drawable.sos_center_1);
        });
        simpleDraweeView(() -> {
            id(ID_THUMB);
            size(dp(82), dp(42));
            layoutGravity(Gravity.CENTER_VERTICAL);
            // These margins match the 10 dp inset used by the clamp and settle positions.
            marginHorizontal(dp(10));
            placeholderImage(R.drawable.sos_help);
        });
    }
}
