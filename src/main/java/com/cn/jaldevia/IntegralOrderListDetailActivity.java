/*
 * Shows the detail of one points order and lets the user act on it. onCreate records the screen
 * size, builds the thumbnail options and injects the views, then initView reads the order number
 * from the intent and GetOrderDetail posts it on a worker thread. The JSON reply is parsed on the
 * UI thread into orderInfo, and setInitData fills the product rows, address, totals, payment
 * method and a state-dependent row of action buttons built by initTagSelect. Each button cancels
 * or confirms through OrderUtils and closes the screen on success, opens another screen with the
 * order, or calls OrderBuyNow to request payment data. The static No and width are set before the
 * request and the button layout read them.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.OrderInfo;
import com.cn.jaldevia.bean.OrderPayInfo;
import com.cn.jaldevia.bean.OrderProduct;
import com.cn.jaldevia.bean.ShopReceivingAddress;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.AuthoSharePreference;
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

public class IntegralOrderListDetailActivity extends BaseActivity {
    /**
     * Screen width in pixels, set in onCreate; initTagSelect gives each action button a fifth of
     * it, e.g. 1080 px gives 216 px buttons.
     */
    public static int width;
    /**
     * Screen height in pixels, stored alongside width in onCreate.
     */
    public static int h;

    /**
     * setInitData appends one inflated row per ordered product to this container.
     */
    @ViewInject(R.id.goodslist)
    LinearLayout goodslistlayout;

    @ViewInject(R.id.Consignee)
    TextView Consignee;
    @ViewInject(R.id.Mobile)
    TextView Mobile;
    @ViewInject(R.id.IDCard)
    TextView IDCard;
    @ViewInject(R.id.RealName)
    TextView RealName;
    @ViewInject(R.id.text_address)
    TextView text_address;

    @ViewInject(R.id.No)
    TextView Notext;
    @ViewInject(R.id.CreateTime)
    TextView CreateTime;
    @ViewInject(R.id.DeliveyNo)
    TextView DeliveyNo;
    @ViewInject(R.id.SumPrice)
    TextView SumPrice;
    /**
     * Despite the name, setInitData writes the delivery fee here, always with a ￥ prefix.
     */
    @ViewInject(R.id.Discount)
    TextView Discount;
    @ViewInject(R.id.DiscountPrice)
    TextView DiscountPrice;
    @ViewInject(R.id.PayPrice)
    TextView PayPrice;
    @ViewInject(R.id.AccountCoupon)
    TextView AccountCoupon;
    @ViewInject(R.id.Payment)
    TextView Payment;

    @ViewInject(R.id.orderpaylayout)
    LinearLayout orderpaylayout;

    @ViewInject(R.id.addressItemName)
    TextView addressItemName;
    @ViewInject(R.id.layout_address_info)
    LinearLayout layout_address_info;

    /**
     * Its background is swapped for an icon chosen by the order state.
     */
    @ViewInject(R.id.orderstateicon)
    LinearLayout orderstateicon;

    @ViewInject(R.id.ordertext)
    TextView ordertext;
    /**
     * Holds the action buttons; setInitData clears it before initTagSelect refills it.
     */
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;

    /**
     * Bottom bar around the buttons; it is hidden whenever the order state offers no action.
     */
    @ViewInject(R.id.layoutbottom)
    LinearLayout layoutbottom;
    /**
     * Thumbnail options: a 120 dp square with 5 dp corners, cropped, with a placeholder drawable
     * while loading.
     */
    ImageOptions imageOptions;

    /**
     * Order number from the launching intent. Being static, one value is shared by every instance,
     * and the worker thread in GetOrderDetail reads it.
     */
    public static String No;
    /**
     * Parsed order detail; it stays null until GetOrderDetail gets a reply with err "0".
     */
    OrderInfo orderInfo = null;
    /**
     * Payment data from the pay request, handed to the commit screen.
     */
    OrderCommitInfo orderCommitInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integralorderlistdetail);
        App.instance.addActivity(this);
        // getWidth and getHeight on Display give the size in pixels.
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth(); // 屏幕宽度（像素）
        h = display.getHeight(); // 屏幕高度（像素）
        imageOptions = new ImageOptions.Builder()
                .setSize(org.xutils.common.util.DensityUtil.dip2px(120), org.xutils.common.util.DensityUtil.dip2px(120))
                .setRadius(org.xutils.common.util.DensityUtil.dip2px(5))
                .setCrop(true)
                // 加载中图片
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.drawable.default_img_bg)
                .build();
        // Injection must run before initView, since setInitData and the @Event handlers need the
        // injected views and bindings.
        x.view().inject(this);
        initView();
    }

    // 初始化UI
    public void initView() {
        No = getIntent().getStringExtra("No");
        // Only the path is passed; GetOrderDetail prefixes it with the API base.
        GetOrderDetail("/User/Integral/Detail");
    }

    /**
     * The progress dialog is shown first and closed on both the success path and the exception
     * path. The blocking HTTP call runs on a new thread, because Android rejects network access on
     * the main thread, and the UI is updated only through runOnUiThread. A reply with err "0" is
     * rendered. Any other err, or an empty reply, leaves the screen blank with no message.
     */
    public void GetOrderDetail(String url) {
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String value = "";
                        Map<String, String> params = new HashMap<String, String>();
                        // DeviceKey is always sent as an empty string.
                        params.put("DeviceKey", value);
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());

                        params.put("No", No);

                        // Blocking form POST; any exception it throws lands in the outer catch,
                        // which only closes the dialog.
                        String result = HttpUtils.httpPost("https://api.shop.example" + url, params);

                        System.out.println(result);

                        // The reply is copied into a final local so the anonymous Runnable can
                        // capture it.
                        final String result1 = result;

                        runOnUiThread(new Runnable() {
                            // 已经在主线程中，可以更新UI
                            @Override
                            public void run() {
                                try {

                                    // The dialog closes before parsing, so a malformed reply still
                                    // dismisses it.
                                    CustomProgressDialog.closeDialog();

                                    if (result1 == null || result1.equals(""))
                                        return;
                                    // getString throws JSONException for a missing key; the catch
                                    // only logs it, so nothing is rendered.
                                    JSONObject jsonObj = new JSONObject(result1);
                                    String err = jsonObj.getString("err");
                                    String msg = jsonObj.getString("msg");
                                    // err is compared as text; getString also turns a numeric 0
                                    // into "0".
                                    if (err.equals("0")) {
                                        String userInfo = jsonObj.getString("data");
                                        orderInfo = jsonUtil.getObject(userInfo, OrderInfo.class);
                                        setInitData();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // On a network failure the dialog is closed and the user gets no message.
                        ex.printStackTrace();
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

    /**
     * Renders everything from orderInfo. If it is null, a toast shows and the screen closes. It
     * needs the injected views to exist and the product list to be non-null, since size() is
     * called on it.
     */
    private void setInitData() {
        if (orderInfo == null) {
            ToathUtil.ToathShow(this, "订单信息不存在");
            finish();
            return;
        }
        // The order's service number replaces the default number that the phone button dials.
        phone = orderInfo.getServiceTel();
        // payType 0 shows money prices with ￥; any other value shows points with a 分 suffix, e.g.
        // integral 500 becomes "500分".
        int payType = orderInfo.getPayType();
        List<OrderProduct> orderProductList = orderInfo.getOrderProductList();
        for (int i = 0; i < orderProductList.size(); i++) {
            // Inflating with a null parent drops the item root's XML layout params, so addView
            // applies the LinearLayout defaults.
            View view = LayoutInflater.from(this).inflate(R.layout.item_integralgoods, null);
            TextView Name = (TextView) view.findViewById(R.id.Name);
            TextView price = (TextView) view.findViewById(R.id.price);
            TextView detail = (TextView) view.findViewById(R.id.detail);
            TextView productNumber = (TextView) view.findViewById(R.id.productNumber);
            ImageView img = (ImageView) view.findViewById(R.id.img);

            productNumber.setVisibility(View.VISIBLE);
            // The spec line is hidden when it is null or blank after trimming, so "  " hides it.
            if (orderProductList.get(i).getSpecDesp() == null || TextUtils.isEmpty(orderProductList.get(i).getSpecDesp().trim())) {
                detail.setText("");
                detail.setVisibility(View.GONE);
            } else {
                detail.setText(orderProductList.get(i).getSpecDesp());
            }

            // Quantity is shown as "x" plus the count, e.g. "x2".
            productNumber.setText("x" + orderProductList.get(i).getBuyNumber());
            // xUtils loads the image into img asynchronously with the options built in onCreate.
            x.image().bind(img, orderProductList.get(i).getProductImage(), imageOptions);
            Name.setText(orderProductList.get(i).getProductName());

            if (payType == 0) {
                price.setText("￥" + orderProductList.get(i).getPrice() + "");
            } else {
                price.setText(orderProductList.get(i).getIntegral() + "分");
            }
            goodslistlayout.addView(view);
        }

        ShopReceivingAddress address = orderInfo.getAddress();
        // The address block is shown only when the order has an address; otherwise it keeps its
        // layout visibility.
        if (address != null) {
            addressItemName.setText("收货信息");
            layout_address_info.setVisibility(View.VISIBLE);

            Consignee.setText(address.getConsignee() + "");
            Mobile.setText(address.getMobile() + "");
            RealName.setText(address.getRealName() + "");
            IDCard.setText(address.getIDCard() + "");
            // Region and address are joined with no separator.
            text_address.setText(address.getRegion() + address.getAddress());
        }

        Notext.setText(orderInfo.getNo());
        CreateTime.setText(orderInfo.getCreateTime());
        DeliveyNo.setText(orderInfo.getDeliveyNo());
        // Sum and pay labels show the same figure: the money sum for payType 0, otherwise the
        // points sum.
        if (payType == 0) {
            SumPrice.setText("￥" + orderInfo.getSumPrice() + "");
            PayPrice.setText("￥" + orderInfo.getSumPrice() + "");
        } else {
            SumPrice.setText(orderInfo.getSumIntegral() + "分");
            PayPrice.setText(orderInfo.getSumIntegral() + "分");
        }
        Discount.setText("￥" + orderInfo.getDeliveryFee());

        OrderPayInfo orderpayinfo = orderInfo.getOrderPay();
        // AccountCoupon is filled only when pay info exists.
        if (orderpayinfo != null) {
            orderpaylayout.setVisibility(View.VISIBLE);
            AccountCoupon.setText("￥" + orderpayinfo.getAccountCoupon() + "");
        }
        orderpaylayout.setVisibility(View.GONE);

        // 支付方式 11-会员账户、21-支付宝、22-微信
        String Payment1 = orderInfo.getPayment();
        // Putting the constant first keeps a null payment code from throwing; an unknown or null
        // code leaves the label's layout text.
        if ("11".equals(Payment1)) {
            Payment.setText("会员账户支付");
        } else if ("21".equals(Payment1)) {
            Payment.setText("支付宝支付");
        } else if ("22".equals(Payment1)) {
            Payment.setText("微信支付");
        }
        // 按订单状态设置标题、图标和操作按钮，有退款状态时附加其说明
        try {
            // Each state sets the title, icon and button labels. The labels are matched by exact
            // text in initTagSelect's click handler, so a label changed here must also change
            // there.
            int RefundState = orderInfo.getRefundState();
            int ORDERSTATE = orderInfo.getState();

            List<String> list = new ArrayList<String>();
            // A state without its own case, such as 2, reaches default and hides the bar without
            // changing the title or icon.
            switch (ORDERSTATE) {
                case 0:
                    ordertext.setText("待付款");
                    DeliveyNo.setVisibility(View.GONE);
                    orderstateicon.setBackgroundResource(R.drawable.integral_dfh);
                    list.add("立即付款");
                    list.add("取消订单");
                    break;
                case 1:
                    ordertext.setText("待发货");
                    DeliveyNo.setVisibility(View.GONE);
                    orderstateicon.setBackgroundResource(R.drawable.integral_dfh);
                    // A refund is offered only while the refund state is 0, i.e. no refund is
                    // under way.
                    if (RefundState == 0) {
                        list.add("退款");
                    }
                    break;
                case 3:
                    ordertext.setText("待确认");
                    orderstateicon.setBackgroundResource(R.drawable.integral_dfh);
                    if (RefundState == 0) {
                        list.add("退款");
                    }
                    list.add("确认收货");
                    list.add("物流详情");
                    break;
                case 4:
                    ordertext.setText("待评价");
                    orderstateicon.setBackgroundResource(R.drawable.integral_dpj);
                    list.add("去评价");
                    list.add("物流详情");
                    break;
                case 5:
                    ordertext.setText("交易完成");
                    orderstateicon.setBackgroundResource(R.drawable.integral_dpj);
                    list.add("申请售后");
                    list.add("再次购买");
                    break;
                case 6:
                    ordertext.setText("交易关闭");
                    orderstateicon.setBackgroundResource(R.drawable.integral_dpj);
                    // A closed order gets no buttons, and its bar is hidden.
                    layoutbottom.setVisibility(View.GONE);
                    break;
                default:
                    layoutbottom.setVisibility(View.GONE);
            }

            // Refund codes 10, 12, 20, 30, 31 and 32 add the server's refund description in
            // parentheses, e.g. 待发货(description). Any other code leaves the title as it is.
            switch (RefundState) {
                case 0:
                    break;
                case 10:
                    ordertext.setText(ordertext.getText().toString() + "(" + orderInfo.getRefundStateDesp() + ")");
                    break;
                case 12:
                    ordertext.setText(ordertext.getText().toString() + "(" + orderInfo.getRefundStateDesp() + ")");
                    break;
                case 20:
                    ordertext.setText(ordertext.getText().toString() + "(" + orderInfo.getRefundStateDesp() + ")");
                    break;
                case 30:
                    ordertext.setText(ordertext.getText().toString() + "(" + orderInfo.getRefundStateDesp() + ")");
                    break;
                case 31:
                    ordertext.setText(ordertext.getText().toString() + "(" + orderInfo.getRefundStateDesp() + ")");
                    break;
                case 32:
                    ordertext.setText(ordertext.getText().toString() + "(" + orderInfo.getRefundStateDesp() + ")");
                    break;
            }

            // 处理按钮

            taglayout.removeAllViews();
            // An empty label list, as in states 6 and 1 with a refund under way, hides the bottom
            // bar instead of building buttons.
            if (list.size() > 0) {
                initTagSelect(orderInfo, taglayout, list);
            } else {
                layoutbottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Inflates one button per label and adds it to layout with a width of one fifth of the screen,
     * full height and 10 px side margins. Each view's id is its index, so the shared click handler
     * finds its label with tagList.get(v.getId()); labels [立即付款, 取消订单] get ids 0 and 1.
     */
    private void initTagSelect(final OrderInfo detail, LinearLayout layout, final List<String> tagList) {
        final View[] views = new View[tagList.size()];// 存放View用
        for (int i = 0; i < tagList.size(); i++) {
            final View view2 = new View(this);
            final View view = LayoutInflater.from(this).inflate(R.layout.order_grid_item, null);
            // The index serves as the id; the click handler depends on it to look the label up.
            view.setId(i);
            views[i] = view;
            // 表示宽、高
            final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width / 5,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            param.setMargins(10, 0, 10, 0);
            TextView tv = (TextView) view.findViewById(R.id.item_RadioText);
            tv.setText(tagList.get(i).toString());

            layout.addView(views[i], param);

            String text = tagList.get(i).toString();
            // Only the cancel button gets the price text colour.
            if (text.equals("取消订单")) {
                tv.setTextColor(getResources().getColor(R.color.price_textcolor));
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String tag = tagList.get(v.getId()).toString();
                    if (tag.equals("立即付款")) {
                        OrderBuyNow();
                    } else if (tag.equals("取消订单")) {
                        // The callback returns a state and a message. The message is toasted
                        // either way, and the screen closes only when the state is true.
                        OrderUtils.OrderCancel(IntegralOrderListDetailActivity.this, detail.getNo(),
                                new OrderUtils.CallBackListener() {
                                    @Override
                                    public void finish(boolean state, String msg) {
                                        ToathUtil.ToathShow(IntegralOrderListDetailActivity.this, msg);
                                        if (state) {
                                            IntegralOrderListDetailActivity.this.finish();
                                        }
                                    }
                                });
                    } else if (tag.equals("确认收货")) {
                        OrderUtils.OrderSure(IntegralOrderListDetailActivity.this, detail.getNo(),
                                new OrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean state, String msg) {
                                ToathUtil.ToathShow(IntegralOrderListDetailActivity.this, msg);
                                if (state) {
                                    IntegralOrderListDetailActivity.this.finish();
                                }
                            }
                        });
                    } else if (tag.equals("退款") || tag.equals("申请售后")) {
                        // Refund and after-sales share one screen. The order rides in the "object"
                        // extra, so OrderInfo must be Serializable or Parcelable for putExtra to
                        // accept it.
                        Intent intent = new Intent(IntegralOrderListDetailActivity.this,
                                OrderCustomerServiceActivity.class);
                        intent.putExtra("object", detail);
                        startActivityForResult(intent, 20);
                    } else if (tag.equals("物流详情")) {
                        Intent intent = new Intent(IntegralOrderListDetailActivity.this,
                                OrderLogisticsDetailActivity.class);
                        intent.putExtra("object", detail);
                        startActivityForResult(intent, 20);
                    } else if (tag.equals("去评价")) {
                        Intent intent = new Intent(IntegralOrderListDetailActivity.this,
                                OrderShowCommentActivity.class);
                        intent.putExtra("object", detail);
                        startActivityForResult(intent, 20);
                    } else if (tag.equals("再次购买")) {
                        Intent intent = new Intent(IntegralOrderListDetailActivity.this, IntegralGoodsDetailActivity.class);
                        // Buy again opens the detail of the first product only.
                        intent.putExtra("Id", detail.getOrderProductList().get(0).getProductId());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Reads the order number again from the intent rather than from the static No, and posts it to
     * the points pay endpoint on a worker thread. With err "0" it saves the pay-password flag and
     * opens the commit screen with the returned data. Otherwise the server message is toasted.
     */
    public void OrderBuyNow() {
        try {
            CustomProgressDialog.showDialog(this, "正在提交");
            // Copied into a final local so the worker thread can capture it.
            final String orderNo = getIntent().getStringExtra("No");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String value = "";
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", value);
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());

                        params.put("No", orderNo);

                        String result = HttpUtils.httpPost("https://api.shop.example/Order/PayIntegral", params);

                        System.out.println(result);
                        final String result1 = result;

                        runOnUiThread(new Runnable() {
                            // 已经在主线程中，可以更新UI
                            @Override
                            public void run() {
                                try {

                                    CustomProgressDialog.closeDialog();

                                    if (result1 == null || result1.equals(""))
                                        return;
                                    JSONObject jsonObj = new JSONObject(result1);
                                    String err = jsonObj.getString("err");
                                    String msg = jsonObj.getString("msg");
                                    if (err.equals("0")) {
                                        String userInfo = jsonObj.getString("data");
                                        orderCommitInfo = jsonUtil.getObject(userInfo, OrderCommitInfo.class);
                                        // 保存是否启用了支付密码
                                        AuthoSharePreference.putIsPayPwd(IntegralOrderListDetailActivity.this,
                                                orderCommitInfo.getIsPayPwd());

                                        Intent intent = new Intent(IntegralOrderListDetailActivity.this,
                                                IntegralGoodsOrderCommitActivity.class);
                                        intent.putExtra("object", orderCommitInfo);
                                        startActivity(intent);
                                    } else {
                                        ToathUtil.ToathShow(IntegralOrderListDetailActivity.this, msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // On a network failure only the dialog is closed.
                        ex.printStackTrace();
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

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call, so no
     * call permission is needed.
     */
    private void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Default number, used until setInitData replaces it with the order's service number.
     */
    String phone = "400-000-0000";

    /**
     * xUtils binds this handler during the injection in onCreate.
     */
    @Event(R.id.phonebtn)
    private void onphoneBnClick(View view) {
        // A null number becomes "", which opens the dialer with an empty number.
        if (TextUtils.isEmpty(phone))
            phone = "";
        call(phone);
    }

    @Event(R.id.back_id)
    private void onBackButtonClick(View view) {
        finish();
    }

}
