/*
 * Binds Goodsinfo items into goods cells: image, name, price, market price drawn struck through,
 * and a badge for full-reduction offers. Images are decoded as a cropped square half the screen
 * wide, with a stretched placeholder while loading. Binding errors are swallowed silently and can
 * leave a cell partly filled.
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

public class GoodsListAdapter extends AbstractListAdapter<Goodsinfo> {
	int screenWidth;
	int screenHeight;
	ImageOptions imageOptions;

	public GoodsListAdapter(Activity context, List<Goodsinfo> list) {
		super(context, list);

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager()
				.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// The decode size follows the screen: a screen 720 pixels wide gives 360 by 360.
		imageOptions = new ImageOptions.Builder()
				.setSize(screenWidth / 2, screenWidth / 2)
				.setCrop(true)
				// 加载中或错误图片的ScaleType
				.setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
				.setLoadingDrawableId(R.drawable.default_img_bg).build();

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;

		if (view != null) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();

			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_shop_goods, parent, false);

			viewHolder.imgGoods = (ImageView) view.findViewById(R.id.img_goods);
			viewHolder.mjicon = (ImageView) view.findViewById(R.id.mjicon);
			viewHolder.textGoodsName = (TextView) view
					.findViewById(R.id.text_goods_name);
			viewHolder.textPrice = (TextView) view.findViewById(R.id.text_price);
			viewHolder.textMarketPrice = (TextView) view
					.findViewById(R.id.text_market_price);

			view.setTag(viewHolder);

			// Scaling runs only for new cells, since recycled ones were scaled when inflated.
			AutoUtils.autoSize(view);
		}

		try {
			Goodsinfo goodsinfo = mList.get(position);

			String img = goodsinfo.getDefaultImage();
			// The image is loaded asynchronously through xUtils into the cell's image view.
			x.image().bind(viewHolder.imgGoods, img, imageOptions);
			viewHolder.textGoodsName.setText(goodsinfo.getName());
			// The price is shown after "￥ " and the market price after "市价:￥".
			viewHolder.textPrice.setText("￥ " + goodsinfo.getPrice());
			viewHolder.textMarketPrice.setText("市价:￥"
					+ goodsinfo.getPriceMarket());
			// The market price text view's paint flags are replaced by the strike-through flag.
			viewHolder.textMarketPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			// A nonzero full-reduce value shows the badge and 0 hides it, so recycled cells always
			// match their item.
			if (goodsinfo.getIsFullReduce() != 0) {
				viewHolder.mjicon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mjicon.setVisibility(View.GONE);
			}

		} catch (Exception e) {
		}

		return view;
	}

	public static class ViewHolder {
		ImageView imgGoods, mjicon;
		TextView textGoodsName, textPrice, textMarketPrice;

	}

}
