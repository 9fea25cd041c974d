/*
 * Binds each order to a list row showing its number, item count, and total in yuan or points, plus
 * a nested product grid driven by IntegralOrderImageListAdapter. It also adds a row of action
 * buttons chosen from the order state and refund state. The button labels double as commands:
 * initTagSelect inflates one view per label and uses the label's index as the view id, and the
 * click handler reads that id back to pick the label and its action. An action either calls
 * OrderUtils or starts another activity. In refund mode (isrefund true) a row shows the order
 * code, the refund price and the refund state text instead, with no buttons. Cancel and confirm
 * report back through the optional refreshView callback so the host can reload.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.IntegralOrderListDetailActivity;
import com.cn.jaldevia.OrderCustomerServiceActivity;
import com.cn.jaldevia.OrderLogisticsDetailActivity;
import com.cn.jaldevia.OrderShowCommentActivity;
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

/**
 * Rows are bound entirely in getView; the click listeners it installs hold the row's OrderInfo and
 * the Activity passed to the constructor, which is also used to launch activities and for results.
 */
public class IntegralOrderAdapter extends AbstractListAdapter<OrderInfo> {
    Activity context;
    boolean isrefund = false; //true为售后，false为订单
    /**
     * Static, so every constructor call overwrites it for all instances; initTagSelect divides it
     * by five to size each action button.
     */
    public static int width;
    public static int h;

    public IntegralOrderAdapter(Activity context, ArrayList<OrderInfo> itemList, boolean isrefund) {
        super(context, itemList);
        WindowManager wm1 = context.getWindowManager();
        Display display = wm1.getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        this.context = context;
        this.isrefund = isrefund;
    }

    /**
     * getView reads this flag on every bind, so rows already on screen keep their old layout until
     * they are bound again.
     */
    public void setIsrefund(boolean isrefund) {
        this.isrefund = isrefund;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled view always carries a ViewHolder, because the tag is set in the same branch
        // that inflates a new view.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_integral_order_detail, parent, false);
            holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
            holder.productcount = (TextView) convertView.findViewById(R.id.productcount);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.statetext = (TextView) convertView.findViewById(R.id.statetext);
            holder.refundstatetext = (TextView) convertView.findViewById(R.id.refundstatetext);
            holder.myGridView = (MyGridView) convertView.findViewById(R.id.grid_goods);
            holder.taglayout = (LinearLayout) convertView.findViewById(R.id.taglayout);
            holder.deleteBn = (LinearLayout) convertView.findViewById(R.id.deleteBn);
            holder.checkOrderDetail = (LinearLayout) convertView.findViewById(R.id.checkOrderDetail);
            convertView.setTag(holder);
            // Scaling runs only on fresh inflation, so a recycled view is never scaled twice.
            AutoUtils.autoSize(convertView);
        }

