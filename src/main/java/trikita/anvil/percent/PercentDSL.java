/*
 * Lets a child size itself as a fraction of its parent's inner size. set stores each child's
 * values in PERCENTS and adds the shared RELAYOUT listener once per parent. After each layout of
 * that parent, RELAYOUT posts applyAll, which recomputes and sets the children's layout params.
 * Both maps have weak keys, so a view that is otherwise unreferenced is dropped from them.
 */
package trikita.anvil.percent;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;

/**
 * Percent attributes: a child's width and its right and bottom margins as fractions of its
 * parent's size (inside the padding), and its height from that width by an aspect ratio. They are
 * worked out again each time the parent is laid out, so they hold in any parent (the
 * PercentFrameLayout root of the controllers, percentLinearLayout).
 */
public final class PercentDSL implements Anvil.AttributeSetter {

    static {
        // Registered when the class loads, so the percent attributes are applied once any method
        // of this class has been called.
        Anvil.registerAttributeSetter(new PercentDSL());
    }

    // indexes into the percents kept for each child
    private static final int WIDTH = 0;
    /**
     * The right margin is a fraction of the parent's inner width, for example 0.1f of 540px gives
     * 54px.
     */
    private static final int MARGIN_RIGHT = 1;
    private static final int MARGIN_BOTTOM = 2;
    private static final int ASPECT_RATIO = 3;

    // percents of each child, 0 where not given
    private static final Map<View, float[]> PERCENTS = new WeakHashMap<>();
    // parents that apply their children's percents after each layout
    private static final Set<View> HOSTS = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Posting to the main looper defers applyAll until after the current layout pass.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    // The new sizes are set after the layout pass, which then runs again with them.
    private static final View.OnLayoutChangeListener RELAYOUT =
            (host, l, t, r, b, ol, ot, or, ob) -> HANDLER.post(() -> applyAll((ViewGroup) host));

    /**
     * A LinearLayout whose children may take percent attributes.
     */
    public static Void percentLinearLayout(final Anvil.Renderable r) {
        // A plain LinearLayout; percent support comes from the listener that set attaches to
        // whatever parent the child has.
        return BaseDSL.v(LinearLayout.class, r);
    }

    /**
     * Width as a fraction of the parent's width; 0.5f is half of it.
     */
    public static Void widthPercent(final float v) {
        return BaseDSL.attr("widthPercent", v);
    }

    /**
     * Right margin as a fraction of the parent's inner width.
     */
    public static Void marginRightPercent(final float v) {
        return BaseDSL.attr("marginRightPercent", v);
    }

    /**
     * Bottom margin as a fraction of the parent's height.
     */
    public static Void marginBottomPercent(final float v) {
        return BaseDSL.attr("marginBottomPercent", v);
    }

    /**
     * Width over height: the height follows the width, so 1.25f on a 540px width gives 432px.
     */
    public static Void aspectRatio(final float v) {
        // Not named "aspectRatio": FrescoDSL's attribute of that name sets a drawee's own ratio.
        return BaseDSL.attr("percentAspectRatio", v);
    }

    @Override
    public boolean set(final View v, final String name, final Object value, final Object prevValue) {
        // Picks the slot in the child's percent array that the attribute writes.
        final int index;
        switch (name) {
            case "widthPercent":
                index = WIDTH;
                break;
            case "marginRightPercent":
                index = MARGIN_RIGHT;
                break;
            case "marginBottomPercent":
                index = MARGIN_BOTTOM;
                break;
            case "percentAspectRatio":
                index = ASPECT_RATIO;
                break;
            default:
                return false;
        }
        // A view without a parent or without margin params is refused, and its value is not
        // stored.
        if (!(value instanceof Float) || !(v.getParent() instanceof ViewGroup)
                || !(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return false;
        }
        // One array per child; slots that are never set stay 0, which apply treats as not given.
        float[] percents = PERCENTS.get(v);
        if (percents == null) {
            percents = new float[4];
            PERCENTS.put(v, percents);
        }
        percents[index] = (Float) value;
        final ViewGroup host = (ViewGroup) v.getParent();
        // add returns true only the first time a parent is seen, so RELAYOUT is attached once per
        // parent.
        if (HOSTS.add(host)) {
            host.addOnLayoutChangeListener(RELAYOUT);
        }
        // Applied at once in case the parent already has a size; otherwise apply returns and the
        // next layout does it.
        apply(v, percents, host);
        return true;
    }

    /**
     * Walks all children of the parent; those without stored percents are skipped.
     */
    private static void applyAll(final ViewGroup host) {
        for (int i = 0; i < host.getChildCount(); i++) {
            final View child = host.getChildAt(i);
            final float[] percents = PERCENTS.get(child);
            if (percents != null) {
                apply(child, percents, host);
            }
        }
    }

    /**
     * Sets the child's size and margins from its percents and the parent's size; a parent not laid
     * out yet leaves them for its first layout.
     */
    private static void apply(final View child, final float[] percents, final ViewGroup host) {
        // Sizes are taken inside the padding; for example, a 600px-wide parent with 30px padding
        // on each side gives w = 540.
        final int w = host.getWidth() - host.getPaddingLeft() - host.getPaddingRight();
        final int h = host.getHeight() - host.getPaddingTop() - host.getPaddingBottom();
        // A width of 0 or less means the parent has not been laid out yet, so nothing changes
        // until RELAYOUT runs.
        if (w <= 0 || !(child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // With w = 540 and a width percent of 0.5f the child gets 270px; with no percent the
        // current width stays.
        final int width = percents[WIDTH] > 0 ? Math.round(w * percents[WIDTH]) : lp.width;
        // Height is derived only from a positive width, so a match_parent or wrap_content width is
        // never divided by the ratio.
        final int height = percents[ASPECT_RATIO] > 0 && width > 0 ? Math.round(width / percents[ASPECT_RATIO]) : lp.height;
        final int right = percents[MARGIN_RIGHT] > 0 ? Math.round(w * percents[MARGIN_RIGHT]) : lp.rightMargin;
        // The bottom margin is a fraction of the inner height, used only once that height is
        // positive.
        final int bottom = percents[MARGIN_BOTTOM] > 0 && h > 0 ? Math.round(h * percents[MARGIN_BOTTOM]) : lp.bottomMargin;
        // Params are set only when something changed; the layout that setLayoutParams triggers
        // runs applyAll again, finds the same values and stops there.
        if (width != lp.width || height != lp.height || right != lp.rightMargin || bottom != lp.bottomMargin) {
            lp.width = width;
            lp.height = height;
            lp.rightMargin = right;
            lp.bottomMargin = bottom;
            child.setLayoutParams(lp);
        }
    }
}
