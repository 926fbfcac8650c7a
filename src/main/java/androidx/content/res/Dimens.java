/*
 * Caches the rounded results of DisplayInfo.dipx and DisplayInfo.sipx per argument in two separate
 * tables, so dp(8) and sp(8) are stored apart; clear() empties both.
 */
package androidx.content.res;

import android.util.SparseIntArray;

import androidx.util.DisplayInfo;

public final class Dimens
{
    private static final SparseIntArray _dips = new SparseIntArray();
    private static final SparseIntArray _sips = new SparseIntArray();

    public static void clear() {
        _dips.clear();
        _sips.clear();
    }

    public static int dp(int id) {
        int d = _dips.get(id, -1);
        // -1 marks an absent entry; the float result is rounded to the nearest int before it is
        // cached.
        if (d == -1) {
            d = Math.round(DisplayInfo.dipx(id));
            _dips.put(id, d);
        }
        return d;
    }

    public static int sp(int id) {
        int d = _sips.get(id, -1);
        if (d == -1) {
            d = Math.round(DisplayInfo.sipx(id));
            _sips.put(id, d);
        }
        return d;
    }
}
