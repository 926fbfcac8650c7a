/*
 * Extends the Anvil DSL with extra view attributes. Each public static builder packs its arguments
 * under a string name and hands them to BaseDSL.attr, and set later receives that name and value
 * with a target View and applies it. Values made of several numbers travel as arrays (float[] for
 * line spacing, int[] for insets and two-sided margins or padding, Object[] for grid specs) or,
 * for table column flags, as one long. The packing in each builder must therefore match the
 * unpacking in its set case. set checks the view type and the value type before casting, returns
 * true from the branches that apply a value, and returns false when it falls out of the switch.
 */
package trikita.anvil;

import android.animation.LayoutTransition;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.content.res.ResUtils;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.ViewCompat;
import androidx.view.ViewUtils;
import androidx.widget.LinearLayoutUtils;
import androidx.widget.ListViewUtils;
import androidx.widget.ProgressBarUtils;
import androidx.widget.TextViewUtils;

/**
 * DSL_extra attribute setter
 */
public final class DSLEx implements Anvil.AttributeSetter {

    /**
     * The registration of the setter occurs during the static initialization of the class at the
     * time of its loading.
     */
    static {
        // Because this runs in the static initializer, the instance is registered only once the
        // JVM loads DSLEx, for example on the first call to any of its static builders.
        Anvil.registerAttributeSetter(new DSLEx());
    }

    /**
     * An int argument is a drawable resource id; set treats 0 as clearing the left compound
     * drawable instead of resolving it.
     */
    public static Void drawableLeft(final int v) {
        return BaseDSL.attr("drawableLeft", v);
    }

    /**
     * The Drawable is set as given; set treats a null value as clearing the left side.
     */
    public static Void drawableLeft(final Drawable v) {
        return BaseDSL.attr("drawableLeft", v);
    }

    /**
     * Same resource-id contract as drawableLeft, applied to slot 2 (right) of the compound
     * drawables.
     */
    public static Void drawableRight(final int v) {
        return BaseDSL.attr("drawableRight", v);
    }

    public static Void drawableRight(final Drawable v) {
        return BaseDSL.attr("drawableRight", v);
    }

    /**
     * Same resource-id contract as drawableLeft, applied to slot 1 (top) of the compound
     * drawables.
     */
    public static Void drawableTop(final int v) {
        return BaseDSL.attr("drawableTop", v);
    }

    public static Void drawableTop(final Drawable v) {
        return BaseDSL.attr("drawableTop", v);
    }

    /**
     * Same resource-id contract as drawableLeft, applied to slot 3 (bottom) of the compound
     * drawables.
     */
    public static Void drawableBottom(final int v) {
        return BaseDSL.attr("drawableBottom", v);
    }

    public static Void drawableBottom(final Drawable v) {
        return BaseDSL.attr("drawableBottom", v);
    }

    /**
     * The resource is decoded as a Bitmap and wrapped in a circular RoundedBitmapDrawable. Only
     * ImageView targets are handled, and an id of 0 or one that does not decode to a bitmap is not
     * applied.
     */
    public static Void circleImageResource(final int v) {
        return BaseDSL.attr("circleImageResource", v);
    }

    /**
     * The int is a color resource id resolved through ResUtils.getColor in set, not a raw color;
     * any View accepts it.
     */
    public static Void backgroundColorResource(final int v) {
        return BaseDSL.attr("backgroundColorResource", v);
    }

    /**
     * Color resource id resolved with ResUtils.getColor and passed to setTextColor; only TextView
     * targets are handled.
     */
    public static Void textColorResource(final int v) {
        return BaseDSL.attr("textColorResource", v);
    }

    /**
     * An int is a drawable resource id passed to TextViewUtils.setCursorDrawableRes and is
     * accepted by any TextView.
     */
    public static Void textCursorDrawable(final int v) {
        return BaseDSL.attr("textCursorDrawable", v);
    }

    /**
     * A Drawable is only applied to EditText targets; for any other TextView set returns false.
     */
    public static Void textCursorDrawable(final Drawable v) {
        return BaseDSL.attr("textCursorDrawable", v);
    }

    /**
     * Color resource id resolved with ResUtils.getColor and passed to setHintTextColor on a
     * TextView.
     */
    public static Void hintTextColorResource(final int v) {
        return BaseDSL.attr("hintTextColorResource", v);
    }

    /**
     * Packed as {add, mult}. set passes element 0 as the extra spacing and element 1 as the
     * multiplier to TextView.setLineSpacing, so lineSpacing(4f, 1.2f) stores {4.0, 1.2}.
     */
    public static Void lineSpacing(final float add, final float mult) {
        return BaseDSL.attr("lineSpacing", new float[]{add, mult});
    }

    /**
     * Only applied from API 28 and up.
     */
    public static Void firstBaselineToTopHeight(final int v) {
        // The value is handed to TextView.setFirstBaselineToTopHeight, which takes pixels, and
        // only when the view is a TextView.
        return BaseDSL.attr("firstBaselineToTopHeight", v);
    }

