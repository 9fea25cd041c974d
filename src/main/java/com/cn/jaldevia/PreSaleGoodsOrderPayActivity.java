/*
 * Payment screen for an order that already exists. It fills the price, fee, balance and coupon
 * views from the OrderCommitInfo and the order number passed in the launching Intent. It then lets
 * the user pick a payment method and an optional coupon, and posts the payment request. The radio
 * listener sets the Payment and SubPayment codes, and coupon selection sets CouponId and the
 * payable amount pprice; the submit button reads all of these. Balance payment first asks for a
 * pay password in a popup, while other methods submit directly. The server reply opens
 * PayResultActivity, hands payment data to the Alipay or WeChat helper, or shows the returned
 * message.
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
 * 商品下单
 */
public class PreSaleGoodsOrderPayActivity extends BaseActivity{
    String PromotionId = "0";
    String ProductSpecId="";
    //购买数量
    int BuyNum = 1;
    String AddressId;
    /**
     * Sent as CouponId on every submit; it stays "0" unless Calculation receives a coupon.
     */
    String CouponId = "0";//优惠卷
    ImageOptions imageOptions;

    @ViewInject(R.id.orderNo)
    TextView orderNo;//订单号
    @ViewInject(R.id.Amount)
    TextView Amount;//余额
    @ViewInject(R.id.Integral)
    TextView Integral;//积分
    @ViewInject(R.id.Couponlayout)
    LinearLayout Couponlayout;//是否可以使用卷
    @ViewInject(R.id.mjlayout)
    LinearLayout mjlayout;//是否使用了满减
    @ViewInject(R.id.CouponPrice)
    TextView couponvalue;//优惠卷面值

    @ViewInject(R.id.DeliveryFee)
    TextView DeliveryFee;//运费
    @ViewInject(R.id.SumPrice)
    TextView SumPrice;//商品总金额
    @ViewInject(R.id.SumPriceTop)
    TextView SumPriceTop;//应付金额
    @ViewInject(R.id.ReduceAmount)
    TextView ReduceAmount;//优惠了的价格

    CouponInfo couponInfo = null;
    OrderCommitInfo orderCommitInfo = null;
    int IsFullReduce;
    String Id;

