/*
 * Reads the target device and the chosen media from intent extras as JSON, builds a File and a
 * FileDesc for each media in matching order, and connects TcpFileSend to the device's local IP.
 * The sender reports through fileHandler. Once connected it starts sending, and each progress
 * report updates the FileDesc at the reported index. Completion or any failure sets the result and
 * closes the screen, and the connection is closed when the activity is destroyed.
 */
package com.quanebex.advertcontrol.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.entity.LocalMedia;
import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity;
import com.quanebex.advertutils.FilesAdapter;
import com.quanebex.advertutils.beans.AdvertDevice;
import com.quanebex.advertutils.beans.FileDesc;
import com.quanebex.advertutils.socket.SocketUtils;
import com.quanebex.advertutils.socket.TcpFileSend;
import com.quanebex.advertutils.utils.Configuration;
import com.quanebex.advertutils.utils.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the files chosen in ChooseScreenActivity to the device and shows each one's progress;
 * the result is RESULT_SENDEDFILES when all are sent, RESULT_DISSCONNECT when sending fails.
 */
public class SendFilesActivity extends TitleBarBaseActivity {

    final String TAG = SendFilesActivity.class.getSimpleName();

    RecyclerView recyclerView;
    FilesAdapter adapter;
    /**
     * Must stay in the same order as files, since the progress callback's index is applied to this
     * list.
     */
    List<FileDesc> fileDescs = new ArrayList<>();
    List<File> files = new ArrayList<>();
    TcpFileSend tcpFileSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_files);

        // Both extras are JSON strings, so the caller must serialise the device and the LocalMedia
        // list with Gson.
        AdvertDevice device = new Gson().fromJson(getIntent().getStringExtra("device"), AdvertDevice.class);
        List<LocalMedia> medias = new Gson().fromJson(getIntent().getStringExtra("files"),
                new TypeToken<List<LocalMedia>>() {
                }.getType());
        for (LocalMedia media : medias) {
            File file = new File(media.getPath());
            files.add(file);
            // The length is read from disk here; a path with no file gives length 0.
            fileDescs.add(new FileDesc(file.getName(), file.length()));
        }

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new FilesAdapter(fileDescs);
        recyclerView.setAdapter(adapter);

        // fileHandler is a field set when the activity is constructed, so it exists before
        // connectServer can report.
        tcpFileSend = new TcpFileSend(fileHandler);
        tcpFileSend.connectServer(device.getLocalIp());
    }

    /**
     * TcpFileSend's codes overlap TitleBarBaseActivity's socket codes, so the sender reports here.
     */
    Handler fileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyLog.i(TAG, "what:" + msg.what);
            switch (msg.what) {
                case Configuration.CONNECTED:
                    // Sending starts only after CONNECTED, so no file is written before the socket
                    // is up.
                    tcpFileSend.sendFiles(files, new SocketUtils.ProgressListener() {
                        @Override
                        public void updateProgress(final int progress, final long hasRecieved, long total, final int speed) {
                            // The row is updated through runOnUiThread, so the adapter is touched
                            // on the main thread whichever thread calls back.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FileDesc desc = fileDescs.get(progress);
                                    desc.setHasRecieve(hasRecieved);
                                    desc.setSpeed(speed);
                                    adapter.notifyItemChanged(progress);
                                }
                            });
                        }
                    });
                    break;
                case Configuration.FINISHED_SAV_FILES:
                    showToast("文件发送完成");
                    // RESULT_SENDEDFILES tells the caller that every file went through.
                    setResult(RESULT_SENDEDFILES);
                    finish();
                    break;
                case Configuration.SEND_FILE_FAILED:
                    showToast("文件发送失败");
                    // A send failure and a connection failure both return RESULT_DISSCONNECT, so
                    // the caller cannot tell them apart by result.
                    setResult(RESULT_DISSCONNECT);
                    finish();
                    break;
                case Configuration.SOCKET_FAILED:
                    showToast("连接设备失败");
                    setResult(RESULT_DISSCONNECT);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the sender on every way out, including after finish from a failure.
        tcpFileSend.close();
    }
}
