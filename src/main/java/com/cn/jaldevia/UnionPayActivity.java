/*
 * Collects bank card details for a card payment, checks them, and posts them to a remote payment
 * API on a background thread. The intent's "tag" extra picks the flow. onCreate maps "swan",
 * "tourism", "xijia" and "recharge" to a submit path and reads a grade for "grade".
 * onNextButtonClick then calls SubmitPayNow, OrderRecharge or GradeRecharge. The card type radio
 * group sets BankCardType, which decides whether the expiry field shows and whether ExpDate and
 * CVN2 are sent. SendSMS asks for a verification code and, on success, starts TimeCount, which
 * locks the code button for sixty seconds.
 */
package com.cn.jaldevia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.BankTypeList;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Form values live in String fields, not locals. The click handlers fill them on the UI thread
 * before starting a worker thread, and the worker threads read them from there.
 */
public class UnionPayActivity extends BaseActivity {
    public RadioGroup mRadioGroup;
    public RadioButton radioButton0, radioButton1;

    String IDCard, BankCardNo, BankAccount, BankPhone, SMSCode;
    /**
     * CouponId defaults to "0" and is sent only for tag "swan". The default tag of "0" is always
     * replaced in onCreate by the intent extra.
     */
    String Payment, SubPayment , Grade, No,CouponId = "0", tag = "0", RechargeAmount;
    List<BankTypeList> BankTypeList = null;
    private List<String> mSpinerPopWindowList_1 = new ArrayList<String>();
    @ViewInject(R.id.get_code_btn)
    Button get_code_btn;
    @ViewInject(R.id.BankCardNo)
    EditText BankCardNoEt;
    @ViewInject(R.id.BankAccount)
    EditText BankAccountEt;
    @ViewInject(R.id.BankPhone)
    EditText BankPhoneEt;
    @ViewInject(R.id.PIDCard)
    EditText PIDCardEt;
    @ViewInject(R.id.CVN2)
    EditText CVN2Et;
    @ViewInject(R.id.ExpDate)
    EditText ExpDateEt;
    @ViewInject(R.id.ExpDateLayout)
    LinearLayout ExpDateLayout;
    @ViewInject(R.id.Vali_codeEt)
    EditText Vali_codeEt;

