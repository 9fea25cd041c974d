/*
 * Shows a swipeable, zoomable gallery of images passed in the launching Intent, starting at a
 * chosen image and keeping a "current / total" counter. onCreate reads the serializable "imglist"
 * list and the string "index" extra, builds a HackyViewPager in code and attaches a
 * SamplePagerAdapter that loads each image URL through xUtils into a PhotoView. Swiping updates
 * the counter through onPageSelected, and both the back and close buttons finish the activity.
 */
package com.cn.jaldevia;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.bean.ImageList;
import com.cn.jaldevia.photo.gallery.HackyViewPager;
import com.cn.jaldevia.photo.gallery.PhotoView;
import com.szhighmall.app.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DiscoveryPicGalleryActivity extends Activity implements ViewPager.OnPageChangeListener {
	HackyViewPager viewPager;
	private ImageView close_dlg;
	private ImageView back;
	private TextView pic_num;
	private TextView select_num;
	private TextView select_img_time;
	/**
	 * Static, so the screen size is shared through the class and overwritten on every onCreate.
	 */
	public static int w;
	public static int h;
	private String picNum = "";
	private String selectNum = "";
	private String tempSelectNum = "";
	LinearLayout viewpager_layout;

	List<ImageList> imageLists = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_gallery);
		// 获取屏幕宽高
		Display display = getWindowManager().getDefaultDisplay();
		w = display.getWidth();
		h = display.getHeight();
		imageLists = (List<ImageList>) getIntent().getSerializableExtra("imglist");
		selectNum = getIntent().getStringExtra("index");
		pic_num = (TextView) findViewById(R.id.pic_num);
		select_num = (TextView) findViewById(R.id.select_num);
		select_img_time = (TextView) findViewById(R.id.select_img_time);
		viewpager_layout = (LinearLayout) findViewById(R.id.viewpager_layout);

		viewPager = new HackyViewPager(this);
		viewpager_layout.addView(viewPager);

		// The "index" extra must be a decimal integer string, or parsing throws before the pager
		// gets an adapter; the counter is one-based, so index 0 shows "1".
		int index = Integer.parseInt(selectNum);
		select_num.setText("" + (index + 1));
		// Without the list extra no adapter is set and the total stays empty, while the current
		// number is still shown.
		if (imageLists != null) {
			picNum = "" + imageLists.size();
			pic_num.setText(picNum);
			viewPager.setAdapter(new SamplePagerAdapter());
			viewPager.setCurrentItem(index);
			viewPager.setOnPageChangeListener(this);
		}

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DiscoveryPicGalleryActivity.this.finish();
			}
		});

		close_dlg = (ImageView) findViewById(R.id.close_dlg);
		close_dlg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DiscoveryPicGalleryActivity.this.finish();
			}
		});
	}

	public class SamplePagerAdapter extends PagerAdapter {
		/**
		 * One options object serves every page: images fit centered and fade in.
		 */
		ImageOptions options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER)
				.setCircular(false).setFadeIn(true).build();

		@Override
		public int getCount() {
			return imageLists.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());

			String uril = imageLists.get(position).getSrc();

			x.image().bind(photoView, uril, options);

			container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key is the view added in instantiateItem, so the cast holds.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Position is zero-based, so selecting position 2 shows "3".
		tempSelectNum = "" + (position + 1);
		select_num.setText((tempSelectNum));
	}
}
