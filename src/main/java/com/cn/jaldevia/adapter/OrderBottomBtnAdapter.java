/*
 * Supplies a grid or list with one text button per string and highlights at most one chosen
 * position. getView inflates a fresh order_grid_item each time. The selected position gets the
 * btn_ybg background with white text, and every other position gets btn_kbg with black text.
 */
package com.cn.jaldevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.szhighmall.app.R;

import java.util.List;

public class OrderBottomBtnAdapter extends BaseAdapter {

	Context context = null;

	List<String> strings = null;

	public OrderBottomBtnAdapter(Context context, List<String> strings) {
		this.context = context;
		this.strings = strings;
	}

	@Override
	public int getCount() {
		// getCount reads strings directly, so the list passed to the constructor must be non-null.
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
		TextView textView = (TextView) view.findViewById(R.id.item_RadioText);
		textView.setText(strings.get(position).toString());
		if (position == selectItem) {
			textView.setBackgroundResource(R.drawable.btn_ybg);
			textView.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			textView.setBackgroundResource(R.drawable.btn_kbg);
			textView.setTextColor(Color.parseColor("#000000"));
		}
		return view;
	}

	/**
	 * -1 matches no position, so nothing is highlighted until setSelectItem is called. A new value
	 * shows only after the host view redraws, for example after notifyDataSetChanged.
	 */
	private int selectItem = -1;

	public void setSelectItem(int position) {
		this.selectItem = position;
	}
}
