/*
 * Shows the confirmation screen for a presale order and submits it. onCreate takes the order data
 * left in PreSaleGoodsDetailActivity's static orderCommitInfo, and initView fills the product,
 * discount, delivery and total views from it while copying the product id, spec, promotion and
 * quantity into fields. The quantity buttons change BuyNum, and OrderBuyNow posts it on a
 * background thread, then redraws from the reply through initView(1), which leaves the address
 * alone. A coupon picked in the coupon list comes back through onActivityResult, and Calculation
 * updates the total. The buy button needs AddressId, which comes from the order data or from the
 * default address in onResume; CreateBuyNow then posts the order and opens the pay screen with the
 * returned order number.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CouponInfo;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.ProductOrder;
import com.cn.jaldevia.bean.ShopReceivingAddress;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PreSaleGoodsOrderCommitActivity extends BaseActivity {
    @ViewInject(R.id.layout_address_info)
    LinearLayout layout_address_info;
    @ViewInject(R.id.Discount)
    TextView Discount;
    @ViewInject(R.id.bottomTotalPrice)
    TextView bottomTotalPrice;//总计
    @ViewInject(R.id.goodslist)
    LinearLayout goodslistlayout;
    @ViewInject(R.id.addressItemName)
    TextView addressItemName;
    @ViewInject(R.id.addressAdd)
    LinearLayout addressAdd;
    @ViewInject(R.id.shoucang)
    TextView shoucang;
    /**
     * Product part of the current orderCommitInfo; its buy count is the last quantity the server
     * accepted, which OrderBuyNow restores on a rejected or empty reply.
     */
    ProductOrder productOrder;
    @ViewInject(R.id.img)
    ImageView img;
    @ViewInject(R.id.detail)
    TextView detail;
    @ViewInject(R.id.price)
    TextView price;
    @ViewInject(R.id.productNumber)
    TextView productNumber;
    @ViewInject(R.id.countchangeLayout)
    LinearLayout countchangeLayout;
    @ViewInject(R.id.Name)
    TextView Name;
    @ViewInject(R.id.count)
    TextView count;
    @ViewInject(R.id.mjlayout)
    LinearLayout mjlayout;

    @ViewInject(R.id.note)
    EditText noteEt;
    @ViewInject(R.id.text_address)
    TextView text_address;
    @ViewInject(R.id.Gradelayout)
    LinearLayout Gradelayout;
    @ViewInject(R.id.grade1)
    TextView grade1;
    @ViewInject(R.id.grade2)
    TextView grade2;
    @ViewInject(R.id.grade3)
    TextView grade3;
    @ViewInject(R.id.couponvalue)
    TextView couponvalue;
    @ViewInject(R.id.couponSelect)
    LinearLayout couponSelectLayout;
    @ViewInject(R.id.Integral)
    TextView Integral;
    @ViewInject(R.id.ReduceAmount)
    TextView ReduceAmount;
    @ViewInject(R.id.DeliveryFee)
    TextView DeliveryFee;
    @ViewInject(R.id.Amount)
    TextView Amount;
    @ViewInject(R.id.orderAmount)
    TextView orderAmount;
    @ViewInject(R.id.Consignee)
    TextView Consignee;
    @ViewInject(R.id.Mobile)
    TextView Mobile;
    @ViewInject(R.id.IDCard)
    TextView IDCard;
    ImageOptions imageOptions;
    /**
     * Product id sent as ProductId by both requests; set in initView.
     */
    String Id;
    /**
     * Starts as "0" but initView overwrites it with the product's promotion id.
     */
    String PromotionId="0";

    /**
     * Order number taken from the CreateBuyNow reply and passed to the pay screen as "No".
     */
    String No;
    public RadioGroup mRadioGroup;
    public RadioButton radioButton0,radioButton1,radioButton2,radioButton3;
    String Payment;
    String SubPayment;
    /**
     * Stays null until initView(0) finds an address in the order data or onResume finds a default
     * one; bugBtn refuses to submit while it is null.
     */
    String AddressId;
    /**
     * An empty value means the product has no spec; both requests then send "0" and also write "0"
     * back here.
     */
    String ProductSpecId="";
    String Note="";
    /**
     * Changed on the UI thread by the quantity buttons and read by the request threads when they
     * build their parameters.
     */
    int BuyNum=1;
    String CouponId="0";
    CouponInfo couponInfo=null;
    int IsFullReduce;
    /**
     * Replaced by the reply of each successful OrderBuyNow and CreateBuyNow call.
     */
    OrderCommitInfo orderCommitInfo=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodsordercommit);
        App.instance.addActivity(this);
        // Images are cropped to 120dp squares with 5dp rounded corners, and the default image
        // shows while loading.
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();
        // Injection must run before initView, which writes to the injected views; otherwise those
        // fields would still be null.
        x.view().inject(this);
        // The static field has to be set by the detail screen before this one starts; if it is
        // null, initView only shows a toast and the views stay empty.
        orderCommitInfo = PreSaleGoodsDetailActivity.orderCommitInfo;
        initView(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again whenever this screen comes back to the front; a non-null
        // default address replaces the shown address and AddressId, and a null one keeps the
        // earlier values.
        ShopReceivingAddress receivingAddress = App.instance.getDefaultaddress();
        if(receivingAddress!=null){
            AddressId=receivingAddress.getId();
            addressItemName.setText("收货信息");
            layout_address_info.setVisibility(View.VISIBLE);
            Consignee.setText(receivingAddress.getConsignee());
            Mobile.setText(receivingAddress.getMobile());
            IDCard.setText(receivingAddress.getIDCard());
            text_address.setText(receivingAddress.getRegion()+receivingAddress.getAddress());
        }
    }

    /**
     * arg 0, from onCreate, also fills the address from the order data; arg 1, from OrderBuyNow,
     * skips that so the address already on screen is kept.
     */
    public void initView(int arg){

        if(orderCommitInfo==null){
            ToathUtil.ToathShow(PreSaleGoodsOrderCommitActivity.this, "商品信息不能为空");
            return;
        }
        productOrder = orderCommitInfo.getProduct();
        Id = productOrder.getId();
        PromotionId= productOrder.getPromotionId();

        // A spec value that is empty or only spaces is treated as no spec: the spec id is cleared
        // and the detail line is hidden.
        if(TextUtils.isEmpty(productOrder.getSpecValue().trim())){
            ProductSpecId="";
            detail.setText("");
            detail.setVisibility(View.GONE);
        }else{
            ProductSpecId=productOrder.getSpecId();
            detail.setText(productOrder.getSpecValue());
        }
        productNumber.setVisibility(View.VISIBLE);
        productNumber.setText("x" + productOrder.getBuyNum());
        // A buy count that is not an integer throws here; from onCreate this escapes, while from
        // the OrderBuyNow callback it is caught and printed.
        BuyNum=Integer.parseInt(productOrder.getBuyNum());
        count.setText(""+BuyNum);
        x.image().bind(img, productOrder.getDefaultImage(), imageOptions);
        Name.setText(productOrder.getName());
        price.setText("￥" + productOrder.getPrice());//商品原价
        IsFullReduce=orderCommitInfo.getIsFullReduce();
        // Both branches write the same reduction text; only the row's visibility depends on
        // IsFullReduce.
        if(IsFullReduce!=0){
            mjlayout.setVisibility(View.VISIBLE);
            ReduceAmount.setText("-￥" + orderCommitInfo.getDiscountPrice());//商品优惠价格
        }else{
            ReduceAmount.setText("-￥" + orderCommitInfo.getDiscountPrice());//商品优惠价格
            mjlayout.setVisibility(View.GONE);
        }
        // Only the exact string "0" shows the free shipping text; a value such as "0.00" is shown
        // as a price.
        if(orderCommitInfo.getDeliveryFee().equals("0")) {
            DeliveryFee.setText("包邮");//运费
        }else{
            DeliveryFee.setText("￥" + orderCommitInfo.getDeliveryFee());//运费
        }
        if(arg==0) {
            ShopReceivingAddress address=orderCommitInfo.getAddress();
            if(address!=null){
                AddressId =address.getId();
                addressItemName.setText("收货信息");
                layout_address_info.setVisibility(View.VISIBLE);
                Consignee.setText(address.getConsignee());
                Mobile.setText(address.getMobile());
                IDCard.setText(address.getIDCard());
                text_address.setText(address.getRegion() + address.getAddress());
            }
        }
        shoucang.setText("共计" + orderCommitInfo.getSumNumber()+"商品"+"，合计：");
        bottomTotalPrice.setText("￥" + orderCommitInfo.getPayPrice());
        // Calculation overwrites the total just set whenever a coupon is chosen, so after a
        // quantity change the earlier coupon is still taken off the new pay price.
        Calculation(Double.parseDouble(orderCommitInfo.getPayPrice()));
    }
    @Event(value = R.id.addressAdd)
    private void addressAdd(View view){
        Intent intent=new Intent(PreSaleGoodsOrderCommitActivity.this,ShopAddressListActivity.class);
        // No result is read from the address list; the returned address is only picked up through
        // the default address in onResume.
        intent.putExtra("from","out");
        startActivity(intent);

    }
    /**
     * 商城 立即购买下单接口
     */
    public void CreateBuyNow() {
        try {
            // The dialog is shown before the thread starts; the success callback closes it before
            // checking the reply, and the catch below closes it if the request itself throws.
            CustomProgressDialog.showDialog(PreSaleGoodsOrderCommitActivity.this, "正在提交");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        Map params = new HashMap();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("ProductId", Id);
                        params.put("BuyNum", ""+BuyNum);
                        params.put("Note", Note);
                        // Writing "0" back into the field means later reads see "0" instead of
                        // empty; initView resets it on the next redraw.
                        if(TextUtils.isEmpty(ProductSpecId))
                            ProductSpecId="0";
                        params.put("ProductSpecId",ProductSpecId);
                        if(TextUtils.isEmpty(PromotionId))
                            PromotionId="";
                        params.put("PromotionId",PromotionId);
                        params.put("AddressId",AddressId);
                        // httpPost blocks, so it runs on this worker thread, and the reply is
                        // handled through runOnUiThread because it touches views.
                        final String result = HttpUtils.httpPost("https://api.shop.example/Order/CreateBuyPresell", params);
                        System.out.println(result);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    // A null or empty reply only closes the dialog, with no
                                    // message to the user.
                                    if (result != null && !result.equals("")) {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // A missing "err" or "msg" key throws JSONException, which
                                        // the catch below prints.
                                        String resultcode = jsonObject.getString("err");
                                        String message = jsonObject.getString("msg");
                                        // err "0" marks success; any other code shows the server's
                                        // msg as a toast.
                                        if (resultcode.equals("0")) {
                                            String data=jsonObject.getString("data");
                                            JSONObject dataobject=new JSONObject(data);
                                            No=dataobject.getString("No");
                                            countchangeLayout.setVisibility(View.GONE);
                                            // The same data string is parsed twice: once above for
                                            // the order number and once here into a full
                                            // OrderCommitInfo that replaces the current one.
                                            orderCommitInfo = jsonUtil.getObject(data,OrderCommitInfo.class);
                                            // The pay-password flag from the reply is saved to
                                            // shared preferences before the pay screen starts.
                                            AuthoSharePreference.putIsPayPwd(PreSaleGoodsOrderCommitActivity.this, orderCommitInfo.getIsPayPwd());
                                            /**
                                             * 直接跳转到支付界面
                                             */
                                            Intent intent=new Intent(PreSaleGoodsOrderCommitActivity.this,PreSaleGoodsOrderPayActivity.class);
                                            intent.putExtra("No",No);
                                            intent.putExtra("object",orderCommitInfo);
                                            startActivity(intent);
                                        } else {
                                            ToathUtil.ToathShow(PreSaleGoodsOrderCommitActivity.this, message);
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
                            }
                        });
                    }
                }

            }).start();
        } catch (Exception ex) {

        }
    }
    @Event(value = R.id.bugBtn)
    private void bugBtn(View view){
        // The note is read at press time, before the address check, so it is stored even when
        // submission is refused.
        Note =noteEt.getText().toString();
        if(AddressId==null){
            ToathUtil.ToathShow(PreSaleGoodsOrderCommitActivity.this, "收货地址不能为空!");
            return;
        }
        CreateBuyNow();
    }
    @Event(value = R.id.backbutton)
    private void onBackButtonClick(View view) {
        finish();
    }
    @Event(value = R.id.couponSelect)
    private void onCouponSelectClick(View view) {
        // Without order data there is no pay price to send to the coupon list.
        if(orderCommitInfo==null){
            ToathUtil.ToathShow(PreSaleGoodsOrderCommitActivity.this, "商品信息不能为空");
            return;
        }
        Intent intent = new Intent(PreSaleGoodsOrderCommitActivity.this, com.cn.jaldevia.MineCouponListActivity.class);
        intent.putExtra("from", "swan");
        intent.putExtra("OrderPrice", orderCommitInfo.getPayPrice());
        // Request code 20; the reply is handled in onActivityResult.
        startActivityForResult(intent, 20);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 20 is acted on, and the request code is not checked.
        if (resultCode == 20) {
            couponInfo = (CouponInfo) data.getSerializableExtra("object");
            double AcceptCouponPrice=Double.parseDouble(orderCommitInfo.getAcceptCouponPrice());
            // With no coupon in the reply, couponInfo becomes null, so Calculation shows the full
            // pay price while the coupon row keeps its earlier text.
            if(couponInfo!=null){
                CouponId=couponInfo.getId();
                // The shown discount is capped at AcceptCouponPrice, e.g. a 50 coupon with
                // AcceptCouponPrice 30 shows "-￥30.0"; the uncapped branch prints the coupon
                // string as it is, e.g. "-￥20".
                if(Double.parseDouble(couponInfo.getCouponValue())>AcceptCouponPrice){
                    couponvalue.setText("-￥" + AcceptCouponPrice);
                }else{
                    couponvalue.setText("-￥" + couponInfo.getCouponValue());
                }
            }
            Calculation(Double.parseDouble(orderCommitInfo.getPayPrice()));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * This subtracts the coupon value, capped at the order's AcceptCouponPrice as the coupon row
     * shows it, from the given price, using double arithmetic. For example, 100 and a 20 coupon
     * give "￥80.0". With no coupon, the price is shown unchanged.
     */
    public void Calculation(double a){
        if(couponInfo!=null){
            double b=Math.min(Double.parseDouble(couponInfo.getCouponValue()),Double.parseDouble(orderCommitInfo.getAcceptCouponPrice()));
            // Amounts are not rounded, so 0.3 minus 0.1 prints as ￥0.19999999999999998.
            bottomTotalPrice.setText("￥" + (a-b));
        }else{
            bottomTotalPrice.setText("￥" + a);
        }
    }
    /**
     * 修改数量后重新获取订单信息
     */
    public void OrderBuyNow(){
        try {
            // No progress dialog is shown for the quantity refresh, and the screen stays usable
            // while the request runs.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try{

                        Map params=new HashMap();
                        params.put("DeviceKey", "");
                        params.put("UserId",App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("ProductId",Id);
                        params.put("BuyNum", ""+BuyNum);
                        if(TextUtils.isEmpty(ProductSpecId))
                            ProductSpecId="0";
                        params.put("ProductSpecId", ProductSpecId);
                        // Unlike CreateBuyNow, PromotionId is sent as it is, without replacing an
                        // empty value.
                        params.put("PromotionId", PromotionId);
                        final String result= HttpUtils.httpPost("https://api.shop.example/Order/PresellBuyNow",params);
                        System.out.println(result);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    if(result!=null&&!result.equals("")){
                                        JSONObject jsonObject=new JSONObject(result);
                                        String resultcode=jsonObject.getString("err");
                                        String message=jsonObject.getString("msg");
                                        if(resultcode.equals("0")){
                                            String data=jsonObject.getString("data");
                                            orderCommitInfo=jsonUtil.getObject(data, OrderCommitInfo.class);
                                            // The redraw reads BuyNum back from the reply's
                                            // product, so the screen shows whatever quantity the
                                            // server settled on.
                                            initView(1);
                                        }else{
                                            // productOrder still belongs to the previous order
                                            // data here, so BuyNum goes back to the last accepted
                                            // quantity.
                                            BuyNum=Integer.parseInt(productOrder.getBuyNum());
                                            ToathUtil.ToathShow(PreSaleGoodsOrderCommitActivity.this, message);
                                        }
                                    }else{
                                        // An empty reply restores the quantity without any
                                        // message.
                                        BuyNum=Integer.parseInt(productOrder.getBuyNum());
                                    }
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }catch (Exception e){
                        // If the request itself throws, only the trace is printed and BuyNum keeps
                        // its changed value.
                        e.printStackTrace();
                    }
                }

            }).start();
        }
        catch (Exception ex){

        }
    }
    @Event(value = R.id.jian)
    private void onjianClick(View view) {
        // The count never drops below 1; pressing at 1 still sends a request with quantity 1.
        BuyNum--;
        if (BuyNum < 1) {
            BuyNum = 1;
        }
        OrderBuyNow();
    }
    @Event(value = R.id.jia)
    private void onjiaClick(View view) {
        // There is no upper bound here. The server's reply decides whether the new quantity is
        // accepted; on an error it shows the message, and on an error or no answer BuyNum goes
        // back to the last accepted quantity.
        BuyNum++;
        OrderBuyNow();
    }

}
