/*
 * Adds no behaviour to SeekBar: its three constructors hand their arguments straight to the
 * matching SeekBar ones, so it can be made in code or inflated from XML.
 */
package com.quanebex.advertutils.wedgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The progress bar of a file transfer row.
 */
public class MSeekBar extends SeekBar {

    public MSeekBar(Context context) {
        super(context);
    }

    public MSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
