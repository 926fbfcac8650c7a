/*
 * Activity that stacks two full-size containers in one root, each driven by its own Conductor
 * router. The master container sits below and the mask container, added second, is drawn on top of
 * it. Back presses go to the mask router first, then the master router, and only then to the
 * activity. The master router gets a root controller from a subclass hook only when none was
 * restored.
 */
package com.bluelinelabs.conductor;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.app.AbsActivity;

import trikita.anvil.AnvilUtils;

public abstract class MaskableActivity
        extends AbsActivity {

    /**
     * The containers' ids, the same in every instance, above the ids View.generateViewId hands out
     * and below the app's resource ids.
     */
    private static final int CONTENT_ID = 0x7e000001, MASTER_ID = 0x7e000002, MASK_ID = 0x7e000003;

    /**
     * All containers and routers stay null until onCreateView runs.
     */
    private ViewGroup contentView;
    private ViewGroup maskView;
    private ViewGroup masterView;
    private Router maskRouter = null;
    private Router masterRouter = null;


    protected ViewGroup getContentView() {
        return contentView;
    }

    protected Router getMaskRouter() {
        return maskRouter;
    }

    protected ViewGroup getMaskView() {
        return maskView;
    }

    protected Router getMasterRouter() {
        return masterRouter;
    }

    protected ViewGroup getMasterView() {
        return masterView;
    }

    @Override
    public void onBackPressed() {
        if (!RouterUtils.handleBack(maskRouter) && !RouterUtils.handleBack(masterRouter)) {
            super.onBackPressed();
        }
    }

    protected Controller onCreateMasterController() {
        return null;
    }

    @Override
    protected void onCreateView(final Bundle savedInstanceState) {
        contentView = new FrameLayout(this);
        // Each container gets a distinct fixed id, so both routers can tell their containers apart
        // and a recreated activity finds the state saved under them.
        contentView.setId(CONTENT_ID);

        masterView = new FrameLayout(this);
        masterView.setId(MASTER_ID);
        // -1 is MATCH_PARENT, so each container fills the root.
        contentView.addView(masterView, new FrameLayout.LayoutParams(-1, -1));

        maskView = new FrameLayout(this);
        maskView.setId(MASK_ID);
        contentView.addView(maskView, new FrameLayout.LayoutParams(-1, -1));

        setContentView(contentView);

        masterRouter = Conductor.attachRouter(this, masterView, savedInstanceState);

        maskRouter = Conductor.attachRouter(this, maskView, savedInstanceState);
        // Lets back remove the mask's last controller, leaving the mask empty and the master
        // visible.
        maskRouter.setPopsLastView(true);

        // A router restored from savedInstanceState already has its root, so the hook runs only on
        // a fresh start.
        if (!masterRouter.hasRootController()) {
            Controller root = onCreateMasterController();
            if (root != null) {
                RouterUtils.setRootController(masterRouter, root, null);
            }
        }
    }

    protected boolean renderMaskView(final boolean force) {
        // Renders only while the activity is active unless forced; false before onCreateView has
        // built the mask.
        if (!isActive() && !force) {
            return false;
        }

        return maskView != null && AnvilUtils.render(maskView);
    }

    /**
     * Same rule as renderMaskView, applied to the master container.
     */
    protected boolean renderMasterView(final boolean force) {
        if (!isActive() && !force) {
            return false;
        }

        return masterView != null && AnvilUtils.render(masterView);
    }
}
