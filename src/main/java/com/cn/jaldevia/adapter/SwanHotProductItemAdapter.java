/*
 * Turns a list of HotProductItem into rows that each show one image fetched through xUtils. The
 * constructor builds one ImageOptions that every getView call reuses, and getView recycles rows
 * through a ViewHolder kept in the view's tag before binding the item's image URL.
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

public class SwanHotProductItemAdapter extends AbstractListAdapter<HotProductItem> {
	int screenWidth;
	int screenHeight;
	/**
	 * Shared by all rows: a 120 dp square with a 5 dp corner radius, cropped, with default_img_bg
	 * shown while the image loads.
	 */
	ImageOptions imageOptions;

	public SwanHotProductItemAdapter(Activity context, List<HotProductItem> list) {
		super(context, list);

		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels; // 屏幕高度（像素）
		imageOptions = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5))
				// 如果ImageView的大小不是定义为wrap_content, 不要crop.
				.setCrop(true)
				// 加载中或错误图片的ScaleType
				.setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
				.setLoadingDrawableId(R.drawable.default_img_bg).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
		// run once per inflated row.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_discoveryfriendimglist, parent, false);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);

			convertView.setTag(viewHolder);
			AutoUtils.autoSize(convertView);
		}

		try {
			HotProductItem shop = mList.get(position);

			String image = shop.getImage();
			// Only the image is bound. An exception while reading the item is swallowed and the
			// row is still returned.
			x.image().bind(viewHolder.img, image, imageOptions);
		} catch (Exception e) {
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView img;
		TextView name;
	}


}
