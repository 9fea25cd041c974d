/*
 * Shows one row per financing order, each field with a Chinese label added before or after it. The
 * constructor also writes the screen width and height into static fields shared by every instance,
 * so the adapter built last sets their values. A private BaseAdapter turns a list of strings into
 * bordered text cells and inflates a new view on every call.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.bean.FinancingOrderInfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class FinancingOrderAdapter extends
		AbstractListAdapter<FinancingOrderInfo> {
	Activity context;
	/**
	 * Static, so it reads 0 until an adapter has been built, and each new adapter overwrites it.
	 */
	public static int width;
	public static int h;

	public FinancingOrderAdapter(Activity context,
			ArrayList<FinancingOrderInfo> list) {
		super(context, list);
		Display display = context.getWindowManager().getDefaultDisplay();
		// Pixel size of the default display.
		width = display.getWidth(); // 手机屏幕的宽
		h = display.getHeight(); // 手机屏幕的高
		this.context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;

		if (view != null) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();

			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_financing_order_detail, parent, false);

			viewHolder.No = (TextView) view.findViewById(R.id.No);
			viewHolder.State = (TextView) view.findViewById(R.id.State);
			viewHolder.Name = (TextView) view.findViewById(R.id.Name);
			viewHolder.GradeName = (TextView) view.findViewById(R.id.GradeName);
			viewHolder.BuyIntegral = (TextView) view
					.findViewById(R.id.BuyIntegral);
			viewHolder.IncomeIntegral = (TextView) view
					.findViewById(R.id.IncomeIntegral);
			viewHolder.CreateTime = (TextView) view
					.findViewById(R.id.CreateTime);
			viewHolder.EndTime = (TextView) view.findViewById(R.id.EndTime);

			view.setTag(viewHolder);

			AutoUtils.autoSize(view);
		}

		try {
			FinancingOrderInfo info = mList.get(position);
			// Each field gets its label as a prefix, for example "编号：" before the order number.
			viewHolder.No.setText("编号：" + info.getNo());
			viewHolder.State.setText(info.getStateDesp());
			viewHolder.Name.setText(info.getName());
			// The grade name gets "会员" appended, and the expected income gets "元" below.
			viewHolder.GradeName.setText(info.getGradeName() + "会员");

			viewHolder.BuyIntegral.setText("理财积分：" + info.getBuyIntegral());
			viewHolder.IncomeIntegral
					.setText("预计收益：" + info.getIncomeIntegral() + "元");
			viewHolder.CreateTime.setText("下单日期：" + info.getCreateTime());
			viewHolder.EndTime
					.setText("收益日期：" + info.getEndTime());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * Builds cells without reusing the passed view, so each call inflates afresh. With null as the
	 * parent, the root layout parameters of the item layout are not applied.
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
			// The cell count is the size of the string list.
			return strings.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself as the item, not the string at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View view2 = null;
			view2 = LayoutInflater.from(context).inflate(
					R.layout.order_grid_item, null);
			TextView textView = (TextView) view2
					.findViewById(R.id.item_RadioText);
			textView.setText(strings.get(position).toString());
			textView.setBackgroundResource(R.drawable.bord_line_all);
			return view2;
		}
	}

	public static class ViewHolder {
		TextView No, State, Name, GradeName, BuyIntegral, IncomeIntegral,
				CreateTime, EndTime;

		LinearLayout checkOrderDetail, deleteBn;

	}

}
