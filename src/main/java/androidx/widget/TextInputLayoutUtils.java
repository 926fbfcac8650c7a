/*
 * Reaches private members of a Material TextInputLayout through Reflect. The getters read a named
 * field and cast the result, and the setters either write a field or call a private method found
 * by name and exact parameter types. A null field passes through the cast as null. A value of
 * another type makes the cast throw ClassCastException.
 */
package androidx.widget;

import android.content.res.ColorStateList;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.content.res.ColorStateListUtils;
import androidx.reflect.Reflect;

import com.google.android.material.textfield.TextInputLayout;

@SuppressWarnings("WeakerAccess")
public final class TextInputLayoutUtils {

    public static TextView getCounterView(final TextInputLayout layout) {
        // Returns null when the field holds no counter view.
        return (TextView) Reflect.of(TextInputLayout.class).getFieldValue(layout, "counterView");
    }

    public static ColorStateList getFocusedTextColor(final TextInputLayout layout) {
        return (ColorStateList) Reflect.of(TextInputLayout.class).getFieldValue(layout, "focusedTextColor");
    }

    public static FrameLayout getInputFrame(final TextInputLayout layout) {
        return (FrameLayout) Reflect.of(TextInputLayout.class).getFieldValue(layout, "inputFrame");
    }

    public static void setBoxCollapsedPaddingTop(final TextInputLayout layout, final int collapsedPaddingTop) {
        // The boolean from setFieldValue is discarded, so a failed write is not reported to the
        // caller.
        Reflect.of(TextInputLayout.class).setFieldValue(layout, "boxCollapsedPaddingTopPx", collapsedPaddingTop);
    }

    public static void setDefaultHintTextColor(TextInputLayout layout, int color) {
        // Wraps the single color int in a ColorStateList through ColorStateListUtils.from before
        // passing it to the public setter.
        layout.setDefaultHintTextColor(ColorStateListUtils.from(color));
    }

    public static void setEditText(final TextInputLayout layout, final EditText editText) {
        Reflect.of(TextInputLayout.class).invoke(layout, "setEditText",
                new Class[]{EditText.class},
                new Object[] {editText});
    }

    /**
     * The length is boxed into the Object array and matched to the primitive int parameter of
     * updateCounter.
     */
    public static void updateCounter(final TextInputLayout layout, final int length) {
        Reflect.of(TextInputLayout.class).invoke(layout, "updateCounter",
                new Class[]{int.class},
                new Object[] {length});
    }

    public static void updateInputLayoutMargins(final TextInputLayout layout) {
        // Uses the invoke overload with no parameter types, so it targets a method with no
        // arguments.
        Reflect.of(TextInputLayout.class).invoke(layout, "updateInputLayoutMargins");
    }

    public static void updateLabelState(final TextInputLayout layout, final boolean animate, final boolean force) {
        Reflect.of(TextInputLayout.class).invoke(layout, "updateLabelState",
                new Class[]{boolean.class, boolean.class},
                new Object[] {animate, force});
    }

    /**
     * Same call as the three-argument form, with force fixed to false.
     */
    public static void updateLabelState(final TextInputLayout layout, final boolean animate) {
        Reflect.of(TextInputLayout.class).invoke(layout, "updateLabelState",
                new Class[]{boolean.class, boolean.class},
                new Object[] {animate, false});
    }

}
