/*
 * Base activity for the app's screens, bundling lifecycle bookkeeping, status-bar styling,
 * dialogs, permission checks, file downloads, APK installs and preference access. Every instance
 * adds itself to a static list in onCreate and removes itself in onDestroy, which lets exit()
 * finish all open screens at once. The update path runs startUpdate, then okHttpDownload, then
 * saveFile, then isOwnPackageArchive, then openAPK. The batch path runs startDownloadFiles, which
 * calls downLoadFile once per URL and chains to the next URL from its callback. Both paths share
 * the progressDialog field: the starting method creates it, and the download callbacks size, show
 * and advance it, so it must exist before any bytes arrive.
 */
package com.quanebex.advertutils.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ansen.http.entity.HttpConfig;
import com.ansen.http.net.HTTPCaller;
import com.gyf.barlibrary.ImmersionBar;
import com.quanebex.advertutils.R;
import com.quanebex.advertutils.StaticDatas;
import com.quanebex.advertutils.utils.ApplyPermissions;
import com.quanebex.advertutils.utils.DeviceUtil;
import com.quanebex.advertutils.utils.MyLog;
import com.quanebex.advertutils.utils.PreferencesUtils;
import com.quanebex.advertutils.utils.ResPonse;
import com.quanebex.advertutils.utils.RuntHTTPApi;

