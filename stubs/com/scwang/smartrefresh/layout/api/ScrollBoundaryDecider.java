/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: only
 * the members this project calls, written from its callers.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Decides whether the content is at its top or bottom edge, for content whose own
 * canScrollVertically does not tell.
 */
public interface ScrollBoundaryDecider {

    /**
     * True if pulling down may start here: the content is at its top.
     */
    boolean canRefresh(View content);

    /**
     * True if pulling up may start here: the content is at its bottom.
     */
    boolean canLoadMore(View content);
}
