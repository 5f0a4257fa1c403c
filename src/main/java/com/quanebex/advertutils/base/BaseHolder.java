/*
 * Plain RecyclerView ViewHolder base that only passes the row view on to its superclass.
 */
package com.quanebex.advertutils.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseHolder extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }
}
