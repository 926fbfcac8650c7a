/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: only
 * the members this project calls, written from its callers.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * What the layout asks of its header and footer.
 */
public interface RefreshInternal {

    /**
     * The view that the layout adds above (header) or below (footer) its content.
     */
    View getView();

    /**
     * Called on each state change of the layout, so the view can show the state.
     */
    void onStateChanged(RefreshState state);

    /**
     * Called when the refresh or load it shows has ended.
     */
    void onFinish(boolean success);

    /**
     * First the background colour, then the text colour.
     */
    void setPrimaryColors(int... colors);
}
