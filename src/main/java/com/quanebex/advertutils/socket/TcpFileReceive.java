/*
 * Receives a batch of files over one TCP connection on TCP_FILE_PORT. createServer waits up to 10
 * seconds for a single sender. ReceiveMsgThread then reads JSON FileDesc headers, and for each one
 * saveFile replies "apply datas", writes incoming bytes under the advert folder of external
 * storage until the announced length is reached, posts SAVE_PROGRESS, and replies with a
 * byte-count receipt. A "finished" text posts FINISHED_SAV_FILES. Whenever reading stops, close()
 * shuts both sockets and DISCONNECTED is posted. The handler, serverSocket and socket fields are
 * shared by these steps, so one instance serves one session.
 */
package com.quanebex.advertutils.socket;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quanebex.advertutils.beans.FileDesc;
import com.quanebex.advertutils.utils.FileUtils;
import com.quanebex.advertutils.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import static com.quanebex.advertutils.utils.Configuration.CONNECTED;
import static com.quanebex.advertutils.utils.Configuration.DISCONNECTED;
import static com.quanebex.advertutils.utils.Configuration.FILE_IO_BUF_LEN;
import static com.quanebex.advertutils.utils.Configuration.FINISHED_SAV_FILES;
import static com.quanebex.advertutils.utils.Configuration.SAVE_PROGRESS;
import static com.quanebex.advertutils.utils.Configuration.SOCKET_FAILED;
import static com.quanebex.advertutils.utils.Configuration.STRING_BUF_LEN;
import static com.quanebex.advertutils.utils.Configuration.TCP_FILE_PORT;

public class TcpFileReceive {
    final static String TAG = "TcpFileReceive";

    Handler handler;
    ServerSocket serverSocket;

    /**
     * The one accepted connection, read by ReceiveMsgThread and closed by close().
     */
    Socket socket;

    public TcpFileReceive(Handler handler) {
        this.handler = handler;
    }

