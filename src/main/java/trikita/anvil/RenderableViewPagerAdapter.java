package trikita.anvil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.Func;
import androidx.view.RecyclerPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Implementation of Android {@link ViewPager} adapter based
 * on Anvil UI framework.
 */
public abstract class RenderableViewPagerAdapter extends RecyclerPagerAdapter<MountHolder> {
    /**
     * titles::get is a bound method reference, so a null titles list throws at once. To have no
     * titles, use the Func overload with null. Each title is looked up by page position.
     */
    public static <T> RenderableViewPagerAdapter withItems(final List<T> items, final List<String> titles, final RenderableAdapter.Item<T> r) {
        return RenderableViewPagerAdapter.withItems(items, titles::get, r);
    }

    public static <T> RenderableViewPagerAdapter withItems(final List<T> items, final Func<Integer,String> titles, final RenderableAdapter.Item<T> r) {
        return new RenderableViewPagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }


            @Override
            public int getItemViewType(int pos) {
                Object item = items.get(pos);
                // Items of the same class share a view type, and null items get type 0.
                return item == null ? 0 : item.getClass().hashCode();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // With no title function, or if it throws, the page has no title (null).
                if (titles != null) {
                    try {
                        return titles.call(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void view(MountHolder h, int position) {
                r.view(position, items.get(position));
            }
        };
    }

    public static <T extends RenderablePage> RenderableViewPagerAdapter withPages(final List<T> items) {
        return new RenderableViewPagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }


            @Override
            public int getItemViewType(int pos) {
                Object item = items.get(pos);
                return item == null ? 0 : item.getClass().hashCode();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Each page supplies its own title.
                return items.get(position).getPageTitle();
            }

            @Override
            public void view(MountHolder h, int position) {
                // The page renders itself through Anvil into the mount of the holder being
                // rendered.
                items.get(position).view();
            }
        };
    }

    /**
     * Renderer for a view of the adapter in specified position and ViewHolder instance
     * @param h Model holder's instance for which rendered instance is created
     * @param position Position of a page to be viewed
     */
    public abstract void view(final MountHolder h, int position);

    /**
     * Binder of the page into underlying ViewGroup, by standard it is called on scroll
     * and swap of pages in ViewPager.
     * @param h Model holder's instance which has the Mount property
     */
    @Override
    public final void onBindViewHolder(MountHolder h) {
        // Binding only re-renders the mount, whose lambda supplies the page content.
        Anvil.render(h.mount);
    }

    /**
     * Creator of corresponding View for newly created ViewHolder instance, which can be
     * configured in derivative class.
     * @param parent    ViewGroup parent for the View to be created.
     * @param viewType  Type of the View, returned by getItemViewType(int)
     * @return Newly created View instance
     */
    protected View onCreateView(final ViewGroup parent, final int viewType) {
        return new FrameLayout(parent.getContext());
    }

    /**
     * Factory method for MountHolder instances, based on onCreateView method.
     * It is not assumed to be overriden in derivative class, so it is marked as final.
     * Views created without layout params get default ViewPager layout params.
     */
    @Override
    public final MountHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View root = onCreateView(parent, viewType);
        // Views without layout params get default ViewPager params, while params set by
        // onCreateView are kept.
        if (root.getLayoutParams() == null) {
            root.setLayoutParams(new ViewPager.LayoutParams());
        }
        final MountHolder h = new MountHolder(root);
        // The holder's position is queried at each render, so a reused holder shows its current
        // page.
        h.mount = new Anvil.Mount(h.itemView, () -> view(h, h.getPosition()));
        return h;
    }
}
