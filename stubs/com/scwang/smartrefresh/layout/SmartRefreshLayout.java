/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: only
 * the members this project calls, written from its callers.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds a content view with a header above it and a footer below it. Pulling the content down past
 * the header's trigger height and letting go starts a refresh (autoRefresh starts one too); pulling
 * it up at its bottom starts a load-more. Either stays open until the listener finishes it.
 * <p>
 * The content is the view given to setRefreshContent, else the first child that is neither header
 * nor footer. Header and footer are added after the content. The offset of the pull (the spinner)
 * moves them and the content by translation.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private final int mTouchSlop;
    private final float mDensity;

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private ScrollBoundaryDecider mScrollBoundaryDecider;

    private RefreshState mState = RefreshState.None;
    /** Offset of the pull in pixels: above 0 the header shows, below 0 the footer. */
    private float mSpinner;
    private ValueAnimator mAnimator;
    private float mTouchY;
    private boolean mDragging;
    private boolean mNestedPulling;
    /** Direction of the pull under way: down (header) or up (footer). */
    private boolean mPullDown;

    private int mHeaderHeight;
    private int mFooterHeight;
    private float mDragRate = 0.5f;
    private float mHeaderMaxDragRate = 2.5f;
    private float mFooterMaxDragRate = 2.5f;
    private float mHeaderTriggerRate = 1f;
    private float mFooterTriggerRate = 1f;
    private int mReboundDuration = 250;
    private Interpolator mReboundInterpolator = new DecelerateInterpolator();

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mEnableHeaderTranslationContent = true;
    private boolean mEnableFooterTranslationContent = true;
    private boolean mEnableNestedScroll;
    private boolean mEnableOverScrollDrag;
    private boolean mEnableOverScrollBounce;
    private boolean mEnablePureScrollMode;
    private boolean mEnableScrollContentWhenLoaded = true;
    private boolean mEnableScrollContentWhenRefreshed = true;
    private boolean mDisableContentWhenRefresh;
    private boolean mDisableContentWhenLoading;
    private boolean mNoMoreData;

    /**
     * On reaching the bottom by scrolling, loads more when auto load-more is on.
     */
    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher = () -> {
        final View content = content();
        if (mEnableAutoLoadMore && canLoadMore() && !mNoMoreData && mState == RefreshState.None && !mDragging
                && content != null && atBottom(content) && content.canScrollVertically(-1)) {
            startLoadMore();
        }
    };

    /**
     * Only a Context constructor exists here, so unlike the library's SmartRefreshLayout, which
     * also takes an AttributeSet, this stub cannot be inflated from layout XML.
     */
    public SmartRefreshLayout(final Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDensity = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = dp(100);
        mFooterHeight = dp(60);
    }

    // ---------------------------------------------------------------------------------- content

    public void setRefreshContent(final View content) {
        setRefreshContent(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Replaces the content with the given view, sized width by height.
     */
    public void setRefreshContent(final View content, final int width, final int height) {
        if (mContent != null && mContent.getParent() == this) {
            removeView(mContent);
        }
        mContent = content;
        addView(content, 0, new MarginLayoutParams(width, height));
    }

    public void setRefreshHeader(final RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        if (header != null) {
            addView(header.getView());
        }
    }

    public void setRefreshFooter(final RefreshFooter footer) {
        if (mFooter != null) {
            removeView(mFooter.getView());
        }
        mFooter = footer;
        if (footer != null) {
            footer.setNoMoreData(mNoMoreData);
            addView(footer.getView());
        }
    }

    private boolean isEdge(final View child) {
        return (mHeader != null && child == mHeader.getView()) || (mFooter != null && child == mFooter.getView());
    }

    private View content() {
        if (mContent != null && mContent.getParent() == this) {
            return mContent;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (!isEdge(getChildAt(i))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------- listeners

    public void setOnRefreshListener(final OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnRefreshLoadMoreListener(final OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
    }

    public void setScrollBoundaryDecider(final ScrollBoundaryDecider decider) {
        mScrollBoundaryDecider = decider;
    }

    // ---------------------------------------------------------------------------------- settings

    /** In dp. */
    public void setHeaderHeight(final float height) {
        mHeaderHeight = dp(height);
        requestLayout();
    }

    /** In dp. */
    public void setFooterHeight(final float height) {
        mFooterHeight = dp(height);
        requestLayout();
    }

    /** Share of the finger's travel that the pull follows. */
    public void setDragRate(final float rate) {
        mDragRate = rate;
    }

    /** Furthest pull down, in header heights. */
    public void setHeaderMaxDragRate(final float rate) {
        mHeaderMaxDragRate = rate;
    }

    /** Furthest pull up, in footer heights. */
    public void setFooterMaxDragRate(final float rate) {
        mFooterMaxDragRate = rate;
    }

    /** Pull down, in header heights, past which letting go refreshes. */
    public void setHeaderTriggerRate(final float rate) {
        mHeaderTriggerRate = rate;
    }

    /** Pull up, in footer heights, past which letting go loads more. */
    public void setFooterTriggerRate(final float rate) {
        mFooterTriggerRate = rate;
    }

    /** Duration in ms of the slide to an open or closed position. */
    public void setReboundDuration(final int duration) {
        mReboundDuration = duration;
    }

    public void setReboundInterpolator(final Interpolator interpolator) {
        mReboundInterpolator = interpolator;
    }

    public void setEnableRefresh(final boolean enable) {
        mEnableRefresh = enable;
    }

    public void setEnableLoadMore(final boolean enable) {
        mEnableLoadMore = enable;
    }

    /** Loads more as soon as scrolling reaches the bottom, with no pull. */
    public void setEnableAutoLoadMore(final boolean enable) {
        mEnableAutoLoadMore = enable;
    }

    /** Whether pulling up works on content too short to scroll. */
    public void setEnableLoadMoreWhenContentNotFull(final boolean enable) {
        mEnableLoadMoreWhenContentNotFull = enable;
    }

    /** Whether the content moves down with the header, or the header slides over it. */
    public void setEnableHeaderTranslationContent(final boolean enable) {
        mEnableHeaderTranslationContent = enable;
        moveSpinner(mSpinner);
    }

    /** Whether the content moves up with the footer, or the footer slides over it. */
    public void setEnableFooterTranslationContent(final boolean enable) {
        mEnableFooterTranslationContent = enable;
        moveSpinner(mSpinner);
    }

    /** Pulls through the content's nested scrolling instead of by taking its touches. */
    public void setEnableNestedScroll(final boolean enable) {
        mEnableNestedScroll = enable;
    }

    /** Lets the content be pulled at its edges even where refresh or load-more is off. */
    public void setEnableOverScrollDrag(final boolean enable) {
        mEnableOverScrollDrag = enable;
    }

    /** Kept for the callers; this stand-in has no fling bounce. */
    public void setEnableOverScrollBounce(final boolean enable) {
        mEnableOverScrollBounce = enable;
    }

    /** Pulling only moves the content: no refresh and no load-more. */
    public void setEnablePureScrollMode(final boolean enable) {
        mEnablePureScrollMode = enable;
    }

    /** After a load-more that succeeded, scrolls the content on by the footer's height. */
    public void setEnableScrollContentWhenLoaded(final boolean enable) {
        mEnableScrollContentWhenLoaded = enable;
    }

    /** Kept for the callers; content pulled down to refresh is at its top already. */
    public void setEnableScrollContentWhenRefreshed(final boolean enable) {
        mEnableScrollContentWhenRefreshed = enable;
    }

    /** While refreshing, the content gets no touches. */
    public void setDisableContentWhenRefresh(final boolean disable) {
        mDisableContentWhenRefresh = disable;
    }

    /** While loading more, the content gets no touches. */
    public void setDisableContentWhenLoading(final boolean disable) {
        mDisableContentWhenLoading = disable;
    }

    /**
     * Background and text colours of header and footer.
     */
    public void setPrimaryColors(final int... colors) {
        if (mHeader != null) {
            mHeader.setPrimaryColors(colors);
        }
        if (mFooter != null) {
            mFooter.setPrimaryColors(colors);
        }
    }

    /**
     * As setPrimaryColors, with colour resource ids.
     */
    public void setPrimaryColorsId(final int... colorIds) {
        final int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = getContext().getColor(colorIds[i]);
        }
        setPrimaryColors(colors);
    }

    // ---------------------------------------------------------------------------------- refresh

    /**
     * Opens the header and starts a refresh, unless refresh is off or something runs already.
     */
    public boolean autoRefresh() {
        if (!canRefresh() || mState != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public void finishRefresh(final boolean success) {
        if (mState != RefreshState.Refreshing) {
            return;
        }
        // The header's onFinish returns nothing here, so the header slides back at once; in the
        // library onFinish returns how long to keep showing the outcome, and the layout waits that
        // long, passing through RefreshFinish, before closing.
        if (mHeader != null) {
            mHeader.onFinish(success);
        }
        setState(RefreshState.None);
        animateSpinner(0);
    }

    @Override
    public void finishLoadMore(final boolean success) {
        if (mState != RefreshState.Loading) {
            return;
        }
        // As in finishRefresh, the footer closes at once, where the library waits the duration its
        // footer's onFinish returns and passes through LoadFinish.
        if (mFooter != null) {
            mFooter.onFinish(success);
        }
        setState(RefreshState.None);
        animateSpinner(0);
        final View content = content();
        if (success && mEnableScrollContentWhenLoaded && content != null) {
            // Posted, so the rows the listener has just added are laid out first.
            content.post(() -> content.scrollBy(0, mFooterHeight));
        }
    }

    @Override
    public void setNoMoreData(final boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) {
            mFooter.setNoMoreData(noMoreData);
        }
    }

    private boolean canRefresh() {
        return mEnableRefresh && !mEnablePureScrollMode;
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && !mEnablePureScrollMode;
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(mHeaderHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        animateSpinner(-mFooterHeight);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    private void setState(final RefreshState state) {
        if (mState == state) {
            return;
        }
        mState = state;
        if (mHeader != null) {
            mHeader.onStateChanged(state);
        }
        if (mFooter != null) {
            mFooter.onStateChanged(state);
        }
    }

    // ---------------------------------------------------------------------------------- spinner

    private void moveSpinner(final float spinner) {
        // Header and footer always move by translation with the pull here; the library also lets
        // them choose a SpinnerStyle such as Scale or FixedBehind, which this stub has no way to
        // ask for.
        mSpinner = spinner;
        if (mHeader != null) {
            mHeader.getView().setTranslationY(Math.max(spinner, 0));
        }
        if (mFooter != null) {
            mFooter.getView().setTranslationY(Math.min(spinner, 0));
        }
        final boolean moveContent = spinner > 0 ? mEnableHeaderTranslationContent : mEnableFooterTranslationContent;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (!isEdge(child)) {
                child.setTranslationY(moveContent ? spinner : 0);
            }
        }
    }

    private void animateSpinner(final float to) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mSpinner, to);
        mAnimator.setDuration(mReboundDuration);
        mAnimator.setInterpolator(mReboundInterpolator);
        mAnimator.addUpdateListener(animation -> moveSpinner((Float) animation.getAnimatedValue()));
        mAnimator.start();
    }

    /**
     * Moves the pull to the given offset, within its limits, and tells whether letting go here
     * would trigger.
     */
    private void dragTo(final float spinner) {
        // The pull follows the finger linearly and stops hard at the max drag rate; the library
        // instead damps it more and more as it nears that limit, so it never quite reaches it.
        final float s = mPullDown
                ? Math.min(Math.max(spinner, 0), mHeaderHeight * mHeaderMaxDragRate)
                : Math.max(Math.min(spinner, 0), -mFooterHeight * mFooterMaxDragRate);
        moveSpinner(s);
        if (s > 0 && canRefresh()) {
            setState(s >= mHeaderHeight * mHeaderTriggerRate ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (s < 0 && canLoadMore() && !mNoMoreData) {
            setState(-s >= mFooterHeight * mFooterTriggerRate ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        } else {
            setState(RefreshState.None);
        }
    }

    private void release() {
        // Here the state goes straight from ReleaseToRefresh to Refreshing, and from ReleaseToLoad
        // to Loading; the library passes through RefreshReleased or LoadReleased in between while
        // the header or footer opens.
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            setState(RefreshState.None);
            animateSpinner(0);
        }
    }

    private boolean atTop(final View content) {
        return mScrollBoundaryDecider != null ? mScrollBoundaryDecider.canRefresh(content) : !content.canScrollVertically(-1);
    }

    private boolean atBottom(final View content) {
        return mScrollBoundaryDecider != null ? mScrollBoundaryDecider.canLoadMore(content) : !content.canScrollVertically(1);
    }

    /**
     * Whether a move by dy (down if positive) may start a pull here.
     */
    private boolean canPull(final float dy) {
        final View content = content();
        if (mState != RefreshState.None || content == null) {
            return false;
        }
        final boolean drag = mEnableOverScrollDrag || mEnablePureScrollMode;
        if (dy > 0) {
            return atTop(content) && (canRefresh() || drag);
        }
        return atBottom(content) && (mEnableLoadMoreWhenContentNotFull || content.canScrollVertically(-1))
                && (canLoadMore() || drag);
    }

    // ---------------------------------------------------------------------------------- touch

    private boolean contentDisabled() {
        return (mState == RefreshState.Refreshing && mDisableContentWhenRefresh)
                || (mState == RefreshState.Loading && mDisableContentWhenLoading);
    }

    /**
     * Pulls are caught by intercepting here, so a child that calls
     * requestDisallowInterceptTouchEvent can keep them from starting; the library handles its
     * drags in dispatchTouchEvent instead.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (contentDisabled()) {
            return true;
        }
        final View content = content();
        if (mEnableNestedScroll && content != null && content.isNestedScrollingEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDragIfPulled(event)) {
                    dragTo((event.getY() - mTouchY) * mDragRate);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean startDragIfPulled(final MotionEvent event) {
        final float dy = event.getY() - mTouchY;
        if (!mDragging && Math.abs(dy) > mTouchSlop && canPull(dy)) {
            mDragging = true;
            mPullDown = dy > 0;
            // The pull starts from here, so it does not jump by the slop.
            mTouchY = event.getY();
            if (mAnimator != null) {
                mAnimator.cancel();
            }
        }
        return mDragging;
    }

    @Override
    public boolean onStartNestedScroll(final View child, final View target, final int axes) {
        return mEnableNestedScroll && (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(final View target, final int dx, final int dy, final int[] consumed) {
        // An open pull closes first, before the content scrolls back.
        if (mNestedPulling && ((mSpinner > 0 && dy > 0) || (mSpinner < 0 && dy < 0))) {
            final float s = mSpinner > 0 ? Math.max(mSpinner - dy, 0) : Math.min(mSpinner - dy, 0);
            consumed[1] = (int) (mSpinner - s);
            dragTo(s);
        }
    }

    @Override
    public void onNestedScroll(final View target, final int dxConsumed, final int dyConsumed,
                               final int dxUnconsumed, final int dyUnconsumed) {
        if (dyUnconsumed != 0 && (mNestedPulling || canPull(-dyUnconsumed))) {
            if (!mNestedPulling) {
                mNestedPulling = true;
                mPullDown = dyUnconsumed < 0;
            }
            dragTo(mSpinner - dyUnconsumed * mDragRate);
        }
    }

    @Override
    public void onStopNestedScroll(final View target) {
        super.onStopNestedScroll(target);
        if (mNestedPulling) {
            mNestedPulling = false;
            release();
        }
    }

    // ---------------------------------------------------------------------------------- layout

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (!isEdge(child) && child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
        final int edgeWidth = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        if (mHeader != null) {
            mHeader.getView().measure(edgeWidth, MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        }
        if (mFooter != null) {
            mFooter.getView().measure(edgeWidth, MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (mHeader != null && child == mHeader.getView()) {
                child.layout(left, top - mHeaderHeight, left + child.getMeasuredWidth(), top);
            } else if (mFooter != null && child == mFooter.getView()) {
                child.layout(left, bottom, left + child.getMeasuredWidth(), bottom + mFooterHeight);
            } else if (child.getVisibility() != GONE) {
                final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                final int x = left + lp.leftMargin;
                final int y = top + lp.topMargin;
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
        }
        moveSpinner(mSpinner);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(final AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(final LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(final LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    private int dp(final float dp) {
        return (int) (dp * mDensity + 0.5f);
    }
}
