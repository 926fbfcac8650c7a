/*
 * Groups text inputs into a form keyed by view id, gives each one ordered validators with error
 * messages, and checks them together. addField creates or updates a FormField entry. validate
 * first clears old errors, then asks every field to run its checks. A field stores its (optionally
 * trimmed) text only when all of its checks pass, so getValue and getValues return text saved by
 * the last passing validation, not the live text. With auto-clear on, a fully valid form has its
 * inputs emptied afterwards.
 */
package androidx.util;

import android.view.View;
import android.widget.TextView;

import androidx.Action;
import androidx.Func;
import androidx.collection.SparseArrayCompat;
import androidx.content.res.ResUtils;
import androidx.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入表单类
 *
 */
public final class InputForm {

    /**
     * Keyed by getFieldId, so adding the same view again, or another view with the same id,
     * updates the existing entry rather than adding a new one.
     */
    private final SparseArrayCompat<FormField> mFields = new SparseArrayCompat<>();

    /**
     * When true, validate empties every input after a fully successful run; stored values are
     * kept.
     */
    private boolean mAutoClear = false;

    /**
     * Overload that trims the input text before it is checked.
     */
    public void addField(TextView et, CharSequence error, Func<String, Boolean> validator, Action<CharSequence> callback) {
        addField(et, error, true, validator, callback);
    }

    public void addField(TextView et, CharSequence error, boolean trim, Func<String, Boolean> validator, Action<CharSequence> callback) {
        int key = getFieldId(et);
        FormField field = mFields.get(key, null);
        // An existing entry keeps its earlier validators and this one is appended, so one field
        // can carry several checks that run in order.
        if (field == null) {
            field = new FormField(et, error, trim, validator, callback);
            mFields.put(key, field);
        } else {
            // The view reference is replaced because a different view may share the same id.
            field.input = et;
            field.trim = trim;
            field.addValidator(error, validator, callback);
        }
    }

    public void addField(TextView et, int error, Func<String, Boolean> validator, Action<CharSequence> callback) {
        addField(et, error, true, validator, callback);
    }

    public void addField(TextView et, int error, boolean trim, Func<String, Boolean> validator, Action<CharSequence> callback) {
        // The error is a string resource id, resolved to text through ResUtils.
        addField(et, ResUtils.getString(error), trim, validator, callback);
    }

    public void addField(TextView et) {
        addField(et, true);
    }

    /**
     * Registers a field with no validators of its own; it always passes, and validate just records
     * its text.
     */
    public void addField(TextView et, boolean trim) {
        int key = getFieldId(et);
        FormField field = mFields.get(key, null);
        if (field == null) {
            field = new FormField(et, null, trim, null, null);
            mFields.put(key, field);
        } else {
            field.input = et;
            field.trim = trim;
        }
    }

    public void clear() {
        mFields.clear();
    }

    public void clearErrors() {
        // Clears only the error shown on each view; input text and stored values stay.
        SparseArrayCompatUtils.foreach(mFields, (f) -> f.input.setError(null));
    }

    /**
     * The id is the field key: the view id, or the identity hash for a view without one.
     */
    public void clearInput(int id) {
        FormField field = mFields.get(id, null);
        if (field == null) return;
        field.input.setText(null);
    }

    public void clearInputs() {
        SparseArrayCompatUtils.foreach(mFields, (f) -> f.input.setText(null));
    }

    /**
     * Resets the stored validated value but leaves the text in the view.
     */
    public void clearValue(int id) {
        FormField field = mFields.get(id, null);
        if (field == null) return;
        field.result.setValue(null);
    }

    public void clearValues() {
        SparseArrayCompatUtils.foreach(mFields, (f) -> f.result.setValue(null));
    }

    public TextView getEditText(int id) {
        FormField field = mFields.get(id, null);
        return field != null ? field.input : null;
    }

    private int getFieldId(TextView input) {
        int id = input.getId();
        // A view without an id is keyed by its identity hash code, so the id-based lookups reach
        // it only through the TextView overloads.
        if (id == View.NO_ID) {
            id = System.identityHashCode(input);
        }
        return id;
    }

