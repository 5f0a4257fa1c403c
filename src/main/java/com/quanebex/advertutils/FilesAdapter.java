package com.quanebex.advertutils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanebex.advertutils.R;
import com.quanebex.advertutils.base.BaseAdapter;
import com.quanebex.advertutils.beans.FileDesc;
import com.quanebex.advertutils.utils.ByteUtils;
import com.quanebex.advertutils.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every bound holder in a list indexed by adapter position (null where no holder shows
 * that row) so callers can reach a row's views directly.
 */
public class FilesAdapter extends BaseAdapter<FileDesc, FilesHolder> {
    static final String TAG = "FilesAdapter";

    List<FilesHolder> holders = new ArrayList<>();

    public FilesAdapter(List<FileDesc> data) {
        super(data);
    }

    public List<FilesHolder> getHolders() {
        return holders;
    }

    public FilesHolder getHolders(int position) {
        return holders.get(position);
    }

    @Override
    protected void bindView(FilesHolder holder, FileDesc data, int position) {
        holder.txtName.setText(data.getName());
        // Pads with nulls up to position so rows bound out of order land at their own index.
        while (holders.size() - 1 < position) {
            holders.add(null);
        }
        // A recycled holder leaves its old position empty before it takes the new one.
        int old = holders.indexOf(holder);
        if (old != -1) {
            holders.set(old, null);
        }
        holders.set(position, holder);
        if(data.getHasRecieve()>0){
            String total = ByteUtils.getHumanReadableSize(data.getLength());
            holder.txtSize.setText(total+"/"+ByteUtils.getHumanReadableSize(data.getHasRecieve()));
            // Speed is multiplied by 1024 before formatting, so getSpeed is read in kilobytes per
            // second.
            holder.txtSpeed.setText(ByteUtils.getHumanReadableSize(data.getSpeed()*1024)+"/S");
        }else{
            holder.txtSpeed.setText("等待中");
            holder.txtSize.setText(ByteUtils.getHumanReadableSize(data.getLength()));
        }

        // Example: 512 of 1024 received gives 50; a zero length gives 0 received over 0, which
        // casts to 0.
        int progress = (int) (data.getHasRecieve() * 1.0 / data.getLength() * 100);
        if (progress == 100) {
            holder.txtSpeed.setText("已完成");
        }

        holder.seekBar.setProgress(progress);
        // Consuming every touch makes the bar display-only so the user cannot drag the progress.
        holder.seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyLog.i(TAG, "onCreateViewHolder");
        return new FilesHolder(getRootView(parent, R.layout.file_item));
    }
}
