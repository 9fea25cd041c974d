/*
 * Pays a fitness order whose data arrives ready-made as the serializable "object" extra, so
 * nothing is fetched before paying. onCreate shows the number, product, amount and account details
 * from that object. The radio group sets Payment and SubPayment. The confirm button asks for a pay
 * password for balance payment, or submits directly for the other methods. SubmitPayFitness posts
 * the payment and then either opens the result page or starts Alipay or WeChat Pay with the
 * returned data.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.AccountInfo;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.PayBody;
import com.cn.jaldevia.bean.PayInfo;
import com.cn.jaldevia.bean.PayTempInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pay.alipay.AliayPayUtil;
import com.cn.jaldevia.pay.wx.WxPayUtil;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.PopEnterPassword;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 健身订单支付页面（待付款订单）
 */
public class XJOrderPayActivity extends BaseActivity {
    @ViewInject(R.id.orderNo)
    TextView orderNo;
    @ViewInject(R.id.productName)
    TextView productName;
    @ViewInject(R.id.SumPriceTop)
    TextView SumPriceTop;
    @ViewInject(R.id.Amount)
    TextView Amount;
    @ViewInject(R.id.Integral)
    TextView Integral;
    @ViewInject(R.id.radioGroup)
    RadioGroup mRadioGroup;

