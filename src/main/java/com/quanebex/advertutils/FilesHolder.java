/*
 * Holds a file transfer row's name, size and speed texts and its MSeekBar, looked up once from the
 * row view. FilesAdapter writes these on every bind and swallows touches on the bar, so the bar
 * only displays progress.
 */
package com.quanebex.advertutils;

import android.view.View;
import android.widget.TextView;

import com.quanebex.advertutils.R;
import com.quanebex.advertutils.base.BaseHolder;
import com.quanebex.advertutils.wedgets.MSeekBar;

public class FilesHolder extends BaseHolder {
    public TextView txtName;
    public TextView txtSize;
    public TextView txtSpeed;
    public MSeekBar seekBar;

    public FilesHolder(View itemView) {
        super(itemView);
        txtName = itemView.findViewById(R.id.fileNameText);
        txtSize = itemView.findViewById(R.id.fileSizeText);
        txtSpeed = itemView.findViewById(R.id.speedText);
        seekBar = itemView.findViewById(R.id.progressBar);
    }
}
