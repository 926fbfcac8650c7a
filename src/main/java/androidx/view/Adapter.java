/*
 * Base list adapter that keeps a list of items, rebuilds the list view after each change and binds
 * rows through view holders that subclasses create and fill. The add and clear methods change the
 * list and call notifyDataSetChanged only when something changed. getView creates a holder only
 * when no recycled row view is offered, stores it in the view's tag, then records the position and
 * asks the subclass to bind it.
 */
package androidx.view;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.util.ArrayUtils;
import androidx.util.CollectionUtils;
import androidx.util.IterableUtils;

import java.util.Collections;
import java.util.List;

public abstract class Adapter<T, VH extends Adapter.ViewHolder> extends BaseAdapter {
    /**
     * Holds the list passed to the constructor itself, so the caller's list and this adapter share
     * the same items.
     */
    private final List<T> items;

    public Adapter(final List<T> items) {
        this.items = items;
    }

    public boolean add(final T... objs) {
        if (ArrayUtils.isEmpty(objs))
            return false;

        Collections.addAll(items, objs);
        notifyDataSetChanged();
        return true;
    }

    public boolean add(final Iterable<T> objs) {
        // Counts only non-null elements that the list's add accepted, so one null-free element is
        // enough to trigger a single refresh and return true.
        if (IterableUtils.count(objs, obj -> obj != null && items.add(obj)) > 0) {
            notifyDataSetChanged();
            return true;
        }

        return false;
    }

    public void clear() {
        if (CollectionUtils.isEmpty(items))
            return;

        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(final int position) {
        return items.get(position);
    }

    protected int getItemId(final T item) {
        // A null item gets id 0; other items use their hashCode, so equal items share an id.
        return item == null ? 0 : item.hashCode();
    }

    @Override
    public long getItemId(final int position) {
        return getItemId(items.get(position));
    }

    @Override
    public int getItemViewType(final int pos) {
        final var item = getItem(pos);
        // Rows are grouped by the item's runtime class, using the class hash as the type key; null
        // items fall into type 0.
        return item == null ? 0 : item.getClass().hashCode();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            final var viewType = getItemViewType(position);
            holder = onCreateViewHolder(parent, viewType);
            holder.viewType = viewType;
            // The tag links the row view to its holder, so a later call that receives this view as
            // convertView gets the same holder back.
            holder.itemView.setTag(holder);
        } else
            holder = (VH) convertView.getTag();

        // Set before binding so onBindViewHolder can read the row's current position through
        // getPosition.
        holder.position = position;
        onBindViewHolder(holder);
        return holder.itemView;
    }

    protected abstract void onBindViewHolder(final VH holder);

    protected abstract VH onCreateViewHolder(final ViewGroup parent, final int viewType);

    public static class ViewHolder {
        public static final int INVALID_POSITION = -1;
        public static final int INVALID_VIEW_TYPE = -1;

        public final View itemView;

        private final SparseArray<View> Views = new SparseArray<>();

        int position = ViewHolder.INVALID_POSITION;
        int viewType = ViewHolder.INVALID_VIEW_TYPE;

        public ViewHolder(final View itemView) {
            this.itemView = itemView;
        }

        public <T extends View> T findViewById(final int id) {
            // Looks in the per-holder cache first and only searches the view tree on a miss;
            // misses that find nothing are not cached.
            var child = (T) Views.get(id, null);
            if (child == null) {
                child = (T) itemView.findViewById(id);
                if (child != null) {
                    Views.put(id, child);
                }
            }

            return child;
        }

        public int getPosition() {
            return position;
        }

        public int getViewType() {
            return viewType;
        }

        public void setText(final int id, final CharSequence text) {
            final var tv = (TextView) findViewById(id);
            if (tv == null) return;

            tv.setText(text);
        }
    }
}
