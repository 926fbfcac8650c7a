/*
 * Activity hosting a single Conductor router over a content view built by an overridable hook,
 * defaulting to a FrameLayout. Back presses go to the router before the activity, and the root
 * controller comes from a subclass hook only when the router restored none.
 */
package com.bluelinelabs.conductor;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.app.AbsActivity;

public abstract class RouteableActivity
        extends AbsActivity {

    private ViewGroup contentView = null;
    private Router router = null;


    protected ViewGroup getContentView() {
        return contentView;
    }

    protected Router getRouter() {
        return router;
    }

    @Override
    public void onBackPressed() {
        // The activity's own back handling runs only when the router did not consume the press.
        if (RouterUtils.handleBack(router)) {
            return;
        }

        super.onBackPressed();
    }

    protected ViewGroup onCreateContentView() {
        return new FrameLayout(this);
    }

    protected Controller onCreateRootController() {
        return null;
    }

    @Override
    protected void onCreateView(final Bundle savedInstanceState) {
        contentView = onCreateContentView();
        setContentView(contentView);

        router = Conductor.attachRouter(this, contentView, savedInstanceState);
        // A restored router already holds its root, so onCreateRootController is asked only on a
        // fresh start.
        if (!router.hasRootController()) {
            Controller root = onCreateRootController();
            if (root != null) {
                RouterUtils.setRootController(router, root, null);
            }
        }
    }
}
