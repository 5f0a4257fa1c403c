package com.quanebex.advertcontrol.holder;

import android.view.View;
import android.widget.TextView;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertutils.base.BaseHolder;

/**
 * Row of the message list: title, time and a line of the content.
 */
public class MsgHolder extends BaseHolder {
    public TextView txtTitle;
    public TextView txtTime;
    public TextView txtDetail;

    public MsgHolder(View itemView) {
        super(itemView);
        // The row layout must have txt_title, txt_time and txt_detail. A missing id leaves that
        // field null.
        txtTitle = itemView.findViewById(R.id.txt_title);
        txtTime = itemView.findViewById(R.id.txt_time);
        txtDetail = itemView.findViewById(R.id.txt_detail);
    }
}
