/*
 * Binds a list of ordered products to item_tourism_goods rows, each showing the name, travel time,
 * sale price, a quantity label and a product image loaded asynchronously by xUtils. The
 * constructor builds one ImageOptions that every row shares. getView reuses recycled rows through
 * a ViewHolder kept in the row's tag, so views are looked up only when a row is first inflated.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.OrderProduct;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 图片列表
 */
public class TourismOrderImageListAdapter extends AbstractListAdapter<OrderProduct>{

	//手机屏幕的宽带和高度
    int screenWidth;
	int screenHeight;
	ImageOptions imageOptions;
	
	public TourismOrderImageListAdapter(Activity context, List<OrderProduct> list) {
		super(context, list);
		DisplayMetrics dm = new DisplayMetrics();
	    context.getWindowManager().getDefaultDisplay().getMetrics(dm);

	    screenWidth = dm.widthPixels;
	    screenHeight = dm.heightPixels;
		
	    // Each image is decoded at 120dp square, cropped to fill and given 5dp rounded corners.
	    // default_img_bg shows while the image loads. The options are built once, so every row
	    // uses the same settings.
	    imageOptions = new ImageOptions.Builder()
        .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
        .setRadius(DensityUtil.dip2px(5))
        .setCrop(true)
        .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
        .setLoadingDrawableId(R.drawable.default_img_bg)
        .build();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tourism_goods, parent, false);
			holder.img =(ImageView)convertView.findViewById(R.id.img);
			holder.name =(TextView)convertView.findViewById(R.id.Name);
			holder.price =(TextView)convertView.findViewById(R.id.price);
			holder.TravelTime =(TextView)convertView.findViewById(R.id.TravelTime); 
			holder.productNumber =(TextView)convertView.findViewById(R.id.productNumber); 
			convertView.setTag(holder);
			// AutoUtils scales the dimensions of a freshly inflated row once. Recycled rows skip
			// this branch because they were already scaled.
			AutoUtils.autoSize(convertView);
		}
		try {
			
			OrderProduct item=mList.get(position);
			holder.name.setText(item.getProductName());
			holder.TravelTime.setText(item.getTravelTime());
			holder.price.setText(item.getSalePrice());
			// The label is set visible on every bind, so a reused row always shows its quantity.
			holder.productNumber.setVisibility(View.VISIBLE);
			// The quantity is prefixed with "x", so a buy number of 3 shows as x3.
			holder.productNumber.setText("x"+item.getBuyNumber());
			
			String iconPath=item.getProductImage();
			x.image().bind(holder.img,iconPath,imageOptions);
		} catch (Exception e) {

		}
		return convertView;
	}

	 public static class ViewHolder {
		 
		ImageView img;
		TextView name;
		TextView TravelTime;
		TextView price;
		TextView productNumber;
	}
}
