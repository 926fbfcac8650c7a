/*
 * Caches plain string resources by id in a static table loaded through ResUtils.getString, while
 * the formatted overload always goes straight to ResUtils.
 */
package androidx.content.res;

import androidx.annotation.StringRes;
import androidx.collection.SparseArrayCompat;

public final class AppStrings
{
    private static final SparseArrayCompat<String> _caches = new SparseArrayCompat<>();

    public static void clear() {
        _caches.clear();
    }

    public static String get(@StringRes int resId) {
        String s = _caches.get(resId, null);
        if (s == null) {
            s = ResUtils.getString(resId);
            // Null is not stored, so a null result is looked up again on the next call instead of
            // being remembered.
            if (s != null) {
                _caches.put(resId, s);
            }
        }
        return s;
    }

    /**
     * Formatted strings are not cached, since the result depends on formatArgs.
     */
    public static String get(@StringRes int resId, Object... formatArgs) {
        return ResUtils.getString(resId, formatArgs);
    }
}
