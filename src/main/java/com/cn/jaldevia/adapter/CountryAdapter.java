/*
 * Renders each Menu as a row that has a banner image loaded from its image URL and a grid of its
 * products, and opens a product's detail screen when a grid cell is tapped. The constructor reads
 * the screen size and builds one ImageOptions that all rows share, stretching both the placeholder
 * and the loaded image with FIT_XY. A tap calls GoodsDetailUtils.getDetail with the product id and
 * an empty string. Only a successful callback starts MallGoodsDetailActivity, with the returned
 * bean under the "object" extra.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cn.jaldevia.MallGoodsDetailActivity;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.HotProductItem;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.utils.GoodsDetailUtils;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CountryAdapter extends AbstractListAdapter<Menu> {
	Activity context;
	/** 屏幕宽度 */
	int screenWidth = 0;
	/** 屏幕高度 */
	int screenHeight = 0;
	ImageOptions imageOptions;
	public CountryAdapter(Activity context, ArrayList<Menu> beans) {
		super(context, beans);
		this.context = context;
		DisplayMetrics metric = new DisplayMetrics();
		// Fills the metrics with the default display's pixel size; screenWidth and screenHeight
		// are set only here.
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		imageOptions = new ImageOptions.Builder().
				setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).
				setImageScaleType(ImageView.ScaleType.FIT_XY).
				setLoadingDrawableId(R.drawable.default_img_bg).
				build();
	}
	@Override
	public View getView(final int position, View conventView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (conventView != null) {
			holder = (ViewHolder) conventView.getTag();
		} else {
			holder = new ViewHolder();
			// Passing the parent with attachToRoot false gives the row layout params from the list
			// without adding the row to it.
			conventView = LayoutInflater.from(mContext).inflate(
					R.layout.item_country_detail, arg2,false);
			holder.topImageview = (ImageView) conventView.findViewById(R.id.topImageview);
			holder.grid_goods = (MyGridView) conventView.findViewById(R.id.grid_goods);
			conventView.setTag(holder);
			AutoUtils.autoSize(conventView);
		}
		try {
			final Menu obj = mList.get(position);
			final List<HotProductItem>products = obj.getProductList();
			String url = obj.getImage();
			// The banner is rebound on every call, so a recycled row shows the URL of its current
			// Menu.
			x.image().bind(holder.topImageview, url,imageOptions);
			// A null product list throws here and is swallowed by the catch; an empty list clears
			// the grid adapter and click handler of a recycled row.
			if(products.size()>0){
				holder.grid_goods.setAdapter(new CountryChildListAdapter(context, products));
				// The callback's position shadows the row position and indexes the products list
				// captured for this row, so tapping the third cell opens products.get(2).
				holder.grid_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						GoodsDetailUtils.getDetail(context, products.get(position).getId(), "",
								new GoodsDetailUtils.GoodsCallBackListener() {
							
							@Override
							public void finish(boolean result, GoodsDetailMall bean) {
								// A failed lookup opens nothing, and the user stays on the list.
								if(result){
									Intent intent = new Intent(context, MallGoodsDetailActivity.class);
				    				intent.putExtra("object", bean);
				    				context.startActivity(intent);
								}
							}
						});
					}
				});
			} else {
				holder.grid_goods.setAdapter(null);
				holder.grid_goods.setOnItemClickListener(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conventView;
	}
	
	public static class ViewHolder{
		ImageView topImageview;
		MyGridView grid_goods;
	}
}
