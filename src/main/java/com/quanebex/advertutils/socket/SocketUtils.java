/*
 * Carries JSON-over-TCP messaging between devices in both roles, keyed by the peer's IP text.
 * connectServer dials out and records the connection in clientSockets, while createServerMsgSocket
 * listens on TCP_PORT and records each accepted peer in serverSockets. Every connection gets a
 * ReceiveMsgThread that parses each read as a JSON envelope and forwards it to an Android Handler
 * as a Message whose what code comes from Configuration. Outgoing data goes through sendMsg, which
 * wraps it as {"from": local IP, "data": payload} and writes it on a new thread. The maps are
 * shared static state, so a peer that connects again replaces its earlier entry.
 */
package com.quanebex.advertutils.socket;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quanebex.advertutils.utils.MyLog;
import com.quanebex.advertutils.utils.ParseUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.quanebex.advertutils.utils.Configuration.CONNECTED;
import static com.quanebex.advertutils.utils.Configuration.DISCONNECTED;
import static com.quanebex.advertutils.utils.Configuration.RECEIVED;
import static com.quanebex.advertutils.utils.Configuration.SEND_FILE;
import static com.quanebex.advertutils.utils.Configuration.SEND_RECEIPT;
import static com.quanebex.advertutils.utils.Configuration.SOCKET_FAILED;
import static com.quanebex.advertutils.utils.Configuration.STRING_BUF_LEN;
import static com.quanebex.advertutils.utils.Configuration.TCP_PORT;

public class SocketUtils {
    final static String TAG = "SocketUtils";
    /**
     * The single listening socket; createServerMsgSocket reuses it unless it is null or closed,
     * and closeServer closes it.
     */
    static ServerSocket serverMsgSocket;
    /**
     * Concurrent maps because connect threads, accept threads, receive threads and callers all
     * touch them. A receive thread removes its own entry when its connection ends, and
     * ReceiveMsgThread.sockets decides which of the two maps that is.
     */
    static Map<String, Service> clientSockets = new ConcurrentHashMap();
    static Map<String, Service> serverSockets = new ConcurrentHashMap();

    public interface ProgressListener{
        void updateProgress(int progress, long hasRecieved, long total, int speed);
   }

