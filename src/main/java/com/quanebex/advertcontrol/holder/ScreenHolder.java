/*
 * Holds a screen row whose only looked-up view is the line_views container, exposed as a public
 * field.
 */
package com.quanebex.advertcontrol.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertutils.base.BaseHolder;

public class ScreenHolder extends BaseHolder {
    public LinearLayout linViews;
    public ScreenHolder(View itemView) {
        super(itemView);
        linViews =  itemView.findViewById(R.id.line_views);
    }
}
