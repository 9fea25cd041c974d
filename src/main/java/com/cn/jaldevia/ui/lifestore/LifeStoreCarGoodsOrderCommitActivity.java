/*
 * Shows a checkout screen for the OrderCommitInfo passed in the intent: its products, totals,
 * coupon, account balance and delivery address. A tap on the submit button starts a two-step
 * server exchange. The first call creates the order and stores its No. The second call submits
 * payment for that No, sending the chosen Payment/SubPayment codes, the coupon id and, for code
 * "11", a password entered in PopEnterPassword. Network calls run on plain threads and post their
 * results back with runOnUiThread. The fields AddressId, Payment, No, PayPwd, CouponId and pprice
 * are the state shared by the click handlers, those threads and their callbacks.
 */
package com.cn.jaldevia.ui.lifestore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.EditAndSetPayPswActivity;
import com.cn.jaldevia.MineCouponListActivity;
import com.cn.jaldevia.PayResultActivity;
import com.cn.jaldevia.ShopAddressListActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.AccountInfo;
import com.cn.jaldevia.bean.CouponInfo;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.PayBody;
import com.cn.jaldevia.bean.PayInfo;
import com.cn.jaldevia.bean.PayTempInfo;
import com.cn.jaldevia.bean.ProductOrder;
import com.cn.jaldevia.bean.ShopReceivingAddress;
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//去结算
public class LifeStoreCarGoodsOrderCommitActivity extends BaseActivity {

    @ViewInject(R.id.layout_address_info)
    LinearLayout layout_address_info;
    @ViewInject(R.id.text_address)
    TextView text_address;
    @ViewInject(R.id.text_linkman)
    TextView text_linkman;
    @ViewInject(R.id.text_tel)
    TextView text_tel;
    @ViewInject(R.id.addressAdd)
    LinearLayout addressAdd;
    @ViewInject(R.id.goodslist)
    LinearLayout goodslistlayout;
    @ViewInject(R.id.heji)
    TextView heji;
    @ViewInject(R.id.orderAmount)
    TextView orderAmount;
    @ViewInject(R.id.Integral)
    TextView Integral;
    @ViewInject(R.id.Amount)
    TextView Amount;
    @ViewInject(R.id.Consignee)
    TextView Consignee;//姓名
    @ViewInject(R.id.Mobile)
    TextView Mobile;//电话
    @ViewInject(R.id.IDCard)
    TextView IDCard;//身份证号码
    @ViewInject(R.id.Discount)
    TextView Discount;
    @ViewInject(R.id.CouponPrice)
    TextView CouponPrice;
    @ViewInject(R.id.DeliveryFee)
    TextView DeliveryFee;
    @ViewInject(R.id.SumPrice)
    TextView SumPrice;//订单金额
    @ViewInject(R.id.bottomTotalPrice)
    TextView bottomTotalPrice;//合计
    @ViewInject(R.id.addressItemName)
    TextView addressItemName;//收货信息
    @ViewInject(R.id.note)
    EditText note;
    @ViewInject(R.id.Gradelayout)
    LinearLayout Gradelayout;
    @ViewInject(R.id.grade1)
    TextView grade1;
    @ViewInject(R.id.grade2)
    TextView grade2;
    @ViewInject(R.id.grade3)
    TextView grade3;
    /**
     * Read from the "StoreId" intent extra and sent only with the order-creation request.
     */
    String StoreId;
    /**
     * Null means no delivery address is known, and bugBtn refuses to submit while it is null; set
     * by initView from the order info and again by onResume from App's default address.
     */
    String AddressId;
    /**
     * Null until a radio button other than radioButton3 is checked; it selects the branch taken in
     * bugBtn, in the CreateBuyNow callback and in the SubmitPayNow callback.
     */
    String Payment;//支付方式
    String SubPayment;//子支付方式
    /**
     * Order number returned by a successful creation call; once set, later taps on the submit
     * button skip creation and go straight to payment for this same order.
     */
    String No;
    String Note = "";
    /**
     * Sent as "0" unless a coupon arrives with the order info or from the coupon list.
     */
    String CouponId="0";
    /**
     * Amount put into the PayTempInfo before the password popup opens; it starts as the order's
     * PayPrice and Calculation replaces it with the coupon-reduced value.
     */
    String pprice;
    CouponInfo couponInfo = null;
    OrderCommitInfo orderCommitInfo = null;
    @ViewInject(R.id.couponvalue)
    TextView couponvalue;

