package trikita.anvil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter in which each holder's view is an Anvil mount. Subclasses render a row by
 * making Anvil calls inside view(holder, position).
 */
public abstract class RenderableRecyclerViewAdapter extends RecyclerView.Adapter<RenderableRecyclerViewAdapter.MountHolder> {
    /** Item ids are stable, see getItemId. */
    public RenderableRecyclerViewAdapter() {
        // Ids come from getItemId, which returns the position.
        setHasStableIds(true);
    }

    public static <T> RenderableRecyclerViewAdapter withItems(final List<T> items, final RenderableAdapter.Item<T> r) {
        return new RenderableRecyclerViewAdapter() {
            @Override
            public int getItemCount() {
                return items.size();
            }
            @Override
            public int getItemViewType(int pos) {
                Object item = items.get(pos);
                // Items of the same class share a view type, and null items get type 0.
                return item == null ? 0 : item.getClass().hashCode();
            }

            @Override
            public void view(MountHolder h, int position) {
                r.view(position, items.get(position));
            }
        };
    }

    @Override
    public long getItemId(int pos) {
        // The id equals the position, so it follows the slot rather than the item in it.
        return pos;
    }

    public static class MountHolder extends RecyclerView.ViewHolder {
        Anvil.Mount mount;
        public MountHolder(final View itemView) {
            super(itemView);
        }
        public void render() {
            AnvilUtils.render(mount);
        }
    }

    @Override
    public final void onBindViewHolder(MountHolder h, int position) {
        // The position argument is ignored. The mount's lambda looks up the holder's adapter
        // position when it renders.
        Anvil.render(h.mount);
    }

    /**
     * Creates a default View for ViewHolder (it is view container).
     * In simple example:
     *      protected View onCreateView(final ViewGroup parent, final int viewType) {
     *          if (viewType == 1) return new TextView(parent.getContext());
     *          return new LinearLayout(parent.getContext());
     *      }
     */
    protected View onCreateView(final ViewGroup parent, final int viewType) {
        return new FrameLayout(parent.getContext());
    }

    /**
     * Creates a container for View Holder. Doesn't need to redefine it
     */
    @Override
    public final MountHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View root = onCreateView(parent, viewType);
        // Params set by onCreateView are kept. Otherwise the row fills the width and wraps its
        // height.
        if (root.getLayoutParams() == null) {
            root.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
        }
        final MountHolder h = new MountHolder(root);

        h.mount = new Anvil.Mount(h.itemView,
                () -> view(h, h.getAdapterPosition()));
        return h;
    }

    /**
     * Method which creates a view for bound item
     * @param holder    Holder of view to be changed
     * @param position  Position in adapter of the item, which is bound to the holder
     */
    public abstract void view(final MountHolder holder, int position);
}
