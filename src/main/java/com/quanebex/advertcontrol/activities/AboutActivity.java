/*
 * Fills the about screen's one text view with a label and BuildConfig.VERSION_NAME when it is
 * created; nothing changes afterwards.
 */
package com.quanebex.advertcontrol.activities;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.quanebex.advertcontrol.BuildConfig;
import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity;

/**
 * Shows the app's version name.
 */
public class AboutActivity extends TitleBarBaseActivity {

    @BindView(R.id.txt_ver)
    TextView txtVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The version comes from the build itself, so it changes only with a new build.
        txtVersion.setText("当前版本：" + BuildConfig.VERSION_NAME);
    }
}
