/*
 * Shows a checkout screen for one product bought with cash or points, and drives it through three
 * server calls: re-pricing, order creation and payment. The OrderCommitInfo passed in the
 * launching intent is drawn by initView. The quantity buttons post BuyNowIntegral and redraw the
 * screen from its reply. The buy button first posts CreateBuyIntegral, which returns the order
 * number No; after that, taps skip creation and go to the password popup, whose callback posts
 * SubmitPayIntegral. Each request runs on a new thread and hands its reply back with
 * runOnUiThread, behind a progress dialog that the reply handler closes.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.AccountInfo;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.PayBody;
import com.cn.jaldevia.bean.PayTempInfo;
import com.cn.jaldevia.bean.ProductOrder;
import com.cn.jaldevia.bean.ShopReceivingAddress;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.cn.jaldevia.utils.CustomProgressDialog;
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
 * Order state lives in fields shared by the handlers: orderCommitInfo and productOrder hold the
 * latest server view of the order, BuyNum the quantity on screen, No the created order number, and
 * PayPwd the password from the popup.
 */
public class IntegralGoodsOrderCommitActivity extends BaseActivity {
    ImageOptions imageOptions;

    @ViewInject(R.id.Gradelayout)
    LinearLayout Gradelayout;
    @ViewInject(R.id.grade1)
    TextView grade1;
    @ViewInject(R.id.grade2)
    TextView grade2;
    @ViewInject(R.id.grade3)
    TextView grade3;
    @ViewInject(R.id.img)
    ImageView img;
    @ViewInject(R.id.price)
    TextView price;
    @ViewInject(R.id.count)
    TextView count;
    /**
     * Quantity being ordered; set from the product in initView, changed by the minus and plus
     * buttons, and never taken below 1 locally.
     */
    int BuyNum=1;
    /**
     * Payment method and sub-type sent with SubmitPayIntegral; the success branch there opens the
     * result screen only while Payment is "11".
     */
    String Payment="11";
    String SubPayment="0";
    @ViewInject(R.id.productNumber)
    TextView productNumber;
    @ViewInject(R.id.Name)
    TextView Name;
    @ViewInject(R.id.addressItemName)
    TextView addressItemName;
    @ViewInject(R.id.text_address)
    TextView text_address;
    @ViewInject(R.id.bottomTotalPrice)
    TextView bottomTotalPrice;
    @ViewInject(R.id.addressAdd)
    LinearLayout addressAdd;
    @ViewInject(R.id.layout_address_info)
    LinearLayout layout_address_info;
    @ViewInject(R.id.note)
    EditText note;
    @ViewInject(R.id.detail)
    TextView detail;
    /**
     * These static fields keep their values across instances of this screen in the same process
     * until overwritten, and the request threads read them directly.
     */
    public static String  Id;
    public static String  ProductSpecId="0";
    public static String  AddressId;
    /**
     * Currency of the order as sent by the server: "0" shows and pays in cash, "1" in points; any
     * other value leaves the prices and the popup amount unset.
     */
    public static String  paytype;
    public RadioGroup mRadioGroup;//支付方式列表
    public RadioButton radioButton0,
            radioButton1,
            radioButton2,
            radioButton3;
    public static String Note;//备注
    @ViewInject(R.id.Consignee)
    TextView Consignee;
    @ViewInject(R.id.Mobile)
    TextView Mobile;
    @ViewInject(R.id.DeliveryFee)
    TextView DeliveryFee;
    @ViewInject(R.id.IDCard)
    TextView IDCard;
    /**
     * Order number returned by CreateBuyIntegral. It stays null until an order is created, and
     * once set it makes the buy button open the payment popup instead of creating a second order.
     */
    String No;
    @ViewInject(R.id.Amount)
    TextView Amount;
    @ViewInject(R.id.Integral)
    TextView Integral;
    @ViewInject(R.id.countchangeLayout)
    LinearLayout countchangeLayout;
    @ViewInject(R.id.goodslist)
    LinearLayout goodslistlayout;
    OrderCommitInfo orderCommitInfo=null;
    /**
     * Product being bought, taken from orderCommitInfo; its BuyNum is the quantity restored when
     * re-pricing is refused.
     */
    ProductOrder productOrder=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integralgoodsordercommit);
        App.instance.addActivity(this);
        // Thumbnails load at 120dp square with a 5dp corner radius, cropped, showing the default
        // drawable while loading.
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120)).setRadius(DensityUtil.dip2px(5))
                // 如果ImageView的大小不是定义为wrap_content, 不要crop.
                .setCrop(true) // 很多时候设置了合适的scaleType也不需要它.
                // 加载中或错误图片的ScaleType
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.drawable.default_img_bg).build();
        // Injects the annotated views and click handlers; the view fields are null until this
        // runs, so it must follow setContentView and come before initView.
        x.view().inject(this);
        // A missing extra leaves this null, which initView reports with a toast without filling
        // the screen.
        orderCommitInfo = (OrderCommitInfo) getIntent().getSerializableExtra("object");
        initView(0);
    }

    /**
     * Points balance parsed from the account info in initView.
     */
    double currentintegral=0;
    @Event(R.id.header_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on return from the address list, so the app-wide default
        // address, when present, replaces the address filled in from the order info.
        ShopReceivingAddress shopReceivingAddress=App.instance.getDefaultaddress();
        if(shopReceivingAddress!=null)
        {
            AddressId=shopReceivingAddress.getId();
            addressItemName.setText("收货信息");
            layout_address_info.setVisibility(View.VISIBLE);
            Consignee.setText(shopReceivingAddress.getConsignee());
            Mobile.setText(shopReceivingAddress.getMobile());
            IDCard.setText(shopReceivingAddress.getIDCard());
            text_address.setText(shopReceivingAddress.getRegion() + shopReceivingAddress.getAddress());
        }



    }

    /**
     * Fills the product, price, spec, balance and address views from orderCommitInfo. Product and
     * address are filled in separate try blocks, so a parse failure in the first, such as a
     * non-numeric BuyNum or balance, is printed and the rest of that block is skipped, while the
     * address is still shown.
     */
    public void initView(int num){
            if(orderCommitInfo==null)
            {
                ToathUtil.ToathShow(this,"商品信息不能为空");
                return;
            }
            try{
               productOrder=orderCommitInfo.getProduct();
                // Falls back to the first entry of the product list; an empty list makes get(0)
                // throw, and the catch below logs it.
                if(productOrder==null) {
                    productOrder = orderCommitInfo.getProductList().get(0);
                }
                if(productOrder==null){
                    ToathUtil.ToathShow(this,"订单信息失效");
                    finish();
                    return;
                }
                Id=productOrder.getId();
                // The server's quantity replaces the local one, so after a successful re-price the
                // screen shows what was actually priced.
                BuyNum=Integer.parseInt(productOrder.getBuyNum());
                productNumber.setText("x"+BuyNum);
                count.setText(BuyNum+"");
            x.image().bind(img, productOrder.getDefaultImage(), imageOptions);
            Name.setText(productOrder.getName());
                paytype=orderCommitInfo.getPayType();
                ProductSpecId=orderCommitInfo.getSpecId();
                // Example: with paytype "0" and a sum price of 25 the total reads ￥25; with "1"
                // and a sum of 300 it reads 300积分 and delivery is shown as free.
                if(paytype.equals("0"))
                {
                    price.setText("￥"+productOrder.getPrice());
                    bottomTotalPrice.setText("￥"+orderCommitInfo.getSumPrice());
                    DeliveryFee.setText("￥"+orderCommitInfo.getDeliveryFee());
                }
                else if(paytype.equals("1")){
                    price.setText(productOrder.getIntegral()+"积分");
                    bottomTotalPrice.setText(orderCommitInfo.getSumIntegral()+"积分");
                    DeliveryFee.setText("包邮");

                }
                productNumber.setVisibility(View.VISIBLE);
                // A blank spec value hides the spec row entirely.
                if(TextUtils.isEmpty(productOrder.getSpecValue().trim()))
                {
                    detail.setText("");
                    detail.setVisibility(View.GONE);
                }
                else{
                    detail.setText( productOrder.getSpecValue());
                }

                AccountInfo accountInfo= orderCommitInfo.getAccount();
                if(accountInfo!=null){
                    Amount.setText("当前余额：￥"+accountInfo.getAmount());
                    Integral.setText("当前积分："+accountInfo.getIntegral());
                    currentintegral=Double.parseDouble(accountInfo.getIntegral());
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

            // Address from the order info; onResume may later replace it with the default address.
            try{
                ShopReceivingAddress shopReceivingAddress=orderCommitInfo.getAddress();
                if(shopReceivingAddress!=null)
                {
                    AddressId=shopReceivingAddress.getId();
                    addressItemName.setText("收货信息");
                    layout_address_info.setVisibility(View.VISIBLE);
                    Consignee.setText(shopReceivingAddress.getConsignee());
                    Mobile.setText(shopReceivingAddress.getMobile());
                    text_address.setText(shopReceivingAddress.getRegion() + shopReceivingAddress.getAddress());
                    IDCard.setText(shopReceivingAddress.getIDCard());
                }
            }
            catch (Exception ex){
            }
    }
    /**
     * Creates the order for the current product, quantity, spec, address and note. On err "0" it
     * keeps the returned No, hides the quantity controls, stores the pay-password flag and opens
     * the password popup; otherwise the server message is shown.
     */
    public void CreateBuyIntegral() {
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                       map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());

                        map.put("ProductId", Id);
                        map.put("BuyNum", BuyNum + "");
                        // An empty spec id is sent as "0" and is also written back to the static
                        // field.
                        if(TextUtils.isEmpty(ProductSpecId))
                        {
                            ProductSpecId="0";
                        }
                        map.put("ProductSpecId", ProductSpecId);
                        map.put("AddressId", AddressId);
                        map.put("PayType", paytype); //货币类型(对应积分)	0现金1积分
                        map.put("Note", Note); //备注
                        String result = HttpUtils.httpPost("https://api.shop.example/Order/CreateBuyIntegral", map);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    // A null or empty reply only closes the dialog and shows
                                    // nothing.
                                    if (result != null && !result.equals("")) {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String err = jsonObject.getString("err");
                                        String msg = jsonObject.getString("msg");
                                        if (err.equals("0")) {
                                            String data = jsonObject.getString("data");
                                            JSONObject jsonObject2 = new JSONObject(data);
                                            No = jsonObject2.getString("No");
                                            // The quantity is fixed once the order exists, so the
                                            // buttons that would re-price it are hidden.
                                            countchangeLayout.setVisibility(View.GONE);
                                            try{
                                                // The reply data is parsed again as order info so
                                                // showPopupWindow can read its sums and pay-password
                                                // flag; if that parse throws, the previous order
                                                // info stays and the popup still opens.
                                                orderCommitInfo = jsonUtil.getObject(data, OrderCommitInfo.class);
                                                AuthoSharePreference.putIsPayPwd(IntegralGoodsOrderCommitActivity.this,orderCommitInfo.getIsPayPwd());
                                            }
                                            catch (Exception ex){
                                            }
                                            showPopupWindow();
                                        } else {
                                            ToathUtil.ToathShow(IntegralGoodsOrderCommitActivity.this, msg);
                                        }
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        // Any failure while building or sending the request lands here; the dialog
                        // is closed on the UI thread and a network error toast is shown.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                                ToathUtil.ToathShow(IntegralGoodsOrderCommitActivity.this, "网络异常，请稍后重试");
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {
        }

    }


    /**
     * 提交
     */
    public void SubmitPayIntegral() {
        // Pays the created order No with the entered password, sending Paypwd only when it is
        // non-empty.
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                         map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("No", No);
                        map.put("Payment", Payment);
                        map.put("SubPayment", SubPayment);//交易类型
                        if(!TextUtils.isEmpty(PayPwd)){
                            map.put("Paypwd", PayPwd);
                        }

                        String result = HttpUtils.httpPost("https://api.shop.example/Order/SubmitPayIntegral", map);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String err = jsonObject.getString("err");
                                        String msg = jsonObject.getString("msg");
                                        // The pay summary is stored in App before err is checked,
                                        // so it is set whether or not payment succeeded. Its
                                        // amount is the total text as displayed, prefix or suffix
                                        // included, e.g. "￥25" or "300积分".
                                        PayBody payBody = new PayBody();
                                        payBody.setFrom("integral");
                                        payBody.setNo(No);
                                        payBody.setAmount(bottomTotalPrice.getText().toString());
                                        payBody.setPayType(SubPayment);
                                        App.instance.setPayBody(payBody);
                                        if (err.equals("0")) {
                                            ToathUtil.ToathShow(IntegralGoodsOrderCommitActivity.this, msg);
                                            // With the default Payment of "11", a successful reply
                                            // opens the result screen tagged as an integral
                                            // payment; this screen is not finished and stays
                                            // beneath it.
                                            if (Payment.equals("11")) {
                                                Intent intent=new Intent(IntegralGoodsOrderCommitActivity.this,PayResultActivity.class);
                                                intent.putExtra("result","success");
                                                intent.putExtra("tag","integral");
                                                startActivity(intent);

                                            }
                                        } else {
                                            ToathUtil.ToathShow(IntegralGoodsOrderCommitActivity.this, msg);
                                        }
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                                ToathUtil.ToathShow(IntegralGoodsOrderCommitActivity.this, "网络异常，请稍后重试");
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {
        }

    }




    /**
     * Re-prices the order for the new BuyNum and redraws the screen from the reply. The spec is
     * sent as in CreateBuyIntegral, with an empty spec sent as "0".
     */
    public void OrderBuyNow() {
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                         map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("ProductId", Id);
                        map.put("BuyNum", BuyNum + "");
                        map.put("ProductSpecId", TextUtils.isEmpty(ProductSpecId) ? "0" : ProductSpecId);
                        String result = HttpUtils.httpPost("https://api.shop.example/Order/BuyNowIntegral", map);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String err = jsonObject.getString("err");
                                        String msg = jsonObject.getString("msg");
                                        // On success the reply becomes the new order info and
                                        // initView redraws everything, including the quantity the
                                        // server accepted.
                                        if (err.equals("0")) {
                                            String data = jsonObject.getString("data");
                                            OrderCommitInfo orderCommitInfo1 = jsonUtil.getObject(data, OrderCommitInfo.class);
                                            orderCommitInfo=orderCommitInfo1;
                                            initView(1);
                                        } else {
                                            // On refusal the quantity goes back to the one in the
                                            // last accepted order info; e.g. a tap asking for 4
                                            // when 3 was accepted returns the screen to 3.
                                            BuyNum = Integer.parseInt(productOrder.getBuyNum());
                                            productNumber.setText("x"+BuyNum);
                                            count.setText(BuyNum + "");
                                            ToathUtil.ToathShow(IntegralGoodsOrderCommitActivity.this, msg);
                                        }
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the dialog is closed here; no message is shown.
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
     * 收货地址添加
     *
     * @param v
     */
    @Event(R.id.addressAdd)
    private void addressAdd(View v) {
        // The list screen is told it was opened from outside; the chosen address is picked up by
        // onResume on return.
        Intent intent = new Intent(this, ShopAddressListActivity.class);
        intent.putExtra("from", "out");
        startActivity(intent);
    }

    @Event(R.id.jian)
    private void onjianClick(View v) {
        // Example: at 1, a tap drops BuyNum to 0, the clamp raises it back to 1, and the order is
        // still re-priced for 1.
        BuyNum--;
        if (BuyNum < 1) {
            BuyNum = 1;
        }
        productNumber.setText("x"+BuyNum);
        count.setText(BuyNum + "");
        OrderBuyNow();
    }

    @Event(R.id.jia)
    private void onjiaClick(View v) {
        // No upper bound is applied locally; the server reply to OrderBuyNow decides whether the
        // new quantity stands.
        BuyNum++;
        productNumber.setText("x"+BuyNum);
        count.setText(BuyNum + "");
        OrderBuyNow();
    }

    @Event(R.id.bugBtn)
    private void bugBtn(View v) {
        // The note is copied to the static field read by CreateBuyIntegral's thread, so it must be
        // captured before the request starts.
        Note = note.getText().toString();
        // AddressId is set only from the order's address or the default address, so without one no
        // order is created.
        if (AddressId == null) {
            ToathUtil.ToathShow(this, "收货地址不能为空!");
            return;
        }
        if (Payment == null) {
            ToathUtil.ToathShow(this, "请选择支付方式!");
            return;
        }

        // Once an order number exists, a later tap skips creation and reopens the popup with the
        // old password cleared.
        if(No!=null)
        {
            PayPwd="";
            showPopupWindow();
        }
        else {
            CreateBuyIntegral();
        }
    }
    /**
     * Password entered in the popup and sent by SubmitPayIntegral.
     */
    String PayPwd=null;
    private void showPopupWindow() {
        // A stored flag of 0 sends the user to set a pay password instead of opening the popup; No
        // is kept, so the next buy tap comes straight back here.
        if(AuthoSharePreference.getIsPayPwd(IntegralGoodsOrderCommitActivity.this)==0){
            startActivity(new Intent(this, EditAndSetPayPswActivity.class));
            return;
        }
        // The amount and label shown in the popup are handed over through App, taken from the sum
        // price or the sum of points depending on paytype.
        PayTempInfo payTempInfo=new PayTempInfo();
        if(paytype.equals("0")){
            payTempInfo.setAmount(orderCommitInfo.getSumPrice());
            payTempInfo.setMechant_name("支付金额");
        }
        else if(paytype.equals("1")){
            payTempInfo.setAmount(orderCommitInfo.getSumIntegral());
            payTempInfo.setMechant_name("支付积分");
        }
        App.instance.setPayInfo(payTempInfo);
        PopEnterPassword popupWindow = new PopEnterPassword(this);
        //输入完支付密码后提交支付
        popupWindow.setInputCallBack(new PopEnterPassword.InputCallBack() {
            @Override
            public void onInputFinish(String result) {
                // The entered password is kept in the field before submitting, because the request
                // thread reads it from there.
                PayPwd=result;
                SubmitPayIntegral();
            }
        });

        // Anchored to the window of the total price view and shown at the bottom center.
        popupWindow.showAtLocation(bottomTotalPrice, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }



}
