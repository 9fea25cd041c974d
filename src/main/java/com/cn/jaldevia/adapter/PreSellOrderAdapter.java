/*
 * Builds each row of an order list: order number, item count, total price, a grid of product
 * images, a status label and a row of action buttons chosen from the order state and refund state.
 * getView fills a new or recycled row through ViewHolder and builds the label list in a state
 * switch. It passes that list to initTagSelect, which inflates one button per label and sends each
 * click either to an OrderUtils call (pay, cancel, confirm) or to another activity. The isrefund
 * flag, which can be changed after construction, switches rows to refund display: refund number,
 * refund price, refund description and no buttons. After a cancel or confirm call finishes, the
 * registered refreshView is asked to reload.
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

import com.cn.jaldevia.OrderCustomerServiceActivity;
import com.cn.jaldevia.OrderListDetailActivity;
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

public class PreSellOrderAdapter extends AbstractListAdapter<OrderInfo> {
    /**
     * Screen width in pixels, shared by all instances and rewritten by each constructor;
     * initTagSelect makes each button a fifth of it wide.
     */
    public static int width;
    public static int h;
    Activity context;
    /**
     * When true, rows show refund data and hide the action buttons; getView reads it on every
     * bind, so a change applies to rows bound afterwards.
     */
    boolean isrefund;
    /**
     * Optional callback, null until set; it is invoked after cancel and confirm requests finish.
     */
    refreshView Listenrefresh;
    public PreSellOrderAdapter(Activity context, ArrayList<OrderInfo> list,boolean isrefund) {
        super(context, list);
        WindowManager wm = context.getWindowManager();
        Display d = wm.getDefaultDisplay();
        // The display size is read once at construction, so later size changes do not update these
        // values.
        width = d.getWidth();
        h = d.getHeight();
        this.context=context;
        this.isrefund=isrefund;
    }

    public  void setIsrefund(boolean isrefund){
        this.isrefund=isrefund;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // A recycled row carries its holder as the tag; only a freshly inflated row looks up its
        // views and gets AutoUtils scaling, so scaling is applied once per view.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_order_detail, parent, false);
            holder.text_title = (TextView) view.findViewById(R.id.text_title);
            holder.productcount = (TextView) view.findViewById(R.id.productcount);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.statetext = (TextView) view.findViewById(R.id.statetext);

            holder.refundstatetext = (TextView) view.findViewById(R.id.refundstatetext);
            holder.myGridView=(MyGridView) view.findViewById(R.id.grid_goods);
            holder.taglayout=(LinearLayout) view.findViewById(R.id.taglayout);


            holder.deleteBn=(LinearLayout)view.findViewById(R.id.deleteBn);
            holder.checkOrderDetail=(LinearLayout)view.findViewById(R.id.checkOrderDetail);

            view.setTag(holder);
            AutoUtils.autoSize(view);
        }
        // Any exception while binding is printed and the row is returned partly filled.
        try {
            final OrderInfo detail = mList.get(position);

            holder.text_title.setText("订单号："+detail.getNo());
            holder.productcount.setText("共" + detail.getSumNumber() + "件商品");
            holder.price.setText("￥" + detail.getSumPrice());




            // A new listener is set on each bind, replacing the previous order's, so the click
            // opens the order the row now shows.
            holder.checkOrderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, OrderListDetailActivity.class);
                    intent.putExtra("No", detail.getNo());
                    context.startActivity(intent);

                }
            });




            // The image grid is made display-only: not clickable, enabled, focusable or pressed.
            holder.myGridView.setClickable(false);
            holder.myGridView.setEnabled(false);
            holder.myGridView.setFocusable(false);
            holder.myGridView.setPressed(false);

            final ImageOptions imageOptions = new ImageOptions.Builder()
                    .setCircular(false) // 设置图片显示为圆形
                    .setFadeIn(true) // 设置淡入效果
                    .build();

            List<OrderProduct> orderProductList = detail
                    .getOrderProductList();
            // On an empty or null product list the grid is hidden, so a recycled row does not
            // show another order's images.
            if (orderProductList != null && orderProductList.size() > 0) {
                holder.myGridView.setVisibility(View.VISIBLE);
                // A new image adapter is built on each bind from the current order's products.
                holder.myGridView.setAdapter(new OrderImageListAdapter(
                        context, orderProductList));
            } else {
                holder.myGridView.setVisibility(View.GONE);
            }


            // The refund state is read once and used twice: to offer the refund button (only when
            // it is 0) and to choose the refund text further down.
            int refundstate = detail.getRefundState();
            List<String> ls = new ArrayList<String>();
            // Each order state maps to a status label and an ordered button list, and the buttons
            // are laid out in that order. State 2 and unknown states fall to default, which leaves
            // an empty list and an empty label.
            holder.statetext.setText("");
            switch (detail.getState()) {
                case 0:
                    holder.statetext.setText("待付款");
                    ls.add("取消订单");

                    ls.add("查询详情");
                    ls.add("去支付");
                    break;
                case 1:
                    holder.statetext.setText("待发货");
                    if (refundstate == 0)
                        ls.add("退款");
                    ls.add("查询详情");






                    break;
                case 3:
                    holder.statetext.setText("待确认");
                    if (refundstate == 0)
                        ls.add("退款");
                    ls.add("物流详情");
                    ls.add("确认订单");
                    ls.add("查询详情");
                    break;
                case 4:
                    holder.statetext.setText("待评价");
                    ls.add("去评价");
                    ls.add("物流详情");
                    ls.add("查询详情");
                    break;
                case 5:
                    holder.statetext.setText("交易完成");
                    ls.add("物流详情");
                    ls.add("查询详情");
                    break;
                case 6:
                    holder.statetext.setText("交易关闭");
                    ls.add("查询详情");
                    break;
                default:
                    break;
            }
            // In normal mode the old buttons are removed before new ones are added, because a
            // recycled row keeps its children; for example, state 3 with refund state 0 yields
            // four buttons in this order: refund, logistics, confirm and details.
            if (!isrefund) {
                holder.taglayout.setVisibility(View.VISIBLE);
                holder.taglayout.removeAllViews();
                initTagSelect(detail, holder.taglayout, ls);
            } else {
                // Refund mode reuses the same views but shows the number from getOrderNo and the
                // refund amount instead of the order total.
                holder.text_title.setText("编号："+detail.getOrderNo());
                holder.productcount.setText("共" + detail.getSumNumber() + "件商品");
                holder.price.setText("￥" + detail.getRefundPrice());
                //把逆向订单 可执行的操作去掉
                holder.taglayout.setVisibility(View.GONE);
            }

            // This runs after both branches, so a state with no buttons, such as state 2, also
            // hides the button bar.
            if (ls.size() == 0) {
                holder.taglayout.setVisibility(View.GONE);
            }





            // In refund mode the label set by the state switch is replaced by the refund
            // description, and the second status line is cleared.
            if (isrefund) {
                holder.statetext.setText(detail.getRefundStateDesp());

                holder.refundstatetext.setText("");
            } else {

                // Only refund states 10, 12, 20, 30, 31 and 32 show their description. Other
                // non-zero states leave the text empty.
                holder.refundstatetext.setText("");
                switch (refundstate) {
                    case 0:
                        holder.refundstatetext.setText("");
                        break;
                    case 10:
                        holder.refundstatetext.setText(detail.getRefundStateDesp());


                        break;
                    case 12:
                        holder.refundstatetext.setText(detail.getRefundStateDesp());


                        break;
                    case 30:
                        holder.refundstatetext.setText(detail.getRefundStateDesp());


                        break;
                    case 31:
                        holder.refundstatetext.setText(detail.getRefundStateDesp());


                        break;
                    case 32:
                        holder.refundstatetext.setText(detail.getRefundStateDesp());


                        break;
                    case 20:
                        holder.refundstatetext.setText(detail.getRefundStateDesp());


                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
    /**
     * Adds one button per label to layout, in list order, each a fifth of the screen width wide
     * with 10-pixel side margins; on a 1080-pixel screen each button is 216 pixels wide. The
     * caller must clear layout first, as getView does.
     */
    private void initTagSelect(final OrderInfo detail, LinearLayout layout,
                               List<String> ls) {
        List<String> strings = ls;
        View[] view = new View[strings.size()];
        for (int i = 0; i < strings.size(); i++) {
            View v = new View(context);
            v = LayoutInflater.from(context).inflate(R.layout.order_grid_item, null);
            // The view id is the label's index, so the shared click code can find the label again;
            // for example, the third button gets id 2 and its click reads strings.get(2).
            v.setId(i);
            view[i] = v;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 5, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(10,0,10,0);
            ((TextView) v.findViewById(R.id.item_RadioText)).setText(strings
                    .get(i).toString());
            layout.addView(view[i], params);
            String temp = strings.get(i).toString();

            if (temp.equals("去支付")) {

            } else if (temp.equals("取消订单")) {

            } else if (temp.equals("确认订单")) {

            } else if (temp.equals("退款")) {

            } else if (temp.equals("物流详情")) {

            } else if (temp.equals("查询详情")) {

            } else if (temp.equals("去评价")) {

            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String temp = strings.get(view.getId()).toString();
                    if (temp.equals("去支付")) {

                        // Payment goes through OrderUtils with the presell pay path; a message is
                        // shown only when the call fails.
                        OrderUtils.GoToPay(context, detail.getNo(), "/Order/PayPresell", new OrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean suc, String msg) {
                                if (!suc)
                                    ToathUtil.ToathShow(context, msg);
                            }
                        });

                    } else if (temp.equals("取消订单")) {
                        // The message is shown and a refresh is requested whatever the outcome, so
                        // the list reloads and picks up the order's new state.
                        OrderUtils.OrderCancel(context, detail.getNo(), new OrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean suc, String msg) {
                                ToathUtil.ToathShow(context, msg);
                                if (Listenrefresh != null) {

                                    Listenrefresh.refresh();
                                }

                            }
                        });

                    } else if (temp.equals("确认订单")) {
                        // Handled the same way as cancel: the message is shown and a refresh is
                        // requested on either outcome.
                        OrderUtils.OrderSure(context, detail.getNo(), new OrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean suc, String msg) {
                                ToathUtil.ToathShow(context, msg);
                                if (Listenrefresh != null) {
                                    Listenrefresh.refresh();
                                }
                            }
                        });


                    } else if (temp.equals("退款")) {
                        // The refund, logistics and review screens each receive the whole
                        // OrderInfo as the extra "object" and are started for a result with
                        // request code 20, so their results come back to the hosting activity's
                        // onActivityResult.
                        Intent intent = new Intent(context, OrderCustomerServiceActivity.class);
                        intent.putExtra("object", detail);
                        context.startActivityForResult(intent, 20);

                    } else if (temp.equals("物流详情")) {
                        Intent intent = new Intent(context, OrderLogisticsDetailActivity.class);
                        intent.putExtra("object", detail);
                        context.startActivityForResult(intent, 20);

                    } else if (temp.equals("查询详情")) {
                        //跳转页面
                        Intent intent = new Intent(context, OrderListDetailActivity.class);

                        // Unlike the row's own details link, this path also passes "from" set to
                        // "0".
                        intent.putExtra("from", "0");
                        intent.putExtra("No", detail.getNo());
                        context.startActivity(intent);
                    } else if (temp.equals("去评价")) {
                        Intent intent = new Intent(context, OrderShowCommentActivity.class);
                        intent.putExtra("object", detail);
                        context.startActivityForResult(intent, 20);


                    }

                }
            });
        }
    }

    /**
     * Grid adapter over a list of labels; it inflates a fresh view for each position without
     * reusing convertView, and getItem returns the position rather than the label.
     */
    private class MyAdapter extends BaseAdapter {
        Context context = null;

        List<String> strings = null;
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
            View view = LayoutInflater.from(context).inflate(
                    R.layout.order_grid_item, null);


            TextView tv = (TextView) view

                    .findViewById(R.id.item_RadioText);

            tv.setText(strings.get(position).toString());

            tv.setBackgroundResource(R.drawable.bord_line_all);

            return view;
        }

    }

    /**
     * Holds a row's looked-up views as the row's tag, so rebinding a recycled row skips
     * findViewById.
     */
    public static class ViewHolder {
        TextView text_title;
        TextView productcount;
        TextView price;
        TextView statetext;
        TextView refundstatetext;
        MyGridView myGridView;
        MyGridView grid_tags;

        LinearLayout taglayout;
        LinearLayout deleteBn;
        LinearLayout checkOrderDetail;

    }


    /**
     * Callback that the list owner registers to reload after an order action changes an order's
     * state.
     */
    public interface  refreshView{
        public void refresh();
    }

    public refreshView getListenrefresh() {
        return Listenrefresh;
    }

    public void setListenrefresh(refreshView listenrefresh) {
        Listenrefresh = listenrefresh;
    }
}
