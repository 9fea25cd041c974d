/*
 * Shows each Product as a full-width banner image, using the product's default image. The banner
 * height is worked out from the screen width so every row keeps the same 300:160 shape. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.bean.Product;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class XJChildListAdapter extends AbstractListAdapter<Product> {
	int screenWidth;
	int screenHeight;
	ImageOptions imageOptions;
	public XJChildListAdapter(Activity context, List<Product> list) {
		super(context, list);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The image is stretched to fill its view exactly, so the view's size alone fixes the
		// banner's proportions.
		imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).build();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view != null) {
			holder = (ViewHolder)view.getTag();
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_xjchildlist, parent, false);	
			holder.img = (ImageView) view.findViewById(R.id.img);
			view.setTag(holder);
			//让控件跟着布局走
			AutoUtils.autoSize(view);
		}
		try {
			Product advImage = mList.get(position);
			String image = advImage.getDefaultImage();
			// The width is multiplied before the division so integer math keeps precision: a 1080
			// px screen gives 1080 * 160 / 300 = 576 px high.
			android.widget.LinearLayout.LayoutParams params = new  android.widget.LinearLayout.LayoutParams(screenWidth, screenWidth * 160 / 300 );
			// The size is set again on every bind, so recycled rows always get the same
			// dimensions.
			holder.img.setLayoutParams(params);
			x.image().bind(holder.img, image, imageOptions);
		} catch (Exception e) {
		}
		return view;
	}

	public static class ViewHolder {
		ImageView img;
		TextView Name;
		TextView Price;	
		TextView TravelTime;
		TextView TripTime;
		
	}
}
