/*
 * Holds a picture row's content image, delete icon and bottom text, each looked up once in the
 * constructor. The bottom text is the view with id txt_duration, and all three are public fields.
 */
package com.quanebex.advertcontrol.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertutils.base.BaseHolder;

public class PictureHolder extends BaseHolder {
    public ImageView imgContent;
    public ImageView imgDel;
    public TextView txtBottom;

    public PictureHolder(View itemView) {
        super(itemView);
        imgContent = itemView.findViewById(R.id.img_content);
        imgDel = itemView.findViewById(R.id.img_del);
        txtBottom = itemView.findViewById(R.id.txt_duration);
    }
}
