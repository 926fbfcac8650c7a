package trikita.anvil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.view.Adapter;

import java.util.List;

/**
 * Adapter over a list of items in which each holder's view is an Anvil mount rendered by
 * view(position, item).
 */
public abstract class RenderableBaseAdapter<T> extends Adapter<T, MountHolder> {

    public RenderableBaseAdapter(List<T> items) {
        super(items);
    }



    @Override
    protected final void onBindViewHolder(final MountHolder h) {
        // Binding only re-renders. What is drawn comes from the mount's lambda, not from bind
        // arguments.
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
    protected final MountHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View root = onCreateView(parent, viewType);
        // Layout params from onCreateView are kept. Otherwise the view fills the width and wraps
        // its height.
        if (root.getLayoutParams() == null) {
            root.setLayoutParams(new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.MATCH_PARENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT));
        }
        final MountHolder h = new MountHolder(root);

        // The holder's position is queried at each render, so a reused holder shows the item it
        // currently holds.
        h.mount = new Anvil.Mount(h.itemView,
                () -> view(h.getPosition(), getItem(h.getPosition())));
        return h;
    }

    /**
     * Method which creates a view for bound item
     * @param position  Position in adapter of the item to be viewed
     * @param item      Item to be viewed
     */
    protected abstract void view(int position, T item);
}
