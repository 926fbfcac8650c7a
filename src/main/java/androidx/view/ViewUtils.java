/*
 * Static helpers that read and change Android views: layout parameters, margins and padding,
 * visibility and system UI flags, sizing against the parent, sibling and ancestor lookup, bitmap
 * capture, touch-driven dragging, pinch scaling and panning, and view-tree callbacks. Every
 * layout-parameter change goes through setLayoutParams, which hands the view's current
 * LayoutParams to a lambda and then reassigns them so the view lays out again. The centerCrop and
 * centerInside overloads share one measurement step against the direct parent and differ only in
 * how the scale is handed to a consumer. The doAfterLayout, doOnDraw and doOnPreDraw helpers
 * register a listener that holds the view only weakly and return a Runnable that unregisters it.
 * The only mutable shared state is the ID counter used by generateViewId on older platforms.
 */
package androidx.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;
import android.view.DisplayCutout;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.Action;
import androidx.Action2;
import androidx.Action3;
import androidx.Action4;
import androidx.Func;
import androidx.Func2;
import androidx.animation.AnimatorUtils;
import androidx.app.ActivityUtils;
import androidx.content.ContextUtils;
import androidx.core.util.Pair;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.graphics.BitmapUtils;
import androidx.graphics.RectUtils;
import androidx.os.SystemInfo;
import androidx.reflect.Reflect;
import androidx.util.MathUtils;
import androidx.util.StringBuilderUtils;
import androidx.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ViewUtils {
    /**
     * Log tag built from the class name; makeScalable uses it for its debug output.
     */
    private static final String TAG = ViewUtils.class.getSimpleName();

    /**
     * Increase the view's height by the value specified in pixels
     *
     * @param v     view target
     * @param value increase value in pixel
     */
    public static void addHeight(final View v, final int value) {
        // The lambda adds to whatever height is stored, including the negative MATCH_PARENT (-1)
        // and WRAP_CONTENT (-2) constants, so adding 10 to a MATCH_PARENT height gives a fixed 9
        // pixels. Nothing happens when the view has no LayoutParams yet.
        setLayoutParams(v, (ViewGroup.LayoutParams params) -> params.height += value);
    }

    /**
     * Increase the view's margins by the same value specified in pixels for each side
     *
     * @param v     view target
     * @param value increase value in pixel
     */
    public static void addMargin(final View v, final int value) {
        addMargin(v, value, value, value, value);
    }

    /**
     * Increase the view's margins for each side by the value specified in pixels
     *
     * @param v      view target
     * @param left   left increase value in pixel
     * @param top    top increase value in pixel
     * @param right  right increase value in pixel
     * @param bottom bottom increase value in pixel
     */
    public static void addMargin(final View v, final int left, final int top, final int right, final int bottom) {
        // The lambda is typed for MarginLayoutParams, but setLayoutParams calls it through a raw
        // Action. A view whose params lack margins therefore throws a ClassCastException inside
        // setLayoutParams, which is caught, and the margins stay as they were.
        setLayoutParams(v, (ViewGroup.MarginLayoutParams params) ->
                params.setMargins(params.leftMargin + left, params.topMargin + top, params.rightMargin + right, params.bottomMargin + bottom));
    }

    /**
     * Increase the view's paddings by the same value specified in pixels for each side
     *
     * @param v     view target
     * @param value increase value in pixel
     */
    public static void addPadding(final View v, final int value) {
        addPadding(v, value, value, value, value);
    }

    /**
     * Increase the view's paddings for each side by the value specified in pixels
     *
     * @param v      view target
     * @param left   left increase value in pixel
     * @param top    top increase value in pixel
     * @param right  right increase value in pixel
     * @param bottom bottom increase value in pixel
     */
    public static void addPadding(final View v, final int left, final int top, final int right, final int bottom) {
        // Each side is added to the current padding, so negative values shrink it; a left of -4 on
        // a padding of 10 leaves 6.
        v.setPadding(v.getPaddingLeft() + left, v.getPaddingTop() + top, v.getPaddingRight() + right, v.getPaddingBottom() + bottom);
    }

    /**
     * Add system ui visibility flags
     *
     * @param v     view target
     * @param flags system visibility flags
     * @see View#setSystemUiVisibility(int)
     */
    public static void addSystemUiVisibilityFlag(final View v, final int flags) {
        // setSystemUiVisibility only exists from Honeycomb on, so older platforms return without
        // doing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        final int vis = v.getSystemUiVisibility();
        // OR-ing keeps every flag already set and adds the new bits; setting a bit that is already
        // on changes nothing.
        v.setSystemUiVisibility(vis | flags);
    }

    /**
     * Increase the view's width by the value specified in pixels
     *
     * @param v     view target
     * @param value increase value in pixel
     */
    public static void addWidth(final View v, final int value) {
        // Works like addHeight: a width still holding MATCH_PARENT or WRAP_CONTENT is treated as
        // the raw negative number.
        setLayoutParams(v, (ViewGroup.LayoutParams params) -> params.width += value);
    }

    /**
     * Fire an accessibility announced event
     *
     * @param v   view target
     * @param msg message
     */
    public static void announceForAccessibility(final View v, final CharSequence msg) {
        // Does nothing when SystemInfo.isAboveJellyBean() is false, when the view is null, or when
        // the message is null or empty, so callers can pass optional text without checking it.
        if (!SystemInfo.isAboveJellyBean() || v == null || TextUtils.isEmpty(msg)) {
            return;
        }
        v.announceForAccessibility(msg);
    }

    /**
     * Calculate the center crop effect of the view within the parent view
     *
     * @param v        view target
     * @param consumer scale consumer
     * @return false if failed
     */
    public static boolean centerCrop(final View v, final Action<Float> consumer) {
        // The parent and the view must both have been measured; before the first measure pass,
        // measured sizes are 0 and the method returns false without calling the consumer. The
        // scale comes from MathUtils.max over two fit ratios, parent size divided by view size
        // times the view's current scale. For a 400x300 parent and an unscaled 200x100 view, the
        // ratios are 2.0 and 3.0. A null consumer throws inside the try and also yields false.
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return false;
        }
        final int pmw = parent.getMeasuredWidth();
        final int pmh = parent.getMeasuredHeight();
        if (pmw <= 0 || pmh <= 0) {
            return false;
        }
        final int vmw = v.getMeasuredWidth();
        final int vmh = v.getMeasuredHeight();
        if (vmw <= 0 || vmh <= 0) {
            return false;
        }
        final float scale = MathUtils.max(
                pmw / (vmw * v.getScaleX()),
                pmh / (vmh * v.getScaleY())
        );
        try {
            consumer.call(scale);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Calculate the center crop effect of the view within the parent view
     *
     * @param v        view target
     * @param consumer size consumer
     * @return false if failed
     */
    public static boolean centerCrop(final View v, final Action2<Integer, Integer> consumer) {
        // Same scale as the Action overload. The consumer receives the scaled measured size
        // truncated to int, so an unscaled 200-pixel width with a scale of 1.5 gives 300, and a
        // scale of 1.499 gives 299.
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return false;
        }
        final int pmw = parent.getMeasuredWidth();
        final int pmh = parent.getMeasuredHeight();
        if (pmw <= 0 || pmh <= 0) {
            return false;
        }
        final int vmw = v.getMeasuredWidth();
        final int vmh = v.getMeasuredHeight();
        if (vmw <= 0 || vmh <= 0) {
            return false;
        }
        final float scale = MathUtils.max(
                pmw / (vmw * v.getScaleX()),
                pmh / (vmh * v.getScaleY())
        );
        final int width = (int) (vmw * scale);
        final int height = (int) (vmh * scale);
        try {
            consumer.call(width, height);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Calculate the center crop effect of the view within the parent view
     *
     * @param v        view target
     * @param consumer position consumer
     * @return false if failed
     */
    public static boolean centerCrop(final View v, final Action3<Float, Float, Float> consumer) {
        // The consumer receives the top-left offset that centres the scaled view in the parent,
        // plus the scale. A 400-wide parent and a view scaled to 600 give x = -100, so the view
        // overhangs by 100 on each side.
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return false;
        }
        final int pmw = parent.getMeasuredWidth();
        final int pmh = parent.getMeasuredHeight();
        if (pmw <= 0 || pmh <= 0) {
            return false;
        }
        final int vmw = v.getMeasuredWidth();
        final int vmh = v.getMeasuredHeight();
        if (vmw <= 0 || vmh <= 0) {
            return false;
        }
        final float scale = MathUtils.max(
                pmw / (vmw * v.getScaleX()),
                pmh / (vmh * v.getScaleY())
        );
        final float x = (pmw - (vmw * scale)) / 2;
        final float y = (pmh - (vmh * scale)) / 2;
        try {
            consumer.call(x, y, scale);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Calculate the center crop effect of the view within the parent view
     *
     * @param v        view target
     * @param consumer bounds consumer
     * @return false if failed
     */
    public static boolean centerCrop(final View v, final Action4<Float, Integer, Float, Integer> consumer) {
        // Unlike the Action3 overload, x and y here come from the truncated int size. With a
        // 5-pixel parent, a 3-pixel view and a scale of 1.5, the width becomes 4 and x becomes
        // 0.5, where the Action3 overload would report 0.25. The arguments arrive in the order x,
        // width, y, height.
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return false;
        }
        final int pmw = parent.getMeasuredWidth();
        final int pmh = parent.getMeasuredHeight();
        if (pmw <= 0 || pmh <= 0) {
            return false;
        }
        final int vmw = v.getMeasuredWidth();
        final int vmh = v.getMeasuredHeight();
        if (vmw <= 0 || vmh <= 0) {
            return false;
        }
        final float scale = MathUtils.max(
                pmw / (vmw * v.getScaleX()),
                pmh / (vmh * v.getScaleY())
        );
        final int width = (int) (vmw * scale);
        final int height = (int) (vmh * scale);
        final float x = (pmw - width) / 2.0f;
        final float y = (pmh - height) / 2.0f;
        try {
            consumer.call(x, width, y, height);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Mirrors the centerCrop overload of the same shape but combines the two fit ratios with
     * MathUtils.min. Unmeasured views, a missing parent and consumer exceptions all give false.
     */
    public static boolean centerInside(final View v, final Action<Float> consumer) {
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return false;
        }
        final int pmw = parent.getMeasuredWidth();
        final int pmh = parent.getMeasuredHeight();
        if (pmw <= 0 || pmh <= 0) {
            return false;
        }
        final int vmw = v.getMeasuredWidth();
        final int vmh = v.getMeasuredHeight();
        if (vmw <= 0 || vmh <= 0) {
            return false;
        }
        final float scale = MathUtils.min(
                pmw / (vmw * v.getScaleX()),
                pmh / (vmh * v.getScaleY())
        );
        try {
            consumer.call(scale);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Hands the scaled measured size, truncated to int, to the consumer. Otherwise it follows the
     * centerCrop Action2 overload.
     */
    public static boolean centerInside(final View v, final Action2<Integer, Integer> consumer) {
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return false;
        }
        final int pmw = parent.getMeasuredWidth();
        final int pmh = parent.getMeasuredHeight();
        if (pmw <= 0 || pmh <= 0) {
            return false;
        }
        final int vmw = v.getMeasuredWidth();
        final int vmh = v.getMeasuredHeight();
        if (vmw <= 0 || vmh <= 0) {
            return false;
        }
        final float scale = MathUtils.min(
                pmw / (vmw * v.getScaleX()),
                pmh / (vmh * v.getScaleY())
        );
        final int width = (int) (vmw * scale);
        final int height = (int) (vmh * scale);
        try {
            consumer.call(width, height);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Passes the centring offset computed from the untruncated scaled size, together with the
     * scale; the offsets are zero or positive whenever the scale does not exceed both ratios.
     */
    public static boolean centerInside(final View v, final Action3<Float, Float, Float> consumer) {
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return false;
        }
        final int pmw = parent.getMeasuredWidth();
        final int pmh = parent.getMeasuredHeight();
        if (pmw <= 0 || pmh <= 0) {
            return false;
        }
        final int vmw = v.getMeasuredWidth();
        final int vmh = v.getMeasuredHeight();
        if (vmw <= 0 || vmh <= 0) {
            return false;
        }
        final float scale = MathUtils.min(
                pmw / (vmw * v.getScaleX()),
                pmh / (vmh * v.getScaleY())
        );
        final float x = (pmw - (vmw * scale)) / 2;
        final float y = (pmh - (vmh * scale)) / 2;
        try {
            consumer.call(x, y, scale);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Offsets are derived from the truncated width and height, in the same x, width, y, height
     * order as the centerCrop Action4 overload.
     */
    public static boolean centerInside(final View v, final Action4<Float, Integer, Float, Integer> consumer) {
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return false;
        }
        final int pmw = parent.getMeasuredWidth();
        final int pmh = parent.getMeasuredHeight();
        if (pmw <= 0 || pmh <= 0) {
            return false;
        }
        final int vmw = v.getMeasuredWidth();
        final int vmh = v.getMeasuredHeight();
        if (vmw <= 0 || vmh <= 0) {
            return false;
        }
        final float scale = MathUtils.min(
                pmw / (vmw * v.getScaleX()),
                pmh / (vmh * v.getScaleY())
        );
        final int width = (int) (vmw * scale);
        final int height = (int) (vmh * scale);
        final float x = (pmw - width) / 2.0f;
        final float y = (pmh - height) / 2.0f;
        try {
            consumer.call(x, width, y, height);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean containsGlobalPoint(final View v, final PointF pt) {
        // getGlobalVisibleRect yields null when no part of the view is visible, and then the point
        // is reported as outside.
        final Rect rect = getGlobalVisibleRect(v);
        return rect != null && RectUtils.containsPoint(rect, pt);
    }

    public static boolean containsLocalPoint(final View v, final PointF pt) {
        // Uses the view's local visible rect, so clipped or off-screen parts never contain the
        // point.
        final Rect rect = getLocalVisibleRect(v);
        return rect != null && RectUtils.containsPoint(rect, pt);
    }

    public static boolean containsPoint(final View v, final PointF pt) {
        // Tests against the view's own 0..width by 0..height box. It ignores visibility, clipping,
        // translation and scale.
        return RectUtils.containsPoint(RectUtils.from(0, 0, v.getWidth(), v.getHeight()), pt);
    }

    public static void disallowParentInterceptTouchEvent(final View v, final boolean disallow) {
        // Only a ViewGroup parent can take the request; a view without one is left alone.
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return;
        }
        parent.requestDisallowInterceptTouchEvent(disallow);
    }

    public static <T extends View> Runnable doAfterLayout(final T v, final Action<T> task) {
        // Defaults to a one-shot callback that unregisters itself at the first global layout.
        return doAfterLayout(v, task, true);
    }

    public static <T extends View> Runnable doAfterLayout(final T v, final Action<T> task, final boolean once) {
        // Returns null for a null view or task, so the caller must null-check the returned remover
        // before running it.
        if (v == null || task == null) {
            return null;
        }
        // The listener holds the view weakly so it cannot keep a detached view alive. Once the
        // view is collected, callbacks return early, but the listener stays registered until the
        // remover runs or the observer dies.
        final WeakReference<T> ref = new WeakReference<>(v);
        final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final T v = ref.get();
                if (v == null) {
                    return;
                }
                if (once) {
                    // Removal uses the view's current observer, which can differ from the one the
                    // listener was added to. The isAlive check matters because a dead
                    // ViewTreeObserver throws on removal. The listener comes off before the task
                    // runs, so a task that triggers another layout does not run again.
                    final ViewTreeObserver observer = v.getViewTreeObserver();
                    if (observer.isAlive()) {
                        // removeGlobalOnLayoutListener is the pre-Jelly Bean name of the same
                        // call; removeOnGlobalLayoutListener only exists from API 16 on.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            observer.removeGlobalOnLayoutListener(this);
                        } else {
                            observer.removeOnGlobalLayoutListener(this);
                        }
                    }
                }
                // Task exceptions are printed and swallowed so they do not escape into the layout
                // pass.
                try {
                    task.call(v);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // The remover can run at any time, including after a one-shot listener has already removed
        // itself. It does nothing when the view is gone or its observer is dead.
        final Runnable destroyer = () -> {
            final T view = ref.get();
            if (view == null) {
                return;
            }
            final ViewTreeObserver observer = view.getViewTreeObserver();
            if (!observer.isAlive()) {
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                observer.removeGlobalOnLayoutListener(listener);
            } else {
                observer.removeOnGlobalLayoutListener(listener);
            }
        };
        // The listener is added to the observer the view has at call time.
        v.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        return destroyer;
    }

    public static Runnable doAfterLayout(final View v, final Runnable task) {
        // Runnable form with the same once-by-default behaviour as the Action overload.
        return doAfterLayout(v, task, true);
    }

    /**
     * Same mechanics as the Action overload, except that exceptions thrown by task.run are not
     * caught and propagate out of the layout callback.
     */
    public static Runnable doAfterLayout(final View v, final Runnable task, final boolean once) {
        if (v == null || task == null) {
            return null;
        }
        final WeakReference<View> ref = new WeakReference<>(v);
        final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final View v = ref.get();
                if (v == null) {
                    return;
                }
                if (once) {
                    final ViewTreeObserver observer = v.getViewTreeObserver();
                    if (observer.isAlive()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            observer.removeGlobalOnLayoutListener(this);
                        } else {
                            observer.removeOnGlobalLayoutListener(this);
                        }
                    }
                }
                task.run();
            }
        };
        final Runnable destroyer = () -> {
            final View view = ref.get();
            if (view == null) {
                return;
            }
            final ViewTreeObserver observer = view.getViewTreeObserver();
            if (!observer.isAlive()) {
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                observer.removeGlobalOnLayoutListener(listener);
            } else {
                observer.removeOnGlobalLayoutListener(listener);
            }
        };
        v.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        return destroyer;
    }

    public static <T extends View> Runnable doOnDraw(final T v, final Action<T> task) {
        // Defaults to running the task on the next draw only.
        return doOnDraw(v, task, true);
    }

    public static <T extends View> Runnable doOnDraw(final T v, final Action<T> task, final boolean once) {
        // OnDrawListener was added in Jelly Bean, so older platforms get null, just as a null view
        // or task does.
        if (v == null || task == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return null;
        }
        final WeakReference<T> ref = new WeakReference<>(v);
        final ViewTreeObserver.OnDrawListener listener = new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                final T v = ref.get();
                if (v == null) {
                    return;
                }
                if (once) {
                    final ViewTreeObserver observer = v.getViewTreeObserver();
                    if (observer.isAlive()) {
                        // A one-shot listener removes itself from the live observer before
                        // invoking the task.
                        observer.removeOnDrawListener(this);
                    }
                }
                try {
                    task.call(v);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        final Runnable destroyer = () -> {
            final View view = ref.get();
            if (view == null) {
                return;
            }
            final ViewTreeObserver observer = view.getViewTreeObserver();
            if (!observer.isAlive()) {
                return;
            }
            // The remover mirrors the layout variant but detaches the draw listener.
            observer.removeOnDrawListener(listener);
        };
        v.getViewTreeObserver().addOnDrawListener(listener);
        return destroyer;
    }

    public static <T extends View> Runnable doOnPreDraw(final T v, final Action<T> task) {
        // One-shot by default; the listener always lets the frame draw.
        return doOnPreDraw(v, task, true);
    }

    public static <T extends View> Runnable doOnPreDraw(final T v, final Action<T> task, final boolean once) {
        if (v == null || task == null) {
            return null;
        }
        final WeakReference<T> ref = new WeakReference<>(v);
        final ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                final T v = ref.get();
                if (v == null) {
                    // Returning true after the view has been collected lets drawing continue;
                    // returning false from a pre-draw listener cancels the frame.
                    return true;
                }
                if (once) {
                    final ViewTreeObserver observer = v.getViewTreeObserver();
                    if (observer.isAlive()) {
                        observer.removeOnPreDrawListener(this);
                    }
                }
                try {
                    task.call(v);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                // Always true, so this overload never cancels a frame, whatever the task does.
                return true;
            }
        };
        final Runnable destroyer = () -> {
            final T view = ref.get();
            if (view == null) {
                return;
            }
            final ViewTreeObserver observer = view.getViewTreeObserver();
            if (!observer.isAlive()) {
                return;
            }
            observer.removeOnPreDrawListener(listener);
        };
        v.getViewTreeObserver().addOnPreDrawListener(listener);
        return destroyer;
    }

    public static <T extends View> Runnable doOnPreDraw(final T v, final Func<T, Boolean> task) {
        // One-shot by default; the task's result decides whether the frame draws.
        return doOnPreDraw(v, task, true);
    }

    public static <T extends View> Runnable doOnPreDraw(final T v, final Func<T, Boolean> task, final boolean once) {
        if (v == null || task == null) {
            return null;
        }
        final WeakReference<T> ref = new WeakReference<>(v);
        final ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                final T v = ref.get();
                if (v == null) {
                    return true;
                }
                if (once) {
                    final ViewTreeObserver observer = v.getViewTreeObserver();
                    if (observer.isAlive()) {
                        observer.removeOnPreDrawListener(this);
                    }
                }
                try {
                    // The task's Boolean is returned to the observer, so false skips this frame. A
                    // null result fails while unboxing, is caught, and falls through to true.
                    return task.call(v);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }
        };
        final Runnable destroyer = () -> {
            final T view = ref.get();
            if (view == null) {
                return;
            }
            final ViewTreeObserver observer = view.getViewTreeObserver();
            if (!observer.isAlive()) {
                return;
            }
            observer.removeOnPreDrawListener(listener);
        };
        v.getViewTreeObserver().addOnPreDrawListener(listener);
        return destroyer;
    }

    public static void dragAndDrop(final View origin, final boolean purge) {
        // A view without a parent cannot be reordered, so no long-click handler is installed.
        if (origin.getParent() == null) {
            return;
        }
        // Installed on the root view while a drag is outside the origin's parent. On a drop it
        // finds the view under the drop point in root coordinates. A ViewGroup target receives the
        // dragged view as a child; any other target gets it inserted into the target's parent at
        // the target's index.
        final View.OnDragListener globalMonitor = (v, event) -> {
            switch (event.getAction()) {
                case DragEvent.ACTION_DROP: {
                    final View dragging = View.class.cast(event.getLocalState());
                    final View target = ViewGroupUtils.findViewAtPoint((ViewGroup) v, new PointF(event.getX(), event.getY()));
                    if (target != null) {
                        if (target instanceof ViewGroup) {
                            ViewGroupUtils.addView(ViewGroup.class.cast(target), dragging, true);
                        } else {
                            final ViewGroup parent = getParent(target);
                            if (parent == null) {
                                // A view found under a point inside the root is expected to have a
                                // parent; an AssertionError marks the case where it does not.
                                throw new AssertionError();
                            }
                            ViewGroupUtils.addView(parent, dragging, parent.indexOfChild(target), true);
                        }
                    }
                }
            }
            return true;
        };
        // Installed on the origin's parent for each drag. It hides and restores the dragged view,
        // hands off to the root listener on exit, and reorders inside the parent on a drop.
        final View.OnDragListener monitor = (v, event) -> {
            final View dragging = View.class.cast(event.getLocalState());
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED: {
                    // With purge, the original is hidden while its shadow is dragged. It is only
                    // made visible again at DRAG_ENDED if it is still INVISIBLE, so a visibility
                    // change made meanwhile is kept.
                    if (purge && dragging.getVisibility() == View.VISIBLE) {
                        dragging.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                case DragEvent.ACTION_DRAG_ENDED: {
                    if (purge && dragging.getVisibility() == View.INVISIBLE) {
                        dragging.setVisibility(View.VISIBLE);
                    }
                    // Both listeners are cleared when the drag ends, so the next long press
                    // installs them again and nothing stays attached between drags.
                    v.setOnDragListener(null);
                    dragging.getRootView().setOnDragListener(null);
                    break;
                }
                case DragEvent.ACTION_DRAG_EXITED: {
                    // Leaving the parent hands drop handling to the root, and DRAG_ENTERED takes
                    // it back, so a drop is handled by the parent monitor or the root monitor but
                    // not both.
                    dragging.getRootView().setOnDragListener(globalMonitor);
                    break;
                }
                case DragEvent.ACTION_DROP: {
                    final ViewGroup parent = (ViewGroup) v;
                    final View target = ViewGroupUtils.findViewAtPoint(parent, new PointF(event.getX(), event.getY()));
                    // A drop onto the dragged view itself, or onto empty space, leaves the order
                    // unchanged.
                    if (target != null && target != dragging) {
                        ViewGroupUtils.addView(parent, dragging, parent.indexOfChild(target), true);
                    }
                    break;
                }
                case DragEvent.ACTION_DRAG_ENTERED: {
                    dragging.getRootView().setOnDragListener(null);
                    break;
                }
            }
            return true;
        };
        origin.setOnLongClickListener(v -> {
            // The parent is looked up at long-press time, so a view moved by an earlier drop is
            // monitored in its new parent.
            getParent(v).setOnDragListener(monitor);
            // The clip data is empty; the dragged view travels as the local state, which both
            // monitors read back with getLocalState.
            final ClipData clip = ClipData.newPlainText("", "");
            final View.DragShadowBuilder shadow = new View.DragShadowBuilder(v);
            // startDragAndDrop replaces startDrag from Android N on; both receive the same
            // arguments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                v.startDragAndDrop(clip, shadow, v, 0);
            } else {
                v.startDrag(clip, shadow, v, 0);
            }
            return true;
        });
    }

    public static void dragInBound(final View v) {
        // Touch offsets are routed to the in-bound offset helpers.
        v.setOnTouchListener(new SimpleTouchListener() {
            @Override
            protected boolean offsetLeftAndRight(final View v, final float offset) {
                return offsetLeftAndRightInbound(v, offset);
            }

            @Override
            protected boolean offsetTopAndBottom(final View v, final float offset) {
                return offsetTopAndBottomInbound(v, offset);
            }
        });
    }

    public static void dragUntilInbound(final View v) {
        // Touch offsets go through the until-in-bound helpers, for a view larger than its parent
        // that can be panned until its edges meet the parent's.
        v.setOnTouchListener(new SimpleTouchListener() {
            @Override
            protected boolean offsetLeftAndRight(final View v, final float offset) {
                return offsetLeftAndRightUntilInbound(v, offset);
            }

            @Override
            protected boolean offsetTopAndBottom(final View v, final float offset) {
                return offsetTopAndBottomUntilInbound(v, offset);
            }
        });
    }

    public static void dragUntilOutbound(final View v) {
        // Touch offsets go through the until-out-bound helpers, which let the view travel until it
        // is entirely outside its parent.
        v.setOnTouchListener(new SimpleTouchListener() {
            @Override
            protected boolean offsetLeftAndRight(final View v, final float offset) {
                return offsetLeftAndRightUntilOutbound(v, offset);
            }

            @Override
            protected boolean offsetTopAndBottom(final View v, final float offset) {
                return offsetTopAndBottomUntilOutbound(v, offset);
            }
        });
    }

    public static <T extends View> T findViewById(final View v, final int id) {
        // Null-safe: a null view yields null instead of throwing. The cast to T is unchecked and
        // only fails where the caller assigns the result.
        return v == null ? null : v.findViewById(id);
    }

    public static <T extends ViewGroup.LayoutParams> T generateDefaultLayoutParams(final View v, final int width, final int height) {
        // The parent is passed as a ViewParent. A null result from ViewGroupUtils is returned as
        // null before any size is written.
        final T params = ViewGroupUtils.generateDefaultLayoutParams(v.getParent());
        if (params == null) {
            return null;
        }
        params.width = width;
        params.height = height;
        return params;
    }

    /**
     * Instantiate a new LayoutParams instance for the view's parent.
     *
     * @param v      view target
     * @param width  width
     * @param height height
     * @param <T>    LayoutParams type
     * @return LayoutParams instance
     */
    @Deprecated
    public static <T extends ViewGroup.LayoutParams> T generateLayoutParams(final View v, final int width, final int height) {
        // Same flow as generateDefaultLayoutParams, but obtains the params from
        // ViewGroupUtils.generateLayoutParams.
        final T params = ViewGroupUtils.generateLayoutParams(v.getParent());
        if (params == null) {
            return null;
        }
        params.width = width;
        params.height = height;
        return params;
    }

    /**
     * Process-wide counter for IDs on platforms older than API 17. It starts at 1 and is atomic so
     * that concurrent callers get distinct values.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public static int generateViewId() {
        // From API 17 the platform generator is used, so the local counter is only advanced on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        }
        // Compare-and-set loop: it reads the counter, computes the successor and retries if
        // another thread changed the value in between. It returns the value it read, so the first
        // call returns 1 and leaves 2 behind, and a read of 0x00FFFFFF is returned while the
        // counter wraps.
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1; // Roll over to 1, not 0.
            }
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static int getAbsoluteGravity(final View v) {
        // Resolves relative START and END bits of the layout gravity into LEFT and RIGHT using the
        // view's layout direction.
        return GravityCompat.getAbsoluteGravity(getLayoutGravity(v), ViewCompat.getLayoutDirection(v));
    }

    public static <T extends Activity> T getActivity(final View v) {
        return (T) v.getContext();
    }

    public static <T extends ViewGroup> T getAncestorView(final View v, final Class<T> clz) {
        // Matches by runtime class through isInstance, so subclasses of clz also match. The search
        // starts at the direct parent and never tests v itself.
        return getAncestorView(v, clz::isInstance);
    }

    /**
     * Walks up through ViewGroup parents only and stops at the first non-ViewGroup parent,
     * returning null when nothing matched.
     */
    public static <T extends ViewGroup> T getAncestorView(final View v, final Func<ViewGroup, Boolean> filter) {
        ViewGroup parent = getParent(v);
        while (parent != null) {
            try {
                if (filter.call(parent)) {
                    return (T) parent;
                }
            } catch (final Exception ex) {
                // A filter that throws, or that returns null and fails to unbox, is printed and
                // treated as no match, so the walk goes on to the next ancestor.
                ex.printStackTrace();
            }
            parent = getParent(parent);
        }
        return null;
    }

    public static Iterator<ViewGroup> getAncestors(final View v) {
        // Lazy iterator over ViewGroup ancestors, nearest first, recomputed from each node as it
        // advances. next() after the last ancestor returns null instead of throwing.
        return new Iterator<ViewGroup>() {
            private ViewGroup parent = getParent(v);

            @Override
            public boolean hasNext() {
                return parent != null;
            }

            @Override
            public ViewGroup next() {
                final ViewGroup next = parent;
                parent = getParent(parent);
                return next;
            }
        };
    }

    public static int getBottomDistance(final View v) {
        final int[] coordinate = new int[2];
        v.getLocationInWindow(coordinate);
        // Distance in pixels from the view's bottom edge down to the bottom of its root view,
        // using window coordinates. A root 1920 high and a view at y 1500 with height 200 gives
        // 220.
        return v.getRootView().getHeight() - coordinate[1] - v.getHeight();
    }

    public static Rect getBounds(final View v) {
        // Layout bounds in the parent's coordinates; translation and scale are not applied.
        return RectUtils.from(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    public static float getCenterX(final View v) {
        // Centre in parent coordinates as a float, so left 10 and right 31 give 20.5.
        return (v.getLeft() + v.getRight()) / 2.0f;
    }

    public static float getCenterY(final View v) {
        return (v.getTop() + v.getBottom()) / 2.0f;
    }

    public static ContentResolver getContentResolver(final View v) {
        // Prefers the view's own context and falls back to ContextUtils.getContentResolver() for a
        // null view or a view without a context.
        if (v != null) {
            final Context ctx = v.getContext();
            if (ctx != null) {
                return ctx.getContentResolver();
            }
        }
        return ContextUtils.getContentResolver();
    }

    public static <T extends FrameLayout> T getDecorView(final View v) {
        final Activity activity = getActivity(v);
        // A null activity gives null instead of a decor view.
        return activity == null ? null : ActivityUtils.getDecorView(activity);
    }

    public static DisplayCutout getDisplayCutout(final View v) {
        // Display cutouts only exist from Android P, so older versions get null.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? null
                : v.getRootWindowInsets().getDisplayCutout();
    }

    public static Bitmap getDrawingCache(final View v) {
        // Captures with the default background colour, high quality and no auto-scaling.
        return getDrawingCache(v, 0x00FFFFFF, View.DRAWING_CACHE_QUALITY_HIGH, false);
    }

    public static Bitmap getDrawingCache(final View v, final int color, final int quality, final boolean autoScale) {
        // The previous caching state is recorded so it can be restored. An already-enabled cache
        // is destroyed first so the capture reflects the new colour and quality.
        final boolean enabled = v.isDrawingCacheEnabled();
        if (enabled) {
            v.destroyDrawingCache();
        }
        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheBackgroundColor(color);
        v.setDrawingCacheQuality(quality);
        try {
            // createBitmap builds a Bitmap from the drawing cache so the result outlives the cache
            // being disabled. A null drawing cache, as happens for a view that cannot be drawn,
            // throws here, and the finally block still restores the caching flag.
            return Bitmap.createBitmap(v.getDrawingCache(autoScale));
        } finally {
            // Caching is turned back off only when it was off on entry; a view that had caching
            // enabled keeps it.
            if (!enabled) {
                v.setDrawingCacheEnabled(false);
            }
        }
    }

    public static Rect getDrawingRect(final View v) {
        final Rect rect = new Rect();
        // The drawing rect is the visible area in the view's own coordinates and includes the
        // current scroll offset.
        v.getDrawingRect(rect);
        return rect;
    }

    public static <T extends View> T getFirstSibling(final View v) {
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return null;
        }
        final int index = parent.indexOfChild(v);
        // Returns null both when the view has no ViewGroup parent and when it is already the first
        // child.
        return index == 0 ? null : (T) parent.getChildAt(0);
    }

    public static Point getGlobalOffset(final View v) {
        final Rect rect = new Rect();
        final Point pt = new Point();
        // The point is the offset of the view's origin in global coordinates; a view that is not
        // visible at all gives null.
        return v.getGlobalVisibleRect(rect, pt) ? pt : null;
    }

    public static void getGlobalScale(final View v, final Action<Pair<Float, Float>> callback) {
        View current = v;
        float accX = 1.0f, accY = 1.0f;
        // Multiplies the view's own scale with each ancestor's, walking up until it reaches
        // android.R.id.content or a non-ViewGroup parent. The content view itself is excluded. A
        // view scaled 2.0 inside a parent scaled 0.5 reports 1.0 on that axis.
        do {
            accX *= current.getScaleX();
            accY *= current.getScaleY();
            current = getParent(current);
        } while (current != null && current.getId() != android.R.id.content);
        try {
            // Callback exceptions are printed and swallowed.
            callback.call(new Pair<>(accX, accY));
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    public static float getGlobalScaleX(final View v) {
        View current = v;
        float acc = 1.0f;
        // Same walk as getGlobalScale, but only the X factors are accumulated. The do-while always
        // includes v itself, even when v is the content view.
        do {
            acc *= current.getScaleX();
            current = getParent(current);
        } while (current != null && current.getId() != android.R.id.content);
        return acc;
    }

    public static float getGlobalScaleY(final View v) {
        View current = v;
        float acc = 1.0f;
        // Vertical counterpart of getGlobalScaleX, with the same stop at the content view.
        do {
            acc *= current.getScaleY();
            current = getParent(current);
        } while (current != null && current.getId() != android.R.id.content);
        return acc;
    }

    public static Rect getGlobalVisibleRect(final View v) {
        final Rect rect = new Rect();
        // Null means the view has no visible part on screen.
        return v.getGlobalVisibleRect(rect) ? rect : null;
    }

    public static int getHeight(long size) {
        // Decodes the low 32 bits of a value packed by makeSize; the -1 sentinel decodes to
        // MATCH_PARENT. makeSize(300, 200) gives back 200 here.
        return size < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) size;
    }

    public static int[] getHorizontalMargin(final View v) {
        // With margin layout params, the array holds the left margin followed by the right margin.
        final ViewGroup.LayoutParams params = v.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return new int[]{0, 0, 0, 0};
        }
        final ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
        return new int[]{
                mp.leftMargin,
                mp.rightMargin
        };
    }

    public static int getIndexOf(final View v) {
        final ViewParent parent = v.getParent();
        // -1 when the view has no ViewGroup parent. The index itself comes from
        // ViewGroupUtils.getIndexOf.
        return !(parent instanceof ViewGroup) ? -1
                : ViewGroupUtils.getIndexOf((ViewGroup) parent, v);
    }

    public static <T extends View> T getLastSibling(final View v) {
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return null;
        }
        final int index = parent.indexOfChild(v);
        final int last = parent.getChildCount() - 1;
        // Null when the view has no ViewGroup parent or is already the last child.
        return index == last ? null : (T) parent.getChildAt(last);
    }

    public static int getLayoutGravity(final View v) {
        final ViewGroup.LayoutParams params = v.getLayoutParams();
        // Reads a field named gravity reflectively, so it works with any LayoutParams class that
        // declares one. A view without params reports NO_GRAVITY.
        return params == null ? Gravity.NO_GRAVITY
                : (Integer) Reflect.of(params.getClass()).getFieldValue(params, "gravity");
    }

    public static Rect getLocalVisibleRect(final View v) {
        final Rect rect = new Rect();
        // The rect is in the view's own coordinates. Null means nothing of the view is visible.
        return v.getLocalVisibleRect(rect) ? rect : null;
    }

    public static Point getLocationInWindow(final View v) {
        final int[] loc = new int[2];
        // Coordinates are relative to the window's top-left corner, not the screen's.
        v.getLocationInWindow(loc);
        return new Point(loc[0], loc[1]);
    }

    public static Point getLocationOnScreen(final View v) {
        final int[] loc = new int[2];
        // Screen coordinates include any offset of the window itself, such as a status bar or a
        // dialog's position.
        v.getLocationOnScreen(loc);
        return new Point(loc[0], loc[1]);
    }

    public static int[] getMargin(final View v) {
        final ViewGroup.LayoutParams params = v.getLayoutParams();
        // Order is left, top, right, bottom. Params without margins, including null params, give
        // four zeros.
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return new int[]{0, 0, 0, 0};
        }
        final ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
        return new int[]{
                mp.leftMargin,
                mp.topMargin,
                mp.rightMargin,
                mp.bottomMargin
        };
    }

    public static int getMarginBottom(final View v) {
        final ViewGroup.LayoutParams params = v.getLayoutParams();
        // Returns 0 when the params are null or have no margins.
        return params instanceof ViewGroup.MarginLayoutParams ?
                ((ViewGroup.MarginLayoutParams) params).bottomMargin : 0;
    }

    public static int getMarginHorizontal(final View v) {
        final ViewGroup.LayoutParams params = v.getLayoutParams();
        // Sum of the left and right margins, so 8 and 12 give 20. It is 0 without margin params.
        return params instanceof ViewGroup.MarginLayoutParams ?
                ((ViewGroup.MarginLayoutParams) params).leftMargin +
                        ((ViewGroup.MarginLayoutParams) params).rightMargin : 0;
    }

    public static int getMarginLeft(final View v) {
        final ViewGroup.LayoutParams params = v.getLayoutParams();
        // Returns 0 when the params are null or have no margins.
        return params instanceof ViewGroup.MarginLayoutParams ?
                ((ViewGroup.MarginLayoutParams) params).leftMargin : 0;
    }

    public static int getMarginRight(final View v) {
        final ViewGroup.LayoutParams params = v.getLayoutParams();
        // Returns 0 when the params are null or have no margins.
        return params instanceof ViewGroup.MarginLayoutParams ?
                ((ViewGroup.MarginLayoutParams) params).rightMargin : 0;
    }

    public static int getMarginTop(final View v) {
        final ViewGroup.LayoutParams params = v.getLayoutParams();
        // Returns 0 when the params are null or have no margins.
        return params instanceof ViewGroup.MarginLayoutParams ?
                ((ViewGroup.MarginLayoutParams) params).topMargin : 0;
    }

    public static int getMarginVertical(final View v) {
        final ViewGroup.LayoutParams params = v.getLayoutParams();
        // Sum of the top and bottom margins, 0 without margin params.
        return params instanceof ViewGroup.MarginLayoutParams ?
                ((ViewGroup.MarginLayoutParams) params).topMargin +
                        ((ViewGroup.MarginLayoutParams) params).bottomMargin : 0;
    }

    public static <T extends View> T getNextSibling(final View v) {
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return null;
        }
        final int index = parent.indexOfChild(v);
        // Null when the view has no ViewGroup parent or is the last child.
        return index == parent.getChildCount() - 1 ? null : (T) parent.getChildAt(index + 1);
    }

    /**
     * Get the parent of the view
     *
     * @param v view target
     * @return parent at the specified class type, or null if no parent
     */
    public static <T extends ViewGroup> T getParent(final View v) {
        final ViewParent parent = v.getParent();
        // A parent that is not a ViewGroup, such as the window-level parent of a root view, gives
        // null. The cast to T is unchecked and fails only where the caller assigns the result.
        return parent instanceof ViewGroup ? (T) parent : null;
    }

    /**
     * Create a copy bitmap of the parent's drawing cache
     * NOTE:The {@code draw} method can be called only after the parent layout is completed
     */
    public static Bitmap getParentDrawingCache(final View v) {
        final View parent = getParent(v);
        if (parent == null) {
            return null;
        }
        // Both sizes are measured sizes, so nothing is captured before a measure pass.
        final int pWidth = parent.getMeasuredWidth();
        final int pHeight = parent.getMeasuredHeight();
        if (pWidth <= 0 || pHeight <= 0) {
            return null;
        }
        final int vWidth = v.getMeasuredWidth();
        final int vHeight = v.getMeasuredHeight();
        if (vWidth <= 0 || vHeight <= 0) {
            return null;
        }
        Bitmap src = null;
        try {
            src = getDrawingCache(parent);
            // Crops the parent's capture at the view's layout position using its measured size. A
            // region that falls outside the source throws, and the exception is caught and null is
            // returned.
            return Bitmap.createBitmap(src, v.getLeft(), v.getTop(), vWidth, vHeight);
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            // The parent's capture is recycled on every path, whether or not the crop succeeded.
            BitmapUtils.recycle(src);
        }
        return null;
    }

    public static <T extends View> T getPreviousSibling(final View v) {
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return null;
        }
        final int index = parent.indexOfChild(v);
        // Null when the view has no ViewGroup parent or is the first child.
        return index == 0 ? null : (T) parent.getChildAt(index - 1);
    }

    public static <T extends ViewGroup> T getRootContentView(final View v) {
        // Looks up the android.R.id.content frame from the root, so any view in the window finds
        // the same container.
        return (T) v.getRootView().findViewById(android.R.id.content);
    }

    public static Bitmap getRootDrawingCache(final View v) {
        final int vWidth = v.getMeasuredWidth();
        final int vHeight = v.getMeasuredHeight();
        if (vWidth <= 0 || vHeight <= 0) {
            return null;
        }
        final View root = v.getRootView();
        if (root == null) {
            return null;
        }
        Bitmap src = null;
        try {
            src = getDrawingCache(root);
            // Crops the root capture to the view's global visible rect, so parts of the view that
            // are clipped away are left out of the result.
            final Rect bounds = getGlobalVisibleRect(v);
            if (bounds == null) {
                // A view with no visible rect has nothing to crop; the exception reaches the catch
                // below, and null is returned.
                throw new IllegalStateException();
            }
            return Bitmap.createBitmap(src, bounds.left, bounds.top, bounds.width(), bounds.height());
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            BitmapUtils.recycle(src);
        }
        return null;
    }

    public static <T extends ViewGroup> T getRootView(final View v) {
        // Unchecked cast of the root view; a root that is not a ViewGroup only fails where the
        // caller assigns it.
        return (T) v.getRootView();
    }

    public static Rect getRootVisibleRect(final View v) {
        final ViewGroup root = getRootView(v);
        // The rect is computed by ViewGroupUtils.getChildVisibleRect relative to the root.
        return root == null ? null : ViewGroupUtils.getChildVisibleRect(root, v);
    }

    public static <T> T getTag(final View v) {
        final Object tag = v.getTag();
        // Unchecked cast: a tag of another type fails with ClassCastException where the caller
        // assigns it, not here.
        return tag == null ? null : (T) tag;
    }

    public static <T> T getTag(final View v, final int id) {
        final Object tag = v.getTag(id);
        return tag == null ? null : (T) tag;
    }

    public static int[] getVerticalMargin(final View v) {
        // With margin layout params, the array holds the top margin followed by the bottom margin.
        final ViewGroup.LayoutParams params = v.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return new int[]{0, 0, 0, 0};
        }
        final ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
        return new int[]{
                mp.topMargin,
                mp.bottomMargin
        };
    }

    public static int getWidth(long size) {
        // Decodes the high 32 bits written by makeSize. makeSize(300, 200) gives back 300, and the
        // -1 sentinel gives MATCH_PARENT.
        return size < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (size >> 32);
    }

    public static boolean hideSoftInput(final View v) {
        // Hides with no flags.
        return hideSoftInput(v, 0);
    }

    public static boolean hideSoftInput(final View v, final int flags) {
        // The input method is asked to hide only while the view has focus. An unfocused, null or
        // context-less view returns false without contacting the input method manager.
        return v != null && v.getContext() != null
                && v.isFocused()
                && ContextUtils.getInputMethodManager()
                .hideSoftInputFromWindow(v.getWindowToken(), flags);
    }

    public static boolean isFirst(final View v) {
        final ViewParent parent = v.getParent();
        // False for a view without a ViewGroup parent. Otherwise ViewGroupUtils decides.
        return parent instanceof ViewGroup && ViewGroupUtils.isFirst((ViewGroup) parent, v);
    }

    public static boolean isFirstOrLast(final View v) {
        final ViewParent parent = v.getParent();
        // False for a view without a ViewGroup parent.
        return parent instanceof ViewGroup && ViewGroupUtils.isFirstOrLast((ViewGroup) parent, v);
    }

    public static boolean isLast(final View v) {
        final ViewParent parent = v.getParent();
        // False for a view without a ViewGroup parent.
        return parent instanceof ViewGroup && ViewGroupUtils.isLast((ViewGroup) parent, v);
    }

    public static boolean isVisible(final View v) {
        // Both INVISIBLE and GONE count as not visible.
        return v.getVisibility() == View.VISIBLE;
    }

    public static void makeScalable(final View v, float min, float max) {
        // A non-positive bound or an empty or inverted range leaves the view untouched, without
        // installing a listener.
        if (min <= 0 || max <= 0 || min >= max) {
            return;
        }
        final WeakReference<View> weakRef = new WeakReference<>(v);
        final ScaleGestureDetector detector = new ScaleGestureDetector(v.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(final ScaleGestureDetector d) {
                final View view = weakRef.get();
                // A factor of exactly 1 carries no change, so the event is not consumed. Otherwise
                // each axis multiplies the current scale by the factor and passes it to
                // MathUtils.constrain with the min and max bounds. A current scale of 1.5 and a
                // factor of 1.2 yield 1.8 before that step.
                if (view == null || d.getScaleFactor() == 1) {
                    return false;
                }
                Log.d(TAG, String.format("scale factor:%f", d.getScaleFactor()));
                view.setScaleX(MathUtils.constrain(view.getScaleX() * d.getScaleFactor(), min, max));
                view.setScaleY(MathUtils.constrain(view.getScaleY() * d.getScaleFactor(), min, max));
                return true;
            }
        });
        // Replaces any touch listener already set on the view; the detector's result decides
        // whether the event is consumed.
        v.setOnTouchListener((view, event) -> detector.onTouchEvent(event));
    }

    public static void makeScrollable(final View v) {
        // Pans a view through its translation while the user scrolls. The gesture listener holds
        // the view weakly, and nothing happens once the view is collected or detached.
        final WeakReference<View> _ref = new WeakReference<>(v);
        final GestureDetector _dector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
                final View view = _ref.get();
                if (view == null) {
                    return false;
                }
                final ViewGroup parent = getParent(view);
                if (parent == null) {
                    return false;
                }
                // Horizontal panning applies only when the scaled width exceeds the parent's width
                // and the view's layout edges reach past both sides of the parent. The new
                // translation is passed with the low and high bounds to MathUtils.constrain.
                if ((view.getWidth() * view.getScaleX()) > parent.getWidth()
                        && view.getLeft() <= 0 && view.getRight() >= parent.getWidth()) {
                    final float low = (parent.getWidth() - view.getWidth() - view.getLeft()) * view.getScaleX();
                    final float high = -view.getLeft() * view.getScaleX();
                    view.setTranslationX(MathUtils.constrain(view.getTranslationX() + distanceX, low, high));
                }
                // Vertical counterpart, using the scaled height and the top and bottom layout
                // edges.
                if ((view.getHeight() * view.getScaleY()) > parent.getHeight()
                        && view.getTop() <= 0 && view.getBottom() >= parent.getHeight()) {
                    final float low = (parent.getHeight() - view.getHeight() - view.getTop()) * view.getScaleY();
                    final float high = -view.getTop() * view.getScaleY();
                    view.setTranslationY(MathUtils.constrain(view.getTranslationY() + distanceY, low, high));
                }
                return true;
            }
        });
        v.setOnTouchListener((view, event) -> _dector.onTouchEvent(event));
    }

    public static long makeSize(int width, int height) {
        // Any negative dimension, including MATCH_PARENT and WRAP_CONTENT, collapses to the -1
        // sentinel, which getWidth and getHeight both decode as MATCH_PARENT.
        if (width < 0 || height < 0) {
            return -1;
        }
        // Width goes into the high 32 bits and height into the low 32. The guard above keeps
        // height non-negative, so OR-ing never spreads a sign bit into the width half.
        return ((long) width << 32) | height;
    }

    public static boolean offsetLeftAndRightInbound(final View v, final float offset) {
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return false;
        }
        // Only a view narrower than its parent moves, and only while the side it is moving towards
        // has not yet reached the parent's edge. Otherwise false is returned and nothing changes.
        if (v.getWidth() >= parent.getWidth()
                || (offset < 0 && v.getLeft() <= 0)
                || (offset > 0 && v.getRight() >= parent.getWidth())) {
            return false;
        }
        // The bounds -left and parentWidth - right keep the view inside the parent. With a 300
        // parent and a view spanning 50 to 150, they are -50 and 150. The result is truncated to
        // int, so offsets under one pixel are dropped.
        v.offsetLeftAndRight((int) MathUtils.constrain(offset, -v.getLeft(), parent.getWidth() - v.getRight()));
        return true;
    }

    public static boolean offsetLeftAndRightUntilInbound(final View v, final float offset) {
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return false;
        }
        // For a view wider than its parent: it moves only while the edge on the far side of the
        // motion is still outside the parent. That is the right edge when moving left and the left
        // edge when moving right.
        if (v.getWidth() <= parent.getWidth()
                || (offset < 0 && v.getRight() <= parent.getWidth())
                || (offset > 0 && v.getLeft() >= 0)) {
            return false;
        }
        // Bounds are parentWidth - right and -left. A 300 parent and a view spanning -100 to 400
        // give -100 and 100, so the view can pan until one of its edges meets the parent's edge.
        v.offsetLeftAndRight((int) MathUtils.constrain(offset, parent.getWidth() - v.getRight(), -v.getLeft()));
        return true;
    }

    public static boolean offsetLeftAndRightUntilOutbound(final View v, final float offset) {
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return false;
        }
        // Movement stops only once the view lies entirely outside the parent on the side it is
        // travelling towards.
        if ((offset < 0 && v.getRight() <= 0)
                || (offset > 0 && v.getLeft() >= parent.getWidth())) {
            return false;
        }
        // Bounds are -(left + width) and parentWidth - left. For a 300 parent and a view at left
        // 50 with width 100, they are -150 and 250, which is exactly enough to push the view fully
        // past either edge.
        v.offsetLeftAndRight((int) MathUtils.constrain(offset, -(v.getLeft() + v.getWidth()), parent.getWidth() - v.getLeft()));
        return true;
    }

    public static boolean offsetTopAndBottomInbound(final View v, final float offset) {
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return false;
        }
        // Vertical counterpart of offsetLeftAndRightInbound: it only moves a view shorter than its
        // parent.
        if (v.getHeight() >= parent.getHeight()
                || (offset < 0 && v.getTop() <= 0)
                || (offset > 0 && v.getBottom() >= parent.getHeight())) {
            return false;
        }
        // Bounds -top and parentHeight - bottom keep the view inside vertically; the int cast
        // drops fractional offsets.
        v.offsetTopAndBottom((int) MathUtils.constrain(offset, -v.getTop(), parent.getHeight() - v.getBottom()));
        return true;
    }

    public static boolean offsetTopAndBottomUntilInbound(final View v, final float offset) {
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return false;
        }
        // Vertical counterpart of offsetLeftAndRightUntilInbound, for a view taller than its
        // parent.
        if (v.getHeight() <= parent.getHeight()
                || (offset < 0 && v.getBottom() <= parent.getHeight())
                || (offset > 0 && v.getTop() >= 0)) {
            return false;
        }
        // Bounds parentHeight - bottom and -top stop the pan once an edge meets the parent's edge.
        v.offsetTopAndBottom((int) MathUtils.constrain(offset, parent.getHeight() - v.getBottom(), -v.getTop()));
        return true;
    }

    public static boolean offsetTopAndBottomUntilOutbound(final View v, final float offset) {
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return false;
        }
        // Vertical counterpart of offsetLeftAndRightUntilOutbound.
        if ((offset < 0 && v.getBottom() <= 0)
                || (offset > 0 && v.getTop() >= parent.getHeight())) {
            return false;
        }
        // Bounds -(top + height) and parentHeight - top allow the view to leave the parent
        // completely upwards or downwards.
        v.offsetTopAndBottom((int) MathUtils.constrain(offset, -(v.getTop() + v.getHeight()), parent.getHeight() - v.getTop()));
        return true;
    }

    public static void print(final View v, final Printer printer, final Func2<Integer, View, Boolean> filter) {
        final List<View> nodes = new ArrayList<>();
        // Collects the view and its ancestors, nearest first, until the filter returns false or a
        // non-ViewGroup parent is reached. The filter receives how many nodes have been collected
        // so far. A filter that throws is printed, and the node is still added.
        for (View n = v; n != null; n = getParent(n)) {
            try {
                if (!filter.call(nodes.size(), n)) {
                    break;
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            nodes.add(n);
        }
        final StringBuilder builder = new StringBuilder();
        int indent = 0;
        // Printing starts from the outermost node collected, so v comes last and has the deepest
        // indent, two spaces per level. A view inside a LinearLayout inside the content frame
        // prints the frame at 0, the layout at 2 and the view at 4.
        for (int i = nodes.size() - 1; i >= 0; --i, indent += 2) {
            final View node = nodes.get(i);
            // One builder is cleared and reused for every line. Each line shows the class name,
            // the view id and the identity hash.
            builder.delete(0, builder.length());
            printer.println(StringBuilderUtils
                    .repeat(builder, ' ', indent)
                    .append(node.getClass().getName())
                    .append('(')
                    .append('[').append(node.getId()).append('@').append(System.identityHashCode(node)).append(']')
                    .append(')')
                    .toString());
        }
    }

    public static void print(final View v, final Printer printer, final int level) {
        // A level of zero or less prints the whole chain. Otherwise at most level nodes are
        // printed, so level 2 prints the view and its parent.
        print(v, printer, (size, n) -> level <= 0 || size < level);
    }

    public static void print(final View v, final Printer printer) {
        // Stops before the content frame by default, hiding the window's own containers.
        print(v, printer, false);
    }

    public static void print(final View v, final Printer printer, final boolean system) {
        final View content = getRootContentView(v);
        // Without system, collection stops when it reaches the android.R.id.content view, so that
        // view and everything above it are left out. With system, the walk continues up to the
        // root.
        print(v, printer, (size, n) -> system || n != content);
    }

    public static StringBuilder print(final View v, final int level) {
        // Same output as the Printer overload, collected into the StringBuilder supplied by
        // StringUtils.build.
        return StringUtils.build(builder -> print(v, StringBuilderUtils.printer(builder), level));
    }

    public static StringBuilder print(final View v) {
        // Same output as print(v, printer), collected into a StringBuilder.
        return StringUtils.build(builder -> print(v, StringBuilderUtils.printer(builder), false));
    }

    public static StringBuilder print(final View v, final boolean system) {
        // Same output as print(v, printer, system), collected into a StringBuilder.
        return StringUtils.build(builder -> print(v, StringBuilderUtils.printer(builder), system));
    }

    /**
     * Detach the view from its parent
     *
     * @param v view target
     * @return false if the view has no parent
     */
    public static boolean removeFromParent(final View v) {
        final ViewGroup parent = getParent(v);
        if (parent == null) {
            return false;
        }
        // Only a ViewGroup parent can remove the view; otherwise the method returned false above.
        parent.removeView(v);
        return true;
    }

    /**
     * Remove system ui visibility flags
     *
     * @param v     view target
     * @param flags system visibility flags
     * @see View#setSystemUiVisibility(int)
     */
    public static void removeSystemUiVisibilityFlag(final View v, final int flags) {
        // setSystemUiVisibility only exists from Honeycomb on, so older platforms return without
        // doing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        final int vis = v.getSystemUiVisibility();
        // AND-ing with the complement clears exactly the given bits and leaves all other flags as
        // they are.
        v.setSystemUiVisibility(vis & ~flags);
    }

    public static boolean resizeToCenterCrop(final View v) {
        // Writes the crop size into the layout params. The result is whatever centerCrop returns,
        // so false also covers an unmeasured view or a missing parent.
        return centerCrop(v, (width, height) -> {
            if (width == null || height == null) {
                throw new AssertionError();
            }
            setSize(v, width, height);
        });
    }

    public static boolean resizeToCenterInside(final View v) {
        // Writes the fit-inside size into the layout params and returns centerInside's result.
        return centerInside(v, (width, height) -> {
            if (width == null || height == null) {
                throw new AssertionError();
            }
            setSize(v, width, height);
        });
    }

    public static boolean scaleToCenterCrop(final View v) {
        // Applies the crop scale to both axes. That scale is computed relative to the scale the
        // view already has.
        return centerCrop(v, scale -> {
            if (scale == null) {
                throw new AssertionError();
            }
            v.setScaleX(scale);
            v.setScaleY(scale);
        });
    }

    public static boolean scaleToCenterInside(final View v) {
        // Applies the fit-inside scale to both axes, computed relative to the view's current
        // scale.
        return centerInside(v, scale -> {
            if (scale == null) {
                throw new AssertionError();
            }
            v.setScaleX(scale);
            v.setScaleY(scale);
        });
    }

    public static void setGone(final View v) {
        // Unlike setInvisible, this throws on a null view.
        v.setVisibility(View.GONE);
    }

    public static void setHeight(final View v, int height) {
        // Any value goes straight into the params, including MATCH_PARENT and WRAP_CONTENT.
        setLayoutParams(v, (ViewGroup.LayoutParams params) -> params.height = height);
    }

    public static void setImeInsetView(final View v) {
        // setOnApplyWindowInsetsListener only exists from API 21, so older platforms are skipped.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        v.setOnApplyWindowInsetsListener(new WindowInsetsListener());
    }

    public static void setInvisible(final View v) {
        // Null-safe, unlike setGone.
        if (v == null) {
            return;
        }
        v.setVisibility(View.INVISIBLE);
    }

    public static boolean setLayoutGravity(final View v, final int gravity) {
        // Writes a field named gravity reflectively. The result is false when the view has no
        // params or the write throws.
        return setLayoutParams(v, (ViewGroup.LayoutParams params) ->
                Reflect.of(params.getClass()).setFieldValue(params, "gravity", gravity));
    }

    public static <T extends ViewGroup.LayoutParams> boolean setLayoutParams(final View v, final Action<T> callback) {
        // Central writer for the layout-parameter helpers. A view without params returns false
        // before the callback runs.
        final ViewGroup.LayoutParams attrs = v.getLayoutParams();
        if (attrs == null) {
            return false;
        }
        // The raw Action cast lets callers type the lambda parameter as any LayoutParams subclass.
        // If the view's params are of another class, the ClassCastException is caught here and
        // false is returned, so params of the wrong kind are never reassigned.
        try {
            ((Action) callback).call(attrs);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // The params were mutated in place; reassigning them is what makes the view request a new
        // layout.
        v.setLayoutParams(attrs);
        return true;
    }

    public static void setMargin(final View v, final int value) {
        // Sets all four margins to the same absolute value.
        setMargin(v, value, value, value, value);
    }

    public static void setMargin(final View v, final int left, final int top, final int right, final int bottom) {
        // Replaces all four margins. A view whose params have no margins is left unchanged,
        // because setLayoutParams catches the failed cast.
        setLayoutParams(v, (ViewGroup.MarginLayoutParams params) -> {
            params.setMargins(left, top, right, bottom);
        });
    }

    public static void setPadding(final View v, final int padding) {
        // Sets all four sides to the same absolute value, replacing any relative start or end
        // padding.
        v.setPadding(padding, padding, padding, padding);
    }

    public static void setSize(final View v, int width, int height) {
        // Both dimensions are written in one setLayoutParams call, so only one layout is
        // requested.
        setLayoutParams(v, (ViewGroup.LayoutParams params) -> {
            params.width = width;
            params.height = height;
        });
    }

    public static void setTypeface(final View v, final String assetsName) {
        final Context ctx = v.getContext();
        if (ctx == null || TextUtils.isEmpty(assetsName)) {
            return;
        }
        // The extension is always appended, so "fonts/title" loads the asset "fonts/title.ttf".
        final Typeface typeface = Typeface.createFromAsset(ctx.getAssets(), assetsName + ".ttf");
        if (typeface == null) {
            return;
        }
        setTypeface(v, typeface);
    }

    public static void setTypeface(final View v, final Typeface typeface) {
        try {
            // Recurses through the whole subtree and applies the typeface to every TextView,
            // including subclasses such as Button and EditText. Each call has its own catch, so a
            // failure in one child does not stop its siblings.
            if (v instanceof ViewGroup) {
                final ViewGroup parent = ViewGroup.class.cast(v);
                for (int i = 0; i < parent.getChildCount(); ++i) {
                    setTypeface(parent.getChildAt(i), typeface);
                }
            } else if (v instanceof TextView) {
                ((TextView) TextView.class.cast(v)).setTypeface(typeface);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setVisibility(final View v, final int visibility) {
        // Calls setVisibility only when the state actually changes; a null view is ignored.
        if (v == null || v.getVisibility() == visibility) {
            return;
        }
        v.setVisibility(visibility);
    }

    public static void setVisibility(final View v, final boolean visible) {
        // True maps to VISIBLE. False maps to INVISIBLE but only when the view is currently
        // VISIBLE, so a GONE view stays GONE.
        if (v == null || (visible && v.getVisibility() == View.VISIBLE)
                || (!visible && v.getVisibility() != View.VISIBLE)) {
            return;
        }
        v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setWeight(final View v, final float weight) {
        // Only LinearLayout params carry a weight; for any other params the cast fails inside
        // setLayoutParams and nothing changes.
        setLayoutParams(v, (LinearLayout.LayoutParams params) -> params.weight = weight);
    }

    public static void setWidth(final View v, int width) {
        setLayoutParams(v, (ViewGroup.LayoutParams params) -> params.width = width);
    }

    public static boolean showSoftInput(final View v) {
        // Shows with no flags.
        return showSoftInput(v, 0);
    }

    public static boolean showSoftInput(final View v, final int flags) {
        // A view that cannot take focus cannot receive input, so false is returned before focus is
        // requested.
        if (v == null || v.getContext() == null || !v.isFocusable()) {
            return false;
        }
        v.requestFocus();
        // The result of requestFocus is not checked; the return value is the input method
        // manager's answer.
        return ContextUtils.getInputMethodManager().showSoftInput(v, flags);
    }

    /**
     * Create a bitmap of the view
     * NOTE:The {@code draw} method can #only# be called after the layout is completed
     *
     * @param v original view
     * @return the bitmap
     */
    public static Bitmap snapshot(final View v) {
        final int w = v.getWidth();
        final int h = v.getHeight();
        final int th = v.getMeasuredHeight();
        // Needs a laid-out view; before layout the width or height is 0 and null is returned.
        if (w <= 0 || h <= 0 || th <= 0) {
            return null;
        }
        // The bitmap is as tall as the measured content, which can exceed the visible height for
        // scrolling views. RGB_565 stores no alpha channel.
        final Bitmap b = Bitmap.createBitmap(w, th, Bitmap.Config.RGB_565);
        final Canvas c = new Canvas(b);

        if (th <= h) {
            v.draw(c);
        } else {//long screen shot
            int rest = th - h;
            int diff, scrollY = v.getScrollY();
            if (scrollY > 0) {//Scroll to the top
                v.scrollTo(0, 0);
            }
            // Each pass draws the current window, scrolls down by at most one view height and
            // moves the canvas by the same amount. With h=100 and th=250 there are three draws, at
            // offsets 0, 100 and 150, with rest going 150, 50, 0.
            do {
                v.draw(c);
                diff = MathUtils.min(h, rest);
                v.scrollBy(0, diff);
                rest -= diff;
                c.translate(0, diff);
            } while (rest > 0);
            v.draw(c);
            //back to original position
            if (scrollY != v.getScrollY()) {
                v.scrollTo(0, scrollY);
            }
        }
        return b;
    }

    public static void startCircularReveal(final View view, final int cx, final int cy, final boolean gone) {
        // The animator comes from AnimatorUtils.circularReveal with the same centre and gone flag.
        final Animator animator = AnimatorUtils.circularReveal(view, cx, cy, gone);
        // A hiding reveal sets the view to INVISIBLE only when the animation ends, so the
        // shrinking circle stays visible while it runs.
        if (gone) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            // A showing reveal makes the view visible before the animation starts, so the growing
            // circle is seen from its first frame.
            view.setVisibility(View.VISIBLE);
        }
        animator.start();
    }
}
