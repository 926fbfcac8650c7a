/*
 * Static helpers for Android view trees: moving a view into a group, scrolling a child to the
 * middle of its group, a drag helper that keeps children within padding and margins, subtree
 * searches, layout params matched to a group's type, and a text dump of the tree. Several searches
 * run on the forAll overloads, which visit each child before its descendants, print and skip an
 * exception thrown for a child, and re-read the child count at every step. A false result from a
 * Func callback ends only the loop at that depth, so findView and findViewAtPoint keep their hit
 * in a Value and reject later views.
 */
package androidx.view;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.Printer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import androidx.Action;
import androidx.Action2;
import androidx.Func;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.reflect.Reflect;
import androidx.util.MathUtils;
import androidx.util.StringBuilderUtils;
import androidx.util.StringUtils;
import androidx.util.Value;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class ViewGroupUtils {
    /**
     * Returns true only when the hierarchy changed; a null group or view gives false. With clone
     * set, the view's current layout params are passed along explicitly when it stays in the same
     * group or moves between groups whose classes are exactly equal, so a subclass of the source
     * group's class does not count as a match.
     */
    public static boolean addView(final ViewGroup group, final View view, final int index, final boolean clone) {
        if (group != null && view != null) {
            final ViewGroup parent = ViewUtils.getParent(view);
            if (parent == null) {
                // With no parent the view is added directly at the requested index.
                group.addView(view, index);
                return true;
            } else if (parent == group) {
                // Within one group the view is removed before it is reinserted, so index counts
                // positions after removal: with children A, B, C, D and B moved to index 3,
                // removal leaves A, C, D and the insert yields A, C, D, B.
                final int pos = group.indexOfChild(view);
                if (pos == index) {
                    // Already at the requested position, so nothing is touched and false reports
                    // no change.
                    return false;
                } else {
                    if (clone) {
                        final ViewGroup.LayoutParams params = view.getLayoutParams();
                        group.removeView(view);
                        group.addView(view, index, params);
                    } else {
                        group.removeView(view);
                        group.addView(view, index);
                    }
                    return true;
                }
            } else {
                // The view must leave its old parent first, since a view has only one parent and
                // addView rejects a child that still has one.
                if (clone && parent.getClass().equals(group.getClass())) {
                    final ViewGroup.LayoutParams params = view.getLayoutParams();
                    parent.removeView(view);
                    group.addView(view, index, params);
                } else {
                    parent.removeView(view);
                    group.addView(view, index);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Appends view to the end of group. A view that is already a child of group stays where it is
     * and false is returned, even when it is not the last child; the index overload is the one
     * that reorders.
     */
    public static boolean addView(final ViewGroup group, final View view, final boolean clone) {
        if (group != null && view != null) {
            final ViewGroup parent = ViewUtils.getParent(view);
            if (parent == null) {
                group.addView(view);
                return true;
            }
            if (parent == group) {
                return false;
            }
            if (clone && parent.getClass().equals(group.getClass())) {
                final ViewGroup.LayoutParams params = view.getLayoutParams();
                parent.removeView(view);
                group.addView(view, params);
            } else {
                parent.removeView(view);
                group.addView(view);
            }
            return true;
        }

        return false;
    }

    /**
     * Scrolls group horizontally so the child at index sits in the middle of the group's width; an
     * index outside the children does nothing. The child's left minus scrollX is its visible left
     * edge, and the centred left edge is half the leftover width. Example: group width 400, child
     * width 100 at left 500, scrollX 0 gives dx = 500 - 0 - 150 = 350, leaving the child's visible
     * left at 150, centred.
     */
    public static void centerX(final ViewGroup group, final int index) {
        if (index < 0 || index >= group.getChildCount()) {
            return;
        }
        final View view = group.getChildAt(index);
        final int dx = view.getLeft() - group.getScrollX() - (group.getWidth() - view.getWidth()) / 2;
        group.scrollBy(dx, 0);
    }

    /**
     * Vertical counterpart of centerX: dy is the child's visible top minus the centred top (group
     * height minus child height, halved with integer division), so the centres line up even when
     * the child is taller and its top ends above the visible area.
     */
    public static void centerY(final ViewGroup group, final int index) {
        if (index < 0 || index >= group.getChildCount()) {
            return;
        }
        final View view = group.getChildAt(index);
        final int dy = view.getTop() - group.getScrollY() - (group.getHeight() - view.getHeight()) / 2;
        group.scrollBy(0, dy);
    }

    /**
     * Same as the sensitivity overload with a sensitivity of 1.
     */
    public static ViewDragHelper createViewDragHelper(final ViewGroup group, final Func<View, Boolean> callback) {
        return createViewDragHelper(group, 1, callback);
    }

    /**
     * The capture decision comes from callback, while drag ranges and clamping keep a child inside
     * the group's measured size less padding and the child's margins. Measured sizes are read, so
     * group and child need to have been measured before a drag.
     */
    public static ViewDragHelper createViewDragHelper(final ViewGroup group, final float sensitivity, final Func<View, Boolean> callback) {
        return ViewDragHelper.create(group, sensitivity, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(final View child, final int pointerId) {
                // An exception from callback is printed and the child is not captured, so a
                // failing predicate never starts a drag.
                try {
                    return callback.call(child);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public int getViewHorizontalDragRange(final View child) {
                // Free horizontal travel: group measured width less child width, both paddings and
                // the child's horizontal margins. Example: group 500, child 100, padding 10 on
                // each side and margins totalling 20 give 500 - 100 - 10 - 10 - 20 = 360.
                return group.getMeasuredWidth() - child.getMeasuredWidth() - group.getPaddingLeft() - group.getPaddingRight() - ViewUtils.getMarginHorizontal(child);
            }

            @Override
            public int getViewVerticalDragRange(final View child) {
                // Vertical counterpart of the horizontal range, using heights, top and bottom
                // padding and vertical margins.
                return group.getMeasuredHeight() - child.getMeasuredHeight() - group.getPaddingTop() - group.getPaddingBottom() - ViewUtils.getMarginVertical(child);
            }

            @Override
            public int clampViewPositionHorizontal(final View child, final int left, final int dx) {
                // The lower bound is the left padding plus the first margin entry and the upper
                // bound is the left at which the child still fits inside the right padding and the
                // second margin entry; the proposed left is raised to the lower bound first, then
                // lowered to the upper one.
                final int[] margins = ViewUtils.getHorizontalMargin(child);
                return MathUtils.min(MathUtils.max(left, group.getPaddingLeft() + margins[0]), group.getMeasuredWidth() - child.getMeasuredWidth() - group.getPaddingRight() - margins[1]);
            }

            @Override
            public int clampViewPositionVertical(final View child, final int top, final int dy) {
                final int[] margins = ViewUtils.getVerticalMargin(child);
                // Same clamping on the vertical axis, with top and bottom padding and the vertical
                // margin pair.
                return MathUtils.min(MathUtils.max(top, group.getPaddingTop() + margins[0]), group.getMeasuredHeight() - child.getMeasuredHeight() - group.getPaddingBottom() - margins[1]);
            }
        });
    }

    public static SparseArray<View> findAccessableViews(final ViewGroup group) {
        return findAccessableViews(group, View.class);
    }

    /**
     * Collects every descendant of group, not group itself, that is an instance of viewClz and has
     * an id, keyed by that id. Views with NO_ID are skipped; when two views share an id, the one
     * visited later in depth-first order replaces the earlier, since SparseArray.put overwrites.
     */
    public static <T extends View> SparseArray<T> findAccessableViews(final ViewGroup group, final Class<T> viewClz) {
        final SparseArray<T> views = new SparseArray<>();

        forAll(group, view -> {
            if (viewClz.isInstance(view)) {
                int id = view.getId();
                if (id != View.NO_ID) {
                    views.put(id, viewClz.cast(view));
                }
            }
            return true;
        });

        return views;
    }

    /**
     * Depth-first, parent before children: returns the first descendant of viewClz type that
     * callback accepts, or null; a null callback accepts the first match. The recursion lives in
     * this loop rather than in forAll, so a deep hit returns at once. An exception for a child is
     * printed and that child's subtree is skipped before the next sibling is tried.
     */
    public static <T extends View> T findFirstView(final ViewGroup group, final Class<T> viewClz, final Func<T, Boolean> callback) {
        for (int i = 0; i < group.getChildCount(); i++) {
            try {
                View view = group.getChildAt(i);
                if (viewClz.isInstance(view)) {
                    T tview = viewClz.cast(view);
                    if (callback == null || callback.call(tview)) {
                        return tview;
                    }
                }
                if (view instanceof ViewGroup) {
                    T ret = findFirstView(ViewGroup.class.cast(view), viewClz, callback);
                    if (ret != null) {
                        return ret;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns the first descendant in depth-first order that callback accepts, or the first child
     * when callback is null; null when nothing matches.
     */
    public static View findView(final ViewGroup group, @Nullable final Func<View, Boolean> callback) {
        final Value<View> value = new Value<>();

        forAll(group, view -> {
            // Needed because returning false inside a nested forAll only ends that level's loop;
            // without this check the outer levels would keep calling back and a later match would
            // overwrite the first hit.
            if (value.getValue() != null) {
                return false;
            }
            if (callback != null && !callback.call(view)) {
                return true;
            }
            value.setValue(view);
            return false;
        });

        return value.getValue();
    }

    /**
     * Returns the view under point among group's descendants, or null when the point is outside
     * group; group itself is never returned. A child group's own hit is preferred over the group,
     * and siblings are tried in index order, so with overlapping siblings the lower index wins.
     */
    public static View findViewAtPoint(final ViewGroup group, final PointF point) {
        if (!ViewUtils.containsGlobalPoint(group, point)) {
            return null;
        }

        final Value<View> value = new Value<>();
        forAll(group, view -> {
            if (value.getValue() != null) {
                return false;
            }
            if (view instanceof ViewGroup) {
                // A child group is searched recursively first; when nothing inside it matches, the
                // group can still match itself just below.
                final View child = findViewAtPoint(ViewGroup.class.cast(view), point);
                if (child != null) {
                    value.setValue(child);
                    return false;
                }
            }
            if (!ViewUtils.containsGlobalPoint(view, point)) {
                return true;
            }
            value.setValue(view);
            return false;
        });

        return value.getValue();
    }

    /**
     * Collects every descendant in depth-first order that callback accepts; a null callback
     * collects them all. The walk never stops early, since the callback always returns true.
     */
    public static List<View> findViews(final ViewGroup group, @Nullable final Func<View, Boolean> callback) {
        final List<View> views = new ArrayList<>();

        forAll(group, view -> {
            if (callback == null || callback.call(view)) {
                views.add(view);
            }
            return true;
        });

        return views;
    }

    /**
     * Calls callback on every descendant of group, each view before its own children. The child
     * count is re-read on each step, so a callback that adds or removes children changes what is
     * visited. An exception thrown for a view is printed and the walk moves to the next sibling,
     * skipping that view's subtree.
     */
    public static void forAll(final ViewGroup group, final Action<View> callback) {
        for (int i = 0; i < group.getChildCount(); i++) {
            try {
                final View view = group.getChildAt(i);
                callback.call(view);
                if (view instanceof ViewGroup) {
                    forAll((ViewGroup) view, callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like the Action walk, but a false result ends the loop at the current depth: the view's own
     * subtree and its later siblings are skipped, while the loops of its ancestors carry on with
     * their next children.
     */
    public static void forAll(final ViewGroup group, final Func<View, Boolean> callback) {
        for (int i = 0; i < group.getChildCount(); i++) {
            try {
                final View view = group.getChildAt(i);
                if (!callback.call(view)) {
                    break;
                }

                if (view instanceof ViewGroup) {
                    forAll((ViewGroup) view, callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only views of viewClz reach callback; other views answer true so the walk still descends
     * into them.
     */
    public static <T extends View> void forAll(final ViewGroup group, final Class<T> viewClz, final Func<T, Boolean> callback) {
        forAll(group, obj -> {
            if (viewClz.isInstance(obj)) {
                return callback.call(viewClz.cast(obj));
            }
            return true;
        });
    }

    /**
     * Visits only the direct children of group, with no recursion; an exception for one child is
     * printed and the loop continues.
     */
    public static void forEach(final ViewGroup group, final Action<View> callback) {
        for (int i = 0; i < group.getChildCount(); i++) {
            try {
                final View view = group.getChildAt(i);
                callback.call(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the Action form, also passing each child's index.
     */
    public static void forEach(final ViewGroup group, final Action2<Integer, View> callback) {
        for (int i = 0; i < group.getChildCount(); i++) {
            try {
                final View view = group.getChildAt(i);
                callback.call(i, view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates layout params of the type group expects, sized width by height. The first matching
     * instanceof branch wins, so a subclass gets the params of its first listed ancestor; a
     * ScrollView, being a FrameLayout, gets FrameLayout params. The result is cast unchecked to T,
     * so a caller asking for the wrong type fails with ClassCastException where the result is
     * assigned.
     */
    public static <T extends ViewGroup.LayoutParams> T generateDefaultLayoutParams(final ViewGroup group, final int width, final int height) {
        T params;
        if (group instanceof FrameLayout) {
            params = (T) new FrameLayout.LayoutParams(width, height);
        } else if (group instanceof RecyclerView) {
            params = (T) new RecyclerView.LayoutParams(width, height);
        } else if (group instanceof ListView) {
            params = (T) new AbsListView.LayoutParams(width, height);
        } else if (group instanceof GridView) {
            params = (T) new AbsListView.LayoutParams(width, height);
        } else if (group instanceof LinearLayout) {
            params = (T) new LinearLayout.LayoutParams(width, height);
        } else if (group instanceof RelativeLayout) {
            params = (T) new RelativeLayout.LayoutParams(width, height);
        } else if (group instanceof AbsoluteLayout) {
            // AbsoluteLayout params also carry a position, set here to 0, 0.
            params = (T) new AbsoluteLayout.LayoutParams(width, height, 0, 0);
        } else if (group instanceof GridLayout) {
            // Built with the no-argument constructor, then width and height are written to the
            // public fields.
            params = (T) new GridLayout.LayoutParams();
            params.width = width;
            params.height = height;
        } else if (group instanceof CoordinatorLayout) {
            params = (T) new CoordinatorLayout.LayoutParams(width, height);
        } else if (group instanceof Gallery) {
            params = (T) new Gallery.LayoutParams(width, height);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && group instanceof Toolbar) {
            params = (T) new Toolbar.LayoutParams(width, height);
        } else if (group instanceof androidx.appcompat.widget.Toolbar) {
            params = (T) new androidx.appcompat.widget.Toolbar.LayoutParams(width, height);
        } else {
            // Any other group: its own default params are resized to width by height; a null
            // result comes back unchanged.
            params = generateDefaultLayoutParams(group);
            if (params != null) {
                params.width = width;
                params.height = height;
            }
        }
        return params;
    }

    /**
     * A parent that is not a ViewGroup, including null, gives null.
     */
    public static <T extends ViewGroup.LayoutParams> T generateDefaultLayoutParams(final ViewParent parent) {
        if (parent instanceof ViewGroup) {
            return generateDefaultLayoutParams((ViewGroup) parent);
        }

        return null;
    }

    /**
     * ViewGroup.generateDefaultLayoutParams is protected, so it is invoked by name through
     * Reflect; a null group gives null.
     */
    public static <T extends ViewGroup.LayoutParams> T generateDefaultLayoutParams(final ViewGroup group) {
        if (group == null) {
            return null;
        }

        return (T) Reflect.of(ViewGroup.class).invoke(group, "generateDefaultLayoutParams");
    }

    @Deprecated
    public static <T extends ViewGroup.LayoutParams> T generateLayoutParams(final ViewParent parent) {
        if (parent instanceof ViewGroup) {
            return (T) ((ViewGroup) parent).generateLayoutParams(null);
        }

        return null;
    }

    @Deprecated
    public static <T extends ViewGroup.LayoutParams> T generateLayoutParams(final ViewGroup group) {
        if (group != null) {
            return (T) group.generateLayoutParams(null);
        }

        return null;
    }

    /**
     * Unchecked cast of the child at index to the caller's type.
     */
    public static <T extends View> T getChildAt(final ViewGroup group, final int index) {
        return (T) group.getChildAt(index);
    }

    /**
     * Returns the part of child visible within parent, in parent's coordinates, or null when
     * getChildVisibleRect reports nothing visible; the offset it also fills is discarded.
     */
    public static Rect getChildVisibleRect(final ViewGroup parent, final View child) {
        final Rect rect = new Rect();
        final Point offset = new Point();
        if (parent.getChildVisibleRect(child, rect, offset)) {
            return rect;
        } else {
            return null;
        }
    }

    /**
     * Iterates the direct children of group in index order, reading the child count on each
     * hasNext, so a null group yields nothing. remove is not overridden, so Iterator's default
     * throws UnsupportedOperationException.
     */
    public static Iterator<View> getChildren(ViewGroup group) {
        return new Iterator<View>() {
            private int mIndex = 0;

            @Override
            public boolean hasNext() {
                return group != null && mIndex < group.getChildCount();
            }

            @Override
            public View next() {
                return group.getChildAt(mIndex++);
            }
        };
    }

    /**
     * Ids of the direct children in index order, with NO_ID kept in place for views without one; a
     * null group gives null.
     */
    public static int[] getChildrenIds(final ViewGroup group) {
        if (group == null) {
            return null;
        }

        final int[] ids = new int[group.getChildCount()];
        forEach(
                group,
                (index, view) -> ids[index] = view.getId()
        );

        return ids;
    }

    /**
     * First descendant in depth-first order whose isFocused is true; group itself is not checked,
     * and null comes back when no descendant has focus.
     */
    public static View getCurrentFocus(final ViewGroup group) {
        if (group == null) {
            return null;
        }

        return findFirstView(group, View.class, View::isFocused);
    }

    /**
     * Breadth-first iterator starting with group itself, then its children, then grandchildren. A
     * view's children are queued only when next returns that view, so changes to a group not yet
     * reached are still seen. A null group puts null in the LinkedList queue, which peek then
     * reports as empty, so nothing is iterated.
     */
    public static Iterator<View> getDescendants(ViewGroup group) {
        return new Iterator<View>() {
            private final Queue<View> queue = new LinkedList<>();

            {
                queue.add(group);
            }

            @Override
            public boolean hasNext() {
                return queue.peek() != null;
            }

            @Override
            public View next() {
                final View view = queue.poll();
                if (view instanceof ViewGroup) {
                    final ViewGroup parent = (ViewGroup) view;
                    for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                        queue.add(parent.getChildAt(i));
                    }
                }

                return view;
            }
        };
    }

    /**
     * First child cast to the caller's type, or null when group is empty.
     */
    public static <T extends View> T getFirstChild(final ViewGroup group) {
        return group.getChildCount() == 0 ? null : ViewGroupUtils.getChildAt(group, 0);
    }

    /**
     * Index of view among parent's direct children by identity, or -1 when it is not a direct
     * child.
     */
    public static int getIndexOf(final ViewGroup parent, final View view) {
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            if (parent.getChildAt(i) == view) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Last child cast to the caller's type, or null when group is empty.
     */
    public static <T extends View> T getLastChild(final ViewGroup group) {
        return group.getChildCount() == 0 ? null : ViewGroupUtils.getChildAt(group, group.getChildCount() - 1);
    }

    public static <T extends View> T inflate(final ViewGroup group, final int layoutId) {
        return inflate(group, layoutId, false);
    }

    /**
     * group supplies the Context and the parent used to build the inflated root's layout params.
     * With root false the inflated view is returned unattached; with root true LayoutInflater
     * attaches it and returns group itself, so T must then fit group's type.
     */
    public static <T extends View> T inflate(final ViewGroup group, final int layoutId, final boolean root) {
        return (T) LayoutInflater.from(group.getContext()).inflate(layoutId, group, root);
    }

    public static boolean isFirst(final ViewGroup parent, final View view) {
        return parent.getChildCount() > 0 && parent.getChildAt(0) == view;
    }

    /**
     * True when view is either end child; a single child counts as both.
     */
    public static boolean isFirstOrLast(final ViewGroup group, final View view) {
        final int count = group.getChildCount();
        return count > 0 && (group.getChildAt(0) == view || group.getChildAt(count - 1) == view);
    }

    public static boolean isLast(final ViewGroup parent, final View view) {
        final int count = parent.getChildCount();
        return count > 0 && parent.getChildAt(count - 1) == view;
    }

    /**
     * Writes the tree under viewGroup, one printer line per view, starting at the root with no
     * connector.
     */
    public static void print(final ViewGroup viewGroup, final Printer printer) {
        print(viewGroup, 0, "", "", "", printer);
    }

    /**
     * Prints one line as prefix, indent and connector followed by class name, id and identity
     * hash, then recurses into children. Each child's prefix is this view's prefix plus indent;
     * the next indent is empty under the root, spaces when ViewUtils.isLast(view) holds, and a bar
     * otherwise so the branch line runs on to later siblings. Example for root with children A
     * (holding A1) and B: lines root, ├--A, │  └--A1, └--B.
     */
    private static void print(final View view, final int level, final String prefix, final String indent, final String postfix, final Printer printer) {
        printer.println(prefix + indent + postfix + view.getClass().getName() + "([" + view.getId() + "@" + System.identityHashCode(view) + "])");
        if (view instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup) view;
            final int last = parent.getChildCount() - 1;
            // A group without children prints only its own line.
            if (last < 0) {
                return;
            }

            final int childLevel = level + 1;
            final String childIndent;
            if (level == 0) {
                childIndent = "";
            } else if (ViewUtils.isLast(view)) {
                childIndent = "   ";
            } else {
                childIndent = "│  ";
            }
            final String childPrefix = prefix + indent;

            for (int i = 0; i <= last; i++) {
                if (i == last) {
                    print(parent.getChildAt(i), childLevel, childPrefix, childIndent, "└--", printer);
                } else {
                    print(parent.getChildAt(i), childLevel, childPrefix, childIndent, "├--", printer);
                }
            }
        }
    }

    /**
     * Collects the same tree text into a StringBuilder through a printer adapter.
     */
    public static StringBuilder print(final ViewGroup viewGroup) {
        return StringUtils.build(builder -> print(viewGroup, StringBuilderUtils.printer(builder)));
    }

    /**
     * Removes the child at index and every child after it, so index itself is included: with 5
     * children and index 2, children 2, 3 and 4 go. Returns false without changes when index is
     * not below the child count.
     */
    public static boolean removeViewsAfter(final ViewGroup group, final int index) {
        if (index >= group.getChildCount()) {
            return false;
        }

        group.removeViews(index, group.getChildCount() - index);
        return true;
    }
}