    public RadioButton radioButton0;
    public RadioButton radioButton1;
    public RadioButton radioButton2;
    public RadioButton radioButton3;
    public RadioGroup mRadioGroup;
    ImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lifestoregoodsordercommit);
        App.instance.addActivity(this);

        // Built before initView runs, because the product loop binds every image with these
        // options: a 120dp square, cropped, with 5dp rounded corners and a placeholder while
        // loading.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                        // 加载中或错误图片的ScaleType
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();

        // Must follow setContentView and precede initView: the @ViewInject fields stay null and
        // the @Event handlers unbound until injection, and initView writes into those fields.
        x.view().inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so on first start a non-null default address held by App
        // replaces the one initView took from the order info. It also refreshes the address after
        // returning from the address list.
        ShopReceivingAddress address = App.instance.getDefaultaddress();
        if (address != null) {
            AddressId = address.getId();
            addressItemName.setText("收货信息");
            layout_address_info.setVisibility(View.VISIBLE);
            Consignee.setText(address.getConsignee());
            Mobile.setText(address.getMobile());
            IDCard.setText(address.getIDCard());
            String region = address.getRegion();
            text_address.setText(region + address.getAddress());
        }
    }

    public void initView() {
        StoreId = getIntent().getStringExtra("StoreId");

        orderCommitInfo = (OrderCommitInfo) getIntent().getSerializableExtra("object");
        // Returning here leaves the product list, totals and payment radio group unfilled and
        // unwired.
        if (orderCommitInfo == null){
            ToathUtil.ToathShow(LifeStoreCarGoodsOrderCommitActivity.this, "商品信息不能为空");
            return;
        }
        List<ProductOrder> orderlist = orderCommitInfo.getProductList();
        // Each ProductOrder gets its own item_goods row, inflated without a parent and appended to
        // goodslistlayout in list order.
        for (int i = 0; i < orderlist.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View itemView = inflater.inflate(R.layout.item_goods, null);
            TextView Name = (TextView) itemView.findViewById(R.id.Name);
            TextView price = (TextView) itemView.findViewById(R.id.price);
            TextView detail = (TextView) itemView.findViewById(R.id.detail);
            TextView productNumber = (TextView) itemView.findViewById(R.id.productNumber);
            ImageView img = (ImageView) itemView.findViewById(R.id.img);


            productNumber.setVisibility(View.VISIBLE);
            // An empty or null spec value hides the detail line entirely instead of showing a
            // blank row.
            if (TextUtils.isEmpty(orderlist.get(i).getSpecValue())) {
                detail.setText("");
                detail.setVisibility(View.GONE);
            } else {
                detail.setText(orderlist.get(i).getSpecValue());
            }
            productNumber.setText("x" + orderlist.get(i).getBuyNum());

            x.image().bind(img,orderlist.get(i).getDefaultImage(),imageOptions);

            Name.setText(orderlist.get(i).getName());
            price.setText("￥" + orderlist.get(i).getPrice());
            DeliveryFee.setText("￥" + orderCommitInfo.getDeliveryFee());
            bottomTotalPrice.setText("￥" + orderCommitInfo.getPayPrice());
            goodslistlayout.addView(itemView);

        }

        // Balance and points are shown only when the order info carries an account.
        AccountInfo accountInfo = orderCommitInfo.getAccount();
        if (accountInfo != null) {
            Amount.setText("当前余额：￥" + accountInfo.getAmount());
            Integral.setText("当前积分：" + accountInfo.getIntegral());
        }

        heji.setText("共计" + orderCommitInfo.getSumNumber() + "件商品，合计：");
        orderAmount.setText("￥" + orderCommitInfo.getSumPrice());

        SumPrice.setText("￥" + orderCommitInfo.getSumPrice());
        Discount.setText("x" + orderCommitInfo.getDiscount());
        // A coupon supplied with the order info is preselected: its id is used for payment and its
        // value shown in both coupon fields, while pprice below still starts at the full PayPrice.
        couponInfo = orderCommitInfo.getCoupon();
        if (couponInfo != null){
            CouponId  = couponInfo.getId();
            couponvalue.setText("-￥" + couponInfo.getCouponValue());
            CouponPrice.setText("-￥" + couponInfo.getCouponValue());
        }
        bottomTotalPrice.setText("￥" + orderCommitInfo.getPayPrice());
        pprice = orderCommitInfo.getPayPrice();

        ShopReceivingAddress address = orderCommitInfo.getAddress();
        if (address != null) {
            AddressId = address.getId();
            addressItemName.setText("收货信息");
            layout_address_info.setVisibility(View.VISIBLE);
            Consignee.setText(address.getConsignee());
            Mobile.setText(address.getMobile());
            IDCard.setText(address.getIDCard());
            String region = address.getRegion();
            text_address.setText(region + address.getAddress());
        }
        orderCommitInfo.getUserDiscountList();

        // Payment and SubPayment stay null until this listener sees a check change, so nothing
        // counts as selected when the screen opens.
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mRadioGroup.setOnCheckedChangeListener(mChangeRadio);
        radioButton0 = (RadioButton) findViewById(R.id.radioButton0);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
    }

    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps each button to the fixed code pair sent to the server: radioButton0 gives
            // "11"/"0", radioButton1 gives "21"/"2102", radioButton2 gives "22"/"2202".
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
                // Clearing both codes makes bugBtn reject the submit with the choose-payment
                // message.
                Payment = null;
                SubPayment = null;
            }
        }
    };

    @Event(value = R.id.bugBtn)
    private void bugBtn(View view) {//提交订单
        // The note is read here on the UI thread, before any worker thread starts, because
        // CreateBuyNow sends the Note field.
        Note = note.getText().toString();
        if (AddressId == null) {
            ToathUtil.ToathShow(LifeStoreCarGoodsOrderCommitActivity.this, "收货地址不能为空!");
            return;
        }
        if (Payment == null) {
            ToathUtil.ToathShow(LifeStoreCarGoodsOrderCommitActivity.this, "请选择支付方式!");
            return;
        }
        // With a No already stored, the order is not created again. Code "11" first asks for the
        // password; every other code pays directly.
        if (No != null) {
            if (Payment.equals("11")) {
                showPopupWindow();//输入密码框
            } else {
                // Resetting to "" keeps a password typed for an earlier "11" attempt from being
                // sent with a different payment code.
                PayPwd = "";
                SubmitPayNow();
            }
        } else {
            CreateBuyNow();
        }
    }

    public void CreateBuyNow() {
        try {
            // The dialog opens before the thread starts; the success callback and the failure path
            // each close it.
            CustomProgressDialog.showDialog(LifeStoreCarGoodsOrderCommitActivity.this, "正在提交");

            new Thread(new Runnable(){

                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("StoreId", StoreId);
                        map.put("AddressId", AddressId);
                        map.put("Note", Note);

                        final String result = HttpUtils.httpPost("https://api.store.example/StoreOrder/CreateBuyCart", map);
                        System.out.println(result);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    // A null or empty response only closes the dialog, with no
                                    // message, and No stays unset.
                                    if (result != null && !result.equals("")) {
                                        JSONObject json = new JSONObject(result);
                                        String err = json.getString("err");
                                        String msg = json.getString("msg");
                                        if (err.equals("0")) {
                                            String data = json.getString("data");
                                            JSONObject jsonObject = new JSONObject(data);
                                            // Storing No here lets a later tap skip creation if
                                            // the payment step fails or is abandoned.
                                            No = jsonObject.getString("No");
                                            // Continues straight into the same password-or-pay
                                            // branch that bugBtn uses when No already exists.
                                            if (Payment.equals("11")) {
                                                showPopupWindow();//输入密码框
                                            } else {
                                                PayPwd = "";
                                                SubmitPayNow();
                                            }
                                        } else {
                                            ToathUtil.ToathShow(LifeStoreCarGoodsOrderCommitActivity.this, msg);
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
                                ToathUtil.ToathShow(LifeStoreCarGoodsOrderCommitActivity.this, "提交失败");
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {

        }
    }

    /**
     * Null until set by the password popup or reset to "" for other payment codes.
     */
    String PayPwd = null;

    public void SubmitPayNow() {
        try {
            CustomProgressDialog.showDialog(LifeStoreCarGoodsOrderCommitActivity.this, "正在提交");

            new Thread(new Runnable(){

                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("No", No);
                        map.put("Payment", Payment);
                        map.put("SubPayment", SubPayment);
                        map.put("CouponId", CouponId);
                        // The Paypwd key is sent only when a password was entered, so for null or
                        // "" the request omits it.
                        if (!TextUtils.isEmpty(PayPwd)) {
                            map.put("Paypwd", PayPwd);
                        }

                        final String result = HttpUtils.httpPost("https://api.store.example/StoreOrder/SubmitPayNow", map);
                        System.out.println(result);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject json = new JSONObject(result);
                                        String err = json.getString("err");
                                        String msg = json.getString("msg");

                                        // Stored on App for every parsed response, before err is
                                        // checked, so a failed submit also leaves a PayBody for
                                        // this No.
                                        PayBody payBody = new PayBody();
                                        payBody.setFrom("lifestore");
                                        payBody.setNo(No);
                                        // Taken from the displayed total, so the amount string
                                        // keeps its "￥" prefix.
                                        payBody.setAmount(bottomTotalPrice.getText().toString());
                                        payBody.setPayType(SubPayment);
                                        App.instance.setPayBody(payBody);

                                        if (err.equals("0")) {
                                            // Code "11" needs no third-party step: a successful
                                            // response goes directly to PayResultActivity marked
                                            // success.
                                            if (Payment.equals("11")) {
                                                Intent intent = new Intent(LifeStoreCarGoodsOrderCommitActivity.this, PayResultActivity.class);
                                                intent.putExtra("result", "success");
                                                intent.putExtra("tag", "lifestore");
                                                startActivity(intent);
                                            } else if (Payment.equals("21")) {
                                                // Only the "2102" sub-code is handled; the signed
                                                // text from the response's payData is passed to
                                                // AliayPayUtil.
                                                if (SubPayment.equals("2102")) {
                                                    PayInfo payinfo = jsonUtil.getObject(json.getString("data"), PayInfo.class);
                                                    String orderInfo = payinfo.getPayData().getSignText();
                                                    AliayPayUtil aliPay = new AliayPayUtil(LifeStoreCarGoodsOrderCommitActivity.this, "lifestore");
                                                    aliPay.alipay(orderInfo);

                                                }
                                            } else if (Payment.equals("22")) {
                                                if (SubPayment.equals("2202")) {
                                                    // The whole parsed PayInfo is handed to WxPayUtil,
                                                    // which starts its own payment flow.
                                                    PayInfo payinfo = jsonUtil.getObject(json.getString("data"), PayInfo.class);
                                                    WxPayUtil wxPay = new WxPayUtil(LifeStoreCarGoodsOrderCommitActivity.this, payinfo);
                                                    wxPay.WXpay();
                                                }
                                            }
                                        } else {
                                            ToathUtil.ToathShow(LifeStoreCarGoodsOrderCommitActivity.this, msg);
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
                                ToathUtil.ToathShow(LifeStoreCarGoodsOrderCommitActivity.this, "提交失败");
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {

        }
    }


    @Event(value = R.id.addressAdd)
    private void addressAdd(View view) {//添加收货地址
        // onResume runs when this activity returns to the foreground, so a default address App
        // holds then is shown at once.
        Intent intent = new Intent(LifeStoreCarGoodsOrderCommitActivity.this, ShopAddressListActivity.class);
        intent.putExtra("from", "out");
        startActivity(intent);
    }

    private void showPopupWindow() {
        // A stored value of 0 opens the set-password screen instead of paying; No is kept, so the
        // next submit comes back here.
        int isSet = AuthoSharePreference.getIsPayPwd(LifeStoreCarGoodsOrderCommitActivity.this);
        if (isSet == 0) {
            startActivity(new Intent(LifeStoreCarGoodsOrderCommitActivity.this, EditAndSetPayPswActivity.class));
        } else {
            orderCommitInfo.getProduct();
            // The amount for the popup is stored on App before PopEnterPassword is created.
            PayTempInfo payInfo = new PayTempInfo();
            payInfo.setAmount(pprice);
            payInfo.setMechant_name("支付金额");
            App.instance.setPayInfo(payInfo);

            // 创建PopupWindow 对象
            PopEnterPassword pettyCash = new PopEnterPassword(LifeStoreCarGoodsOrderCommitActivity.this);
            // Once the password is entered it is stored in PayPwd, and SubmitPayNow sends it with
            // the payment request.
            pettyCash.setInputCallBack(new PopEnterPassword.InputCallBack() {
                @Override
                public void onInputFinish(String Pass) {
                    PayPwd = Pass;
                    SubmitPayNow();
                }
            });
            // 显示PopupWindow
            pettyCash.showAtLocation(bottomTotalPrice, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Event(value = R.id.backButton)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Event(value = R.id.couponSelect)
    private void onCouponSelectClick(View v) {
        // Opens the coupon list with request code 20, passing the order's full PayPrice as
        // OrderPrice.
        Intent intent = new Intent(LifeStoreCarGoodsOrderCommitActivity.this, MineCouponListActivity.class);
        intent.putExtra("from", "swan");
        intent.putExtra("OrderPrice", orderCommitInfo.getPayPrice());

        startActivityForResult(intent, 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A coupon is taken only when the returned result code is 20; the new id replaces any
        // earlier CouponId.
        if (resultCode == 20) {
            couponInfo = (CouponInfo) data.getSerializableExtra("object");
            CouponId = couponInfo.getId();
            couponvalue.setText("-￥" + couponInfo.getCouponValue());
            CouponPrice.setText("-￥" + couponInfo.getCouponValue());
            Calculation();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void Calculation() {//运算金额
        // Always subtracts from the original PayPrice, so picking a second coupon replaces the
        // first instead of stacking. Example: PayPrice "100.00" minus coupon "15.50" gives 84.5,
        // which MathExtend.round2 rounds to two places for pprice and the bottom total.
        if (couponInfo!=null) {
            double MonstDeAmount = Double.parseDouble(orderCommitInfo.getPayPrice()) - Double.parseDouble(couponInfo.getCouponValue());
            pprice = MathExtend.round2(MonstDeAmount, 2);
            bottomTotalPrice.setText("￥" + pprice);
        } else {
            bottomTotalPrice.setText("￥" + orderCommitInfo.getPayPrice());
            pprice = orderCommitInfo.getPayPrice();
        }
    }
}
