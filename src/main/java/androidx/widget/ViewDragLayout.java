/*
 * Lets a FrameLayout's children be dragged with a ViewDragHelper. Touch events enter through
 * onInterceptTouchEvent and onTouchEvent and go to the helper. The helper calls back into an
 * anonymous Callback that forwards every call to the protected method of the same name here, so
 * subclasses change behaviour by overriding those methods. Because tryCaptureView returns false by
 * default, no child moves until a subclass allows it. The default clamps keep a dragged child
 * inside the padding and its margins, and computeScroll keeps a settle animation going frame by
 * frame.
 */
package androidx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.view.ViewUtils;

/**
 * 可自由拖动子视图的布局。<br />
 * 拖动由 ViewDragHelper 处理，其回调转交给本类的同名方法，<br />
 * 子类通过覆写这些方法来定制拖动行为。
 */
public class ViewDragLayout extends FrameLayout {
	
	/**
	 * Sensitivity 1.0 is the helper's normal touch-slop scale. The callback holds no logic of its
	 * own, so overriding the matching protected method is enough to change each behaviour.
	 */
	private final ViewDragHelper mDragHelper = ViewDragHelper.create(this, 1.0F, new ViewDragHelper.Callback() {
			@Override
			public int clampViewPositionHorizontal(final View child, int left, final int dx) {
				return ViewDragLayout.this.clampViewPositionHorizontal(child, left, dx);
			}
			@Override
			public int clampViewPositionVertical(final View child, int top, final int dy) {
				return ViewDragLayout.this.clampViewPositionVertical(child, top, dy);
			}
			@Override
			public int getOrderedChildIndex(final int index) {
				return ViewDragLayout.this.getOrderedChildIndex(index);
			}
			@Override
			public int getViewHorizontalDragRange(final View child) {
				return ViewDragLayout.this.getViewHorizontalDragRange(child);
			}
			@Override
			public int getViewVerticalDragRange(final View child) {
				return ViewDragLayout.this.getViewVerticalDragRange(child);
			}
			@Override
			public void onEdgeDragStarted(final int edgeFlags, final int pointerId) {
				ViewDragLayout.this.onEdgeDragStarted(edgeFlags, pointerId);
			}
			@Override
			public boolean onEdgeLock(final int edgeFlags) {
				return ViewDragLayout.this.onEdgeLock(edgeFlags);
			}
			@Override
			public void onEdgeTouched(final int edgeFlags, final int pointerId) {
				ViewDragLayout.this.onEdgeTouched(edgeFlags, pointerId);
			}
			@Override
			public void onViewCaptured(final View child, final int activePointerId) {
				ViewDragLayout.this.onViewCaptured(child, activePointerId);
			}
			@Override
			public void onViewDragStateChanged(final int state) {
				ViewDragLayout.this.onViewDragStateChanged(state);
			}
			@Override
			public void onViewPositionChanged(
					final View     changedView,
					final int      left,
					final int      top,
					final int      dx,
					final int      dy
			           ) {
				ViewDragLayout.this.onViewPositionChanged(changedView, left, top, dx, dy);
			}
			@Override
			public void onViewReleased(final View releasedChild, final float xvel, final float yvel) {
				ViewDragLayout.this.onViewReleased(releasedChild, xvel, yvel);
			}
			@Override
			public boolean tryCaptureView(final View child, final int pointerId) {
				return ViewDragLayout.this.tryCaptureView(child, pointerId);
			}
		});

	public ViewDragLayout(Context context) {
		super(context);
	}

	public ViewDragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ViewDragLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	protected int clampViewPositionHorizontal(
			final View child,
			final int  left,
			final int  dx
			) {
		// The first margin is added to the left padding and the second is subtracted along with
		// the right padding. Example: a width of 500, a child of 100, paddings of 10 and margins
		// of 5 and 5 give the range 15 to 385, so a requested left of 400 becomes 385 and -20
		// becomes 15. If the child cannot fit, the upper bound is returned because Math.min is
		// applied last.
		int[] horizontal = ViewUtils.getHorizontalMargin(child);
		return Math.min(
				Math.max(left, getPaddingLeft() + horizontal[0]),
				getMeasuredWidth() - child.getMeasuredWidth() - getPaddingRight() - horizontal[1]
				);
	}
	
	protected int clampViewPositionVertical(
			final View child,
			final int  top,
			final int  dy
			) {
		// Same clamp as the horizontal one, using the top and bottom padding and the two vertical
		// margins.
		int[] vertical = ViewUtils.getVerticalMargin(child);
		return Math.min(
				Math.max(top, getPaddingTop() + vertical[0]),
				getMeasuredHeight() - child.getMeasuredHeight() - getPaddingBottom() - vertical[1]
				);
	}
	
	@Override
	public void computeScroll() {
		// continueSettling returns true while the helper is still moving a view. invalidate
		// schedules another draw, which calls computeScroll again until settling ends.
		if (mDragHelper.continueSettling(true)) {
			invalidate();
		}
	}
	
	protected int getOrderedChildIndex(int index) {
		return index;
	}
	
	protected int getViewHorizontalDragRange(View child) {
		// This is the space the child can travel, for example 500 - 100 - 10 - 10 - 10 of margins
		// = 370. ViewDragHelper treats a range above zero as allowing drags on that axis when it
		// checks touch slop.
		return getMeasuredWidth() -  child.getMeasuredWidth()
				- getPaddingLeft() - getPaddingRight()
				- ViewUtils.getMarginHorizontal(child);
	}
	
	protected int getViewVerticalDragRange(View child) {
		return getMeasuredHeight() - child.getMeasuredHeight()
				- getPaddingTop() - getPaddingBottom()
				- ViewUtils.getMarginVertical(child);
	}
	
	/**
	 * The edge hooks do nothing by default, and because onEdgeLock returns false, no edge is ever
	 * locked.
	 */
	protected void onEdgeDragStarted(int edgeFlags, int pointerId) {
		
	}
	
	protected boolean onEdgeLock(int edgeFlags) {
		return false;
	}
	
	protected void onEdgeTouched(int edgeFlags, int pointerId) {
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = MotionEventCompat.getActionMasked(ev);
		// Lifting or cancelling the gesture aborts any drag in progress and lets the event pass to
		// the children. Otherwise the helper decides, intercepting once it captures a child.
		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			mDragHelper.abort();
			return false;
		}
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true so this layout keeps receiving the rest of the gesture, even when no
		// child has been captured.
		mDragHelper.processTouchEvent(event);
		return true;
	}
	
	protected void onViewCaptured(View capturedChild, int activePointerId) {
		
	}
	
	protected void onViewDragStateChanged(int state) {
		
	}
	
	protected void onViewPositionChanged(
			View     changedView,
			int      left,
			int      top,
			int      dx,
			int      dy
			) {
		
	}
	
	protected void onViewReleased(View releasedChild, float xvel, float yvel) {
		
	}
	
	/**
	 * 返回 true 表示允许捕获并拖动该子视图，默认不允许。
	 */
	protected boolean tryCaptureView(final View view, final int activePointerId) {
		return false;
	}

}
