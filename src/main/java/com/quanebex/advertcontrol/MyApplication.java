/*
 * Runs once at process start to prepare shared app state. It builds the API base URLs that
 * RuntHTTPApi reads from static fields, starts crash reporting, and installs the default
 * pull-to-refresh header and footer. All of this must be in place before any activity sends a
 * request or inflates a SmartRefreshLayout.
 */
package com.quanebex.advertcontrol;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.quanebex.advertutils.utils.RuntHTTPApi;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends Application {


    final String TAG = MyApplication.class.getSimpleName();


    @Override
    public void onCreate() {
        super.onCreate();

        // The URL is scheme, "://", host, port, then "/project/", or a lone "/" when the project
        // name is empty, so PROJECT_URL always ends in a slash.
        RuntHTTPApi.PROJECT_URL = BuildConfig.API_HTTP + "://" + BuildConfig.API_IP + BuildConfig.API_PORT
                + (TextUtils.isEmpty(BuildConfig.API_PROJECT) ? "/" : "/" + BuildConfig.API_PROJECT + "/");
        // Depends on PROJECT_URL ending in a slash, so the versioned API path appends without a
        // doubled or missing separator.
        RuntHTTPApi.SERVER_URL = RuntHTTPApi.PROJECT_URL + "api/v3/";

        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //全局设置（优先级最低）
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // These creators are used by any refresh layout that does not set its own header or
            // footer.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        //设置默认 Footer
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

}