    @ViewInject(R.id.layout_address_info)
    LinearLayout layout_address_info;
    /**
     * No is the order number from the Intent, both shown and sent. Payment and SubPayment stay
     * null until a radio button is checked, and the submit handler tests for that null.
     */
    String No;
    String Payment;
    String SubPayment;
    /**
     * Payable amount after any coupon. initView seeds it with the order's PayPrice, and the
     * password popup displays it.
     */
    String pprice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodsorderpay);
        App.instance.addActivity(this);
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5)).setCrop(true)// 是否图片裁剪
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.drawable.default_img_bg)
                .build();
        // Injection must run before initView, which writes to the @ViewInject fields and would
        // find them null otherwise; it also wires the @Event click handlers.
        x.view().inject(this);
        // The caller supplies the order under extra "object" and its number under "No"; a missing
        // order makes initView show a toast and stop.
        orderCommitInfo=(OrderCommitInfo) getIntent().getSerializableExtra("object");
        No=getIntent().getStringExtra("No");
        initView(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initView(int type) {
        if (orderCommitInfo == null) {
            ToathUtil.ToathShow(this,"商品信息不能为空");
            return;
        } else {
            // Both branches write the same discount text; IsFullReduce only decides whether the
            // full-reduction row is visible.
            IsFullReduce = orderCommitInfo.getIsFullReduce();//是否享有优惠 0 否,1是
            if (IsFullReduce != 0) {//显示满减信息
                mjlayout.setVisibility(View.VISIBLE);
                ReduceAmount.setText("-￥"+orderCommitInfo.getDiscountPrice());
            } else {
                //是否优惠
                ReduceAmount.setText("-￥"+orderCommitInfo.getDiscountPrice());
                mjlayout.setVisibility(View.GONE);
            }
            // Only the exact string "0" counts as free, so a fee of "0.00" would be shown as
            // "￥0.00".
            if (orderCommitInfo.getDeliveryFee().equals("0")) {
                DeliveryFee.setText("免费");
            }else{
                DeliveryFee.setText("￥" + orderCommitInfo.getDeliveryFee());
            }
            AccountInfo accountinfo = orderCommitInfo.getAccount();
            if (accountinfo!=null) {
                Amount.setText("当前余额：￥" + accountinfo.getAmount());
                Integral.setText("当前积分：" + accountinfo.getIntegral());
            } 
            orderNo.setText(No);
            SumPrice.setText("￥"+orderCommitInfo.getSumPrice());
            SumPriceTop.setText("￥"+orderCommitInfo.getPayPrice());
            // Seeding pprice with the server's payable price gives balance payment an amount even
            // when no coupon is applied.
            pprice=orderCommitInfo.getPayPrice();
            if (orderCommitInfo.getIsAcceptCoupon() != 0) {//是否可以使用优惠卷
                Couponlayout.setVisibility(View.VISIBLE);
            } else {
                Couponlayout.setVisibility(View.GONE);
            }
            // A coupon already attached to the order is applied at once. Any exception, such as an
            // unparsable price string, is swallowed and leaves the unadjusted prices on screen.
            try {
                couponInfo=orderCommitInfo.getCoupon();
                if (couponInfo!=null) {//计算价格，显示价格
                    Calculation(couponInfo);
                }
            } catch (Exception e) {
            }
        }
        // Reached only when orderCommitInfo is non-null. After the early return the listener is
        // never bound, Payment stays null, and the submit button only asks for a payment method.
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mRadioGroup.setOnCheckedChangeListener(mChangeRadio); // 绑定默认的方法
        radioButton0 = (RadioButton) findViewById(R.id.radioButton0);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
    }

    public RadioGroup mRadioGroup;
    public RadioButton radioButton0;// 余额支付
    public RadioButton radioButton1;// 支付宝支付
    public RadioButton radioButton2;// 微信支付
    public RadioButton radioButton3;

    /**
     * Maps the checked button to the Payment/SubPayment pair that is sent to the server and tested
     * again after the reply: balance 11/0, Alipay 21/2102, WeChat 22/2202, and the fourth button
     * 23/2301. A success reply for 23 starts no follow-up below.
     */
    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == radioButton0.getId()) {
                // 余额支付
                Payment = "11";
                SubPayment = "0";
            } else if (checkedId == radioButton1.getId()) {
                // 支付宝支付
                Payment = "21";
                SubPayment = "2102";
            } else if (checkedId == radioButton2.getId()) {
                // 微信支付
                Payment = "22";
                SubPayment = "2202";
            } else if (checkedId == radioButton3.getId()) {
                Payment = "23";
                SubPayment = "2301";
            }
        }
    };

    // 提交请求订单后台
    String PayPwd = null;

    /**
     * Runs the HTTP post on a new thread, because network I/O is not allowed on the main thread,
     * then returns to the UI thread to close the progress dialog and act on the reply. The worker
     * reads the fields when it runs, so Payment, SubPayment, CouponId and PayPwd must be set
     * before this call.
     */
    public void SubmitPayNow() {
        try {
            CustomProgressDialog.showDialog(PreSaleGoodsOrderPayActivity.this, "正在提交");
            // 开启线程加载
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> postParams = new HashMap<String, String>();
                        postParams.put("DeviceKey", "");
                        postParams.put("UserId", App.instance.getUserId_2());
                        postParams.put("VerifiCode", App.instance.getVerifiCode());
                        postParams.put("No", No);
                        postParams.put("Payment", Payment);
                        postParams.put("SubPayment", SubPayment);
                        postParams.put("CouponId", CouponId);
                        // Only balance payment sends a password. The other methods set PayPwd to
                        // "", which TextUtils.isEmpty treats like null, so the Paypwd key is left
                        // out.
                        if (!TextUtils.isEmpty(PayPwd)) {
                            postParams.put("Paypwd", PayPwd);
                        }
                        final String result = HttpUtils.httpPost("https://api.shop.example/Order/SubmitPayNow", //
                                postParams);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    // A null or empty response just closes the dialog and shows no
                                    // message.
                                    if (result != null && !result.equals("")) {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String err = jsonObject.getString("err");
                                        String msg = jsonObject.getString("msg");
                                          // The PayBody is stored on App before err is checked, so
                                          // it is replaced even when the server refuses. Its
                                          // amount is the displayed text including the ￥ sign, for
                                          // example "￥70.00".
                                          PayBody paybody = new PayBody();
                                          paybody.setFrom("swanpresale");
                                          paybody.setNo(No); 
                                          paybody.setAmount(SumPriceTop.getText().toString());
                                          paybody.setPayType(SubPayment);
                                          App.instance.setPayBody(paybody);
                                        // An err of "0" means the request was accepted. The next
                                        // branch depends on the chosen method, and the third-party
                                        // methods read their payment parameters from the "data"
                                        // field.
                                        if (err.equals("0")) {   
                                                if (Payment.equals("11")) {
                                                    //成功跳转到成功界面
                                                    Intent mIntent = new Intent(PreSaleGoodsOrderPayActivity.this,PayResultActivity.class);
                                                    mIntent.putExtra("result", "success");
                                                    mIntent.putExtra("tag", "swanpresale");    
                                                    startActivity(mIntent);   
                                                } else if (Payment.equals("21")) {
                                                    if (SubPayment.equals("2102")) {//支付宝支付
                                                        // data is parsed into PayInfo, and only its sign
                                                        // text goes to the Alipay helper. The helper gets
                                                        // the tag "swanpresale", the same tag put in PayBody
                                                        // and in the result Intent.
                                                        String data = jsonObject.getString("data");
                                                        PayInfo payinfo = jsonUtil.getObject(data, PayInfo.class);
                                                        String signText = payinfo.getPayData().getSignText();
                                                        new AliayPayUtil(PreSaleGoodsOrderPayActivity.this,"swanpresale").alipay(signText);//阿里支付
                                                    }
                                                } else if (Payment.equals("22")) {//微信支付
                                                    if (SubPayment.equals("2202")) {
                                                        String data = jsonObject.getString("data");
                                                        PayInfo payinfo = jsonUtil.getObject(data, PayInfo.class);
                                                        new WxPayUtil(PreSaleGoodsOrderPayActivity.this, payinfo).WXpay();
                                                    }
                                                }
                                        } else {
                                            // A non-zero err shows the server's msg text as a
                                            // toast.
                                            ToathUtil.ToathShow(PreSaleGoodsOrderPayActivity.this,msg);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Network or parse failures on the worker thread close the dialog and show
                        // a generic failure toast, switched onto the UI thread.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                                ToathUtil.ToathShow(PreSaleGoodsOrderPayActivity.this, "提交失败");
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Submit button. With no method chosen it prompts, and with no order number it does nothing.
     * Balance payment goes through the password popup; any other method clears PayPwd and submits.
     */
    @Event(R.id.goodsSubmit)
    private void bugBtn(View view) {
        if (null==Payment) {
            ToathUtil.ToathShow(PreSaleGoodsOrderPayActivity.this, "请选择支付方式!");
        }else{
                if (No != null) {
                    if (Payment.equals("11")) {
                        //弹出密码输入弹框
                        showPopupWindow();
                    } else {
                        PayPwd = "";
                        SubmitPayNow();
                    }
            }
        }
    }
    /**密码输入 PopupWindow*/
    private void showPopupWindow() {
        // A stored flag of 0 sends the user to set a pay password first. Nothing is submitted, so
        // the user must press submit again after returning.
        int isPayPwd = AuthoSharePreference.getIsPayPwd(this);//是否设置支付密码，0未设置
        if(isPayPwd==0){
            startActivity(new Intent(this, EditAndSetPayPswActivity.class));
        }else{
            orderCommitInfo.getProduct();
            // PayTempInfo reaches the popup through App and carries pprice, so the popup shows the
            // amount after the coupon.
            PayTempInfo info = new PayTempInfo();
            info.setAmount(pprice);
            info.setMechant_name("支付金额");
            App.instance.setPayInfo(info);
            PopEnterPassword popEnterPassword = new PopEnterPassword(this);
            //监听输入完成后的结果回调
            popEnterPassword.setInputCallBack(new PopEnterPassword.InputCallBack() {
                @Override
                public void onInputFinish(String result) {
                    // The entered password is stored in PayPwd before SubmitPayNow runs, because
                    // the worker thread reads it from there.
                    PayPwd=result;
                    SubmitPayNow();
                }
            });
            // orderNo serves only as the anchor view for showing the popup at the bottom of the
            // screen.
            popEnterPassword.showAtLocation(orderNo, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
    @Event(R.id.Couponlayout)
    private void onCouponSelectClick(View view) {
        // The coupon list gets the order's original PayPrice rather than pprice, so every coupon
        // choice is judged against the full price.
        Intent intent = new Intent(PreSaleGoodsOrderPayActivity.this,MineCouponListActivity.class);
        intent.putExtra("from", "swan");
        intent.putExtra("OrderPrice",orderCommitInfo.getPayPrice());//传递当前订单的总金额
        startActivityForResult(intent, 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chosen coupon is recognised by result code 20, not by the request code, and read
        // from extra "object"; a null coupon leaves the prices unchanged.
        if (resultCode==20) {
            couponInfo=(CouponInfo) data.getSerializableExtra("object");
            if (couponInfo!=null) {//计算价格，显示价格
                Calculation(couponInfo);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Always subtracts from the order's PayPrice, so a new coupon replaces the previous one
     * instead of stacking. A coupon worth more than the price caps the payable amount at 0: price
     * 50 with coupon 60 shows -￥60.0 and ￥0. Otherwise, price 100 with coupon 30 passes 70.0 to
     * MathExtend.round2 with scale 2 and shows its result. A coupon equal to the price takes this
     * second branch and yields zero.
     */
    public void Calculation(CouponInfo couponInfo){
        Double   sumPrice = Double.parseDouble(orderCommitInfo.getPayPrice()); //总价
        if (couponInfo!=null) {
            // The coupon id is recorded here so the next submit sends it.
            CouponId=couponInfo.getId();
            double conponSum =Double.parseDouble(couponInfo.getCouponValue());
            //算得出优惠信息才设置
            if (conponSum > sumPrice) {
                couponvalue.setText("-￥"+conponSum);
                SumPriceTop.setText("￥0");
                pprice="0";
            }else{
                couponvalue.setText("-￥"+couponInfo.getCouponValue());
                pprice=MathExtend.round2(sumPrice-conponSum, 2);
                SumPriceTop.setText("￥"+pprice);
            }
        }
    }

    @Event(R.id.onBack)
    private void onBackButtonClick(View view) {
        // Back just closes this screen; this handler sends no request to the server.
        finish();
    }


}
