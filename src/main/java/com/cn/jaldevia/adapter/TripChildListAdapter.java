/*
 * Binds one category's products into the tiles of the grid nested in a TripAdapter row. Each tile
 * shows an image, name, labelled trip and travel times, and the price. Image options are built
 * once in the constructor and shared by every tile. Tiles are reused through a ViewHolder stored
 * in the tile's tag.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.Product;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 分组下面的商品
 */
public class TripChildListAdapter extends AbstractListAdapter<Product>{

	//手机屏幕的宽带和高度
    int screenWidth;
	int screenHeight;
	ImageOptions imageOptions;
	
	public TripChildListAdapter(Activity context, List<Product> list) {
		super(context, list);
		DisplayMetrics dm = new DisplayMetrics();
	    context.getWindowManager().getDefaultDisplay().getMetrics(dm);

	    screenWidth = dm.widthPixels;
	    screenHeight = dm.heightPixels;
		
	    // Images decode at 120dp square, cropped, with 5dp corners. Unlike the order image list,
	    // no loading drawable is set here.
	    imageOptions = new ImageOptions.Builder()
        .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
        .setRadius(DensityUtil.dip2px(5))
        .setCrop(true)
        .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
        .build();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tripchildlist, parent, false);
			holder.img =(ImageView)convertView.findViewById(R.id.img);
			holder.Name =(TextView)convertView.findViewById(R.id.Name);
			holder.TripTime =(TextView)convertView.findViewById(R.id.TripTime);
			holder.TravelTime =(TextView)convertView.findViewById(R.id.TravelTime); 
			holder.Price =(TextView)convertView.findViewById(R.id.Price); 
			convertView.setTag(holder);
			// Scaling runs once per inflated tile. Recycled tiles keep the sizes already applied.
			AutoUtils.autoSize(convertView);
		}
		try {
			
			Product item=mList.get(position);
			String iconPath=item.getDefaultImage();
			// The image loads asynchronously into the tile's ImageView, while the text fields
			// below are set straight away.
			x.image().bind(holder.img,iconPath,imageOptions);
			
			holder.Name.setText(item.getName());
			// The trip and travel times get fixed label prefixes. The price is shown as the item
			// returns it, with no currency sign added.
			holder.TripTime.setText("出行时间："+ item.getTripTime());
			holder.TravelTime.setText("行程时间："+item.getTravelTime());
			holder.Price.setText(item.getPrice());

		} catch (Exception e) {

		}
		return convertView;
	}

	 public static class ViewHolder {
		 
		ImageView img;
		TextView Name;
		TextView TripTime;
		TextView TravelTime;
		TextView Price;
		
	}
}
