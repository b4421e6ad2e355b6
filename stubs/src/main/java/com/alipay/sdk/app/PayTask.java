/* Stand-in for the Alipay SDK (com.alipay.sdk), which no registry serves: a billing stand-in that always answers unpaid (result status 6001, cancelled). */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={unpaid};result={}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "unpaid");
        result.put("result", "");
        return result;
    }
}
