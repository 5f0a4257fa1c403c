/*
 * Binds message maps into rows showing content, time and title, and opens MsgDetailActivity for a
 * tapped row. Each row reads the keys "content", "cTime", "title" and "id" with toString, so each
 * must be present and non-null or binding throws a NullPointerException.
 */
package com.quanebex.advertcontrol.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.activities.MsgDetailActivity;
import com.quanebex.advertcontrol.holder.MsgHolder;
import com.quanebex.advertutils.base.BaseAdapter;
import com.quanebex.advertutils.listener.CustomClickListener;

import java.util.Map;

public class MsgAdapter extends BaseAdapter<Map, MsgHolder> {

    @Override
    protected void bindView(MsgHolder holder, Map data, int position) {
        holder.txtDetail.setText(data.get("content").toString());
        holder.txtTime.setText(data.get("cTime").toString());
        holder.txtTitle.setText(data.get("title").toString());
        holder.itemView.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The id is sent as a string extra named "id", whatever type the map stores.
                holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MsgDetailActivity.class)
                        .putExtra("id", data.get("id").toString()));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MsgHolder(getRootView(parent, R.layout.item_msg, viewType));
    }
}
