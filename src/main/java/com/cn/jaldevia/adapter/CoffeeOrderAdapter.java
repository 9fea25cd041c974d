/*
 * Lists coffee orders, showing each order's number, making state, product name, paid price and
 * creation time. The constructor saves the display size into static fields and stores an isrefund
 * flag, which setIsrefund can change later; getView does not read the flag. A refreshView callback
 * can be stored and read back through its getter and setter, and this class never invokes it
 * itself.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.jaldevia.bean.CoffeeInfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class CoffeeOrderAdapter extends AbstractListAdapter<CoffeeInfo> {

    /**
     * Static, so each new adapter overwrites this value for every instance and for any other
     * reader of the class.
     */
    public static int width;
    public static int h;

    Activity context;

    boolean isrefund;

    /**
     * Reads the default display's size at construction time and keeps the Activity and the refund
     * flag.
     */
    public CoffeeOrderAdapter(Activity activity, ArrayList<CoffeeInfo> list, boolean isrefund) {
        super(activity, list);

        Display display = activity.getWindowManager().getDefaultDisplay();

        width = display.getWidth();
        h = display.getHeight();

        context = activity;

        this.isrefund = isrefund;

    }

    /**
     * Callback type that callers can register through setListenrefresh.
     */
    public interface refreshView {
        void refresh();
    }

    refreshView Listenrefresh;

    public void setIsrefund(boolean isrefund) {
        this.isrefund = isrefund;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row brings its holder back from the tag; a new row is inflated and scaled by
        // AutoUtils once.
        if (convertView != null) {

            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coffee_order_detail, parent, false);

            holder.OrderNo = (TextView) convertView.findViewById(R.id.OrderNo);
            holder.MakeStateDesp = (TextView) convertView.findViewById(R.id.MakeStateDesp);
            holder.PayPrice = (TextView) convertView.findViewById(R.id.PayPrice);
            holder.ProductName = (TextView) convertView.findViewById(R.id.ProductName);
            holder.CreateTime = (TextView) convertView.findViewById(R.id.CreateTime);

            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        }
        try {
            final CoffeeInfo obj = mList.get(position);

            // Labels are built by concatenation. Order number A1 shows "编号：A1", and a price of 18
            // shows "18 元".
            holder.OrderNo.setText("编号：" + obj.getOrderNo());
            holder.MakeStateDesp.setText(obj.getMakeStateDesp());
            holder.ProductName.setText(obj.getProductName());
            holder.PayPrice.setText(obj.getPayPrice() + " 元");
            holder.CreateTime.setText(obj.getCreateTime());

        } catch (Exception ex) {
            // The stack trace is printed, and any fields set before the failure keep their new
            // text.
            ex.printStackTrace();
        }
        return convertView;
    }

    public refreshView getListenrefresh() {
        return Listenrefresh;
    }

    public void setListenrefresh(refreshView listenrefresh) {
        Listenrefresh = listenrefresh;
    }

    public static class ViewHolder {
        TextView OrderNo;
        TextView MakeStateDesp;
        TextView PayPrice;
        TextView ProductName;
        TextView CreateTime;
    }
}
