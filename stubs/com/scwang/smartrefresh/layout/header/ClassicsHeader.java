/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: only
 * the members this project calls, written from its callers.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/**
 * Header that tells in text whether to pull on, to release, or that it is refreshing.
 */
public class ClassicsHeader extends InternalClassics implements RefreshHeader {

    /**
     * The library's header also shows a line with the last update time under the title; this one
     * has no such line.
     */
    public ClassicsHeader(final Context context) {
        super(context);
        setText("下拉可以刷新");
    }

    @Override
    public void onStateChanged(final RefreshState state) {
        switch (state) {
            case PullDownToRefresh:
                setText("下拉可以刷新");
                break;
            case ReleaseToRefresh:
                setText("释放立即刷新");
                break;
            case Refreshing:
                setText("正在刷新...");
                break;
            default:
                // Other states belong to the footer, or (None) keep the outcome shown while the
                // header slides back.
                break;
        }
    }

    @Override
    public void onFinish(final boolean success) {
        setText(success ? "刷新完成" : "刷新失败");
    }
}
