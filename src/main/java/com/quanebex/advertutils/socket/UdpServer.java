/*
 * Answers one discovery datagram per waitClient call. The socket is bound on the first call and
 * reused afterwards. The request is answered with this device's description as JSON, and the
 * packet is returned with its data replaced by the request text. Any exception makes waitClient
 * return null.
 */
package com.quanebex.advertutils.socket;

import android.content.Context;

import com.google.gson.Gson;
import com.quanebex.advertutils.StaticDatas;
import com.quanebex.advertutils.beans.AdvertDevice;
import com.quanebex.advertutils.utils.ByteUtils;
import com.quanebex.advertutils.utils.MyLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import static com.quanebex.advertutils.utils.Configuration.STRING_BUF_LEN;

public class UdpServer {

    private int port;
    private final String TAG = UdpServer.class.getSimpleName();
    DatagramSocket serverSocket;
    public UdpServer(int port){
        this.port = port;
    }
    public DatagramPacket waitClient(Context context){
        DatagramPacket client = null;
        byte[] recvBuf = new byte[STRING_BUF_LEN];
        try {
            // Rebinds the port if close was called before.
            if (serverSocket == null || serverSocket.isClosed())
                serverSocket = new DatagramSocket(port);
            DatagramPacket receivePacket = new DatagramPacket(recvBuf, recvBuf.length);
            serverSocket.receive(receivePacket);
            byte [] recv = receivePacket.getData();
            int len = ByteUtils.getActualLength(recv);
            String strMsg = new String(recv,0,len,"utf-8");
            AdvertDevice device = StaticDatas.getDevice(context);
            String data = new Gson().toJson(device);
            // answer the client with this device's description
            receivePacket.setData(data.getBytes("utf-8"));
            // The packet still holds the sender's address and port from receive, so the reply goes
            // back to that client.
            serverSocket.send(receivePacket);
            MyLog.i(TAG,"strMsg:"+strMsg);
            MyLog.i(TAG,"data:"+data);
            // Puts the request text back, so the caller gets the client's message together with
            // its address.
            receivePacket.setData(strMsg.getBytes("utf-8"));
            client = receivePacket;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return client;
    }
/**
 * After close, the next waitClient call binds a new socket on the same port.
 */
public void close(){
    // Nothing to close if waitClient has never opened the socket.
    if (serverSocket != null)
        serverSocket.close();
}
}
