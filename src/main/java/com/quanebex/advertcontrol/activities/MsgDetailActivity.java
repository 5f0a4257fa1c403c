/*
 * Shows one message-board entry. onCreate asks the getMsgDetail API for the intent's id, adding
 * the user's token when someone is logged in. On success it fills title, time and author, then
 * renders the HTML body on a worker thread that downloads each inline image and scales it to the
 * content width. The rendered text is posted to handler, which sets txtContent on the main thread
 * and closes the loading dialog. A null response or error "209" shows the deleted-message toast,
 * and every failure closes the screen.
 */
package com.quanebex.advertcontrol.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanebex.advertcontrol.BuildConfig;
import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity;
import com.quanebex.advertcontrol.bean.UserBean;
import com.quanebex.advertutils.utils.MyLog;
import com.quanebex.advertutils.utils.MyStringCallBack;
import com.quanebex.advertutils.utils.ResPonse;
import com.quanebex.advertutils.utils.RuntHTTPApi;
import com.quanebex.advertutils.utils.RuntToolBitmap;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.XMLReader;

/**
 * @类描述 消息板详情
 */
public class MsgDetailActivity extends TitleBarBaseActivity {

    TextView txtTitle;
    TextView txtTime;
    TextView txtAuthor;
    TextView txtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        setWhiteStatusBar();

        Map<String, Object> params = new HashMap<>();
        params.put("id", getIntent().getSerializableExtra("id"));
        // Without a logged-in user the request goes out with only the id.
        if (UserBean.getUser() != null) {
            params.put("token", UserBean.getUser().getToken());
        }
        // Stays up until the failure paths close it or handler has shown the rendered content.
        showLoadingDialog(getString(R.string.loading));
        RuntHTTPApi.toReApi("getMsgDetail", params, new MyStringCallBack(mContext, new ResPonse() {
            @Override
            public void doSuccess(Object response) {
                // The callback may deliver null or the literal string "null"; either one closes
                // the screen.
                if (response == null || response.equals("null")) {
                    showToast(getString(R.string.msg_deleted));
                    dissmissDialog();
                    finish();
                    return;
                }
                // Round-tripping through JSON turns whatever object the callback delivered into a
                // plain Map. The keys content, title, cTime and cUName must each be present, since
                // toString is called on every value.
                Map msg = new Gson().fromJson(new Gson().toJson(response), Map.class);
                String html = msg.get("content").toString();
                txtTitle.setText(msg.get("title").toString());
                txtTime.setText(msg.get("cTime").toString() + " · " + getString(R.string.created_at));
                txtAuthor.setText(msg.get("cUName").toString());

                // Covers the HTML rendering stage; handler dismisses it once the text is set.
                showLoadingDialog(getString(R.string.loading));
                // fromHtml runs on a worker thread because the ImageGetter below downloads every
                // img tag synchronously over the network.
                new Thread() {
                    @Override
                    public void run() {
                        CharSequence htmlCon = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, new Html.ImageGetter() {
                            @Override
                            public Drawable getDrawable(String imgUrl) {
                                // In non-release builds the image source is treated as relative
                                // and prefixed with RuntHTTPApi.PROJECT_URL; release builds use it
                                // unchanged.
                                imgUrl = "release".equals(BuildConfig.BUILD_TYPE) ? imgUrl : RuntHTTPApi.PROJECT_URL + imgUrl;
                                Log.i("msgdetail", "getdrawable s:" + imgUrl + " " + BuildConfig.DEBUG + " false");
                                Drawable d = RuntToolBitmap.getImageFromNetwork(imgUrl);
                                if (d != null) {
                                    MyLog.i("msgdetail", "getdrawable s:" + d.getIntrinsicWidth() + " " + d.getIntrinsicHeight());
                                    // Keeps the aspect ratio at the content view's width. For
                                    // example, a 400x300 image in an 800 px wide txtContent gets
                                    // bounds of 800x600. The width is read from this worker thread
                                    // and is 0 before layout. A failed download returns null
                                    // unchanged.
                                    double scale = (d.getIntrinsicHeight() * 1.0) / (d.getIntrinsicWidth() * 1.0);
                                    MyLog.i("msgdetail", "getdrawable s:" + txtContent.getWidth() + " " + (txtContent.getWidth() * scale));
                                    d.setBounds(0, 0, txtContent.getWidth(), (int) (txtContent.getWidth() * scale));
                                }
                                return d;
                            }
                        }, new Html.TagHandler() {
                            // Tags Html cannot handle are only logged, so their inner text stays
                            // in the output without extra formatting.
                            @Override
                            public void handleTag(boolean b, String s, Editable editable, XMLReader xmlReader) {
                                MyLog.i("msgdetail", String.format("b:%s,s:%s,editable:%s,xmlReader:%s", b, s, editable, xmlReader));
                            }
                        });

                        MyLog.i("msgdetail", htmlCon.toString());
                        // TextViews may only be changed on the main thread, so the rendered text
                        // travels to handler as what 0.
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = htmlCon;
                        handler.sendMessage(msg);
                    }
                }.start();
            }

            @Override
            public void doError(Object errorInfo) {
                // Only error "209" shows the deleted-message toast; every error closes the dialog
                // and the screen.
                if (errorInfo.equals("209")) {
                    showToast(getString(R.string.msg_deleted));
                }
                dissmissDialog();
                finish();
            }
        }));
    }

    /**
     * Created with the activity on the main thread, so it can safely set txtContent when the
     * worker posts what 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dissmissDialog();
                txtContent.setText((CharSequence) msg.obj);
            }
        }
    };
}
