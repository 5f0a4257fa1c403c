// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for the app; see SmartRefreshLayout.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.ClassicsView;

/**
 * Header text: 下拉可以刷新, 释放立即刷新, then 正在刷新... with the spinner.
 */
public class ClassicsHeader extends ClassicsView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context);
    }

    @Override
    public void onStateChanged(RefreshState state) {
        if (state == RefreshState.PullDownToRefresh) {
            show("下拉可以刷新", false);
        } else if (state == RefreshState.ReleaseToRefresh) {
            show("释放立即刷新", false);
        } else if (state == RefreshState.Refreshing) {
            show("正在刷新...", true);
        }
    }
}
