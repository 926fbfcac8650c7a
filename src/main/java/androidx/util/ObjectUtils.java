/*
 * Helpers that accept null: a hash of zero for null, and a read through a caller-supplied getter
 * that falls back to a default instead of failing.
 */
package androidx.util;

import androidx.Func;

/**
 * 对象工具
 */
public final class ObjectUtils {

    private ObjectUtils() {
        throw new AssertionError();
    }

    /**
     * 0 for null.
     */
    public static int hashCode(final Object obj) {
        return obj == null ? 0 : obj.hashCode();
    }

    /**
     * Reads a text from obj through getter; defValue when obj or the text is null, or when getter
     * throws.
     */
    public static <T> String getString(final T obj, final Func<T, String> getter, final String defValue) {
        if (obj == null) {
            return defValue;
        }
        try {
            // A null getter also throws here and is caught, so it yields defValue as well; a
            // getter that returns null with defValue "-" gives "-".
            final String value = getter.call(obj);
            return value == null ? defValue : value;
        } catch (final Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }
}
