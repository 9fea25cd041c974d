/*
 * Shows the detail page of one trip order. The order number arrives as the "No" intent extra, and
 * a background thread posts it with the user's id and verification code to the trip detail
 * endpoint. The JSON "data" is then parsed into an OrderInfo on the UI thread. setInitData fills
 * product rows, traveler rows, price, payment and state fields, and builds a row of action buttons
 * whose labels depend on the order state. Each button leads to cancel, confirm, pay, after-sale,
 * logistics, review or re-buy handling, and the header buttons go back or open the dialer with the
 * order's service phone.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.OrderInfo;
import com.cn.jaldevia.bean.OrderPayInfo;
import com.cn.jaldevia.bean.OrderProduct;
import com.cn.jaldevia.bean.TravelerInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.OrderUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TourismOrderListDetailActivity extends BaseActivity {
    @ViewInject(R.id.goodslist)
    LinearLayout goodslistlayout;
    @ViewInject(R.id.orderstateicon)
    ImageView orderstateicon;
    @ViewInject(R.id.ordertext)
    TextView ordertext;
    @ViewInject(R.id.DiscountPrice)
    TextView DiscountPrice;
    @ViewInject(R.id.Discount)
    TextView Discount;
    @ViewInject(R.id.SumPrice)
    TextView SumPrice;
    @ViewInject(R.id.CheckInTime)
    TextView CheckInTime;
    @ViewInject(R.id.AccountCoupon)
    TextView AccountCoupon;
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    @ViewInject(R.id.layout_address_info)
    LinearLayout layout_address_info;
    @ViewInject(R.id.Payment)
    TextView Payment;
    @ViewInject(R.id.PayPrice)
    TextView PayPrice;
    @ViewInject(R.id.DeliveyNo)
    TextView DeliveyNo;
    @ViewInject(R.id.CreateTime)
    TextView CreateTime;
    @ViewInject(R.id.No)
    TextView Notext;
    @ViewInject(R.id.chuxingrenLayout)
    LinearLayout chuxingrenLayout;
    @ViewInject(R.id.layoutbottom)
    LinearLayout layoutbottom;
    @ViewInject(R.id.orderpaylayout)
    LinearLayout orderpaylayout;
    ImageOptions imageOptions;
    /**
     * Screen height in pixels, set in onCreate; it is static, so it holds the last value written
     * by any instance.
     */
    public static int h;
    /**
     * Screen width in pixels; initTagSelect gives each action button a fifth of it, so a width of
     * 1080 px gives 216 px buttons.
     */
    public static int width;
    /**
     * Stays null until the detail request succeeds; setInitData closes the screen when parsing
     * leaves it null.
     */
    OrderInfo orderInfo = null;
    /**
     * Order number read from the intent in initView and sent as the "No" parameter of the detail
     * request; it is static, so a later instance overwrites it.
     */
    public static String No;

    /**
     * Payment payload of the last successful OrderBuyNow call, handed to the pay screen.
     */
    public static OrderCommitInfo orderCommitInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tourismorderlistdetail);
        App.instance.addActivity(this);
        // Display.getWidth and getHeight give the size in pixels of the default display.
        Display display = this.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Product thumbnails are loaded as 120 dp squares, cropped, with 5 dp rounded corners.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        // Injection must come before initView, because the response handler writes into the
        // injected views.
        x.view().inject(this);
        initView();

    }

    /**
     * Reads the order number and starts the detail request; nothing is shown until that request
     * returns.
     */
    public void initView() {
        Intent intent = getIntent();
        No = intent.getStringExtra("No");
        GetOrderDetail("/User/Trip/Detail");
    }

    /**
     * Service phone number dialed by the phoneBn button; setInitData replaces it with the order's
     * service telephone, which may be null or empty.
     */
    String phone = "400-000-0000";
    /**
     * 获取订单详情
     */
    public void GetOrderDetail(final String Url) {
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            // The HTTP call runs off the main thread; every view change is posted back with
            // runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = "https://api.shop-service.example" + Url;
                        Map<String, String> params = new HashMap<String, String>();
                        // DeviceKey is sent empty; the user id and verification code come from the
                        // App singleton and identify the caller.
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("No", No);
                        final String result = HttpUtils.httpPost(url, params);
                        System.out.println(result);

                        //修改UI 在主线程中刷新
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The dialog is closed before parsing, so it goes away even
                                    // when the JSON is malformed or a field is missing and the
                                    // catch below runs.
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {//有返回值
                                        JSONObject jobj = new JSONObject(result);
                                        String err = jobj.getString("err");
                                        String msg = jobj.getString("msg");
                                        // err is compared as a string; for any value other than
                                        // "0", or for an empty or null body, the response is
                                        // dropped without a message and the page stays unfilled.
                                        if (err.equals("0")) {
                                           String data =jobj.getString("data");
                                            // data is a JSON string that jsonUtil converts to
                                            // OrderInfo; setInitData handles a null result.
                                            orderInfo= jsonUtil.getObject(data,OrderInfo.class);
                                            setInitData();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Network or thread failures only close the dialog; no error is shown to
                        // the user.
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
        } catch (Exception e) {
        }
    }
    /**
     * 展示订单信息
     *
     */
    private void setInitData() {

        // A missing order shows a toast and closes the activity instead of leaving an empty page.
        if (orderInfo == null) {
            ToathUtil.ToathShow(this,  "订单信息不存在");
            finish();
            return;
        }
        phone = orderInfo.getServiceTel();
        List<OrderProduct> orderProductList = orderInfo.getOrderProductList();

        // The product list must be non-null. A null list throws here, the exception is caught in
        // GetOrderDetail's UI callback, and nothing below is filled in. Each product gets one
        // inflated row with image, name, sale price and travel time.
        for (int i = 0; i < orderProductList.size(); i += 1) {

            View view = LayoutInflater.from(this).inflate(R.layout.item_tourism_goods, null);
            TextView Name = (TextView) view.findViewById(R.id.Name);
            TextView price = (TextView) view.findViewById(R.id.price);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            TextView TravelTime = (TextView) view.findViewById(R.id.TravelTime);
            x.image().bind(img, orderProductList.get(i).getProductImage(), imageOptions);
            Name.setText(orderProductList.get(i).getProductName());
            price.setText(orderProductList.get(i).getSalePrice());
            TravelTime.setText(orderProductList.get(i).getTravelTime());
            goodslistlayout.addView(view);
        }
        List<TravelerInfo> orderTravelerList = orderInfo.getOrderTravelerList();
        // Travelers are optional: a null or empty list adds no rows.
        if (orderTravelerList != null && orderTravelerList.size() > 0) {
            for (int i = 0; i < orderTravelerList.size(); i += 1) {
                View travelView  = LayoutInflater.from(this).inflate(R.layout.item_trabeler, null);
                TextView name = ( TextView )travelView.findViewById(R.id.name);
                // This local TextView named phone hides the phone field inside the loop, so the
                // service number is not touched here.
                TextView phone = ( TextView )travelView.findViewById(R.id.phone);
                TextView idcard = ( TextView ) travelView.findViewById(R.id.idcard);
                name.setText("姓名  "+orderTravelerList.get(i).getRealName());
                phone.setText("手机号  "+orderTravelerList.get(i).getMobile());
                idcard.setText("身份证  "+orderTravelerList.get(i).getIDCard());
                chuxingrenLayout.addView( travelView);
            }

        }
        CheckInTime.setText("出发日期：" + orderInfo.getCheckInTime());
        Notext.setText("订单编号：" + orderInfo.getNo());
        CreateTime.setText("下单时间：" + orderInfo.getCreateTime());
        DeliveyNo.setText("物流单号：" + orderInfo.getDeliveyNo());
        // Amounts are shown as the server returns them, prefixed with the yuan sign; Discount gets
        // an "x" prefix, so 0.8 becomes "x0.8".
        SumPrice.setText("￥" + orderInfo.getSumPrice());
        DiscountPrice.setText("￥" + orderInfo.getDiscountPrice());
        Discount.setText("x" + orderInfo.getDiscount());
        OrderPayInfo orderPay = orderInfo.getOrderPay();
        // When pay info exists, orderpaylayout is hidden, yet the coupon amount is still written
        // with a minus sign.
        if (orderPay != null) {
            orderpaylayout.setVisibility(View.GONE);
            AccountCoupon.setText("-￥" + orderPay.getAccountCoupon());
        }
        String payment = orderInfo.getPayment();
        // Payment codes map to labels: "11" member account, "21" Alipay, "22" WeChat Pay; any
        // other code leaves the Payment text as laid out.
        if ("11".equals(payment)) {
            Payment.setText("会员账户支付");
        }else  if ("21".equals(payment)) {
            Payment.setText("支付宝支付");
        } else if ("22".equals(payment)) {
            Payment.setText("微信支付");
        }
        PayPrice.setText("￥" + orderInfo.getPayPrice());


        try {
            List<String> text = new ArrayList<String>();
            // The state picks the status text, icon and button labels. States 0 and 5 keep the
            // layout's default icon, and any state not listed keeps the empty list, so no buttons
            // appear.
            switch (orderInfo.getState()) {
                //0待支付 6交易关闭 1:待发货 3：待收货 4：待评价 5：交易完成
                case 0:
                    ordertext.setText("待付款");
                    text = new ArrayList<String>();
                    text.add("取消订单");
                    text.add("立即付款");

                    break;
                case 1:
                    ordertext.setText("待发货");
                    orderstateicon.setBackgroundResource(R.drawable.ddxq_dfh);
                    text = new ArrayList<String>();
                    text.add("退款申请");


                    break;
                // Closed (6) and to-review (4) orders hide the whole bottom bar and get no
                // buttons.
                case 6:
                    ordertext.setText("交易关闭");
                    layoutbottom.setVisibility(View.GONE);
                    break;
                case 3:
                    ordertext.setText("待确认");
                    orderstateicon.setBackgroundResource(R.drawable.ddxq_dsh);
                    text = new ArrayList<String>();
                    text.add("退款申请");
                    text.add("确认收货");
                    break;
                case 4:
                    ordertext.setText("待评价");
                    orderstateicon.setBackgroundResource(R.drawable.ddxq_dpj);
                    layoutbottom.setVisibility(View.GONE);
                    break;
                case 5:
                    ordertext.setText("交易完成");
                    text = new ArrayList<String>();
                    text.add("申请售后");
                    text.add("再次购买");
                    break;
            }
            // Old buttons are removed first, so a repeated call shows only one set.
            taglayout.removeAllViews();
            initTagSelect(this.orderInfo, taglayout, text);
        } catch (Exception ex) {

        }

    }

    /**
     * Adds one button per label to linearLayout in list order and wires its click to the matching
     * order action; detail is the order that the actions apply to.
     */
    private void initTagSelect(final OrderInfo detail, LinearLayout linearLayout, final List<String> strings) {
        final View[] views = new View[strings.size()];
        for (int i = 0; i < strings.size(); i += 1) {
            View layout = new View(this);
            View view = LayoutInflater.from(this).inflate(R.layout.order_grid_item, null);
            // The view id is set to the list index, so the shared click handler can find its label
            // with strings.get(viewid.getId()).
            view.setId(i);
            views[i] = view;
            // Each button takes a fifth of the screen width at full height, with 10 px side
            // margins.
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(width / 5, ViewGroup.LayoutParams.MATCH_PARENT);
            Params.setMargins(10, 0, 10, 0);
            TextView itemRadioText = (TextView) view.findViewById(R.id.item_RadioText);
            itemRadioText.setText(strings.get(i).toString());
            linearLayout.addView(views[i], Params);
            final String s1 = strings.get(i).toString();
            if (s1.equals("立即付款")) {
            } else if (s1.equals("取消订单")) {
                // Only the cancel button gets a distinct text color; the other branches leave the
                // layout's styling.
                itemRadioText.setTextColor(getResources().getColor(R.color.price_textcolor));
            } else if (s1.equals("确认收货") || s1.equals("退款申请") || s1.equals("物流详情") || s1.equals("查询详情")) {
            } else if (s1.equals("去评价")) {
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewid) {
                    String s = strings.get(viewid.getId()).toString();
                    if (s.equals("立即付款")) {

                        OrderBuyNow();
                    } else if (s.equals("取消订单")) {

                        // Cancel and confirm go through OrderUtils with the order number. The
                        // result message is always toasted, and on success this screen closes.
                        OrderUtils.OrderCancel(TourismOrderListDetailActivity.this, detail.getNo(), new OrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean isSuccess, String msg) {

                                ToathUtil.ToathShow(TourismOrderListDetailActivity.this,msg);
                                if (isSuccess) {
                                    TourismOrderListDetailActivity.this.finish();
                                }
                            }

                        });
                    } else if (s.equals("确认收货")) {
                        OrderUtils.OrderSure(TourismOrderListDetailActivity.this, detail.getNo(), new OrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean isSuccess, String msg) {

                                ToathUtil.ToathShow(TourismOrderListDetailActivity.this,msg);
                                if (isSuccess) {
                                    TourismOrderListDetailActivity.this.finish();
                                }
                            }

                        });
                    } else if (s.equals("退款申请") || s.equals("申请售后")) {
                        // Refund and after-sale share one screen, which receives the whole order
                        // as the "object" extra; request code 20 is also used for logistics and
                        // review.
                        Intent intent = new Intent(TourismOrderListDetailActivity.this, OrderCustomerServiceActivity.class);
                        intent.putExtra("object", detail);
                        startActivityForResult(intent, 20);

                    } else if (s.equals("物流详情")) {
                        Intent intent = new Intent(TourismOrderListDetailActivity.this, OrderLogisticsDetailActivity.class);
                        intent.putExtra("object", detail);
                        startActivityForResult(intent, 20);
                    } else if (s.equals("去评价")) {
                        Intent intent = new Intent(TourismOrderListDetailActivity.this, OrderShowCommentActivity.class);
                        intent.putExtra("object", detail);
                        startActivityForResult(intent, 20);
                    } else if (s.equals("再次购买")) {
                        Intent intent = new Intent(TourismOrderListDetailActivity.this, TourismGoodsDetailActivity.class);
                        // Buying again opens the goods page of the first product only, so the
                        // order must contain at least one product.
                        intent.putExtra("Id", detail.getOrderProductList().get(0).getProductId());
                        startActivity(intent);
                    }

                }
            });

        }
    }

    /**
     * Requests payment details for this order, then opens the pay screen with the parsed
     * OrderCommitInfo. The flow mirrors GetOrderDetail: the dialog closes first, and a non-zero
     * err is ignored.
     */
    public void OrderBuyNow() {

        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = "https://api.shop-service.example" + "/Order/PayTrip";
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        // The order number is read again from this activity's intent rather than
                        // from the static No field, which another instance may have overwritten.
                        params.put("No", getIntent().getStringExtra("No"));
                        final String result = HttpUtils.httpPost(url, params);
                        System.out.println(result);

                        //修改UI 在主线程中刷新
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {//有返回值
                                        JSONObject jobj = new JSONObject(result);
                                        String err = jobj.getString("err");
                                        String msg = jobj.getString("msg");
                                        if (err.equals("0")) {
                                            String data = jobj.getString("data");
                                            // The result is also stored in the static field, so it
                                            // outlives this activity.
                                            orderCommitInfo = jsonUtil.getObject(data, OrderCommitInfo.class);
                                            Intent intent = new Intent(TourismOrderListDetailActivity.this, TourismOrderPayActivity.class);
                                            intent.putExtra("object", orderCommitInfo);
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
                        runOnUiThread(new Runnable() {
                            @Override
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
     * ACTION_DIAL only opens the dialer with the number filled in; no call is placed, so no call
     * permission is needed.
     */
    private void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    @Event(value = R.id.btnBack)
    private void onBackButtonClick(View view) {
        finish();
    }
    @Event(value = R.id.phoneBn)
    private void onphoneBnClick(View view) {
        // A null service number from the order becomes an empty string, so the URI is "tel:"
        // rather than "tel:null".
        if(TextUtils.isEmpty(this.phone)){
            this.phone="";
        }
        call(this.phone);
    }

}
