/*
 * Runs the library's screen-side endpoints against its phone-side clients inside one JVM over the
 * local address: UDP discovery, the order connection on 65500, file transfer, and saving device
 * info from an order. Each side reports through its own Inbox, both on one HandlerThread, and
 * tests wait for message codes in a fixed order. setUp and tearDown clear the device held in
 * StaticDatas and close SocketUtils' static connection and server, which would otherwise carry
 * over between tests.
 */
package com.quanebex.advertutils;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.gson.Gson;
import com.quanebex.advertutils.base.BaseActivity;
import com.quanebex.advertutils.beans.AdvertDevice;
import com.quanebex.advertutils.socket.SocketUtils;
import com.quanebex.advertutils.socket.TcpFileReceive;
import com.quanebex.advertutils.socket.TcpFileSend;
import com.quanebex.advertutils.socket.UdpClient;
import com.quanebex.advertutils.socket.UdpServer;
import com.quanebex.advertutils.utils.ParseUtils;
import com.quanebex.advertutils.utils.PreferencesUtils;
import com.quanebex.advertutils.utils.RuntHTTPApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.DatagramSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The screen side of the library, each against the library's phone side. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSideTest {
    private Application app;
    private HandlerThread thread;
    private Inbox screen;
    private Inbox phone;

    /** Keeps copies of the messages a handler gets. */
    static class Inbox extends Handler {
        final LinkedBlockingQueue<Message> queue = new LinkedBlockingQueue<>();

        Inbox(HandlerThread thread) {
            super(thread.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // A copy is stored because the Looper recycles the original Message after
            // handleMessage returns.
            queue.add(Message.obtain(msg));
        }

        /** The next message with this code, skipping others; fails after 15 s. */
        Message await(int what) throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                Message msg = queue.poll(100, TimeUnit.MILLISECONDS);
                if (msg != null && msg.what == what) {
                    return msg;
                }
            }
            // fail throws an AssertionError; the return after it only satisfies the compiler.
            fail("no message " + what);
            return null;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        thread = new HandlerThread("inbox");
        thread.start();
        screen = new Inbox(thread);
        phone = new Inbox(thread);
        // Clearing the device stops a name or mark set by another test from showing up here.
        StaticDatas.setDevice(null);
    }

    @After
    public void tearDown() {
        SocketUtils.closeConnect();
        SocketUtils.closeServer();
        thread.quit();
        StaticDatas.setDevice(null);
    }

    /** UdpServer.waitClient answers UdpClient.search with StaticDatas.getDevice. */
    @Test
    public void udpServerAnswersSearch() throws Exception {
        StaticDatas.getDevice(app).setName("大厅屏");
        // The server listens on 8888, the port UdpClient.search is expected to reach.
        final UdpServer server = new UdpServer(8888);
        final boolean[] running = {true};
        Thread serving = new Thread() {
            @Override
            public void run() {
                // waitClient is called again and again until running is cleared in finally.
                while (running[0]) {
                    server.waitClient(app);
                }
            }
        };
        serving.start();
        try {
            // Probes whether 8888 is bound yet. Binding a DatagramSocket there succeeds while the
            // server has not bound, and throws SocketException once it has.
            while (true) {
                try {
                    new DatagramSocket(8888).close();
                    Thread.sleep(20);
                } catch (SocketException e) {
                    break;
                }
            }
            List<String> replies = new UdpClient().search();
            // Exactly one reply, from the server started above, is expected.
            assertEquals(1, replies.size());
            assertEquals("大厅屏", new Gson().fromJson(replies.get(0), AdvertDevice.class).getName());
        } finally {
            // running is cleared before close so the loop does not call waitClient again after
            // close unblocks it; join waits at most 2 s.
            running[0] = false;
            server.close();
            serving.join(2000);
        }
    }

    /**
     * createServerMsgSocket: connect 100 both ways, order 208 as [data, ip], another order
     * answered 108, disconnect 101; unreadable data disconnects both sides; closeServer closes
     * the listener past a closed socket.
     */
    @Test
    public void serverMsgSocketHandsOrders() throws Exception {
        SocketUtils.createServerMsgSocket(screen);
        // The listener appears asynchronously, so the test spins until it exists and is open.
        while (SocketUtils.getServerMsgSocket() == null || SocketUtils.getServerMsgSocket().isClosed()) {
            Thread.sleep(20);
        }
        String ip = SocketUtils.getLocalIp();
        SocketUtils.connectServer(ip, 65500, phone);
        // Both sides report 100 on connect: the screen through its handler and the phone through
        // its own.
        screen.await(100);
        phone.await(100);

        Map<String, Object> files = new HashMap<>();
        files.put("order", 208);
        files.put("data", "c2lnbg==");
        SocketUtils.connectSendMsg(files, ip);
        // Order 208 reaches the screen as message 208 whose obj is the list [data, sender ip].
        assertEquals(Arrays.asList("c2lnbg==", ip), screen.await(208).obj);

        Map<String, Object> info = new HashMap<>();
        info.put("order", 101);
        info.put("data", "bmFtZQ==");
        SocketUtils.connectSendMsg(info, ip);
        // Order 101 reaches the screen as message 107 with a JSON string. Its "data" map holds
        // order 101, read back as 101L after parsing. The phone then gets 108 as its receipt.
        assertEquals(101L, ((Map) ParseUtils.parseJsonToMap(screen.await(107).obj.toString()).get("data")).get("order"));
        phone.await(108);

        SocketUtils.closeConnect();
        // Closing the phone's connection makes the screen report 101.
        screen.await(101);

        // a message whose data is no order map ends the connection on both sides
        SocketUtils.connectServer(ip, 65500, phone);
        screen.await(100);
        phone.await(100);
        // The bare string "text" is not an order map, so both sides report 101 and the connection
        // ends.
        SocketUtils.connectSendMsg("text", ip);
        screen.await(101);
        phone.await(101);

        // closeServer passes over a socket that is closed already and still closes the listener
        SocketUtils.Service closed = new SocketUtils.Service();
        // A Service holding an already-closed Socket is registered, so closeServer must pass over
        // it and still close the listener.
        closed.setSocket(new Socket());
        closed.getSocket().close();
        SocketUtils.getServerSockets().put("closed", closed);
        SocketUtils.closeServer();
        assertTrue(SocketUtils.getServerMsgSocket().isClosed());
    }

    /** TcpFileReceive stores in advert/ what TcpFileSend sends, an empty file too, then reports 210. */
    @Test
    public void fileReceiveStoresSentFiles() throws Exception {
        File dir = Files.createTempDirectory("send").toFile();
        byte[] big = new byte[150000];
        for (int i = 0; i < big.length; i++) {
            // i % 251 gives a pattern that does not repeat on power-of-two boundaries. For
            // example, byte 251 is 0 again, so a chunk written twice or out of place changes the
            // content.
            big[i] = (byte) (i % 251);
        }
        File video = new File(dir, "a.mp4");
        File image = new File(dir, "b.png");
        Files.write(video.toPath(), big);
        Files.write(image.toPath(), "png".getBytes(StandardCharsets.UTF_8));
        File empty = new File(dir, "c.txt");
        // The zero-length file checks that an empty file is still created on the receiving side.
        Files.write(empty.toPath(), new byte[0]);

        TcpFileReceive receive = new TcpFileReceive(screen);
        receive.createServer();
        TcpFileSend send = new TcpFileSend(phone);
        try {
            send.connectServer(SocketUtils.getLocalIp());
            // The first connect may fail while the receiver is still binding. Any message other
            // than 100 leads to another connect attempt after 50 ms.
            while (phone.queue.poll(15, TimeUnit.SECONDS).what != 100) {
                Thread.sleep(50);
                send.connectServer(SocketUtils.getLocalIp());
            }
            send.sendFiles(Arrays.asList(video, empty, image), new SocketUtils.ProgressListener() {
                @Override
                public void updateProgress(int progress, long hasRecieved, long total, int speed) {
                }
            });
            // Both sides report 210 once the whole batch is stored.
            phone.await(210);
            screen.await(210);
            assertArrayEquals(big, Files.readAllBytes(new File(TcpFileReceive.getSaveFilePath("a.mp4")).toPath()));
            assertEquals("png", new String(Files.readAllBytes(
                    new File(TcpFileReceive.getSaveFilePath("b.png")).toPath()), StandardCharsets.UTF_8));
            // The empty file must exist as a regular file, even though it holds no bytes.
            assertTrue(new File(TcpFileReceive.getSaveFilePath("c.txt")).isFile());
        } finally {
            send.close();
            receive.close();
        }
    }

    /** BaseActivity.saveDeviceInfo stores the name and mark sent with toSign; unreadable data changes nothing. */
    @Test
    public void saveDeviceInfoStoresNameAndMark() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Map<String, Object> info = new HashMap<>();
        info.put("name", "大厅屏");
        info.put("mark", "一楼");
        Map<String, Object> param = new HashMap<>();
        param.put("order", 101);
        // The info map is encoded with toSign, as a sender of order 101 would encode it.
        param.put("data", RuntHTTPApi.toSign(info));
        activity.saveDeviceInfo(param);
        assertEquals("设备信息更新成功", ShadowToast.getTextOfLatestToast());
        // The name and mark are stored in the "project" preferences and also set on the device in
        // StaticDatas.
        assertEquals("大厅屏", PreferencesUtils.getString(app, "name", null, "project"));
        assertEquals("一楼", PreferencesUtils.getString(app, "mark", null, "project"));
        assertEquals("大厅屏", StaticDatas.getDevice(app).getName());
        assertEquals("一楼", StaticDatas.getDevice(app).getMark());

        // With unreadable data, an error toast is shown and the previously stored name is left
        // unchanged.
        param.put("data", "不是密文");
        activity.saveDeviceInfo(param);
        assertEquals("设备信息解析错误", ShadowToast.getTextOfLatestToast());
        assertEquals("大厅屏", PreferencesUtils.getString(app, "name", null, "project"));
    }
}