    String Payment;// 11余额支付 21支付宝 22微信
    String SubPayment;// 0 2102 2202
    String No;
    String PayPwd = null;
    /**
     * Comes from the intent; if it is missing, No stays null and the confirm button does nothing.
     */
    OrderCommitInfo orderCommitInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xj_order_pay);
        App.instance.addActivity(this);
        x.view().inject(this);
        // XJSureOrderActivity puts the order in with putExtra as a Serializable, so this is the
        // deserialized object.
        orderCommitInfo = (OrderCommitInfo) getIntent().getSerializableExtra("object");
        if (orderCommitInfo == null) {
            ToathUtil.ToathShow(this, "订单信息不能为空");
            // Returning here also skips setting the radio listener, so Payment stays null and
            // confirm only shows the choose-method prompt.
            return;
        }
        No = orderCommitInfo.getNo();
        orderNo.setText("订单编号：" + No);
        // Product and account are optional; when one is missing, its lines keep the layout text.
        if (orderCommitInfo.getProduct() != null) {
            productName.setText(orderCommitInfo.getProduct().getName());
        }
        SumPriceTop.setText("￥" + orderCommitInfo.getPayPrice());
        AccountInfo accountInfo = orderCommitInfo.getAccount();
        if (accountInfo != null) {
            Amount.setText("当前余额：￥" + accountInfo.getAmount());
            Integral.setText("当前积分：" + accountInfo.getIntegral());
        }
        // Each button fixes both codes; for example, the third gives Payment "22" and SubPayment
        // "2202".
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButton0) {
                    Payment = "11";
                    SubPayment = "0";
                } else if (checkedId == R.id.radioButton1) {
                    Payment = "21";
                    SubPayment = "2102";
                } else if (checkedId == R.id.radioButton2) {
                    Payment = "22";
                    SubPayment = "2202";
                }
            }
        });
    }

    @Event(R.id.btnback)
    private void onBackButtonClick(View view) {
        finish();
    }

    @Event(R.id.sureBtn)
    private void onsureBtnClick(View view) {
        if (Payment == null) {
            ToathUtil.ToathShow(this, "请选择支付方式!");
            return;
        }
        // No is null only when onCreate returned early, so nothing is submitted then.
        if (No == null) {
            return;
        }
        if (Payment.equals("11")) {//余额支付
            showPopupWindow();
        } else {
            // Non-balance methods need no password; the empty value keeps Paypwd out of the
            // request.
            PayPwd = "";
            SubmitPayFitness();
        }
    }

    // 输入支付密码
    private void showPopupWindow() {
        // A value of 0 sends the user off to set a pay password, and confirm must be tapped again
        // afterwards.
        if (AuthoSharePreference.getIsPayPwd(this) == 0) {
            startActivity(new Intent(this, EditAndSetPayPswActivity.class));
            return;
        }
        PayTempInfo info = new PayTempInfo();
        // The amount and label go into App.instance rather than being passed to the popup.
        info.setAmount(orderCommitInfo.getPayPrice());
        info.setMechant_name("支付金额");
        App.instance.setPayInfo(info);
        PopEnterPassword pop = new PopEnterPassword(this);
        pop.setInputCallBack(new PopEnterPassword.InputCallBack() {
            @Override
            public void onInputFinish(String pwd) {
                // Submission starts only once the popup reports a finished password.
                PayPwd = pwd;
                SubmitPayFitness();
            }
        });
        pop.showAtLocation(orderNo, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 立即支付
    public void SubmitPayFitness() {
        CustomProgressDialog.showDialog(this, "正在提交");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("DeviceKey", "");
                    params.put("UserId", App.instance.getUserId_2());
                    params.put("VerifiCode", App.instance.getVerifiCode());
                    params.put("No", No);
                    params.put("Payment", Payment);
                    params.put("SubPayment", SubPayment);
                    // Paypwd is sent only for balance payment, the only case in which PayPwd is
                    // non-empty.
                    if (!TextUtils.isEmpty(PayPwd)) {
                        params.put("Paypwd", PayPwd);
                    }
                    final String result = HttpUtils.httpPost("https://api.store.example/Order/SubmitPayFitness", params);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CustomProgressDialog.closeDialog();
                                // Closed first, so every response that reaches the UI thread
                                // dismisses the dialog; an empty one gets the generic error.
                                if (result == null || result.equals("")) {
                                    ToathUtil.ToathShow(XJOrderPayActivity.this, "请求服务器异常");
                                    return;
                                }
                                JSONObject json = new JSONObject(result);
                                String err = json.getString("err");
                                String msg = json.getString("msg");
                                if (!err.equals("0")) {
                                    ToathUtil.ToathShow(XJOrderPayActivity.this, msg);
                                    return;
                                }
                                PayBody payBody = new PayBody();
                                // The tag "xijia" marks this source and also goes to the result
                                // page and the Alipay helper below.
                                payBody.setFrom("xijia");
                                payBody.setNo(No);
                                // The displayed text including the currency sign, for example
                                // "￥99.00", not the bare number.
                                payBody.setAmount(SumPriceTop.getText().toString());
                                payBody.setPayType(SubPayment);
                                App.instance.setPayBody(payBody);
                                // A balance payment the server accepted goes straight to the
                                // result page with "success"; the other methods need the returned
                                // PayInfo.
                                if (Payment.equals("11")) {
                                    Intent intent = new Intent(XJOrderPayActivity.this, PayResultActivity.class);
                                    intent.putExtra("result", "success");
                                    intent.putExtra("tag", "xijia");
                                    startActivity(intent);
                                } else {
                                    PayInfo payInfo = jsonUtil.getObject(json.getString("data"), PayInfo.class);
                                    if (Payment.equals("21")) {
                                        new AliayPayUtil(XJOrderPayActivity.this, "xijia").alipay(payInfo.getPayData().getSignText());
                                    } else {
                                        // Any Payment other than "11" or "21", which here means
                                        // "22", goes to WeChat Pay with the whole PayInfo.
                                        new WxPayUtil(XJOrderPayActivity.this, payInfo).WXpay();
                                    }
                                }
                            } catch (Exception e) {
                                // Failures here are only logged; the dialog has already been
                                // closed.
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Posted back so that the dialog is closed and the error is shown on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomProgressDialog.closeDialog();
                            ToathUtil.ToathShow(XJOrderPayActivity.this, "请求服务器异常");
                        }
                    });
                }
            }
        }).start();
    }
}
