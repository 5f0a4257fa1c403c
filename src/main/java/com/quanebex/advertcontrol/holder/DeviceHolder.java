/*
 * Binds a device list row: the constructor looks up the type icon, name, remark and more icon in
 * the row view once. The getters then return those same views, so an adapter can fill them on each
 * bind without searching the row again.
 */
package com.quanebex.advertcontrol.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertutils.base.BaseHolder;

public class DeviceHolder extends BaseHolder {
    private ImageView imgType;
    private TextView txtName;
    private TextView txtRemark;
    private ImageView imgMore;

    public DeviceHolder(View itemView) {
        super(itemView);
        txtName = itemView.findViewById(R.id.txt_name);
        txtRemark = itemView.findViewById(R.id.txt_mark);
        imgMore = itemView.findViewById(R.id.img_more);
        imgType = itemView.findViewById(R.id.img_type);
    }

    public TextView getTxtName() {
        return txtName;
    }

    public TextView getTxtRemark() {
        return txtRemark;
    }

    public ImageView getImgMore() {
        return imgMore;
    }

    public ImageView getImgType() {
        return imgType;
    }
}
