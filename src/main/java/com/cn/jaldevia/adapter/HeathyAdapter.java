/*
 * Binds XJ_HealthyFood items into list rows showing the title, creation time, click count, comment
 * count and a guide picture. The picture is loaded by xUtils into a box as wide as the screen,
 * with its height set by a fixed ratio. The constructor reads the screen size once and builds a
 * single image option set that every row shares.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.bean.XJ_HealthyFood;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HeathyAdapter extends AbstractListAdapter<XJ_HealthyFood> {
	/**
	 * Read once in the constructor; only the width is used, to size the picture.
	 */
	int screenWidth;
	int screenHeight;
	ImageOptions imageOptions;
	public HeathyAdapter(Activity activity, ArrayList<XJ_HealthyFood> list) {
		super(activity, list);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// FIT_XY stretches the loaded picture to fill the box, whatever the source's aspect ratio.
		imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).build();
	}


	/**
	 * Reuses the tagged ViewHolder on a recycled row or inflates a new row; all text and the
	 * picture are set again on each bind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final View view;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_healthy_detail, parent, false);
			holder = new ViewHolder();
			holder.dzlayout = (LinearLayout) view.findViewById(R.id.dzlayout);
			holder.Title = (TextView) view.findViewById(R.id.Title);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.Click = (TextView) view.findViewById(R.id.Click);
			holder.CommentNum = (TextView) view.findViewById(R.id.CommentNum);
			holder.img = (ImageView) view.findViewById(R.id.img);
			view.setTag(holder);
			AutoUtils.autoSize(view);
		}
		try {
			final XJ_HealthyFood detail = mList.get(position);
			holder.dzlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			holder.Click.setText(detail.getClick());
			holder.Title.setText(detail.getTitle());
			holder.CommentNum.setText(detail.getCommentNum());
			holder.time.setText(detail.getCreateTime());
			String url = detail.getGuidePic();
			// Height is width × 160 / 300, multiplied first so only the final division truncates;
			// a 1080-pixel screen gives a 1080 × 576 box.
			LinearLayout.LayoutParams p =new LinearLayout.LayoutParams(screenWidth, (screenWidth*160)/300);
			holder.img.setLayoutParams(p);
			// Loads asynchronously, replacing whatever a recycled row showed before.
			x.image().bind(holder.img, url, imageOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	public static class ViewHolder {
		LinearLayout dzlayout;
		TextView Title;
		TextView time;
		TextView Click;
		TextView CommentNum;
		ImageView img;

	}
}
