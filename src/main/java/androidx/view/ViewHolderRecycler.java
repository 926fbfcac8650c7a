/*
 * Keeps one deque per view type in a SparseArray. putRecycledView files a holder under its
 * viewType, and getRecycledView removes one from the pool when it hands it out, so each put hands
 * that holder out at most once.
 */
package androidx.view;

import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Pool of spare view holders, kept apart by view type.
 */
public class ViewHolderRecycler<VH extends Adapter.ViewHolder> {

    private final SparseArray<Deque<VH>> mHolders = new SparseArray<>();

    /**
     * A spare holder of that view type, taken out of the pool, or null when there is none.
     */
    public VH getRecycledView(final int viewType) {
        final Deque<VH> holders = mHolders.get(viewType);
        // push and poll both work at the head, so the holder put in most recently comes out first;
        // an emptied deque stays in the map and returns null.
        return holders == null ? null : holders.poll();
    }

    /**
     * Keeps the holder for reuse under its own view type.
     */
    public void putRecycledView(final VH holder) {
        Deque<VH> holders = mHolders.get(holder.viewType);
        if (holders == null) {
            holders = new ArrayDeque<>();
            mHolders.put(holder.viewType, holders);
        }
        holders.push(holder);
    }
}
