/*
 * Turns points-redeemable goods into rows showing an image, a name and a points cost. A single
 * image configuration, sized from half the screen width, is built in the constructor and shared by
 * every row. Rows are recycled through a ViewHolder stored in each row's tag.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.cn.jaldevia.bean.IntegralGoodsinfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class IntegralGoodsListAdapter extends AbstractListAdapter<IntegralGoodsinfo> {
    int screenWidth;
	int screenHeight;
    ImageOptions  imageOptions;
	public IntegralGoodsListAdapter(Activity context, List<IntegralGoodsinfo> list) {
		super(context, list);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The decode size is a square of half the screen width, e.g. 720 px wide gives 360 x 360,
		// cropped to fit.
		imageOptions = new ImageOptions.Builder().setSize(screenWidth/2, screenWidth/2).setCrop(true)
				.setPlaceholderScaleType(ScaleType.FIT_XY)
				.setLoadingDrawableId(R.drawable.default_img_bg).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			// Uses the shop goods row layout, so all four view ids looked up below must exist in
			// it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_goods, parent, false);
			viewHolder.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
			viewHolder.textGoodsName = (TextView) convertView.findViewById(R.id.text_goods_name);
			viewHolder.textPrice = (TextView) convertView.findViewById(R.id.text_price);
			viewHolder.textMarketPrice = (TextView) convertView.findViewById(R.id.text_market_price);
			convertView.setTag(viewHolder);
			AutoUtils.autoSize(convertView);
		}

		// Binding errors are swallowed silently, which leaves the row partly filled.
		try {
			final IntegralGoodsinfo detail = mList.get(position);

			String url = detail.getDefaultImage();
            x.image().bind(viewHolder.imgGoods, url, imageOptions);
            viewHolder.textGoodsName.setText(detail.getName());
            // The points value is shown with a label prefix in place of a currency price.
            viewHolder.textPrice.setText("积分: " + detail.getIntegral());
            // The strike-through is set on the field's own paint, so it stays on the recycled view
            // across binds.
            viewHolder.textMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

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
