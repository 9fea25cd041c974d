/*
 * Supplies list rows that show one image per ImageList entry, loaded with the xUtils image loader.
 * Each row is inflated once, and its views are cached in a ViewHolder stored as the row's tag so
 * recycled rows reuse them.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.ImageList;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DiscoveryFriendsImageListAdapter  extends AbstractListAdapter<ImageList> {
	/**
	 * Pixel size of the activity's default display, captured once in the constructor.
	 */
	int screenWidth;
	int screenHeight;
ImageOptions imageOptions;
	public DiscoveryFriendsImageListAdapter(Activity context, List<ImageList> list) {
		super(context, list);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Every row shares these options: a 100dp square, cropped, with 5dp rounded corners, and
		// the default drawable shown while the image loads.
		imageOptions= new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(100), DensityUtil.dip2px(100))
				.setRadius(DensityUtil.dip2px(5)).setCrop(true).setPlaceholderScaleType(ImageView.ScaleType.FIT_XY) //预加载的图片
				.setLoadingDrawableId(R.drawable.default_img_bg).build();
	}

	public static class ViewHolder {
		ImageView img;
		TextView name;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		View item = convertView;
		// A recycled row already carries its ViewHolder as its tag, so the lookups are skipped.
		if (item != null){
			vh=(ViewHolder)item.getTag();
		}else{
			vh=new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			item = inflater.inflate(R.layout.item_discoveryfriendimglist, parent,false);
			vh.img = item.findViewById(R.id.img);
			vh.name = item.findViewById(R.id.name);
			item.setTag(vh);
			// Scaling is applied only to newly inflated rows, and recycled rows keep it.
			AutoUtils.autoSize(item);

		}

		try {


			ImageList bean	= mList.get(position);
			// Binds the bean's src to this row's ImageView through the shared options.
			x.image().bind(vh.img, bean.getSrc(), imageOptions);

		}
		catch(Exception ex){

		}
		return item;
	}
}
