/*
 * Binds HotProductItem entries into item_local_goods cells, each with an image, a name and a price
 * prefixed by a currency sign. The constructor builds a single ImageOptions, sized from the screen
 * width, and every cell uses it. Cells are recycled through a ViewHolder kept in the view's tag.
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

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 保税仓 商品的adpter
 */
public class WarehouseGoodsListAdapter extends AbstractListAdapter<HotProductItem> {

	// 手机屏幕的宽带和高度
	int screenWidth;
	int screenHeight;
	ImageOptions imageOptions;
	
	public WarehouseGoodsListAdapter(Activity context, List<HotProductItem> list) {
		super(context, list);
		DisplayMetrics dm = new DisplayMetrics();
	    context.getWindowManager().getDefaultDisplay().getMetrics(dm);

	    screenWidth = dm.widthPixels;
	    screenHeight = dm.heightPixels;
		
	    // The decode size is a square of screenWidth/3 pixels per side. Integer division means
	    // 1080 px and 1081 px wide screens both give 360.
	    imageOptions = new ImageOptions.Builder()
        .setSize(screenWidth/3, screenWidth/3)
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
			// init
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_local_goods, parent,
					false);

			holder.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
			holder.textGoodsName = (TextView) convertView.findViewById(R.id.text_goods_name);
			holder.textPrice = (TextView) convertView.findViewById(R.id.text_price);
			holder.textMarketPrice = (TextView) convertView.findViewById(R.id.text_market_price);

			convertView.setTag(holder);
			// Scaling applies only to newly inflated cells. Recycled cells keep their earlier
			// scaled sizes.
			AutoUtils.autoSize(convertView);
		}
		try {

			HotProductItem item = mList.get(position);
			String iconPath = item.getDefaultImage();
			// The image loads asynchronously, and default_img_bg shows until it arrives.
			x.image().bind(holder.imgGoods, iconPath, imageOptions);

			holder.textGoodsName.setText(item.getName());
			// The price shows as a currency sign, a space, then the value, so a price of 99
			// appears as ￥ 99.
			holder.textPrice.setText("￥ "+item.getPrice());

			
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
