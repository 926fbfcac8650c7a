/*
 * Caches one shared Drawable per resource id, loaded through ResUtils.getDrawable and sized to its
 * intrinsic bounds, so every caller gets the same instance; clear() drops them all.
 */
package androidx.content.res;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.collection.SparseArrayCompat;

public final class AppDrawables
{
    private static final SparseArrayCompat<Drawable> _caches = new SparseArrayCompat<>();

    public static void clear() {
        _caches.clear();
    }

    public static Drawable get(@DrawableRes int resId) {
        Drawable drawable = _caches.get(resId, null);
        if (drawable == null) {
            drawable = ResUtils.getDrawable(resId);
            // A failed load yields null, which is returned without being cached, so the next call
            // tries again.
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                _caches.put(resId, drawable);
            }
        }
        return drawable;
    }
}
