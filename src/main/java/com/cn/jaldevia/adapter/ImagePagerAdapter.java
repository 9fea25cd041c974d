/*
 * Supplies banner images to a pager, one ImageView per page. Tapping a page opens a screen chosen
 * from the banner's title, type and parameter. The constructor captures the list size and the
 * shared image options. An optional infinite-loop flag, set through a chaining setter, only
 * changes how a page position maps back into the list when the view id is assigned.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.utils.TypeToActivity;
import com.szhighmall.app.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private Activity context;
	private List<Banner> imageIdList;
	/**
	 * Snapshot of the list size taken at construction; getPosition divides by it, so it must be
	 * nonzero whenever looping is enabled.
	 */
	private int size;
	private boolean isInfiniteLoop;
	int screenWidth;
	int screenHeight;
    ImageOptions imageOptions;
	public ImagePagerAdapter(Activity context, List<Banner> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.size = imageIdList.size();
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		imageOptions = new ImageOptions.Builder().setPlaceholderScaleType(ScaleType.FIT_XY)
				.setImageScaleType(ScaleType.FIT_XY)
				.setLoadingDrawableId(R.drawable.default_img_bg)
				.build();
	}

	@Override
	public int getCount() {
		return imageIdList.size();
	}

	/**
	 * get really position
	 * 
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		// With looping on and 3 banners, position 7 maps to 7 % 3 = 1; with looping off the
		// position passes through unchanged.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		// Each page is a bare ImageView created in code, with its holder stored as the view's tag
		// so it can be reused.
		if (view == null) {
			holder = new ViewHolder();
			view = holder.imageView = new ImageView(context);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.imageView
				.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		holder.imageView.setScaleType(ScaleType.FIT_XY);
	
		final Banner detail = imageIdList.get(position);
		String url=detail.getImage();
		// A null or empty URL skips the load call entirely.
		if (url!=null&&!url.equals("")) {
			try {
				x.image().bind(holder.imageView, url,imageOptions);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The view id is the list-relative position, not the raw pager position.
		holder.imageView.setId(getPosition(position));
		holder.imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Any failure while navigating is swallowed, so a tap on a malformed banner
					// does nothing.
					TypeToActivity.gotoActivity(detail.getTitle(), detail.getType(), detail.getParam(), context);
				} catch (Exception e) {
				}
			}
		});
		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		// Returns this, so the flag can be set in the same expression that builds the adapter.
		return this;
	}

}
