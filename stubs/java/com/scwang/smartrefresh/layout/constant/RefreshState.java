// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for the app; see SmartRefreshLayout.
package com.scwang.smartrefresh.layout.constant;

/**
 * States the layout passes to its header and footer.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
