/*
 * Shows one fitness order, looked up by the "No" extra through User/Fitness/Detail, and offers the
 * actions its state allows. The order reloads on every onResume, so coming back from another
 * screen, such as payment, refreshes it. setInitData rebuilds the product rows and action buttons
 * from scratch each time. Each button passes the order number to OrderUtils with a callback that
 * shows the result and reloads the order after a successful cancel or confirm.
 */
package com.cn.jaldevia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderInfo;
import com.cn.jaldevia.bean.OrderProduct;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.OrderUtils;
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
 * 健身订单详情
 */
public class XJ_OrderListDetailActivity extends BaseActivity {
    @ViewInject(R.id.ordertext)
    TextView ordertext;
    @ViewInject(R.id.No)
    TextView Notext;
    @ViewInject(R.id.CreateTime)
    TextView CreateTime;
    @ViewInject(R.id.RealName)
    TextView RealName;
    @ViewInject(R.id.goodslist)
    LinearLayout goodslistlayout;
    @ViewInject(R.id.SumPrice)
    TextView SumPrice;
    @ViewInject(R.id.DiscountPrice)
    TextView DiscountPrice;
    @ViewInject(R.id.PayPrice)
    TextView PayPrice;
    @ViewInject(R.id.Payment)
    TextView Payment;
    @ViewInject(R.id.Remark)
    TextView Remark;
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;

    /**
     * The order number from the intent, used both to load the order and for every action on it.
     */
    String No;
    /**
     * The most recently loaded order; it is replaced on each successful reload.
     */
    OrderInfo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xjorderlistdetail);
        x.view().inject(this);
        No = getIntent().getStringExtra("No");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate makes the first display and every return to this
        // screen fetch fresh data.
        GetOrderDetail();
    }

    public void GetOrderDetail() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceKey", "");
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());
                params.put("No", No);
                final String result = HttpUtils.httpPost("https://api.shop-service.example/User/Fitness/Detail", params);
                System.out.println(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null or empty reply is ignored without a message, and the previous
                            // display stays.
                            if (result != null && !result.equals("")) {
                                JSONObject jobj = new JSONObject(result);
                                if (jobj.getString("err").equals("0")) {
                                    orderInfo = jsonUtil.getObject(jobj.getString("data"), OrderInfo.class);
                                    // The views are filled only after orderInfo is set, because
                                    // setInitData reads it throughout.
                                    setInitData();
                                } else {
                                    ToathUtil.ToathShow(XJ_OrderListDetailActivity.this, jobj.getString("msg"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    private void setInitData() {
        ordertext.setText(orderInfo.getStateDesp());
        Notext.setText("订单编号：" + orderInfo.getNo());
        CreateTime.setText("下单时间：" + orderInfo.getCreateTime());
        RealName.setText("联系人：" + orderInfo.getRealName() + "  " + orderInfo.getMobile());
        SumPrice.setText("￥" + orderInfo.getSumPrice());
        DiscountPrice.setText("-￥" + orderInfo.getDiscountPrice());
        PayPrice.setText("￥" + orderInfo.getPayPrice());
        Payment.setText(orderInfo.getPaymentDesp());
        Remark.setText(orderInfo.getRemark());
        // setInitData runs on every reload, so old product rows are removed first; otherwise they
        // would pile up.
        goodslistlayout.removeAllViews();
        List<OrderProduct> products = orderInfo.getOrderProductList();
        // The null check sits in the loop condition, so a missing product list simply adds no
        // rows.
        for (int i = 0; products != null && i < products.size(); i++) {
            OrderProduct p = products.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.item_goods, null);
            x.image().bind((ImageView) view.findViewById(R.id.img), p.getProductImage());
            ((TextView) view.findViewById(R.id.Name)).setText(p.getProductName());
            ((TextView) view.findViewById(R.id.detail)).setText(p.getSpecDesp());
            ((TextView) view.findViewById(R.id.price)).setText("￥" + p.getSalePrice());
            ((TextView) view.findViewById(R.id.productNumber)).setText("x" + p.getBuyNumber());
            goodslistlayout.addView(view);
        }
        // State 0 offers cancel and pay, state 3 offers confirm, and every other state shows no
        // buttons.
        List<String> strings = new ArrayList<String>();
        if (orderInfo.getState() == 0) {
            strings.add("取消订单");
            strings.add("去支付");
        } else if (orderInfo.getState() == 3) {
            strings.add("确认订单");
        }
        // Old buttons are cleared for the same reason as the product rows.
        taglayout.removeAllViews();
        for (final String s : strings) {
            View view = LayoutInflater.from(this).inflate(R.layout.order_grid_item, null);
            ((TextView) view.findViewById(R.id.item_RadioText)).setText(s);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so this is 10 px on each side whatever the screen density.
            params.setMargins(10, 0, 10, 0);
            taglayout.addView(view, params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderUtils.CallBackListener listener = new OrderUtils.CallBackListener() {
                        @Override
                        public void finish(boolean isSuccess, String msg) {
                            // For payment only failures are toasted, and a successful payment
                            // shows no toast here. For cancel and confirm, every result is
                            // toasted.
                            if (!s.equals("去支付") || !isSuccess) {
                                ToathUtil.ToathShow(XJ_OrderListDetailActivity.this, msg);
                            }
                            // Only a successful cancel or confirm reloads here. After a payment,
                            // the onResume reload runs whenever the screen returns to the
                            // foreground.
                            if (isSuccess && !s.equals("去支付")) {
                                GetOrderDetail();
                            }
                        }
                    };
                    // The button's label decides which OrderUtils call runs, so labels and
                    // branches must change together. Any label other than pay or cancel runs
                    // confirm.
                    if (s.equals("去支付")) {
                        // The fitness payment path is passed with the order number, and GoToPay
                        // uses that path.
                        OrderUtils.GoToPay(XJ_OrderListDetailActivity.this, No, "/Order/PayFitness", listener);
                    } else if (s.equals("取消订单")) {
                        OrderUtils.OrderCancel(XJ_OrderListDetailActivity.this, No, listener);
                    } else {
                        OrderUtils.OrderSure(XJ_OrderListDetailActivity.this, No, listener);
                    }
                }
            });
        }
    }

    @Event(R.id.btnBack)
    private void onBackButtonClick(View view) {
        finish();
    }
}
