/*
 * Profile tab that shows the current user's avatar and name and opens device search. Tapping the
 * avatar calls openAlbum, which starts PictureSelector with request code 21 once camera permission
 * is granted. onActivityResult uploads the chosen file as "head" with the user's token. On success
 * it stores the returned path on the user and reloads the avatar from the server URL plus that
 * path; the local file is deleted whether the upload succeeds or fails.
 */
package com.quanebex.advertcontrol.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.activities.SearchDeviceActivity;
import com.quanebex.advertcontrol.base.BaseFragment;
import com.quanebex.advertcontrol.bean.UserBean;
import com.quanebex.advertutils.utils.MyLog;
import com.quanebex.advertutils.utils.MyStringCallBack;
import com.quanebex.advertutils.utils.ResPonse;
import com.quanebex.advertutils.utils.RuntHTTPApi;
import com.wildma.pictureselector.PictureSelector;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MineFragment extends BaseFragment  {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }
   ImageView imageView;
    TextView txtName;


    @Override
    public void initViews(View rootView) {
        rootView.findViewById(R.id.txt_ad_control).setOnClickListener(this);
        imageView = rootView.findViewById(R.id.img);
        imageView.setOnClickListener(this);
        txtName = rootView.findViewById(R.id.txt_name);
        // Must follow the findViewById calls, because refreshData writes to imageView and txtName.
        refreshData();

    }
    @Override
    public void onClick(View v) {
        activity.restrictClick(v);
        switch (v.getId()){
            case R.id.img:
                openAlbum();
                break;

            case R.id.txt_ad_control:
                startActivity(new Intent(mContext, SearchDeviceActivity.class));
                break;
        }
    }

    public void openAlbum(){
        if (activity.checkPermission(activity.CAMERA_PERMISSIONS)) {
            // Request code 21 is the one onActivityResult checks for.
            PictureSelector.create(this, 21)
                    .selectPicture(true, 300, 300, 20, 20);
        } else {
            // Without camera permission only the request is made; the picker opens on a later call
            // once checkPermission passes.
            activity.applyPermissions(activity.CAMERA_PERMISSIONS);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is handled as long as data is present.
        if(requestCode == 21 && data != null){
            final String picturePath = data.getStringExtra("image_Path");
            MyLog.i("mineActivity","picturePath:"+picturePath);
            final File file = new File(picturePath);
            Map<String,Object> map = new HashMap<>();
            map.put("head",file);
            map.put("token", UserBean.getUser().getToken());

            RuntHTTPApi.toReApi("updatehead", map, new MyStringCallBack(mContext, new ResPonse() {
                @Override
                public void doSuccess(Object obj) {

                    // The server reply is taken as the new avatar path, relative to PROJECT_URL.
                    UserBean.getUser().setHead(obj.toString());
                    file.delete();
                    Glide.with(getContext()).load(RuntHTTPApi.PROJECT_URL +UserBean.getUser().getHead()).into(imageView);
                }

                @Override
                public void doError(Object obj) {
                    super.doError(obj);
                    file.delete();
                }
            }));

        }
    }

    @Override
    public void refreshData(){

        if(UserBean.getUser() != null){
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.default_head)
                    .fallback(R.mipmap.default_head)
                    .error(R.mipmap.default_head);
            // default_head stands in while the avatar loads and if loading fails.
            Glide.with(getContext()).load(RuntHTTPApi.PROJECT_URL +UserBean.getUser().getHead()).apply(options).into(imageView);
            txtName.setText(UserBean.getUser().getUsername());
        }else {
            // With no logged-in user, the default avatar and the not-logged-in label are shown
            // instead.
            Glide.with(getContext()).load(R.mipmap.default_head).into(imageView);
            txtName.setText("未登录");
        }
    }


}
