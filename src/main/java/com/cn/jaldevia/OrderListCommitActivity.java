/*
 * Drives the payment screen for an order that already exists. onCreate reads the order from the
 * Intent extras "object" and "No", and initView fills the price, fee, balance and coupon views.
 * The radio group stores the chosen Payment/SubPayment codes. The buy button sends balance
 * payments through a password popup and other methods straight to SubmitPayNow. SubmitPayNow posts
 * the order number, payment codes, CouponId and optional password on a worker thread, then on the
 * UI thread opens the result screen or starts the Alipay or WeChat SDK flow. A coupon picked in
 * MineCouponListActivity comes back through onActivityResult and Calculation, which updates
 * CouponId and the amount due, pprice.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.AccountInfo;
import com.cn.jaldevia.bean.CouponInfo;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.PayBody;
import com.cn.jaldevia.bean.PayInfo;
import com.cn.jaldevia.bean.PayTempInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pay.alipay.AliayPayUtil;
import com.cn.jaldevia.pay.wx.WxPayUtil;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.MathExtend;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.PopEnterPassword;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商品订单支付页面
 */
public class OrderListCommitActivity extends BaseActivity {
    @ViewInject(R.id.orderNo)
    TextView orderNo;
    @ViewInject(R.id.ReduceAmount)
    TextView ReduceAmount;
    @ViewInject(R.id.DeliveryFee)
    TextView DeliveryFee;
    @ViewInject(R.id.Amount)
    TextView Amount;
    @ViewInject(R.id.Integral)
    TextView Integral;
    @ViewInject(R.id.layout_address_info)
    LinearLayout layout_address_info;
    @ViewInject(R.id.mjlayout)
    LinearLayout mjlayout;
    @ViewInject(R.id.Couponlayout)
    LinearLayout Couponlayout;
    @ViewInject(R.id.CouponPrice)
    TextView CouponPrice;
    @ViewInject(R.id.bottomTotalPrice)
    TextView bottomTotalPrice;
    /**
     * Bound to the same view id as CouponPrice, so the coupon discount that Calculation writes
     * appears in that one view.
     */
    @ViewInject(R.id.CouponPrice)
    TextView couponvalue;

    @ViewInject(R.id.SumPrice)
    TextView SumPrice;
    @ViewInject(R.id.SumPriceTop)
    TextView SumPriceTop;
    /**
     * Looked up in initView. The radio listener compares the checked id against these, so they
     * must be assigned before the user picks a method.
     */
    public RadioButton radioButton0;
    public RadioButton radioButton1;
    public RadioButton radioButton2;
    public RadioButton radioButton3;

    public RadioGroup mRadioGroup;

    /**
     * Stays null until a radio button is checked; bugBtn relies on that null to ask the user to
     * choose a payment method.
     */
    String Payment;
    String SubPayment;
    /**
     * Comes from the "No" extra, or from the order object when that extra is missing; it is sent
     * as the order number and copied into PayBody.
     */
    String No;
    ImageOptions imageOptions;

    String AddressId;
    String Id;
    String PromotionId = "0";
    String ProductSpecId = "";
    int BuyNum = 1;

    int IsFullReduce;
    /**
     * The amount still due after any coupon. It starts as the order's PayPrice, and Calculation
     * may lower it. The balance-payment popup shows this value, not the text field.
     */
    String pprice;

    /**
     * "0" means no coupon. Calculation replaces it with the chosen coupon's id, and SubmitPayNow
     * always sends it.
     */
    String CouponId = "0";

