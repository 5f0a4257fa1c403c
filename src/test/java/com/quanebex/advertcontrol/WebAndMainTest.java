/*
 * Checks three app screens under Robolectric: the privacy page reached from the login screen,
 * WebViewActivity's failed-load path, and MainActivity's hand-off to the device search. No page is
 * rendered, so the web checks call the WebView's registered chrome and view clients directly
 * through shadows. They then advance the main looper by fixed amounts so animations and delayed
 * hides have run before each assertion.
 */
package com.quanebex.advertcontrol;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanebex.advertcontrol.activities.MainActivity;
import com.quanebex.advertcontrol.activities.RegisterLoginActivity;
import com.quanebex.advertcontrol.activities.SearchDeviceActivity;
import com.quanebex.advertcontrol.activities.WebViewActivity;
import com.quanebex.advertutils.utils.RuntHTTPApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page screen and MainActivity's forward to the device search.
 */
public class WebAndMainTest extends AppTestBase {

    /** The privacy link opens the served page with its title; the progress stripe moves below 100% and goes at 100%. */
    @Test
    public void webPageLoadsUrlWithTitle() throws Exception {
        RegisterLoginActivity login = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
        // txt_login is tapped before txt_privacy. The 600 ms of looper time in click lets the
        // first tap settle before the second.
        click(login.findViewById(R.id.txt_login));
        click(login.findViewById(R.id.txt_privacy));
        WebViewActivity web = startNext(WebViewActivity.class).get();
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.txt_title)).getText().toString());
        WebView browser = web.findViewById(R.id.browser);
        assertEquals(RuntHTTPApi.PROJECT_URL + "privacy.html", shadowOf(browser).getLastLoadedUrl());
        assertTrue(browser.getSettings().getJavaScriptEnabled());
        // This opens a real HTTP connection, so the test needs the server behind PROJECT_URL to be
        // reachable and to answer privacy.html with 200.
        assertEquals(200, ((HttpURLConnection) new URL(shadowOf(browser).getLastLoadedUrl()).openConnection()).getResponseCode());
        View bar = web.findViewById(R.id.lin_progressbar);
        View stripe = web.findViewById(R.id.view_progressbar);
        // Before any progress callback, the progress bar is hidden.
        assertEquals(View.GONE, bar.getVisibility());
        // Progress is fed by hand through the client the activity registered; 30% must make the
        // bar visible.
        shadowOf(browser).getWebChromeClient().onProgressChanged(browser, 30);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Idling runs layout, so the bar has a measured width for the translation checks below.
        shadowOf(getMainLooper()).idle();
        assertTrue(bar.getWidth() > 0);
        // At 30% the stripe starts fully off to the left: its translationX equals minus the bar
        // width, within half a pixel.
        assertEquals(-bar.getWidth(), stripe.getTranslationX(), 0.5f);
        shadowOf(browser).getWebChromeClient().onProgressChanged(browser, 60);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        // After 60% and 900 ms of animation, the stripe has moved right of its starting offset.
        assertTrue(stripe.getTranslationX() > -bar.getWidth());
        shadowOf(browser).getWebChromeClient().onProgressChanged(browser, 100);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        // Reaching 100% and then 400 ms hides the bar again.
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** Web page error path: a failed load shows 加载失败，请稍候再试 and hides the progress bar. */
    @Test
    public void failedLoadHidesProgress() {
        // Port 1 on loopback is only passed as the page URL; the failure below is delivered by
        // calling the WebViewClient directly with error code -2.
        String url = "http://127.0.0.1:1/none.html";
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra("url", url).putExtra("title", "说明")).setup().get();
        WebView browser = web.findViewById(R.id.browser);
        shadowOf(browser).getWebViewClient().onReceivedError(browser, -2, "unreachable", url);
        assertEquals("加载失败，请稍候再试", ShadowToast.getTextOfLatestToast());
        // The hide of the progress bar is checked only after 700 ms of looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(View.GONE, web.findViewById(R.id.lin_progressbar).getVisibility());
    }

    /** MainActivity starts the device search and finishes. */
    @Test
    public void mainForwardsToDeviceSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // isFinishing is already true after setup, so finish ran during creation. The forward
        // intent is then taken from the application shadow.
        assertTrue(main.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchDeviceActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Each click is followed by 600 ms of main-looper time, so posted work and short animations
     * finish before the next check.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
