/*
 * Builds the settings screen from three rows. About opens AboutActivity, and the version row runs
 * checkUpdate(true). Logout is shown only while UserBean holds a user and asks for confirmation
 * first. Confirming clears the stored login keys and the static user, then returns RESULT_LOGOUT
 * so HomeActivity refreshes its pages.
 */
package com.quanebex.advertcontrol.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity;
import com.quanebex.advertcontrol.bean.UserBean;
import com.quanebex.advertutils.listener.CustomClickListener;
import com.quanebex.advertutils.utils.ResPonse;
import com.quanebex.advertutils.wedgets.LinearLayoutWithText;

/**
 * About, version check and, while logged in, logout (which returns RESULT_LOGOUT).
 */
public class SettingActivity extends TitleBarBaseActivity {

    @BindView(R.id.lin_about)
    LinearLayoutWithText linAbout;
    @BindView(R.id.lin_version)
    LinearLayoutWithText linVersion;
    @BindView(R.id.lin_logout)
    LinearLayout lin_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // CustomClickListener drops repeat taps within its interval, so a double tap opens one
        // About screen.
        linAbout.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
                startActivity(new Intent(mContext, AboutActivity.class));
            }
        });
        linVersion.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
                checkUpdate(true);
            }
        });
        // Visibility is decided once, at creation; the row does not change while this screen stays
        // open.
        lin_logout.setVisibility(UserBean.getUser() == null ? View.GONE : View.VISIBLE);
        lin_logout.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
                showDialog("退出登录", "确定要退出当前账号吗？", new ResPonse() {
                    @Override
                    public void doSuccess(Object obj) {
                        // These are the three keys the login stores, so a later start finds no
                        // saved login.
                        removeProjectKey("is_login");
                        removeProjectKey("username");
                        removeProjectKey("userpass");
                        // Clearing the static user makes later getUser checks, such as the VIP
                        // icon and the Mine tab, treat the user as logged out.
                        UserBean.setUser(null);
                        setResult(RESULT_LOGOUT);
                        finish();
                    }
                });
            }
        });
    }
}
