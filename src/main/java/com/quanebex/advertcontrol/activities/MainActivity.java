/*
 * Offers a small socket console: a server address is built from the device's own IP prefix plus a
 * typed host part and connected on a fixed port, socket messages come back through handler into
 * txtMsg, media can be picked through PictureSelector, and a UDP search task parses replies as
 * AdvertDevice JSON. onCreate binds the views but then starts SearchDeviceActivity and finishes
 * itself, so this screen passes straight on. The IP prefix is filled only after a permission
 * result arrives. onDestroy closes both the client connection and the server held by SocketUtils.
 */
package com.quanebex.advertcontrol.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity;
import com.quanebex.advertutils.beans.AdvertDevice;
import com.quanebex.advertutils.socket.SocketUtils;
import com.quanebex.advertutils.socket.UdpClient;
import com.quanebex.advertutils.utils.ApplyPermissions;
import com.quanebex.advertutils.utils.DeviceUtil;
import com.quanebex.advertutils.utils.MyLog;
import com.quanebex.advertutils.utils.NetWorkUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class MainActivity extends TitleBarBaseActivity {

    public static final int REQUEST_ADDRESS = 305;
    public static final int REQUEST_CODE_ADDSHARE = 2002;
    public static final int REQUEST_CODE_CHOOSE = 201;
    public static final int REQUEST_CODE_EDIT = 2003;
    public static final int REQUEST_CODE_PERMISSION = 301;
    /**
     * Tags the gallery request made in send; onActivityResult matches this code to read the picked
     * media.
     */
    public static final int REQUEST_CODE_PIC = 303;
    public static final int REQUEST_CODE_PRAISE = 304;
    public static final int REQUEST_CODE_SETTING = 2003;
    public static final int RESULT_ADDSHARE = 202;
    public static final int RESULT_BIND = 101;
    public static final int RESULT_LOGIN = 100;
    public static final int RESULT_LOGOUT = 113;
    public static final int RESULT_PWD = 102;
    public static final int RESULT_REGISTER = 111;
    public static final int RESULT_SIGN = 112;
    public static final int RESULT_UPDATEUSER = 115;

    /**
     * Port used with the typed address in SocketUtils.connectServer.
     */
    private final int PORT = 8000;
    private EditText editText_ip;
    private EditText editText_data;
    TextView txtMsg;
    TextView txtIp;
    final String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_NETWORK_STATE"};

    private String connectIp;
    private String localIp;
    final String TAG = "MainActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        editText_ip = findViewById(R.id.edit_ip);
        editText_data = findViewById(R.id.edit_data);
        txtMsg = findViewById(R.id.txt_msg);
        txtIp = findViewById(R.id.txt_ip);
        // Forwards straight to the device search screen
        startActivity(new Intent(mContext, SearchDeviceActivity.class));
        finish();
        // finish() only schedules the close, so this call still runs in the same onCreate pass.
        DeviceUtil.getDisplay(mContext);
    }


    public void getIp() {
        localIp = NetWorkUtils.getLocalIpAddress(MainActivity.this);
        MyLog.i("MainActivity", "localIp:" + localIp);
        txtIp.setText(localIp.substring(0, localIp.lastIndexOf(".") + 1));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MyLog.i(TAG, String.format("onRequestPermissionsResult requestCode:%s", requestCode));
        // The IP prefix is filled in for any request code, but only when
        // ApplyPermissions.checkPermission accepts the permissions reported in this callback.
        if (ApplyPermissions.checkPermission(this, permissions)) {
            getIp();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void connect(View view) {
        // The address is the shown prefix joined to the typed suffix, for example "192.168.1."
        // plus "23" gives 192.168.1.23. The concatenation is never null, so the typed part being
        // empty is what decides whether to connect.
        connectIp = txtIp.getText() + editText_ip.getText().toString();
        if (connectIp != null && !"".equals(editText_ip.getText().toString())) {
            // Connection events come back as Messages to handler, which prints them in txtMsg.
            SocketUtils.connectServer(connectIp, PORT, handler);
        } else {
            Toast.makeText(this, "please input Server IP", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created on first use inside SearchReceiverTask's background work and reused by later
     * searches.
     */
    UdpClient udpClient;

    public void send(View view) {
        // The picked items come back in onActivityResult under REQUEST_CODE_PIC.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .theme(R.style.picture_default_style)//主题
                .compress(true)//是否压缩
                .maxSelectNum(9)// 最大图片选择数量
                .isCamera(false)
                .previewImage(true)//预览图片
                .previewVideo(true)//预览视频
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .forResult(REQUEST_CODE_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PIC) {
            // Reached for any result code under REQUEST_CODE_PIC, since resultCode is not checked.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            MyLog.e(TAG, "selectList:" + selectList.size());
            // 图片选择结果回调
            for (LocalMedia localMedia : selectList) {
                String path;
                // A compressed item reports its compressed file and others their original path;
                // each path is only logged here.
                if (localMedia.isCompressed()) {
                    path = localMedia.getCompressPath();
                } else {
                    path = localMedia.getPath();
                }
                MyLog.e(TAG, "selectList path:" + path + String.format("duration:%s, mimeType:%s, pictureType:%s", localMedia.getDuration(), localMedia.getMimeType(), localMedia.getPictureType()));
            }
            MyLog.e(TAG, "selectList images:" + selectList.size());

        }
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may update txtMsg; it prints msg.obj as text whatever the what code is.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyLog.i(TAG, "what:" + msg.what);
            MyLog.i(TAG, "obj:" + msg.obj);
            txtMsg.setText("" + msg.obj);
            int what = msg.what;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both socket sides SocketUtils keeps, so nothing stays open once the screen is
        // gone.
        SocketUtils.closeConnect();
        SocketUtils.closeServer();
    }

    /**
     * Runs the blocking udpClient.search() off the main thread and hands the reply strings to
     * onPostExecute, which runs on the main thread.
     */
    class SearchReceiverTask extends AsyncTask<String, String, List<String>> {
        @Override
        protected List<String> doInBackground(String... strings) {
            if (udpClient == null) udpClient = new UdpClient();
            return udpClient.search();
        }

        @Override
        protected void onPostExecute(List<String> s) {
            // A null list from search skips parsing altogether.
            if (s != null) {
                for (String msg : s) {
                    // Each reply is parsed as AdvertDevice JSON; a malformed one is logged and
                    // skipped.
                    try {
                        AdvertDevice advertDevice = new Gson().fromJson(msg, AdvertDevice.class);
                        MyLog.i(TAG, "" + advertDevice);
                    } catch (JsonParseException e) {
                        MyLog.e(TAG, "not a device:" + msg);
                    }
                }
            }
        }
    }
}
