/*
 * Renders each OrderInfo as a row showing order number, item count, total price, status, a grid of
 * product images and a row of action buttons. getView sets the status from the order's
 * descriptions and picks action labels from its state. initTagSelect then inflates one button per
 * label, storing its index as the view id so one click handler can tell which was tapped. Clicks
 * open another activity with the order or call OrderUtils to pay, cancel or confirm, and the
 * latter two then call the optional refreshView listener. Screen size goes into static fields that
 * size the buttons.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.OrderCustomerServiceActivity;
import com.cn.jaldevia.OrderLogisticsDetailActivity;
import com.cn.jaldevia.OrderShowCommentActivity;
import com.cn.jaldevia.TourismOrderListDetailActivity;
import com.cn.jaldevia.bean.OrderInfo;
import com.cn.jaldevia.bean.OrderProduct;
import com.cn.jaldevia.utils.OrderUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public class TourismOrderAdapter extends AbstractListAdapter<OrderInfo> {
    /**
     * An Activity rather than a Context because the click handlers call startActivityForResult on
     * it.
     */
    Activity context;
    /**
     * Static, so all instances share it and it holds the width read by the most recently
     * constructed one. initTagSelect gives each action button a fifth of it.
     */
    public static int width = 0; // 屏幕宽度（像素）
    public static int h = 0; // 屏幕高度（像素）

    public TourismOrderAdapter(Activity context, ArrayList<OrderInfo> list) {
        super(context, list);
        // Display.getWidth and getHeight give the pixel size of the default display, read once
        // here.
        Display display = context.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        this.context = context;

    }

    /**
     * Rows are recycled, so every call rewrites the texts, the click target, the grid visibility
     * and the action buttons for the order at position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Views are looked up once per inflated row and cached in the tag, and autoSize is
            // applied only to the new row.
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail, parent, false);
            viewHolder.text_title = (TextView) convertView.findViewById(R.id.text_title);
            viewHolder.productcount = (TextView) convertView.findViewById(R.id.productcount);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.statetext = (TextView) convertView.findViewById(R.id.statetext);
            viewHolder.myGridView = (MyGridView) convertView.findViewById(R.id.grid_goods);
            viewHolder.taglayout = (LinearLayout) convertView.findViewById(R.id.taglayout);
            viewHolder.deleteBn =  (LinearLayout) convertView.findViewById(R.id.deleteBn);
            viewHolder.checkOrderDetail = (LinearLayout) convertView.findViewById(R.id.checkOrderDetail);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        }

        try {
            final OrderInfo detail = mList.get(position);
            viewHolder.text_title.setText(detail.getNo());
            // The count is shown as is: a sum of 3 gives 共3件商品.
            viewHolder.productcount.setText("共" + detail.getSumNumber() + "件商品");
            viewHolder.price.setText("￥" + detail.getSumPrice());

            // Replaced on every bind so a recycled row opens the order it now shows, passing its
            // number under No.
            viewHolder.checkOrderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context, TourismOrderListDetailActivity.class);
                    intent.putExtra("No", detail.getNo());
                    context.startActivity(intent);
                }
            });


            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setCircular(false).setFadeIn(true)
                    .build();
            final List<OrderProduct> orderProductList = detail.getOrderProductList();
            // The grid is made visible and refilled only for a non-empty product list. Otherwise
            // it is hidden.
            if (orderProductList != null && orderProductList.size() > 0) {
                viewHolder.myGridView.setVisibility(View.VISIBLE);
                // A new nested adapter is built on each bind, holding this order's product list.
                viewHolder.myGridView.setAdapter(new TourismOrderImageListAdapter(context, orderProductList));
            } else {
                viewHolder.myGridView.setVisibility(View.GONE);
            }


            // Action labels for this order. Each becomes one button in initTagSelect, in the order
            // they are added.
            List<String> actions = new ArrayList<String>();
//          0 待付款     1待发货    3 待确认    4/5 交易完成
//          6 买家关闭交易   7平台关闭交易
//           待付款:取消订单、查询详情、去支付
//           其余状态:查询详情
            switch (detail.getState()) {
                // State 0 is the only case with three actions. Every other state, including values
                // not listed, gets only the detail action.
                case 0:
                    viewHolder.statetext.setText("待付款");
                    actions.add("取消订单");
                    actions.add("查询详情");
                    actions.add("去支付");
                    break;
                case 1:
                    viewHolder.statetext.setText("待发货");
                    actions.add("查询详情");
                    break;
                case 3:
                    viewHolder.statetext.setText("待确认");
                    actions.add("查询详情");
                    break;
                case 4:
                    viewHolder.statetext.setText("交易完成");
                    actions.add("查询详情");
                    break;
                case 5:
                    viewHolder.statetext.setText("交易完成");
                    actions.add("查询详情");
                    break;
                case 6:
                    viewHolder.statetext.setText("买家关闭交易");
                    actions.add("查询详情");
                    break;
                case 7:
                    viewHolder.statetext.setText("平台关闭交易");
                    actions.add("查询详情");
                    break;
                // States not listed, such as 2, land here.
                default:
                    viewHolder.statetext.setText("平台关闭交易");
                    actions.add("查询详情");
                    break;
            }
            // Replaces whatever label the switch just set, so the status shown is the order's own
            // description unless a refund state below overrides it. The switch still decides the
            // actions.
            viewHolder.statetext.setText(detail.getStateDesp());

            // Refund states 10, 12, 20, 30, 31 and 32 show the refund description instead. A
            // refund state of 0, or any other value, keeps the state description.
            switch (detail.getRefundState()) {
                case 0:
                    break;
                case 10:
                    viewHolder.statetext.setText(detail.getRefundStateDesp());
                    break;
                case 12:
                    viewHolder.statetext.setText(detail.getRefundStateDesp());
                    break;
                case 20:
                    viewHolder.statetext.setText(detail.getRefundStateDesp());
                    break;
                case 30:
                    viewHolder.statetext.setText(detail.getRefundStateDesp());
                    break;
                case 31:
                    viewHolder.statetext.setText(detail.getRefundStateDesp());
                    break;
                case 32:
                    viewHolder.statetext.setText(detail.getRefundStateDesp());
                    break;

                default:
                    break;
            }

            // Clears buttons left from the order this recycled row showed before. Without it they
            // would pile up on each bind.
            viewHolder.taglayout.removeAllViews();
            initTagSelect(detail, viewHolder.taglayout, actions);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Inflates one button per label into taglayout, each a fifth of the screen width wide and full
     * height, with 10 px margins left and right. For example, a 1080 px screen gives 216 px
     * buttons.
     */
    private void initTagSelect(final OrderInfo detail, LinearLayout taglayout, final List<String> strings) {
        View[] layout = new View[strings.size()];
        for (int i = 0; i < strings.size(); i++) {
            layout[i] = new View(context);
            View curConvertView = LayoutInflater.from(context).inflate(R.layout.order_grid_item, null);
            // The view id is the label's index. The click handler reads it back to find which
            // label was tapped, so ids must stay 0 to n-1 in list order.
            curConvertView.setId(i);
            layout[i] = curConvertView;
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width / 5, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParam.setMargins(10, 0, 10, 0);
            TextView tv = (TextView) curConvertView.findViewById(R.id.item_RadioText);
            tv.setText(strings.get(i).toString());
            taglayout.addView(layout[i], layoutParam);
            final String string = strings.get(i).toString();
            if (string.equals("去支付")) {

            } else if (string.equals("取消订单")) {

            } else if (string.equals("确认订单")) {

            } else if (string.equals("退款申请")) {

            } else if (string.equals("物流详情")) {

            } else if (string.equals("查询详情")) {

            } else if (string.equals("去评价")) {

            }
            // One listener per button, but it dispatches on the label found through the view id,
            // not on the captured string.
            curConvertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String string = strings.get(arg0.getId()).toString();

                    if (string.equals("去支付")) {

                        // Payment goes through the /Order/PayTrip path with the order number. Only
                        // a failure shows the returned message.
                        OrderUtils.GoToPay(context, detail.getNo(),"/Order/PayTrip" , new OrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean isSuccess, String msg) {
                                if (!isSuccess) {
                                    ToathUtil.ToathShow(context, msg);
                                }
                            }
                        });
                    } else if (string.equals("取消订单")) {
                        // Cancel and confirm show the returned message whether or not they
                        // succeeded, then ask the host to reload through the refresh listener if
                        // one is set.
                        OrderUtils.OrderCancel(context, detail.getNo(), new OrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean isSuccess, String msg) {
                                ToathUtil.ToathShow(context, msg);

                                if (Listenrefresh != null) {
                                    Listenrefresh.refresh();
                                }
                            }

                        });
                    } else if (string.equals("确认订单")) {

                        OrderUtils.OrderSure(context, detail.getNo(), new OrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean isSuccess, String msg) {
                                ToathUtil.ToathShow(context, msg);

                                if (Listenrefresh != null) {
                                    Listenrefresh.refresh();
                                }
                            }
                        });

                    } else if (string.equals("退款申请")) {

                        // 进行退款/退货申请
                        Intent intent = new Intent(context, OrderCustomerServiceActivity.class);
                        intent.putExtra("object", detail);
                        // Request code 20 returns the result to the hosting activity's
                        // onActivityResult. All three startActivityForResult calls here use it.
                        context.startActivityForResult(intent, 20);
                    } else if (string.equals("物流详情")) {
                        Intent intent = new Intent(context, OrderLogisticsDetailActivity.class);
                        intent.putExtra("object", detail);
                        context.startActivityForResult(intent, 20);
                    } else if (string.equals("查询详情")) {
                        // Same activity and extra as the checkOrderDetail click in getView.
                        Intent intent = new Intent(context, TourismOrderListDetailActivity.class);
                        intent.putExtra("No", detail.getNo());
                        context.startActivity(intent);
                    } else if (string.equals("去评价")) {
                        Intent intent = new Intent(context, OrderShowCommentActivity.class);
                        intent.putExtra("object", detail);
                        context.startActivityForResult(intent, 20);
                    }
                }
            });

        }

    }

    /**
     * Per-row view cache stored in the row's tag.
     */
    public static class ViewHolder {
        TextView text_title;
        MyGridView myGridView;
        TextView productcount;
        TextView statetext;
        TextView price;
        LinearLayout taglayout;
        LinearLayout deleteBn,checkOrderDetail;
        MyGridView grid_tags;
    }

    /**
     * Adapter over labels. getItem returns the position itself, boxed, rather than the label, and
     * getView inflates a new view on every call without reusing convertView, giving each label a
     * border background.
     */
    private class MyAdapter extends BaseAdapter {

        List<String> strings = null;
        Context context = null;

        public MyAdapter(List<String> strings, Context context) {
            this.strings = strings;
            this.context = context;
        }

        @Override
        public int getCount() {
            return strings.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.order_grid_item, null);
            TextView tv = (TextView) view.findViewById(R.id.item_RadioText);
            tv.setText(strings.get(position).toString());
            tv.setBackgroundResource(R.drawable.bord_line_all);
            return view;
        }

    }

    public refreshView getListenrefresh() {
        return Listenrefresh;
    }

    public void setListenrefresh(refreshView listenrefresh) {
        Listenrefresh = listenrefresh;
    }

    refreshView Listenrefresh;

    /**
     * Called after OrderCancel or OrderSure reports back, success or not. It may be left unset;
     * the field is checked for null before each call.
     */
    public interface refreshView {
        void refresh();
    }
}