    /**
     * Built in onCreate with a 60000 ms total and 1000 ms ticks, and started only by SendSMS when
     * the server returns err "0".
     */
    private TimeCount time;
    /**
     * BankCardType is "1" for the second radio button and "0" for the first. Because it starts as
     * "1", the expiry date is required until the user picks radioButton0. ExpDate and CVN2 start
     * empty and are filled in onNextButtonClick.
     */
    String BankCardType = "1", ExpDate = "", CVN2 = "";
    /**
     * Keeps BankCardType and the expiry row's visibility in step with the checked button. The two
     * are set together, so the hidden row always matches the card type whose expiry is not read.
     */
    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == radioButton0.getId()) {

                BankCardType = "0";
                ExpDateLayout.setVisibility(View.GONE);
            } else if (checkedId == radioButton1.getId()) {
                ExpDateLayout.setVisibility(View.VISIBLE);
                BankCardType = "1";
            }
        }
    };
    public static final String KEY_IS_EDIT = "isEdit";
    /**
     * Stays "" unless tag matches one of the four path cases. Only SubmitPayNow reads it,
     * appending it to the base URL.
     */
    String interfaceName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unionpay);
        App.instance.addActivity(this);
        // Binds the @ViewInject fields and @Event click handlers. It must run after
        // setContentView, so the views exist, and before any handler or the timer touches
        // get_code_btn.
        x.view().inject(this);
        time = new TimeCount(60000, 1000);

        // Extras are read once here. A missing "tag" extra leaves tag null, and the equals calls
        // below and in onNextButtonClick dereference it.
        Payment = getIntent().getStringExtra("Payment");
        SubPayment = getIntent().getStringExtra("SubPayment");
        tag = getIntent().getStringExtra("tag");
        RechargeAmount = getIntent().getStringExtra("RechargeAmount");

        // "recharge" sets the same path as "xijia", but OrderRecharge posts to its own fixed path,
        // so that value is not read. "grade" leaves interfaceName empty and stores the Grade extra
        // for GradeRecharge.
        if (tag.equals("swan")) {
            interfaceName = "/Order/SubmitPayNow";
        } else if (tag.equals("tourism")) {
            interfaceName = "/Order/SubmitPayTrip";
        }else if (tag.equals("xijia")) {
            interfaceName = "/Order/SubmitPayFitness";
        }else if (tag.equals("recharge")) {
            interfaceName = "/Order/SubmitPayFitness";
        }else if (tag.equals("grade")) {
            Grade = getIntent().getStringExtra("Grade");
        }
        // Runs after setContentView and injection so findViewById can locate the radio group and
        // its buttons.
        initView();

    }

    protected void initView() {
        // The listener is attached before radioButton0 and radioButton1 are looked up. This works
        // because it only reads them when the checked button changes, which happens after initView
        // returns.
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mRadioGroup.setOnCheckedChangeListener(mChangeRadio);
        radioButton0 = (RadioButton) findViewById(R.id.radioButton0);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
    }

    @Event(value = R.id.img_back)
    private void onBackButtonClick(View view) {
        finish();
    }
    @Event(value = R.id.get_code_btn)
    private void ongetcodebtnClick(View view) {
        BankPhone = BankPhoneEt.getText().toString();
        if (TextUtils.isEmpty(BankPhone)) {
            Toast.makeText(this, "请输入银行预留手机号", Toast.LENGTH_SHORT).show();
            BankPhoneEt.requestFocus();
            return;
        }
        SendSMS();
    }

    /**
     * HIDE_NOT_ALWAYS asks the system to hide the keyboard unless the user opened it explicitly.
     */
    @Override
    public void closeInput() {
        // getCurrentFocus returns null when no view has focus; there is then nothing to hide.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus == null) {
            return;
        }
        manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Event(value = R.id.next_btn)
    private void onNextButtonClick(View view) {
        BankCardNo = BankCardNoEt.getText().toString();
        BankAccount = BankAccountEt.getText().toString();
        IDCard = PIDCardEt.getText().toString().trim();
        BankPhone = BankPhoneEt.getText().toString();
        SMSCode = Vali_codeEt.getText().toString();
        if (TextUtils.isEmpty(BankCardNo)) {
            Toast.makeText(this, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
            BankCardNoEt.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(BankAccount)) {
            Toast.makeText(this, "请输入持卡人姓名", Toast.LENGTH_SHORT).show();
            BankAccountEt.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(BankPhone)) {
            Toast.makeText(this, "请输入银行预留手机号", Toast.LENGTH_SHORT).show();
            BankPhoneEt.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(SMSCode)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            Vali_codeEt.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(IDCard)) {
            Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
            PIDCardEt.requestFocus();
            return;
        }

        // The expiry date is read only for type "1". For type "0", ExpDate keeps whatever it last
        // held, initially "", but the submit methods skip it for that type anyway.
        if (BankCardType.equals("1")) {
            ExpDate = ExpDateEt.getText().toString();
            if (TextUtils.isEmpty(ExpDate)) {
                Toast.makeText(this, "请输入信用卡有效期", Toast.LENGTH_SHORT).show();
                ExpDateEt.requestFocus();
                return;
            }
        }
        // CVN2 is read and required whichever card type is selected.
        CVN2 = CVN2Et.getText().toString();
        if (TextUtils.isEmpty(CVN2)) {
            Toast.makeText(this, "请输入信用卡背面后三位", Toast.LENGTH_SHORT).show();
            CVN2Et.requestFocus();
            return;
        }
        // "recharge" and "grade" use their own requests; "swan", "tourism" and "xijia" submit
        // to the path chosen in onCreate.
        if (tag.equals("recharge")) {
            OrderRecharge();
        }else if (tag.equals("grade")) {
            GradeRecharge();
        }else if (tag.equals("swan") || tag.equals("tourism") || tag.equals("xijia")) {
            SubmitPayNow();
        }

    }

    /**
     * Shows a progress dialog, then builds the form and posts it to the base URL plus
     * interfaceName on a new thread. The reply goes back to the UI thread, where the server's msg
     * is always shown. err "0" opens PayResultActivity with result "success" and the tag. A null
     * or empty reply only closes the dialog, and an exception during the request closes it through
     * the outer catch.
     */
    public void SubmitPayNow() {
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("No", No);
                        params.put("Payment", Payment);
                        params.put("SubPayment", SubPayment);
                        // Only the "swan" path sends a coupon id; "tourism" and "xijia" omit the
                        // key entirely.
                        if (tag.equals("swan")) {
                            params.put("CouponId", CouponId);
                        }
                        params.put("BankCardNo", BankCardNo);
                        params.put("BankAccount", BankAccount);
                        params.put("BankPhone", BankPhone);
                        params.put("BankCardType", BankCardType);
                        if (BankCardType.equals("1")) {//信用卡
                            params.put("ExpDate", ExpDate);
                            params.put("CVN2", CVN2);
                        }

                        params.put("IDCard", IDCard);
                        // httpPost hands back the response body as a String, so this call waits
                        // for the server. That wait is why it runs off the UI thread.
                        final String result = HttpUtils.httpPost("https://api.paystore.example" + interfaceName, params);
                        System.out.println(result);
                        // Dialog and toast calls must run on the main thread, so the result is
                        // handed back through runOnUiThread.
                        UnionPayActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        // getString throws if "err" or "msg" is missing or the
                                        // body is not JSON. The catch below then only prints the
                                        // trace, and the dialog is already closed.
                                        JSONObject obj = new JSONObject(result);
                                        String err = obj.getString("err");
                                        String msg = obj.getString("msg");
                                        ToathUtil.ToathShow(UnionPayActivity.this, msg);
                                        // The activity is not finished on success, so going back
                                        // from the result screen returns to this filled-in form.
                                        if (err.equals("0")) {
                                            Intent intent = new Intent(UnionPayActivity.this, PayResultActivity.class);
                                            intent.putExtra("result", "success");
                                            intent.putExtra("tag", tag);
                                            startActivity(intent);

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Without this, a failed request would leave the progress dialog open,
                        // because the success path's close call is never reached.
                        UnionPayActivity.this.runOnUiThread(new Runnable() {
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

    /**
     * Follows the same pattern as SubmitPayNow with four differences. It sends RechargeAmount and
     * SMSCode, and posts to /Order/Recharge. It shows the server msg only on failure. On success
     * it passes the amount to PayResultActivity with tag "recharge".
     */
    public void OrderRecharge() {
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("RechargeAmount", RechargeAmount);
                        params.put("Payment", Payment);
                        params.put("SubPayment", SubPayment);
                        params.put("BankCardNo", BankCardNo);
                        params.put("BankAccount", BankAccount);
                        params.put("BankPhone", BankPhone);
                        params.put("BankCardType", BankCardType);
                        if (BankCardType.equals("1")) {//信用卡
                            params.put("ExpDate", ExpDate);
                            params.put("CVN2", CVN2);
                        }
                        params.put("IDCard", IDCard);
                        // The SMS code entered by the user goes with the recharge request, tying
                        // it to the code sent by SendSMS.
                        params.put("SMSCode", SMSCode);
                        final String result = HttpUtils.httpPost("https://api.paystore.example" + "/Order/Recharge", params);
                        System.out.println(result);
                        UnionPayActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject obj = new JSONObject(result);
                                        String err = obj.getString("err");
                                        String msg = obj.getString("msg");
                                        if (err.equals("0")) {
                                            Intent intent = new Intent(UnionPayActivity.this, PayResultActivity.class);
                                            intent.putExtra("result", "success");
                                            intent.putExtra("amount", RechargeAmount);
                                            intent.putExtra("tag", "recharge");
                                            startActivity(intent);
                                        } else {
                                            ToathUtil.ToathShow(UnionPayActivity.this, msg);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        UnionPayActivity.this.runOnUiThread(new Runnable() {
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
    /**
     * Sends the Grade read in onCreate together with the card fields and SMS code to
     * /Order/GradeRecharge. Unlike the other submit methods, success shows the msg and finishes
     * this activity instead of opening a result screen.
     */
    public void GradeRecharge() {
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("Grade", Grade);
                        params.put("Payment", Payment);
                        params.put("SubPayment", SubPayment);
                        params.put("BankCardNo", BankCardNo);
                        params.put("BankAccount", BankAccount);
                        params.put("BankPhone", BankPhone);
                        params.put("BankCardType", BankCardType);
                        if (BankCardType.equals("1")) {//信用卡
                            params.put("ExpDate", ExpDate);
                            params.put("CVN2", CVN2);
                        }
                        params.put("IDCard", IDCard);
                        params.put("SMSCode", SMSCode);
                        final String result = HttpUtils.httpPost("https://api.paystore.example" + "/Order/GradeRecharge", params);
                        System.out.println(result);
                        UnionPayActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject obj = new JSONObject(result);
                                        String err = obj.getString("err");
                                        String msg = obj.getString("msg");
                                        if (err.equals("0")) {
                                            ToathUtil.ToathShow(UnionPayActivity.this, msg);
                                            UnionPayActivity.this.finish();
                                        } else if(err.equals("3")){
                                            Intent intent = new Intent(UnionPayActivity.this, UserCertificationActivity.class);
                                            startActivity(intent);
                                        }else {
                                            ToathUtil.ToathShow(UnionPayActivity.this, msg);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        UnionPayActivity.this.runOnUiThread(new Runnable() {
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
    /**
     * Holds the last parsed SMS reply. It is written and read only inside the UI-thread runnable
     * of SendSMS.
     */
    Normal normal = null;


    /**
     * Posts the phone in BankPhone with Type "1" to the SMS endpoint. err "0" starts the
     * countdown. Any other err, or a reply that does not parse into Normal, resets the button to
     * its retry text and makes it clickable. A null or empty reply only closes the dialog and
     * leaves the button as it was.
     */
    public void SendSMS() {
        CustomProgressDialog.showDialog(UnionPayActivity.this, "正在提交");
        new Thread(new Runnable() {
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Phone", BankPhone);
                params.put("Type", "1");
                try {
                    final String result = HttpUtils.httpPost("https://api.paystore.example" + "/Sms/SendSMS", params);
                    System.out.println(result);
                    UnionPayActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                CustomProgressDialog.closeDialog();
                                if (result != null && !result.equals("")) {
                                    // jsonUtil.getObject may give null for a body it cannot map;
                                    // the else branch below handles that the same as a server
                                    // error.
                                    normal = jsonUtil.getObject(result, Normal.class);
                                    if (normal != null) {
                                        ToathUtil.ToathShow(UnionPayActivity.this, normal.getMsg());
                                        if (normal.getErr().equals("0")) {
                                            time.start();
                                        } else {
                                            get_code_btn.setText("重新获取");
                                            get_code_btn.setClickable(true);
                                        }

                                    } else {
                                        get_code_btn.setText("重新获取");
                                        get_code_btn.setClickable(true);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    UnionPayActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            CustomProgressDialog.closeDialog();
                        }
                    });
                }

            }
        }).start();

    }

    /**
     * Drives the code button's countdown label. Integer division truncates, so a tick at 59500 ms
     * left shows "59s" and one at 999 ms shows "0s".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            // Here this is 60000 ms in total, ticking once every 1000 ms, as passed in onCreate.
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            get_code_btn.setText("重新获取");
            get_code_btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Setting the button unclickable on every tick keeps it locked for the whole
            // countdown. Only onFinish or a failed SendSMS reply make it clickable again.
            get_code_btn.setClickable(false);
            get_code_btn.setText(millisUntilFinished / 1000 + "s");
        }
    }
    @Event(value = R.id.check_icon)
    private void setCheckdefalut(View v) {

    }
}
