/*
 * Lets the user pick a screen layout for one advert device, fill each region with media, tell the
 * device which files to expect, and then hand off to SendFilesActivity. The device arrives as JSON
 * in the intent. Its portrait flag decides which layouts are offered and how both adapters draw.
 * Picking a layout rebuilds fileAdapter with one empty media list per region. Picker results come
 * back through onActivityResult into that adapter. The send bar shows only while at least one file
 * is chosen. Disconnect or completion results from SendFilesActivity are passed up and close this
 * screen too.
 */
package com.quanebex.advertcontrol.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.adapter.ScreenAdapter;
import com.quanebex.advertcontrol.adapter.ScreenFileAdapter;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity;
import com.quanebex.advertutils.beans.AdvertDevice;
import com.quanebex.advertutils.beans.FileDesc;
import com.quanebex.advertutils.listener.CustomClickListener;
import com.quanebex.advertutils.socket.SocketUtils;
import com.quanebex.advertutils.utils.Configuration;
import com.quanebex.advertutils.utils.MyLog;
import com.quanebex.advertutils.utils.RuntHTTPApi;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseScreenActivity extends TitleBarBaseActivity {

    final String TAG = ChooseScreenActivity.class.getSimpleName();


    @BindView(R.id.recycler_choose)
    RecyclerView recyclerScreen;
    @BindView(R.id.recycler_list)
    RecyclerView recyclerList;
    @BindView(R.id.txt_bottom)
    TextView txtBottom;


    /**
     * Parsed from the "device" intent extra in onCreate. Its portrait flag and local IP are used.
     */
    AdvertDevice device;
    /**
     * Layout resource ids offered as choices. addScreens fills the list once, before ScreenAdapter
     * is built.
     */
    List<Integer> screens = new ArrayList<>();

    ScreenFileAdapter fileAdapter;

    //选中的屏幕布局位置
    int screenType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_screen);

        Intent intent = getIntent();
        String json = intent.getStringExtra("device");
        Gson gson = new Gson();
        device = gson.fromJson(json, AdvertDevice.class);

        // Only a portrait value of 1 selects the portrait layouts. Any other value gets the
        // landscape set.
        int isPort = device.getPortrait();
        addScreens(isPort == 1);

        txtBottom.setText("发送文件");
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerScreen.setLayoutManager(manager);
        recyclerList.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerList.setNestedScrollingEnabled(false);

        ScreenAdapter screenAdapter = new ScreenAdapter(screens, isPort == 1, new ScreenAdapter.ItemClick() {
            @Override
            public void onItemClick(int position, int layoutId, int mediaCount) {
                // The position is kept as the screen type sent to the device. One empty list is
                // made per region, so a three-region layout gives [[], [], []], and media chosen
                // for the previous layout is dropped along with the old adapter.
                screenType = position;
                List<List<LocalMedia>> list = new ArrayList<>();
                for (int i = 0; i < mediaCount; i ++) {
                    list.add(new ArrayList<LocalMedia>());
                }
                MyLog.i(TAG, String.format("position:%s,layoutId:%s,viewCount:%s",
                        position, layoutId, mediaCount));
                fileAdapter = new ScreenFileAdapter(list, isPort == 1, layoutId);
                // Deleting an item hides the send bar. It shows again after the next picker result
                // that leaves files selected.
                fileAdapter.setDelClick(new ScreenFileAdapter.ItemDelClick() {
                    @Override
                    public void onItemDelClick() {
                        ((View) txtBottom.getParent()).setVisibility(View.GONE);
                    }
                });
                recyclerList.setAdapter(fileAdapter);
            }
        });
        recyclerScreen.setAdapter(screenAdapter);
        // Until a layout is picked the list adapter has no regions, so sending at that point would
        // carry empty file lists.
        fileAdapter = new ScreenFileAdapter(new ArrayList<List<LocalMedia>>(),
                isPort == 1, 0);
        recyclerList.setAdapter(fileAdapter);

        ((View)txtBottom.getParent()).setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // Flattens every region's media into one FileDesc list of name and size, and keeps
                // a per-region list of names in order. For example, regions [[a.jpg], [b.mp4,
                // c.png]] give three FileDescs and screen_files [[a.jpg], [b.mp4, c.png]].
                List<FileDesc> list = new ArrayList<>();
                Map temp = new HashMap();
                List screen_files = new ArrayList();
                for (List<LocalMedia> screenMedia : fileAdapter.getData()) {
                    List<String> screens = new ArrayList<>();
                    for (LocalMedia media : screenMedia) {
                        File file = new File(media.getPath());
                        list.add(new FileDesc(file.getName(), file.length()));
                        screens.add(file.getName());
                    }
                    screen_files.add(screens);
                }
                temp.put("files", list);
                temp.put("screen_type", screenType);
                temp.put("screen_files", screen_files);

                Map map = new HashMap<>();
                map.put("order", Configuration.SEND_FILE);

                // The payload map goes through RuntHTTPApi.toSign and only that result is sent as
                // "data". Its decrypted form is logged so the two can be compared.
                String encrypt = RuntHTTPApi.toSign(temp);
                map.put("data", encrypt);

                MyLog.i(TAG, "发送接收文件指令:" + temp);
                MyLog.i(TAG, "发送接收文件指令 解密:" + RuntHTTPApi.deCrypt(encrypt));

                // The command goes to the device's local IP before the transfer screen opens.
                // Reusing getIntent() means SendFilesActivity also receives the "device" extra,
                // plus the chosen media as JSON.
                SocketUtils.connectSendMsg(map, device.getLocalIp());
                startActivityForResult(getIntent().setClass(mContext, SendFilesActivity.class)
                        .putExtra("files", new Gson().toJson(fileAdapter.getAllMedias())), REQUEST_CODE_ACTIVITY);
            }
        });

        SocketUtils.repleaseHandler(handler);
    }

    /**
     * Always produces 13 layouts: the single layout, four double and triple layouts that depend on
     * orientation, five shared triple and tetrad layouts, then three orientation-specific tetrads.
     */
    private void addScreens(Boolean isPort) {
        screens.add(R.layout.layout_single);
        if (isPort) {
            screens.add(R.layout.layout_double);
            screens.add(R.layout.layout_double_start);
            screens.add(R.layout.layout_double_end);
            screens.add(R.layout.layout_triple);
        } else {
            screens.add(R.layout.layout_double_land);
            screens.add(R.layout.layout_double_start_land);
            screens.add(R.layout.layout_double_end_land);
            screens.add(R.layout.layout_triple_land);
        }

        screens.add(R.layout.layout_triple_left);
        screens.add(R.layout.layout_triple_top);
        screens.add(R.layout.layout_triple_right);
        screens.add(R.layout.layout_triple_bottom);
        screens.add(R.layout.layout_tetrad);
        if (isPort) {
            screens.add(R.layout.layout_tetrad_start);
            screens.add(R.layout.layout_tetrad_between);
            screens.add(R.layout.layout_tetrad_end);
        } else {
            screens.add(R.layout.layout_tetrad_start_land);
            screens.add(R.layout.layout_tetrad_between_land);
            screens.add(R.layout.layout_tetrad_end_land);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result. The chosen path (the compressed one when present) is only logged; the
        // LocalMedia objects themselves go to the adapter.
        if (requestCode == Configuration.REQUEST_CODE_PIC) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            MyLog.e(TAG, "selectList:" + selectList.size());
            for (LocalMedia media : selectList) {
                String filePath = "";
                if (media.isCompressed()) {
                    filePath = media.getCompressPath();
                } else {
                    filePath = media.getPath();
                }

                MyLog.e(TAG, "selectList path:" + filePath + String.format("duration:%s, mimeType:%s, pictureType:%s",
                        media.getDuration(), media.getMimeType(), media.getPictureType()));
            }

            // Only one region may play video. If the new selection starts with a video and any
            // region other than fileAdapter.getLocation() starts with one, the selection is
            // dropped with a toast. Only the first item of each list is checked.
            if (selectList.size() > 0 && PictureMimeType.isVideo(selectList.get(0).getPictureType())) {
                for (int i = 0; i < fileAdapter.getData().size(); i++) {
                    if (i != fileAdapter.getLocation() && fileAdapter.getData().get(i).size() > 0 &&
                            PictureMimeType.isVideo(fileAdapter.getData().get(i).get(0).getPictureType())) {
                        showToast("只能选择一个模块进行播放视频");
                        return;
                    }
                }
            }

            fileAdapter.setMedias(selectList);
            MyLog.e(TAG, "selectList images:" + selectList.size());

            // After every picker result, getSize() decides whether the send bar is visible.
            if (fileAdapter.getSize() > 0) {
                ((View)txtBottom.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((View)txtBottom.getParent()).setVisibility(View.GONE);
            }
        }

        // Disconnect and files-sent results from SendFilesActivity are passed unchanged to this
        // screen's caller, and this screen finishes too.
        if (requestCode == REQUEST_CODE_ACTIVITY && resultCode == RESULT_DISSCONNECT) {
            setResult(RESULT_DISSCONNECT);
            finish();
        } else if (requestCode == REQUEST_CODE_ACTIVITY && resultCode == RESULT_SENDEDFILES) {
            setResult(RESULT_SENDEDFILES);
            finish();
        }
    }
}