    /**
     * Same API 28 and TextView gate as firstBaselineToTopHeight; the value goes to
     * setLastBaselineToBottomHeight in pixels.
     */
    public static Void lastBaselineToBottomHeight(final int v) {
        return BaseDSL.attr("lastBaselineToBottomHeight", v);
    }

    /**
     * Passed to TextView.setLineHeight, which takes pixels; set only calls it from API 28 and on
     * TextView targets.
     */
    public static Void lineHeight(final int v) {
        return BaseDSL.attr("lineHeight", v);
    }

    /**
     * Forwarded to ProgressBar.setIndeterminate; other view types are not handled.
     */
    public static Void onlyIndeterminate(final boolean value) {
        return BaseDSL.attr("onlyIndeterminate", value);
    }

    /**
     * A drawable resource id; 0 passes null to ProgressBar.setProgressDrawable, which removes the
     * progress drawable.
     */
    public static Void progressDrawable(final int v) {
        return BaseDSL.attr("progressDrawable", v);
    }

    /**
     * The Drawable is handed to ProgressBarUtils.setProgressDrawableTiled on a ProgressBar.
     */
    public static Void progressDrawableTiled(final Drawable v) {
        return BaseDSL.attr("progressDrawableTiled", v);
    }

    /**
     * Resource-id variant: set resolves it with ResUtils.getDrawable, while an id of 0 is accepted
     * and leaves the current drawable unchanged.
     */
    public static Void progressDrawableTiled(final int v) {
        return BaseDSL.attr("progressDrawableTiled", v);
    }

    /**
     * Packed as {v, v1} and passed in that order to Toolbar.setContentInsetsAbsolute, so v is the
     * left inset and v1 the right; only a Toolbar on API 21 or later takes it.
     */
    public static Void contentInsetsAbsolute(final int v, final int v1) {
        return BaseDSL.attr("contentInsetsAbsolute", new int[]{v, v1});
    }

    /**
     * Packed as {v, v1} for Toolbar.setContentInsetsRelative, which takes the start inset and then
     * the end inset.
     */
    public static Void contentInsetsRelative(final int v, final int v1) {
        return BaseDSL.attr("contentInsetsRelative", new int[]{v, v1});
    }

    /**
     * set casts the resolved drawable to AnimationDrawable, so the resource must inflate to one or
     * the cast throws ClassCastException. The animation starts after the ImageView's next layout.
     */
    public static Void animationDrawable(final int v) {
        return BaseDSL.attr("animationDrawable", v);
    }

    /**
     * Forwarded to LinearLayoutUtils.setDividerWidth; only LinearLayout targets are handled.
     */
    public static Void dividerWidth(final int v) {
        return BaseDSL.attr("dividerWidth", v);
    }

    /**
     * Forwarded to LinearLayoutUtils.setDividerHeight; only LinearLayout targets are handled.
     */
    public static Void dividerHeight(final int v) {
        return BaseDSL.attr("dividerHeight", v);
    }

    /**
     * Drawable resource id for LinearLayout.setDividerDrawable, guarded by an API 11 check in set;
     * 0 clears the divider.
     */
    public static Void dividerDrawable(final int v) {
        return BaseDSL.attr("dividerDrawable", v);
    }

    /**
     * A raw color int wrapped in a ColorDrawable. set uses it as the divider drawable of a
     * LinearLayout or as the divider of a ListView.
     */
    public static Void dividerColor(final int v) {
        return BaseDSL.attr("dividerColor", v);
    }

    /**
     * Like dividerColor, except the int is a color resource id that ResUtils.getColor resolves
     * before wrapping.
     */
    public static Void dividerColorResource(final int v) {
        return BaseDSL.attr("dividerColorResource", v);
    }

    /**
     * Row spec of the child, including its weight (useful in GridLayout).
     */
    public static Void rowSpec(final int row, final int rowSpan, final GridLayout.Alignment alignment, final float weight) {
        // Boxed into {Integer row, Integer rowSpan, alignment, Float weight}. set unboxes by these
        // positions, so the order must not change, and the weight is used only from API 21.
        return BaseDSL.attr("rowSpec", new Object[]{row, rowSpan, alignment, weight});
    }

    /**
     * Column spec of the child, including its weight (useful in GridLayout).
     */
    public static Void columnSpec(final int column, final int columnSpan, final GridLayout.Alignment alignment, final float weight) {
        // Same four-slot layout as rowSpec, written to GridLayout.LayoutParams.columnSpec instead.
        return BaseDSL.attr("columnSpec", new Object[]{column, columnSpan, alignment, weight});
    }

    /**
     * Drawable resource id given to AbsSeekBar.setThumb; 0 passes null.
     */
    public static Void thumb(final int v) {
        return BaseDSL.attr("thumb", v);
    }

