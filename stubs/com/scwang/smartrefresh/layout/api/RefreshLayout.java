/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: only
 * the members this project calls, written from its callers.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * The layout as refresh and load-more listeners see it: the calls that end a refresh or a load.
 */
public interface RefreshLayout {

    /**
     * Ends a running refresh; the header shows the outcome while it slides back.
     */
    void finishRefresh(boolean success);

    /**
     * Ends a running load-more; the footer shows the outcome while it slides back.
     */
    void finishLoadMore(boolean success);

    /**
     * With no more data, pulling up shows so in the footer and no longer starts a load.
     */
    void setNoMoreData(boolean noMoreData);
}
