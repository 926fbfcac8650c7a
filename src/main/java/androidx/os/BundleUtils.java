/*
 * Helpers for Bundles: they build one-entry bundles, read any value back as text with a fallback,
 * and render a bundle's entries as a single string.
 */
package androidx.os;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Bundle 工具
 */
public final class BundleUtils {

    private BundleUtils() {
        throw new AssertionError();
    }

    public static Bundle from(final String key, final Parcelable value) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(key, value);
        return bundle;
    }

    public static Bundle from(final String key, final String value) {
        final Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Reads any value as text, as meta-data stores numbers and booleans as such. A null bundle or
     * a missing or null value gives defValue.
     */
    @SuppressWarnings("deprecation")
    public static String getString(final Bundle bundle, final String key, final String defValue) {
        // get returns a value of any type, which is why it is used here even though it is
        // deprecated.
        final Object value = bundle == null ? null : bundle.get(key);
        // For example, an int 42 comes back as "42" and a boolean true as "true". Without the null
        // check, String.valueOf would give "null" instead of defValue.
        return value == null ? defValue : String.valueOf(value);
    }

    /**
     * Lists the entries as {key=value, ...}, writing nullValue for null values.
     */
    @SuppressWarnings("deprecation")
    public static String toString(final Bundle bundle, final String nullValue) {
        final StringBuilder sb = new StringBuilder("{");
        // bundle must not be null. Entries appear in the order of its key set, which need not be
        // the order in which they were put.
        for (final String key : bundle.keySet()) {
            final Object value = bundle.get(key);
            // Any length beyond the opening brace means an entry has already been written, so a
            // separator comes first. A bundle holding a = 1 and b = null, with nullValue "-",
            // gives {a=1, b=-}.
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(value == null ? nullValue : value);
        }
        return sb.append('}').toString();
    }
}