    /**
     * Returns null for an unknown id, or for a field that has never passed validation.
     */
    public String getValue(int id) {
        FormField field = mFields.get(id, null);
        return field != null ? field.result.getValue() : null;
    }

    public String getValue(TextView input) {
        return getValue(getFieldId(input));
    }

    public SparseArrayCompat<String> getValues() {
        return SparseArrayCompatUtils.select(mFields, f -> f.result.getValue());
    }

    public boolean isFieldDisabled(int id) {
        FormField field = mFields.get(id, null);
        // An unregistered id counts as disabled.
        if (field == null) return true;
        return field.disabled;
    }

    public boolean isFieldDisabled(TextView input) {
        return isFieldDisabled(getFieldId(input));
    }

    public InputForm setAutoClear(boolean autoClear) {
        mAutoClear = autoClear;
        return this;
    }

    public void setError(int id, int error) {
        setError(id, ResUtils.getString(error));
    }

    public void setError(int id, CharSequence error) {
        FormField field = mFields.get(id, null);
        if (field == null) return;
        field.input.setError(error);
    }

    /**
     * A disabled field passes validation without reading its input or updating its stored value.
     */
    public void setFieldDisabled(int id, boolean disabled) {
        FormField field = mFields.get(id, null);
        if (field == null) return;
        field.disabled = disabled;
    }

    public void setFieldDisabled(TextView input, boolean disabled) {
        setFieldDisabled(getFieldId(input), disabled);
    }

    public boolean validate() {
        // Errors from the previous run are removed first, so only new failures are shown.
        clearErrors();
        boolean valid = SparseArrayCompatUtils.all(mFields, FormField::validate);
        if (valid && mAutoClear) {
            // Only the view text is emptied; values saved by this run stay readable through
            // getValue.
            clearInputs();
        }
        return valid;
    }

    private class FormField {

        /**
         * Holds the last text that passed all checks; null until then or after clearValue.
         */
        private final Value<String> result = new Value<>();

        /**
         * Each entry holds the error text, the check, and an optional callback that receives the
         * error in place of showing it on the view.
         */
        private final List<Triple<CharSequence, Func<String, Boolean>, Action<CharSequence>>> validators = new ArrayList<>();

        private boolean disabled = false;

        private TextView input;

        private boolean trim;

        private FormField(TextView input, CharSequence error, boolean trim, Func<String, Boolean> validator, Action<CharSequence> callback) {
            this.input = input;
            this.trim = trim;
            addValidator(error, validator, callback);
        }

        private FormField(TextView input, CharSequence error, Func<String, Boolean> validator, Action<CharSequence> callback) {
            this(input, error, true, validator, callback);
        }

        private void addValidator(CharSequence error, Func<String, Boolean> validator, Action<CharSequence> callback) {
            // Both error and check must be non-null or nothing is added; a null callback is
            // allowed.
            if (error == null || validator == null) return;
            validators.add(Triple.create(error, validator, callback));
        }

        /**
         * Reads the text, trims it if set, and runs the checks in order. For example, with a
         * non-empty check and a digits check, " 12 " becomes "12", both pass, and "12" is stored.
         * The first failing check stops the run, and nothing is stored.
         */
        private boolean validate() {
            if (disabled) return true;
            String value = input.getText().toString();
            if (trim) {
                value = value.trim();
            }
            for (Triple<CharSequence, Func<String, Boolean>, Action<CharSequence>> triple : validators) {
                try {
                    if (triple.second == null || triple.second.call(value)) {
                        // After each passing check the soft keyboard is hidden if this input has
                        // focus.
                        if (input.isFocused()) {
                            ViewUtils.hideSoftInput(input);
                        }
                        continue;
                    }
                    // With no callback, the failure is shown on the view itself, which also takes
                    // focus.
                    if (triple.third == null) {
                        input.requestFocus();
                        input.setError(triple.first);
                    } else {
                        triple.third.call(triple.first);
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            result.setValue(value);
            return true;
        }
    }
}
