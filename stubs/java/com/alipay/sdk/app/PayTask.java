// Stand-in for the Alipay SDK (com.alipay.sdk.app), which no registry serves. Billing is not
// rebuilt: every payment answers unpaid unless a test has switched on paid answers.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidForTests;

    public PayTask(Activity activity) {
    }

    /**
     * FOR TESTS ONLY (the app never calls it): makes payV2 answer paid ("9000") instead of
     * cancelled, until set back to false.
     */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    /**
     * Answers the order with the keys resultStatus, memo and result: unpaid ("6001", 用户取消),
     * or paid ("9000") only when a test asked for it. Nothing is charged either way.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Unlike the Alipay SDK, no payment page opens; orderInfo and showLoading are ignored.
        Map<String, String> result = new HashMap<>();
        if (paidForTests) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
        }
        result.put("result", "");
        return result;
    }
}
