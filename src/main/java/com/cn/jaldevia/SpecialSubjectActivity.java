/*
 * Shows one product subject: a header image sized to the screen width and a grid of its products,
 * both filled from a single POST with the subject Id from the launching intent. getTransList does
 * the request on a worker thread and hands the result to the UI thread, where it replaces
 * ProductList and builds a new SpecialSubjectAdapter over it. Pull-to-refresh sends flag "0" and
 * load-more sends flag "1". finishRefresh uses that same flag to end the matching indicator.
 * Tapping a grid item fetches that product's detail and opens the detail screen only when the
 * fetch reports success.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cn.jaldevia.adapter.SpecialSubjectAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.MyList;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.bean.WelfAreMallAllList;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.GoodsDetailUtils;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.AutoScrollViewPager;
import com.cn.jaldevia.view.MyGridView;
import com.cn.jaldevia.view.VerticalScrollView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.szhighmall.app.R;
import com.ui.util.DynamicTimeFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SpecialSubjectActivity extends BaseActivity{

	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;
	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;
	@ViewInject(R.id.dotLayout)
	LinearLayout dotLayout;
	@ViewInject(R.id.myGallery)
	LinearLayout myGallery;
	@ViewInject(R.id.grid_goods)
	MyGridView listView;
	@ViewInject(R.id.Menu_grid_goods)
	MyGridView Menugridgoods;
	@ViewInject(R.id.view_pager)
	AutoScrollViewPager viewPager;
	@ViewInject(R.id.scroll_view_banner)
	VerticalScrollView scrollView;
	@ViewInject(R.id.topimg)
	ImageView topimg;
	@ViewInject(R.id.taglayout)
	LinearLayout taglayout;

	@ViewInject(R.id.refresh_layout)
	private RefreshLayout mRefreshLayout;
	private ClassicsHeader mClassicsHeader;
	private Drawable mDrawableProgress;
	private List<View> dotViewsList;

	/**
	 * Replaced as a whole by each successful response. Grid clicks index into it by position, so
	 * it has to stay the list the current adapter was built over.
	 */
	public ArrayList<Product> ProductList = new ArrayList<>();
	private int currentItem = 0;

	int photowidth = 0;
	/**
	 * Static and set in onCreate from the default display. Like width, it is shared by every
	 * instance and holds the latest values.
	 */
	public static int h = 0;
	int idx = 0;

	/**
	 * Starts at 1 and is only changed below, where a load-more with no products decrements it.
	 */
	int currentpage = 1;
	String search = "";
	final int PAGE_SIZE = 20;

	SpecialSubjectAdapter adapter;
	private static boolean isFirstEnter = true;
	boolean canDoMore = true;

	ShopGoods selectShopGoods = null;
	public static int width;

	/**
	 * Replaced in onCreate by the "Id" intent extra, which is null when the extra is absent. The
	 * value is sent unchanged as the request's Id parameter.
	 */
	String Id = "0";
	boolean isEnd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specialsubjectactivity);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		h = display.getHeight();
		// Half the screen width. For 1080 px this gives 540, which insertImage uses as each tile's
		// width.
		photowidth = width / 2;
		// Must run before initView, because the @ViewInject fields and @Event handlers are bound
		// here and initView dereferences them.
		x.view().inject(this);

		Id = this.getIntent().getStringExtra("Id");
		initView();
	}

	public void initAdv() {

	}

	public void initView() {

		listView.setParentVerticalScrollView(scrollView);
		listView.setFocusable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				GoodsDetailUtils.getDetail(SpecialSubjectActivity.this,ProductList.get(position).getId(), "", new GoodsDetailUtils.GoodsCallBackListener() {
					@Override
					public void finish(boolean success, GoodsDetailMall object) {
						if(success){
							Intent intent = new Intent(SpecialSubjectActivity.this,MallGoodsDetailActivity.class);
							intent.putExtra("object", object);
							startActivity(intent);
						}
					}
				});
			}
		});

		// Show a random "last updated" time within the past week
		Random random = new Random();
		// The bound is exclusive, so the offset runs from 0 to one millisecond under 604800000.
		int randomMillis = random.nextInt(604800000);
		mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
		mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomMillis));
		mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
		mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
		// Takes the drawable of the header child with that id. When it is a LayerDrawable, only
		// its first layer is kept.
		mDrawableProgress = ((ImageView) mClassicsHeader.findViewById(3)).getDrawable();
		if (mDrawableProgress instanceof LayerDrawable) {
			mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
		}

		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				getTransList("0");
			}
		});

		mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				getTransList("1");
			}
		});



		// The first load goes through the refresh path with flag "0", without a pull gesture.
		getTransList("0");
		Animation rotate_loading;
		rotate_loading = AnimationUtils.loadAnimation(SpecialSubjectActivity.this,
				R.anim.rotate_loading);
		LinearInterpolator lin = new LinearInterpolator();
		rotate_loading.setInterpolator(lin);
		imageProgressLoading.setAnimation(rotate_loading);
	}

	private View insertImage(MyList item, int id) {
		LinearLayout layout = new LinearLayout(this);
		// The height keeps a 340:143 ratio with integer division. With photowidth 540, 143*540/340
		// = 227, and the image inside is 20 px smaller each way (520 x 207).
		layout.setLayoutParams(new ViewGroup.LayoutParams(photowidth, 143 * photowidth / 340));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(photowidth - 20, 143
				* photowidth / 340 - 20));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		ImageOptions imageOptions = new ImageOptions.Builder()
				.setCircular(false)
				.setFadeIn(true)
				.build();
		x.image().bind(imageView, item.getImage(), imageOptions);

		layout.addView(imageView);
		layout.setId(id);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The view id given at creation picks the target: 0 opens MineIntegralActivity,
				// and any other id opens IntegralOrderListActivity.
				int tag = v.getId();
				if (tag == 0) {
					Intent intent = new Intent();
					intent.setClass(SpecialSubjectActivity.this,
							MineIntegralActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(SpecialSubjectActivity.this,
							IntegralOrderListActivity.class);
					startActivity(intent);
				}
			}
		});
		return layout;
	}

	/**
	 * Posts to the UI thread so worker-thread catch blocks can call it. A flag of "0" ends the
	 * refresh indicator and anything else ends load-more. idx is not read.
	 */
	public void finishRefresh(final String flag, final int idx) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(flag.equals("0")){
					mRefreshLayout.finishRefresh();
				}
				else{
					mRefreshLayout.finishLoadMore();
				}
			}
		});
	}

	/**
	 * Shows the loading overlay, then posts on a new thread. Every success or failure path ends
	 * with finishRefresh for the same flag.
	 */
	public void getTransList(final String flag) {
		try {
			layoutLoadingInfo.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>();
						// DeviceKey is always sent empty. UserId and VerifiCode come from the App
						// singleton.
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode",
								App.instance.getVerifiCode());
						params.put("Id", Id);

						try {
							// Errors thrown by the request are caught in the catch just below,
							// which ends the refresh or load-more indicator and hides the
							// loading overlay.
							final String result = HttpUtils.httpPost("https://api.shop.example/ProductSubject/Detail", params);
							System.out.println(result);
							// The response is parsed and applied on the UI thread because it
							// touches views and the adapter.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										layoutLoadingInfo.setVisibility(View.GONE);
										if (result != null && !result.equals("")) {
											JSONObject jsonobj = new JSONObject(result);
											String err = jsonobj.getString("err");
											// Only the key's presence matters. getString throws
											// JSONException when "msg" or "err" is missing, and
											// the catch below then ends the indicator.
											jsonobj.getString("msg");
											if (err.equals("0")) {
												// When err is not "0", ProductList keeps what it
												// held before, and the flag branches below still run
												// over it.
												WelfAreMallAllList MyList = jsonUtil.getObject(jsonobj.getString("data"), WelfAreMallAllList.class);
												ProductList = MyList.getProductList();

												ImageOptions imageOptions = new ImageOptions.Builder()
														.setImageScaleType(ImageView.ScaleType.FIT_XY)
														.build();

												// The header image spans the screen width at a
												// 300:160 ratio. For 1080 px that is 1080*160/300 =
												// 576.
												LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, width*160/300);
												topimg.setLayoutParams(params1);
												x.image().bind(topimg, MyList.getIconPath(), imageOptions);
											}
											if(flag.equals("0")) {
												if (ProductList != null && ProductList.size() > 0) {
													adapter = new SpecialSubjectAdapter(SpecialSubjectActivity.this, ProductList);
													listView.setAdapter(adapter);
												} else {
													layoutLoadingInfo.setVisibility(View.GONE);
												}
											}
											else if(flag.equals("1")) {
												if (ProductList != null && ProductList.size() > 0) {
													// Load-more also builds a new adapter over the list
													// just received.
													adapter = new SpecialSubjectAdapter(SpecialSubjectActivity.this, ProductList);
													listView.setAdapter(adapter);
													layoutLoadingInfo.setVisibility(View.GONE);
												} else {
													// An empty load-more hides the overlay only when the
													// counter reaches 0. From the initial 1 this happens
													// on the first empty result, and any other value
													// sets isEnd.
													currentpage--;
													if (currentpage == 0)
														layoutLoadingInfo.setVisibility(View.GONE);
													else
														isEnd = true;
												}
											}
											// Runs after any parsed response, whatever the err
											// code. Pull-up on the scroll view is turned off here.
											canDoMore = true;
											scrollView.setCanPullUp(false);
											finishRefresh(flag,0);
										} else {
											canDoMore = true;
											scrollView.setCanPullUp(false);
											finishRefresh(flag,0);
										}
							   } catch (Exception e) {
									e.printStackTrace();
									finishRefresh(flag,0);
								}
							}
						});

						} catch (Exception e) {
							e.printStackTrace();
							// The request failed, so the indicator is ended for the same flag and
							// the overlay is hidden on the UI thread.
							finishRefresh(flag,1);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									layoutLoadingInfo.setVisibility(View.GONE);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						finishRefresh(flag,1);
					}
				}
			}).start();
		} catch (Exception e) {
			// Reached only if starting the thread or showing the overlay throws.
			finishRefresh(flag,1);
		}

	}

	// 搜索
	@Event(R.id.linearLayout_target)
	private void searchBn(View v) {
		Intent it = new Intent(this,
				SearchActivity.class);
		// "from" is set to "integral" for SearchActivity.
		it.putExtra("from", "integral");
		startActivity(it);
	}

	@Event(R.id.ExitLayout)
	private void backBn(View v) {
		finish();
	}

	@Event(R.id.MyMessageLL)
	private void MyMessageBn(View v) {
		Intent it = new Intent(this, MineMessageActivity.class);
		startActivity(it);
	}

}
