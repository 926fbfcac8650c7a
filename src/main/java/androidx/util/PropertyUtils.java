/*
 * Returns a Property that reads and writes a float or int value of T, choosing its class by API
 * level. From API 24 (N), impl is wrapped in a new subclass whose get and setValue delegate to
 * impl and which carries impl's name. Below API 24, impl itself is returned.
 */
package androidx.util;

import android.os.Build;
import android.util.Property;

public final class PropertyUtils {
    public static <T> Property<T, Float> createFloatProperty(FloatProperty<T> impl) {
        if (Build.VERSION_CODES.N <= android.os.Build.VERSION.SDK_INT) {
            // Class android.util.FloatProperty has been added in API level 24
            return new android.util.FloatProperty<T>(impl.getName()) {
                @Override
                public Float get(T t) {
                    return impl.get(t);
                }

                @Override
                public void setValue(T t, float value) {
                    impl.set(t, value);
                }
            };
        } else {
            return impl;
        }
    }

    public static <T> Property<T, Integer> createIntProperty(IntProperty<T> impl) {
        if (Build.VERSION_CODES.N <= android.os.Build.VERSION.SDK_INT) {
            // Here IntProperty is unqualified and resolves to the same type as the impl parameter,
            // unlike the fully qualified android.util.FloatProperty above.
            return new IntProperty<T>(impl.getName()) {
                @Override
                public Integer get(T t) {
                    return impl.get(t);
                }

                @Override
                public void setValue(T t, int value) {
                    impl.set(t, value);
                }
            };
        } else {
            return impl;
        }
    }
}
