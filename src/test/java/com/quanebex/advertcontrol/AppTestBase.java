/*
 * Gives each Robolectric test a new AppServer, started before the test and stopped after it.
 * RuntHTTPApi's two static URLs are pointed at that server, and the UserBean user is cleared, so
 * no login or server carries over between tests. Subclasses move time forward with waitFor, which
 * pumps the main looper until a condition holds. logIn and waitForFinish are both built on
 * waitFor. startNext builds whichever activity the app asked to start most recently. saveScreen
 * writes a rendered window to a PNG file.
 */
package com.quanebex.advertcontrol;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.gson.Gson;
import com.quanebex.advertcontrol.bean.UserBean;
import com.quanebex.advertutils.utils.MyStringCallBack;
import com.quanebex.advertutils.utils.ResPonse;
import com.quanebex.advertutils.utils.RuntHTTPApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.AppServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens as the program joins them, against the stand-in server, which each test
 * gets fresh from its seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Replaced in every startServer call, so a test only ever talks to the server started for it.
     */
    protected AppServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AppServer();
        server.start();
        // Both URLs are static fields that requests read, so they must be set before any activity
        // is built. Setting them again for each test sends requests to this test's server rather
        // than the one stopped after the last test.
        RuntHTTPApi.PROJECT_URL = server.projectUrl();
        RuntHTTPApi.SERVER_URL = server.serverUrl();
        // setUser is static, so a user logged in by an earlier test would otherwise remain. logIn,
        // and the splash test, wait for getUser() to become non-null, which only works if it
        // starts out null.
        UserBean.setUser(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to 20 s. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline: the loop fails after 20 s of real time, however much looper time
        // has been simulated.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor advances the paused main-looper clock by 50 ms and runs whatever falls due,
            // so posted delays and timers fire. The real sleep gives background threads time to
            // post their results back to the main thread.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Logs the seed user 13800000001 (测试用户) in with the server's login call, as the login screen does. */
    protected void logIn() throws Exception {
        Map<String, Object> param = new HashMap<>();
        param.put("phone", "13800000001");
        param.put("pass", "abc12345");
        // Sends the same phone and password the login screen would. doSuccess gets the response
        // body as an untyped object. Writing it back to JSON and reading that as UserBean turns
        // whatever type it arrived as into the bean.
        RuntHTTPApi.toReApi("login", param, new MyStringCallBack(app, new ResPonse() {
            @Override
            public void doSuccess(Object obj) {
                UserBean.setUser(new Gson().fromJson(new Gson().toJson(obj), UserBean.class));
            }
        }));
        // Returns once doSuccess has stored the user. A failed login never sets it, so the wait
        // ends in the timeout assertion.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserBean.getUser() != null;
            }
        });
    }

    /** Runs the main looper until the activity finishes. */
    protected void waitForFinish(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isFinishing turns true as soon as finish() is called, before the activity is
                // destroyed.
                return activity.isFinishing();
            }
        });
    }

    /** Starts the activity that the app asked for last, checking its class. */
    protected <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be taken only once. A second call for the same start fails the assertNotNull.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Builds the activity from the app's own intent, so its extras reach it, and setup runs it
        // through to resumed.
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    protected static void saveScreen(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a width or height of 0, which an unmeasured window has. Each side
        // is therefore at least 1, and such a window is saved as a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, resolved against the test JVM's working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
