/*
 * Holds a VIP plan row's month, price and abandoned-price text views, looked up once in the
 * constructor. The last one comes from id txt_abandon_price and is exposed as txtAbandon.
 */
package com.quanebex.advertcontrol.holder;

import android.view.View;
import android.widget.TextView;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertutils.base.BaseHolder;

public class VipHolder extends BaseHolder {
    public TextView txtMonth;
    public TextView txtPrice;
    public TextView txtAbandon;

    public VipHolder(View itemView) {
        super(itemView);
        txtMonth = itemView.findViewById(R.id.txt_month);
        txtPrice = itemView.findViewById(R.id.txt_price);
        txtAbandon = itemView.findViewById(R.id.txt_abandon_price);
    }

}
