/*
 * Shows one refund record. It picks a detail endpoint from the "from" extra and posts the refund
 * number with the user's id and verification code on a background thread. On the UI thread it
 * parses the reply into an OrderInfo, adds one product row per item and fills the refund fields
 * and state text. onCreate must inject the views and build imageOptions before initView starts the
 * request, because the callback writes to both. A tag-button builder routes order actions to
 * OrderUtils, GoodsDetailUtils, OrderBuyNow and other order screens, and the phone button opens
 * the dialer.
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
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.OrderInfo;
import com.cn.jaldevia.bean.OrderProduct;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.GoodsDetailUtils;
import com.cn.jaldevia.utils.OrderUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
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

public class OrderRefundListDetailActivity extends BaseActivity {
    @ViewInject(R.id.orderstateicon)
    ImageView orderstateicon;
    @ViewInject(R.id.addressItemName)
    TextView addressItemName;
    @ViewInject(R.id.ordertext)
    TextView ordertext;
    @ViewInject(R.id.DiscountPrice)
    TextView DiscountPrice;
    @ViewInject(R.id.AccountCoupon)
    TextView AccountCoupon;
    @ViewInject(R.id.Discount)
    TextView Discount;
    @ViewInject(R.id.PayPrice)
    TextView PayPrice;
    @ViewInject(R.id.CreateTime)
    TextView CreateTime;
    @ViewInject(R.id.IDCard)
    TextView IDCard;
    @ViewInject(R.id.Payment)
    TextView Payment;
    @ViewInject(R.id.Mobile)
    TextView Mobile;
    @ViewInject(R.id.Remark)
    TextView Remark;

    @ViewInject(R.id.layoutbottom)
    LinearLayout layoutbottom;
    @ViewInject(R.id.DeliveyNo)
    TextView DeliveyNo;
    @ViewInject(R.id.No)
    TextView Notext;
    @ViewInject(R.id.Consignee)
    TextView Consignee;
    @ViewInject(R.id.text_address)
    TextView text_address;
    @ViewInject(R.id.SumPrice)
    TextView SumPrice;
    @ViewInject(R.id.RealName)
    TextView RealName;

    /**
     * Stays null until a detail response with err "0" is parsed; setInitData reads it and toasts
     * if it is still null.
     */
    OrderInfo orderInfo = null;
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    @ViewInject(R.id.orderpaylayout)
    LinearLayout orderpaylayout;
    /**
     * Set only when OrderBuyNow succeeds, then passed as the "object" extra to
     * OrderListCommitActivity.
     */
    OrderCommitInfo orderCommitInfo = null;
    /**
     * Number handed to the dialer by the phone button; nothing in this class reassigns it.
     */
    String phone = "400-000-0000";
    @ViewInject(R.id.goodslist)
    LinearLayout goodslistlayout;

    /**
     * Static, so each onCreate overwrites the screen size in pixels for all instances;
     * initTagSelect gives each button width / 5, e.g. 216 px on a 1080 px wide display.
     */
    public static int width;
    public static int h;
    /**
     * Built in onCreate and reused for every product thumbnail in setInitData.
     */
    ImageOptions imageOptions;

    public static String No;

    public static String from;

    @ViewInject(R.id.RefundTime)
    TextView RefundTime;
    @ViewInject(R.id.ApplyTypeDesp)
    TextView ApplyTypeDesp;
    @ViewInject(R.id.RefundNo)
    TextView RefundNo;

    @ViewInject(R.id.layout_address_info)
    LinearLayout layout_address_info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderrefundlistdetail);
        App.instance.addActivity(this);
        Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        width = display.getWidth();
        h = display.getHeight();
        // Thumbnails load as 120dp squares, cropped, with 5dp rounded corners and default_img_bg
        // shown while loading.
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120)).setRadius(DensityUtil.dip2px(5)).setCrop(true).setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.drawable.default_img_bg).build();
        // Injection has to come before initView so the @ViewInject fields are non-null when the
        // response callback fills them, and so the @Event click handlers are bound.
        x.view().inject(OrderRefundListDetailActivity.this);
        initView();
    }

    public void initView() {
        // No and from are static, so every instance of this screen shares them. The worker thread
        // in GetOrderDetail reads No when the request is built; OrderBuyNow uses the "No" extra.
        No = getIntent().getStringExtra("No");
        from = getIntent().getStringExtra("from");
        // The "from" extra picks the endpoint: "2" presell, "3" group, "4" integral; "1", any
        // other value, null or empty all use the plain Detail path.
        if (!TextUtils.isEmpty(from)) {
            if (from.equals("1"))
            {
                GetOrderDetail("/User/OrderRefundApply/Detail");
            }
            else if (from.equals("2"))
            {
                GetOrderDetail("/User/OrderRefundApply/PresellDetail");
            }
            else if (from.equals("3"))
            {
                GetOrderDetail("/User/OrderRefundApply/GroupDetail");
            }
            else if (from.equals("4"))
            {
                GetOrderDetail("/User/OrderRefundApply/IntegralDetail");
            }
            else{
                GetOrderDetail("/User/OrderRefundApply/Detail");
            }
        }
        else{
            GetOrderDetail("/User/OrderRefundApply/Detail");
        }
    }

    /**
     * Loads one refund record from interfaceName, a path appended to the API host, and renders it.
     * The request runs on a new thread and the result is applied on the UI thread. The progress
     * dialog opened here is closed in the UI callback, or in the catch when the request throws.
     */
    public void GetOrderDetail(final String interfaceName)
    {
        try {
            // Opened on the calling UI thread before the worker starts, so it covers the whole
            // request.
            CustomProgressDialog.showDialog(OrderRefundListDetailActivity.this, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //参数
                        Map<String, String> map = new HashMap<String, String>();
                        // DeviceKey is always sent empty; UserId and VerifiCode are read from the
                        // App singleton when the request is built.
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("RefundNo", No);
                        // The blocking post runs on this worker thread because Android rejects
                        // network calls on the main thread.
                        final String httpPost = HttpUtils.httpPost("https://api.shop.example" + interfaceName, map);
                        System.out.println(httpPost);
                        // Parsing and view updates are posted back because Android views may only
                        // be changed on the UI thread.
                        OrderRefundListDetailActivity.this.runOnUiThread(new Runnable() {
                            public void run() {

                                try {
                                    CustomProgressDialog.closeDialog();
                                    // A null or empty reply only closes the dialog; a reply whose
                                    // err is not "0" is parsed, but nothing is rendered and msg is
                                    // not shown.
                                    if (httpPost != null && !httpPost.equals("")) {
                                        JSONObject jsonObject = new JSONObject(httpPost);
                                        // getString throws if "err" or "msg" is missing; the catch
                                        // below only prints the trace, and the dialog is already
                                        // closed.
                                        String err = jsonObject.getString("err");
                                        String msg = jsonObject.getString("msg");
                                        if (err.equals("0")) {
                                            String data = jsonObject.getString("data");
                                            orderInfo = jsonUtil.getObject(data, OrderInfo.class);
                                            setInitData();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } catch (Exception e) {
                        // Any exception while building or sending the request ends here; closing
                        // the dialog on the UI thread keeps it from staying open.
                        e.printStackTrace();
                        OrderRefundListDetailActivity.this.runOnUiThread(new Runnable() {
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
     * Fills the screen from orderInfo, adding one item_goods row per product and then setting the
     * refund fields and state text.
     */
    private void setInitData() {
        if (orderInfo == null) {
            ToathUtil.ToathShow(OrderRefundListDetailActivity.this, "商品信息不能为空");
            return;
        }
        // Rows are appended to goodslistlayout without clearing it first.
        List<OrderProduct> hhsplist = orderInfo.getOrderProductList();
        for (int i = 0; i < hhsplist.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_goods, null);
            TextView Name = (TextView) view.findViewById(R.id.Name);
            TextView price = (TextView) view.findViewById(R.id.price);
            TextView detail = (TextView) view.findViewById(R.id.detail);
            TextView productNumber = (TextView) view.findViewById(R.id.productNumber);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            productNumber.setVisibility(View.VISIBLE);


            // An empty spec description hides the detail line entirely instead of leaving a blank
            // row.
            if (TextUtils.isEmpty(hhsplist.get(i).getSpecDesp())) {
                detail.setText("");
                detail.setVisibility(View.GONE);
            } else {
                detail.setText(hhsplist.get(i).getSpecDesp());
            }
            // The quantity is prefixed with "x", e.g. a buy number of 2 shows "x2".
            productNumber.setText("x" + hhsplist.get(i).getBuyNumber());
            x.image().bind(img, hhsplist.get(i).getProductImage(), imageOptions);

            Name.setText(hhsplist.get(i).getProductName());
            // For integral refunds ("4"), PayType 0 shows the cash price and any other PayType
            // shows points, e.g. 300 becomes "300分"; every other source shows the sale price.
            if ("4".equals(from)) {
                if(orderInfo.getPayType() == 0){
                    price.setText("￥" + hhsplist.get(i).getPrice());
                }else{
                    price.setText(hhsplist.get(i).getIntegral()+"分");
                }
            } else {
                price.setText("￥" + hhsplist.get(i).getSalePrice());
            }

            goodslistlayout.addView(view);
        }

        // String concatenation turns a null field into the text "null" after the label.
        ApplyTypeDesp.setText("退款原因："+ orderInfo.getApplyTypeDesp());
        Remark.setText("退款说明："+ orderInfo.getRemark());
        RefundNo.setText("退款编号："+ orderInfo.getRefundNo());

        RefundTime.setText("退款时间："+ orderInfo.getRefundTime());

        // State 0 clears the text; 10, 12, 20, 30, 31 and 32 show the server's description; any
        // other code leaves ordertext as the layout set it.
        switch (orderInfo.getRefundState())
        {
            case 0:
                ordertext.setText("");
                break;
            case 10:
                ordertext.setText(orderInfo.getRefundStateDesp());
                break;
            case 12:
                ordertext.setText(orderInfo.getRefundStateDesp());
                break;
            case 20:
                ordertext.setText(orderInfo.getRefundStateDesp());
                break;
            case 30:
                ordertext.setText(orderInfo.getRefundStateDesp());
                break;
            case 31:
                ordertext.setText(orderInfo.getRefundStateDesp());
                break;
            case 32:
                ordertext.setText(orderInfo.getRefundStateDesp());
                break;
        }

        try {
            // The bottom bar is hidden on every successful render.
            layoutbottom.setVisibility(View.GONE);
        } catch (Exception e) {

        }
}

    /**
     * Adds one order_grid_item button per label in listname to layout, each width / 5 wide with 10
     * px side margins, and wires its click to the matching order action. detail supplies the order
     * number and is passed on to the screens that are opened.
     */
    private void initTagSelect(final OrderInfo detail, LinearLayout layout, List<String> listname) {
        View views[] = new View[listname.size()];
        for (int i = 0; i < listname.size(); i++) {
            View vv = new View(this);
            View view_grid_item = LayoutInflater.from(this).inflate(R.layout.order_grid_item, null);
            // The id is the label's index, so onClick recovers the label with
            // listname.get(v.getId()); the list must keep the same order for the lifetime of the
            // buttons.
            view_grid_item.setId(i);
            views[i] = view_grid_item;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 5, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(10, 0, 10, 0);
            final TextView radioButton = (TextView) view_grid_item.findViewById(R.id.item_RadioText);
            radioButton.setText(listname.get(i).toString());
            layout.addView(views[i], layoutParams);
            String type = listname.get(i).toString();
            // Only the "取消订单" label gets a different text color; the other branches leave the
            // default styling.
            if (type.equals("立即付款")) {
            } else if (type.equals("取消订单")) {
                radioButton.setTextColor(getResources().getColor(R.color.price_textcolor));
            } else if (type.equals("确认收货")) {
            } else if (type.equals("退款申请")) {
            } else if (type.equals("物流详情")) {
            } else if (type.equals("查询详情")) {
            } else if (type.equals("去评价")) {
            }
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Actions are chosen by comparing label text, so a label matching no branch,
                    // such as "查询详情", does nothing on click.
                    String type = listname.get(v.getId()).toString();
                    if (type.equals("立即付款")) {
                        OrderBuyNow();
                    } else if (type.equals("取消订单")) {
                        // Cancel and confirm-receipt both go through OrderUtils with the order
                        // number, toast the returned message, and close this screen only on
                        // success.
                        OrderUtils.OrderCancel(OrderRefundListDetailActivity.this, detail.getNo(), new OrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean issuccess, String msg) {
                                ToathUtil.ToathShow(OrderRefundListDetailActivity.this, msg);
                                if (issuccess) {
                                    OrderRefundListDetailActivity.this.finish();
                                }
                            }
                        });
                    } else if (type.equals("确认收货")) {
                        OrderUtils.OrderSure(OrderRefundListDetailActivity.this, detail.getNo(), new OrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean issuccess, String msg) {

                                ToathUtil.ToathShow(OrderRefundListDetailActivity.this, msg);
                                if (issuccess) {
                                    OrderRefundListDetailActivity.this.finish();
                                }
                            }
                        });

                    } else if (type.equals("退款申请") || type.equals("申请售后")) {
                        Intent intent = new Intent(OrderRefundListDetailActivity.this, OrderCustomerServiceActivity.class);
                        intent.putExtra("object", detail);
                        // Refund or after-sales, logistics and comment screens each get the whole
                        // OrderInfo as "object" and are started with request code 20.
                        startActivityForResult(intent, 20);
                    } else if (type.equals("物流详情")) {
                        Intent intent = new Intent(OrderRefundListDetailActivity.this, OrderLogisticsDetailActivity.class);
                        intent.putExtra("object", detail);
                        startActivityForResult(intent, 20);
                    } else if (type.equals("查询详情")) {
                    } else if (type.equals("去评价")) {
                        Intent intent = new Intent(OrderRefundListDetailActivity.this, OrderShowCommentActivity.class);
                        intent.putExtra("object", detail);
                        startActivityForResult(intent, 20);
                    } else if (type.equals("再次购买")) {
                        //先请求详情数据在进行跳转
                        GoodsDetailUtils.getDetail(OrderRefundListDetailActivity.this, detail.getOrderProductList().get(0).getProductId(), "", new GoodsDetailUtils.GoodsCallBackListener() {
                            @Override
                            public void finish(boolean issuccess, GoodsDetailMall mall) {
                                if (issuccess) {
                                    Intent intent = new Intent(OrderRefundListDetailActivity.this, MallGoodsDetailActivity.class);
                                    intent.putExtra("object", mall);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
            });

        }

    }

    /**
     * Requests payment for the order numbered by this screen's "No" extra, then opens the commit
     * screen with the returned OrderCommitInfo. The server message is toasted whatever err is.
     */
    public void OrderBuyNow()
    {
        try {
            CustomProgressDialog.showDialog(OrderRefundListDetailActivity.this, "正在提交");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //参数
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        // The order number comes straight from this activity's intent, read on the
                        // worker thread.
                        map.put("No", getIntent().getStringExtra("No"));

                        // The same post-then-UI-thread pattern as GetOrderDetail, against the
                        // PayNow endpoint.
                        final String httpPost = HttpUtils.httpPost("https://api.shop.example/Order/PayNow", map);
                        System.out.println(httpPost);
                        OrderRefundListDetailActivity.this.runOnUiThread(new Runnable() {
                            public void run() {

                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (httpPost != null && !httpPost.equals("")) {
                                        JSONObject jsonObject = new JSONObject(httpPost);
                                        String err = jsonObject.getString("err");
                                        String msg = jsonObject.getString("msg");
                                        ToathUtil.ToathShow(OrderRefundListDetailActivity.this, msg);
                                        if (err.equals("0")) {
                                            String data = jsonObject.getString("data");
                                            // The commit screen opens only when err is "0"; on any
                                            // other err only the toast appears.
                                            orderCommitInfo = jsonUtil.getObject(data, OrderCommitInfo.class);
                                            Intent intent = new Intent(OrderRefundListDetailActivity.this, OrderListCommitActivity.class);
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
                        // Closing the dialog here covers failures thrown before the UI callback
                        // was posted.
                        OrderRefundListDetailActivity.this.runOnUiThread(new Runnable() {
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


    @Event({R.id.back_bn})
    private void onBackButtonClick(View v) {
        // Ends this activity and returns to the previous screen.
        finish();
    }

    @Event({R.id.phone_bn})
    private void onphoneBnClick(View v) {

        // Empty or null is turned into "", so the dialer opens with a blank number rather than a
        // "tel:null" URI.
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }
        call(phone);

    }
    private void call(String phone) {
        // ACTION_DIAL only fills in the number in the dialer and leaves placing the call to the
        // user, so no call permission is needed.
        Intent intent = new Intent(
                "android.intent.action.DIAL", Uri.parse("tel:" + phone));
        // NEW_TASK starts the dialer in its own task instead of stacking it on this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


}
