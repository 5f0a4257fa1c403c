// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for the app; see SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * View shown above the content while pulling down and refreshing.
 */
public interface RefreshHeader {

    View getView();

    void onStateChanged(RefreshState state);
}
