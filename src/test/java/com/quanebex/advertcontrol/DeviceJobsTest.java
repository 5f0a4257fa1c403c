/*
 * Drives the device-side screens in the order a user meets them. SearchDeviceActivity finds an
 * AdvertScreen running inside the test, and SettingAdvertActivity renames it. ChooseScreenActivity
 * fills a layout with media per region, and SendFilesActivity transfers the files and hands its
 * result code back to the chooser. Tests without a running AdvertScreen cover the failure path and
 * the UI rules of the settings screen and the chooser on their own. The tap, long-press and
 * gallery-answer helpers all idle the main looper afterwards, so posted UI work has run before the
 * next assertion.
 */
package com.quanebex.advertcontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.quanebex.advertcontrol.activities.ChooseScreenActivity;
import com.quanebex.advertcontrol.activities.SearchDeviceActivity;
import com.quanebex.advertcontrol.activities.SendFilesActivity;
import com.quanebex.advertcontrol.activities.SettingAdvertActivity;
import com.quanebex.advertcontrol.adapter.DeviceAdapter;
import com.quanebex.advertcontrol.adapter.ScreenAdapter;
import com.quanebex.advertcontrol.adapter.ScreenFileAdapter;
import com.quanebex.advertcontrol.holder.ScreenFileHolder;
import com.quanebex.advertutils.FilesAdapter;
import com.quanebex.advertutils.FilesHolder;
import com.quanebex.advertutils.beans.AdvertDevice;
import com.quanebex.advertutils.beans.FileDesc;
import com.quanebex.advertutils.socket.SocketUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.AdvertScreen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device search, device settings, the screen/media chooser and the file sending, with
 * the stand-in advert screen where a job needs one.
 */
public class DeviceJobsTest extends AppTestBase {

    @After
    public void closeConnections() {
        // closeConnect is static, so the connection outlives the activity that opened it. Closing
        // it after each test keeps the next test from starting with this test's connection still
        // open.
        SocketUtils.closeConnect();
    }

