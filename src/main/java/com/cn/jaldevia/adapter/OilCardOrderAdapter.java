/*
 * Fills each row of a list of OrderInfo records from the oilcard_order_detail layout, reusing a
 * row view and its ViewHolder when the list hands one back. getView reads the record at the given
 * position from mList and writes the order number, card number, creation time, name, state
 * description, payment amount and recharge amount into the cached TextViews. The constructor also
 * records the display size in static fields that every instance shares.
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

public class OilCardOrderAdapter extends AbstractListAdapter<OrderInfo> {
	refreshView  Listenrefresh;
 
	public static int width;
	public static int h;
	boolean isrefund;
	public OilCardOrderAdapter(Activity context, ArrayList<OrderInfo> list,boolean isrefund) {
		super(context, list);
    	// width and h are static, so constructing any instance overwrites the values that all
    	// instances see.
    	Display display = context.getWindowManager().getDefaultDisplay(); 
    	width  = display.getWidth();
     	h = display.getHeight();
     	this.context = context;
     	this.isrefund = isrefund;
	}
 public void setIsrefund(boolean isrefund){
	 this.isrefund = isrefund;
 }
	Activity context;
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view;
		// A recycled row already carries the ViewHolder set by setTag below, so the findViewById
		// lookups and AutoUtils.autoSize run only once per inflated view.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		} else {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.oilcard_order_detail, parent, false);
			holder.OrderNo = (TextView) view
					.findViewById(R.id.OrderNo);
			holder.CreateTime = (TextView) view
					.findViewById(R.id.CreateTime);
			holder.RechargeAmt = (TextView) view
					.findViewById(R.id.RechargeAmt);
			holder.Name = (TextView) view
					.findViewById(R.id.Name);
			holder.StateDesp = (TextView) view
					.findViewById(R.id.StateDesp);
			holder.PayAmt = (TextView) view
					.findViewById(R.id.PayAmt);
			holder.CardNo = (TextView) view
					.findViewById(R.id.CardNo);

			view.setTag(holder);
			AutoUtils.autoSize(view);
		}
		// If reading the record or setting a field throws, the trace is printed and the row is
		// returned with only the fields set before the failure, which can leave text from a
		// recycled row.
		try {
			OrderInfo info = mList.get(position);
			
			holder.OrderNo.setText("订单号："+info.getOrderNo());
			holder.CardNo.setText("卡号："+info.getCardNo());
			holder.CreateTime.setText(info.getCreateTime());
			holder.Name.setText(info.getName());
			holder.StateDesp.setText(info.getStateDesp());
			holder.PayAmt.setText(info.getPayAmt());
			holder.RechargeAmt.setText("￥"+info.getRechargeAmt());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
 
    public static class ViewHolder{
    	TextView OrderNo;
    	TextView CardNo;
    	TextView CreateTime;
    	TextView Name;
    	TextView StateDesp;
    	TextView PayAmt;
    	TextView RechargeAmt;
    }
	/**
	 *  刷新界面接口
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
}