    /**
     * Connects on a background thread because the Socket constructor blocks on the network. On
     * success the reader starts and the Service is registered under IP exactly as passed in. On
     * any failure the handler gets SOCKET_FAILED with the exception message as obj. No CONNECTED
     * is posted here; it arrives when the server's {"order":CONNECTED} reply is read by the new
     * ReceiveMsgThread.
     */
    public static void connectServer(final String IP,final int PORT, final Handler handler){
        Thread thread=new Thread(){
            @Override
            public void run() {
                super.run();
                Socket socket=null;
                try {
                    socket=new Socket(IP,PORT);


                        ReceiveMsgThread msgThread=new ReceiveMsgThread(socket,handler);
                        msgThread.start();


                    Service service=new Service();
                    service.setSocket(socket);
                    service.setReceiveMsgThread(msgThread);
                    clientSockets.put(IP, service);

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
     * Sends to a server this side connected to. An IP absent from clientSockets yields null, and
     * sendMsg then returns without sending.
     */
    public static void connectSendMsg(Object data,String toIp){
        MyLog.i(TAG,String.format("send toIp:%s,data:%s",toIp,data));
        sendMsg(clientSockets.get(toIp),data);
    }

    /**
     * Only outgoing connections get the new Handler; readers of serverSockets connections keep
     * theirs. Each reader uses it from its next obtained Message on.
     */
    public static void repleaseHandler(Handler handler){
        for (Service service:clientSockets.values()) {
            service.getReceiveMsgThread().setHandler(handler);
        }
    }

    /**
     * Closes every outgoing connection but leaves the map entries. Each entry is removed by its
     * own reader, whose blocked read fails once the socket closes. A single IOException ends the
     * loop for the sockets that follow.
     */
    public static void closeConnect(){
        try{
            for (Service service:clientSockets.values()) {
                Socket socket=service.getSocket();
                if(socket.isClosed()){
                    continue;
                }
                // Closing a Socket's output stream also closes the socket itself, per
                // java.net.Socket.
                socket.getOutputStream().close();
                if(!socket.isClosed()||socket.isConnected()) {
                    socket.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static Map<String, Service> getServerSockets() {
        return serverSockets;
    }

    public static ServerSocket getServerMsgSocket() {
        return serverMsgSocket;
    }

    /**
     * Looks the peer up by the address text that the accept loop used as its key.
     */
    public static void serverSendMsg(String json,String toIp){
        MyLog.i(TAG,"serverSendMsg send toIp:"+toIp+",data:"+json);
        sendMsg(serverSockets.get(toIp),json);
    }



    /**
     * Builds the envelope on the caller's thread, but serialises and writes on a new thread, so it
     * can be called from the Android main thread, where network access is refused. Each call has
     * its own thread, so two quick sends to one peer are not ordered against each other. A null
     * service sends nothing. The payload is placed under "data" as given, so a JSON string travels
     * as a string value.
     */
    public static void sendMsg(Service service,Object json){
        if(service==null){
            return;
        }
        Map map=new HashMap();
        map.put("from",getLocalIp());
        map.put("data",json);

        Thread thread=new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    OutputStream out=service.getSocket().getOutputStream();
                    if(out!=null){
                        out.write(new Gson().toJson(map).getBytes("utf-8"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        };
        thread.start();
    }

    /**
     * Runs the accept loop on a background thread. For each peer it posts CONNECTED, starts its
     * reader, and registers it under its host address. It then replies {"order":CONNECTED}, so the
     * dialling side's reader raises CONNECTED too. Failing to create the listener posts
     * SOCKET_FAILED. A failing accept, as when closeServer closes the listener, ends the loop with
     * no message.
     */
    public static void createServerMsgSocket(final Handler handler) {
        Thread thread=new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if(serverMsgSocket==null||serverMsgSocket.isClosed()){
                        serverMsgSocket=new ServerSocket(TCP_PORT);//监听指令
                    }
                    try {
                        while (true){
                            Socket socket = null;
                            MyLog.i(TAG,"等待tcp连接:");
                            socket = serverMsgSocket.accept();
                            MyLog.i(TAG,"收到tcp连接:"+socket.getInetAddress().getHostAddress());
                            Message msg=new Message();
                            msg.what=CONNECTED;//连接成功
                            handler.sendMessage(msg);

                            ReceiveMsgThread msgThread=new ReceiveMsgThread(socket,handler);
                            msgThread.start();

                            Service service=new Service();
                            service.setSocket(socket);
                            service.setReceiveMsgThread(msgThread);
                            serverSockets.put(socket.getInetAddress().getHostAddress(), service);

                            // The reply is JSON text, which sendMsg nests again as the envelope's
                            // "data" value.
                            Map map=new HashMap();
                            map.put("order",CONNECTED);//连接成功
                            serverSendMsg(new Gson().toJson(map),socket.getInetAddress().getHostAddress());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                    MyLog.i(TAG,"socket创建失败");
                    Message msg=new Message();
                    msg.what=SOCKET_FAILED;//socket创建失败
                    handler.sendMessage(msg);
                }
            }
        };
        thread.start();
    }





    /**
     * Closes each accepted connection, whose readers then remove their entries, and then the
     * listener. Closing the listener makes the pending accept throw and ends the accept thread.
     */
    public static void closeServer() {
        try{
            for (Service service:serverSockets.values()) {
                Socket socket=service.getSocket();
                if(socket.isClosed()){
                    continue;
                }
                socket.getInputStream().close();
                socket.getOutputStream().close();
                if(!socket.isClosed()||socket.isConnected()) {
                    socket.close();
                }
            }
            if(serverMsgSocket!=null){
                if(!serverMsgSocket.isClosed()){
                    serverMsgSocket.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by sendMsg for every message to fill "from"; it is null when no matching address
     * exists.
     */
    public static String getLocalIp() {
        InetAddress addr = getLocalHostLanIP();
        return addr == null ? null : addr.getHostAddress();
    }

    private static InetAddress getLocalHostLanIP() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                // 得到每一个网络接口绑定的所有ip
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if(inetAddress.getHostAddress().substring(0,3).equals("192")){
                        return inetAddress;
                    }
                }
            }
        } catch (SocketException ex) {

            ex.printStackTrace();
        }
        return null;
    }


    /**
     * 获取广播地址
     * @param host 本机地址
     * @return 广播地址
     */
    public static InetAddress getBroadcastAddr(InetAddress host) {
        if (host == null) {
            return null;
        }
        InetAddress broadAddr = null;
        // Finds the interface that owns host, then takes the broadcast of the interface address
        // whose text equals host's. If several match, the last one wins. The result stays null on
        // SocketException or when the matching entry has no broadcast, as with IPv6.
        try {
            NetworkInterface network = NetworkInterface.getByInetAddress(host);
            List<InterfaceAddress> addrs = network.getInterfaceAddresses();
            Iterator iterator = addrs.iterator();

            while(iterator.hasNext()) {
                InterfaceAddress addr = (InterfaceAddress)iterator.next();
                InetAddress broadcast = addr.getAddress();
                if (broadcast.getHostAddress().equals(host.getHostAddress())) {
                    broadAddr = addr.getBroadcast();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return broadAddr;
    }

    /**
     * 获取广播地址
     * @return 广播地址
     */
    public static InetAddress getBroadcastAddr() {
        // Uses the same "192" address that getLocalIp reports, so it is null when none was found.
        return getBroadcastAddr(getLocalHostLanIP());
    }

    /**
     * One reader per connection. It turns each read into one Handler Message and acknowledges
     * plain messages. When the stream ends or fails, it closes the socket, posts DISCONNECTED and
     * removes its entry from the map chosen by sockets.
     */
    public static class ReceiveMsgThread extends Thread{
        private Socket socket;
        private Handler handler;


        public ReceiveMsgThread(Socket socket, Handler handler) {
            this.socket = socket;
            this.handler = handler;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        public Socket getSocket() {
            return socket;
        }

        @Override
        public void run() {
            String ip=socket.getInetAddress().getHostAddress();
            // Each read, up to STRING_BUF_LEN bytes, is decoded and parsed as one whole envelope.
            // sb is cleared only after a dispatch, so when "data" is missing or empty the continue
            // keeps that text in sb, in front of the next read.
            byte[] bytes = new byte[STRING_BUF_LEN];
            try{
                InputStream inputMsgStream=socket.getInputStream();
                int len = -1;
                StringBuilder sb=new StringBuilder();
                while ((len = inputMsgStream.read(bytes)) != -1) {
                    MyLog.i(TAG,"len:"+len);
                    // Obtained before the order is known, so what stays RECEIVED unless a branch
                    // below changes it.
                    Message receiveMessage = handler.obtainMessage();
                    receiveMessage.what=RECEIVED;
                    String receivedStr = new String(bytes, 0, len,"utf-8");
                    sb.append(receivedStr);
                    MyLog.i(TAG,"ReceiveMsgThread 收到消息"+sb);
                    Map map=ParseUtils.parseJsonToMap(sb.toString());
                    MyLog.i(TAG,"ReceiveMsgThread 收到消息 param:"+map);
                    // The envelope's "data" must be a map. Any other type fails this cast with
                    // ClassCastException, which the RuntimeException handler treats as a
                    // disconnect.
                    map=(Map<String,Object>) map.get("data");
                    MyLog.i(TAG,"ReceiveMsgThread 收到消息 param:"+map);
                    if(map==null||map.size()==0){
                        continue;
                    }
                    // A missing order leaves 0. A non-numeric order throws NumberFormatException,
                    // which also ends the connection.
                    int order=0;
                    if(map.get("order")!=null){
                        order= Integer.parseInt(map.get("order").toString());
                    }
                    // A data of {"order":CONNECTED} gives what CONNECTED and no obj. SEND_FILE
                    // gives obj [inner data, sender ip]. Anything else keeps RECEIVED with the raw
                    // envelope text as obj and sends a SEND_RECEIPT back. Receipts are never
                    // answered, so two peers do not acknowledge each other forever.
                    if(order==SEND_RECEIPT||order==CONNECTED){
                        receiveMessage.what=order;
                    }else if(order == SEND_FILE){
                        receiveMessage.what=SEND_FILE;//设备信息
                        List data=new ArrayList();
                        data.add(map.get("data"));
                        data.add(ip);
                        receiveMessage.obj=data;
                    }else{
                        receiveMessage.obj=sb.toString();
                        //自动回复
                        Map msgMap=new HashMap();
                        msgMap.put("order",SEND_RECEIPT);
                        // The receipt goes out on the map entry holding this connection. If that
                        // entry is gone, sendMsg gets null and sends nothing.
                        sendMsg(sockets(ip).get(ip),new Gson().toJson(msgMap));
                    }
                    MyLog.i(TAG,"ReceiveMsgThread 收到消息 "+" 通过handler传递消息出去");
                    handler.sendMessage(receiveMessage);
                    sb=new StringBuilder();
                }

                // Reached when the peer ends its side and read returns -1.
                if(!socket.isClosed()||socket.isConnected()) {
                    socket.close();
                }
                MyLog.i(TAG,"tcp连接断开:"+ip);
                Message msg=new Message();
                msg.what=DISCONNECTED;//tcp连接断开
                handler.sendMessage(msg);
                sockets(ip).remove(ip);
            }catch (IOException|RuntimeException e){
                e.printStackTrace();
                try {
                    socket.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                MyLog.i(TAG,"tcp连接断开:"+ip);
                Message msg=new Message();
                msg.what=DISCONNECTED;//tcp连接断开
                handler.sendMessage(msg);
                sockets(ip).remove(ip);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        /** clientSockets when this side opened the connection, else serverSockets. */
        private Map<String, Service> sockets(String ip) {
            Service service=clientSockets.get(ip);
            // The identity check matters when two devices connect to each other, because the same
            // IP is then a key in both maps. Only the socket this thread reads decides which entry
            // is its own.
            return service!=null&&service.getSocket()==socket?clientSockets:serverSockets;
        }
    }

    /**
     * Pairs a connection's socket with the thread reading it; these are the values stored in
     * clientSockets and serverSockets.
     */
    public static class Service{
        ReceiveMsgThread receiveMsgThread;
        String ip;
        Socket socket;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public Socket getSocket() {
            return socket;
        }

        public void setSocket(Socket socket) {
            this.socket = socket;
        }

        public ReceiveMsgThread getReceiveMsgThread() {
            return receiveMsgThread;
        }

        public void setReceiveMsgThread(ReceiveMsgThread receiveMsgThread) {
            this.receiveMsgThread = receiveMsgThread;
        }
    }

}
