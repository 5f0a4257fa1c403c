/*
 * Shows a grid of picked media plus a trailing add tile, and uses PictureSelector for picking and
 * previewing. While fewer than max items exist, getItemCount adds one extra position, and
 * onBindViewHolder binds that position with null, which bindView draws as the add tile. The add
 * tile opens the gallery with the current list preselected, and the result returns to the host
 * Activity under Configuration.REQUEST_CODE_PIC. Real items show a delete icon tagged with their
 * LocalMedia, so one shared deleteClick can act on any row. Row contexts are cast to Activity, so
 * the list must live in an Activity.
 */
package com.quanebex.advertcontrol.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.holder.PictureHolder;
import com.quanebex.advertutils.base.BaseAdapter;
import com.quanebex.advertutils.listener.CustomClickListener;
import com.quanebex.advertutils.utils.Configuration;
import com.quanebex.advertutils.utils.MyLog;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;

import java.util.List;

public class PictureImageAdapter extends BaseAdapter<LocalMedia, PictureHolder> {

    /**
     * Shared by every row's delete icon; the clicked media is read back from the icon's tag.
     */
    View.OnClickListener deleteClick;
    /**
     * Optional extra callback run after the gallery is launched; null means nothing more happens.
     */
    View.OnClickListener addClick;
    /**
     * Caps both the gallery's selectable count and whether the add tile appears.
     */
    int max = 20;

    public PictureImageAdapter(List<LocalMedia> data, View.OnClickListener clickListener) {
        super(data);
        this.deleteClick = clickListener;
    }

    public void setAddClick(View.OnClickListener addClick) {
        this.addClick = addClick;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position equal to mData.size() is the add tile. With 3 items, positions 0 to 2 bind
        // media and position 3 binds null.
        bindView((PictureHolder) holder, mData.size() == position ? null : mData.get(position), position);
    }

    @Override
    protected void bindView(PictureHolder holder, LocalMedia data, int position) {
        // Hidden first on every bind because holders are recycled; only video items turn it back
        // on.
        holder.txtBottom.setVisibility(View.GONE);
        if (data == null) {
            holder.itemView.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    PictureSelectionModel model = PictureSelector.create((Activity) holder.itemView.getContext())
                            .openGallery(PictureMimeType.ofAll())// 全部类型
                            .theme(R.style.picture_default_style)// 主题样式设置
                            .compress(true)// 是否压缩 true or false
                            .maxSelectNum(max)// 最大图片选择数量
                            .isCamera(false)// 是否显示拍照按钮 true or false
                            .previewImage(true)// 是否可预览图片 true or false
                            .previewVideo(true)// 是否可预览视频 true or false
                            .isZoomAnim(true)// 图片列表点击 缩放效果
                            .selectionMedia(mData);// 传入已选图片
                    // The first item's type sets the preview mode: a video first allows only video
                    // preview, a GIF first allows only image preview, and otherwise both stay
                    // enabled.
                    if (mData.size() > 0 && PictureMimeType.isVideo(mData.get(0).getPictureType())) {
                        model.previewImage(false).previewVideo(true);
                    } else if (mData.size() > 0 && PictureMimeType.isImageGif(mData.get(0).getPath())) {
                        model.previewImage(true).previewVideo(false);
                    }
                    // The hosting activity must match this request code in its result handler.
                    model.forResult(Configuration.REQUEST_CODE_PIC);
                    MyLog.i(TAG, "addClick:" + addClick);
                    if (addClick != null) {
                        addClick.onClick(v);
                    }
                }
            });
            // The scale type is set on every bind because a recycled holder keeps the last one
            // used. The add icon fills the view, while media use CENTER_CROP.
            holder.imgContent.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imgDel.setVisibility(View.GONE);
            Glide.with(holder.itemView.getContext()).load(R.mipmap.ic_add_black_48dp).into(holder.imgContent);
        } else {
            Glide.with(holder.itemView.getContext()).load(data.getPath()).into(holder.imgContent);
            holder.imgDel.setVisibility(View.VISIBLE);
            // The tag lets deleteClick find which media to remove without knowing the position.
            holder.imgDel.setTag(data);
            holder.imgDel.setOnClickListener(deleteClick);
            holder.itemView.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    // Videos open in an external player; any other type opens the preview pager at
                    // this position over the whole list.
                    if (PictureMimeType.isVideo(data.getPictureType()))
                        PictureSelector.create((Activity) holder.itemView.getContext()).externalPictureVideo(data.getPath());
                    else
                        PictureSelector.create((Activity) holder.itemView.getContext())
                                .themeStyle(R.style.picture_default_style)
                                .openExternalPreview(position, mData);
                }
            });
            holder.imgContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (PictureMimeType.isVideo(data.getPictureType())) {
                holder.txtBottom.setVisibility(View.VISIBLE);
                // The 0.5 factor sizes the icon to half of txtBottom's measured height.
                setLeftCompoundDrawables(holder.itemView.getContext().getResources().getDrawable(R.drawable.picture_icon_video), 0.5, holder.txtBottom);
                holder.txtBottom.setText(DateUtils.timeParse(data.getDuration()));
            }
        }
    }

    /**
     * Sizes a left compound drawable from the TextView's measured height, keeping the drawable's
     * aspect ratio. Measured height is only known once the view is laid out, so the work waits in
     * a pre-draw listener. A null drawable does nothing.
     */
    public void setLeftCompoundDrawables(final Drawable left, final double drawablesize, final TextView title) {
        if (left != null) {
            final int w = left.getIntrinsicWidth();
            final int h = left.getIntrinsicHeight();
            ViewTreeObserver vto = title.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    int height = title.getMeasuredHeight();
                    title.getMeasuredWidth();
                    // Width scales by the intrinsic aspect ratio. With a height of 40, a factor of
                    // 0.5 and a 24x16 drawable, the bounds become 30 wide by 20 high.
                    int ww = (int) (height * drawablesize * ((double) w / h));
                    left.setBounds(0, 0, ww, (int) (height * drawablesize));
                    title.setCompoundDrawablePadding(15);
                    MyLog.i("LinearLayoutWithText", "title.Height:" + height + " Drawable.height" + ww + " " + (int) (height * drawablesize));
                    // Removing itself makes the sizing run once instead of on every draw.
                    title.getViewTreeObserver().removeOnPreDrawListener(this);
                    title.setCompoundDrawables(left, null, null, null); //设置左图标
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 items give 6 positions (the add tile included), and 20 items give 20 with
        // no add tile.
        return mData.size() < max ? mData.size() + 1 : mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PictureHolder(getRootView(parent, R.layout.item_picture));
    }
}
