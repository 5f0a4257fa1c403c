/*
 * Exercises the launch screen, HomeActivity with its message list, and MsgDetailActivity against
 * the AppServer's seed data. Each test builds a screen and then pumps the main looper until HTTP
 * results, dialogs or toasts appear. Paging tests read the list through waitForRows, which also
 * waits for the RecyclerView to settle so its child views match its data. Error paths point
 * RuntHTTPApi.SERVER_URL at a port nothing answers, and tests restore it before a request that
 * must succeed.
 */
package com.quanebex.advertcontrol;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanebex.advertcontrol.activities.HomeActivity;
import com.quanebex.advertcontrol.activities.MsgDetailActivity;
import com.quanebex.advertcontrol.adapter.MsgAdapter;
import com.quanebex.advertcontrol.bean.UserBean;
import com.quanebex.advertutils.base.BaseActivity;
import com.quanebex.advertutils.utils.Configuration;
import com.quanebex.advertutils.utils.RuntHTTPApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, home, message list and message detail. */
public class HomeAndMessagesTest extends AppTestBase {

    /** With a saved login the splash logs in again, and after 2 s it opens the home screen; the app stays in front. */
    @Test
    public void splashLogsInAgainAndOpensHome() throws Exception {
        // commit writes synchronously, so the splash screen finds the saved login when it is
        // created.
        app.getSharedPreferences("project", Context.MODE_PRIVATE).edit().putBoolean("is_login", true)
                .putString("username", "13800000001").putString("userpass", "abc12345").commit();
        ActivityController<WelcomtActivity> welcome = Robolectric.buildActivity(WelcomtActivity.class).setup();
        // Nothing is started at once; home opens only after the splash delay.
        assertNull(shadowOf(app).peekNextStartedActivity());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserBean.getUser() != null;
            }
        });
        assertEquals("测试用户", UserBean.getUser().getUsername());
        // Two seconds of looper time let the splash screen's delay fire.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Paused before home is taken and stopped after, in the order the system uses when one
        // activity replaces another. The last assertion checks that stopping the splash left
        // BaseActivity.frontApp true.
        welcome.pause();
        startNext(HomeActivity.class);
        welcome.stop();
        assertTrue(BaseActivity.frontApp);
    }

    /** An update package that cannot be written ends the download with its progress dialog closed. */
    @Test
    public void updateWriteErrorClosesProgress() throws Exception {
        // Granted in advance, so the update path goes on without a permission prompt.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String url = server.projectUrl() + "files/advertcontrol_v4.apk";
        // Leaves a non-empty directory under the package's save path. The download therefore
        // cannot write its file there.
        assertTrue(new File(BaseActivity.getSaveFilePath(url), "taken").mkdirs());
        home.startUpdate(url);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                // Only matches once the download's progress dialog has been shown and then
                // dismissed, not while it is still running.
                return latest instanceof ProgressDialog && !latest.isShowing();
            }
        });
    }

    /** The bottom menu and the pager stay in step, the daily check offers version 4 once and 升级 downloads it up to the install step, back twice exits. */
    @Test
    public void homePagerUpdateCheckAndExit() throws Exception {
        logIn();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("有新版本", ((TextView) update.findViewById(R.id.txt_title)).getText().toString());
        // The check stores a version value in the preferences. The second checkUpdate below must
        // not open another dialog.
        assertTrue(app.getSharedPreferences("project", Context.MODE_PRIVATE).getLong("version", 0) > 0);
        // Confirming starts the download. The wait ends when the install-permission dialog
        // replaces the update dialog.
        update.findViewById(R.id.txt_confirm).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.txt_title);
                return title != null && "需要允许安装".equals(title.getText().toString());
            }
        });
        Dialog install = ShadowDialog.getLatestDialog();
        install.findViewById(R.id.txt_confirm).performClick();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).getNextStartedActivity().getAction());
        // A second check, then a second of looper and real time. The latest dialog is still the
        // install dialog, so no new update offer appeared.
        home.checkUpdate();
        idleSeconds(1);
        assertSame(install, ShadowDialog.getLatestDialog());

        ViewPager pager = home.findViewById(R.id.tab_pager);
        BottomNavigationView navigation = home.findViewById(R.id.navigationView);
        // The menu moves the pager to page 1, and moving the pager back to 0 selects menu_msg, so
        // the two stay linked in both directions.
        home.findViewById(R.id.menu_mine).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(R.id.menu_msg, navigation.getSelectedItemId());

        // No clock time passes between the two back presses, so the second one falls inside the
        // exit window. It finishes the activity and kills the process.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The list shows page 0 of the server's messages and a row opens that message's detail. */
    @Test
    public void messageListShowsFirstPageAndOpensDetail() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Page 0 fills exactly 10 rows.
        RecyclerView list = waitForRows(home, 10);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("视频播放说明", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("2024-06-11 09:00", ((TextView) row.findViewById(R.id.txt_time)).getText().toString());
        row.performClick();
        MsgDetailActivity detail = startNext(MsgDetailActivity.class).get();
        assertEquals("11", detail.getIntent().getStringExtra("id"));
    }

    /** Rule (RecyclerFragment): a full page keeps load-more on, the short page 1 ends it, a pull reloads page 0. */
    @Test
    public void listPagingEndsOnShortPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = waitForRows(home, 10);
        ViewGroup refresh = home.findViewById(R.id.refreshlayout);
        // The footer is the second child of the refresh layout's last child. This depends on the
        // layout's view structure.
        TextView footer = (TextView) ((ViewGroup) refresh.getChildAt(refresh.getChildCount() - 1)).getChildAt(1);
        // Scrolling far past the end triggers load-more for page 1. That page adds only 2 rows (12
        // in all), which ends paging with the footer text.
        list.scrollBy(0, 100000);
        list = waitForRows(home, 12);
        assertEquals("欢迎使用", ((MsgAdapter) list.getAdapter()).getData().get(11).get("title"));
        assertEquals("没有更多数据了", footer.getText().toString());
        // Scrolling back up and down again must not request more, and a second later the count is
        // still 12.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        idleSeconds(1);
        assertEquals(12, list.getAdapter().getItemCount());

        // A pull reloads page 0, giving 10 rows, and turns load-more back on, so page 1 loads
        // again.
        pull(home);
        list = waitForRows(home, 10);
        list.scrollBy(0, 100000);
        waitForRows(home, 12);
    }

    /** Rule (RecyclerFragment): a failed load-more asks for the same page again; a failed pull leaves no stale rows. */
    @Test
    public void failedLoadsKeepPageAndRows() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = waitForRows(home, 10);
        String url = RuntHTTPApi.SERVER_URL;
        // Load-more against a dead port fails with the network-error toast.
        RuntHTTPApi.SERVER_URL = "http://127.0.0.1:1/";
        list.scrollBy(0, 100000);
        waitForNetError();
        // Once the URL is restored, scrolling again asks for page 1 again, so rows 11 and 12
        // appear as if the failure had not happened.
        RuntHTTPApi.SERVER_URL = url;
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        list = waitForRows(home, 12);
        assertEquals("欢迎使用", ((MsgAdapter) list.getAdapter()).getData().get(11).get("title"));

        RuntHTTPApi.SERVER_URL = "http://127.0.0.1:1/";
        pull(home);
        list.scrollBy(0, 300);
        waitForNetError();
        // After the failed pull the adapter holds one item, shown as a single child of view type
        // 0, so no message rows remain from before.
        waitForRows(home, 1);
        assertEquals(1, list.getChildCount());
        assertEquals(0, list.getChildViewHolder(list.getChildAt(0)).getItemViewType());
    }

    private void waitForNetError() throws Exception {
        // Cleared first, so a network-error toast from an earlier step cannot satisfy this wait.
        ShadowToast.reset();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Configuration.MESS_TIP_NET_ERROR.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Drags the list down from its top, as a pull-to-refresh. */
    private static void pull(HomeActivity home) {
        ViewGroup refresh = home.findViewById(R.id.refreshlayout);
        ((RecyclerView) home.findViewById(R.id.recycler)).scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A drag from y 50 down to y 400 over 150 ms, with every event sharing the same down time
        // t.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** The detail shows title, time, author and the HTML content with its downloaded image. */
    @Test
    public void detailShowsMessageWithImage() throws Exception {
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class,
                new Intent(app, MsgDetailActivity.class).putExtra("id", "12")).setup().get();
        final TextView content = detail.findViewById(R.id.txt_content);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content.getText().length() > 0;
            }
        });
        assertEquals("新版控制端上线", text(detail, R.id.txt_msg_title));
        assertEquals("2024-06-12 09:00 · 发布", text(detail, R.id.txt_time));
        assertEquals("管理员", text(detail, R.id.txt_author));
        assertTrue(content.getText().toString().contains("新版控制端支持多屏布局。"));
        ImageSpan[] images = ((Spanned) content.getText()).getSpans(0, content.getText().length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertEquals(server.projectUrl() + "files/msg_1.png", images[0].getSource());
        assertTrue(images[0].getDrawable() instanceof BitmapDrawable);
        // The image is decoded from the download and is 320 pixels wide, not a placeholder.
        assertEquals(320, ((BitmapDrawable) images[0].getDrawable()).getBitmap().getWidth());
    }

    /** A message the server no longer has (error 209) shows msg_deleted and closes the detail. */
    @Test
    public void deletedMessageClosesWithNotice() throws Exception {
        final MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class,
                new Intent(app, MsgDetailActivity.class).putExtra("id", "99")).setup().get();
        // The detail screen closes itself; the toast is checked only after it is finishing.
        waitForFinish(detail);
        assertEquals(app.getString(R.string.msg_deleted), ShadowToast.getTextOfLatestToast());
    }

    private RecyclerView waitForRows(HomeActivity home, final int rows) throws Exception {
        final RecyclerView list = home.findViewById(R.id.recycler);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Besides the item count, waits for pending layout and adapter updates to finish
                // and for children to exist. Without this, findViewHolderForAdapterPosition could
                // see views from before the change.
                return list.getAdapter().getItemCount() == rows && !list.isLayoutRequested()
                        && !list.hasPendingAdapterUpdates() && list.getChildCount() > 0;
            }
        });
        return list;
    }

    private void idleSeconds(int seconds) throws Exception {
        // seconds × 20 rounds of 50 ms, giving that many seconds of looper time and about as much
        // real time for background threads. For example, idleSeconds(1) makes 20 rounds.
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static String text(MsgDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
