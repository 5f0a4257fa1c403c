/*
 * Shows the details of one advertising device, passed in as JSON, and lets the user edit its name
 * and mark or open the screen chooser for it. onCreate decodes the device, fills the info text and
 * both editors, connects a socket to the device's local IP, and wires the buttons. The shared
 * watcher keeps Save enabled only while an editor differs from the device's stored value. Saving
 * sends a signed info order to the device and copies the new values into the in-memory device, so
 * later comparisons use them. onRestart re-registers the handler with SocketUtils, and onDestroy
 * closes both the connection and the server.
 */
package com.quanebex.advertcontrol.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity;
import com.quanebex.advertutils.base.BaseActivity;
import com.quanebex.advertutils.beans.AdvertDevice;
import com.quanebex.advertutils.listener.CustomClickListener;
import com.quanebex.advertutils.socket.SocketUtils;
import com.quanebex.advertutils.utils.Configuration;
import com.quanebex.advertutils.utils.RuntHTTPApi;

import java.util.HashMap;
import java.util.Map;

public class SettingAdvertActivity extends TitleBarBaseActivity {

    TextView txtInfo;
    EditText editName;
    EditText editMark;
    ImageView imgDevice;
    Button btnAdvert;
    Button btnBack;
    Button btnSave;
    /**
     * Decoded once in onCreate. Save overwrites its name and mark, and the watcher reads them.
     */
    AdvertDevice device;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);

        txtInfo = findViewById(R.id.txt_info);
        editName = findViewById(R.id.edit_name);
        editMark = findViewById(R.id.edit_mark);
        // The same JSON form is handed on to ChooseScreenActivity when the advert button is
        // pressed.
        device = new Gson().fromJson(getIntent().getStringExtra("device"), AdvertDevice.class);
        // A portrait value of 0 selects the landscape icon; any other value selects the portrait
        // icon.
        imgDevice.setImageDrawable(device.getPortrait() == 0 ? getResources().getDrawable(R.mipmap.ic_stay_primary_landscape_black_48dp): getResources().getDrawable(R.mipmap.ic_stay_primary_portrait_black_48dp));
        // Each property becomes one labelled line ending in a newline. For example, a 1080 by 1920
        // screen is shown as 1080*1920.
        String txt = "";
        txt += "设备识别号：" + device.getSeriaNumber() + "\n";
        txt += "设备品牌：" + device.getBrand() + "\n";
        txt += "设备型号：" + device.getModel() + "\n";
        txt += "android版本：" + device.getAndroidVersion() + "\n";
        txt += "android版本号：" + device.getAndroidCode() + "\n";
        txt += "屏幕分辨率：" + device.getPxPoint().x + "*" + device.getPxPoint().y + "\n";
        txt += "设备网络ip地址：" + device.getNetIp() + "\n";
        txt += "设备局域网ip地址：" + device.getLocalIp() + "\n";
        txtInfo.setText(txt);

        // When a value is missing, only a hint is set, so the editor's text stays empty rather
        // than holding the literal text "null".
        if (device.getName() == null)
            editName.setHint("暂未设置");
        else
            editName.setText(device.getName());
        if (device.getMark() == null)
            editMark.setHint("暂未设置");
        else
            editMark.setText(device.getMark());

        // The device listens for orders on TCP_PORT; replies arrive on the handler.
        SocketUtils.connectServer(device.getLocalIp(), Configuration.TCP_PORT, handler);
        // Opens the screen chooser for this device and waits for a result.
        findViewById(R.id.btn_advert)
                .setOnClickListener(new CustomClickListener() {
                    @Override
                    protected void onSingleClick(View view) {
                        Intent intent = new Intent(mContext, ChooseScreenActivity.class);
                        intent.putExtra("device", new Gson().toJson(device));
                        // The request code is matched in onActivityResult to close this screen
                        // too.
                        startActivityForResult(intent, REQUEST_CODE_ACTIVITY);
                    }
                });
        findViewById(R.id.btn_back)
                .setOnClickListener(new CustomClickListener() {
                    @Override
                    protected void onSingleClick(View view) {
                        onBackPressed();
                    }
                });
        // Both editors share one watcher. It is attached only after the editors are filled, so
        // filling them does not run it.
        editName.addTextChangedListener(watcher);
        editMark.addTextChangedListener(watcher);
        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View view) {
                new AlertDialog.Builder(mContext)
                        .setTitle("是否保存修改的数据？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The outer message carries the order code and a signed "data"
                                // payload built from the editors' current text.
                                Map<String, Object> map = new HashMap<>();
                                // KEY_CODE_INFO tags the message as a name/mark update; the
                                // fields go in signed, as "data".
                                map.put("order", Configuration.KEY_CODE_INFO);
                                Map<String, Object> temp = new HashMap<>();
                                // The editors' text is sent as typed, while the device copy below
                                // stores the trimmed text.
                                temp.put("name",editName.getText().toString());
                                temp.put("mark",editMark.getText().toString());
                                map.put("data", RuntHTTPApi.toSign(temp));
                                SocketUtils.connectSendMsg(map, device.getLocalIp());
                                // The watcher compares with the saved values from now on.
                                device.setName(editName.getText().toString().trim());
                                device.setMark(editMark.getText().toString().trim());
                                // Save stays disabled until the next edit makes the editors differ
                                // from the values just stored.
                                btnSave.setEnabled(false);
                            }
                        }).setNegativeButton("取消", null).create().show();
            }
        });

        // The editors start out matching the device, so Save begins disabled.
        btnSave.setEnabled(false);
    }


    /**
     * Recomputes whether Save is enabled after every edit to either editor.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Any one of the four clauses enables Save. A missing stored value counts as a change once
        // the editor holds text; a present one counts as a change once it differs from the trimmed
        // editor text. For example, with stored name "Lobby", typing "Lobby2" enables Save, and
        // deleting back to "Lobby" disables it again if the mark is unchanged. Because the text is
        // trimmed, adding only surrounding spaces never enables Save.
        @Override
        public void afterTextChanged(Editable editable) {
            // Enable saving only when name or mark differ from the device's current values
            if (BaseActivity.isNull(device.getName()) && !BaseActivity.isNull(editName.getText().toString().trim()) ||
                    BaseActivity.isNull(device.getMark()) && !BaseActivity.isNull(editMark.getText().toString().trim()) ||
                    !BaseActivity.isNull(device.getName()) && !device.getName().equals(editName.getText().toString().trim()) ||
                    !BaseActivity.isNull(device.getMark()) && !device.getMark().equals(editMark.getText().toString().trim())) {
                btnSave.setEnabled(true);
            } else {
                btnSave.setEnabled(false);
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the screen comes back from another activity, this handler again receives the socket
        // replies.
        SocketUtils.repleaseHandler(handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the client connection and the server are shut down when the screen is destroyed.
        SocketUtils.closeConnect();
        SocketUtils.closeServer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_DISSCONNECT from the chooser means this screen should close as well.
        if (requestCode == REQUEST_CODE_ACTIVITY && resultCode == RESULT_DISSCONNECT)
            finish();
    }
}
