/*
 * Finds servers on the local network by broadcasting one JSON request to the subnet broadcast
 * address. It then gathers the distinct reply strings until enough receive timeouts have passed.
 * The constructors set the timeout in seconds, the number of timeouts allowed and the target port.
 * By default these are SEARCH_TIMOUT, SEARCH_TIMES and UDP_PORT.
 */
package com.quanebex.advertutils.socket;

import com.google.gson.Gson;
import com.quanebex.advertutils.utils.ByteUtils;
import com.quanebex.advertutils.utils.MyLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UdpClient {
    public final static int CONNECT_TIMEOUT = 1;
    public final static int CONNECT_TIMES = 5;
    public final static int WAITING_TIME = 10;

    //广播发现
    public final static int SEARCH_TIMOUT = 2;
    public final static int SEARCH_TIMES = 5;


    public static final int FILE_IO_BUF_LEN = 65536;
    public static final int STRING_BUF_LEN = 8192;

    //发现发布端
    public static final int UDP_PORT = 8888;

    //播放控制指令
    public static final int TCP_PORT = 65500;
    private int port;
    /**
     * Seconds; search turns it into milliseconds for setSoTimeout.
     */
    private int timeout;
    /**
     * The number of receive timeouts search waits out before it returns.
     */
    private int times;
    private String TAG;
    //对外提供的方法-- 配置超时次数，超时时间，udp port
    public UdpClient(int timeout,int times,int port){
        this.timeout = timeout;
        this.times = times;
        this.port = port;
        TAG = UdpClient.class.getName();
    }
    public UdpClient(int port){
        this.timeout = SEARCH_TIMOUT;
        this.times = SEARCH_TIMES;
        this.port = port;
        TAG = UdpClient.class.getName();
    }

    public UdpClient(){
        this.timeout = SEARCH_TIMOUT;
        this.times = SEARCH_TIMES;
        this.port = UDP_PORT;
        TAG = UdpClient.class.getName();
    }
    /**
     * Blocks the caller for at least times * timeout seconds, which is 10 s with the defaults. It
     * returns an empty list when there is no broadcast address or the socket cannot be created.
     */
    public List<String> search() {

        InetAddress broadcastAddr = null;
        String localIp = null;
        DatagramSocket clientSocket = null;
        DatagramPacket sendPacket = null;
        broadcastAddr = SocketUtils.getBroadcastAddr();
        localIp = SocketUtils.getLocalIp();
        MyLog.e(TAG,"本机ip:"+localIp+" 广播地址:"+broadcastAddr);
        if (broadcastAddr == null) {
            return new ArrayList<>();
        }
        try {
            clientSocket = new DatagramSocket();
            clientSocket.setBroadcast(true);
            clientSocket.setSoTimeout(1000*timeout);
            // The request carries the local IP, the fixed user "test" and order 0.
            Map param = new HashMap();
            param.put("ip",localIp);
            param.put("user","test");
            param.put("order",0);
            String json = new Gson().toJson(param);
            byte [] sendBuf = json.getBytes("utf-8");
            sendPacket = new DatagramPacket(sendBuf, sendBuf.length, broadcastAddr, port);
        } catch (SocketException e) {
            e.printStackTrace();
            if (clientSocket != null) {
                clientSocket.close();
            }
            return new ArrayList<>();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int tryTimes = 0;
        List<String > serverIpList =  new ArrayList<>();
        try {
            // The request is broadcast only once; timeouts do not resend it.
            clientSocket.send(sendPacket);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte recvBuf[] = null;
        // The loop ends after times timeouts; with 5 that is 5 silent periods of 2 s each. Replies
        // reset nothing, so a steady stream of replies keeps the loop running.
        while (tryTimes < times) {
            try {
                recvBuf = new byte[STRING_BUF_LEN];
                DatagramPacket receivePacket = new DatagramPacket(recvBuf, recvBuf.length);
                clientSocket.receive(receivePacket);
                byte [] recv = receivePacket.getData();
                // The length is taken from the buffer by ByteUtils.getActualLength, not from
                // receivePacket.getLength().
                int len = ByteUtils.getActualLength(recv);
                MyLog.i(TAG, "length:" + len);
                // Decoded with the platform default charset. The reply text itself is stored, not
                // the sender's address, and equal strings are kept only once.
                String result = new String(recv, 0, len);
                if (result.length()>0) {
                    MyLog.i(TAG, "address:" + receivePacket.getAddress());
                    MyLog.i(TAG, "data:" + result);
                    if (!serverIpList.contains(result))
                        serverIpList.add(result);
                }
            } catch (SocketTimeoutException e) {
                tryTimes++;
                MyLog.e(TAG, "超时: "+tryTimes+"次共:"+times+"次");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // The socket is closed only on this path.
        clientSocket.close();
        return serverIpList;
    }
}
