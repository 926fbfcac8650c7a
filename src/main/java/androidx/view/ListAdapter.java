/*
 * Adapter whose every row is inflated from one fixed layout resource and wrapped in a plain
 * ViewHolder, leaving only binding to subclasses.
 */
package androidx.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ListAdapter<T> extends Adapter<T, Adapter.ViewHolder> {
    private final int layoutResId;

    public ListAdapter(final int layoutResId, final List<T> items) {
        super(items);
        this.layoutResId = layoutResId;
    }

    @Override
    protected ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Passing false for attachToRoot lets the parent's layout params apply while leaving it to
        // the list to add the row.
        final var view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new ViewHolder(view);
    }
}
