/*
 * Finds advert devices on the local network. Each refresh runs UdpClient.search on a background
 * thread, and the returned strings are parsed as AdvertDevice JSON on the main thread. The shared
 * devices list is cleared and refilled each time, and the adapter reads that same list, so
 * notifyDataSetChanged shows the new set.
 */
package com.quanebex.advertcontrol.activities;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.adapter.DeviceAdapter;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity;
import com.quanebex.advertutils.beans.AdvertDevice;
import com.quanebex.advertutils.socket.UdpClient;
import com.quanebex.advertutils.utils.MyLog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the advert screens that answer a LAN broadcast; opening the screen and pulling down both
 * search again.
 */
public class SearchDeviceActivity extends TitleBarBaseActivity {

    final String TAG = SearchDeviceActivity.class.getSimpleName();

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    DeviceAdapter adapter;
    List<AdvertDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device);

        refreshLayout = findViewById(R.id.refreshlayout);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is given the devices list itself, so the later clear and add calls change
        // what it shows.
        adapter = new DeviceAdapter(devices);
        recyclerView.setAdapter(adapter);

        // Only pull-to-refresh is used; onLoadMore stays empty since load-more is off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                new SearchReceiverTask().execute();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
            }
        });
        // autoRefresh triggers onRefresh, so the first search runs without a pull.
        refreshLayout.autoRefresh();
    }

    class SearchReceiverTask extends AsyncTask<String, String, List<String>> {
        @Override
        protected List<String> doInBackground(String... strings) {
            // Runs off the main thread, so waiting for replies does not block the UI.
            return new UdpClient().search();
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // Clearing first drops devices that no longer answer.
            devices.clear();
            for (String msg : result) {
                MyLog.i(TAG, "device:" + msg);
                try {
                    // A reply that isn't device JSON is logged and skipped instead of ending the
                    // loop, and a null parse result is skipped too.
                    AdvertDevice device = new Gson().fromJson(msg, AdvertDevice.class);
                    if (device != null)
                        devices.add(device);
                } catch (JsonParseException e) {
                    MyLog.e(TAG, "not a device:" + msg);
                }
            }
            adapter.notifyDataSetChanged();
            // Ends the refresh spinner once results are in, whether or not any device was found.
            refreshLayout.finishRefresh();
        }
    }
}