        // Any exception while binding is printed and the view is still returned, possibly keeping
        // text from the row it was recycled from.
        try {
            final OrderInfo orderInfo = mList.get(position);
            holder.text_title.setText(orderInfo.getNo());
            holder.productcount.setText("共" + orderInfo.getSumNumber() + "件商品");
            int payType = orderInfo.getPayType();
            // payType 0 shows money with a yuan sign and any other value shows points: sumPrice
            // 12.5 gives "￥12.5", while payType 1 with sumIntegral 300 gives "300分".
            if (payType == 0)
                holder.price.setText("￥" + orderInfo.getSumPrice());
            else
                holder.price.setText(orderInfo.getSumIntegral() + "分");
            // The listener is installed again on every bind, so a recycled view opens the order of
            // its current row, captured through the final orderInfo.
            holder.checkOrderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, IntegralOrderListDetailActivity.class);
                    intent.putExtra("No", orderInfo.getNo());
                    context.startActivity(intent);
                }
            });
            // The nested grid is disabled so that its product cells do not respond to taps.
            holder.myGridView.setClickable(false);
            holder.myGridView.setEnabled(false);
            holder.myGridView.setFocusable(false);
            holder.myGridView.setPressed(false);
            ImageOptions options = new ImageOptions.Builder().setCircular(false).setFadeIn(true).build();

            List<OrderProduct> ops = orderInfo.getOrderProductList();
            // When there are no products, the grid is hidden.
            if (ops != null && ops.size() > 0) {
                holder.myGridView.setVisibility(View.VISIBLE);
                // A new adapter is built on every bind, and payType is passed on so each product
                // line uses the same unit as the order total.
                holder.myGridView.setAdapter(new IntegralOrderImageListAdapter(context, ops, payType));
            } else {
                holder.myGridView.setVisibility(View.GONE);
            }
            int orderstate = orderInfo.getState();
            int refundstate = orderInfo.getRefundState();
            // The order of adds here is the left-to-right order of the buttons, and each label's
            // index becomes its view id in initTagSelect.
            List<String> strings = new ArrayList<>();

            // States 2 and any unlisted value add no buttons and leave statetext empty; the
            // empty list then hides taglayout. Refund is offered only while refundstate is 0.
            holder.statetext.setText("");
            switch (orderstate) {
                case 0:
                    holder.statetext.setText("待付款");
                    strings.add("取消订单");
                    strings.add("查询详情");
                    strings.add("去支付");
                    break;
                case 1:
                    holder.statetext.setText("待发货");
                    if (refundstate == 0) {
                        strings.add("退款");
                    }
                    strings.add("查询详情");
                    break;
                case 3:
                    holder.statetext.setText("待确认");
                    strings.add("确认订单");
                    strings.add("物流详情");
                    if (refundstate == 0) {
                        strings.add("退款");
                    }
                    strings.add("查询详情");
                    break;
                case 4:
                    holder.statetext.setText("交易完成未评价");
                    strings.add("去评价");
                    strings.add("物流详情");
                    strings.add("查询详情");
                    break;
                case 5:
                    holder.statetext.setText("交易完成");
                    strings.add("物流详情");
                    strings.add("查询详情");
                    break;
                case 6:
                    holder.statetext.setText("买家关闭交易");
                    strings.add("物流详情");
                    strings.add("查询详情");
                    break;
            }
            // removeAllViews is needed because a recycled row still holds the previous order's
            // buttons; without it, buttons would pile up on every bind.
            if (!isrefund) {
                holder.taglayout.setVisibility(View.VISIBLE);
                holder.taglayout.removeAllViews();
                initTagSelect(orderInfo, holder.taglayout, strings);
            } else {
                // Refund mode overwrites the values set above: the title uses getOrderNo with a
                // prefix, and the price always shows the refund amount in yuan, whatever payType
                // is.
                holder.text_title.setText("编号：" + orderInfo.getOrderNo());
                holder.productcount.setText("共" + orderInfo.getSumNumber() + "件商品");
                holder.price.setText("￥" + orderInfo.getRefundPrice());
                holder.taglayout.setVisibility(View.GONE);
            }

            if (strings.size() == 0)
                holder.taglayout.setVisibility(View.GONE);
            // In refund mode the order-state text chosen by the switch is replaced by the refund
            // state description.
            if (isrefund) {
                holder.statetext.setText(orderInfo.getRefundStateDesp());
                holder.refundstatetext.setText("");
            } else {
                // Only the listed refund states write refundstatetext; 0 and others leave it
                // empty.
                holder.refundstatetext.setText("");
                switch (refundstate) {
                    case 0:
                        break;
                    case 10:
                        holder.refundstatetext.setText(orderInfo.getRefundStateDesp());
                        break;
                    case 12:
                        holder.refundstatetext.setText(orderInfo.getRefundStateDesp());
                        break;
                    case 20:
                        holder.refundstatetext.setText(orderInfo.getRefundStateDesp());
                        break;
                    case 30:
                        holder.refundstatetext.setText(orderInfo.getRefundStateDesp());
                        break;
                    case 31:
                        holder.refundstatetext.setText(orderInfo.getRefundStateDesp());
                        break;
                    case 32:
                        holder.refundstatetext.setText(orderInfo.getRefundStateDesp());
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the row's views, found once at inflation and stored as the row view's tag.
     */
    public static class ViewHolder {
        TextView text_title;
        TextView productcount;
        TextView price;
        TextView statetext;
        TextView refundstatetext;
        MyGridView grid_tags;
        MyGridView myGridView;
        LinearLayout taglayout;
        LinearLayout deleteBn;
        LinearLayout checkOrderDetail;
    }

    /**
     * For each label, a button is inflated from order_grid_item with a width of one fifth of the
     * screen, full height and 10px side margins. For example, on a screen 1080px wide each button
     * is 216px, or 236px with margins, so three buttons take 708px.
     */
    private void initTagSelect(final OrderInfo orderInfo, LinearLayout sortLayout, final List<String> strings) {
        View[] view = new View[strings.size()];
        for (int i = 0; i < strings.size(); i++) {
            View v = new View(context);
            v = LayoutInflater.from(context).inflate(R.layout.order_grid_item, null);
            // The id is the label's index in this row's strings list, which the click listener
            // below captures. The same ids repeat across rows, but each lookup goes only through
            // its own row's list.
            v.setId(i);
            view[i] = v;
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width / 5, LinearLayout.LayoutParams.MATCH_PARENT);
            layout.setMargins(10, 0, 10, 0);
            TextView t = ((TextView) v.findViewById(R.id.item_RadioText));
            t.setText(strings.get(i).toString());
            sortLayout.addView(view[i], layout);
            String bnstate = strings.get(i).toString();
            if (bnstate.equals("去支付")) {
            } else if (bnstate.equals("取消订单")) {
            } else if (bnstate.equals("确认订单")) {
            } else if (bnstate.equals("退款")) {
            } else if (bnstate.equals("物流详情")) {
            } else if (bnstate.equals("查询详情")) {
            } else if (bnstate.equals("去评价")) {
            } else {
            }

            view[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is picked by comparing the label text, so these literals must
                    // match the ones added in getView exactly.
                    String str = strings.get(v.getId()).toString();
                    if (str.equals("去支付")) {
                        // Payment is sent with the order number and the "/Order/PayIntegral" path.
                        // The message is shown only when mark is false; success shows nothing and
                        // triggers no refresh.
                        OrderUtils.GoToPay(context, orderInfo.getNo(), "/Order/PayIntegral", new OrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean mark, String message) {
                                if (mark)
                                    return;
                                ToathUtil.ToathShow(context, message);
                            }
                        });
                    } else if (str.equals("取消订单")) {
                        // Cancel shows the returned message whatever the outcome, then asks the
                        // host to refresh if a listener is set.
                        OrderUtils.OrderCancel(context, orderInfo.getNo(), new OrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean mark, String message) {
                                ToathUtil.ToathShow(context, message);
                                if (Listenrefresh != null)
                                    Listenrefresh.refresh();
                            }
                        });
                    } else if (str.equals("确认订单")) {
                        // Confirm behaves like cancel: it shows the message, then refreshes if a
                        // listener is set.
                        OrderUtils.OrderSure(context, orderInfo.getNo(), new OrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean mark, String message) {
                                ToathUtil.ToathShow(context, message);
                                if (Listenrefresh != null)
                                    Listenrefresh.refresh();
                            }
                        });
                    } else if (str.equals("退款")) {
                        // Refund, logistics and review all pass the whole OrderInfo under "object"
                        // and use request code 20, so the host Activity's onActivityResult sees
                        // all three under that one code.
                        Intent intent = new Intent(context, OrderCustomerServiceActivity.class);
                        intent.putExtra("object", orderInfo);
                        context.startActivityForResult(intent, 20);
                    } else if (str.equals("物流详情")) {
                        Intent intent = new Intent(context, OrderLogisticsDetailActivity.class);
                        intent.putExtra("object", orderInfo);
                        context.startActivityForResult(intent, 20);
                    } else if (str.equals("查询详情")) {
                        // Opens the same detail screen as the checkOrderDetail area, keyed only by
                        // the order number.
                        Intent intent = new Intent(context, IntegralOrderListDetailActivity.class);
                        intent.putExtra("No", orderInfo.getNo());
                        context.startActivity(intent);
                    } else if (str.equals("去评价")) {
                        Intent intent = new Intent(context, OrderShowCommentActivity.class);
                        intent.putExtra("object", orderInfo);
                        context.startActivityForResult(intent, 20);
                    }
                }
            });
        }
    }


    /**
     * Shows each string in an order_grid_item cell with a bordered background, inflating a new
     * view on every call without reusing convertView.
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
            // Returns the position rather than the string at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(R.layout.order_grid_item, null);
            TextView t = ((TextView) v.findViewById(R.id.item_RadioText));
            t.setText(strings.get(position).toString());
            t.setBackgroundResource(R.drawable.bord_line_all);
            return v;
        }
    }

    //刷新接口
    refreshView Listenrefresh;

    /**
     * 刷新接口
     */
    public interface refreshView {
        /**
         * Called after a cancel or confirm request finishes, whatever its result.
         */
        void refresh();
    }

    public refreshView getListenrefresh() {
        return Listenrefresh;
    }

    /**
     * May be left null; every call site checks for null before calling refresh.
     */
    public void setListenrefresh(refreshView listenrefresh) {
        Listenrefresh = listenrefresh;
    }
}
