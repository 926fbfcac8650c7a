/*
 * Adapts android.util.Property to primitive floats: the final boxed set unboxes its value and
 * forwards to the abstract setValue.
 */
package androidx.util;

import android.util.Property;

public abstract class FloatProperty<T> extends Property<T, Float> {

    public FloatProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public final void set(T object, Float value) {
        setValue(object, value);
    }

    public abstract void setValue(T object, float value);
}
