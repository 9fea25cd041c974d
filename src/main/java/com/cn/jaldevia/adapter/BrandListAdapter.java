/*
 * Shows one brand image per Menu item. Rows are recycled through a ViewHolder stored as the view
 * tag, and images load through xUtils with shared options.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.jaldevia.bean.Menu;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BrandListAdapter extends AbstractListAdapter<Menu> {

	ImageOptions imageOptions;
	int screenHeight, screenWidth;

	public BrandListAdapter(Activity context, List<Menu> list) {
		super(context, list);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = context.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// No size or crop is set, so both the image and the loading placeholder are stretched with
		// FIT_XY to the view's bounds, with 5dp rounded corners.
		imageOptions = new ImageOptions.Builder()
				.setRadius(DensityUtil.dip2px(5))
				// 加载中或错误图片的ScaleType
				.setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
				.setImageScaleType(ImageView.ScaleType.FIT_XY)
				.setLoadingDrawableId(R.drawable.default_img_bg).build();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		// A recycled row reuses its tagged holder; a new row is inflated and scaled by AutoUtils
		// once.
		if (v != null) {
			holder = (ViewHolder) v.getTag();
		} else {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.item_brand,
					parent,
					false);
			holder.img = (ImageView) v.findViewById(R.id.img);
			v.setTag(holder);
			AutoUtils.autoSize(v);
		}
		try {
			Menu artic = mList.get(position);
			// The menu item's image address is bound straight into the row, and any failure is
			// swallowed, leaving the recycled image in place.
			String img = artic.getImage();
			x.image().bind(holder.img, img, imageOptions);
		} catch (Exception e) {

		}
		return v;
	}

	public static class ViewHolder {
		ImageView img;

	}
}
