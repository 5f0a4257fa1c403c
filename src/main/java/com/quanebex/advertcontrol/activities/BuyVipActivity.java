/*
 * Membership purchase screen. It loads the price list into a two-column grid and lets the user
 * pick a term and a payment method. On the Alipay route it asks the server to create a
 * transaction, then runs the payment SDK on a worker thread. The SDK's result map comes back to
 * the main thread through mHandler, which on success reports RESULT_UPDATEUSER and closes the
 * screen. The parts share state through vip (the chosen price entry) and the selected flags of the
 * two payment views.
 */
package com.quanebex.advertcontrol.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.adapter.VipAdapter;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity;
import com.quanebex.advertcontrol.bean.PayResult;
import com.quanebex.advertcontrol.bean.UserBean;
import com.quanebex.advertutils.listener.CustomClickListener;
import com.quanebex.advertutils.socket.SocketUtils;
import com.quanebex.advertutils.utils.MyLog;
import com.quanebex.advertutils.utils.MyStringCallBack;
import com.quanebex.advertutils.utils.ResPonse;
import com.quanebex.advertutils.utils.RuntHTTPApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyVipActivity extends TitleBarBaseActivity {

    final String TAG = BuyVipActivity.class.getSimpleName();

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.txt_bottom_count)
    TextView txtBottom;
    @BindView(R.id.txt_recharge)
    TextView txtPay;
    @BindView(R.id.txt_alipay)
    TextView txtAliPay;
    @BindView(R.id.txt_weipay)
    TextView txtWePay;

    /**
     * The chosen price entry taken from the adapter's data. It stays null until onCountSelect
     * runs, and the recharge button will not go on while it is null.
     */
    Map vip;

    private static final int SDK_PAY_FLAG = 1;



    VipAdapter adapter;

    /**
     * Holds the currently highlighted term card, at most one after each pick, so its border can be
     * reset on the next pick.
     */
    List<ViewGroup> selectViews = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // An empty adapter is attached first so the grid has one while the price list loads. The
        // whole adapter is replaced when the list arrives.
        adapter = new VipAdapter(new ArrayList<Map>());
        recyclerView.setAdapter(adapter);
        txtAliPay.setOnClickListener(click);
        txtWePay.setOnClickListener(click);
        txtPay.setOnClickListener(click);

        showLoadingDialog(getString(R.string.loading));
        Map<String, Object> param = new HashMap<>();
        // Reads the token from the current UserBean, so a logged-in user must already be set.
        param.put("token", UserBean.getUser().getToken());
        RuntHTTPApi.toReApi("getVipPriceList", param, new MyStringCallBack(BuyVipActivity.this,
                new ResPonse() {
            @Override
            public void doSuccess(Object obj) {
                MyLog.i(TAG, "obj:" + obj);
                // The response is cast to a list of maps, one per term. Each map is later read for
                // its "id" and "price".
                adapter = new VipAdapter((List<Map>) obj);
                recyclerView.setAdapter(adapter);
            }
        }));

        SocketUtils.repleaseHandler(handler);
    }

    /**
     * Created on the main thread as a field initializer, so handleMessage runs there even though
     * the worker thread sends the payment result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (resultInfo.equals("6001")) {
                Toast.makeText(mContext, payResult.getMemo(), Toast.LENGTH_LONG).show();
            } else if (resultInfo.equals("9000")) {
                showToast("支付成功");
                setResult(RESULT_UPDATEUSER);
                finish();
            }
        }
    };

    /*
    支付方式选择与充值按钮的点击处理
     */
    CustomClickListener click = new CustomClickListener() {
        @Override
        protected void onSingleClick(View view) {
            // Picking one payment method clears the other, so at most one of the two views is
            // selected when recharge is pressed.
            switch (view.getId()) {
                case R.id.txt_alipay:
                    txtWePay.setSelected(false);
                    txtAliPay.setSelected(true);
                    break;
                case R.id.txt_weipay:
                    txtWePay.setSelected(true);
                    txtAliPay.setSelected(false);
                    break;
                case R.id.txt_recharge:
                    if (vip == null) {
                        showToast("请先选择购买的会员期限");
                        break;
                    }
                    if (txtWePay.isSelected()) {
                        //微信支付
                    } else if (txtAliPay.isSelected()) {
                        showLoadingDialog(getString(R.string.loading));
                        //支付宝支付
                        Map map = new HashMap<>();
                        map.put("token", UserBean.getUser().getToken());
                        map.put("payType", "0");
                        map.put("vipId", vip.get("id"));
                        RuntHTTPApi.toReApi("createTrans", map, new MyStringCallBack(mContext,
                                new ResPonse() {
                            @Override
                            public void doSuccess(Object obj) {
                                MyLog.i(TAG, "" + obj);
                                // payV2 returns its result map directly, so it runs on a new
                                // thread. The map is forwarded as a Message rather than touching
                                // views from that thread.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask((Activity) mContext);
                                        // The createTrans reply, as a string, is the order info
                                        // passed to the SDK.
                                        Map<String, String> result = alipay.payV2(obj.toString(), true);
                                        MyLog.i(TAG, "alipay result:" + result);

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        }));
                    } else {
                        showToast("请先选择支付方式");
                    }
                    break;
            }
        }
    };

    /*
    选择充值期限
     */
    public void onCountSelect(View view) {
        // Every previously highlighted card gets the plain border back before the tapped card gets
        // the theme border.
        ViewGroup layout = (ViewGroup) view;
        if (selectViews.size() > 0) {
            for (ViewGroup group : selectViews) {
                group.setBackground(getResources().getDrawable(R.drawable.white_corner_border));
            }
        }

        selectViews.clear();
        layout.setBackground(getResources().getDrawable(R.drawable.theme_corner_border));
        selectViews.add(layout);

        // The view's tag holds an index into the adapter's current data. For example, tag "1"
        // picks the second entry, and the footer then shows that entry's price as the total.
        int location = Integer.parseInt(view.getTag().toString());
        vip = adapter.getData().get(location);
        txtBottom.setText("共计：" + vip.get("price") + "元");
    }
}
