/*
 * Lists devices and switches between a normal mode, where tapping a row opens
 * SettingAdvertActivity with the device, and a selection mode entered by long-pressing a row.
 * Every row's listeners share the state flag and the selects list. A long press resets both and
 * rebinds all rows. Each bind picks the row background from state and from whether the device is
 * in selects. Taps in selection mode repaint only the tapped row instead of rebinding.
 */
package com.quanebex.advertcontrol.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.activities.SettingAdvertActivity;
import com.quanebex.advertcontrol.holder.DeviceHolder;
import com.quanebex.advertutils.base.BaseAdapter;
import com.quanebex.advertutils.beans.AdvertDevice;
import com.quanebex.advertutils.listener.CustomClickListener;
import com.quanebex.advertutils.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter<AdvertDevice, DeviceHolder> {

    /**
     * Devices picked in selection mode; membership checks use List.contains, so they depend on
     * AdvertDevice's equals.
     */
    List<AdvertDevice> selects=new ArrayList<>();

    /**
     * Mode flag: 0 is normal tap-to-open, and any other value (only 1 is ever set) is selection
     * mode.
     */
    int state =0;
    public DeviceAdapter(List<AdvertDevice> devices) {
        super(devices);
        nullTxt="暂未搜索到可用设备\n请检查手机是否与设备在同一无线网络下";
    }

    @Override
    protected void bindView(DeviceHolder holder, AdvertDevice data, int position) {
        // Name falls back to model and mark falls back to brand only when null; an empty string is
        // shown as is.
        holder.getTxtName().setText(data.getName() == null ? data.getModel() : data.getName());
        holder.getTxtRemark().setText(data.getMark() == null ? data.getBrand() : data.getMark());
        holder.getImgMore().setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clearing first means entering selection mode starts with only the pressed
                // device, and leaving it drops all picks. For example, long-pressing A sets state
                // 1 with selects [A], and then long-pressing B sets state 0 with selects empty.
                selects.clear();
                if(state==0){
                    state=1;
                    selects.add(data);
                }else {
                    state=0;
                }
                // A full rebind is needed because every row's background depends on the shared
                // state, not just the pressed row.
                notifyDataSetChanged();
                // Returning true consumes the long press, so no click follows on release.
                return true;
            }
        });
       MyLog.i("deviceAdapter",holder.itemView.getDrawableState()+"");




        // Fetched once per bind and captured by the tap listener below.
        Resources resources = holder.itemView.getContext().getResources();
        // In normal mode every row gets the white border; in selection mode picked rows get the
        // theme border and the others the enable border.
        if(state==0){
            holder.itemView.setBackground(resources.getDrawable(R.drawable.white_corner_border));
        }else {
            if(!selects.contains(data)){
                holder.itemView.setBackground(resources.getDrawable(R.drawable.enable_corner_border));
            }else {
                holder.itemView.setBackground(resources.getDrawable(R.drawable.theme_corner_border));
            }
        }
        holder.itemView.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if(state==0){
                    Intent intent=new Intent(holder.itemView.getContext(), SettingAdvertActivity.class);
                    // The device travels as a Gson JSON string under the "device" extra, so the
                    // receiver must parse the same type.
                    intent.putExtra("device",new Gson().toJson(data));
                    holder.itemView.getContext().startActivity(intent);
                }else {
                    // Toggles membership and repaints only this row, keeping it consistent with
                    // the rule used in bindView.
                    if(selects.contains(data)){
                        holder.itemView.setBackground(resources.getDrawable(R.drawable.enable_corner_border));
                        selects.remove(data);
                    }else {
                        selects.add(data);
                       holder.itemView.setBackground(resources.getDrawable(R.drawable.theme_corner_border));
                    }
                }
            }
        });
        // A portrait value of 0 shows the landscape icon; any other value shows the portrait icon.
        holder.getImgType().setImageDrawable(resources.getDrawable(data.getPortrait()==0?R.mipmap.ic_stay_primary_landscape_black_48dp:R.mipmap.ic_stay_primary_portrait_black_48dp));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceHolder(getRootView(parent, R.layout.item_device, viewType));
    }

}
