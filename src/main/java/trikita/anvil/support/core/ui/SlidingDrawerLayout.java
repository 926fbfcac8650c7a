/*
 * Renders a drawer layout whose content follows the drawer as it slides: the content shifts
 * sideways, and shrinks vertically if a minimum scale below 1 was given. The drawer listener
 * stores the translation and scale in fields and calls Anvil.render(). view() then reads those
 * fields to set translationX and scaleY on the content, attaches the layout and registers the
 * listener.
 */
package trikita.anvil.support.core.ui;

import android.view.Gravity;
import android.view.View;

import androidx.view.ViewUtils;
import androidx.widget.SimpleDrawerListener;

import trikita.anvil.Anvil;
import trikita.anvil.AnvilUtils;
import trikita.anvil.DSL;

public class SlidingDrawerLayout extends DrawerLayoutHolder {

    // View scale
    private float mScaleYOffset;
    private float mContentScaleY = 1.0f;
    private float mContentTransX = 0.0f;

    public static SlidingDrawerLayout create(final Anvil.Renderable menuView,
                                             final Anvil.Renderable contentView) {
        // A minimum scale of 1 gives a scale offset of 0, so content keeps its full height when fully
        // open.
        return create(menuView, contentView, null, 1.0f);
    }

    public static SlidingDrawerLayout create(final Anvil.Renderable menuView,
                                             final Anvil.Renderable contentView,
                                             final float minScaleY) {
        return create(menuView, contentView, null, minScaleY);
    }

    public static SlidingDrawerLayout create(final Anvil.Renderable menuView,
                                             final Anvil.Renderable contentView,
                                             final Anvil.Renderable drawerView,
                                             final float minScaleY) {
        final SlidingDrawerLayout drawer = new SlidingDrawerLayout();
        drawer.mMenuView = menuView;
        drawer.mContentView = contentView;
        drawer.mDrawerView = drawerView;
        // For example, minScaleY 0.8 gives an offset of 0.2. A minScaleY of 1 or more gives 0 or
        // less, which turns scaling off.
        drawer.mScaleYOffset = 1.0f - minScaleY;
        return drawer;
    }

    @Override
    public void view() {
        AnvilUtils.withDrawerLayout(mMenuView, () -> {
            DSL.translationX(mContentTransX);
            // Without a positive offset the content keeps scale 1.
            DSL.scaleY(mScaleYOffset > 0.0f ? mContentScaleY : 1.0f);
            mContentView.view();
        }, () -> {
            attach();
            SupportCoreUiDSLEx.drawerListener(_monitor);
            if (mDrawerView != null) {
                mDrawerView.view();
            }
        });
    }

    // Moves and scales the content while the drawer slides
    private final SimpleDrawerListener _monitor = new SimpleDrawerListener() {

        @Override
        public void onDrawerSlide(final View drawerView, final float slideOffset) {
            // For a 300-pixel drawer at slideOffset 0.5, a left drawer moves content +150 and any
            // other gravity moves it -150.
            mContentTransX = ViewUtils.getAbsoluteGravity(drawerView) == Gravity.LEFT ?
                    drawerView.getMeasuredWidth() * slideOffset : (-slideOffset * drawerView.getMeasuredWidth());
            if (mScaleYOffset > 0.0f) {
                // With offset 0.2, slideOffset 0.5 gives 0.9, and a fully open drawer gives 0.8,
                // the minimum scale.
                mContentScaleY = 1.0f - (mScaleYOffset * slideOffset);
            }
            Anvil.render();
        }
    };
}
