/*
 * Robolectric tests that drive the account screens through clicks and typed text, then check
 * toasts, saved preferences, activity results and what server recorded. Replies arrive
 * asynchronously, so steps that wait on the network poll with waitFor, waitForToast or
 * waitForColour. Purely local checks read the latest toast right after the click. Where a calling
 * screen must react to a result, the test hands the result back itself with receiveResult. The
 * helpers at the end look views up by id in the given activity.
 */
package com.quanebex.advertcontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanebex.advertcontrol.activities.AboutActivity;
import com.quanebex.advertcontrol.activities.BuyVipActivity;
import com.quanebex.advertcontrol.activities.HomeActivity;
import com.quanebex.advertcontrol.activities.RegisterLoginActivity;
import com.quanebex.advertcontrol.activities.SearchDeviceActivity;
import com.quanebex.advertcontrol.activities.SettingActivity;
import com.quanebex.advertcontrol.activities.WebViewActivity;
import com.quanebex.advertcontrol.bean.UserBean;
import com.quanebex.advertcontrol.fragments.MineFragment;
import com.quanebex.advertutils.base.BaseActivity;
import com.wildma.pictureselector.PictureSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login and register, Mine, settings and about, VIP purchase. */
public class AccountTest extends AppTestBase {

    /** A logged-out Mine tab opens the login; logging in saves it, returns RESULT_LOGIN and Mine shows the name. */
    @Test
    public void loginFromMineTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the posted main-thread work so the Mine tab has filled in its name before it is
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals("未登录", mineName(home));
        home.findViewById(R.id.menu_mine).performClick();
        // While logged out, tapping Mine leaves the pager on tab 0 and starts the login screen
        // instead.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.tab_pager)).getCurrentItem());
        final RegisterLoginActivity login = startNext(RegisterLoginActivity.class).get();
        type(login, R.id.edit_phone, "13800000001");
        type(login, R.id.edit_pass, "abc12345");
        click(login, R.id.button);
        // Login answers asynchronously, so the test waits for the screen to finish before reading
        // its result.
        waitForFinish(login);
        assertEquals(BaseActivity.RESULT_LOGIN, shadowOf(login).getResultCode());
        // The "project" file holds the login flag and the phone and password exactly as typed.
        SharedPreferences saved = app.getSharedPreferences("project", Context.MODE_PRIVATE);
        assertTrue(saved.getBoolean("is_login", false));
        assertEquals("13800000001", saved.getString("username", ""));
        assertEquals("abc12345", saved.getString("userpass", ""));
        // Hands the login result back to home so it refreshes Mine with the server's name.
        shadowOf(home).receiveResult(login.getIntent(), BaseActivity.RESULT_LOGIN, null);
        assertEquals("测试用户", mineName(home));
    }

    /** Register with the sent code, reset the password, log in with the new one; the privacy link opens the web page. */
    @Test
    public void registerResetPasswordAndPrivacy() throws Exception {
        final RegisterLoginActivity login = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
        // txt_login switches the screen to register mode, which the button text then shows.
        click(login, R.id.txt_login);
        assertEquals("注册", text(login, R.id.button));
        click(login, R.id.txt_privacy);
        WebViewActivity web = startNext(WebViewActivity.class).get();
        // The url extra is projectUrl plus privacy.html.
        assertEquals(server.projectUrl() + "privacy.html", web.getIntent().getStringExtra("url"));
        assertEquals("隐私政策", text(web, R.id.txt_title));

        type(login, R.id.edit_phone, "13900000009");
        // fillPassAndCode fetches the code for 13900000009, so the phone typed here must be that
        // one.
        fillPassAndCode(login, "abc12345");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // The box was ticked above; without it this click stops at the privacy toast, as
        // loginChecks shows.
        click(login, R.id.button);
        waitForToast("注册成功，请登录");
        // A successful register puts the screen back in login mode.
        assertEquals("登录", text(login, R.id.button));

        click(login, R.id.txt_forgot);
        // Forgot mode reuses the phone and takes a new password and a fresh code.
        fillPassAndCode(login, "Qwe67890");
        click(login, R.id.button);
        waitForToast("密码已重置，请登录");

        // The fields still hold 13900000009 and Qwe67890, so this logs in with the reset password.
        click(login, R.id.button);
        waitForFinish(login);
        assertEquals(BaseActivity.RESULT_LOGIN, shadowOf(login).getResultCode());
        // 13900000009 ends in 0009, the digits in the expected name.
        assertEquals("用户0009", UserBean.getUser().getUsername());
    }

    /** Rule (login checks): empty fields, a weak password, a differing repeat and an unticked privacy box each stop with a toast. */
    @Test
    public void loginChecks() throws Exception {
        RegisterLoginActivity login = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
        // Each click fixes one more field, so the toasts show the checks in order: phone and
        // password, then in register mode the repeat, code, strength, match and privacy checks.
        click(login, R.id.button);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_phone, "13900000009");
        click(login, R.id.button);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // The repeat, code and privacy checks run only in register mode.
        click(login, R.id.txt_login);
        type(login, R.id.edit_pass, "abc12345");
        click(login, R.id.button);
        assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_pass_repeat, "abc12345");
        click(login, R.id.button);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_verify_code, "123456");
        // Digits alone fail the strength rule even though the length of 8 fits and both fields
        // match.
        type(login, R.id.edit_pass, "12345678");
        type(login, R.id.edit_pass_repeat, "12345678");
        click(login, R.id.button);
        assertEquals("密码须为8-12位，包含数字和字母或符号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_pass, "abc12345");
        // Differs only in its last character.
        type(login, R.id.edit_pass_repeat, "abc12346");
        click(login, R.id.button);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_pass_repeat, "abc12345");
        click(login, R.id.button);
        assertEquals("请阅读并同意隐私政策", ShadowToast.getTextOfLatestToast());
    }

    /** Mine shows name and head, uploads a picked head and shows it; 广告控制 opens the device search. */
    @Test
    public void mineShowsUserAndUploadsHead() throws Exception {
        logIn();
        // The head click must start PictureSelectActivity at once, so these permissions are
        // granted first.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_mine).performClick();
        assertEquals("测试用户", mineName(home));
        final ImageView head = mine(home).findViewById(R.id.img);
        // The head image loads asynchronously; this waits until its centre pixel has this colour.
        waitForColour(head, 0xFF1E88E5);

        Bitmap picked = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        // A 40 by 40 red PNG in the cache dir is the picture the picker returns.
        File file = new File(app.getCacheDir(), "picture_1.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The bytes are read now because the upload deletes the file, as checked below.
        byte[] bytes = Files.readAllBytes(file.toPath());
        head.performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's answer carries the file path under the extra image_Path.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image_Path", file.getPath()));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done once the user's head path is no longer files/head_1.png.
                return !"files/head_1.png".equals(UserBean.getUser().getHead());
            }
        });
        // The server must hold exactly the uploaded bytes under the new head path.
        assertArrayEquals(bytes, server.file(UserBean.getUser().getHead()));
        assertFalse(file.exists());
        // A red centre pixel means the view now shows the uploaded picture.
        waitForColour(head, 0xFFFF0000);

        home.findViewById(R.id.txt_ad_control).performClick();
        assertEquals(SearchDeviceActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Settings open About (version 1.1), check the version on demand and log out with RESULT_LOGOUT. */
    @Test
    public void settingsAboutVersionAndLogout() throws Exception {
        logIn();
        // The login prefs are written here so the logout check below has keys to see removed.
        app.getSharedPreferences("project", Context.MODE_PRIVATE).edit().putBoolean("is_login", true)
                .putString("username", "13800000001").putString("userpass", "abc12345").commit();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // The server is made to report version code 3; the check still answers with the 当前是最新版本
        // toast.
        server.setVersionCode(3);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.img_right).performClick();
        final SettingActivity settings = startNext(SettingActivity.class).get();

        settings.findViewById(R.id.lin_about).performClick();
        assertEquals("当前版本：1.1", text(startNext(AboutActivity.class).get(), R.id.txt_ver));
        settings.findViewById(R.id.lin_version).performClick();
        waitForToast("当前是最新版本");

        settings.findViewById(R.id.lin_logout).performClick();
        // The logout click shows a confirm dialog; the newest dialog is read back.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出登录", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.txt_confirm).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(BaseActivity.RESULT_LOGOUT, shadowOf(settings).getResultCode());
        assertNull(UserBean.getUser());
        SharedPreferences saved = app.getSharedPreferences("project", Context.MODE_PRIVATE);
        // Logout removes all three login keys, not only the flag.
        assertFalse(saved.contains("is_login") || saved.contains("username") || saved.contains("userpass"));
        // Passing RESULT_LOGOUT back is what makes Mine read 未登录 again.
        shadowOf(home).receiveResult(settings.getIntent(), BaseActivity.RESULT_LOGOUT, null);
        assertEquals("未登录", mineName(home));
    }

    /** The plans are listed and one is selected; plan and pay method are checked; Alipay answering unpaid shows its memo. */
    @Test
    public void buyVipChecksAndUnpaidAlipay() throws Exception {
        logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.img_left).performClick();
        final BuyVipActivity vip = startNext(BuyVipActivity.class).get();
        final RecyclerView plans = vip.findViewById(R.id.recyclerView);
        // The plan list fills from the server, so the test waits for its three rows.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return plans.getChildCount() == 3;
            }
        });
        TextView pay = vip.findViewById(R.id.txt_recharge);
        pay.performClick();
        // Paying before a plan is chosen stops at a toast.
        assertEquals("请先选择购买的会员期限", ShadowToast.getTextOfLatestToast());

        TextView month = plans.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_month);
        assertEquals("3个月", month.getText().toString());
        plans.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1 is the 3个月 plan; selecting it puts 共计：80元 in the bottom bar.
        assertEquals("共计：80元", text(vip, R.id.txt_bottom_count));
        // Moves the main clock on 600 ms so the click debouncer does not drop the next click as
        // too soon.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        pay.performClick();
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        vip.findViewById(R.id.txt_alipay).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        pay.performClick();
        // Alipay answers 用户取消 here, yet the server still recorded exactly one order.
        waitForToast("用户取消");
        assertEquals(1, server.orderCount());
        assertFalse(vip.isFinishing());
        // The purchase did not complete: the screen stays open and its result code is not 115.
        assertNotEquals(115, shadowOf(vip).getResultCode());
    }

    /**
     * Fills both password fields, asks for a code, then types the code server holds for
     * 13900000009, whatever phone the screen has.
     */
    private void fillPassAndCode(RegisterLoginActivity login, String pass) throws Exception {
        type(login, R.id.edit_pass, pass);
        type(login, R.id.edit_pass_repeat, pass);
        click(login, R.id.txt_get_verify);
        waitForToast("验证码已发送");
        type(login, R.id.edit_verify_code, server.verifyCode("13900000009"));
    }

    /**
     * Polls until the newest toast has exactly this text; it passes at once if the latest toast
     * already had this text from an earlier step.
     */
    private void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private void waitForColour(final ImageView view, final int colour) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // False until a bitmap is set, for example while the image is still loading.
                Drawable d = view.getDrawable();
                if (!(d instanceof BitmapDrawable)) {
                    return false;
                }
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                // Only the centre pixel is compared, so a 40 by 40 picture is checked at (20, 20).
                return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == colour;
            }
        });
    }

    /** The Mine page's view (the list's empty row also has an R.id.img). */
    private static View mine(HomeActivity home) {
        // Looks only at the fragments the manager holds now; a Mine page not yet added fails the
        // test.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Mine page");
    }

    private static String mineName(HomeActivity home) {
        return ((TextView) mine(home).findViewById(R.id.txt_name)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a ButterKnife-bound view and lets its debouncer re-enable. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
