/*
 * Base RecyclerView adapter that shows a single placeholder row when its list is empty and
 * otherwise passes each row to the subclass's bindView. getItemCount and getItemViewType agree on
 * this rule: an empty list counts as one item of view type 0, which onBindViewHolder fills from
 * nullDrawable or nullTxt. Every real row is type 1. The setParams helpers load a screen layout
 * into a container, size it and number its tagged cells.
 */
package com.quanebex.advertutils.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanebex.advertutils.R;
import com.quanebex.advertutils.utils.DeviceUtil;
import com.quanebex.advertutils.utils.MyLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    /**
     * Held by reference: both setData and the list-taking constructor use the caller's list
     * itself.
     */
    protected List<T> mData;
    /**
     * When this is set, the empty placeholder shows this image and hides its text instead of
     * showing nullTxt.
     */
    protected Drawable nullDrawable;
    protected String nullTxt = "暂无数据";
    protected String TAG = "BaseAdapter";

    public BaseAdapter() {
        mData = new ArrayList<>();
    }

    public BaseAdapter(List<T> data) {
        mData = data;
    }

    public List<T> getData() {
        return mData;
    }

    //这个方法会调用notifyDataSetChanged
    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    protected View getRootView(@NonNull ViewGroup parent, @LayoutRes int layout) {
        return getRootView(parent, layout, 1);
    }

    /**
     * Only type 1 inflates the given layout; any other type gets item_null, so subclasses pass the
     * view type to get the placeholder.
     */
    protected View getRootView(@NonNull ViewGroup parent, @LayoutRes int layout, int type){
        MyLog.i(TAG,"getRootView viewType:"+type);
        return LayoutInflater.from(parent.getContext())
                .inflate(type==1?layout:R.layout.item_null, parent, false);
    }


    protected abstract void bindView(V holder, T data, int position);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyLog.i(TAG,"onBindViewHolder position:"+position);
        // Type 0 means the list is empty and this is the placeholder row, which has no data to
        // bind.
        if (getItemViewType(position) == 0) {
            TextView txt = holder.itemView.findViewById(R.id.txt_tip);
            final ImageView img = holder.itemView.findViewById(R.id.img);
            if (nullDrawable != null) {
                img.setImageDrawable(nullDrawable);
                txt.setVisibility(View.GONE);
            } else
                txt.setText(nullTxt);
        } else {
            bindView((V) holder, mData.size() == 0 ? null : mData.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row so the placeholder appears; for example, 0 items
        // gives 1 and 3 items gives 3.
        return mData.size() == 0 ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        MyLog.i(TAG,"getItemViewType position:"+position+" mdata:"+mData.size()+" "+(position==0&&mData.size()==0));
        return position == 0 && mData.size() == 0 ? 0 : 1;
    }

    /**
     * Defaults to 45 by 80 dp.
     */
    protected int setParams(ViewGroup container, @LayoutRes int layout, boolean isPort, int selectIndex) {
        return setParams(container, layout, isPort, 45, 80, selectIndex);
    }

    protected int setParams(ViewGroup container, @LayoutRes int layout, boolean isPort) {
        return setParams(container, layout, isPort, -1);
    }

    /**
     * Replaces the container's content with the layout, sizes it in dp, swapping width and height
     * when isPort is false, then numbers each tagged cell from 1; selectIndex -1 numbers all,
     * otherwise only that index. Returns the cell count.
     */
    protected int setParams(ViewGroup container, @LayoutRes int layout, boolean isPort, int width, int height, int selectIndex) {
        Context context = container.getContext();
        container.removeAllViews();
        container.addView(LayoutInflater.from(context).inflate(layout, container, false));
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();

        // Example: the defaults give a container 45 dp wide and 80 dp high in portrait, and 80 dp
        // wide and 45 dp high otherwise.
        if (isPort) {
            layoutParams.width = DeviceUtil.convertDpToPixel(width, context);
            layoutParams.height = DeviceUtil.convertDpToPixel(height, context);
        } else {
            layoutParams.width = DeviceUtil.convertDpToPixel(height, context);
            layoutParams.height = DeviceUtil.convertDpToPixel(width, context);
        }

        container.setLayoutParams(layoutParams);
        List<ViewGroup> viewGroups = getViews(container);
        for (int i = 0; i < viewGroups.size(); i++) {
            ViewGroup viewGroup = viewGroups.get(i);
            // Every tagged cell must contain a txt_tip view; otherwise findViewById returns null
            // and setText throws.
            TextView textView = viewGroup.findViewById(R.id.txt_tip);
            // Example: with selectIndex 2 the third cell shows 3 and the others are blank; with -1
            // the cells show 1, 2, 3 and so on.
            if (selectIndex == -1 || selectIndex == i) {
                textView.setText(i + 1 + "");
            } else {
                textView.setText("");
            }
        }
        return viewGroups.size();
    }


    /**
     * Collects groups tagged "views" depth-first, in child order. The search does not descend into
     * a group once it is tagged, so a tagged group nested inside another tagged group is not
     * returned.
     */
    protected List<ViewGroup> getViews(ViewGroup parent) {
        List<ViewGroup> viewGroups = new LinkedList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view.getTag() != null && view.getTag().equals("views")) {
                // A view tagged "views" must be a ViewGroup, or this cast throws.
                viewGroups.add((ViewGroup) view);
            } else {
                if (view instanceof ViewGroup) {
                    viewGroups.addAll(getViews((ViewGroup) view));
                }
            }
        }
        return viewGroups;
    }
}
