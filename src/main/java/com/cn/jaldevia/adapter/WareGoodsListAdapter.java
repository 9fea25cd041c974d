/*
 * Fills cells with goods, each showing an image, name, price, a struck-through market price, and
 * the mjicon badge when getIsFullReduce is non-zero. The constructor sizes image decoding from the
 * screen width. getView reuses cells through a ViewHolder stored in the cell's tag.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.Goodsinfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class WareGoodsListAdapter extends AbstractListAdapter<Goodsinfo> {

	// 手机屏幕的宽带和高度
	int screenWidth;
	int screenHeight;
	ImageOptions imageOptions;
	
	public WareGoodsListAdapter(Activity context, List<Goodsinfo> list) {
		super(context, list);
		DisplayMetrics dm = new DisplayMetrics();
	    context.getWindowManager().getDefaultDisplay().getMetrics(dm);

	    // screenWidth, read once at construction, sets the image decode size below.
	    screenWidth = dm.widthPixels;
	    screenHeight = dm.heightPixels;
		
	    // Images decode as squares a third of the screen width on each side, so a 1080 px wide
	    // screen gives 360 x 360 px. They are cropped to fill, and default_img_bg shows while they
	    // load.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_warehousecategory_goods, parent,
					false);

			holder.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
			holder.mjicon = (ImageView) convertView.findViewById(R.id.mjicon);
			holder.textGoodsName = (TextView) convertView.findViewById(R.id.text_goods_name);
			holder.textPrice = (TextView) convertView.findViewById(R.id.text_price);
			holder.textMarketPrice = (TextView) convertView.findViewById(R.id.text_market_price);

			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		}
		try {

			Goodsinfo item = mList.get(position);
			String iconPath = item.getDefaultImage();
			x.image().bind(holder.imgGoods, iconPath, imageOptions);

			holder.textGoodsName.setText(item.getName());
			holder.textPrice.setText(item.getPrice());
			// The market price gets a fixed label and currency-sign prefix, while the sale price
			// above is shown as returned.
			holder.textMarketPrice.setText("市价:￥"+item.getPriceMarket());
			// The strike-through is set on the TextView's own Paint on every bind. setFlags
			// replaces the Paint's whole flag set with this single flag.
			holder.textMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			// Any non-zero value shows the badge. The else branch hides it, so a recycled cell
			// never keeps another item's badge.
			if (item.getIsFullReduce()!=0) {
				
				holder.mjicon.setVisibility(View.VISIBLE);
			}else {
				
				holder.mjicon.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView imgGoods;
		ImageView mjicon;
		TextView textGoodsName;
		TextView textPrice;
		TextView textMarketPrice;
	}
}
