/*
 * Builds a drawer layout from a menu renderable and a content renderable, plus an optional extra
 * renderable drawn inside the layout. The factories fill the inherited fields. view() passes menu
 * and content to AnvilUtils.withDrawerLayout and, inside its block, calls attach() so the
 * inherited open, close and toggle methods can reach the layout.
 */
package trikita.anvil.support.core.ui;

import trikita.anvil.Anvil;
import trikita.anvil.AnvilUtils;

public class RenderableDrawerLayout extends DrawerLayoutHolder {

    public static RenderableDrawerLayout create(final Anvil.Renderable menuView,
                                                final Anvil.Renderable contentView) {
        return create(menuView, contentView, null);
    }

    public static RenderableDrawerLayout create(final Anvil.Renderable menuView,
                                                final Anvil.Renderable contentView,
                                                final Anvil.Renderable drawerView) {
        final RenderableDrawerLayout drawer = new RenderableDrawerLayout();
        drawer.mMenuView = menuView;
        drawer.mContentView = contentView;
        drawer.mDrawerView = drawerView;
        return drawer;
    }

    @Override
    public void view() {
        AnvilUtils.withDrawerLayout(mMenuView, mContentView, () -> {
            attach();
            // The extra renderable stays null when the two-argument factory is used.
            if (mDrawerView != null) {
                mDrawerView.view();
            }
        });
    }
}
