/*
 * Shows CouponInfo entries as coupon rows whose look depends on getReceiveState. A state of 1 gets
 * black text, a yellow status label and the lqbg and lq backgrounds. Every other state gets white
 * text and the bklbg and bkl backgrounds. The grade description is wrapped in fixed text with
 * full-width parentheses, and the status label has a newline after each character, so it reads
 * vertically.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.bean.CouponInfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class CouponActivityListAdapter extends AbstractListAdapter<CouponInfo> {
	/**
	 * Static, so all instances share width and h, and each construction overwrites them with the
	 * current display size in pixels.
	 */
	public static int width;
	public static int h;
    Activity context;
	public CouponActivityListAdapter(Activity context, ArrayList<CouponInfo> beans) {
		super(context, beans);
		// The Activity's window manager supplies the display that the width and height are read
		// from.
		Display display = context.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		h = display.getHeight();
		this.context = context;
	}
	
	@Override
	public View getView(int position, View conventView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (conventView != null) {
			holder = (ViewHolder) conventView.getTag();
		} else {
			holder = new ViewHolder();
			conventView = LayoutInflater.from(mContext).inflate(
					R.layout.item_activity_coupon_detail, arg2,false);
			holder.itemlayout = (LinearLayout) conventView.findViewById(R.id.itemlayout);
			holder.layoutClick = (LinearLayout) conventView.findViewById(R.id.layoutClick);
			holder.GradeDesp = (TextView) conventView.findViewById(R.id.GradeDesp);
			holder.CouponValue = (TextView) conventView.findViewById(R.id.CouponValue);
			holder.MinPrice = (TextView) conventView.findViewById(R.id.MinPrice);
			holder.EndDate = (TextView) conventView.findViewById(R.id.EndDate);
			holder.CouponValueUnit = (TextView)conventView.findViewById(R.id.CouponValueUnit);
			holder.btnstatus = (TextView)conventView.findViewById(R.id.btnstatus);
			conventView.setTag(holder);
			AutoUtils.autoSize(conventView);
		}
		try {
			
			CouponInfo obj = mList.get(position);
			// A grade description of A shows as 全场通用（A）.
			holder.GradeDesp.setText("全场通用（"+obj.getGradeDesp()+"）");
			holder.CouponValue.setText(obj.getCouponValue());
			holder.MinPrice.setText(obj.getCouponMinPrice());
			holder.EndDate.setText(obj.getCouponDate());
			// Both branches set every text color and both backgrounds. A recycled row needs this,
			// because setting only some of them would leave the colors of the coupon the row
			// showed before.
			if (obj.getReceiveState()==1) {
				// The newline between characters stacks the label one character per line.
				holder.btnstatus.setText("领\n取");
				holder.GradeDesp.setTextColor(Color.parseColor("#000000"));
				holder.CouponValue.setTextColor(Color.parseColor("#000000"));
				holder.MinPrice.setTextColor(Color.parseColor("#000000"));
				holder.EndDate.setTextColor(Color.parseColor("#000000"));
				holder.CouponValueUnit.setTextColor(Color.parseColor("#000000"));
				holder.btnstatus.setTextColor(Color.parseColor("#F1CD25"));
				holder.itemlayout.setBackgroundResource(R.drawable.lqbg);
				holder.layoutClick.setBackgroundResource(R.drawable.lq);
			}
			else
			{
				holder.btnstatus.setText("不\n可\n领");
				holder.GradeDesp.setTextColor(Color.parseColor("#ffffff"));
				holder.CouponValue.setTextColor(Color.parseColor("#ffffff"));
				holder.MinPrice.setTextColor(Color.parseColor("#ffffff"));
				holder.EndDate.setTextColor(Color.parseColor("#ffffff"));
				holder.CouponValueUnit.setTextColor(Color.parseColor("#ffffff"));
				holder.btnstatus.setTextColor(Color.parseColor("#ffffff"));
				holder.itemlayout.setBackgroundResource(R.drawable.bklbg);
				holder.layoutClick.setBackgroundResource(R.drawable.bkl);
			}
		} catch (Exception e) {
		// A failed bind is printed, and the row keeps whatever text and colors were set before the
		// exception.
		e.printStackTrace();
		}
		return conventView;
	}
	
	public static class ViewHolder{
		LinearLayout itemlayout;
		LinearLayout layoutClick;
		TextView GradeDesp;
		TextView CouponValue;
		TextView MinPrice;
		TextView EndDate;
		TextView CouponValueUnit;
		TextView btnstatus;
	}
}
