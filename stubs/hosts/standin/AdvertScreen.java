/*
 * Stand-in for the advert screen, the device on the LAN that plays the adverts (its app is not in
 * this repo and is not rebuilt). A plain stand-in running in the app's JVM that answers as the
 * library's screen side does: discovery on UDP 8888, orders on TCP 65500 (order 100 on connect,
 * a 108 receipt for every message) and files on TCP 65000, so the app's device screens can run.
 */
package standin;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.quanebex.advertutils.StaticDatas;
import com.quanebex.advertutils.socket.SocketUtils;
import com.quanebex.advertutils.socket.TcpFileReceive;
import com.quanebex.advertutils.socket.UdpServer;
import com.quanebex.advertutils.utils.Configuration;
import com.quanebex.advertutils.utils.MyLog;
import com.quanebex.advertutils.utils.PreferencesUtils;
import com.quanebex.advertutils.utils.RuntHTTPApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertScreen {
    private static final String TAG = "AdvertScreen";

    private Context context;
    private volatile boolean running;
    private UdpServer udpServer;
    private Thread udpThread;
    private ServerSocket controlServer;
    private final List<Socket> controlSockets = new ArrayList<>();
    private HandlerThread fileThread;
    private Handler fileHandler;
    private TcpFileReceive receiver;
    private volatile Map filesOrder;
    private int batches;

    /**
     * Describes this device with the namespace's 192.168.x address and the last saved name/mark,
     * arms the file receiver on 65000, then listens on TCP 65500 and UDP 8888; returns once a
     * discovery sent to itself has been answered.
     */
    public void start(final Context context) throws IOException {
        this.context = context;
        running = true;
        batches = 0;
        filesOrder = null;
        StaticDatas.setDevice(null);
        StaticDatas.getDevice(context).setLocalIp(SocketUtils.getLocalIp());

        fileThread = new HandlerThread("advert-screen-files");
        fileThread.start();
        fileHandler = new Handler(fileThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Configuration.FINISHED_SAV_FILES:
                        synchronized (AdvertScreen.this) {
                            batches++;
                            AdvertScreen.this.notifyAll();
                        }
                        break;
                    case Configuration.DISCONNECTED:
                        // the batch ended or failed; the receiver has closed its sockets
                        armReceiver();
                        break;
                    case Configuration.SOCKET_FAILED:
                        // accept timed out (10 s): re-arm at once; port still busy: retry shortly
                        // (a real sleep: postDelayed waits for Robolectric's clock)
                        receiver.close();
                        if (msg.obj != null && msg.obj.toString().contains("in use")) {
                            pause(100);
                        }
                        armReceiver();
                        break;
                }
            }
        };
        armReceiver();

        controlServer = new ServerSocket();
        controlServer.setReuseAddress(true);
        controlServer.bind(new InetSocketAddress(Configuration.TCP_PORT));
        new Thread("advert-screen-control") {
            @Override
            public void run() {
                acceptOrders();
            }
        }.start();

        udpServer = new UdpServer(Configuration.UDP_PORT);
        udpThread = new Thread("advert-screen-udp") {
            @Override
            public void run() {
                while (running) {
                    if (udpServer.waitClient(context) == null && running) {
                        pause(100);
                    }
                }
            }
        };
        udpThread.start();
        waitForDiscovery();
        MyLog.i(TAG, "started as " + StaticDatas.getDevice(context).getLocalIp());
    }

    /** Closes every socket so UDP 8888, TCP 65500 and TCP 65000 are free again. */
    public void stop() {
        running = false;
        for (int i = 0; i < 20 && udpThread.isAlive(); i++) {
            try {
                udpServer.close();
            } catch (Exception e) {
                // not bound yet
            }
            join(udpThread, 100);
        }
        try {
            controlServer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        synchronized (controlSockets) {
            for (Socket socket : controlSockets) {
                closeQuietly(socket);
            }
            controlSockets.clear();
        }
        fileThread.quit();
        join(fileThread, 1000);
        // a just re-armed receiver may bind a moment after the first close
        receiver.close();
        pause(50);
        receiver.close();
    }

    public String name() {
        return StaticDatas.getDevice(context).getName();
    }

    public String mark() {
        return StaticDatas.getDevice(context).getMark();
    }

    /** The deCrypted data of the last order 208 (files, screen_type, screen_files), or null. */
    public Map filesOrder() {
        return filesOrder;
    }

    /** The files received so far in external storage advert/, by name. */
    public List<File> files() {
        File[] list = new File(TcpFileReceive.getSaveFilePath("")).listFiles();
        List<File> files = list == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(list));
        Collections.sort(files);
        return files;
    }

    /** Waits up to timeoutMs until count file batches have ended with "finished" (210) since start. */
    public synchronized boolean awaitBatch(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (batches < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    /** UdpServer binds on its thread; a discovery sent before that would be lost, so ask it once. */
    private void waitForDiscovery() throws IOException {
        DatagramSocket probe = new DatagramSocket();
        try {
            probe.setSoTimeout(200);
            byte[] ping = "{\"order\":0}".getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < 25; i++) {
                probe.send(new DatagramPacket(ping, ping.length, InetAddress.getLoopbackAddress(), Configuration.UDP_PORT));
                try {
                    probe.receive(new DatagramPacket(new byte[Configuration.STRING_BUF_LEN], Configuration.STRING_BUF_LEN));
                    return;
                } catch (SocketTimeoutException e) {
                    // not bound yet
                }
            }
        } finally {
            probe.close();
        }
    }

    private void armReceiver() {
        if (running) {
            receiver = new TcpFileReceive(fileHandler);
            receiver.createServer();
        }
    }

    private void acceptOrders() {
        while (running) {
            final Socket socket;
            try {
                socket = controlServer.accept();
            } catch (IOException e) {
                break;
            }
            synchronized (controlSockets) {
                controlSockets.add(socket);
            }
            MyLog.i(TAG, "control connection from " + socket.getInetAddress().getHostAddress());
            send(socket, Configuration.CONNECTED);
            new Thread("advert-screen-orders") {
                @Override
                public void run() {
                    readOrders(socket);
                }
            }.start();
        }
    }

    /** Reads the {"from","data":{"order","data"}} messages one JSON value at a time. */
    private void readOrders(Socket socket) {
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            reader.setLenient(true);
            while (reader.peek() != JsonToken.END_DOCUMENT) {
                JsonElement message = JsonParser.parseReader(reader);
                MyLog.i(TAG, "order message " + message);
                if (message.isJsonObject() && message.getAsJsonObject().has("data")) {
                    onOrder(message.getAsJsonObject().get("data"));
                }
                send(socket, Configuration.SEND_RECEIPT);
            }
        } catch (Exception e) {
            MyLog.i(TAG, "control connection ended: " + e);
        } finally {
            closeQuietly(socket);
            synchronized (controlSockets) {
                controlSockets.remove(socket);
            }
        }
    }

    private void onOrder(JsonElement data) {
        if (data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        Map order = new Gson().fromJson(data, Map.class);
        if (order == null || order.get("order") == null) {
            return;
        }
        int code = (int) Double.parseDouble(order.get("order").toString());
        Object sign = order.get("data");
        if (code == 101 && sign != null) {
            Map info = RuntHTTPApi.deCrypt(sign.toString());
            if (info != null) {
                String name = String.valueOf(info.get("name"));
                String mark = String.valueOf(info.get("mark"));
                PreferencesUtils.putString(context, "name", name, "project");
                PreferencesUtils.putString(context, "mark", mark, "project");
                StaticDatas.getDevice(context).setName(name);
                StaticDatas.getDevice(context).setMark(mark);
            }
        } else if (code == Configuration.SEND_FILE && sign != null) {
            filesOrder = RuntHTTPApi.deCrypt(sign.toString());
        }
    }

    /** Writes {"from": ip, "data": "{\"order\":N}"} as SocketUtils.serverSendMsg does. */
    private void send(Socket socket, int order) {
        Map<String, Object> data = new HashMap<>();
        data.put("order", order);
        Map<String, Object> msg = new HashMap<>();
        msg.put("from", SocketUtils.getLocalIp());
        msg.put("data", new Gson().toJson(data));
        try {
            synchronized (socket) {
                OutputStream out = socket.getOutputStream();
                out.write(new Gson().toJson(msg).getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            MyLog.i(TAG, "send " + order + " failed: " + e);
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void join(Thread thread, long ms) {
        try {
            thread.join(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
