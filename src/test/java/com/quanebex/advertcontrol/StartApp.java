/*
 * Drives the app from its launcher entry to its home screen while AdvertScreen answers on the
 * local network, saving a screenshot of each screen. The launcher activity is built first. After
 * two seconds of main-looper time, the intent it started is read back and built as the home
 * screen, so the home class is never named in the test. AdvertScreen is stopped in finally so its
 * ports are free for later tests.
 */
package com.quanebex.advertcontrol;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.AdvertScreen;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (build/start.sh): the stand-in server and advert screen come up, the launcher intent
 * opens the splash, the splash opens the home screen; each screen is saved as a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        AdvertScreen screen = new AdvertScreen();
        // start returns only after its discovery responder has answered a probe, so the app's
        // device search can find it.
        screen.start(app);
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher class is resolved by reflection from the manifest's launch intent;
            // asSubclass throws ClassCastException if it is not an Activity.
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity front = Robolectric.buildActivity(type, launch).setup().get();
            saveScreen(front, "1-" + type.getSimpleName());
            System.out.println("In front: " + type.getSimpleName());

            // Advancing the looper clock by 2 s lets the splash's delayed work run.
            // getNextStartedActivity then returns the intent it started.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(app).getNextStartedActivity();
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            final Activity home = Robolectric.buildActivity(type, next).setup().get();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    RecyclerView list = home.findViewById(R.id.recycler);
                    // The screenshot waits until the list shows more than one item, so the saved
                    // image shows loaded content rather than an empty list.
                    return list != null && list.getAdapter().getItemCount() > 1;
                }
            });
            saveScreen(home, "2-" + type.getSimpleName());
            System.out.println("In front: " + type.getSimpleName());
        } finally {
            // stop closes UDP 8888 and TCP 65500 and 65000 even when a step above throws.
            screen.stop();
        }
    }
}
