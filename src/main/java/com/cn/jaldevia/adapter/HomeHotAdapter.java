/*
 * Binds each recommended item to a row that shows a product image sized to the screen width, plus
 * comment and like counts. The constructor reads the screen size once and builds one image-loading
 * configuration. Every getView call reuses both, and recycles rows through a ViewHolder kept in
 * each row's tag.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cn.jaldevia.bean.HotRecommend;
import com.cn.jaldevia.utils.ToathUtil;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeHotAdapter extends AbstractListAdapter<HotRecommend> {

	int screenWidth;
	int screenHeight;
    ImageOptions imageOptions;
	public HomeHotAdapter(Activity context, ArrayList<HotRecommend> list) {
		super(context, list);
		// Metrics come from the activity's default display, so the sizes are physical pixels, not
		// density-independent units.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// FIT_XY stretches the loaded image to fill the view's bounds without keeping its aspect
		// ratio; the default drawable shows while loading.
		imageOptions = new ImageOptions.Builder().setImageScaleType(ScaleType.FIT_XY).setLoadingDrawableId(R.drawable.default_img_bg).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row already carries its holder as a tag, so the view lookups below run only
		// for freshly inflated rows.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homehot_detail, parent, false);
			viewHolder.dzlayout = (LinearLayout) convertView.findViewById(R.id.dzlayout);
			viewHolder.pinlun = (TextView) convertView.findViewById(R.id.pinlun);
			viewHolder.dianzan = (TextView) convertView.findViewById(R.id.dianzan);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(viewHolder);
			// Auto sizing runs once, at inflation; recycled rows keep the sizes it set.
			AutoUtils.autoSize(convertView);
		}

		try {
			final HotRecommend detail = mList.get(position);
			// A new listener replaces the one left from the row's previous item on every bind.
			viewHolder.dzlayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ToathUtil.ToathShow(mContext, "点赞");
				}
			});
			viewHolder.pinlun.setText("评论:"+detail.getCommentNum());
			viewHolder.dianzan.setText("点赞:"+detail.getPraiseNum());
			// The height keeps a 160:300 ratio to the full screen width, and the multiply happens
			// before the integer divide, e.g. 1080 px wide gives 1080*160/300 = 576 px.
			LayoutParams para = new LayoutParams(screenWidth, screenWidth*160/300);
			viewHolder.img.setLayoutParams(para);
			String url=detail.getProductImage();
			x.image().bind(viewHolder.img, url, imageOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public static class ViewHolder {
        TextView pinlun;
        TextView dianzan;
        LinearLayout dzlayout;
        ImageView img;
    }
}
