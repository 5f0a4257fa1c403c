/*
 * Shows a web page from the "url" extra in a WebView, with the "title" extra as the screen title.
 * Load progress is drawn by sliding viewProgress horizontally inside the linProgress strip. The
 * chrome client moves the bar to a position proportional to progress and hides the strip at 100.
 * The web view client hides the strip when a page finishes or fails, and keeps every link inside
 * this WebView. linProgressWidth is shared by these paths and stays 0 until the strip is first
 * measured.
 */
package com.quanebex.advertcontrol.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LayoutAnimationController;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity;
import com.quanebex.advertcontrol.utils.MyAnimations;
import com.quanebex.advertutils.utils.MyLog;

public class WebViewActivity extends TitleBarBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Concatenating with "" turns a missing extra into the string "null" instead of a null
        // reference.
        url = "" + getIntent().getSerializableExtra("url");
        setTitle("" + getIntent().getSerializableExtra("title"));
        linProgress = findViewById(R.id.lin_progressbar);
        viewProgress = findViewById(R.id.view_progressbar);
        initComponent();
    }

    private LinearLayout linProgress;
    private View viewProgress;
    private WebView browser;
    private String url;

    private void initComponent() {
        browser = findViewById(R.id.browser);
        browser.getSettings().setJavaScriptEnabled(true);//设置WebView支持JavaScript脚本
        browser.getSettings()
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        browser.loadUrl(url);
        browser.setWebViewClient(new MyWebViewClient());
        browser.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                MyLog.i("onProgressChanged", "--newProgress:--" + newProgress);
                MyLog.i("onProgressChanged", "--viewProgress:--" + viewProgress.getWidth());
                LayoutAnimationController.AnimationParameters animPrs = new LayoutAnimationController.AnimationParameters();
                animPrs.index = index++;
                animPrs.count = count++;
                // On completion, the strip fades and the bar slides back to translation 0. The
                // strip is then removed from layout after 300 ms.
                if (newProgress == 100) {
                    MyAnimations.hideAnimaInSitu(linProgress);
                    MyAnimations.makeViewMove(viewProgress.getTranslationX(), 0, 0, 0, viewProgress);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            linProgress.setVisibility(View.GONE);
                        }
                    }, 300);
                } else {
                    // When the strip reappears, the bar starts at minus the strip width, fully off
                    // the left edge.
                    if (linProgress.getVisibility() != View.VISIBLE) {
                        MyAnimations.showAnimaInSitu(linProgress);
                        // The width stays 0 until measured, so a one-shot pre-draw listener
                        // records it, parks the bar off the left edge, and removes itself.
                        if (linProgressWidth == 0) {
                            ViewTreeObserver vto = linProgress.getViewTreeObserver();
                            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                public boolean onPreDraw() {
                                    linProgressWidth = linProgress.getMeasuredWidth();
                                    viewProgress.setTranslationX(0 - linProgressWidth);
                                    linProgress.getViewTreeObserver().removeOnPreDrawListener(this);
                                    return true;
                                }
                            });
                        } else {
                            viewProgress.setTranslationX(0 - linProgressWidth);
                        }
                    }
                    // Until the width is known, progress callbacks do not move the bar.
                    if (linProgressWidth != 0) {
                        // Target is -w + (w/100)*p with integer division. For example, w=720 and
                        // p=40 gives 7*40=280, so the target is -440, reached over 900 ms.
                        MyAnimations.makeViewMove(viewProgress.getTranslationX(), 0 - linProgressWidth + linProgressWidth / 100 * newProgress, 0, 0, viewProgress, 100 * 9);
                        // After the 900 ms move, the bar creeps a further 300 px to the right over
                        // 3000 ms, so it keeps moving between sparse progress updates.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyAnimations.makeViewMove(viewProgress.getTranslationX(), 300 + viewProgress.getTranslationX(), 0, 0, viewProgress, 100 * 30);
                            }
                        }, 100 * 9);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        browser.getSettings().setSavePassword(false);

        // The scale and screen density are only logged.
        String scale = String.valueOf(browser.getScale());

        MyLog.i("Runt", "--Scale:--" + scale);

        int screenDensity = getResources().getDisplayMetrics().densityDpi;

        MyLog.i("Runt", "--screenDensity:--" + String.valueOf(screenDensity));
    }


    int count = 100;
    int index = 100;
    /**
     * A value of 0 means the strip has not been measured yet; the pre-draw listener sets it once.
     */
    private int linProgressWidth;

    /**
     * Runs the same hide sequence as progress 100, but removes the strip from layout after 600 ms.
     */
    private void hideProgressBar() {
        MyAnimations.hideAnimaInSitu(linProgress);
        MyAnimations.makeViewMove(viewProgress.getTranslationX(), 0, 0, 0, viewProgress);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                linProgress.setVisibility(View.GONE);
            }
        }, 600);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgressBar();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Toast.makeText(mContext, "加载失败，请稍候再试", Toast.LENGTH_SHORT).show();
            hideProgressBar();
        }

    }

    long exitTime = 0;

}
