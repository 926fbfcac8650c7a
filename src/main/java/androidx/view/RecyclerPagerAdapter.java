/*
 * Pager adapter that reuses page views through a holder pool keyed by view type. instantiateItem
 * takes a pooled holder or creates one, adds its view to the container and binds it, returning the
 * holder as the page key. destroyItem removes that view and returns the holder to the pool, so
 * pages leaving the pager feed later instantiateItem calls.
 */
package androidx.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class RecyclerPagerAdapter<VH extends Adapter.ViewHolder> extends PagerAdapter {
    private final ViewHolderRecycler<VH> mRecycler;

    public RecyclerPagerAdapter() {
        mRecycler = new ViewHolderRecycler<>();
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The object is the holder returned by instantiateItem for this page.
        final var holder = (VH) object;
        container.removeView(holder.itemView);
        mRecycler.putRecycledView(holder);
    }

    public int getItemViewType(final int position) {
        // Default of one type for all pages, so any pooled holder may be reused for any position.
        return 0;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final var viewType = getItemViewType(position);
        VH holder = mRecycler.getRecycledView(viewType);
        if (holder == null) {
            holder = onCreateViewHolder(container, viewType);
            holder.viewType = viewType;
        }

        holder.position = position;
        // The view is attached before binding, so onBindViewHolder runs on a view that already has
        // the container as its parent.
        container.addView(holder.itemView);

        onBindViewHolder(holder);
        return holder;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // Matches a page view to its key by identity with the holder's item view; objects that are
        // not holders never match.
        return object instanceof Adapter.ViewHolder && ((Adapter.ViewHolder) object).itemView == view;
    }

    protected abstract void onBindViewHolder(VH holder);

    protected abstract VH onCreateViewHolder(ViewGroup container, int viewType);
}
