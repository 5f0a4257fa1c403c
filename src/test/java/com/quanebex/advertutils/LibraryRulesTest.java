/*
 * Exercises the library's lower layers without the app: the toSign/deCrypt encoding, how
 * MyStringCallBack splits server replies into success and error, and how TcpFileReceive and
 * TcpFileSend end on bad input. The peers are built in the test itself: a JDK HttpServer on a free
 * loopback port, a raw ServerSocket on the file port, and plain Sockets. Results from library
 * threads reach the test through ScreenSideTest.Inbox, whose await blocks up to 15 s for a given
 * message code. RuntHTTPApi.SERVER_URL is static and is set per test without being restored.
 */
package com.quanebex.advertutils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.HandlerThread;
import android.util.Base64;

import com.quanebex.advertutils.base.BaseActivity;
import com.quanebex.advertutils.socket.SocketUtils;
import com.quanebex.advertutils.socket.TcpFileReceive;
import com.quanebex.advertutils.socket.TcpFileSend;
import com.quanebex.advertutils.utils.AlgorithmUtils;
import com.quanebex.advertutils.utils.Configuration;
import com.quanebex.advertutils.utils.MyStringCallBack;
import com.quanebex.advertutils.utils.ResPonse;
import com.quanebex.advertutils.utils.RuntHTTPApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the library's jobs rest on: the toSign encoding, the server reply reading, the receiver's folder. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    /** deCrypt reverses toSign (whole numbers as Long) and gives null for anything that is not an encoded object. */
    @Test
    public void signRoundTripAndUnreadableInput() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", "大厅屏");
        map.put("order", 208);
        Map back = RuntHTTPApi.deCrypt(RuntHTTPApi.toSign(map));
        assertEquals("大厅屏", back.get("name"));
        // The int 208 comes back as the Long 208L, so a caller comparing order codes after deCrypt
        // must not expect an Integer.
        assertEquals(208L, back.get("order"));

        // Each of these three yields null rather than throwing: a plain string, an encoded JSON
        // array instead of an object, and encoded JSON cut off mid-object.
        assertNull(RuntHTTPApi.deCrypt("不是密文"));
        assertNull(RuntHTTPApi.deCrypt(base64("[1,2]")));
        assertNull(RuntHTTPApi.deCrypt(base64("{\"name\":")));
    }

    /** MyStringCallBack: code 0 hands data; another code shows msg and hands the code; a failed request or unreadable reply shows MESS_TIP_NET_ERROR and hands it on. */
    @Test
    public void callBackOutcomes() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back into SERVER_URL
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // The path suffix picks the reply. "ok" gets code 0 with data, and "gone" gets
                // code 209 with a message. Any other path gets "<html>", which is not JSON, and
                // "fail" additionally gets status 500.
                String body = path.endsWith("ok") ? "{\"code\":\"0\",\"msg\":\"\",\"data\":{\"id\":\"12\"}}"
                        : path.endsWith("gone") ? "{\"code\":\"209\",\"msg\":\"消息已删除\"}" : "<html>";
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(path.endsWith("fail") ? 500 : 200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        try {
            RuntHTTPApi.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // The data object {"id":"12"} is handed on as a map, so String.valueOf prints {id=12}.
            assertEquals("{id=12}", call("ok"));
            assertEquals("error 209", call("gone"));
            assertEquals("消息已删除", ShadowToast.getTextOfLatestToast());
            // A 200 reply whose body is not JSON is treated like a network failure: the error text
            // is both toasted and handed to doError.
            assertEquals("error " + Configuration.MESS_TIP_NET_ERROR, call("html"));
            assertEquals(Configuration.MESS_TIP_NET_ERROR, ShadowToast.getTextOfLatestToast());
            // Resetting means the next toast check can only pass on a toast shown by the "fail"
            // call, since the previous toast had the same text.
            ShadowToast.reset();
            assertEquals("error " + Configuration.MESS_TIP_NET_ERROR, call("fail"));
            assertEquals(Configuration.MESS_TIP_NET_ERROR, ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
        // Binding a ServerSocket and closing it at once gives a port with no listener, so the next
        // request fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        RuntHTTPApi.SERVER_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        ShadowToast.reset();
        assertEquals("error " + Configuration.MESS_TIP_NET_ERROR, call("ok"));
        assertEquals(Configuration.MESS_TIP_NET_ERROR, ShadowToast.getTextOfLatestToast());
    }

    /**
     * TcpFileReceive refuses a file name that leaves advert/, and a header it cannot read or that
     * reads as null: it asks for no data, closes the connection and reports 101.
     */
    @Test
    public void fileReceiveEndsOnRefusedOrUnreadableHeader() throws Exception {
        // The Inbox needs a looper off the main thread so messages arrive while the test blocks in
        // await.
        HandlerThread thread = new HandlerThread("inbox");
        thread.start();
        ScreenSideTest.Inbox inbox = new ScreenSideTest.Inbox(thread);
        try {
            // The three headers are a file name that climbs out of advert/, truncated JSON, and
            // the JSON literal null.
            for (String header : new String[]{"{\"name\":\"../escaped.txt\",\"length\":3}", "{\"name\":", "null"}) {
                // Leftovers from the previous round are cleared so await matches only this round's
                // DISCONNECTED.
                inbox.queue.clear();
                TcpFileReceive receive = new TcpFileReceive(inbox);
                receive.createServer();
                Socket socket = null;
                try {
                    // The connect to 65000 is retried every 50 ms, up to 100 tries, because the
                    // listener may not be bound yet when createServer returns.
                    for (int i = 0; socket == null; i++) {
                        try {
                            socket = new Socket("127.0.0.1", 65000);
                        } catch (IOException e) {
                            assertTrue(i < 100);
                            Thread.sleep(50);
                        }
                    }
                    OutputStream out = socket.getOutputStream();
                    out.write(header.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    socket.setSoTimeout(5000);
                    // read returning -1 means the receiver closed without writing anything, so it
                    // asked for no data. The header is the assertion message, so a failing round
                    // names itself.
                    assertEquals(header, -1, socket.getInputStream().read(new byte[64]));
                    inbox.await(Configuration.DISCONNECTED);
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                    // Closing in finally frees 65000, so the next round's receiver can bind it.
                    receive.close();
                }
            }
            // After all rounds, no file exists where the escaping name would resolve.
            assertFalse(new File(TcpFileReceive.getSaveFilePath("../escaped.txt")).exists());
        } finally {
            thread.quit();
        }
    }

    /**
     * TcpFileSend reports SEND_FILE_FAILED when the receiver closes before its ack, and when a
     * listed file cannot be opened (a receiver that acks any header).
     */
    @Test
    public void fileSendFailsOnClosedReceiverOrUnreadableFile() throws Exception {
        // The test binds TCP_FILE_PORT itself, so the port must be free when it starts.
        final ServerSocket receiver = new ServerSocket(Configuration.TCP_FILE_PORT);
        Thread closing = new Thread() {
            @Override
            public void run() {
                try {
                    // This accept loop ends only when receiver.close() in finally makes accept
                    // throw.
                    for (int n = 0; ; n++) {
                        Socket socket = receiver.accept();
                        socket.getInputStream().read(new byte[64]);
                        // The first connection reads the header and closes without answering. The
                        // second answers "apply datas" to any header, reads once more, then
                        // closes.
                        if (n == 1) {
                            socket.getOutputStream().write("apply datas".getBytes(StandardCharsets.UTF_8));
                            socket.getInputStream().read(new byte[64]);
                        }
                        socket.close();
                    }
                } catch (IOException e) {
                    // receiver closed
                }
            }
        };
        closing.start();
        HandlerThread thread = new HandlerThread("inbox");
        thread.start();
        ScreenSideTest.Inbox inbox = new ScreenSideTest.Inbox(thread);
        File file = File.createTempFile("send", ".png");
        Files.write(file.toPath(), "png".getBytes(StandardCharsets.UTF_8));
        try {
            // Round one sends the temp file to a receiver that never acks. Round two sends its
            // parent directory, which cannot be opened as a file, to a receiver that does ack.
            for (File sent : new File[]{file, file.getParentFile()}) {
                TcpFileSend send = new TcpFileSend(inbox);
                send.connectServer("127.0.0.1");
                // Files are sent only after CONNECTED arrives, so each sendFiles uses an open
                // connection.
                inbox.await(Configuration.CONNECTED);
                send.sendFiles(Collections.singletonList(sent), new SocketUtils.ProgressListener() {
                    @Override
                    public void updateProgress(int progress, long hasRecieved, long total, int speed) {
                    }
                });
                inbox.await(Configuration.SEND_FILE_FAILED);
                send.close();
            }
        } finally {
            receiver.close();
            thread.quit();
        }
    }

    /** pwdLevel counts the classes a long password mixes, with or without digits; all digits stay 0. */
    @Test
    public void passwordLevelCountsClasses() {
        // Every example has eight characters. Lowercase alone scores 1, and each added uppercase,
        // symbol or digit class adds one, giving 3 for "Abcdefg!". All digits score 0.
        assertEquals(1, AlgorithmUtils.pwdLevel("abcdefgh"));
        assertEquals(2, AlgorithmUtils.pwdLevel("Abcdefgh"));
        assertEquals(2, AlgorithmUtils.pwdLevel("abcdefg!"));
        assertEquals(3, AlgorithmUtils.pwdLevel("Abcdefg!"));
        assertEquals(2, AlgorithmUtils.pwdLevel("abc12345"));
        assertEquals(0, AlgorithmUtils.pwdLevel("12345678"));
    }

    /** isWifiConnect answers false on a phone without Wi-Fi. */
    @Test
    public void noWifiHardwareIsNotConnected() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the Wi-Fi network info to null leaves the connectivity shadow with no Wi-Fi
        // entry for isWifiConnect to find.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(activity.isWifiConnect());
    }

    private static String base64(String text) {
        // NO_WRAP keeps the encoding on one line with no trailing newline.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Posts to name and returns what the callback handed on: the data, or "error " + the value. */
    private static String call(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The one-element array lets the anonymous callback store a result that this method can
        // read.
        final String[] result = new String[1];
        RuntHTTPApi.toReApi(name, new HashMap(), new MyStringCallBack(app, new ResPonse<Object>() {
            @Override
            public void doSuccess(Object o) {
                result[0] = String.valueOf(o);
            }

            @Override
            public void doError(Object o) {
                result[0] = "error " + o;
            }
        }));
        // Waits up to 20 s. The loop advances the main looper in 50 ms steps so callbacks posted
        // there run, and sleeps 20 ms of real time so the request thread can progress.
        long end = System.currentTimeMillis() + 20000;
        while (result[0] == null) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return result[0];
    }
}
