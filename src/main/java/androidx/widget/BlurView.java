/*
 * View that draws a filtered copy of what lies behind it. It snapshots the root view into a
 * bitmap, crops the area under its own global visible bounds, passes that through the filter given
 * to apply, and draws the result scaled and shifted to line up with the screen. The filtered
 * bitmap is rebuilt only when the bounds or drawing rect change. Nothing is drawn without hardware
 * acceleration or a filter.
 */
package androidx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.Func;
import androidx.graphics.BitmapUtils;
import androidx.view.ViewUtils;

public class BlurView extends View {
  private Bitmap mBitmap = null;
  private Func<Bitmap, Bitmap> mFilter = null;
  private Rect mGlobalBounds = null;
  private float mOffsetX = 0f;
  private float mOffsetY = 0f;
  private Bitmap mRoot = null;
  private float mScaleX = 1f;
  private float mScaleY = 1f;
  private boolean mSkip = false;
  private Rect mViewPort = null;

  public BlurView(Context context) {
    super(context);
    // Forces a draw once layout has given the view real bounds.
    ViewUtils.doAfterLayout(this, (Runnable) this::invalidate);
  }

  public BlurView(Context context, AttributeSet attrs) {
    super(context, attrs);
    ViewUtils.doAfterLayout(this, (Runnable) this::invalidate);
  }

  public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    ViewUtils.doAfterLayout(this, (Runnable) this::invalidate);
  }

  public BlurView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    ViewUtils.doAfterLayout(this, (Runnable) this::invalidate);
  }

  /**
   * A new filter is only stored here. The cached mBitmap is rebuilt with it only after the view's
   * bounds or drawing rect change.
   */
  public void apply(final Func<Bitmap, Bitmap> blurFunc) {
    if (mFilter == blurFunc) {
      return;
    }

    mFilter = blurFunc;
  }

  /**
   * mSkip stays true while the root view is captured, so if the capture draws this view, onDraw
   * returns early instead of drawing or snapshotting again.
   */
  public synchronized void invalidateRootView() {
    mSkip = true;
    mRoot = BitmapUtils.createBitmap(getRootView(), Bitmap.Config.ARGB_8888);
    mSkip = false;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (mRoot != null) {
      // Frees the snapshot's pixels. The next draw after reattaching takes a fresh one.
      mRoot.recycle();
      mRoot = null;
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (!canvas.isHardwareAccelerated() || !isHardwareAccelerated() || mFilter == null) {
      return;
    }

    if (mSkip) {
      return;
    }

    final Rect viewGlobalBounds = ViewUtils.getGlobalVisibleRect(this);
    final Rect viewPort = ViewUtils.getDrawingRect(BlurView.this);
    if (mBitmap == null || !viewGlobalBounds.equals(mGlobalBounds) || !viewPort.equals(mViewPort)) {
      mViewPort = viewPort;
      mGlobalBounds = viewGlobalBounds;

      final int globalW = viewGlobalBounds.width();
      final int globalH = viewGlobalBounds.height();
      // an empty visible area keeps the previous blurred bitmap
      if (globalW > 0 && globalH > 0) {
        // The root snapshot is taken once and reused until detach or until it no longer covers the
        // view's bounds; later changes to the content behind stay hidden until invalidateRootView
        // is called.
        if (mRoot == null || viewGlobalBounds.right > mRoot.getWidth()
            || viewGlobalBounds.bottom > mRoot.getHeight()) {
          invalidateRootView();
        }

        // Crops the snapshot to the view's visible area. For example, bounds (10,20,110,70) give a
        // 100×50 bitmap whose corner is at x=10, y=20.
        final Bitmap viewBitmap = Bitmap.createBitmap(
          mRoot, viewGlobalBounds.left, viewGlobalBounds.top,
          globalW, globalH
        );

        // Drawing at the inverse of the view's global scale maps each snapshot pixel to one screen
        // pixel. For example, a parent scale of 2 draws at 0.5.
        ViewUtils.getGlobalScale(BlurView.this, scale -> {
          mScaleX = 1.0f / scale.first;
          mScaleY = 1.0f / scale.second;
        });

        // When the view starts left of or above the window, its visible area begins at the window
        // edge, so the bitmap is moved by the hidden amount. For example, loc.x = -30 gives
        // mOffsetX = 30. The branches together amount to max(0, -loc) on each axis.
        final Point loc = ViewUtils.getLocationInWindow(BlurView.this);
        if (loc.x < 0 && loc.y < 0) {
          mOffsetX = -loc.x;
          mOffsetY = -loc.y;
        } else if (loc.x < 0) {
          mOffsetX = -loc.x;
          mOffsetY = 0;
        } else if (loc.y < 0) {
          mOffsetX = 0;
          mOffsetY = -loc.y;
        } else {
          mOffsetX = 0;
          mOffsetY = 0;
        }

        try {
          // If the filter throws, the previous mBitmap stays. Because the bounds were already
          // stored, the filter is not retried until they change.
          mBitmap = mFilter.call(viewBitmap);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    if (mBitmap != null) {
      canvas.save();
      canvas.translate(mOffsetX, mOffsetY);
      canvas.scale(mScaleX, mScaleY);
      canvas.drawBitmap(mBitmap, 0, 0, null);
      canvas.restore();
    }
  }
}
