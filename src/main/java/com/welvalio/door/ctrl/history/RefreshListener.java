/*
 * Routes the refresh layout's callbacks to CallHistoryController.refresh. A pull starts again at
 * offset 0. Load-more passes the number of entries already loaded, for example 15 after one full
 * page.
 */
package com.welvalio.door.ctrl.history;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

class RefreshListener implements OnRefreshLoadMoreListener {
    final CallHistoryController owner;

    RefreshListener(CallHistoryController owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore(RefreshLayout srl) {
        owner.refresh(srl, owner._histories.size());
    }

    @Override
    public void onRefresh(RefreshLayout srl) {
        owner.refresh(srl, 0);
    }
}
