/*
 * Binds membership plan maps into rows showing the month count, the price, and a struck-through
 * price five times higher. Each row's position is stored as the tag of txtMonth's parent view.
 */
package com.quanebex.advertcontrol.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.holder.VipHolder;
import com.quanebex.advertutils.base.BaseAdapter;

import java.util.List;
import java.util.Map;

public class VipAdapter extends BaseAdapter<Map, VipHolder> {

    public VipAdapter(List<Map> maps) {
        super(maps);
    }

    @Override
    protected void bindView(VipHolder holder, Map data, int position) {
        holder.txtMonth.setText(data.get("count") + "个月");
        ((View) holder.txtMonth.getParent()).setTag(position);
        holder.txtPrice.setText(data.get("price") + "元");
        // setFlags replaces all paint flags, leaving only strike-through on this text.
        holder.txtAbandon.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // "price" must parse as an int, so "30" shows 150; a non-integer throws
        // NumberFormatException.
        holder.txtAbandon.setText((Integer.parseInt(data.get("price").toString()) * 5) + "元");
    }

    @Override
    public VipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VipHolder(getRootView(parent,R.layout.item_vip,viewType));
    }
}
