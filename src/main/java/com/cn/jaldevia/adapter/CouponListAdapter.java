/*
 * Binds CouponInfo entries to item_coupon_detail rows that show the coupon value, the minimum
 * spend and the end date, the last two wrapped in fixed text. It reads getMinPrice and getEndDate,
 * not the getCouponMinPrice and getCouponDate that CouponActivityListAdapter uses. A private
 * nested BaseAdapter renders a list of strings as bordered text cells.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.bean.CouponInfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends AbstractListAdapter<CouponInfo> {
	/**
	 * Static, so all instances share width and h, and each construction overwrites them with the
	 * display size in pixels.
	 */
	public static int width;
	public static int h;
    Activity context;
	public CouponListAdapter(Activity context, ArrayList<CouponInfo> beans) {
		super(context, beans);
		Display display = context.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		h = display.getHeight();
		this.context = context;
	}
	@Override
	public View getView(int position, View conventView, ViewGroup parent) {
		ViewHolder holder = null;
		if (conventView != null) {
			holder = (ViewHolder) conventView.getTag();
		} else {
			holder = new ViewHolder();
			// Only the three text views are looked up; the holder's other field is left null.
			conventView = LayoutInflater.from(mContext).inflate(
					R.layout.item_coupon_detail, parent,false);

			holder.CouponValue = (TextView) conventView.findViewById(R.id.CouponValue);
			holder.MinPrice = (TextView) conventView.findViewById(R.id.MinPrice);
			holder.EndDate = (TextView) conventView.findViewById(R.id.EndDate);

			conventView.setTag(holder);
			AutoUtils.autoSize(conventView);
		}
		try {
			CouponInfo obj = mList.get(position);
			holder.CouponValue.setText(obj.getCouponValue());
			// A minimum price of 100 shows as 满100元可用, and the end date is likewise prefixed with
			// fixed text.
			holder.MinPrice.setText("满"+obj.getMinPrice()+"元可用");
			holder.EndDate.setText("有效期截止日期"+obj.getEndDate());
			
		} catch (Exception e) {
		e.printStackTrace();
		}
		return conventView;
	}
	
	public static class ViewHolder{
		TextView CouponValue;
		TextView MinPrice;
		TextView EndDate;
		RelativeLayout itemlayout;
	}
	
	/**
	 * Renders each string, in list order, as an order_grid_item cell with a bordered background,
	 * inflating a new view on every call instead of reusing convertView.
	 */
	private class MyAdapter extends BaseAdapter{
		
		List<String> strings=null;
		
		Context context=null;
		
		public MyAdapter(List<String> strings, Context context) {
			
		this.strings = strings;
		
		this.context = context;
		
		}

		@Override
		public int getCount() {
			// The strings list must be non-null, and the count follows its current size.
			return strings.size();
		}

		@Override
		public Object getItem(int position) {
			// Both getItem and getItemId return the position itself, not the string at that
			// position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.order_grid_item, null);
			
			TextView textView = (TextView) view.findViewById(R.id.item_RadioText);
			textView.setText(strings.get(position).toString());
			textView.setBackgroundResource(R.drawable.bord_line_all);
			return view;
		}
		}
}
