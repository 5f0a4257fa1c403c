/*
 * Sends a batch of files to a peer over one TCP connection and reports outcomes as Handler
 * messages. connectServer opens the socket on its own thread and stores it in a field that
 * sendFiles and close use afterwards, so sendFiles may only run once CONNECTED has arrived. For
 * each file, sendFiles writes a JSON header and waits for a reply, then streams the bytes and
 * waits for a second reply. After the last file it writes the text "finished" and posts
 * FINISHED_SAV_FILES. Any IOException ends the batch with SEND_FILE_FAILED.
 */
package com.quanebex.advertutils.socket;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quanebex.advertutils.beans.FileDesc;
import com.quanebex.advertutils.utils.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

import static com.quanebex.advertutils.utils.Configuration.CONNECTED;
import static com.quanebex.advertutils.utils.Configuration.FILE_IO_BUF_LEN;
import static com.quanebex.advertutils.utils.Configuration.FINISHED_SAV_FILES;
import static com.quanebex.advertutils.utils.Configuration.SEND_FILE_FAILED;
import static com.quanebex.advertutils.utils.Configuration.SOCKET_FAILED;
import static com.quanebex.advertutils.utils.Configuration.STRING_BUF_LEN;
import static com.quanebex.advertutils.utils.Configuration.TCP_FILE_PORT;

public class TcpFileSend {
    static final String TAG = "TcpFileSend";
    /**
     * Written by the connection thread and read by the sending thread; it stays null until a
     * connection succeeds.
     */
    Socket socket;
    Handler handler;

    public TcpFileSend(Handler handler){
        this.handler = handler;
    }
    /**
     * Returns at once; the result arrives later on the handler as CONNECTED, or as SOCKET_FAILED
     * with the exception text in obj.
     */
    public void connectServer(final String ip){
        Thread t = new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    socket = new Socket(ip, TCP_FILE_PORT);
                    Message m = new Message();
                    m.what = CONNECTED;
                    handler.sendMessage(m);
                }catch (Exception e){
                    e.printStackTrace();
                    Message m = new Message();
                    m.what = SOCKET_FAILED;
                    m.obj = e.getMessage();
                    handler.sendMessage(m);
                }
            }
        };
        t.start();
    }
    /**
     * Runs on a new thread, so updateProgress is called on that thread and not on the handler's.
     * Files are sent strictly in list order, and index is the position reported to the listener.
     */
    public void sendFiles(final List<File> files, final SocketUtils.ProgressListener progressListener){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream outputStream = socket.getOutputStream();
                    // Both replies for every file are read into this one buffer. Their content is
                    // only logged, so any bytes at all count as an acknowledgement.
                    byte [] ackBuf = new byte[STRING_BUF_LEN];
                    int index = 0;
                    while (index < files.size()) {
                        // The transfer counters and the speed start again at zero for each file.
                        long hasSend = 0;
                        long lastimeSend = 0;
                        double speed = 0;
                        File file = files.get(index);

                        byte[] fileBuf = new byte[FILE_IO_BUF_LEN];
                        FileInputStream fis = null;
                        int readLen = 0;
                        try {
                            // When the file cannot be opened, the batch ends as failed before
                            // its header is sent.
                            fis = new FileInputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            throw e;
                        }
                        long startTime;
                        long endTime;
                        long dtime;
                        long dlength;
                        // The header carries only the file name and its length, as UTF-8 JSON with
                        // no length prefix or delimiter. The peer must read it from a single read.
                        String sendMessage = new Gson().toJson(new FileDesc(file.getName(), file.length()));
                        MyLog.e(TAG,"start send:"+sendMessage);
                        byte [] sendByte = sendMessage.getBytes("utf-8");
                        outputStream.write(sendByte);
                        outputStream.flush();
                        MyLog.i(TAG,"等待发送请求");
                        // Blocks until the peer answers the header.
                        int len = socket.getInputStream().read(ackBuf);
                        // If the peer closes the stream, read returns -1, which ends the whole
                        // batch as failed.
                        if (len < 0) {
                            throw new IOException("connection closed before the ack");
                        }
                        MyLog.e(TAG,"reciver ack"+new String(ackBuf,0,len,"utf-8"));
                        // The timer starts after the first reply, so the handshake time is not
                        // counted in the speed.
                        startTime = System.nanoTime();
                        // An empty file skips both the byte loop and the second reply. The
                        // listener gets 100 of 100 and the speed 888 instead.
                        if (file.length() != 0) {
                            // Each write sends at most FILE_IO_BUF_LEN bytes. read returns -1 at
                            // end of file, which also ends the loop.
                            while ((readLen = fis.read(fileBuf, 0, fileBuf.length)) > 0) {

                                outputStream.write(fileBuf, 0, readLen);
                                endTime = System.nanoTime();
                                hasSend += readLen;
                                dtime = endTime - startTime;
                                // recompute the speed (KB/s) at most every half second
                                if (dtime >= 500000000) {
                                    dlength = hasSend - lastimeSend;
                                    // Example: 1,048,576 bytes in 500,000,000 ns give 1048576 /
                                    // 5e8 * 1e9 / 1024 = 2048 KB/s. Until the first half second
                                    // has passed, the reported speed stays 0.
                                    speed = (double) dlength / dtime * 1000000000 / 1024;
                                    lastimeSend = hasSend;
                                    startTime = endTime;
                                }
                                progressListener.updateProgress(index, hasSend, file.length(), (int) speed);
                                // The loop stops once file.length() bytes are sent, even if the
                                // file has grown since.
                                if (hasSend == file.length()) {
                                    outputStream.flush();
                                    break;
                                }
                            }
                            MyLog.i(TAG,"等待接收完毕回执");
                            // Waits for the peer to confirm it has stored the file before the next
                            // header is sent.
                            len = socket.getInputStream().read(ackBuf);
                            if (len < 0) {
                                throw new IOException("connection closed before the ack");
                            }
                            MyLog.e(TAG,"reciver ack"+new String(ackBuf,0,len,"utf-8"));
                        }
                        else {
                            progressListener.updateProgress(index, 100, 100, 888);
                        }
                        if (fis != null) {
                            fis.close();
                        }
                        index++;
                    }
                    MyLog.i(TAG,"\u6587\u4ef6\u53d1\u9001\u5b8c\u6bd4");
                    // End-of-batch marker. It is written only after every file has been sent and
                    // acknowledged.
                    outputStream.write("finished".getBytes("utf-8"));
                    outputStream.flush();
                    Message m = new Message();
                    m.what = FINISHED_SAV_FILES;
                    handler.sendMessage(m);
                } catch (IOException e) {

                    MyLog.e(TAG,e.getMessage());
                    Message m = new Message();
                    m.what = SEND_FILE_FAILED;
                    handler.sendMessage(m);
                }

            }
        }).start();
    }
    /**
     * Can be called before any connection exists. Closing while sendFiles is blocked makes its
     * socket calls throw, and the batch ends as SEND_FILE_FAILED.
     */
    public void close(){
    try {
        if (socket!=null && !socket.isClosed()){
            socket.close();
        }
    }catch (Exception e){
        e.printStackTrace();
    }
    }
}
