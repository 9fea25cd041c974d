/*
 * Shows the image paths of the imglist extra in a pager built in code, starting at the index
 * extra, with a one-based position counter kept current by onPageSelected next to the total; the
 * back and close buttons both finish.
 */
package com.cn.jaldevia.photo.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.szhighmall.app.R;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 查看已选的本地图片：imglist 为图片路径，index 为开始的位置
 */
public class PicGalleryActivity extends Activity implements ViewPager.OnPageChangeListener {
	private TextView select_num;
	private ArrayList<String> imglist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_gallery);
		imglist = getIntent().getStringArrayListExtra("imglist");
		// A missing list becomes empty, so the pager shows no pages rather than failing.
		if (imglist == null) {
			imglist = new ArrayList<String>();
		}
		// The index arrives as a string; parseInt throws if it is missing or not a number.
		int index = Integer.parseInt(getIntent().getStringExtra("index"));
		select_num = (TextView) findViewById(R.id.select_num);
		select_num.setText("" + (index + 1));
		((TextView) findViewById(R.id.pic_num)).setText("" + imglist.size());
		HackyViewPager viewPager = new HackyViewPager(this);
		((LinearLayout) findViewById(R.id.viewpager_layout)).addView(viewPager);
		viewPager.setAdapter(new SamplePagerAdapter());
		// Set after the adapter, so the pager knows the page count when moving to index.
		viewPager.setCurrentItem(index);
		viewPager.setOnPageChangeListener(this);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.back).setOnClickListener(close);
		findViewById(R.id.close_dlg).setOnClickListener(close);
	}

	private class SamplePagerAdapter extends PagerAdapter {
		/**
		 * Any scale type the loader sets on a PhotoView is ignored by its setScaleType.
		 */
		ImageOptions options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();

		@Override
		public int getCount() {
			return imglist.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Pages are made fresh and destroyItem only detaches them, so no view is reused.
			PhotoView photoView = new PhotoView(container.getContext());
			x.image().bind(photoView, imglist.get(position), options);
			// MATCH_PARENT gives the PhotoView the pager's size, which its fit needs.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Positions are zero-based and the counter one-based: page 0 shows 1.
		select_num.setText("" + (position + 1));
	}
}
