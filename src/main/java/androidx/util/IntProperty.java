/*
 * Adapts android.util.Property to primitive ints: the final boxed set unboxes its value and
 * forwards to the abstract setValue.
 */
package androidx.util;

import android.util.Property;

public abstract class IntProperty<T> extends Property<T, Integer> {

    public IntProperty(String name) {
        super(Integer.class, name);
    }

    @Override
    public final void set(T object, Integer value) {
        setValue(object, value);
    }

    public abstract void setValue(T object, int value);
}
