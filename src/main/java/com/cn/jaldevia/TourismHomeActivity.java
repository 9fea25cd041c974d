/*
 * Shows a tourism home screen: a list whose header holds an auto-scrolling banner pager with dot
 * indicators and six menu images, all filled from one POST request. onCreate records the screen
 * size and calls initView, which inflates the header, wires menu taps and pull-to-refresh, and
 * starts the first load. getTransList posts on a worker thread. It then parses the reply on the UI
 * thread into the shared BannerList, MenuList and CategoryList fields, rebuilds the banner and
 * menu views, sets a new TripAdapter, and ends the refresh through finishRefresh. Pulling down and
 * pulling up both call getTransList, differing only in the type "0" or "1".
 */
package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.jaldevia.adapter.ImagePagerAdapter;
import com.cn.jaldevia.adapter.TripAdapter;
import com.cn.jaldevia.adapter.WelfareMallMenuAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.CategoryList;
import com.cn.jaldevia.bean.MallAllList;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableListView;
import com.cn.jaldevia.utils.TypeToActivity;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.AutoScrollViewPager;
import com.cn.jaldevia.view.VerticalScrollView;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TourismHomeActivity extends Activity {
	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;
	@ViewInject(R.id.listview)
	PullableListView listView;
	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;
	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;
	@ViewInject(R.id.scroll_view_banner)
	VerticalScrollView scrollView;
	/**
	 * Static, so the screen size measured in the latest onCreate is shared by every instance and
	 * by any other class reading it.
	 */
	public static int width;
	public static int h;
	TripAdapter adapter;
	/**
	 * Six fixed slots; slot n shows and opens MenuList entry n-1, so menu entries beyond the sixth
	 * are never shown.
	 */
	ImageView Menuimg1, Menuimg2, Menuimg3, Menuimg4, Menuimg5, Menuimg6;
	/**
	 * Replaced wholesale by the list parsed from each successful response, not appended to.
	 */
	public ArrayList<Banner> BannerList = new ArrayList<Banner>();;
	public ArrayList<Menu> MenuList = new ArrayList<Menu>();;
	public ArrayList<CategoryList> CategoryList = new ArrayList<CategoryList>();;
	WelfareMallMenuAdapter menuAdapter;
	AutoScrollViewPager viewPager;
	LinearLayout dotLayout;
	private List<View> dotViewsList;
	/**
	 * Holds the dot index, already reduced modulo the banner count, of the page last selected.
	 */
	private int currentItem = 0;
	int idx = 0;
	/**
	 * Starts at 1 and is only decremented, when a load-more response carries no categories.
	 */
	int currentpage = 1;
	String search="";
	final int PAGE_SIZE = 20;
	/**
	 * Set back to true after every parsed response.
	 */
	boolean canDoMore = true;
	String sellerId = "0";
	/**
	 * Example: a 1080-pixel-wide screen gives 1080 / 5 - 10 = 206.
	 */
	int photowidth = 0;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.tourismfragment);
		// Must run after setContentView so the annotated fields resolve to views in the inflated
		// layout; initView dereferences them right after.
		x.view().inject(TourismHomeActivity.this);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		h = display.getHeight();
		photowidth = width / 5 - 10;
		initView();
	}
 
	/**
	 * Must run after injection, because it uses listView and pullToRefreshLayout directly.
	 */
	protected void initView() {
		listView.setFocusable(false);
		// The header is inflated on its own, so its pager, dots and menu images are found on this
		// view rather than on the activity's content view.
		View viewheader = LayoutInflater.from(this).inflate(R.layout.tourismheadview, null);
		viewPager = (AutoScrollViewPager) viewheader.findViewById(R.id.view_pager);
		dotLayout = (LinearLayout) viewheader.findViewById(R.id.dotLayout);
		Menuimg1 = (ImageView) viewheader.findViewById(R.id.Menuimg1);
		Menuimg2 = (ImageView) viewheader.findViewById(R.id.Menuimg2);
		Menuimg3 = (ImageView) viewheader.findViewById(R.id.Menuimg3);
		Menuimg4 = (ImageView) viewheader.findViewById(R.id.Menuimg4);
		Menuimg5 = (ImageView) viewheader.findViewById(R.id.Menuimg5);
		Menuimg6 = (ImageView) viewheader.findViewById(R.id.Menuimg6);
		Menuimg1.setOnClickListener(listener);
		Menuimg2.setOnClickListener(listener);
		Menuimg3.setOnClickListener(listener);
		Menuimg4.setOnClickListener(listener);
		Menuimg5.setOnClickListener(listener);
		Menuimg6.setOnClickListener(listener);
		// Adding the header before any adapter is set keeps the banner and menu above the category
		// rows once getTransList sets one.
		listView.addHeaderView(viewheader);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			}
		});

		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		// Starts the first load as a pull-to-refresh, so the list first gets its adapter through
		// the type "0" branch.
		getTransList("0");
		// The spinning loading image turns at constant speed because of the linear interpolator;
		// it stays visible only while layoutLoadingInfo is shown.
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		imageProgressLoading.setAnimation(operatingAnim);
	}

	/**
	 * Maps each menu image to its MenuList index (Menuimg1 to 0, up to Menuimg6 to 5) and passes
	 * that entry's title, type and param to TypeToActivity.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.Menuimg1:
				try {
					// If MenuList has fewer entries than this slot needs, get throws and the catch
					// swallows it, so the tap does nothing.
					TypeToActivity.gotoActivity(MenuList.get(0).getTitle(), MenuList.get(0).getType(), MenuList.get(0).getParam(), TourismHomeActivity.this);
				} catch (Exception e) {
				}
				break;
			case R.id.Menuimg2:
				try {
					TypeToActivity.gotoActivity(MenuList.get(1).getTitle(), MenuList.get(1).getType(), MenuList.get(1).getParam(), TourismHomeActivity.this);
				} catch (Exception e) {
				}
				break;
			case R.id.Menuimg3:
				try {
					TypeToActivity.gotoActivity(MenuList.get(2).getTitle(), MenuList.get(2).getType(), MenuList.get(2).getParam(), TourismHomeActivity.this);
				} catch (Exception e) {
				}
				break;
			case R.id.Menuimg4:
				try {
					TypeToActivity.gotoActivity(MenuList.get(3).getTitle(), MenuList.get(3).getType(), MenuList.get(3).getParam(), TourismHomeActivity.this);
				} catch (Exception e) {
				}
				break;
			case R.id.Menuimg5:
				try {
					TypeToActivity.gotoActivity(MenuList.get(4).getTitle(), MenuList.get(4).getType(), MenuList.get(4).getParam(), TourismHomeActivity.this);
				} catch (Exception e) {
				}
				break;
			case R.id.Menuimg6:
				try {
					TypeToActivity.gotoActivity(MenuList.get(5).getTitle(), MenuList.get(5).getType(), MenuList.get(5).getParam(), TourismHomeActivity.this);
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	private void InitMenuList() {
		// Binds only as many slots as there are entries; with three entries, Menuimg4 to Menuimg6
		// keep whatever image they already had.
		if (MenuList != null && MenuList.size() > 0) {
			for (int i = 0; i < MenuList.size(); i++) {
				switch (i) {
				case 0:
					// Each slot loads its image with FIT_XY scaling, no circular crop and a
					// fade-in.
					ImageOptions imageTemp = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setCircular(false).setFadeIn(true).build();
					x.image().bind(Menuimg1, MenuList.get(0).getImage(), imageTemp);
					break;
				case 1:
					ImageOptions imageTemp2 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setCircular(false).setFadeIn(true).build();
					x.image().bind(Menuimg2, MenuList.get(1).getImage(), imageTemp2);
					break;
				case 2:
					ImageOptions imageTemp3 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setCircular(false).setFadeIn(true).build();
					x.image().bind(Menuimg3, MenuList.get(2).getImage(), imageTemp3);
					break;
				case 3:
					ImageOptions imageTemp4 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setCircular(false).setFadeIn(true).build();
					x.image().bind(Menuimg4, MenuList.get(3).getImage(), imageTemp4);
					break;
				case 4:
					ImageOptions imageTemp5 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setCircular(false).setFadeIn(true).build();
					x.image().bind(Menuimg5, MenuList.get(4).getImage(), imageTemp5);
					break;
				case 5:
					ImageOptions imageTemp6 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setCircular(false).setFadeIn(true).build();
					x.image().bind(Menuimg6, MenuList.get(5).getImage(), imageTemp6);
					break;
				}
			}
		}
	}

	/**
	 * Builds the banner pager and one dot per banner. When BannerList is empty it returns without
	 * touching the pager or dotViewsList, leaving the previous banners in place.
	 */
	public void initAdv() {
		if (BannerList.size() > 0) {
			dotViewsList = new ArrayList<View>();
			// The infinite-loop adapter reports more positions than there are banners, which is
			// why page changes are reduced modulo the banner count.
			ImagePagerAdapter adapter = new ImagePagerAdapter(this, BannerList).setInfiniteLoop(true);
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			// Advances the banner every 4000 ms once auto scroll starts.
			viewPager.setInterval(4000);
			viewPager.startAutoScroll();
			try {
				// Clears the old dots so a refresh does not stack a second row next to the first.
				dotLayout.removeAllViews();
				for (int i = 0; i < BannerList.size(); i++) {
					ImageView view = new ImageView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.leftMargin = 4;
					params.rightMargin = 4;
					dotLayout.addView(view, params);
					dotViewsList.add(view);
				}

				// The first dot starts focused to match the pager's initial page.
				for (int i = 0; i < dotViewsList.size(); i++) {
					if (i == 0) {
						dotViewsList.get(0).setBackgroundResource(R.drawable.dot_focus);
					} else {
						dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
					}
				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Keeps the dot indicator in step with the banner pager; only page selection is handled.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Guards the modulo below against division by zero.
			if (BannerList == null || BannerList.size() == 0) {
				return;
			}
			// Example: with 3 banners, looped position 7 gives 7 % 3 = 1, so the second dot is
			// focused and the rest are blurred.
			int newpostion = arg0 % BannerList.size();
			currentItem = newpostion;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == newpostion) {
					dotViewsList.get(newpostion).setBackgroundResource(R.drawable.dot_focus);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
				}
			}
		}

	}

	/**
	 * Annotation-bound tap handler with the same index mapping as the listener field: Menuimg1
	 * opens MenuList entry 0, through Menuimg6 for entry 5.
	 */
	@Event({ R.id.Menuimg1, R.id.Menuimg2, R.id.Menuimg3, R.id.Menuimg4, R.id.Menuimg5, R.id.Menuimg6 })
	private void onlayout_naozhong_contentButtonClick(View view) {
		switch (view.getId()) {
		case R.id.Menuimg1:
			try {
				TypeToActivity.gotoActivity(MenuList.get(0).getTitle(), MenuList.get(0).getType(), MenuList.get(0).getParam(), TourismHomeActivity.this);
			} catch (Exception e) {
			}
			break;
		case R.id.Menuimg2:
			try {
				TypeToActivity.gotoActivity(MenuList.get(1).getTitle(), MenuList.get(1).getType(), MenuList.get(1).getParam(), TourismHomeActivity.this);
			} catch (Exception e) {
			}
			break;
		case R.id.Menuimg3:
			try {
				TypeToActivity.gotoActivity(MenuList.get(2).getTitle(), MenuList.get(2).getType(), MenuList.get(2).getParam(), TourismHomeActivity.this);
			} catch (Exception e) {
			}
			break;
		case R.id.Menuimg4:
			try {
				TypeToActivity.gotoActivity(MenuList.get(3).getTitle(), MenuList.get(3).getType(), MenuList.get(3).getParam(), TourismHomeActivity.this);
			} catch (Exception e) {
			}
			break;
		case R.id.Menuimg5:
			try {
				TypeToActivity.gotoActivity(MenuList.get(4).getTitle(), MenuList.get(4).getType(), MenuList.get(4).getParam(), TourismHomeActivity.this);
			} catch (Exception e) {
			}
			break;
		case R.id.Menuimg6:
			try {
				TypeToActivity.gotoActivity(MenuList.get(5).getTitle(), MenuList.get(5).getType(), MenuList.get(5).getParam(), TourismHomeActivity.this);
			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * Forwards both pull gestures to getTransList; the type string decides which branch handles
	 * the response and how finishRefresh ends the gesture.
	 */
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Type "0": pull-down refresh.
			getTransList("0");
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Type "1": pull-up load more.
			getTransList("1");
		}

	}

	/**
	 * Hides the loading panel and ends whichever gesture started the load. The callers pass flag 0
	 * after a parsed response and 1 on an empty reply or an exception.
	 */
	public void finishRefresh(final String type, final int flag) {
		TourismHomeActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				layoutLoadingInfo.setVisibility(View.GONE);
				// Load more also reports isEnd so the layout can show that nothing further
				// follows.
				if (type.equals("0")) {
					// 下拉刷新操作
					pullToRefreshLayout.refreshFinish(flag);
				} else {
					// 加载操作
					pullToRefreshLayout.loadmoreFinish(flag, isEnd);
				}
			}
		});
	}

	/**
	 * Read by finishRefresh for load-more results; set to true only in the empty load-more branch
	 * of getTransList.
	 */
	boolean isEnd = false;

	// 获取旅游首页数据
	public void getTransList(final String type) {
		try {
			// Shown before the worker starts and hidden again by the UI-thread handler or by
			// finishRefresh.
			layoutLoadingInfo.setVisibility(View.VISIBLE);
			// The network call runs off the UI thread; all view changes are posted back with
			// runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("DeviceKey", "");
						// Credentials come from the application singleton at call time, so each
						// refresh sends the current user.
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						try {
							final String result = HttpUtils.httpPost("https://api.store.example/Trip", params);

							System.out.println(result);
							// Parsing happens on the UI thread, so the fields replaced here are
							// only ever written from that thread.
							TourismHomeActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										layoutLoadingInfo.setVisibility(View.GONE);
										// A null or empty reply skips parsing and ends the gesture
										// with flag 1.
										if (result != null && !result.equals("")) {
											JSONObject dataJson = new JSONObject(result);
											String err = dataJson.getString("err");
											dataJson.getString("msg");
											// Only err "0" replaces the three lists. Any other
											// code keeps the previous data, but still redraws it
											// and ends with flag 0.
											if (err.equals("0")) {
												MallAllList models = jsonUtil.getObject(dataJson.getString("data"), MallAllList.class);
												BannerList = models.getBannerList();
												MenuList = models.getMenuList();
												CategoryList = models.getCategoryList();
											}
											// Banner and menu are rebuilt from whatever lists are
											// current, even when this response did not change
											// them.
											initAdv();
											InitMenuList();
											// Type "0" (pull to refresh) builds a new adapter;
											// type "1" (load more) also builds a new adapter over
											// the list just received.
											if (type.equals("0")) {
												if (CategoryList != null && CategoryList.size() > 0) {
													adapter = new TripAdapter(TourismHomeActivity.this, CategoryList);
													listView.setAdapter(adapter);
												} else {
													layoutLoadingInfo.setVisibility(View.GONE);
												}
											} else if (type.equals("1")) {
												if (CategoryList != null && CategoryList.size() > 0) {
													adapter = new TripAdapter(TourismHomeActivity.this, CategoryList);
													listView.setAdapter(adapter);
													layoutLoadingInfo.setVisibility(View.GONE);
												} else {
													// Example: with currentpage at its initial 1, an
													// empty load-more lowers it to 0 and shows the
													// no-information toast; from any higher value it
													// sets isEnd instead.
													currentpage--;
													if (currentpage == 0) {
														layoutLoadingInfo.setVisibility(View.GONE);
														Toast.makeText(TourismHomeActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
													} else {
														isEnd = true;
													}
												}
											}
											canDoMore = true;
											// Pull-up on the banner scroll view is turned off
											// after every parsed response.
											scrollView.setCanPullUp(false);
											// Reached for every parsed response, including one
											// whose err was not "0".
											finishRefresh(type, 0);
										} else {
											// Empty or null reply.
											finishRefresh(type, 1);
										}
									} catch (Exception e) {
										e.printStackTrace();
										finishRefresh(type, 1);
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							finishRefresh(type, 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Reached only when building the request throws; an exception inside
						// httpPost is caught by the inner handler, which also ends the refresh.
						finishRefresh(type, 1);
					}
				}
			}).start();

		} catch (Exception e) {
			// Covers a failure while showing the loading panel or starting the worker thread.
			finishRefresh(type, 1);
		}
	}

	@Event(R.id.top_search_button)
	private void searchBn(View view) {
		// The "from" extra tells SearchActivity the search was opened from the tourism screen.
		startActivity(new Intent(this, SearchActivity.class).putExtra("from", "tourism"));
	}

	@Event(R.id.top_text)
	private void homebackBtn(View view) {
		// Sends a broadcast with this custom action instead of starting an activity; whatever
		// receiver listens for it decides what happens.
		sendBroadcast(new Intent("android.intent.action.backhome"));
	}

	@Event(R.id.baseimg_back)
	private void onBackButtonClick(View view) {
		this.finish();
	}

}
