/*
 * Caches resolved colour ints by resource id in one static table, loading misses through
 * ResUtils.getColor; -1 marks an absent entry and clear() forces every colour to be reloaded.
 */
package androidx.content.res;

import android.util.SparseIntArray;

import androidx.annotation.ColorRes;

public final class AppColors
{
    private static final SparseIntArray _caches = new SparseIntArray();

    public static void clear() {
        _caches.clear();
    }

    public static int get(@ColorRes int resId) {
        int d = _caches.get(resId, -1);
        if (d == -1) {
            d = ResUtils.getColor(resId);
            _caches.put(resId, d);
        }
        return d;
    }
}
