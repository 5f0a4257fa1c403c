// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for the app; see SmartRefreshLayout.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.ClassicsView;

/**
 * Footer text: 上拉加载更多, 释放立即加载, then 正在加载... with the spinner; 没有更多数据了
 * after the last page.
 */
public class ClassicsFooter extends ClassicsView implements RefreshFooter {

    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        super(context);
    }

    /**
     * Sets the spinner's size in dp.
     */
    public ClassicsFooter setDrawableSize(float size) {
        setProgressSize(size);
        return this;
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public void onStateChanged(RefreshState state) {
        if (noMoreData) {
            show("没有更多数据了", false);
        } else if (state == RefreshState.PullUpToLoad) {
            show("上拉加载更多", false);
        } else if (state == RefreshState.ReleaseToLoad) {
            show("释放立即加载", false);
        } else if (state == RefreshState.Loading) {
            show("正在加载...", true);
        }
    }
}
