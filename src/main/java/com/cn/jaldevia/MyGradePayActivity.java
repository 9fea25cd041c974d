/*
 * Takes the grade, name and amount passed from MyGradeActivity, lets the user pick a payment
 * option and submits the upgrade order. onbtnnextClick requires a choice; the "11" option first
 * goes through showPopupWindow, which either sends the user to set a pay password or collects one
 * through PopEnterPassword, while other options clear PayPwd and submit at once. GradeRecharge
 * posts on a worker thread and, on the UI thread, finishes the activity for "11" or hands the
 * reply's data to AliayPayUtil or WxPayUtil for "21" or "22". A phone button opens the dialer with
 * Constant.COMPANYPHONE.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.application.Constant;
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

public class MyGradePayActivity extends BaseActivity {

    @ViewInject(R.id.btn_next)
    Button btn_next;


    public RadioButton radioButton0;
    public RadioButton radioButton1;
    public RadioButton radioButton2;
    public RadioButton radioButton3;
    public RadioGroup mRadioGroup;

    String Grade;
    String GradeName;
    String UpGradeAmount;
    String Payment;
    String SubPayment;

    @ViewInject(R.id.UpGradeAmount)
    TextView UpGradeAmountTv;

    @ViewInject(R.id.typename)
    TextView typename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mygradepay);
        /*1、加载页面;*/
        x.view().inject(this);
        App.instance.addActivity(this);

        // All three extras are read once here; if one is missing its field stays null, and
        // GradeRecharge sends a null Grade.
        Grade = getIntent().getStringExtra("Grade");
        GradeName = getIntent().getStringExtra("GradeName");
        UpGradeAmount = getIntent().getStringExtra("UpGradeAmount");
        UpGradeAmountTv.setText(UpGradeAmount);
        typename.setText(GradeName);

        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // The listener is attached before the buttons are looked up; this works because check
        // events only arrive after onCreate has finished.
        mRadioGroup.setOnCheckedChangeListener(mChangeRadio);
        radioButton0 = (RadioButton) findViewById(R.id.radioButton0);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
    }

    //设置选择支付方式
    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
        // The same id-to-pair mapping as in MyGradeActivity; once an option is checked Payment
        // stays non-null for the rest of the activity.
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == radioButton0.getId()) {
                Payment = "11";
                SubPayment = "0";

            } else if (checkedId == radioButton1.getId()) {
                Payment = "21";
                SubPayment = "2102";

            } else if (checkedId == radioButton2.getId()) {
                Payment = "22";
                SubPayment = "2202";
            }
        }
    };

    @Event(R.id.backBtn)
    private void onBackButtonClick(View view) {
        // 结束当前activity
        this.finish();
    }

    @Event(R.id.phoneBtn)
    private void phoneBtn(View view){
        //拨打电话服务
        call(Constant.COMPANYPHONE);
    }
    /**
     * 打开拨号界面
     *
     * @param telPhone
     *            电话号码
     */
    private void call(String telPhone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is involved.
        Intent intent = new Intent("android.intent.action.DIAL",
                Uri.parse("tel:" + telPhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Event(R.id.btn_next)
    private void onbtnnextClick(View view){
        // Payment is null until a radio button has been checked, so this stops submission before
        // any option is chosen.
        if (Payment == null) {
            ToathUtil.ToathShow(MyGradePayActivity.this, "请选择支付方式!");
            return;
        }

        if(Payment.equals("11")){
            /*1、余额支付：弹出支付密码输入框*/
            showPopupWindow();


        }else{
            // Clearing PayPwd keeps a password typed earlier for "11" from being sent along with
            // another option.
            PayPwd = "";
            GradeRecharge();
        }
    }

    /**
     * Written on the UI thread by the password callback or onbtnnextClick and read by
     * GradeRecharge's worker thread.
     */
    String PayPwd = null;

    //提交升级订单
    public void GradeRecharge() {

        try {
            CustomProgressDialog.showDialog(MyGradePayActivity.this, "正在提交");

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("Grade", Grade);
                        map.put("Payment", Payment);
                        map.put("SubPayment", SubPayment);
                        // Paypwd is sent only when non-empty, so both null and the cleared value
                        // leave it out of the form.
                        if(!TextUtils.isEmpty(PayPwd)){
                            map.put("Paypwd", PayPwd);
                        }
                        String result = HttpUtils.httpPost("https://api.shop.example/Order/UpGrade", map);

                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    /*1、关闭菊花*/

                                    CustomProgressDialog.closeDialog();


                                    if (result != null && !result.equals("")) {
                                        JSONObject mainObject = new JSONObject(result);
                                        String err = mainObject.getString("err");
                                        String msg = mainObject.getString("msg");
                                        if (err.equals("0")) {
                                            // On err "0" the server's msg is shown for every
                                            // option, before the branch on Payment.
                                            ToathUtil.ToathShow(MyGradePayActivity.this, msg);

                                            /*1、正式发起支付；*/
                                            if (Payment.equals("11")) {
                                                // For "11" the order is settled by the request
                                                // itself, so the screen closes with no payment
                                                // client.
                                                finish();
                                            } else if (Payment.equals("21")) {
                                                if (SubPayment.equals("2102")) {
                                                    String data = mainObject.getString("data");

                                                    PayInfo payInfo = jsonUtil.getObject(data, PayInfo.class);
                                                    String signText = payInfo.getPayData().getSignText();
                                                    /*1、弹出支付宝弹框；*/
                                                    AliayPayUtil aliayPayUtil = new AliayPayUtil(MyGradePayActivity.this, "grade");
                                                    aliayPayUtil.alipay(signText);
                                                }
                                            } else if (Payment.equals("22")) {
                                                if (SubPayment.equals("2202")) {
                                                    /*1、正式发起微信支付；*/
                                                    /*1、设置回调类型*/
                                                    PayBody payBody = new PayBody();
                                                    payBody.setFrom("grade");
                                                    App.instance.setPayBody(payBody);
                                                    String data = mainObject.getString("data");
                                                    PayInfo payInfo = jsonUtil.getObject(data, PayInfo.class);
                                                    WxPayUtil wxPayUtil = new WxPayUtil(MyGradePayActivity.this, payInfo);
                                                    wxPayUtil.WXpay();
                                                }
                                            }

                                        } else if (err.equals("3")) {
                                            Intent intent = new Intent(MyGradePayActivity.this, UserCertificationActivity.class);
                                            startActivity(intent);
                                        } else {

                                            ToathUtil.ToathShow(MyGradePayActivity.this, msg);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A failed request also closes the progress dialog on the UI thread, so it
                        // does not stay on screen.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                CustomProgressDialog.closeDialog();
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    private void showPopupWindow() {
        // When getIsPayPwd returns 0 the user is sent to EditAndSetPayPswActivity and no order is
        // submitted; they must tap next again afterwards.
        if (AuthoSharePreference.getIsPayPwd(this) == 0) {
            Intent it = new Intent(this, EditAndSetPayPswActivity.class);
            startActivity(it);
            return;
        }

        PayTempInfo payTempInfo = new PayTempInfo();
        // 去掉金额首尾字符后显示，不改动原值
        String amount = UpGradeAmount;
        try {
            // substring(1, length - 1) drops the first and last characters: "a5b" becomes "5". For
            // "x" it becomes substring(1, 0) and throws, and a null amount throws too; the empty
            // catch then keeps the original value.
            amount = UpGradeAmount.substring(1, UpGradeAmount.length() - 1);
        } catch (Exception e) {

        }
        ;
        payTempInfo.setAmount(amount);
        // The amount and grade name are stored on App.instance through setPayInfo before
        // PopEnterPassword is built.
        payTempInfo.setMechant_name(GradeName);
        /*1、显示支付二级页面；*/
        App.instance.setPayInfo(payTempInfo);
        PopEnterPassword popEnterPassword = new PopEnterPassword(MyGradePayActivity.this);
        popEnterPassword.setInputCallBack(new PopEnterPassword.InputCallBack() {
            @Override
            public void onInputFinish(String result) {
                // The entered password is kept in PayPwd and GradeRecharge is called right away,
                // so the request includes Paypwd.
                PayPwd = result;

                GradeRecharge();

            }
        });
        // The password popup is anchored to btn_next at the bottom, centered horizontally.
        popEnterPassword.showAtLocation(btn_next, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