    CouponInfo couponInfo = null;
    OrderCommitInfo orderCommitInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodsorderpay);
        App.instance.addActivity(this);
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5)).setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg).build();
        x.view().inject(this); // 加载注释
        orderCommitInfo = (OrderCommitInfo) getIntent().getSerializableExtra("object");
        No = getIntent().getStringExtra("No");
        // An explicit "No" extra takes precedence over the number inside the order object.
        if (No == null && orderCommitInfo != null) No = orderCommitInfo.getNo();
        initView(0);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void initView(int index) {
        // Returning here skips the radio-group setup too, so Payment can never be set and every
        // buy click only shows the "choose a payment method" toast.
        if (orderCommitInfo == null) {
            ToathUtil.ToathShow(this, "商品信息不能为空");
            return;
        }
        IsFullReduce = orderCommitInfo.getIsFullReduce();
        // Both branches write the discount text; only the visibility of the full-reduction row
        // depends on IsFullReduce.
        if (IsFullReduce != 0) {
            mjlayout.setVisibility(View.VISIBLE);

            ReduceAmount.setText("-￥" + orderCommitInfo.getDiscountPrice());
        } else {
            ReduceAmount.setText("-￥" + orderCommitInfo.getDiscountPrice());
            mjlayout.setVisibility(View.GONE);
        }

        // Only the exact string "0" is shown as free shipping; any other value, such as "0.00", is
        // shown as a price.
        if (orderCommitInfo.getDeliveryFee().equals("0")) {
            DeliveryFee.setText("包邮");
        } else {
            DeliveryFee.setText("￥" + orderCommitInfo.getDeliveryFee());
        }

        AccountInfo accountInfo = orderCommitInfo.getAccount();
        if (accountInfo != null) {
            Amount.setText("当前余额：￥" + accountInfo.getAmount());
            Integral.setText("当前积分：" + accountInfo.getIntegral());
        }
        orderNo.setText(No);
        SumPrice.setText("￥" + orderCommitInfo.getSumPrice());
        SumPriceTop.setText("￥" + orderCommitInfo.getPayPrice());
        // Seeds the amount due with the unadjusted pay price before a preset coupon may lower it
        // below.
        pprice = orderCommitInfo.getPayPrice();
        if (orderCommitInfo.getIsAcceptCoupon() != 0) {
            Couponlayout.setVisibility(View.VISIBLE);
        } else {
            Couponlayout.setVisibility(View.GONE);
        }
        // A coupon already attached to the order is applied at once, which also sets CouponId, so
        // it is submitted without the user opening the picker.
        couponInfo = orderCommitInfo.getCoupon();
        if (couponInfo != null) {
            Calculation(couponInfo);
        }


        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mRadioGroup.setOnCheckedChangeListener(mChangeRadio);
        radioButton0 = (RadioButton) findViewById(R.id.radioButton0);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) findViewById(R.id.radioButton3);

    }


    // 立即支付
    public void SubmitPayNow() {

        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<>();
                        // Every field goes out as a form parameter; DeviceKey is sent empty.
                        params.put("DeviceKey", "");//设备信息
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("No", No);//订单号
                        params.put("Payment", Payment);//支付方式
                        params.put("SubPayment", SubPayment);//支付类型
                        params.put("CouponId", CouponId);//优惠卷的ID

                        // bugBtn sets PayPwd to "" for non-balance methods, so the password is
                        // only sent on the balance path where the popup filled it in.
                        if (!TextUtils.isEmpty(PayPwd)) {
                            params.put("Paypwd", PayPwd);//支付密码
                        }

                        final String result = HttpUtils.httpPost("https://api.store.example/Order/SubmitPayNow", params);
                        System.out.println(result);

                        // The response is handled on the UI thread because it touches views, the
                        // progress dialog and startActivity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    // A null or empty response only closes the dialog; the user
                                    // gets no message.
                                    if (result != null && !result.equals("")) {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String errState = jsonObject.getString("err");
                                        String msg = jsonObject.getString("msg");
                                        // The PayBody is stored in App before err is checked, so
                                        // it reflects this attempt even when the server rejects
                                        // it.
                                        PayBody payBody = new PayBody();
                                        payBody.setFrom("swan");
                                        payBody.setNo(No);
                                        // Taken from the displayed text, so the amount keeps its
                                        // leading currency sign, for example "￥70".
                                        payBody.setAmount(SumPriceTop.getText().toString());
                                        payBody.setPayType(SubPayment);
                                        App.instance.setPayBody(payBody);
                                        if (errState.equals("0")) {
                                            // Payment codes match those set by the radio listener:
                                            // "11" balance, "21" Alipay, "22" WeChat.
                                            if (Payment.equals("11")) {
                                                //余额支付
                                                Intent intent = new Intent(OrderListCommitActivity.this, PayResultActivity.class);
                                                intent.putExtra("result", "success");
                                                intent.putExtra("tag", "swan");
                                                startActivity(intent);
                                            } else if (Payment.equals("21")) {
                                                //支付宝支付
                                                if (SubPayment.equals("2102")) {
                                                    // The "data" object is parsed into PayInfo; for
                                                    // Alipay only its sign text is handed to
                                                    // AliayPayUtil.
                                                    String data = jsonObject.getString("data");
                                                    PayInfo mPayInfo = jsonUtil.getObject(data, PayInfo.class);
                                                    String payStr = mPayInfo.getPayData().getSignText();
                                                    AliayPayUtil aliayPayUtil = new AliayPayUtil(OrderListCommitActivity.this, "swan");
                                                    aliayPayUtil.alipay(payStr);
                                                }
                                            } else if (Payment.equals("22")) {
                                                //微信支付
                                                if (SubPayment.equals("2202")) {
                                                    String data = jsonObject.getString("data");
                                                    PayInfo mPayInfo = jsonUtil.getObject(data, PayInfo.class);
                                                    WxPayUtil wxPayUtil = new WxPayUtil(OrderListCommitActivity.this, mPayInfo);
                                                    wxPayUtil.WXpay();
                                                }
                                            }
                                        } else {
                                            ToathUtil.ToathShow(OrderListCommitActivity.this, msg);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Covers failures of the HTTP call itself. The dialog is closed and a
                        // generic network-error toast is shown.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                                ToathUtil.ToathShow(OrderListCommitActivity.this, "网络异常，请稍后重试");
                            }
                        });
                    }
                }
            }).start();

        } catch (Exception e) {

        }
    }


    @Event(value = R.id.Couponlayout)
    private void onCouponSelectClick(View view) {
        Intent intent = new Intent(this, MineCouponListActivity.class);
        intent.putExtra("from", "swan");
        // Sends the original pay price, not the coupon-adjusted pprice, so the picker judges
        // eligibility against the full order amount.
        intent.putExtra("OrderPrice", orderCommitInfo.getPayPrice());
        // Request code 20 is not checked on return; onActivityResult keys on resultCode 20
        // instead.
        startActivityForResult(intent, 20);
    }


    @Event(value = R.id.bugBtn)
    private void bugBtn(View view) {
        if (Payment == null) {
            ToathUtil.ToathShow(this, "请选择支付方式!");
            return;
        }


        // With no order number the click does nothing at all.
        if (No != null) {
            if (Payment.equals("11")) {
                showPopupWindow();
            } else {
                // Clears any password left from an earlier balance attempt so it is not sent with
                // another payment method.
                PayPwd = "";
                SubmitPayNow();
            }
        }

    }

    String PayPwd = null;

    // 输入支付密码
    private void showPopupWindow() {
        // A value of 0 means no payment password is set. The user is sent to set one and nothing
        // is submitted; they must tap buy again afterwards.
        if (AuthoSharePreference.getIsPayPwd(this) == 0) {
            startActivity(new Intent(this, EditAndSetPayPswActivity.class));
            return;
        }
        orderCommitInfo.getProduct();
        PayTempInfo payTempInfo = new PayTempInfo();
        // Publishes the coupon-adjusted amount and a label through App before the password popup
        // is created.
        payTempInfo.setAmount(pprice);
        payTempInfo.setMechant_name("支付金额");
        App.instance.setPayInfo(payTempInfo);
        PopEnterPassword popEnterPassword = new PopEnterPassword(this);
        popEnterPassword.setInputCallBack(new PopEnterPassword.InputCallBack() {
            @Override
            public void onInputFinish(String pwd) {
                // Submission only happens once the popup reports a finished password.
                PayPwd = pwd;
                SubmitPayNow();
            }
        });

        popEnterPassword.showAtLocation(orderNo,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 返回按钮
    @Event(value = R.id.btn_back)
    private void onBackButtonClick(View view) {
        finish();
    }


    // 优惠卷
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results sent back with result code 20 are treated as a coupon choice; any other
        // result leaves the coupon unchanged.
        if (resultCode == 20) {
            couponInfo = (CouponInfo) data.getSerializableExtra("object");
            if (couponInfo != null) {
                Calculation(couponInfo);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void Calculation(CouponInfo couponInfo) {
        // Always starts from the order's original PayPrice, so picking a second coupon replaces
        // the first discount instead of stacking on it.
        double pp = Double.parseDouble(orderCommitInfo.getPayPrice());
        if (couponInfo != null) {
            CouponId = couponInfo.getId();
            double vp = Double.parseDouble(couponInfo.getCouponValue());
            // A coupon worth more than the order clamps the amount to zero. For PayPrice 50 and a
            // 60 coupon, the screen shows -￥60.0 and ￥0, and pprice becomes "0".
            if (vp > pp) {
                couponvalue.setText("-￥" + vp);
                SumPriceTop.setText("￥0");

                pprice = "0";
            } else {
                couponvalue.setText("-￥" + couponInfo.getCouponValue());
                // Otherwise the difference is rounded to two decimals. PayPrice 100 with a 30
                // coupon gives pprice 70, shown as the new total; an equal coupon ends up here and
                // yields 0.
                pprice = MathExtend.round2(pp - vp, 2);
                SumPriceTop.setText("￥" + pprice);

            }
        }
    }

    // 选择支付方式
    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each button fixes both codes as a pair, so Payment and SubPayment always change
            // together.
            if (checkedId == radioButton0.getId()) {
                Payment = "11";
                SubPayment = "0";
            } else if (checkedId == radioButton1.getId()) {
                Payment = "21";
                SubPayment = "2102";
            } else if (checkedId == radioButton2.getId()) {
                Payment = "22";
                SubPayment = "2202";
            } else if (checkedId == radioButton3.getId()) {
                Payment = "23";
                SubPayment = "2301";
            }
        }
    };


}
