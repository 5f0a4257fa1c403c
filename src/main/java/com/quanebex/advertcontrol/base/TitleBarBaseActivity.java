/*
 * Base activity with a bound title bar. setContentView wires the bar's left button to
 * onTitleLeftClick and sets a white status bar; a transparent status bar pushes the bar down by
 * the status bar height. handler turns device connection messages into toasts. checkUpdate()
 * starts the network check only when a day has passed since the last successful one, while
 * checkUpdate(boolean) checks at once. Both need file permission first and offer a download when
 * the server's version code is above the build's.
 */
package com.quanebex.advertcontrol.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.quanebex.advertcontrol.BuildConfig;
import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.bean.ApkVersion;
import com.quanebex.advertutils.base.BaseActivity;
import com.quanebex.advertutils.listener.CustomClickListener;
import com.quanebex.advertutils.utils.AlgorithmUtils;
import com.quanebex.advertutils.utils.Configuration;
import com.quanebex.advertutils.utils.MyLog;
import com.quanebex.advertutils.utils.MyStringCallBack;
import com.quanebex.advertutils.utils.ResPonse;
import com.quanebex.advertutils.utils.RuntHTTPApi;
import com.quanebex.advertutils.wedgets.TitleBarView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TitleBarBaseActivity extends BaseActivity {
    /**
     * Filled by TitleBarBaseActivity_ViewBinding as a required view, so each layout used here must
     * contain the id titlebar.
     */
    @BindView(R.id.titlebar)
    protected TitleBarView titlebar;

    private static final String TAG = "TitleBarBaseActivity";

    /**
     * CONNECTED and CONNECT_TIMEOUT only show a toast; CONNECT_FAILED, SOCKET_FAILED and
     * DISCONNECTED also set RESULT_DISSCONNECT and close the activity.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case Configuration.CONNECTED:
                    showToast("连接设备成功");
                    break;
                case Configuration.CONNECT_TIMEOUT:
                    showToast("连接设备超时");
                    break;
                case Configuration.CONNECT_FAILED:
                    showToast("连接设备失败");
                    setResult(RESULT_DISSCONNECT);
                    finish();
                    break;
                case Configuration.SOCKET_FAILED:
                    showToast("设备连接失败 " + msg.obj);
                    setResult(RESULT_DISSCONNECT);
                    finish();
                    break;
                case Configuration.DISCONNECTED:
                    showToast("设备断开连接");
                    setResult(RESULT_DISSCONNECT);
                    finish();
                    break;
            }
        }
    };


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // titlebar is used right after the super call, so it must already be bound by then, or
        // this throws NullPointerException.
        titlebar.setLeftOnClick(new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
                onTitleLeftClick();
            }
        });
        setStatusBar(R.color.white,true);
    }

    @Override
    public void setStatusBarTransparent(){
        setStatusBarTransparent(false);
    }


    @Override
    public void setStatusBarTransparent(boolean isBlack) {
        super.setStatusBarTransparent(isBlack);
        MyLog.i("trans", "statusbarheight:" + getStatusBarHeight());
        // Adds the status bar height as the title bar's top margin, so the bar sits below a status
        // bar that content now draws under.
        setMargins(titlebar.getLayoutParams(), 0,getStatusBarHeight(), 0, 0,mContext);
    }

    /**设置白色状态栏*/
    public void setWhiteStatusBar(){
        setStatusBar(R.color.white,true);
    }

    public void onTitleLeftClick() {
        // Default left-button action; subclasses override this method to change it.
        onBackPressed();
    }


    public void setTitle(String title) {
        titlebar.setTitle(title);
    }

    public boolean verifyPass(String pass) {
        // All three conditions must hold: length 6 to 12 inclusive and pwdLevel above 1. For
        // example, a 5-character password fails whatever its level.
        return AlgorithmUtils.pwdLevel(pass) > 1 && pass.length() >= 6 && pass.length() <= 12;
    }


    /**
     * 复制
     */
    public static void copy(String str, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData mClipData = ClipData.newPlainText("Label", str);
        cm.setPrimaryClip(mClipData);
        Toast.makeText(context, context.getString(R.string.str_copied), Toast.LENGTH_SHORT).show();
    }


    /**
     * 判断版本
     */
    public void checkUpdate() {

        long time = new Date().getTime();
        // Time of the last successful check, written in doSuccess below; failed requests leave it
        // unchanged, so the next call tries again.
        long oldTime = getLongProjectPrefrence("version");
        // 24*3600*1000 is 86,400,000 ms, one day, which still fits in an int.
        if(time - oldTime > 24*3600*1000){
            checkUpdate(false);
        }
    }

    /**
     * 判断版本
     */
    public void checkUpdate(final boolean showTip) {
        Map<String, Object> param = new HashMap<>();
        // Without file permission no request is sent. The permission is requested instead, and
        // onRequestPermissionsResult retries.
        if (checkPermission(FILE_PERMISSIONS)) {
            // Only user-started checks show the loading dialog; automatic ones stay silent.
            if(showTip){
                showLoadingDialog("加载中");
            }
            RuntHTTPApi.toReApi("getControlVersion", param, new MyStringCallBack(TitleBarBaseActivity.this, new ResPonse() {
                @Override
                public void doSuccess(Object obj) {
                    // Saved before the version comparison, so the daily wait restarts even when no
                    // update exists.
                    putLongProjectPrefrence("version",new Date().getTime());
                    // Serialising obj and parsing it back turns the generic response into an
                    // ApkVersion.
                    final ApkVersion version = new Gson().fromJson(new Gson().toJson(obj), ApkVersion.class);
                    // Only a strictly higher code offers an update; an equal code counts as
                    // current.
                    if (version.getCode() > BuildConfig.VERSION_CODE) {
                        showDialog("有新版本", version.getDetail(), "升级", "取消", new ResPonse() {
                            @Override
                            public void doSuccess(Object obj) {
                                // Runs when showDialog reports success through this ResPonse. The
                                // download address is the server URL followed by the version's
                                // access path.
                                startUpdate(RuntHTTPApi.PROJECT_URL + version.getAccess());
                            }
                        });
                    }else {
                        if(showTip){
                            showToast("当前是最新版本");
                        }
                    }
                }
            }));
        } else {
            // REQUEST_VERSION_PERMISSION lets onRequestPermissionsResult recognise this request.
            applyPermissions(REQUEST_VERSION_PERMISSION, FILE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyLog.i(TAG, String.format("requestCode:%s, permissions:%s, grantResults:%s", requestCode, permissions, grantResults));
        if (requestCode == REQUEST_VERSION_PERMISSION) {
            if (checkPermission(FILE_PERMISSIONS)) {
                // Retries through checkUpdate(), so the daily limit applies and showTip is false:
                // a manual check interrupted by the prompt resumes silently.
                checkUpdate();
            }
        }
    }
}
