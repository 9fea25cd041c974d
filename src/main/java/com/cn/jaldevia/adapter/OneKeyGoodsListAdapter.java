/*
 * Shows each Goodsinfo as a product card built from item_onekeyshop_home_goods, with an image
 * loaded through xUtils, the product name, a price and a struck-through market price. The
 * OpenShopBn view in each card passes that row's product id to the GotoNextCallBack given to the
 * constructor, so the hosting screen decides what opening a product does. A view and its
 * ViewHolder are reused when the list passes back a convertView.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.bean.Goodsinfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class OneKeyGoodsListAdapter extends AbstractListAdapter<Goodsinfo> {
	GotoNextCallBack gotoNextCallBack;
	int screenWidth;
	int screenHeight;

	ImageOptions imageOptions;

	public OneKeyGoodsListAdapter(Activity activity, List<Goodsinfo> list,GotoNextCallBack GotoNextCallBack) {
		super(activity, list);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// The placeholder is stretched to fill the view, the loaded image is fitted inside it with
		// its aspect ratio kept, and default_img_bg shows while loading.
		imageOptions = new ImageOptions.Builder().setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
				.setImageScaleType(ImageView.ScaleType.FIT_CENTER).setLoadingDrawableId(R.drawable.default_img_bg)
				.build();
		this.gotoNextCallBack = GotoNextCallBack;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		} else {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.item_onekeyshop_home_goods, parent, false);
			holder.imgGoods = (ImageView) view.findViewById(R.id.img_goods);
			holder.textGoodsName = (TextView) view.findViewById(R.id.text_goods_name);
			holder.OpenShopBn = (TextView) view.findViewById(R.id.OpenShopBn);
			holder.textPrice = (TextView) view.findViewById(R.id.text_price);
			holder.textMarketPrice = (TextView) view.findViewById(R.id.text_market_price);
			view.setTag(holder);
			AutoUtils.autoSize(view);
		}
		// An exception while binding is caught silently, which leaves the card with only the
		// fields set before it.
		try {
			final Goodsinfo goodsinfo = mList.get(position);

			String url = goodsinfo.getDefaultImage();

			x.image().bind(holder.imgGoods, url, imageOptions);

			holder.textGoodsName.setText(goodsinfo.getProductName());

			// The listener is replaced on every bind and captures this row's goodsinfo, so a
			// recycled card reports the product it now shows. The callback is called at click
			// time, outside the try block, so the one passed to the constructor must be non-null.
			holder.OpenShopBn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoNextCallBack.Click(goodsinfo.getProductId());
				}
			});

			holder.textPrice.setText("￥ " + goodsinfo.getProductPrice());

			holder.textMarketPrice.setText("市价:￥" + goodsinfo.getPriceMarket());
			// The strike-through marks the market price as the crossed-out comparison to the price
			// above.
			holder.textMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		} catch (Exception e) {

		}
		return view;
	}

	public interface GotoNextCallBack {
		void Click(String id);
	}

	public static class ViewHolder {
		ImageView imgGoods;
		ImageView seleticon;
		TextView textGoodsName;
		TextView OpenShopBn;
		TextView textPrice;
		TextView textMarketPrice;
		LinearLayout additemlayout;
		TextView producttag;
	}
}