    /**
     * @see TableLayout#setColumnStretchable(int, boolean)
     */
    public static Void columnStretchable(final int i, final boolean v) {
        // Packs the column index and the flag into one long: the index fills the low 32 bits and
        // the flag sets bit 32. For example, i = 3 and v = true give 0x1_00000003, which set
        // splits back into column 3 and true; v = false leaves 0x3, which decodes to false. The
        // round trip assumes a non-negative index, since a negative int sign-extends into the
        // upper half.
        long value = (long) (i);

        if (v) {
            value |= (0x1L << 32);
        }

        return BaseDSL.attr("columnStretchable", value);
    }

    /**
     * @see TableLayout#setColumnShrinkable(int, boolean)
     */
    public static Void columnShrinkable(final int i, final boolean v) {
        // Same long packing as columnStretchable, decoded in the columnShrinkable case of set.
        long value = (long) (i);

        if (v) {
            value |= (0x1L << 32);
        }

        return BaseDSL.attr("columnShrinkable", value);
    }

    /**
     * @see TableLayout#setColumnCollapsed(int, boolean)
     */
    public static Void columnCollapsed(final int i, final boolean v) {
        // Same long packing as columnStretchable, decoded in the columnCollapsed case of set.
        long value = (long) (i);

        if (v) {
            value |= (0x1L << 32);
        }

        return BaseDSL.attr("columnCollapsed", value);
    }

    /**
     * Column span of this cell.
     */
    public static Void span(final int i) {
        // Written to TableRow.LayoutParams.span, and only when the view's layout params are of
        // that type.
        return BaseDSL.attr("span", i);
    }

    /**
     * The column index of the cell that will display this child.
     */
    public static Void column(final int i) {
        // Written to TableRow.LayoutParams.column under the same layout-params check as span.
        return BaseDSL.attr("column", i);
    }

    /**
     * Applied to any View through ViewCompat.setElevation.
     */
    public static Void elevation(final float v) {
        return BaseDSL.attr("elevation", v);
    }

    /**
     * True installs a new LayoutTransition on a ViewGroup; false removes it by passing null.
     */
    public static Void animateLayoutChanges(final boolean v) {
        return BaseDSL.attr("animateLayoutChanges", v);
    }

    /**
     * Applied to any View through ViewCompat.setTranslationZ.
     */
    public static Void translationZ(final float v) {
        return BaseDSL.attr("translationZ", v);
    }

    /**
     * Forwarded to View.setScrollBarFadeDuration, in milliseconds, for any View.
     */
    public static Void scrollBarFadeDuration(final int v) {
        return BaseDSL.attr("scrollBarFadeDuration", v);
    }

    /**
     * Forwarded to View.setScrollBarDefaultDelayBeforeFade, in milliseconds, for any View.
     */
    public static Void scrollBarDefaultDelayBeforeFade(final int v) {
        return BaseDSL.attr("scrollBarDefaultDelayBeforeFade", v);
    }

    /**
     * Set on the TextView's TextPaint; any value that is not a Shader, including null, clears the
     * shader.
     */
    public static Void shader(final Shader v) {
        return BaseDSL.attr("shader", v);
    }

    /**
     * Passed as the style to TextView.setTypeface with a null typeface, so the platform picks its
     * default typeface for that style, for example Typeface.BOLD.
     */
    public static Void textStyle(final int v) {
        return BaseDSL.attr("textStyle", v);
    }

    /**
     * Parsed with Uri.parse; ImageSwitcher and ImageView targets are handled and other views are
     * not.
     */
    public static Void imageURI(final String v) {
        return BaseDSL.attr("imageURI", v);
    }

    /**
     * The Shader goes to TextViewUtils.setShader for TextView targets.
     */
    public static Void textColor(final Shader v) {
        return BaseDSL.attr("textColor", v);
    }

    public static Void textColor(final int normal, final int selected) {
        // State specs are matched in order. A view that is selected or checked gets the selected
        // color, and the empty final spec matches any other state and gives the normal color.
        int[][] states = new int[][]{new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_empty},
                new int[]{-android.R.attr.state_empty},
                new int[]{}
        };

        // Each color pairs by index with the state spec above it, so both arrays must keep the
        // same length and order.
        int[] colors = new int[]{
                selected,
                selected,
                normal,
                normal,
                normal
        };

