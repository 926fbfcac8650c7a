/*
 * Caches dimension values by resource id in one static table, loading misses through
 * ResUtils.getDimension, which throws AssertionError without Resources; -1f marks an absent entry
 * and clear() forces reloading.
 */
package androidx.content.res;

import androidx.annotation.DimenRes;
import androidx.collection.SparseArrayCompat;

public final class AppDimens
{
    private static final SparseArrayCompat<Float> _caches = new SparseArrayCompat<>();

    public static void clear() {
        _caches.clear();
    }

    public static float get(@DimenRes int resId) {
        float d = _caches.get(resId, -1f);
        if (d == -1f) {
            d = ResUtils.getDimension(resId);
            _caches.put(resId, d);
        }
        return d;
    }
}
