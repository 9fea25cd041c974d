/*
 * Binds each OrderInfo of the list into an order row showing its number, item count, price, a grid
 * of product images, a state label and refund text. Outside refund mode each row also gets a strip
 * of caption buttons chosen by the order state. A click on a button is routed by its caption
 * either to a ConvenienceStoreOrderUtils server call or to an order screen. After most server
 * calls the optional refreshView listener is told to reload. The screen width is stored once per
 * construction in a static field and later sizes those buttons.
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
import com.cn.jaldevia.OrderListDetailActivity;
import com.cn.jaldevia.OrderLogisticsDetailActivity;
import com.cn.jaldevia.OrderShowCommentActivity;
import com.cn.jaldevia.bean.OrderInfo;
import com.cn.jaldevia.bean.OrderProduct;
import com.cn.jaldevia.ui.mystore.ConvenienceOrderListDetailActivity;
import com.cn.jaldevia.utils.ConvenienceStoreOrderUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public class ConvenienceStoreOrderAdapter extends AbstractListAdapter<OrderInfo> {
    /**
     * Static, so every construction overwrites it for all instances; initTagSelect gives each
     * button a fifth of it, e.g. 1080 px wide gives 216 px buttons.
     */
    public static int width;
    public static int h;
    /**
     * Kept as an Activity rather than a Context because the click handlers need
     * startActivityForResult and the constructor needs getWindowManager.
     */
    Activity context;
    /**
     * When true, getView shows the refund number and refund price and hides the button strip.
     */
    boolean isrefund;
    /**
     * Optional; every use checks for null first, so with none set the server actions still run but
     * nothing reloads.
     */
    refreshView Listenrefresh;

    public ConvenienceStoreOrderAdapter(Activity context, ArrayList<OrderInfo> list, boolean isrefund) {
        super(context, list);
        //获得屏幕宽度
        Display display = context.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        this.context = context;
        this.isrefund = isrefund;
    }

    /**
     * Only stores the flag and does not call notifyDataSetChanged, so rows already on screen keep
     * their old mode until the caller refreshes the list.
     */
    public void setIsrefund(boolean isrefund) {
        this.isrefund = isrefund;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            // Passing parent with false lets the parent supply layout params without attaching the
            // row, which the list does itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail, parent, false);
            viewHolder.text_title = (TextView) convertView.findViewById(R.id.text_title);
            viewHolder.productcount = (TextView) convertView.findViewById(R.id.productcount);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.statetext = (TextView) convertView.findViewById(R.id.statetext);
            viewHolder.refundstatetext = (TextView) convertView.findViewById(R.id.refundstatetext);
            viewHolder.myGridView = (MyGridView) convertView.findViewById(R.id.grid_goods);
            viewHolder.taglayout = (LinearLayout) convertView.findViewById(R.id.taglayout);
            viewHolder.deleteBn = (LinearLayout) convertView.findViewById(R.id.deleteBn);
            viewHolder.checkOrderDetail = (LinearLayout) convertView.findViewById(R.id.checkOrderDetail);
            convertView.setTag(viewHolder);
            // Scales only newly inflated rows, because recycled rows were already scaled when
            // first created.
            AutoUtils.autoSize(convertView);
        }

        try {
            final OrderInfo detail = mList.get(position);
            viewHolder.text_title.setText("订单号：" + detail.getNo());
            viewHolder.productcount.setText("共"+detail.getSumNumber()+"件商品");
            viewHolder.price.setText("￥"+String.valueOf(detail.getPayPrice()));
            // Set again on every bind so that a recycled row opens the order it now shows, not the
            // one it showed before.
            viewHolder.checkOrderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent pintent = new Intent(context, OrderListDetailActivity.class);
                    pintent.putExtra("No", detail.getNo());
                    context.startActivity(pintent);
                }
            });


            // Turning off clicks, focus and enabled state keeps the image grid from acting on
            // touches inside the row.
            viewHolder.myGridView.setClickable(false);
            viewHolder.myGridView.setEnabled(false);
            viewHolder.myGridView.setFocusable(false);
            viewHolder.myGridView.setPressed(false);

            ImageOptions imageOptions = new ImageOptions.Builder()
                    // 如果ImageView的大小不是定义为wrap_content, 不要crop.
                    .setCircular(false)
                    .setFadeIn(true)
                    .build();

            final List<OrderProduct> productSkus = detail.getOrderProductList();
            // With a null or empty product list, the grid is hidden.
            if(productSkus != null && productSkus.size() > 0) {
                viewHolder.myGridView.setVisibility(View.VISIBLE);
                // A new image adapter is made on each bind for this order's products.
                OrderImageListAdapter adapter = new OrderImageListAdapter(context,productSkus);
                viewHolder.myGridView.setAdapter(adapter);
            } else {
                viewHolder.myGridView.setVisibility(View.GONE);
            }

            int refundstate = detail.getRefundState();
            // Rebuilt on every bind and filled by the state switch below, then handed to
            // initTagSelect, which turns each caption into a button.
            List<String> strings = new ArrayList<String>();
            // Each state sets its label and the button captions; the captions must equal the
            // strings tested in initTagSelect's click handler. State 6 adds no buttons, and any
            // state outside 0 to 6 leaves the label empty.
            viewHolder.statetext.setText("");
            switch (detail.getState()){
                case 0:
                    viewHolder.statetext.setText("未支付");
                    strings.add("取消订单");
                    strings.add("修改价格");
                    break;
                case 1:
                    viewHolder.statetext.setText("未配送");
                    strings.add("立即配送");
                    strings.add("查询详情");
                    break;
                case 2:
                    viewHolder.statetext.setText("配送中");
                    strings.add("查询详情");
                    break;
                case 3:
                    viewHolder.statetext.setText("已完成");
                    strings.add("查询详情");
                    break;
                case 4:
                    viewHolder.statetext.setText("买家关闭交易");
                    strings.add("查询详情");
                    break;
                case 5:
                    viewHolder.statetext.setText("卖家关闭交易");
                    strings.add("查询详情");
                    break;
                case 6:
                    viewHolder.statetext.setText("退款成功关闭");
                    break;
            }


            if (!isrefund){
                viewHolder.taglayout.setVisibility(View.VISIBLE);
                // A recycled row still holds the buttons from its earlier bind, so without this
                // clear the new buttons would be added after the old ones.
                viewHolder.taglayout.removeAllViews();
                initTagSelect(detail,viewHolder.taglayout,strings);
            }else {
                // Refund mode overwrites the title and price set above, using getOrderNo in place
                // of getNo and the refund amount in place of the pay price.
                viewHolder.text_title.setText("编号："+detail.getOrderNo());
                viewHolder.productcount.setText("共"+detail.getSumNumber()+"件商品");
                viewHolder.price.setText("￥"+String.valueOf(detail.getRefundPrice()));
                viewHolder.taglayout.setVisibility(View.GONE);
            }


            // 0 clears the refund text and the listed codes show the server's description; any
            // other code leaves it empty.
            viewHolder.refundstatetext.setText("");
            switch (refundstate){
                case 0:
                    viewHolder.refundstatetext.setText("");
                    break;
                case 10:
                    viewHolder.refundstatetext.setText(detail.getRefundStateDesp());
                    break;
                case 12:
                    viewHolder.refundstatetext.setText(detail.getRefundStateDesp());
                    break;
                case 20:
                    viewHolder.refundstatetext.setText(detail.getRefundStateDesp());
                    break;
                case 30:
                    viewHolder.refundstatetext.setText(detail.getRefundStateDesp());
                    break;
                case 31:
                    viewHolder.refundstatetext.setText(detail.getRefundStateDesp());
                    break;
                case 32:
                    viewHolder.refundstatetext.setText(detail.getRefundStateDesp());
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Inflates one order_grid_item per caption, in list order, with a width of width/5 and 10 px
     * margins on each side. Each view's id is its index, so the shared click handler can look up
     * its caption again. For example, state 1 gives id 0 with "立即配送" and id 1 with "查询详情".
     */
    private void initTagSelect(final OrderInfo detail, LinearLayout taglayout, final List<String> strings) {
        // 手动设置按钮
        final View[] siteRadio = new View[strings.size()];
        for (int i = 0; i < strings.size(); i++) {
            View view = new View(context);
            view = LayoutInflater.from(context).inflate(R.layout.order_grid_item,null);
            // These ids repeat 0 to n-1 in every row and are used only as an index into strings.
            view.setId(i);
            siteRadio[i] = view;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 5,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(10, 0, 10, 0);
            TextView banTextView = (TextView) siteRadio[i].findViewById(R.id.item_RadioText);
            banTextView.setText(strings.get(i).toString());
            taglayout.addView(siteRadio[i], params);
            // 给按钮添加监听器

            String str = strings.get(i).toString();
            if (str.equals("去支付")){

            }else if(str.equals("取消订单")){

            }else if(str.equals("确认订单")){

            }else if(str.equals("退款申请")){

            }else if(str.equals("物流详情")){

            }else if(str.equals("查询详情")){

            }else if(str.equals("去评价")){
            }

            // Each button gets its own listener, but they all capture the same detail and strings,
            // so the caption found by id decides the action.
            siteRadio[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Comparing strings means a caption that matches none of the branches below
                    // does nothing when clicked.
                    String string = strings.get(v.getId()).toString();
                    if(string.equals("去支付")){
                        // Pay shows a toast only when the call reports failure, and it does not
                        // trigger a refresh.
                        ConvenienceStoreOrderUtils.GoToPay(context, detail.getNo(), "/Order/PayNow", new ConvenienceStoreOrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean bl, String message) {
                                if (!bl){
                                    ToathUtil.ToathShow(context,message);
                                }
                            }
                        });
                    }else if(string.equals("立即配送")){
                        // Shows the returned message whether the call succeeded or failed, then
                        // asks the host to reload so the state change appears.
                        ConvenienceStoreOrderUtils.Distribution(context, detail.getNo(), new ConvenienceStoreOrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean bl, String message) {
                                ToathUtil.ToathShow(context,message);
                                if (Listenrefresh != null){
                                    Listenrefresh.refresh();
                                }
                            }
                        });
                    }else if(string.equals("修改价格")){
                        // The dialog returns the old and new price as strings, and these are
                        // passed unchanged to ChangePayPrice for this order number, followed by a
                        // toast and a reload.
                        CustomProgressDialog.showChangePriceDialog(context, new CustomProgressDialog.CallBackDialogListener() {
                            @Override
                            public void finish(boolean bl, String oldprice, String newprice) {
                                ConvenienceStoreOrderUtils.ChangePayPrice(context, detail.getNo(), oldprice, newprice, new ConvenienceStoreOrderUtils.CallBackListener() {
                                    @Override
                                    public void finish(boolean bl, String message) {
                                        ToathUtil.ToathShow(context,message);
                                        if (Listenrefresh != null){
                                            Listenrefresh.refresh();
                                        }
                                    }
                                });
                            }
                        });
                    }else if(string.equals("取消订单")){
                        ConvenienceStoreOrderUtils.OrderCancel(context, detail.getNo(), new ConvenienceStoreOrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean bl, String message) {
                                ToathUtil.ToathShow(context,message);
                                if (Listenrefresh != null){
                                    Listenrefresh.refresh();
                                }
                            }
                        });
                    }else if(string.equals("确认订单")){
                        ConvenienceStoreOrderUtils.OrderSure(context, detail.getNo(), new ConvenienceStoreOrderUtils.CallBackListener() {
                            @Override
                            public void finish(boolean bl, String message) {
                                ToathUtil.ToathShow(context,message);
                                if (Listenrefresh != null){
                                    Listenrefresh.refresh();
                                }
                            }
                        });
                    }else if(string.equals("退款申请")){
                        Intent intent = new Intent(context, OrderCustomerServiceActivity.class);
                        intent.putExtra("object", detail);
                        // Three launches share request code 20, so the host activity gets the same
                        // code back from the refund, logistics and comment screens.
                        context.startActivityForResult(intent, 20);
                    }else if(string.equals("物流详情")){
                        Intent intent = new Intent(context, OrderLogisticsDetailActivity.class);
                        intent.putExtra("object", detail);
                        context.startActivityForResult(intent, 20);
                    }else if(string.equals("查询详情")){
                        // Opens the store detail screen with "from" set to "0" and the order
                        // number, and no result is expected back.
                        Intent intent = new Intent(context, ConvenienceOrderListDetailActivity.class);
                        intent.putExtra("from", "0");
                        intent.putExtra("No", detail.getNo());
                        context.startActivity(intent);
                    }else if(string.equals("去评价")){
                        Intent intent = new Intent(context, OrderShowCommentActivity.class);
                        intent.putExtra("object", detail);
                        context.startActivityForResult(intent, 20);
                    }
                }
            });
        }
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView text_title,productcount,price,statetext,refundstatetext;
        MyGridView grid_tags;
        MyGridView myGridView;
        LinearLayout deleteBn;
        LinearLayout taglayout,checkOrderDetail;

    }

    /*
    *listview中按钮中重新需要用这个方法刷新
    * */
    public interface refreshView{
        public void refresh();
    }

    public refreshView getListenrefresh() {
        return Listenrefresh;
    }

    /**
     * Passing null turns off the reload that follows server actions.
     */
    public void setListenrefresh(refreshView listenrefresh) {
        Listenrefresh = listenrefresh;
    }

    /**
     * Shows each string in an order_grid_item with a bordered background, and getItem and
     * getItemId both return the position.
     */
    private class MyAdapter extends BaseAdapter {

        List<String> strings = null;
        Context context = null;
        public MyAdapter(List<String> strings, Context context){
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
            View view = new View(context);
            view = LayoutInflater.from(context).inflate(R.layout.order_grid_item,null);
            TextView t = (TextView) view.findViewById(R.id.item_RadioText);
            t.setText(strings.get(position).toString());
            t.setBackgroundResource(R.drawable.bord_line_all);
            return view;
        }

    }
}
