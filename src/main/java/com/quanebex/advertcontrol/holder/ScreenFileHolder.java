/*
 * Holds a screen file row: the line_views container and a nested RecyclerView. Both are looked up
 * once from the row view and exposed as public fields.
 */
package com.quanebex.advertcontrol.holder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertutils.base.BaseHolder;

public class ScreenFileHolder extends BaseHolder {
    public LinearLayout linViews;
    public RecyclerView recycler;

    public ScreenFileHolder(View itemView) {
        super(itemView);
        linViews =  itemView.findViewById(R.id.line_views);
        recycler =  itemView.findViewById(R.id.recyclerView);
    }
}
