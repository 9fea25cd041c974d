/*
 * Renders categories as rows: the category icon, name and tag sit above a grid of that category's
 * products. Each bind fills the grid with a TripChildListAdapter. Tapping a product opens
 * TourismGoodsDetailActivity with that product's Id.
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
import android.widget.TextView;

import com.cn.jaldevia.TourismGoodsDetailActivity;
import com.cn.jaldevia.bean.CategoryList;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TripAdapter extends AbstractListAdapter<CategoryList> {

	/**
	 * Kept as an Activity because TripChildListAdapter's constructor needs one to read display
	 * metrics, and the click listener launches the detail screen from it.
	 */
	Activity context;
	//手机屏幕的宽带和高度
    int screenWidth;
	int screenHeight;
	ImageOptions imageOptions;
	
	public TripAdapter(Activity context, ArrayList<CategoryList> list) {
		super(context, list);
		this.context=context;
		DisplayMetrics dm = new DisplayMetrics();
	    context.getWindowManager().getDefaultDisplay().getMetrics(dm);

	    screenWidth = dm.widthPixels;
	    screenHeight = dm.heightPixels;
		
	    
	    // No decode size or loading drawable is set here. The icon fits inside its view with
	    // FIT_CENTER and gets 5dp corners.
	    imageOptions = new ImageOptions.Builder()
	        .setRadius(DensityUtil.dip2px(5))
	        .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
	        .build();

	    
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_trip_detail, parent, false);
			holder.tagicon =(ImageView)convertView.findViewById(R.id.tagicon);
			holder.name =(TextView)convertView.findViewById(R.id.name);
			holder.tag =(TextView)convertView.findViewById(R.id.tag);
			holder.grid_goods =(MyGridView)convertView.findViewById(R.id.grid_goods); 
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		}
		try {
			
			// products is final so the grid's click listener reads this category's list. Grid
			// positions map one-to-one to that list.
			final CategoryList item=mList.get(position);
			holder.name.setText(item.getName());
			holder.tag.setText(item.getTag());
			
			final List<Product> products=item.getProductList();
			String iconPath=item.getIconPath();
			x.image().bind(holder.tagicon,iconPath,imageOptions);
			// A null or empty product list clears the grid's adapter and listener, so a
			// recycled row shows nothing from its previous category.
			if (products != null && products.size()>0) {
				
				 // A new child adapter is built on every bind.
				 TripChildListAdapter adapter=new TripChildListAdapter(context, products);
				 holder.grid_goods.setAdapter(adapter);
				 holder.grid_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						Intent intent=new Intent(context, TourismGoodsDetailActivity.class);
						// The tapped grid position indexes the captured list, so tapping the third
						// tile sends products.get(2).getId() under the "Id" key.
						intent.putExtra("Id", products.get(position).getId());
						context.startActivity(intent); 
					}
				});
			} else {
				holder.grid_goods.setAdapter(null);
				holder.grid_goods.setOnItemClickListener(null);
			}
		} catch (Exception e) {

			// The exception is printed and the row is still returned, keeping whatever was set
			// before the failure.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * grid_goods is the MyGridView nested inside each category row, and it holds that category's
	 * product tiles.
	 */
	public static class ViewHolder {
		ImageView tagicon;
		TextView name;
		TextView tag;
		MyGridView grid_goods;
	}
}
