/*
 * Shows the payment page for an already created order, lets the user pick a payment method and an
 * optional coupon, then posts the payment request and routes the reply. onCreate reads the order
 * object and order number from the intent, and initView fills the price rows from them. The radio
 * listener sets Payment and SubPayment, Calculation sets CouponId and pprice, and the password
 * popup sets PayPwd. SubmitPayNow reads all of these when it builds the request. A reply with err
 * "0" either opens PayResultActivity or hands the returned pay data to AliayPayUtil or WxPayUtil,
 * depending on Payment.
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
 * The type Goods payment activity.
 */
public class GoodsOrderPayActivity extends BaseActivity {

    /**
     * Copied from the order in initView; a nonzero value shows the full-reduction row (mjlayout).
     */
    int IsFullReduce;

    String AddressId;
    String PromotionId = "0";
    String ProductSpecId = "";
    int BuyNum = 1;
    /**
     * Posted as "CouponId"; stays "0" until Calculation stores the id of an applied coupon.
     */
    String CouponId = "0";
    /**
     * Payment and SubPayment are set only by mChangeRadio and stay null until a radio button is
     * checked, which bugBtn relies on to block submission.
     */
    String Payment;
    String SubPayment;
    /**
     * Order number from the intent extra "No"; it is shown, posted and copied into PayBody, and
     * bugBtn does nothing while it is null.
     */
    String No;
    /**
     * Amount still to pay: starts as the order's pay price, is lowered by Calculation, and is
     * shown in the password popup through PayTempInfo.
     */
    String pprice;
    /**
     * Null at first; bugBtn sets "" for methods other than "11", and the password popup stores the
     * typed password for "11".
     */
    String PayPwd = null;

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

    @ViewInject(R.id.SumPrice)
    TextView SumPrice;

    @ViewInject(R.id.SumPriceTop)
    TextView SumPriceTop;

    @ViewInject(R.id.CouponPrice)
    TextView couponvalue;

    @ViewInject(R.id.Couponlayout)
    LinearLayout Couponlayout;


    @ViewInject(R.id.mjlayout)
    LinearLayout mjlayout;

    String Id;
    ImageOptions imageOptions;
    @ViewInject(R.id.layout_address_info)
    LinearLayout layout_address_info;

    public RadioGroup mRadioGroup;
    public RadioButton radioButton0;
    public RadioButton radioButton1;
    public RadioButton radioButton2;
    public RadioButton radioButton3;