        // The built ColorStateList is applied through DSL.textColor, not through this class's set.
        return DSL.textColor(new ColorStateList(states, colors));

    }

    /**
     * Margin on the top.
     */
    public static Void marginTop(final int i) {
        // Written to MarginLayoutParams.topMargin; views whose layout params are not
        // MarginLayoutParams are not handled.
        return BaseDSL.attr("marginTop", i);
    }

    /**
     * Margin at the left.
     */
    public static Void marginLeft(final int i) {
        // Written to MarginLayoutParams.leftMargin under the same layout-params check as
        // marginTop.
        return BaseDSL.attr("marginLeft", i);
    }

    /**
     * Margin on the right.
     */
    public static Void marginRight(final int i) {
        return BaseDSL.attr("marginRight", i);
    }

    /**
     * Margin at the bottom.
     */
    public static Void marginBottom(final int i) {
        return BaseDSL.attr("marginBottom", i);
    }

    /**
     * Make horizontal margins equal.
     */
    public static Void marginHorizontal(final int bothSides) {
        // A single Integer sets both leftMargin and rightMargin to the same value.
        return BaseDSL.attr("marginHorizontal", bothSides);
    }

    /**
     * Packed as {left, right}; set tells the two overloads apart by checking for Integer or int[].
     */
    public static Void marginHorizontal(final int left, final int right) {
        return BaseDSL.attr("marginHorizontal", new int[]{left, right});
    }

    /**
     * Make vertical margins equal.
     */
    public static Void marginVertical(final int bothSides) {
        // A single Integer sets both topMargin and bottomMargin.
        return BaseDSL.attr("marginVertical", bothSides);
    }

    /**
     * Packed as {top, bottom}, unpacked by position in set.
     */
    public static Void marginVertical(final int top, final int bottom) {
        return BaseDSL.attr("marginVertical", new int[]{top, bottom});
    }

    /**
     * The padding on the left.
     */
    public static Void paddingLeft(final int i) {
        // Only the left padding changes; set reads the other three sides from the view and passes
        // them back unchanged.
        return BaseDSL.attr("paddingLeft", i);
    }

    /**
     * The padding on the top.
     */
    public static Void paddingTop(final int i) {
        return BaseDSL.attr("paddingTop", i);
    }

    /**
     * The padding on the right.
     */
    public static Void paddingRight(final int i) {
        return BaseDSL.attr("paddingRight", i);
    }

    /**
     * The padding at the bottom.
     */
    public static Void paddingBottom(final int i) {
        return BaseDSL.attr("paddingBottom", i);
    }

    /**
     * Make horizontal padding equal.
     */
    public static Void paddingHorizontal(final int bothSides) {
        return BaseDSL.attr("paddingHorizontal", bothSides);
    }

    /**
     * Make horizontal padding left/right.
     */
    public static Void paddingHorizontal(final int left, final int right) {
        // Packed as {left, right}; top and bottom padding are kept.
        return BaseDSL.attr("paddingHorizontal", new int[]{left, right});
    }

    /**
     * Make vertical padding equal.
     */
    public static Void paddingVertical(final int bothSides) {
        return BaseDSL.attr("paddingVertical", bothSides);
    }

    /**
     * Make vertical padding top/bottom.
     */
    public static Void paddingVertical(final int top, final int bottom) {
        // Packed as {top, bottom}; left and right padding are kept.
        return BaseDSL.attr("paddingVertical", new int[]{top, bottom});
    }

    /**
     * Applies one attribute named by a builder above to view v. A branch that applies the value
     * returns true, while a branch that breaks, like an unknown name, reaches the final return
     * false.
     */
    @Override
    public boolean set(final View v, final String name, final Object value, final Object prevValue) {
        switch (name) {
            case "lineSpacing":
                // Both the value shape and the view type are checked before casting, so a float[]
                // sent to a view that is not a TextView falls through to false.
                if (value instanceof float[] && v instanceof TextView) {
                    float[] values = (float[]) value;
                    TextView.class.cast(v).setLineSpacing(values[0], values[1]);
                    return true;
                }

                break;
            case "onlyIndeterminate":
                if (value instanceof Boolean && v instanceof ProgressBar) {
                    ProgressBar.class.cast(v).setIndeterminate((boolean) value);
                    return true;
                }

                break;
            case "progressDrawable":
                if (!(value instanceof Integer) || !(v instanceof ProgressBar)) break;

                // A value of 0 is taken as no drawable instead of being resolved, so it removes
                // the progress drawable.
                ProgressBar.class.cast(v).setProgressDrawable(((Integer) value != 0) ?
                        ResUtils.getDrawable(v.getContext(), (Integer) value) : null);
                return true;
            case "progressDrawableTiled":
                if (!(v instanceof ProgressBar)) {
                    break;
                }

                if (value instanceof Integer) {

                    // A zero id skips the call but still reports the attribute as handled.
                    if ((Integer) value != 0) {
                        ProgressBarUtils.setProgressDrawableTiled(((ProgressBar) v), ResUtils.getDrawable(v.getContext(), (Integer) value));
                    }

                    return true;
                }

                if (value instanceof Drawable) {
                    ProgressBarUtils.setProgressDrawableTiled(((ProgressBar) v), (Drawable) value);
                    return true;
                }

                break;
            case "contentInsetsAbsolute":
                // Toolbar and its inset setters exist from API 21, so the version is checked
                // before the class is touched.
                if (Build.VERSION.SDK_INT >= 21 && v instanceof Toolbar && value instanceof int[]) {
                    int[] values = (int[]) value;
                    Toolbar.class.cast(v).setContentInsetsAbsolute(values[0], values[1]);
                    return true;
                }

                break;
            case "contentInsetsRelative":
                if (Build.VERSION.SDK_INT >= 21 && v instanceof Toolbar && value instanceof int[]) {
                    int[] values = (int[]) value;
                    Toolbar.class.cast(v).setContentInsetsRelative(values[0], values[1]);
                    return true;
                }

                break;
            case "drawableLeft": {
                if (!(v instanceof TextView)) {
                    break;
                }

                TextView tv = TextView.class.cast(v);
                // getCompoundDrawables returns left, top, right and bottom in that order; the
                // other three are passed back so only the left slot changes.
                Drawable[] sides = tv.getCompoundDrawables();
                // Null is tested before instanceof, since instanceof is false for null; a null
                // value clears the left drawable.
                if (value == null) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, sides[1], sides[2], sides[3]);
                    return true;
                }

                if (value instanceof Integer) {
                    // An id of 0 also clears the slot instead of being resolved.
                    tv.setCompoundDrawablesWithIntrinsicBounds(((Integer) value != 0) ?
                            ResUtils.getDrawable(v.getContext(), (Integer) value) : null, sides[1], sides[2], sides[3]);
                    return true;
                }

                if (value instanceof Drawable) {
                    tv.setCompoundDrawablesWithIntrinsicBounds((Drawable) value, sides[1], sides[2], sides[3]);
                    return true;
                }

                break;
            }
            case "drawableTop": {
                if (!(v instanceof TextView)) {
                    break;
                }

                TextView tv = TextView.class.cast(v);
                // Index 1 is the top slot; the other three are kept as read.
                Drawable[] sides = tv.getCompoundDrawables();
                if (value == null) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(sides[0], null, sides[2], sides[3]);
                    return true;
                }

                if (value instanceof Integer) {
                    Drawable d = ((Integer) value != 0) ? ResUtils.getDrawable(v.getContext(),
                            (Integer) value) : null;

                    tv.setCompoundDrawablesWithIntrinsicBounds(sides[0], d, sides[2], sides[3]);
                    return true;
                }

                if (value instanceof Drawable) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(sides[0], (Drawable) value,
                            sides[2], sides[3]);
                    return true;
                }

                break;
            }
            case "drawableRight": {
                if (!(v instanceof TextView)) {
                    break;
                }

                TextView tv = TextView.class.cast(v);
                // Index 2 is the right slot; the other three are kept as read.
                Drawable[] sides = tv.getCompoundDrawables();
                if (value == null) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(sides[0], sides[1], null, sides[3]);
                    return true;
                }

                if (value instanceof Integer) {
                    Drawable d = ((Integer) value != 0) ? ResUtils.getDrawable(v.getContext(), (Integer) value) : null;
                    tv.setCompoundDrawablesWithIntrinsicBounds(sides[0], sides[1], d, sides[3]);
                    return true;
                }

                if (value instanceof Drawable) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(sides[0], sides[1],
                            (Drawable) value, sides[3]);
                    return true;
                }

                break;
            }
            case "drawableBottom": {
                if (!(v instanceof TextView)) {
                    break;
                }

                TextView tv = TextView.class.cast(v);
                // Index 3 is the bottom slot; the other three are kept as read.
                Drawable[] sides = tv.getCompoundDrawables();
                if (value == null) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(sides[0], sides[1], sides[2], null);
                    return true;
                }

                if (value instanceof Integer) {
                    Drawable d = ((Integer) value != 0) ? ResUtils.getDrawable(v.getContext(), (Integer) value) : null;
                    tv.setCompoundDrawablesWithIntrinsicBounds(sides[0], sides[1], sides[2], d);
                    return true;
                }

                if (value instanceof Drawable) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(sides[0], sides[1], sides[2],
                            (Drawable) value);
                    return true;
                }

                break;
            }
            case "circleImageResource":
                if (value instanceof Integer && v instanceof ImageView) {
                    // BitmapFactory.decodeResource returns null when the resource cannot be
                    // decoded as a bitmap; that case and an id of 0 fall through to false.
                    Bitmap b = ((int) value != 0) ? BitmapFactory.decodeResource(v.getResources(),
                            (int) value) : null;

                    if (b != null) {
                        RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(v.getResources(), b);
                        rbd.setAntiAlias(true);
                        // setCircular makes the drawable render as a circle, while antialiasing
                        // and dithering smooth its edge.
                        rbd.setCircular(true);
                        rbd.setDither(true);
                        // Bounds are set to the drawable's own minimum size before it is handed to
                        // the ImageView.
                        rbd.setBounds(0, 0, rbd.getMinimumWidth(), rbd.getMinimumHeight());
                        ImageView.class.cast(v).setImageDrawable(rbd);
                        return true;
                    }
                }

                break;
            case "marginLeft":
                // getLayoutParams can be null before the view has a parent, and instanceof is
                // false for null, so such views are not handled.
                if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams && value instanceof Integer) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    lp.leftMargin = (Integer) value;
                    // Passing the modified object back through setLayoutParams makes the view
                    // request a new layout; changing the field alone would not.
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "marginTop":
                if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams && value instanceof Integer) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    lp.topMargin = (Integer) value;
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "marginRight":
                if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams && value instanceof Integer) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    lp.rightMargin = (Integer) value;
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "marginBottom":
                if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams && value instanceof Integer) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    lp.bottomMargin = (Integer) value;
                    v.setLayoutParams(lp);
                    return true;
                }
                break;
            case "marginHorizontal":
                // The null check alone does not pick the branch: the instanceof tests below choose
                // between one shared margin and a {left, right} pair.
                if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams && value != null) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    if (value instanceof Integer) {
                        lp.leftMargin = (Integer) value;
                        lp.rightMargin = (Integer) value;
                        v.setLayoutParams(lp);
                        return true;
                    }

                    if (value instanceof int[]) {
                        // values[0] is the left margin and values[1] the right, as
                        // marginHorizontal(left, right) packs them.
                        int[] values = (int[]) value;
                        lp.leftMargin = values[0];
                        lp.rightMargin = values[1];
                        v.setLayoutParams(lp);
                        return true;
                    }
                }

                break;
            case "marginVertical":
                if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams && value != null) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    if (value instanceof Integer) {
                        lp.topMargin = (Integer) value;
                        lp.bottomMargin = (Integer) value;
                        v.setLayoutParams(lp);
                        return true;
                    }

                    if (value instanceof int[]) {
                        int[] values = (int[]) value;
                        // values[0] is the top margin and values[1] the bottom, as
                        // marginVertical(top, bottom) packs them.
                        lp.topMargin = values[0];
                        lp.bottomMargin = values[1];
                        v.setLayoutParams(lp);
                        return true;
                    }
                }

                break;
            case "paddingLeft":
                if (value instanceof Integer) {
                    // setPadding replaces all four sides, so the current top, right and bottom are
                    // read back to keep them.
                    v.setPadding((Integer) value, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
                    return true;
                }
                break;
            case "paddingTop":
                if (value instanceof Integer) {
                    v.setPadding(v.getPaddingLeft(), (Integer) value, v.getPaddingRight(), v.getPaddingBottom());
                    return true;
                }
                break;
            case "paddingRight":
                if (value instanceof Integer) {
                    v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), (Integer) value, v.getPaddingBottom());
                    return true;
                }
                break;
            case "paddingBottom":
                if (value instanceof Integer) {
                    v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), (Integer) value);
                    return true;
                }
                break;
            case "paddingHorizontal":
                if (value instanceof Integer) {
                    // One Integer applies to both sides: paddingHorizontal(8) gives left 8 and
                    // right 8, with top and bottom kept.
                    v.setPadding((Integer) value, v.getPaddingTop(), (Integer) value, v.getPaddingBottom());
                    return true;
                }

                if (value instanceof int[]) {
                    int[] values = (int[]) value;
                    v.setPadding(values[0], v.getPaddingTop(), values[1], v.getPaddingBottom());
                    return true;
                }

                break;
            case "paddingVertical":
                if (value instanceof Integer) {
                    // One Integer applies to both top and bottom, with left and right read back
                    // from the view.
                    v.setPadding(v.getPaddingLeft(), (int) value, v.getPaddingRight(), (int) value);
                    return true;
                }

                if (value instanceof int[]) {
                    int[] values = (int[]) value;
                    v.setPadding(v.getPaddingLeft(), values[0], v.getPaddingRight(), values[1]);
                    return true;
                }

                break;

            case "lineHeight":

                // The platform line-height setters exist from API 28, so older devices skip them.
                if (Build.VERSION.SDK_INT >= 28) {
                    if (v instanceof TextView && value instanceof Integer) {
                        ((TextView) v).setLineHeight((Integer) value);
                    }
                }

                break;

            case "firstBaselineToTopHeight":

                if (Build.VERSION.SDK_INT >= 28) {
                    if (v instanceof TextView && value instanceof Integer) {
                        ((TextView) v).setFirstBaselineToTopHeight((Integer) value);
                    }
                }

                break;

            case "lastBaselineToBottomHeight":

                if (Build.VERSION.SDK_INT >= 28) {
                    if (v instanceof TextView && value instanceof Integer) {
                        ((TextView) v).setLastBaselineToBottomHeight((Integer) value);
                    }
                }

                break;
            case "imageURI": {
                if (value instanceof String) {
                    // ImageSwitcher is not an ImageView and has its own setImageURI, so it needs a
                    // separate check.
                    if (v instanceof ImageSwitcher) {
                        ((ImageSwitcher) v).setImageURI(Uri.parse((String) value));
                        return true;
                    }

                    if (v instanceof ImageView) {
                        ((ImageView) v).setImageURI(Uri.parse((String) value));
                        return true;
                    }
                }
                break;
            }
            case "textColor": {
                if (v instanceof TextView && value instanceof Shader) {
                    TextViewUtils.setShader((TextView) v, (Shader) value);
                }
                break;
            }

            case "shader": {
                if (v instanceof TextView) {
                    // The shader is set directly on the TextView's TextPaint, which the view uses
                    // to draw its text.
                    TextPaint paint = ((TextView) v).getPaint();
                    if (value instanceof Shader) {
                        paint.setShader((Shader) value);
                    } else {
                        paint.setShader(null);
                    }
                    return true;
                }

                break;
            }
            case "textStyle": {
                if (v instanceof TextView && value instanceof Integer) {
                    ((TextView) v).setTypeface(null, (Integer) value);
                    return true;
                }

                break;
            }

            case "scrollBarFadeDuration":
                if (value instanceof Integer) {
                    v.setScrollBarFadeDuration((Integer) value);
                    return true;
                }

                break;
            case "scrollBarDefaultDelayBeforeFade":
                if (value instanceof Integer) {
                    v.setScrollBarDefaultDelayBeforeFade((Integer) value);
                    return true;
                }

                break;
            case "elevation":
                if (value instanceof Float) {
                    // ViewCompat is used so the call can be made on any API level.
                    ViewCompat.setElevation(v, (Float) value);
                    return true;
                }

                break;
            case "translationZ":
                if (value instanceof Float) {
                    ViewCompat.setTranslationZ(v, (Float) value);
                    return true;
                }

                break;
            case "animateLayoutChanges":
                if (!(v instanceof ViewGroup) || !(value instanceof Boolean)) break;

                if ((Boolean) value) {
                    // A new LayoutTransition with default animations is installed each time true
                    // is applied.
                    LayoutTransition lt = new LayoutTransition();
                    ((ViewGroup) v).setLayoutTransition(lt);
                } else {
                    ((ViewGroup) v).setLayoutTransition(null);
                }

                break;
            case "column":
                // Only views whose layout params are TableRow.LayoutParams take a column index.
                if (!(v.getLayoutParams() instanceof TableRow.LayoutParams) ||
                        !(value instanceof Integer)) break;

                TableRow.LayoutParams lp = (TableRow.LayoutParams) v.getLayoutParams();
                lp.column = (int) value;
                v.setLayoutParams(lp);
                return true;
            case "span":
                if (!(v.getLayoutParams() instanceof TableRow.LayoutParams) ||
                        !(value instanceof Integer)) break;

                TableRow.LayoutParams lp2 = (TableRow.LayoutParams) v.getLayoutParams();
                lp2.span = (int) value;
                v.setLayoutParams(lp2);
                return true;
            case "columnStretchable":
                if (!(v instanceof TableLayout) || !(value instanceof Long)) break;

                // The low 32 bits give the column index, and the upper half must equal exactly 1
                // for true. For example, 0x1_00000002 makes column 2 stretchable.
                final long lValue = (long) value;
                ((TableLayout) v).setColumnStretchable((int) (lValue), lValue >> 32 == 0x1L);
                return true;
            case "columnShrinkable":
                if (!(v instanceof TableLayout) || !(value instanceof Long)) break;

                // Decoded the same way as columnStretchable: the low half is the column and an
                // upper half of 1 means true.
                final long shValue = (long) value;
                ((TableLayout) v).setColumnShrinkable((int) (shValue), shValue >> 32 == 0x1L);
                return true;
            case "columnCollapsed":
                if (!(v instanceof TableLayout) || !(value instanceof Long)) break;

                // Decoded the same way as columnStretchable: the low half is the column and an
                // upper half of 1 means true.
                final long clValue = (long) value;
                ((TableLayout) v).setColumnCollapsed((int) (clValue), clValue >> 32 == 0x1L);
                return true;
            case "thumb":
                // setThumb is defined on AbsSeekBar, so only such views are handled; an id of 0
                // clears the thumb.
                if (!(v instanceof AbsSeekBar) || !(value instanceof Integer)) break;

                ((AbsSeekBar) v).setThumb(((Integer) value != 0) ?
                        ResUtils.getDrawable(v.getContext(), (Integer) value) : null);
                return true;
            case "columnSpec":
                if (!(v.getLayoutParams() instanceof GridLayout.LayoutParams) || !(value instanceof Object[]))
                    break;

                // Slots are read as index, span, alignment and weight, the order rowSpec and
                // columnSpec pack them in; a different order would throw ClassCastException.
                final Object[] params = (Object[]) value;
                final GridLayout.LayoutParams clp = (GridLayout.LayoutParams) v.getLayoutParams();

                // GridLayout.spec with a weight exists from API 21; below that the weight in slot
                // 3 is dropped.
                if (Build.VERSION.SDK_INT >= 21) {
                    clp.columnSpec = GridLayout.spec((int) (params[0]), (int) (params[1]),
                            (GridLayout.Alignment) params[2], (Float) params[3]);
                } else {
                    clp.columnSpec = GridLayout.spec((int) (params[0]), (int) (params[1]),
                            (GridLayout.Alignment) params[2]);
                }

                // The layout params are passed back so the new columnSpec triggers a layout
                // request.
                v.setLayoutParams(clp);
                return true;
            case "rowSpec":
                if (!(v.getLayoutParams() instanceof GridLayout.LayoutParams) ||
                        (!(value instanceof Object[]))) break;

                final GridLayout.LayoutParams rlp = (GridLayout.LayoutParams) v.getLayoutParams();
                final Object[] rParams = (Object[]) value;

                // Same API 21 split as columnSpec: the weight is used only when the four-argument
                // GridLayout.spec is available.
                if (Build.VERSION.SDK_INT >= 21) {
                    rlp.rowSpec = GridLayout.spec((int) (rParams[0]), (int) (rParams[1]),
                            (GridLayout.Alignment) rParams[2], (Float) rParams[3]);
                } else {
                    rlp.rowSpec = GridLayout.spec((int) (rParams[0]), (int) (rParams[1]),
                            (GridLayout.Alignment) rParams[2]);
                }

                v.setLayoutParams(rlp);
                return true;
            case "dividerColorResource":
                if (!(value instanceof Integer)) break;

                // ResUtils.getColor resolves the resource id, and the resulting color is wrapped
                // in a ColorDrawable used as the divider.
                final Drawable divider = new ColorDrawable(ResUtils.getColor((int) (value)));
                // LinearLayout and ListView are unrelated types, so at most one of these branches
                // matches.
                if (v instanceof LinearLayout) {
                    LinearLayoutUtils.setDividerDrawable((LinearLayout) v, divider);
                    return true;
                }

                if (v instanceof ListView) {
                    ListViewUtils.setDivider((ListView) (v), divider);
                    return true;
                }

                break;
            case "dividerColor":
                if (!(value instanceof Integer)) break;

                final Drawable div = new ColorDrawable((Integer) value);
                if (v instanceof LinearLayout) {
                    LinearLayoutUtils.setDividerDrawable((LinearLayout) v, div);
                    return true;
                }

                if (v instanceof ListView) {
                    ListViewUtils.setDivider((ListView) v, div);
                    return true;
                }

                break;
            case "dividerDrawable":
                // LinearLayout.setDividerDrawable needs API 11; an id of 0 passes null and clears
                // the divider.
                if (Build.VERSION.SDK_INT >= 11 && v instanceof LinearLayout && value instanceof Integer) {
                    ((LinearLayout) v).setDividerDrawable(((Integer) value != 0) ?
                            ResUtils.getDrawable(v.getContext(), (Integer) value) : null);
                    return true;
                }

                break;
            case "dividerWidth":
                if (!(v instanceof LinearLayout) || !(value instanceof Integer)) break;

                // Forwarded as is to LinearLayoutUtils.setDividerWidth.
                LinearLayoutUtils.setDividerWidth((LinearLayout) v, (int) value);
                return true;
            case "dividerHeight":
                if (!(v instanceof LinearLayout) || !(value instanceof Integer)) break;

                LinearLayoutUtils.setDividerHeight((LinearLayout) v, (int) value);
                return true;
            case "animationDrawable":
                if (!(value instanceof Integer) || !(v instanceof ImageView)) break;

                AnimationDrawable afDrawable = null;
                // Zero is skipped. Otherwise the resolved drawable is cast, which throws
                // ClassCastException when the resource is not an animation-list.
                if ((Integer) value != 0) {
                    afDrawable = (AnimationDrawable) ResUtils.getDrawable(v.getContext(), (Integer) value);
                }

                if (afDrawable != null) {
                    ImageView.class.cast(v).setImageDrawable(afDrawable);
                    // Starting is deferred until after layout through ViewUtils.doAfterLayout,
                    // with afDrawable::start as the callback.
                    ViewUtils.doAfterLayout(v, afDrawable::start);
                    return true;
                }

                break;
            case "backgroundColorResource":
                if (value instanceof Integer) {
                    // Any View gets the resolved color as a solid background.
                    v.setBackgroundColor(ResUtils.getColor((int) value));
                    return true;
                }

                break;
            case "textColorResource":
                if ((value instanceof Integer) && (v instanceof TextView)) {
                    TextView.class.cast(v).setTextColor(ResUtils.getColor((int) value));
                    return true;
                }
                break;
            case "hintTextColorResource":
                if (value instanceof Integer && v instanceof TextView) {
                    TextView.class.cast(v).setHintTextColor(ResUtils.getColor((int) value));
                    return true;
                }
                break;
            case "textCursorDrawable":

                // Unlike the drawable sides, null is not treated as a clear request here and falls
                // through to false.
                if (value == null) {
                    break;
                }

                if (!(v instanceof TextView)) {
                    break;
                }

                // Resource ids go through TextViewUtils.setCursorDrawableRes and work for any
                // TextView.
                if (value instanceof Integer) {
                    TextViewUtils.setCursorDrawableRes(
                            TextView.class.cast(v),
                            (Integer) value
                    );
                    return true;
                }

                if (value instanceof Drawable) {
                    // A Drawable cursor is supported only on EditText; other TextViews return
                    // false.
                    if (v instanceof EditText) {
                        TextViewUtils.setCursorDrawable(
                                EditText.class.cast(v),
                                (Drawable) value
                        );
                    } else {
                        return false;
                    }

                    return true;
                }

                break;
        }

        // Unknown names, mismatched view or value types, and every branch that breaks end here.
        return false;
    }
}
