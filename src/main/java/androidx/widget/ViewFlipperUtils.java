/*
 * Reads which child a ViewFlipper is showing and adds horizontal swipe paging to it. makeSwipable
 * installs a touch listener that feeds a GestureDetectorCompat. Its fling handler uses the first
 * and last checks to stop at the ends unless looping is allowed, then sets slide animations and
 * flips.
 */
package androidx.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.animation.AnimationUtils;
import androidx.core.view.GestureDetectorCompat;
import androidx.util.MathUtils;

public final class ViewFlipperUtils {
	
	/**
	 * 	返回视图翻转器的当前显示的view index
	 */
	public static int getCurrentIndex(final ViewFlipper flipper) {
		View cur = flipper.getCurrentView();
		// Gives -1 when nothing is shown. For an empty flipper this also equals getChildCount() -
		// 1, so isLastViewShowing returns true.
		return (cur == null) ? -1 : flipper.indexOfChild(cur);
	}
	
	/**
	 * 	当第一个页面或第一个控件显示时，返回true
	 */
	public static boolean isFirstViewShowing(final ViewFlipper flipper) {
		return getCurrentIndex(flipper) == 0;
	}
	
	/**
	 * 	当最后一页或最后一个控件显示时返回true
	 */
	public static boolean isLastViewShowing(final ViewFlipper flipper) {
		return getCurrentIndex(flipper) == (flipper.getChildCount() - 1);
	}

	/**
	 * 监听view的触摸事件以达到左右滑动的效果
	 *
	 * @param flipper	切换器
	 * @param threshold	水平左右滑动的 阈值
	 * @param duration	切换页面间的动画效果的过渡时间
	 * @param loopable	为true时，第一页和最后一页可以根据水平滑动的方向相互切换
	 */
	public static void makeSwipable(
			final ViewFlipper flipper,
			final int threshold,
			final long duration,
			final boolean loopable
	) {
		final int abs = MathUtils.abs(threshold);
		GestureDetectorCompat detector = new GestureDetectorCompat(
				flipper.getContext(),
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onDown(final MotionEvent e) {
						// Returning true on down is required. Otherwise the touch listener returns
						// false for ACTION_DOWN, the later move and up events never arrive, and no
						// fling is detected.
						return true;
					}

					@Override
					public boolean onFling(
							final MotionEvent e1,
							final MotionEvent e2,
							final float       velocityX,
							final float       velocityY
					) {
						// Only the distance is compared and the velocities are ignored. With a
						// threshold of 100, a fling from x 300 to x 150 gives 150 > 100 and shows
						// the next child, while one from 150 to 300 gives -150 < -100 and shows
						// the previous one.
						if (e1.getX() - e2.getX() > abs) { // 向左滑动
							// 如果显示最后一页
							// 且不允许循环滑动
							// 则不进行任何操作
							if (!loopable && isLastViewShowing(flipper)) {
								return false;
							}
							// The animations are set before each flip because the two directions
							// use opposite slides.
							flipper.setInAnimation(AnimationUtils.slideInFromRight(duration));
							flipper.setOutAnimation(AnimationUtils.slideOutToLeft(duration));
							flipper.showNext();
						} else if (e1.getX() - e2.getX() < -abs) { // 向右滑动
							// 如果显示第一页
							// 且不允许循环滑动
							// 则不进行任何操作
							if (!loopable && isFirstViewShowing(flipper)) {
								return false;
							}
							flipper.setInAnimation(AnimationUtils.slideInFromLeft(duration));
							flipper.setOutAnimation(AnimationUtils.slideOutToRight(duration));
							flipper.showPrevious();
						}
						return false;
					}

					@Override
					public void onLongPress(final MotionEvent e) {
						
					}

					@Override
					public boolean onScroll(
							final MotionEvent e1,
							final MotionEvent e2,
							final float       distanceX,
							final float       distanceY
							) {
						return false;
					}

					@Override
					public void onShowPress(final MotionEvent e) {
						
					}

					@Override
					public boolean onSingleTapUp(final MotionEvent e) {
						return false;
					}
				});
		// Replaces any touch listener already set on the flipper.
		flipper.setOnTouchListener((view, event) -> detector.onTouchEvent(event));
	}

}
