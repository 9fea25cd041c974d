/*
 * Binds each HotProductItem to a grid cell showing its default image, name and price;
 * CountryAdapter uses it for the product grid inside each Menu row. The constructor builds one
 * shared ImageOptions that requests a 120 by 120 dp cropped image with 5 dp rounded corners, and
 * DensityUtil.dip2px converts these sizes to pixels when the adapter is created.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.HotProductItem;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CountryChildListAdapter extends AbstractListAdapter<HotProductItem> {
	/** 屏幕宽度 */
	int screenWidth = 0;
	/** 屏幕高度 */
	int screenHeight = 0;
	ImageOptions imageOptions;
	public CountryChildListAdapter(Activity context, List<HotProductItem> beans) {
		super(context, beans);
		DisplayMetrics metric = new DisplayMetrics();
		// Screen width and height are read once from the default display and kept in the fields.
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		
		imageOptions = new ImageOptions.Builder()
		.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120)) 
		.setRadius(DensityUtil.dip2px(5)) // 圆角半径
		.setCrop(true) 
		.setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
		.setLoadingDrawableId(R.drawable.default_img_bg)
		.build();
	}
	@Override
	public View getView(final int position, View conventView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (conventView != null) {
			holder = (ViewHolder) conventView.getTag();
		} else {
			holder = new ViewHolder();
			conventView = LayoutInflater.from(mContext).inflate(
					R.layout.item_countrychildlist, arg2,false);
			holder.img = (ImageView) conventView.findViewById(R.id.img);
			holder.Name= (TextView) conventView.findViewById(R.id.Name);
			holder.Price= (TextView) conventView.findViewById(R.id.Price);
			conventView.setTag(holder);
			AutoUtils.autoSize(conventView);
		}
		// Exceptions here are dropped without logging, so a failed bind leaves the cell with
		// whatever was set before the failure.
		try {
			final HotProductItem obj = mList.get(position);
			String url = obj.getDefaultImage();
			// The image request reuses the constructor's options, so each cell gets the same size,
			// crop and corner radius.
			x.image().bind(holder.img, url,imageOptions);
			holder.Name.setText(obj.getName());
			// The price is prefixed with a full-width yuan sign, so a price of 9.9 shows as ￥9.9.
			holder.Price.setText("￥" + obj.getPrice());
		} catch (Exception e) {
		}
		return conventView;
	}

	public static class ViewHolder{
		 ImageView img;
		 TextView Name;
		 TextView Price;
	}
}
