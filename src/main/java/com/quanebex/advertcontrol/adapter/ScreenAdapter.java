/*
 * Lists screen layout options given as Integer codes. Each row's linViews is sized with the
 * inherited setParams for portrait or landscape. A tap reports the position, the code and the size
 * that setParams returned to ItemClick. itemClick is called without a null check, so a callback
 * must be supplied.
 */
package com.quanebex.advertcontrol.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.holder.ScreenHolder;
import com.quanebex.advertutils.base.BaseAdapter;

import java.util.List;

public class ScreenAdapter extends BaseAdapter<Integer, ScreenHolder> {

    boolean isPort;
    ItemClick itemClick;

    public ScreenAdapter(List<Integer> screens, boolean isPort, ItemClick itemClick) {
        super(screens);
        TAG = "ScreenAdapter";
        this.isPort = isPort;
        this.itemClick = itemClick;
    }

    @Override
    protected void bindView(ScreenHolder holder, Integer data, int position) {
        // The size is captured at bind time and passed unchanged to the callback when the row is
        // tapped.
        int size = setParams(holder.linViews, data, isPort);
        holder.linViews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.onItemClick(position, data, size);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScreenHolder(getRootView(parent, R.layout.item_choose_screen));
    }

    public interface ItemClick {
        public void onItemClick(int position, int data, int size);
    }
}
