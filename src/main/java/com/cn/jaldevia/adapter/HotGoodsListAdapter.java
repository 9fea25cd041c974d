/*
 * Turns a list of hot products into rows that show an image, a name and a price. The constructor
 * reads the screen width once to size a shared image-loading configuration. getView reuses rows
 * through the ViewHolder stored in each row's tag.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.cn.jaldevia.bean.HotProduct;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HotGoodsListAdapter extends AbstractListAdapter<HotProduct> {
    int screenWidth;
	int screenHeight;
    ImageOptions  imageOptions;
	public HotGoodsListAdapter(Activity context, List<HotProduct> list) {
		super(context, list);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Images are decoded and cropped to a square half the screen width, e.g. 540 x 540 px on a
		// 1080 px screen, which keeps memory per row bounded.
		imageOptions = new ImageOptions.Builder().setSize(screenWidth/2, screenWidth/2).setCrop(true)
				.setPlaceholderScaleType(ScaleType.FIT_XY)
				.setLoadingDrawableId(R.drawable.default_img_bg).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only newly inflated rows do the view lookups and the one-time auto sizing.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_goods, parent, false);
			viewHolder.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
			viewHolder.textGoodsName = (TextView) convertView.findViewById(R.id.text_goods_name);
			viewHolder.textPrice = (TextView) convertView.findViewById(R.id.text_price);
			viewHolder.textMarketPrice = (TextView) convertView.findViewById(R.id.text_market_price);
			convertView.setTag(viewHolder);
			AutoUtils.autoSize(convertView);
		}

		// Failures while binding are swallowed without logging, so a bad item leaves the row
		// partly filled.
		try {
			final HotProduct detail = mList.get(position);
			String url = detail.getDefaultImage();
            x.image().bind(viewHolder.imgGoods, url, imageOptions);
            viewHolder.textGoodsName.setText(detail.getProductName());
            // The price text is the currency sign, a space, then the raw value exactly as the bean
            // returns it.
            viewHolder.textPrice.setText("￥ " + detail.getProductPrice());
		} catch (Exception e) {
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView imgGoods;
		TextView textGoodsName;
		TextView textPrice;
		TextView textMarketPrice;
	}
}
