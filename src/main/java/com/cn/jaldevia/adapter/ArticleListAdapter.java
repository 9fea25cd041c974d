/*
 * Shows articles as rows holding a guide image, a title and an abstract. Images load through
 * xUtils using one shared set of ImageOptions. Rows are recycled through a ViewHolder stored as
 * the view tag.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.ArticleListInfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ArticleListAdapter extends AbstractListAdapter<ArticleListInfo> {

	ImageOptions imageOptions;
	int screenHeight, screenWidth;

	public ArticleListAdapter(Activity context, List<ArticleListInfo> list) {
		super(context, list);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = context.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Built once and shared by every row: a 120dp square request, cropped, with 5dp rounded
		// corners, and a default background shown stretched while the image loads or after it
		// fails.
		imageOptions = new ImageOptions.Builder()
				.setSize(
						DensityUtil.dip2px(120),
						DensityUtil.dip2px(120))

				.setRadius(DensityUtil.dip2px(5))
				.setCrop(true)
				// 加载中或错误图片的ScaleType
				.setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
				.setLoadingDrawableId(R.drawable.default_img_bg).build();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		// A recycled row reuses its tagged holder; a new row is inflated, its views are looked up,
		// and it is scaled by AutoUtils once.
		if (v != null) {
			holder = (ViewHolder) v.getTag();
		} else {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.item_articleimgdetail,
					parent,
					false);
			holder.img = (ImageView) v.findViewById(R.id.img);
			holder.Title = (TextView) v.findViewById(R.id.Title);
			holder.Content = (TextView) v.findViewById(R.id.Content);
			v.setTag(holder);
			AutoUtils.autoSize(v);
		}

		try {
			ArticleListInfo artic = mList.get(position);
			holder.Title.setText(artic.getTitle());
			holder.Content.setText(artic.getAbstract());

			// The guide picture address is bound with the shared options, so every row requests
			// the same size and corner radius.
			String img = artic.getGuidePic();
			x.image().bind(holder.img, img, imageOptions);

		} catch (Exception e) {

		}
		return v;
	}

	public static class ViewHolder {
		ImageView img;
		TextView Title;
		TextView Content;
	}
}
