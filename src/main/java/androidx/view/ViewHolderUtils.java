/*
 * Looks up child views by id through a per-view cache held in the view's tag, and reads
 * weak-reference caches while dropping entries whose view has been collected.
 */
package androidx.view;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.util.SparseArrayUtils;

import java.lang.ref.WeakReference;

public final class ViewHolderUtils {
    /**
     * The tag of view must be unset or hold this SparseArray cache, which is created on first use.
     * When the cache yields no view, findViewById supplies it and the result is stored under id,
     * even when null.
     */
    @Nullable
    public static <T extends View> T get(final View view, final int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }

        T childView = (T) SparseArrayUtils.getOrDelete(holder, id);
        if (childView == null) {
            childView = view.findViewById(id);
            holder.put(id, childView);
        }

        return childView;
    }

    /**
     * Returns the referenced view, or null when the id is absent or the reference has been
     * cleared; a cleared entry is deleted so it is not looked at again.
     */
    @Nullable
    public static <T extends View> T getOrDelete(final SparseArray<WeakReference<View>> sparseArray, final int index) {
        final WeakReference<View> reference = sparseArray.get(index, null);
        if (reference != null) {
            T view = (T) reference.get();
            if (view == null) {
                sparseArray.delete(index);
            }
            return view;
        }
        return null;
    }

    /**
     * Same logic as the SparseArray overload, for SparseArrayCompat.
     */
    @Nullable
    public static <T extends View> T getOrDelete(final SparseArrayCompat<WeakReference<View>> sparseArray, final int index) {
        final WeakReference<View> reference = sparseArray.get(index, null);
        if (reference != null) {
            T view = (T) reference.get();
            if (view == null) {
                sparseArray.delete(index);
            }
            return view;
        }
        return null;
    }
}
