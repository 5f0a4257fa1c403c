package com.quanebex.advertutils.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes on one tap and ignores the taps that follow it within
 * MIN_CLICK_INTERVAL, so a quick burst of taps runs onSingleClick once.
 */
public abstract class CustomClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 500;

    /**
     * Starts one interval back so the very first tap passes, even when uptime is still below 500.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Ignored taps do not move lastClickTime, so the window counts from the last accepted tap.
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    protected abstract void onSingleClick(View view);
}
