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
            // A null result is not cached, so the lookup is repeated on the next call.
            s = ResUtils.getString(resId);
            if (s != null) {
                _caches.put(resId, s);
            }
        }
        return s;
    }

    /**
     * The cache is keyed by resId alone, so once any formatted or plain string is cached for an
     * id, later calls return it and the new formatArgs have no effect.
     */
    public static String get(@StringRes int resId, Object... formatArgs) {
        String s = _caches.get(resId, null);
        if (s == null) {
            s = ResUtils.getString(resId, formatArgs);
            if (s != null) {
                _caches.put(resId, s);
            }
        }
        return s;
    }
}