    /**
     * The 10000 ms timeout applies to accept. With no sender in time, SocketTimeoutException is
     * reported as SOCKET_FAILED with its message, as is a port still held by an earlier listener.
     * Only one connection is accepted; the listener stays open until close().
     */
    public void createServer(){
        Thread thread=new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    serverSocket=new ServerSocket(TCP_FILE_PORT);
                    serverSocket.setSoTimeout(10000);//设置超时时间
                    socket = serverSocket.accept();
                    MyLog.i(TAG,"收到tcp连接:"+socket.getInetAddress().getHostAddress());
                    Message msg=new Message();
                    msg.what=CONNECTED;//连接成功
                    handler.sendMessage(msg);
                    ReceiveMsgThread fileThread=new ReceiveMsgThread();
                    fileThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg=new Message();
                    msg.what=SOCKET_FAILED;//连接错误
                    msg.obj=e.getMessage();
                    handler.sendMessage(msg);
                }

            }
        };
        thread.start();
    }

    /**
     * Runs on the reader thread between two header reads. On any exception it closes the file and
     * both sockets, and the reader's next read then fails and posts DISCONNECTED.
     */
    private void saveFile(Socket socket, FileDesc file) {
        MyLog.i(TAG,"saveFile  准备保存文件："+file);
        FileOutputStream output=null;
        try{
            InputStream input=socket.getInputStream();
            OutputStream out=socket.getOutputStream();
            long diffTime=0;//时间差值
            long diffSize=0;//体积差值

            long hasRecieve=0;
            long lastimeRecv=0;
            double speed=0;

            File newFile=new File(getSaveFilePath(file.getName()));
            // Resolves both paths canonically, so a name like "../x" that lands outside the advert
            // folder throws before anything is created.
            if(!isInsideDir(new File(getSaveFilePath("")),newFile)){
                throw new IOException("invalid file name: "+file.getName());
            }
            if(newFile.exists()){
                newFile.delete();
            }
            File parentFile=new File( newFile.getParent());
            if(!parentFile.exists()){
                parentFile.mkdirs();
                FileUtils.removeAllFile(parentFile);
            }
            newFile.createNewFile();
            newFile.setWritable(true);
            output=new FileOutputStream(newFile);

            MyLog.i(TAG,"请求发送数据");
            // File bytes are read only after this request is written and flushed.
            out.write("apply datas".getBytes("utf-8"));
            out.flush();

            long startTime=System.nanoTime();
            byte[] fileBuf = new byte[FILE_IO_BUF_LEN];
            int recvLen=0;
            int bufSize=fileBuf.length;//数据块大小
            while(hasRecieve<file.getLength()&&(recvLen=input.read(fileBuf,0,bufSize))>0){
                output.write(fileBuf, 0, recvLen);
                long now=System.nanoTime();
                hasRecieve+=recvLen;
                diffTime=now-startTime;
                // Speed is recalculated at most every 500 ms, i.e. 1000000*500 ns. For example,
                // 256000 bytes over 500000000 ns gives 256000/5e8*(1e9/1024) = 500 KB/s. Between
                // recalculations the last value is reported again.
                if(diffTime>=1000000*500){
                    diffSize=hasRecieve-lastimeRecv;
                    speed=(double)diffSize/diffTime*(1000000000/1024.0);//kb/s

                    lastimeRecv=hasRecieve;
                    startTime=now;
                }
                // One Message per chunk, all carrying the same FileDesc object, so the handler
                // sees its latest fields rather than a snapshot.
                Message msg=new Message();
                msg.what=SAVE_PROGRESS;//更新进度
                file.setHasRecieve(hasRecieve);
                file.setSpeed((int) speed);
                msg.obj=file;//文件描述，更新进度
                handler.sendMessage(msg);

                if(hasRecieve>=file.getLength()){
                    break;
                }
            }
            output.close();

            MyLog.i(TAG,"文件保存完毕");

            if(file.getLength()>0){
                // For example, a 1048576-byte file yields "received datas1048576".
                out.write(("received datas"+hasRecieve).getBytes("utf-8"));
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e(TAG,e.getMessage());
            try {
                if(output!=null){
                    output.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            close();
        }
    }

    /**
     * Safe to call twice, because closed sockets are skipped. If the listener was never created,
     * the null serverSocket throws NullPointerException, which the catch absorbs.
     */
    public void close(){
        try {
            if(socket!=null){
                if(!socket.isClosed()){
                    socket.close();
                }
            }
            if(!serverSocket.isClosed()){
                serverSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    
    /**
     * For example, "a.mp4" maps to <external storage>/advert/a.mp4, and "" gives the folder
     * itself, which isInsideDir uses as the root.
     */
    public static String getSaveFilePath(String fileName) {
        return Environment.getExternalStorageDirectory()+"/advert/"+fileName;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // The trailing separator stops a sibling such as advert2 from passing the prefix test, and
        // it rejects the folder itself.
        String dirPath=dir.getCanonicalPath()+File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Takes each read as either a whole header or the "finished" text. saveFile runs inline, so
     * the next header is read only after the current file is done. A header that Gson turns into
     * null ends the session. Malformed JSON throws a RuntimeException, which goes to the
     * disconnect handler.
     */
    class ReceiveMsgThread extends Thread{

        @Override
        public void run() {
            String ip=socket.getInetAddress().getHostAddress();
            byte[] bytes = new byte[STRING_BUF_LEN];
            try{
                InputStream inputMsgStream=socket.getInputStream();
                int len = -1;
                MyLog.i(TAG,"等待接收文件信息数据");
                while ((len = inputMsgStream.read(bytes)) != -1) {
                    MyLog.i(TAG,"len:"+len);
                    Message receiveMessage = handler.obtainMessage();
                    String receivedStr = new String(bytes, 0, len,"utf-8");
                    MyLog.i(TAG,"receivedStr:"+receivedStr);
                    if(receivedStr.trim().equals("finished")){
                        receiveMessage.what=FINISHED_SAV_FILES;//传输完毕
                        MyLog.i(TAG,"文件接收完毕");
                        handler.sendMessage(receiveMessage);
                        break;
                    }else{
                        FileDesc file=new Gson().fromJson(receivedStr,FileDesc.class);
                        if(file!=null){
                            saveFile(socket,file);
                        }else{
                            break;
                        }
                    }
                }
                close();
                MyLog.i(TAG,"tcp连接断开:"+ip);
                Message msg=new Message();
                msg.what=DISCONNECTED;//tcp连接断开
                handler.sendMessage(msg);
            }catch (IOException|RuntimeException e){
                e.printStackTrace();
                close();
                MyLog.i(TAG,"tcp连接断开:"+ip);
                Message msg=new Message();
                msg.what=DISCONNECTED;//tcp连接断开
                handler.sendMessage(msg);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
