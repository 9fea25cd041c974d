/*
 * Starts an Alipay app payment on a background thread and handles its outcome on the thread whose
 * Looper mHandler is bound to. alipay runs PayTask.payV2 with the order string, wraps the returned
 * map in a message tagged SDK_PAY_FLAG and sends it to mHandler. The handler reads the result
 * status and either shows a toast or routes to a follow-up screen chosen by the from value given
 * at construction. amount is read only on the "recharge" route. getSDKVersion and h5Pay are
 * separate helpers that use the same activity.
 */
package com.cn.jaldevia.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cn.jaldevia.OilCardOrderListActivity;
import com.cn.jaldevia.PayOrderStageResultActivity;
import com.cn.jaldevia.PayResultActivity;
import com.cn.jaldevia.PhoneRechargeOrderListActivity;

import java.util.Map;

public class AliayPayUtil {
    /**
     * Activity that hosts PayTask, every toast and every follow-up intent; on the "grade" route it
     * is also finished.
     */
    Activity context;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Routing key checked on a "9000" result; it must be non-null by then, because equals is
     * called on it.
     */
    String from;
    String amount;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construct it on a thread with a Looper, such as the UI thread, where the toasts and
     * startActivity calls below then run.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        // For "grade", the Sendaction intent is broadcast and the paying activity
                        // closes instead of opening a new screen.
                        if (from.equals("grade")) {
                            Intent intent = new Intent("android.intent.action.Sendaction");
                            context.sendBroadcast(intent);
                            context.finish();

                        } else if (from.equals("oilcard")) {
                            // The one-second sleep blocks the handler's thread before the order
                            // list opens; the same pause comes before every success route except
                            // "grade".
                            try {
                                Thread.sleep(1000);
                            } catch (Exception ex) {
                            }
                            Intent intent = new Intent(context, OilCardOrderListActivity.class);
                            context.startActivity(intent);
                        } else if (from.equals("phone")) {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception ex) {
                            }
                            Intent intent = new Intent(context, PhoneRechargeOrderListActivity.class);
                            context.startActivity(intent);
                        } else {
                            if (from.equals("stage")) {
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception ex) {
                                }
                                Intent intent = new Intent(context, PayOrderStageResultActivity.class);
                                context.startActivity(intent);
                            } else {
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception ex) {
                                }
                                Intent intent = new Intent(context, PayResultActivity.class);
                                intent.putExtra("result", "success");
                                if (from.equals("recharge")) {
                                    intent.putExtra("amount", amount);
                                }
                                intent.putExtra("tag", from);
                                context.startActivity(intent);
                            }

                        }
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public AliayPayUtil(Activity context, String from) {
        this.context = context;
        this.from = from;
    }

    public AliayPayUtil(Activity context, String from, String amount) {
        this.context = context;
        this.from = from;
        this.amount = amount;
    }

    /**
     * 支付宝支付业务
     */
    public void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                // payV2 returns only when the Alipay flow ends, giving the status map that
                // PayResult parses in the handler.
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // sendMessage passes the result to the handler's Looper thread, because this
                // runnable runs on payThread.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 获取SDK版本号
     */
    public void getSDKVersion() {
        // Reads the SDK version string and shows it as a short toast on the activity.
        PayTask payTask = new PayTask(context);
        String version = payTask.getVersion();
        Toast.makeText(context, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开H5支付页面
     *
     * @param v
     */
    public void h5Pay(View v) {
        // Opens H5PayDemoActivity and passes the page address under the "url" extra.
        Intent intent = new Intent(context, H5PayDemoActivity.class);
        Bundle extras = new Bundle();
        /**
         * url是测试的网站
         */
        String url = "http://m.taobao.com";
        extras.putString("url", url);
        intent.putExtras(extras);
        context.startActivity(intent);
    }
}
