/*
 * Generic paged list driven by a RecyclerDataBean that supplies the request URL, a parameter map,
 * the page counter and the adapter. initViews wires SmartRefreshLayout to this fragment and calls
 * autoRefresh, which triggers the first onRefresh. Refresh resets the page to 0 and clears the
 * adapter, and load-more increments the page; both then call loadData. loadData posts page, size
 * and token, appends the reply's "rows" to the adapter and ends the refresh and load-more states
 * based on "total". setDataBean must come after initViews, since it uses recyclerView.
 */
package com.quanebex.advertcontrol.fragments;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.base.BaseFragment;
import com.quanebex.advertcontrol.bean.RecyclerDataBean;
import com.quanebex.advertcontrol.bean.UserBean;
import com.quanebex.advertutils.utils.MyLog;
import com.quanebex.advertutils.utils.MyStringCallBack;
import com.quanebex.advertutils.utils.ResPonse;
import com.quanebex.advertutils.utils.RuntHTTPApi;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;
import java.util.Map;

/**列表页面*/
@SuppressLint("ValidFragment")
public class RecyclerFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    final String TAG = "RecyclerFragment";
    RecyclerDataBean dataBean;
    /**
     * Page size sent as "size" and also used to detect a short, final page.
     */
    int size = 10;



    public RecyclerFragment(RecyclerDataBean dataBean) {

        this.dataBean = dataBean;
    }

    public void setDataBean(RecyclerDataBean dataBean) {
        this.dataBean = dataBean;
        recyclerView.setAdapter(dataBean.getAdapter());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recycler;
    }

    @Override
    public void initViews(View rootView) {
        // dataBean and its adapter must be non-null here; this log line already dereferences both.
        MyLog.i(TAG,"initViews adapter:"+dataBean.getAdapter()+" "+dataBean.getAdapter().getClass().getName());
        recyclerView = rootView.findViewById(R.id.recycler);
        refreshLayout = rootView.findViewById(R.id.refreshlayout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(dataBean.getAdapter());

        refreshLayout.autoRefresh();

    }




    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Incremented before the request; doError steps it back.
        dataBean.setPage(dataBean.getPage() + 1);
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        dataBean.setPage(0);
        // Clearing before the request leaves the list empty until the new first page arrives.
        dataBean.getAdapter().getData().clear();
        dataBean.getAdapter().notifyDataSetChanged();
        loadData();
    }


    @Override
    public void onClick(View v) {
        activity.restrictClick(v);
    }

    protected void loadData() {
        // Written into the bean's own map, so the values stay there for later requests.
        dataBean.getParam().put("page", "" + dataBean.getPage());
        dataBean.getParam().put("size", "" + size);
        if(UserBean.getUser() != null){
            dataBean.getParam().put("token", UserBean.getUser().getToken());
        }

        RuntHTTPApi.toReApi(dataBean.getUrl(), dataBean.getParam(), new MyStringCallBack(getActivity(), new ResPonse() {
            @Override
            public void doSuccess(Object obj) {
                // Skips all updates when the views have not been set up.
                if(refreshLayout == null){
                    return;
                }
                refreshLayout.finishRefresh();

                // Gson reads numbers as Double, which is why "total" is parsed back from its
                // string form.
                Map map = new Gson().fromJson(new Gson().toJson(obj), Map.class);
                List<Map> maps = (List<Map>) map.get("rows");
                refreshLayout.finishRefresh();

                double total = Double.parseDouble(map.get("total").toString());
                // Stops load-more when total is at most the page number, or when a page comes back
                // short or empty. For example, with size 10 and total 25, page 0 returning 10 rows
                // allows more; a later page returning 5 rows ends loading.
                if (total <= dataBean.getPage() || maps.size() < size || maps.size() == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // Appends to the current data; only onRefresh clears it.
                dataBean.getAdapter().getData().addAll(maps);
                dataBean.getAdapter().notifyDataSetChanged();


            }

            @Override
            public void doError(Object obj) {
                // A failed load more asks for the same page again next time.
                if (dataBean.getPage() > 0) {
                    dataBean.setPage(dataBean.getPage() - 1);
                }
                if(refreshLayout == null){
                    return;
                }
                // Both states are ended because the failed request could have come from either
                // gesture.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }
}
