/*
 * Holds one media list per screen area, and each row nests a three-column PictureImageAdapter grid
 * over its list. The location field records which area's add tile was last tapped. setMedias later
 * writes into that area, so it belongs after an add tap. Delete taps remove media from the area's
 * list in place and call delClick once that list becomes empty.
 */
package com.quanebex.advertcontrol.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.holder.ScreenFileHolder;
import com.quanebex.advertutils.base.BaseAdapter;
import com.quanebex.advertutils.listener.CustomClickListener;
import com.quanebex.advertutils.utils.MyLog;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ScreenFileAdapter extends BaseAdapter<List<LocalMedia>, ScreenFileHolder> {

    int layoutId;
    boolean isPort;
    ItemAddClick addClick;
    ItemDelClick delClick;
    /**
     * Index of the row whose add tile was last tapped; 0 until one is tapped.
     */
    int location;

    public interface ItemDelClick {
        public void onItemDelClick();
    }

    public interface ItemAddClick {
        public void onItemAddClick();
    }

    public ScreenFileAdapter(List<List<LocalMedia>> data, boolean isPort, int layoutId) {
        super(data);
        TAG = "ScreenFileAdapter";
        nullTxt = "请选择屏幕类型";
        this.isPort = isPort;
        this.layoutId = layoutId;
    }

    public void setDelClick(ItemDelClick delClick) {
        this.delClick = delClick;
    }

    public void setAddClick(ItemAddClick addClick) {
        this.addClick = addClick;
    }

    public int getLocation() {
        return location;
    }

    public void setMedias(List<LocalMedia> medias) {
        // Replaces the area's list object; the rebind builds a new nested adapter over it.
        mData.set(location, medias);
        notifyDataSetChanged();
    }


    /**
     * Returns 1 only when every area has at least one media, otherwise 0; with no areas the loop
     * never runs and the result is 1.
     */
    public int getSize() {
        for (List<LocalMedia> medias : mData)
            if (medias.size() == 0)
                return 0;
        return 1;
    }

    /**
     * Flattens the areas in row order; for example, [[a,b],[c]] gives [a,b,c].
     */
    public List<LocalMedia> getAllMedias() {
        List<LocalMedia> files = new ArrayList<>();
        for (List<LocalMedia> medias : mData)
            for (LocalMedia media : medias)
                files.add(media);
        return files;
    }

    @Override
    protected void bindView(ScreenFileHolder holder, List<LocalMedia> data, int position) {
        setParams(holder.linViews, layoutId, isPort, position);
        GridLayoutManager manager = new GridLayoutManager(holder.itemView.getContext(), 3);
        holder.recycler.setLayoutManager(manager);
        // A fresh inner adapter wraps the same list object held in mData, so deletions change the
        // outer data directly.
        PictureImageAdapter adapter = new PictureImageAdapter(data, new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Removes the LocalMedia tagged on the delete icon. The outer notifyDataSetChanged
                // then rebuilds the nested grids.
                data.remove(v.getTag());
                notifyDataSetChanged();
                if (data.size() == 0) {
                    // delClick is called without a null check, so setDelClick must be set before
                    // an area can be emptied.
                    delClick.onItemDelClick();
                }
            }
        });
        adapter.setAddClick(new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Recording the position before the callback lets the owner route the picker's
                // result to this area through setMedias.
                location = position;
                MyLog.i(TAG, "location:" + location);
                if (addClick != null)
                    addClick.onItemAddClick();
            }
        });
        holder.recycler.setAdapter(adapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScreenFileHolder(getRootView(parent, R.layout.item_choose_screen_file, viewType));
    }
}
