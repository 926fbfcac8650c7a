/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: only
 * the members this project calls, written from its callers.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * The view shown below the content while pulling up and loading more.
 */
public interface RefreshFooter extends RefreshInternal {

    /**
     * Shows that there is no more data to load.
     */
    void setNoMoreData(boolean noMoreData);
}
