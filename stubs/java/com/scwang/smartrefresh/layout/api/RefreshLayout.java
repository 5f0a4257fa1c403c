// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for the app; see SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The refresh layout as its listeners and creators see it.
 */
public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /**
     * Shows the header and calls onRefresh once the main looper runs; false when refreshing is
     * disabled or the layout is busy.
     */
    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /**
     * Ends loading and stops further load more until the next refresh.
     */
    RefreshLayout finishLoadMoreWithNoMoreData();
}