import dmax.dialog.SpotsDialog;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Subclasses inherit these helpers and must call setContentView(int) so that the ButterKnife
 * binding exists before onDestroy unbinds it.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    public static final int REQUEST_CODE_ORDER = 10010;

    public static final int RESULT_SENDEDFILES = 105;

    public static final int REQUEST_CODE_LOGIN = 20010;
    public static final int REQUEST_CODE_LOGOUT = 20009;
    public static final int REQUEST_CODE_SCAN = 20011;
    public static final int REQUEST_CODE_PIC = 20012;
    public static final int REQUEST_VERSION_PERMISSION = 20013;
    public static final int REQUEST_INSTALL_PERMISSION = 20014;
    /**
     * Has the same value as REQUEST_VERSION_PERMISSION, so a result with code 20013 can come from
     * either request.
     */
    public static final int REQUEST_CODE_PERMISSION = 20013;

    public static final int REQUEST_CODE_ACTIVITY = 333;

    public static final int RESULT_LOGIN = 100;
    public static final int RESULT_BIND = 101;

    public static final int RESULT_LOGIN_RECREATE = 103;

    public static final int RESULT_DISSCONNECT = 104;

    public static final int RESULT_CODE_FAILD = 4044;
    public static final int RESULT_CODE_SUCESS = 4046;
    public static final int RESULT_CODE_CANCEL = 4043;

    public static final int RESULT_LOGOUT = 113;
    public static final int RESULT_UPDATEUSER = 115;

    public static final String PARAMS_TITLE = "title";
    public static final String PARAMS_URL = "url";
    /**
     * Shared by all subclasses. It is set in onResume and cleared in onPause, so it is true while
     * any of these activities is in the foreground. When one screen replaces another, the new
     * screen's onResume runs after the old one's onPause, so the flag ends up true.
     */
    public static boolean frontApp = false;

    protected Context mContext;

    /**
     * Created by startUpdate or startDownloadFiles and then driven by the download callbacks,
     * which call setMax, show and setProgress on it.
     */
    ProgressDialog progressDialog;

    AlertDialog loadingDialog;

    /**
     * Holds the most recent dialog from showDialog. Its button listeners dismiss whatever this
     * field refers to when they are clicked.
     */
    AlertDialog dialog;

    public ImmersionBar mImmersionBar;

    /**
     * Assigned only in setContentView(int) and released in onDestroy.
     */
    Unbinder butterBind;

    /**
     * Colour resource id used as the status-bar background by setStatusBarLightFont.
     */
    int themColor = R.color.theme;

    public final String[] FILE_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    public final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * The storage permissions plus camera, so a single request covers taking a picture and saving
     * it.
     */
    public final String[] CAMERA_PERMISSIONS = {
            FILE_PERMISSIONS[0],
            FILE_PERMISSIONS[1],
            Manifest.permission.CAMERA
    };
    /**
     * Every live BaseActivity in creation order. exit() walks this list to finish them all.
     */
    static List<Activity> activities = new ArrayList<>();

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registers the screen so that exit() can finish it. onDestroy removes it again.
        activities.add(this);
        try {
            // Failures are swallowed, so an activity whose orientation cannot be locked still
            // starts.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {

        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binds annotated views after the layout has been inflated. Subclasses that set content
        // another way leave butterBind null, and onDestroy then fails on unbind.
        butterBind = ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-points mContext at this instance whenever it comes back to the foreground.
        mContext = this;
        frontApp = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        frontApp = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        butterBind.unbind();
        activities.remove(this);
    }

    /**
     * Toast通知
     *
     * @param msg 内容
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(@StringRes int msg) {
        showToast(getString(msg));
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        // Returns 0 when the platform defines no "status_bar_height" dimension, because
        // getIdentifier then yields 0.
        int result = 0;
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = getResources().getDimensionPixelOffset(resId);
        }
        return result;
    }

    /**
     * 状态栏初始化
     */
    public void initImmersionBar() {
        // Creates the ImmersionBar only once, so repeated calls reuse the same builder.
        if (mImmersionBar == null)
            mImmersionBar = ImmersionBar.with(this);
    }

    /**
     * 透明状态栏
     */
    public void setStatusBarTransparent() {
        setStatusBarTransparent(false);
    }

    /**
     * @param isBlack true 状态栏字体为暗
     */
    public void setStatusBarTransparent(boolean isBlack) {
        // Transparent background without fitting system windows, so the content draws under the
        // status bar.
        setStatusBar(android.R.color.transparent, false, isBlack);
    }

    /**
     * 主题颜色 状态栏字体为白
     */
    public void setStatusBarLightFont() {
        // Theme colour with light text, and the content does not fit system windows.
        setStatusBar(themColor, false);
    }

    public void setStatusBar(int backColor, boolean txtblack) {
        // This overload always fits the content below the status bar.
        setStatusBar(backColor, true, txtblack);
    }

    /**
     * @param txtblack  true 状态栏字体为暗
     * @param backColor 状态栏背景色
     */
    public void setStatusBar(int backColor, boolean fitStatusbar, boolean txtblack) {
        // Creates the bar lazily, so this works even if initImmersionBar was never called.
        if (mImmersionBar == null)
            mImmersionBar = ImmersionBar.with(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mImmersionBar.statusBarColor(backColor);
        } else {
            mImmersionBar.statusBarColor(backColor);
        }
        // init() applies the chained settings. keyboardEnable makes the window adjust when the
        // soft keyboard opens.
        mImmersionBar
                .fitsSystemWindows(fitStatusbar)
                .statusBarDarkFont(txtblack)
                .keyboardEnable(true)
                .init();
    }

    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press always
     * shows the hint.
     */
    long mExitTime = 0;

    /**
     * 双击退出
     */
    public void exit() {
        // Double-press detection: a second call within 2000 ms quits. For example, a press at
        // t=5000 stores 5000, and a press at t=6500 gives 1500 ≤ 2000, so every screen is finished
        // and the process is killed.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();

        } else {
            for(Activity activity:activities) {
                activity.finish();
                MyLog.i(TAG, "activity:" + activity);
            }

            // Killing the process ends the app right away instead of waiting for the finished
            // activities to be destroyed.
            Process.killProcess(Process.myPid());
        }
    }

    public void saveDeviceInfo(Map param) {
        // The "data" entry is decrypted into a map. That map must hold non-null "name" and "mark"
        // values, which go both to the "project" preferences and to the StaticDatas device object.
        Map map = RuntHTTPApi.deCrypt(param.get("data").toString());
        if(map !=null) {
            putStringProjectPrefrence("name", map.get("name").toString());
            putStringProjectPrefrence("mark", map.get("mark").toString());
            StaticDatas.getDevice(mContext).setMark(map.get("mark").toString());
            StaticDatas.getDevice(mContext).setName(map.get("name").toString());
            showToast("设备信息更新成功");
        } else {
            showToast("设备信息解析错误");
        }
    }


    /**
     * Below or at HONEYCOMB nothing changes. Between HONEYCOMB and KITKAT only the navigation bar
     * is hidden. From KITKAT on, sticky immersive fullscreen hides both bars until the user
     * swipes.
     */
    public void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.

            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public void restartApp() {
        // The launcher intent of this package starts the app again. The "REBOOT" extra lets the
        // launched screen tell a restart from a normal launch.
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.putExtra("REBOOT", "reboot");
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The alarm fires one second after the process is killed below, and the one-shot
        // PendingIntent then relaunches the app.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);

        //结束当前应用程序
        Process.killProcess(Process.myPid());
    }

    /**
     * 依次下载列表中的文件，全部结束后回调
     */
    private void startDownloadFiles(int position, List<String> urls, ResPonse resPonse) {
        // Downloads urls[position] and then recurses from the callback, so files load one at a
        // time in list order. For example, with 3 URLs the message reads "1/3", then "2/3", then
        // "3/3".
        String downloadUrl = urls.get(position);
        MyLog.i(TAG, "下载文件：" + downloadUrl);
        // The dialog is reused while it is showing, so the whole batch shares one progress bar. A
        // new one is built only when none is visible.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage("正在下载文件" + (position + 1) + "/" + urls.size());
        ResPonse<String> downResponse = new ResPonse<String>() {
            @Override
            public void doSuccess(String obj) {
                // Success and failure both move on to the next URL, so one failed file does not
                // stop the batch. Only the last file's outcome decides whether the caller gets
                // doSuccess or doError.
                if (position < urls.size() - 1) {
                    startDownloadFiles(position + 1, urls, resPonse);
                } else {
                    progressDialog.dismiss();
                    resPonse.doSuccess(null);
                }
            }

            @Override
            public void doError(String obj) {
                if (position < urls.size() - 1) {
                    startDownloadFiles(position + 1, urls, resPonse);
                } else {
                    progressDialog.dismiss();
                    resPonse.doError(null);
                }
            }
        };
        // downLoadFile reports doError for a file that already exists, so files downloaded earlier
        // are skipped but still advance the chain.
        downLoadFile(downloadUrl, downResponse);
    }

    public void startUpdate(String downloadUrl) {
        MyLog.i(TAG, "下载文件路径：" + downloadUrl);
        // Without storage permission it only requests the permissions and does not download, so
        // the caller has to call again once the user has granted them.
        if (checkPermission(FILE_PERMISSIONS)) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("正在下载新版本");
            progressDialog.setCancelable(false);
            okHttpDownload(downloadUrl, new ResPonse<String>() {
                @Override
                public void doSuccess(String path) {
                    progressDialog.dismiss();
                    // The downloaded file is opened for install only if it parses as an APK of
                    // this same package.
                    if (isOwnPackageArchive(path)) {
                        openAPK(new File(path));
                    } else {
                        showToast("安装包校验失败");
                    }
                }

                @Override
                public void doError(String path) {
                    // Dismisses the progress bar without showing any message.
                    progressDialog.dismiss();
                }
            });
        } else {
            applyPermissions(FILE_PERMISSIONS);
        }
    }


    private boolean isOwnPackageArchive(String path) {
        // A null path or a missing file counts as a mismatch before PackageManager is asked.
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        PackageInfo info = getPackageManager().getPackageArchiveInfo(path, 0);
        // getPackageArchiveInfo returns null for a file it cannot parse as an APK, so such a file
        // is rejected.
        return info != null && getPackageName().equals(info.packageName);
    }

    public void showDialog(String title, String msg, ResPonse resPonse) {
        showDialog(title, msg, "确认", "取消", resPonse);
    }

    public void showDialog(String title, String msg, String btnOk, String btnCancel, ResPonse resPonse) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        // Not cancelable, so only the two buttons close the dialog, and each of them reports to
        // resPonse.
        builder.setCancelable(false);

        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);

        TextView txtTitle = view.findViewById(R.id.txt_title);
        TextView txtCancel = view.findViewById(R.id.txt_cancel);
        TextView txtMsg = view.findViewById(R.id.msg);

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel maps to doError(null) and confirm maps to doSuccess(null). Both are
                // skipped when resPonse is null.
                dialog.dismiss();
                if (resPonse != null)
                    resPonse.doError(null);
            }
        });
        txtCancel.setText(btnCancel);
        TextView txtConfirm = view.findViewById(R.id.txt_confirm);
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (resPonse != null)
                    resPonse.doSuccess(null);
            }
        });
        txtConfirm.setText(btnOk);
        txtConfirm.requestFocus();
        txtMsg.setText(msg);
        txtTitle.setText(title);

        builder.setView(view);
        dialog = builder.create();

        dialog.show();
    }

    /**
     * loading dialog
     *
     * @param msg
     */

    public void showLoadingDialog(String msg) {
        // Any loading dialog still showing is closed first, so only one is visible at a time.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();


        // Built with mContext, which onCreate and onResume set to this activity.
        loadingDialog = new SpotsDialog.Builder().setContext(mContext).build();
        loadingDialog.setMessage(msg);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Closes whichever of the three dialogs are showing, leaving the others untouched.
     */
    public void dissmissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void loadingDissmiss() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }


    /**
     * ACTION_CALL dials without confirmation and needs CALL_PHONE. Without that permission this
     * only requests it, and the call must be retried.
     */
    public void callPhone(String phoneNum) {
        // 拨打电话
        if (!checkPermission(Manifest.permission.CALL_PHONE)) {
            applyPermissions(Manifest.permission.CALL_PHONE);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            startActivity(intent);
        }
    }


    /**
     * 申请app使用权限
     *
     * @param args
     */
    public void applyPermissions(String... args) {
        // Uses REQUEST_VERSION_PERMISSION as the request code when the caller gives none.
        applyPermissions(REQUEST_VERSION_PERMISSION, args);
    }

    public void applyPermissions(int code, String... args) {
        ApplyPermissions.applyPermissions(mContext, code, args);
    }

    /**
     * 检查某项权限
     *
     * @param permission
     */
    public boolean checkPermission(String... permission) {
        return ApplyPermissions.checkPermission(this, permission);
    }

    protected void okHttpDownload(String downloadUrl, ResPonse<String> resPonse) {
        // A new client is built for each download. The callbacks run on OkHttp's background
        // thread, not the UI thread.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        Request request = new Request.Builder().url(downloadUrl).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("tag", "onFailure: " + e.getMessage());
                // On a network failure or a non-2xx status, doError gets the URL and runs directly
                // on the callback thread. The outcomes from saveFile are posted to the UI thread
                // instead.
                resPonse.doError(downloadUrl);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    resPonse.doError(downloadUrl);
                    return;
                }
                ResponseBody body = response.body();
                InputStream inputStream = body.byteStream();
                // Writes to the Download folder under the name taken from the URL's last segment,
                // using the body's content length as the progress maximum.
                saveFile(inputStream, getSaveFilePath(downloadUrl), body.contentLength(), resPonse);
            }
        });
    }


    /**
     * Runs on the OkHttp callback thread. Every dialog update and the final callback go through
     * runOnUiThread, and progressDialog must already have been created by the caller.
     */
    private void saveFile(InputStream inputStream, String filePath, long totalLength, ResPonse<String> resPonse) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The long length is cast to int, which is enough for files under about 2 GB.
                progressDialog.setMax((int) totalLength);
                progressDialog.show();

            }
        });
        try {
            long count = 0;
            File file = new File(filePath);
            Log.i(TAG, "文件保存路径：" + filePath + " 文件是否存在：" + file.exists());
            if (!file.exists()) {
                file.createNewFile();
            } else {
                // An existing file is deleted, and the FileOutputStream below creates it again, so
                // the download always replaces earlier content.
                file.delete();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            int len = 0;
            // 10 KB buffer. For a 25,000-byte body, the progress updates might read 10240, 20480,
            // 25000, though read can return fewer bytes per call.
            byte[] buffer = new byte[1024 * 10];
            while ((len = inputStream.read(buffer)) != -1) {
                //写入到文件
                outputStream.write(buffer, 0, len);
                count += len;
                // A copy of the running total made for each chunk, because the anonymous Runnable
                // can capture only effectively final locals.
                long finalCount = count;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress((int) finalCount);
                    }
                });
            }
            inputStream.close();
            outputStream.close();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 完成下载
                    resPonse.doSuccess(filePath);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any I/O error reports the target path through doError on the UI thread.
                    resPonse.doError(filePath);
                }
            });
        }
    }

    /**
     * Downloads through HTTPCaller with 5-second connect, read and write timeouts. The shared
     * progressDialog must already exist, because the progress callbacks use it.
     */
    protected void downLoadFile(String downloadUrl, ResPonse<String> resPonse) {
        String fileSavePath = BaseActivity.getSaveFilePath(downloadUrl);
        MyLog.i(TAG, "文件保存路径：" + fileSavePath);
        File savePath = new File(fileSavePath);
        if (!savePath.exists()) {
            //超时设置
            HttpConfig config = new HttpConfig();
            HTTPCaller caller = HTTPCaller.getInstance();
            config.setConnectTimeout(5000);
            config.setReadTimeout(5000);
            config.setWriteTimeout(5000);
            // The timeouts are set on the HTTPCaller singleton, so they also apply to its later
            // calls.
            caller.setHttpConfig(config);

            caller.downloadFile(downloadUrl, fileSavePath, null, new ProgressUIListener() {

                //Called when the download starts
                @Override
                public void onUIProgressStart(long totalBytes) {
                    progressDialog.setMax((int) totalBytes);
                    progressDialog.show();
                }

                //Called every time traffic is consumed at a successful start
                @Override
                public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {
                    progressDialog.setProgress((int) numBytes);
                }

                //Called once at the end
                @Override
                public void onUIProgressFinish() {
                    resPonse.doSuccess(fileSavePath);
                }
            });
        } else {
            // A file already at the target path is not downloaded again, and that case is reported
            // through doError with the path.
            resPonse.doError(fileSavePath);
        }

    }

    /**
     * Takes everything after the last '/' as the file name, so a URL ending in /files/app.apk
     * gives <external storage>/Download/app.apk. A string with no '/' is used whole, because
     * lastIndexOf returns -1 and -1 + 1 = 0.
     */
    public static String getSaveFilePath(String fileUrl) {
        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download";
        File appDir = new File(storePath);
        // Creates the Download directory when it is missing, so the returned path's parent exists.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return storePath + File.separator + fileName;
    }

    public void openAPK(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // From Android O the app must be allowed to install unknown apps. If it is not, the user
        // is sent to that settings screen and the install is abandoned for now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            showDialog("需要允许安装", "应用需要手动设置，才能打开安装包升级应用", "设置", "取消", new ResPonse<String>() {
                @Override
                public void doSuccess(String obj) {
                    Intent intent1 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    intent1.putExtra("file", file.getPath());
                    // The result comes back with REQUEST_INSTALL_PERMISSION, and the "file" extra
                    // carries the APK path so the install can be resumed.
                    startActivityForResult(intent1, REQUEST_INSTALL_PERMISSION);
                }
            });
            return;
        }

        Uri photoURI = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            photoURI = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);

        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            photoURI = Uri.fromFile(file);
        }
        //执行的数据类型
        intent.setDataAndType(photoURI, "application/vnd.android.package-archive");
        startActivity(intent);


    }


    /**
     * 处理返回键
     */
    protected boolean onBackKeyDown() {
        // Subclasses override this to change back-key handling. Its return value becomes
        // onKeyDown's result.
        onBackPressed();
        return false;
    }

    public static boolean isNull(Object object) {
        // Treats null, the empty string and the literal text "null" as empty. For example,
        // isNull("null") is true but isNull(" ") is false.
        return object == null || object.equals("") || object.equals("null");
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Only the back key is routed to onBackKeyDown. Every other key keeps the default
        // handling.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keycode, event);
        else
            return onBackKeyDown();
    }


    /**
     * 点击空白关闭键盘
     *
     * @param ev
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on ACTION_DOWN, and the event is always passed on to super, so the touch
        // still reaches its target after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideSoftKeyboard();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 点击频率限制
     *
     * @param view
     */
    public void restrictClick(View view) {
        // Disables the view for 1000 ms to absorb repeated taps. The Handler uses the calling
        // thread's looper, so this must be called on the UI thread.
        view.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }

    /**
     * 判断是否应该隐藏
     *
     * @param v
     * @param event
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding. Any other focus, or none, keeps the
        // keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The edges are exclusive. For an EditText at (100,300) that is 400×80, the box is x
            // 100–500 and y 300–380, so a touch at (250,350) keeps the keyboard, while (250,400)
            // or x=100 hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean isWifiConnect() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // False when the device reports no Wi-Fi network info, and also when Wi-Fi exists but is
        // not connected.
        return mWifiInfo != null && mWifiInfo.isConnected();
    }


    protected void hideSoftKeyboard() {
        // Skipped when the window's soft-input mode is already state-hidden. HIDE_NOT_ALWAYS
        // leaves a keyboard that the user opened explicitly.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    public static ViewGroup.LayoutParams setMargins(ViewGroup.LayoutParams params, int left, int top, int right, int bottom, Context context) {

        // Sets margins only on LinearLayout, RelativeLayout or RecyclerView params. Any other type
        // is returned unchanged.
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).setMargins(left, top, right, bottom);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).setMargins(left, top, right, bottom);
        } else if (params instanceof RecyclerView.LayoutParams) {
            ((RecyclerView.LayoutParams) params).setMargins(left, top, right, bottom);
        }
        return params;
    }

    public static ViewGroup.LayoutParams setMarginsDp(ViewGroup.LayoutParams params, int left, int top, int right, int bottom, Context context) {

        // Each of the four values is converted from dp to pixels through DeviceUtil before
        // setMargins is applied.
        return setMargins(params, DeviceUtil.convertDpToPixel(left, context), DeviceUtil.convertDpToPixel(top, context), DeviceUtil.convertDpToPixel(right, context), DeviceUtil.convertDpToPixel(bottom, context), context);
    }


    /**
     * The getters and putters below use two separate stores, "user" and "project", so the same key
     * can hold different values in each. The defaults on a miss are false, "", 0, 0L and 0.0f.
     */
    public boolean getBooleanUserPrefrence(String key) {
        return PreferencesUtils.getBoolean(this, key, false, "user");
    }

    public boolean getBooleanProjectPrefrence(String key) {
        return PreferencesUtils.getBoolean(this, key, false, "project");
    }

    public String getStringUserPrefrence(String key) {
        return PreferencesUtils.getString(this, key, "", "user");
    }

    public String getStringProjectPrefrence(String key) {
        return PreferencesUtils.getString(this, key, "", "project");
    }

    public Integer getIntProjectPrefrence(String key) {
        return PreferencesUtils.getInt(this, key, 0, "project");
    }

    public Long getLongProjectPrefrence(String key) {
        return PreferencesUtils.getLong(this, key, 0L, "project");
    }

    public float getFloatProjectPrefrence(String key) {
        return PreferencesUtils.getFloat(this, key, 0.0f, "project");
    }

    public Set getStringSetProjectPrefrence(String key) {
        return PreferencesUtils.getStringSet(this, key, "project");
    }

    public Integer getIntUserPrefrence(String key) {
        return PreferencesUtils.getInt(this, key, 0, "user");
    }

    public Long getLongUserPrefrence(String key) {
        return PreferencesUtils.getLong(this, key, 0L, "user");
    }

    public float getFloatUserPrefrence(String key) {
        return PreferencesUtils.getFloat(this, key, 0.0f, "user");
    }

    public Set getStringSetUserPrefrence(String key) {
        return PreferencesUtils.getStringSet(this, key, "user");
    }


    public void putBooleanUserPrefrence(String key, Boolean value) {
        PreferencesUtils.putBoolean(this, key, value, "user");
    }

    public void putBooleanProjectPrefrence(String key, Boolean value) {
        PreferencesUtils.putBoolean(this, key, value, "project");
    }

    public void putStringUserPrefrence(String key, String value) {
        PreferencesUtils.putString(this, key, value, "user");
    }

    public void putStringProjectPrefrence(String key, String value) {
        PreferencesUtils.putString(this, key, value, "project");
    }

    public void putIntProjectPrefrence(String key, int value) {
        PreferencesUtils.putInt(this, key, value, "project");
    }

    public void putLongProjectPrefrence(String key, long value) {
        PreferencesUtils.putLong(this, key, value, "project");
    }

    public void putFloatProjectPrefrence(String key, float value) {
        PreferencesUtils.putFloat(this, key, value, "project");
    }

    public void putStringSetProjectPrefrence(String key, Set value) {
        PreferencesUtils.putStringSet(this, key, value, "project");
    }


    public void putIntUserPrefrence(String key, int value) {
        PreferencesUtils.putInt(this, key, value, "user");
    }

    public void putLongUserPrefrence(String key, long value) {
        PreferencesUtils.putLong(this, key, value, "user");
    }

    public void putFloatUserPrefrence(String key, float value) {
        PreferencesUtils.putFloat(this, key, value, "user");
    }

    public void putStringSetUserPrefrence(String key, Set value) {
        PreferencesUtils.putStringSet(this, key, value, "user");
    }


    public void removeUserKey(String key) {
        PreferencesUtils.removeKey(this, key, "user");
    }

    public void removeProjectKey(String key) {
        PreferencesUtils.removeKey(this, key, "project");
    }

    public void removeUserValue(String Value) {
        PreferencesUtils.removeValue(this, Value, "user");
    }

    public void removeProjectValue(String Value) {
        PreferencesUtils.removeValue(this, Value, "project");
    }

    /**
     * Clears the whole "project" store, including the "name" and "mark" values written by
     * saveDeviceInfo.
     */
    public void clearProjectData() {
        PreferencesUtils.clearData(this, "project");
    }

    /**
     * Clears the whole "user" store and leaves "project" untouched.
     */
    public void clearUserData() { PreferencesUtils.clearData(this, "user"); }
}
