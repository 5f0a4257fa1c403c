/*
 * Splash screen shown at launch. It goes fullscreen and hides the navigation keys. When a login
 * flag is saved in preferences, it quietly logs in again with the stored credentials. It opens
 * HomeActivity two seconds later whatever happens to that request, so the home screen can appear
 * before the login reply arrives and before the user object is set.
 */
package com.quanebex.advertcontrol;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.quanebex.advertcontrol.activities.HomeActivity;
import com.quanebex.advertcontrol.activities.SearchDeviceActivity;
import com.quanebex.advertcontrol.bean.UserBean;
import com.quanebex.advertutils.base.BaseActivity;
import com.quanebex.advertutils.utils.MyStringCallBack;
import com.quanebex.advertutils.utils.ResPonse;
import com.quanebex.advertutils.utils.RuntHTTPApi;

import java.util.HashMap;
import java.util.Map;

public class WelcomtActivity extends BaseActivity {

    final String TAG = WelcomtActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //隐藏虚拟按键
        hideBottomUIMenu();

        // Only the saved flag triggers the re-login. The stored username preference is sent as the
        // "phone" field.
        if (getBooleanProjectPrefrence("is_login")) {
            login(getStringProjectPrefrence("username"), getStringProjectPrefrence("userpass"));
        }

        // This Handler uses the main thread's looper, so the delayed start runs on the UI thread.
        // This activity is not finished afterwards and stays on the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(mContext, HomeActivity.class));
            }
        }, 2000);
    }

    /*登录
     */
    private void login(String phone, String pass) {
        Map<String, Object> param = new HashMap<>();
        param.put("phone", phone);
        param.put("pass", pass);
        RuntHTTPApi.toReApi("login", param, new MyStringCallBack(WelcomtActivity.this,
                new ResPonse() {
            @Override
            public void doSuccess(Object obj) {
                putBooleanProjectPrefrence("is_login", true);
                //登录成功
                UserBean user = new Gson().fromJson(new Gson().toJson(obj), UserBean.class);
                UserBean.setUser(user);
            }

            @Override
            public void doError(Object obj) {

            }
        }));
    }

    private void openMain() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(mContext, SearchDeviceActivity.class));
            }
        }, 2000);
    }
}
