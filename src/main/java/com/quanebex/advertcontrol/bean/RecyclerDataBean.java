package com.quanebex.advertcontrol.bean;

import com.quanebex.advertutils.base.BaseAdapter;

import java.util.Map;

/**
 * What a RecyclerFragment pages: the server call, its parameters, the current page and the adapter
 * that shows the rows.
 */
public class RecyclerDataBean {
    private String url;
    private Map<String, Object> param;
    /**
     * Starts at 0 and is moved only through setPage.
     */
    private int page;
    private BaseAdapter<Map, ?> adapter;

    public RecyclerDataBean(String url, Map<String, Object> param, BaseAdapter<Map, ?> adapter) {
        this.url = url;
        // The map is kept as passed, not copied, so the caller's later changes show here.
        this.param = param;
        this.adapter = adapter;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParam() {
        return param;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public BaseAdapter<Map, ?> getAdapter() {
        return adapter;
    }
}