    /**
     * Current coupon, taken either from the order itself or from the coupon list result in
     * onActivityResult.
     */
    CouponInfo couponInfo = null;
    OrderCommitInfo orderCommitInfo = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodsorderpay);

        App.instance.addActivity(this);
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.MATRIX)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();

        // Injection must come before initView, because initView writes into the injected TextViews
        // and layouts.
        x.view().inject(this);
        // If the extra "object" is missing, initView shows a toast and returns before wiring the
        // radio group, so Payment stays null and the submit button only repeats the "choose a
        // method" toast.
        orderCommitInfo = (OrderCommitInfo) getIntent().getSerializableExtra("object");
        No = getIntent().getStringExtra("No");
        initView(0);//初始化控件


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initView(int PayAbleIntegral) {
        if (orderCommitInfo == null) {
            ToathUtil.ToathShow(this,"商品信息不能为空");
            return;
        }
        IsFullReduce = orderCommitInfo.getIsFullReduce();
        if (IsFullReduce != 0) {
            mjlayout.setVisibility(View.VISIBLE);
            ReduceAmount.setText("-￥" + orderCommitInfo.getDiscountPrice());
        } else {
            ReduceAmount.setText("-￥" + orderCommitInfo.getDiscountPrice());
            mjlayout.setVisibility(View.GONE);
        }

        // This is an exact string match, so only the text "0" shows as free; any other text, such
        // as "0.00", is printed after ￥.
        if (orderCommitInfo.getDeliveryFee().equals("0")) {
            DeliveryFee.setText("免费");
        } else {
            DeliveryFee.setText("￥" + orderCommitInfo.getDeliveryFee());
        }
        AccountInfo account = orderCommitInfo.getAccount();
        // When there is no account, the balance and points labels keep their layout text.
        if (account != null) {
            Amount.setText("当前余额：￥" + account.getAmount());
            Integral.setText("当前积分：" + account.getIntegral());
        }
        orderNo.setText(No);
        SumPrice.setText("￥" + orderCommitInfo.getSumPrice());
        // SumPriceTop later supplies the PayBody amount, so any coupon reduction written here by
        // Calculation is carried into it.
        SumPriceTop.setText("￥" + orderCommitInfo.getPayPrice());
        pprice=orderCommitInfo.getPayPrice();
        if(orderCommitInfo.getIsAcceptCoupon()!=0){
            Couponlayout.setVisibility(View.VISIBLE);
        }else{
            Couponlayout.setVisibility(View.GONE);
        }
        // A coupon already attached to the order is applied at once, so CouponId and the shown
        // totals include it before the user opens the coupon list.
        couponInfo=orderCommitInfo.getCoupon();
        if(couponInfo !=null){
            Calculation(couponInfo) ;
        }

        // The listener is attached before the radio fields are assigned; it reads them only when a
        // check happens, which is after initView has returned.
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mRadioGroup.setOnCheckedChangeListener(mChangeRadio);
        radioButton0 = (RadioButton) findViewById(R.id.radioButton0);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
    }

    /**
     * Maps the checked button to the code pair sent to the server, for example radioButton1 gives
     * Payment "21" and SubPayment "2102". An id that matches no button leaves the previous pair.
     */
    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {

        @Override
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
            } else if (checkedId == radioButton3.getId()) {
                Payment = "23";
                SubPayment = "2301";
            }

        }
    };

    /***
     * 指定提交订单支付
     */
    public void SubmitPayNow() {
        // The request runs on a plain thread and the reply is handled on the UI thread; the
        // progress dialog is closed on the UI thread, both after a reply and when the request
        // throws.
        try {
            // The dialog is shown on the calling thread and closed in whichever runOnUiThread
            // branch runs.
            CustomProgressDialog.showDialog(this,"正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = "https://api.shop.example/Order/SubmitPayNow";
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("No", No);
                        params.put("Payment", Payment);
                        params.put("SubPayment", SubPayment);
                        params.put("CouponId", CouponId);
                        // For non-"11" methods bugBtn sets PayPwd to "", so "Paypwd" is left out
                        // of the request.
                        if(!TextUtils.isEmpty(PayPwd)){
                             params.put("Paypwd", PayPwd);
                        }
                        // This call blocks the worker thread; any exception here or while building
                        // params goes to the outer catch, which shows the network error toast.
                        final String result = HttpUtils.httpPost(url, params);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                        // A null or empty reply only closes the dialog; nothing
                                        // else happens.
                                        if ((result != null) && !result.equals("")) {
                                            JSONObject jsonobject = new JSONObject(result);//最外层{}
                                            // A missing "err" or "msg" key makes getString throw;
                                            // the catch below only prints the stack trace.
                                            String err = jsonobject.getString("err");
                                            String msg = jsonobject.getString("msg");
                                            // The extdata block is optional: if it is absent, is
                                            // not JSON or lacks IsOpenStore, the exception is
                                            // ignored and payment handling goes on. Only a true
                                            // IsOpenStore stores the flag and the tip image on
                                            // App.instance.
                                            try {
                                                String extdata =  jsonobject.getString("extdata");
                                                JSONObject json =  new JSONObject(extdata);
                                                boolean IsOpenStore = json.getBoolean("IsOpenStore");
                                                if(IsOpenStore == true){
                                                    String OpenStoreTipImage = json.getString("OpenStoreTipImage");
                                                    App.instance.setOpenStore(IsOpenStore);
                                                    App.instance.setOpenStoreTipImage(OpenStoreTipImage);
                                                }
                                            }catch (Exception e){

                                            }

                                            // PayBody is stored before err is checked, so failed
                                            // replies set it too. Its amount is the SumPriceTop
                                            // text, ￥ prefix included, and its pay type is
                                            // SubPayment.
                                            PayBody payBody = new PayBody();
                                            payBody.setFrom("swan");
                                            payBody.setNo(No);
                                            payBody.setAmount(SumPriceTop.getText().toString());
                                            payBody.setPayType(SubPayment);
                                            App.instance.setPayBody(payBody);
                                            // err "0" means success. For "11" the result screen
                                            // opens directly; for "21" and "22" the "data" field
                                            // is parsed into PayInfo for a pay utility; for "23"
                                            // nothing more is done. Any other err shows the
                                            // server's msg.
                                            if (err.equals("0")) {
                                                if (Payment.equals("11")) {
                                                     Intent intent = new Intent(GoodsOrderPayActivity.this,PayResultActivity.class);
                                                     intent.putExtra("result","success");
                                                     intent.putExtra("tag","swan");
                                                     startActivity(intent);
                                                } else if (Payment.equals("21")) {
                                                    //2102
                                                    if (SubPayment.equals("2102")) {
                                                        String payInfostr = jsonobject.getString("data");
                                                        PayInfo payInfo = jsonUtil.getObject(payInfostr, PayInfo.class);
                                                        // Only the sign text from PayData goes to
                                                        // AliayPayUtil, tagged "swan" like the PayBody.
                                                        String signText = payInfo.getPayData().getSignText();
                                                        AliayPayUtil aliayPayUtil = new AliayPayUtil(GoodsOrderPayActivity.this, "swan");
                                                        aliayPayUtil.alipay(signText);
                                                    }
                                                } else if (Payment.equals("22")) {
                                                    //2202
                                                    if (SubPayment.equals("2202")) {
                                                        String payInfostr = jsonobject.getString("data");
                                                        PayInfo payInfo = jsonUtil.getObject(payInfostr, PayInfo.class);
                                                        // WxPayUtil receives the whole parsed PayInfo object
                                                        // instead of the sign text.
                                                        WxPayUtil wxPayUtil = new WxPayUtil(GoodsOrderPayActivity.this, payInfo);
                                                        wxPayUtil.WXpay();

                                                    }
                                                }
                                            }else{
                                                ToathUtil.ToathShow(GoodsOrderPayActivity.this,msg);
                                            }
                                        }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                                ToathUtil.ToathShow(GoodsOrderPayActivity.this, "网络异常，请稍后重试");
                            }
                        });
                    }
                }


            }).start();
        } catch (Exception e) {
                 
        }
    }




    /**
     * Submit handler. With no method chosen it shows a toast, and with no order number it does
     * nothing. Method "11" goes through the password popup, which submits later; other methods
     * clear PayPwd and submit at once.
     */
    @Event(R.id.SubmitOrder)
    private void bugBtn(View view) {

        if (Payment == null) {
            ToathUtil.ToathShow(this, "请选择支付方式!");
            return;
        }
        if (No != null){
            if(Payment.equals("11")){//余额支付
                showPopupWindow();
            }else{
                PayPwd="";
                SubmitPayNow();
            }
        }



    }



    private void showPopupWindow() {
        // A value of 0 sends the user to the password setup screen and returns without submitting,
        // so they must tap submit again afterwards.
        int IsPayPwd = AuthoSharePreference.getIsPayPwd(this);         //判断是否设置了支付密码
        if(IsPayPwd==0){
            Intent intent=new Intent(this,EditAndSetPayPswActivity.class);
            startActivity(intent);
            return;
        }
        orderCommitInfo.getProduct();

        // PayTempInfo is placed on App.instance before the popup is created, with pprice as the
        // amount it displays.
        PayTempInfo info = new PayTempInfo();
        info.setAmount(pprice);
        info.setMechant_name("支付金额");
        App.instance.setPayInfo(info);
        PopEnterPassword pop = new PopEnterPassword(GoodsOrderPayActivity.this);
        // The password is submitted as soon as the popup reports a finished input.
        pop.setInputCallBack(new PopEnterPassword.InputCallBack() {
            @Override
            public void onInputFinish(String s) {
                PayPwd = s;
                SubmitPayNow();
            }
        });
        // orderNo serves only as the anchor view for showing the popup at the bottom centre.
        pop.showAtLocation(orderNo, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only resultCode 20 is handled, whatever the requestCode. A null coupon extra keeps the
        // earlier coupon and totals.
        if (resultCode == 20) {
            couponInfo =(CouponInfo) data.getSerializableExtra("object");
            if(couponInfo !=null){
                Calculation(couponInfo) ;
            }
                
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Always subtracts from the order's original pay price, not from pprice, so choosing a second
     * coupon replaces the first one. Example: pay price "100", coupon "30" gives 70.0, which is
     * rounded by MathExtend.round2 with 2 places and shown as ￥ plus the result.
     */
    public void Calculation(CouponInfo couponInfo){
        double sumPrice=Double.parseDouble(orderCommitInfo.getPayPrice());
        if(couponInfo !=null){
                CouponId=couponInfo.getId();
                double couponPrice= Double.parseDouble(couponInfo.getCouponValue());
                // When the coupon exceeds the price, for example 150 against 100, the coupon row
                // shows -￥150.0 and the amount to pay is clamped to 0.
                if(couponPrice>sumPrice){
                    couponvalue.setText("-￥"+couponPrice);
                    SumPriceTop.setText("￥" +0);
                    pprice="0";
                }else{
                    couponvalue.setText("-￥"+couponInfo.getCouponValue());
                    double p=sumPrice-couponPrice;
                    pprice= MathExtend.round2(p,2);
                    SumPriceTop.setText("￥" +pprice);
                }
        }
    }


    @Event(R.id.couponSelect)
    private void onCouponSelectClick(View view) {
        // The list gets the unreduced order pay price as "OrderPrice"; request code 20 matches the
        // resultCode that onActivityResult checks.
        Intent intent = new Intent(this, MineCouponListActivity.class);
        intent.putExtra("from", "swan");
        intent.putExtra("OrderPrice", orderCommitInfo.getPayPrice());
        startActivityForResult(intent, 20);
    }


    @Event(R.id.goBackButton)
    private void onBackButtonClick(View view) {
        // Closes the payment page without submitting anything.
        finish();
    }

}
