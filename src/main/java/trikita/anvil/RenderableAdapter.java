package trikita.anvil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Adapter for ListView-style widgets in which every item view is an Anvil mount. Subclasses supply
 * getCount, getItem and view(position), and render the item through Anvil calls made inside view.
 */
public abstract class RenderableAdapter extends BaseAdapter {
    /**
     * Item renderer delegate, used as a parameter for withItems call
     * @param <T> Type of the adapter item
     */
    public interface Item<T> {
        void view(int position, T item);
    }

    /**
     * Creator of RenderableAdapter based on list of items and
     * item renderer delegate. Used when no implementation of abstract
     * view(int position) method created.
     */
    public static <T> RenderableAdapter withItems(final List<T> items, final Item<T> r) {
        // The list is referenced rather than copied, so getCount and getItem always read its
        // current contents.
        return new RenderableAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }
            @Override
            public T getItem(int pos) {
                return items.get(pos);
            }
            @Override
            public void view(int position) {
                r.view(position, getItem(position));
            }
        };
    }

    /**
     * Renderer of item view of the adapter on specified position
     * @param position Item view position in the adapter
     */
    public abstract void view(int position);

    /**
     * Basic implementation of a method used to fetch item id.
     * It just uses position of the adapter, which is too weak,
     * but useful for list views adapters (e.g. ListView, GridView etc)
     * which does not have concept of IDs.
     */
    @Override
    public long getItemId(int pos) {
        // The id is just the position, so it follows the slot rather than the item.
        return pos;
    }

    /**
     * Basic implementation of a method used to fetch item view types.
     * Uses hash code of the item class, mapped as objects by position.
     */
    @Override
    public int getItemViewType(int pos) {
        Object item = getItem(pos);
        // Items of the same class share a view type, and all null items share type 0.
        return item == null ? 0 : item.getClass().hashCode();
    }

    /**
     * Creator of item views. By default just creates a new instance of FrameLayout,
     * but can be overriden for custom layouts.
     * @param position  Position of the item to be created
     * @param parent    Parent of the view to be created
     */
    protected View onCreateView(int position, final ViewGroup parent) {
        return new FrameLayout(parent.getContext());
    }

    /**
     * Implementation of Adapter.getView method. Most of the logic is extracted
     * to onCreateView for a custom creation of derivative views and MountHolder
     * class creation, other is the same Anvil logic of rendering view and just
     * the same as in RecyclerView adapters.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final MountHolder holder;
        if (v == null) {
            v = onCreateView(position, parent);
            // Layout params set by onCreateView are kept. Otherwise the view fills the parent's
            // width and wraps its content's height.
            if (v.getLayoutParams() == null) {
                v.setLayoutParams(new ViewGroup.MarginLayoutParams(
                            ViewGroup.MarginLayoutParams.MATCH_PARENT,
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT));
            }
            holder = new MountHolder();
            // The lambda reads holder.position each time it renders, not the position at creation.
            // This is why a recycled view shows its current item.
            holder.mount = new Anvil.Mount(v, () -> view(holder.position));
            v.setTag(holder);
        } else {
            // A non-null convertView is taken to be a view this adapter created, tagged with a
            // MountHolder.
            holder = (MountHolder) convertView.getTag();
        }
        // This must be set before rendering, because the mount's lambda reads it.
        holder.position = position;
        Anvil.render(holder.mount);
        return v;
    }

    /**
     * Method for explicit item refresh when called manually.
     * In case of BaseAdapter's Anvil, view property is a function
     * of the position in adapter, so in the case when adapter is
     * being changed and item data changed too it should be refreshed
     * explicitly to provide "expected" item.
     * One of the possible implementations is using getTag
     *
     * @param v View of the item to be re-rendered
     */
    public void render(View v) {
        // Views without a MountHolder tag are ignored.
        if (v.getTag() instanceof MountHolder) {
            MountHolder h = (MountHolder) v.getTag();
            AnvilUtils.render(h.mount);
        }
    }

    /**
     * Data helper class for keeping up Mount instance and
     * position of model item.
     */
    private static class MountHolder {
        private Anvil.Mount mount;
        private int position;
    }
}
