/*
 * Shows income records, one per row: title, time, type, description, price, a signed amount, entry
 * state, inviter name and the first product image. The constructor stores the display size in
 * static fields and builds shared image options. getView fills the text fields first and loads the
 * image in a separate step, so a missing image does not blank the text. A refreshView listener can
 * be stored and read back through its getter and setter.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.cn.jaldevia.bean.IncomeListBean;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class IncomeListAdapter extends AbstractListAdapter<IncomeListBean> {

	Activity context;
	
	public IncomeListAdapter(Activity context, ArrayList<IncomeListBean> list) {
		super(context, list);
		// Display.getWidth and getHeight give the default display's size in raw pixels.
		Display dis = context.getWindowManager().getDefaultDisplay();
		width = dis.getWidth();
		h = dis.getHeight();
		this.context=context;
		// Images load as 120 dp squares with 5 dp corners; the placeholder is stretched with
		// FIT_XY while loading.
		imageOptions=new ImageOptions.Builder()
				  .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				  .setRadius(DensityUtil.dip2px(5))
				  // 如果ImageView的大小不是定义为wrap_content, 不要crop.
				  .setCrop(true) // 很多时候设置了合适的scaleType也不需要它.
				  // 加载中或错误图片的ScaleType
				  .setPlaceholderScaleType(ScaleType.FIT_XY)
                 .setLoadingDrawableId(R.drawable.default_img_bg).build();
	}
	/**
	 * These are static, so all instances share them, and each new adapter overwrites them with the
	 * current display size.
	 */
	public static int width;
	public static int h;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_incomelist_detail, parent, false);//item布局对象

			viewHolder.InComeTitle = (TextView) convertView.findViewById(R.id.InComeTitle);
			viewHolder.LogTime = (TextView) convertView.findViewById(R.id.LogTime);
			viewHolder.InComeType = (TextView) convertView.findViewById(R.id.InComeType);
			viewHolder.InComeTypeDesp = (TextView) convertView.findViewById(R.id.InComeTypeDesp);
			viewHolder.OptPrice = (TextView) convertView.findViewById(R.id.OptPrice);
			viewHolder.ChargeAmount = (TextView) convertView.findViewById(R.id.ChargeAmount);
			viewHolder.EntryStateDesp = (TextView) convertView.findViewById(R.id.EntryStateDesp);
			viewHolder.InviterNickName = (TextView) convertView.findViewById(R.id.InviterNickName);
			viewHolder.img_goods= (ImageView) convertView.findViewById(R.id.img_goods);
			
			convertView.setTag(viewHolder);

			AutoUtils.autoSize(convertView);
		}

		// Declared outside the try so the second block can use the item the first one loaded.
		IncomeListBean detail;
		try {
			detail = mList.get(position);
			viewHolder.InComeTitle.setText(detail.getInComeTitle());
			viewHolder.LogTime.setText(detail.getLogTime());
			viewHolder.InComeType.setText(detail.getInComeType());
			viewHolder.InComeTypeDesp.setText(detail.getInComeTypeDesp());
			viewHolder.OptPrice.setText("￥"+detail.getOptPrice());
			String symbol="+";
			// OperateKey 1 gives a "+" prefix and any other value, including 0, gives "-", e.g.
			// key 2 with amount 30 shows "-30".
			if(detail.getOperateKey()==1){
				symbol="+";
			}else{
				symbol="-";
			}
			viewHolder.ChargeAmount.setText(symbol+detail.getChargeAmount());
			viewHolder.EntryStateDesp.setText(detail.getEntryStateDesp());
			viewHolder.InviterNickName.setText(detail.getInviterNickName());
		} catch (Exception e) {
			e.printStackTrace();
			// Returning early skips the image step whenever the item or one of its text fields
			// fails.
			return convertView;
		}
		try {
			// Only the first image is used; a null or empty list throws here, and the row is left
			// without a freshly loaded image.
			String url=(String) detail.getInComeFromImageList().get(0);
			x.image().bind(viewHolder.img_goods, url, imageOptions);
		} catch (Exception e) {
		}
		
		return convertView;
	}
	ImageOptions imageOptions;


	/**
	 * Optional refresh callback kept for the adapter's owner.
	 */
	refreshView Listenrefresh;

	public refreshView getListenrefresh() {
		return Listenrefresh;
	}

	public void setListenrefresh(refreshView listenrefresh) {
		Listenrefresh = listenrefresh;
	}

	public interface refreshView {
		public void refresh();
	}

	public static class ViewHolder {
		TextView InComeTitle;
		TextView LogTime;
		TextView InComeType;
		TextView InComeTypeDesp;
		TextView OptPrice;
		TextView ChargeAmount;
		TextView EntryStateDesp;
		TextView InviterNickName;//邀请人
		ImageView img_goods;//商品图标
		
	}
}
