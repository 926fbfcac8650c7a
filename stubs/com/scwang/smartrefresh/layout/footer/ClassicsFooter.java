/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: only
 * the members this project calls, written from its callers.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/**
 * Footer that tells in text whether to pull on, to release, that it is loading, or that there is no
 * more data.
 */
public class ClassicsFooter extends InternalClassics implements RefreshFooter {

    private boolean mNoMoreData;

    public ClassicsFooter(final Context context) {
        super(context);
        setText("上拉加载更多");
    }

    @Override
    public void onStateChanged(final RefreshState state) {
        if (mNoMoreData) {
            return;
        }
        switch (state) {
            case PullUpToLoad:
                setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                setText("释放立即加载");
                break;
            case Loading:
                setText("正在加载...");
                break;
            // Unlike the library's footer, None here keeps the last text instead of going back to
            // the pull-up prompt, and a refresh of the header does not show 正在刷新....
            default:
                break;
        }
    }

    @Override
    public void onFinish(final boolean success) {
        if (!mNoMoreData) {
            setText(success ? "加载完成" : "加载失败");
        }
    }

    @Override
    public void setNoMoreData(final boolean noMoreData) {
        mNoMoreData = noMoreData;
        setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
    }
}
