// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK): no Alipay here, every payment answers cancelled ("6001");
// only a test may call setResultStatusForTest("9000") to make it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    private static String memo() {
        return "9000".equals(resultStatus) ? "支付成功" : "用户中途取消";
    }

    /**
     * Arguments are ignored; Alipay's payV2 pays the order in orderInfo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", memo());
        return result;
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={" + resultStatus + "};memo={" + memo() + "};result={}";
    }

    public String getVersion() {
        return "1.0 (stand-in)";
    }
}
