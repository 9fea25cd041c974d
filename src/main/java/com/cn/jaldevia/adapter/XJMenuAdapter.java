/*
 * Shows Menu entries as menu cells, each with an image and a title. The image options are built
 * once in the constructor, giving 5 dp rounded corners and fit-center scaling. getView reuses
 * recycled cells by reading their ViewHolder back from the view tag.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.Menu;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class XJMenuAdapter extends AbstractListAdapter<Menu> {
	int screenWidth;
	int screenHeight;
	ImageOptions imageOptions;
	public XJMenuAdapter(Activity context, List<Menu> list) {
		super(context, list);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// dip2px turns the 5 dp radius into pixels for this device's density.
		imageOptions = new ImageOptions.Builder().setRadius(DensityUtil.dip2px(5)).setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_xjmenu, parent, false);
			holder.img = (ImageView) view.findViewById(R.id.img);
			holder.name = (TextView) view.findViewById(R.id.name);
			view.setTag(holder);
			//让控件跟着布局走
			AutoUtils.autoSize(view);
		}
		
		// Any failure while binding, such as a bad position or a null field, is ignored and the
		// cell is returned unchanged.
		try {
			Menu menu = mList.get(position);
			String image = menu.getImage();
			x.image().bind(holder.img, image, imageOptions);
			holder.name.setText(menu.getTitle());
		} catch (Exception e) {
		}
		return view;
	}

	public static class ViewHolder {
		ImageView img;
		TextView name;
	}
}
