// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for the app; see SmartRefreshLayout.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A centred line of a progress spinner (shown while working) and a state text; the base of
 * ClassicsHeader and ClassicsFooter.
 */
public abstract class ClassicsView extends LinearLayout {

    protected final ProgressBar progressView;
    protected final TextView titleText;

    public ClassicsView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = dp(16);
        setPadding(0, padding, 0, padding);
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        addView(progressView, new LayoutParams(dp(20), dp(20)));
        titleText = new TextView(context);
        titleText.setPadding(dp(8), 0, 0, 0);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public View getView() {
        return this;
    }

    protected void show(CharSequence text, boolean working) {
        titleText.setText(text);
        progressView.setVisibility(working ? VISIBLE : GONE);
    }

    /**
     * Sets the spinner's width and height in dp.
     */
    protected void setProgressSize(float size) {
        LayoutParams params = (LayoutParams) progressView.getLayoutParams();
        params.width = params.height = dp(size);
        progressView.setLayoutParams(params);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
