// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for the app; see SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * View shown below the content while pulling up and loading more.
 */
public interface RefreshFooter {

    View getView();

    void onStateChanged(RefreshState state);

    /**
     * True once the last page is loaded: pulling up then only says so.
     */
    void setNoMoreData(boolean noMoreData);
}