    /** Device search to sending as a user runs it: search, select, open, save name/mark, choose media, send. */
    @Test
    public void searchSettingsChooseAndSend() throws Exception {
        final AdvertScreen screen = new AdvertScreen();
        // Started before the search screen is built, so the screen is already listening when the
        // search runs.
        screen.start(app);
        try {
            SearchDeviceActivity search = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
            final RecyclerView devices = search.findViewById(R.id.recycler);
            final DeviceAdapter deviceAdapter = (DeviceAdapter) devices.getAdapter();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Also requires one laid-out child, so row(devices) below returns a real view
                    // rather than null.
                    return deviceAdapter.getData().size() == 1 && devices.getChildCount() == 1;
                }
            });
            AdvertDevice found = deviceAdapter.getData().get(0);
            // The AdvertScreen runs in this same JVM, so the IP it reports is this machine's own.
            assertEquals(SocketUtils.getLocalIp(), found.getLocalIp());
            assertEquals(found.getModel(), text(row(devices), R.id.txt_name));

            // A click's effect depends on the long press before it. After the first long press a
            // click only changes the row's border and starts nothing. After the second long press
            // the next click opens the settings screen.
            longPress(row(devices));
            assertBackground(R.drawable.theme_corner_border, row(devices));
            click(row(devices));
            assertBackground(R.drawable.enable_corner_border, row(devices));
            assertNull(shadowOf(app).getNextStartedActivity());
            longPress(row(devices));
            assertNull(shadowOf(app).getNextStartedActivity());
            click(row(devices));

            SettingAdvertActivity settings = startNext(SettingAdvertActivity.class).get();
            waitFor(toastIs("连接设备成功"));
            assertTrue(text(settings.getWindow().getDecorView(), R.id.txt_info)
                    .contains("设备识别号：" + found.getSeriaNumber()));
            Button save = settings.findViewById(R.id.btn_save);
            // Save starts disabled because the fields hold the device's current name and mark.
            assertFalse(save.isEnabled());
            ((EditText) settings.findViewById(R.id.edit_name)).setText("大厅屏");
            ((EditText) settings.findViewById(R.id.edit_mark)).setText("一楼");
            assertTrue(save.isEnabled());
            // Save first asks for confirmation. Only the dialog's positive button sends the
            // change, after which save turns off again because the fields now match what was
            // saved.
            click(save);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(save.isEnabled());
            // The screen receives the new name and mark over the socket asynchronously, so they
            // are polled for rather than checked at once.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "大厅屏".equals(screen.name()) && "一楼".equals(screen.mark());
                }
            });

            click(settings.findViewById(R.id.btn_advert));
            ChooseScreenActivity chooser = startNext(ChooseScreenActivity.class).get();
            // This device comes from the search, and index 1 is layout_double. For a chooser(0)
            // device, index 1 is layout_double_land instead, so the portrait flag picks which
            // layout set is offered.
            assertEquals(13, layouts(chooser).size());
            assertEquals(R.layout.layout_double, (int) layouts(chooser).get(1));
            chooseLayout(chooser, 1);
            File poster = media("poster.jpg", 3000);
            File clip = media("clip.mp4", 200000);
            pick(chooser, 0, poster);
            pick(chooser, 1, clip);
            // Sending first writes an order to the screen. It is polled for because it arrives on
            // the screen's thread.
            click(sendBar(chooser));
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return screen.filesOrder() != null;
                }
            });
            Map order = screen.filesOrder();
            // Numbers in the parsed order may arrive as any Number type, so they are compared
            // through longValue. screen_type 1 matches the layout chosen at index 1.
            assertEquals(1L, ((Number) order.get("screen_type")).longValue());
            // screen_files lists file names per region in region order. The files list, however,
            // holds the clip at index 1.
            assertEquals(Arrays.asList(Arrays.asList("poster.jpg"), Arrays.asList("clip.mp4")), order.get("screen_files"));
            List files = (List) order.get("files");
            assertEquals("clip.mp4", ((Map) files.get(1)).get("name"));
            assertEquals(200000L, ((Number) ((Map) files.get(1)).get("length")).longValue());

            // peek leaves the request in the queue so startNext can still take it. The request is
            // kept so its request code can be used later to hand the send result back to the
            // chooser.
            ShadowActivity.IntentForResult sendRequest = shadowOf(chooser).peekNextStartedActivityForResult();
            final SendFilesActivity send = startNext(SendFilesActivity.class).get();
            waitForFinish(send);
            assertEquals("文件发送完成", ShadowToast.getTextOfLatestToast());
            // The toast comes from the sending side. The assertion waits on the receiving side as
            // well before reading its files.
            assertTrue(screen.awaitBatch(1, 5000));
            List<File> received = screen.files();
            assertEquals(2, received.size());
            // The received files arrive with the clip first and the poster second. Their whole
            // contents are compared byte for byte with the originals.
            assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(received.get(0).toPath()));
            assertArrayEquals(Files.readAllBytes(poster.toPath()), Files.readAllBytes(received.get(1).toPath()));
            // Lets the progress list lay out its final state before its rows are read. The rows
            // list the poster first, the reverse of the received order.
            idle();
            RecyclerView progress = send.findViewById(R.id.recycler);
            assertEquals("poster.jpg", text(progress.getChildAt(0), R.id.fileNameText));
            assertEquals("已完成", text(progress.getChildAt(0), R.id.speedText));
            assertEquals("已完成", text(progress.getChildAt(1), R.id.speedText));

            // Delivers the send screen's result to the chooser as the system would. The chooser
            // then finishes with result code 105.
            shadowOf(chooser).callOnActivityResult(sendRequest.requestCode, shadowOf(send).getResultCode(), null);
            assertTrue(chooser.isFinishing());
            assertEquals(105, shadowOf(chooser).getResultCode());
        } finally {
            screen.stop();
        }
    }

    /** Rule (FilesAdapter): a row bound out of order, or a holder rebound at another row, is found at its own row only. */
    @Test
    public void fileRowsKeepTheirHolders() {
        // Three rows, with both holders created for view type 1 and never attached to a
        // RecyclerView.
        FilesAdapter adapter = new FilesAdapter(Arrays.asList(new FileDesc("a.jpg", 1), new FileDesc("b.jpg", 2),
                new FileDesc("c.mp4", 3)));
        FrameLayout parent = new FrameLayout(app);
        FilesHolder first = (FilesHolder) adapter.onCreateViewHolder(parent, 1);
        FilesHolder second = (FilesHolder) adapter.onCreateViewHolder(parent, 1);
        // Bound out of order: first goes to row 2 and second to row 0, and each must still be
        // found at its own row.
        adapter.onBindViewHolder(first, 2);
        adapter.onBindViewHolder(second, 0);
        assertSame(first, adapter.getHolders(2));
        assertSame(second, adapter.getHolders(0));
        // Rebinding first to row 1 moves it there, and row 2 no longer maps to any holder, so
        // getHolders(2) returns null.
        adapter.onBindViewHolder(first, 1);
        assertSame(first, adapter.getHolders(1));
        assertNull(adapter.getHolders(2));
    }

    /** Device settings and sending error path: with no screen listening, settings and sending close with 104. */
    @Test
    public void unreachableDeviceClosesWith104() throws Exception {
        // No AdvertScreen is started, so connecting to this machine's IP finds nothing listening
        // and the settings screen closes itself.
        final SettingAdvertActivity settings = Robolectric.buildActivity(SettingAdvertActivity.class,
                deviceIntent(SettingAdvertActivity.class, 1, "大厅屏", "一楼")).setup().get();
        waitForFinish(settings);
        assertEquals(104, shadowOf(settings).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("设备连接失败"));

        ChooseScreenActivity chooser = chooser(1);
        chooseLayout(chooser, 0);
        pick(chooser, 0, media("poster.jpg", 3000));
        click(sendBar(chooser));
        // Peeked before startNext, because startNext takes the request off the queue.
        ShadowActivity.IntentForResult sendRequest = shadowOf(chooser).peekNextStartedActivityForResult();
        final SendFilesActivity send = startNext(SendFilesActivity.class).get();
        waitForFinish(send);
        assertEquals("连接设备失败", ShadowToast.getTextOfLatestToast());
        assertEquals(104, shadowOf(send).getResultCode());
        // Feeds the send screen's 104 straight back, and the chooser then closes with 104 as well.
        shadowOf(chooser).callOnActivityResult(sendRequest.requestCode, 104, null);
        assertTrue(chooser.isFinishing());
        assertEquals(104, shadowOf(chooser).getResultCode());
    }

    /** Device settings rule: save is off on open, on when name or mark differ from the device's, off when they match again. */
    @Test
    public void saveEnabledOnlyWhenNameOrMarkDiffer() throws Exception {
        // Only create() runs: the assertions need just the views, their initial text and the save
        // button's state.
        SettingAdvertActivity settings = Robolectric.buildActivity(SettingAdvertActivity.class,
                deviceIntent(SettingAdvertActivity.class, 1, "大厅屏", "一楼")).create().get();
        Button save = settings.findViewById(R.id.btn_save);
        EditText name = settings.findViewById(R.id.edit_name);
        EditText mark = settings.findViewById(R.id.edit_mark);
        assertEquals("大厅屏", name.getText().toString());
        assertFalse(save.isEnabled());
        // Each edit compares the fields with the device's values, not with the previous text.
        // Typing the original name back therefore disables save again.
        name.setText("前台屏");
        assertTrue(save.isEnabled());
        name.setText("大厅屏");
        assertFalse(save.isEnabled());
        mark.setText("二楼");
        assertTrue(save.isEnabled());
        mark.setText("一楼");
        assertFalse(save.isEnabled());
    }

    /** Chooser rule: a second region may not take a video; the region holding the video may take more. */
    @Test
    public void onlyOneRegionTakesVideo() throws Exception {
        ChooseScreenActivity chooser = chooser(0);
        assertEquals(R.layout.layout_double_land, (int) layouts(chooser).get(1));
        chooseLayout(chooser, 1);
        pick(chooser, 0, media("a.mp4", 1000));
        // Region 0 already holds a video, so region 1 refuses one with a toast. It stays empty,
        // and the send bar stays hidden because not every region has media.
        pick(chooser, 1, media("b.mp4", 1000));
        assertEquals("只能选择一个模块进行播放视频", ShadowToast.getTextOfLatestToast());
        assertTrue(regions(chooser).get(1).isEmpty());
        assertEquals(View.GONE, sendBar(chooser).getVisibility());
        // The region that already holds a video may take another one.
        pick(chooser, 0, media("c.mp4", 1000));
        assertEquals(2, regions(chooser).get(0).size());
        // A picture is still accepted in the other region.
        pick(chooser, 1, media("d.jpg", 1000));
        assertEquals(1, regions(chooser).get(1).size());
    }

    /** Chooser send bar: hidden until every region has media, hidden when a region loses its last one or the layout changes. */
    @Test
    public void sendBarNeedsMediaInEveryRegion() throws Exception {
        ChooseScreenActivity chooser = chooser(1);
        chooseLayout(chooser, 1);
        assertEquals(View.GONE, sendBar(chooser).getVisibility());
        pick(chooser, 0, media("a.jpg", 1000));
        pick(chooser, 0, media("b.jpg", 1000));
        assertEquals(View.GONE, sendBar(chooser).getVisibility());
        pick(chooser, 1, media("c.jpg", 1000));
        assertEquals(View.VISIBLE, sendBar(chooser).getVisibility());
        // Deleting one of region 0's two items leaves the bar visible. Deleting region 1's only
        // item hides it, and adding one back shows it again.
        click(cell(chooser, 0, 0).findViewById(R.id.img_del));
        assertEquals(1, regions(chooser).get(0).size());
        assertEquals(View.VISIBLE, sendBar(chooser).getVisibility());
        click(cell(chooser, 1, 0).findViewById(R.id.img_del));
        assertEquals(View.GONE, sendBar(chooser).getVisibility());
        pick(chooser, 1, media("c.jpg", 1000));
        assertEquals(View.VISIBLE, sendBar(chooser).getVisibility());
    }

    /**
     * Serialises the device to JSON under the "device" extra, with a fixed 1080×1920 pixel size.
     * The local IP points any connection at this machine, where an AdvertScreen listens only when
     * a test starts one.
     */
    private Intent deviceIntent(Class<? extends Activity> type, int portrait, String name, String mark) {
        AdvertDevice device = new AdvertDevice();
        device.setPortrait(portrait);
        device.setName(name);
        device.setMark(mark);
        device.setPxPoint(new Point(1080, 1920));
        device.setLocalIp(SocketUtils.getLocalIp());
        return new Intent(app, type).putExtra("device", new Gson().toJson(device));
    }

    private ChooseScreenActivity chooser(int portrait) {
        return Robolectric.buildActivity(ChooseScreenActivity.class,
                deviceIntent(ChooseScreenActivity.class, portrait, null, null)).setup().get();
    }

    /**
     * The layout chooser's data: one layout resource id per offered layout.
     */
    private static List<Integer> layouts(Activity chooser) {
        RecyclerView list = chooser.findViewById(R.id.recycler_choose);
        return ((ScreenAdapter) list.getAdapter()).getData();
    }

    private static void chooseLayout(Activity chooser, int position) {
        RecyclerView list = chooser.findViewById(R.id.recycler_choose);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out. The
        // list is therefore scrolled there and idled before the holder is read.
        list.scrollToPosition(position);
        idle();
        click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.line_views));
    }

    /**
     * One media list per region, in region order.
     */
    private static List<List<LocalMedia>> regions(Activity chooser) {
        RecyclerView list = chooser.findViewById(R.id.recycler_list);
        return ((ScreenFileAdapter) list.getAdapter()).getData();
    }

    /** The region's grid cell at index, or its add cell for -1. */
    private static View cell(Activity chooser, int region, int index) {
        RecyclerView list = chooser.findViewById(R.id.recycler_list);
        RecyclerView grid = ((ScreenFileHolder) list.findViewHolderForAdapterPosition(region)).recycler;
        // -1 maps to the adapter's last position, the add cell. For example, a region holding 2
        // media has 3 items, so its add cell is position 2.
        int position = index < 0 ? grid.getAdapter().getItemCount() - 1 : index;
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the region's add cell and answers the gallery request (303) with the file. */
    private static void pick(Activity chooser, int region, File file) {
        click(cell(chooser, region, -1));
        // Takes the request off the queue and checks it is the gallery request (303, GET_CONTENT).
        // It then answers with a file Uri as the gallery would.
        ShadowActivity.IntentForResult request = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(303, request.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(chooser).callOnActivityResult(303, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    private static View sendBar(Activity chooser) {
        // The send bar is txt_bottom's parent, so visibility checks look at the parent, not the
        // text.
        return (View) chooser.findViewById(R.id.txt_bottom).getParent();
    }

    /**
     * Writes size bytes into the app's cache directory, replacing any earlier file with that name.
     * The contents depend on the name's length, so files with names of different length differ.
     * For example, "poster.jpg" has 10 characters, so its bytes run 10, 41, 72 and so on, cast
     * down to a byte.
     */
    private File media(String name, int size) throws Exception {
        File file = new File(app.getCacheDir(), name);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31 + name.length());
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * Only the first child; the device list in these tests holds one row.
     */
    private static View row(RecyclerView list) {
        return list.getChildAt(0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void assertBackground(int drawable, View view) {
        // getCreatedFromResId reports which drawable resource the background was inflated from.
        // This lets the border be checked without comparing pixels.
        assertEquals(drawable, shadowOf(view.getBackground()).getCreatedFromResId());
    }

    private static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    private static void click(View view) {
        // Clicks run synchronously, but the screens post follow-up work, so the looper is idled
        // after each click.
        view.performClick();
        idle();
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    private static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t. Between them the clock is advanced 200 ms past the
        // long-press timeout, so the long-press callback fires before the finger lifts.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    private static void idle() {
        // Advances 600 ms of looper time, enough for work posted with shorter delays to run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
