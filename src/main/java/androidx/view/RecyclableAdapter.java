/*
 * Adapter variant that ignores the list's convertView and instead takes holders from its own pool
 * keyed by view type. It creates a holder only when the pool has none for that type, then records
 * the position and asks the subclass to bind it.
 */
package androidx.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class RecyclableAdapter<T, VH extends Adapter.ViewHolder> extends Adapter<T, VH> {
    private final ViewHolderRecycler<VH> recycler = new ViewHolderRecycler<>();

    public RecyclableAdapter(final List<T> items) {
        super(items);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final var viewType = getItemViewType(position);
        // A holder from the pool keeps the view type it was built with, so only new holders need
        // that type set.
        VH holder = recycler.getRecycledView(viewType);
        if (holder == null) {
            holder = onCreateViewHolder(parent, viewType);
            holder.viewType = viewType;
        }

        holder.position = position;

        onBindViewHolder(holder);

        return holder.itemView;
    }
}
