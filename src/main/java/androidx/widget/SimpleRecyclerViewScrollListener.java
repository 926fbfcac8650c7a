/*
 * Passes each RecyclerView scroll callback on to a one-argument onScrolled, dropping dx and dy;
 * scroll state changes are left to the base class.
 */
package androidx.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener whose subclasses only need to know that the list moved, not by how much.
 */
public class SimpleRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    protected void onScrolled(final RecyclerView rv) {
    }

    @Override
    public void onScrolled(final RecyclerView rv, final int dx, final int dy) {
        onScrolled(rv);
    }
}
