/*
 * Fills phonerecharge_order_detail rows with a phone recharge order's number, mobile, creation
 * time, name, state description, paid amount and recharge amount. The constructor records the
 * display size into static fields and keeps a refund flag that setIsrefund can change later. Rows
 * are recycled through a ViewHolder kept in the view tag. A refreshView callback can be stored and
 * read back through its getter and setter.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.jaldevia.bean.OrderInfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class PhoneRechargeOrderAdapter extends AbstractListAdapter<OrderInfo> {
    /**
     * Static, so each constructed adapter overwrites these values for every instance and any other
     * reader of the class.
     */
    public static int width, h;
    boolean isrefund;
    Activity context;
    public PhoneRechargeOrderAdapter(Activity context, ArrayList<OrderInfo> mList,boolean isrefund) {
        super(context, mList);
        Display dm = context.getWindowManager().getDefaultDisplay();
        width = dm.getWidth();
        h = dm.getHeight();
        this.context = context;
        this.isrefund = isrefund;
    }

    /**
     * Only replaces the stored flag; getView does not read it.
     */
    public void setIsrefund(boolean isrefund) {
        this.isrefund = isrefund;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        if (view != null) {
            // A recycled row already holds its ViewHolder, so the seven id lookups happen only on
            // inflation.
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.phonerecharge_order_detail, arg2, false);
            holder.OrderNo = (TextView) view.findViewById(R.id.OrderNo);
            holder.CreateTime = (TextView) view.findViewById(R.id.CreateTime);
            holder.RechargeAmt = (TextView) view.findViewById(R.id.RechargeAmt);
            holder.Name = (TextView) view.findViewById(R.id.Name);
            holder.StateDesp = (TextView) view.findViewById(R.id.StateDesp);
            holder.PayAmt = (TextView) view.findViewById(R.id.PayAmt);
            holder.CardNo = (TextView) view.findViewById(R.id.CardNo);
            view.setTag(holder);
            AutoUtils.autoSize(view);
        }
        try {
            OrderInfo info = mList.get(position);
            // Order number and mobile get fixed label prefixes, while time, name and state are
            // shown exactly as returned by OrderInfo.
            holder.OrderNo.setText("订单号：" + info.getOrderNo());
            holder.CardNo.setText("手机号：" + info.getMobile());
            holder.CreateTime.setText(info.getCreateTime());
            holder.Name.setText(info.getName());
            holder.StateDesp.setText(info.getStateDesp());
            // The paid amount is shown raw, but the recharge amount gets a currency sign: 50
            // becomes "￥50".
            holder.PayAmt.setText(info.getPayAmt());
            holder.RechargeAmt.setText("￥"+info.getRechargeAmt());
        } catch (Exception ex) {
            // On a failure the stack trace is printed and the row is returned with whatever fields
            // were already set.
            ex.printStackTrace();
        }
        return view;
    }

    public static class ViewHolder {
        TextView OrderNo;
        TextView CreateTime;
        TextView RechargeAmt;
        TextView Name;
        TextView CardNo;
        TextView StateDesp;
        TextView PayAmt;
    }

    /**
     * Callback type with one refresh method; an implementation is kept in Listenrefresh.
     */
    public interface refreshView {
        public void refresh();
    }

    public refreshView getListenrefresh() {
        return Listenrefresh;
    }

    public void setListenrefresh(refreshView listenrefresh) {
        Listenrefresh = listenrefresh;
    }

    refreshView Listenrefresh;
}
