/*
 * Shows a paged, pull-to-refresh list of one store's products, filtered by the IsShow value that
 * two tabs at the top switch between. getOrderList sends the store id, IsShow and page index from
 * a background thread. It then parses the reply on the UI thread into mlist, which the adapter
 * renders: flag "0" reloads page 1 and replaces the list, and flag "1" appends the next page.
 * Reloads are started on resume, on return from another activity, by tab taps, by the pull
 * gestures and by the adapter's refresh callback. currentpage and isEnd carry paging state between
 * requests, and a reply for a tab that is no longer selected is dropped.
 */
package com.cn.jaldevia.ui.mystore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.adapter.ShelvesStoreProductListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableListView;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 便利店商品管理
 */
public class ConveniceStoreProductShelvesActivity extends BaseActivity implements ShelvesStoreProductListAdapter.refreshView{
	
	/**
	 * Filled by x.view().inject in onCreate; these views are null until then.
	 */
	@ViewInject(R.id.listview)
	PullableListView listView;
	
	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;
	
	@ViewInject(R.id.titlename)
	TextView titlename;
	
	@ViewInject(R.id.taglayout)
	LinearLayout taglayout;
	
	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;

	@ViewInject(R.id.layout_nodata)
	LinearLayout layoutNoData;

	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;
	
	/**
	 * Read from the intent in initView and sent as StoreId with every list request.
	 */
	String StoreId;
	
	ShelvesStoreProductListAdapter adapter;
	
	/**
	 * The same list object is handed to the adapter, so clearing or appending here followed by
	 * notifyDataSetChanged updates the rows; it is changed only inside getOrderList's UI-thread
	 * callback.
	 */
	private ArrayList<Product> mlist = new ArrayList<Product>();
	/**
	 * Holds the most recently parsed page; it is set to null before each parse so a failed reply
	 * leaves nothing from the previous page.
	 */
	List<Product> tempmlist = new ArrayList<Product>();
	
	boolean canDoMore = false;
	/**
	 * "1" selects the on-sale tab and "0" the removed tab; initView overwrites this default with
	 * the intent extra.
	 */
	String IsShow = "1";
	/**
	 * One-based page index sent as PageIndex; load-more raises it before sending and lowers it
	 * again when that page is empty or fails.
	 */
	int currentpage = 1;
	final int PAGE_SIZE = 20;
	
	public static final int Edit_ADDRESS_REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shelves_list);
		
		// 获取Android屏幕分辨率
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		// Kept in static fields; width must be set before initView because initTagSelect makes
		// each tab width / 2 wide, e.g. 540 px on a 1080 px screen.
		width = defaultDisplay.getWidth();
		h = defaultDisplay.getHeight();

		// 绑定xml文件
		x.view().inject(this);

		initView();
	}

	protected void initView() {
		
		StoreId = getIntent().getStringExtra("StoreId");
		IsShow = getIntent().getStringExtra("IsShow");
		// An intent extra of "0" opens the removed-products view and changes the title to match.
		if(IsShow.equals("0")){
			titlename.setText("下架商品");
		}
		
		initTagSelect();

		// setListenrefresh lets the adapter call refresh() after it changes a product.
		adapter = new ShelvesStoreProductListAdapter(this, mlist);
		listView.setAdapter(adapter);
		adapter.setListenrefresh(this);
		listView.setOnItemClickListener(itemClickListener);
		
		// Pull-down reloads from page 1 (flag "0"); pull-up requests the next page (flag "1").
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getOrderList("0");
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				getOrderList("1");
			}
		});
		
		// Spins the loading icon with a constant-speed rotation while the loading layout is
		// visible.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		imageProgressLoading.setAnimation(animation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, which also covers the first display after onCreate.
		getOrderList("0");
	}

	/**
	 * 顶部“销售中/下架”标签
	 */
	private void initTagSelect() {
		// Shared by both tab click listeners so that each tap can restyle both tabs.
		final View[] views = new View[2];
		final int lenght = views.length;

		for (int i = 0; i < lenght; i++) {
			new View(this);
			LayoutInflater factory = LayoutInflater.from(this);
			final View view = factory.inflate(R.layout.bill_items_view, null);
			// Uses the loop index as the view id; onClick compares v.getId() with j to find the
			// tapped tab, so the ids are 0 and 1.
			view.setId(i);
			views[i] = view;

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView titlename = (TextView) view.findViewById(R.id.titlename);
			View customView1 = view.findViewById(R.id.bottomLine);

			switch (i) {
				case 0:
					titlename.setText("销售中");
					break;
				case 1:
					titlename.setText("下架");
					break;
			}

			taglayout.addView(views[i], params);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < lenght; j++) {
						TextView titlename = (TextView) views[j].findViewById(R.id.titlename);
						View customView1 = views[j].findViewById(R.id.bottomLine);

						// The tapped tab gets the dark colour and visible underline and sets
						// IsShow; the other tab is greyed and its underline hidden.
						if (v.getId() == j) {
							titlename.setTextColor(Color.parseColor("#1B1B1B"));
							customView1.setBackgroundColor(Color.parseColor("#1B1B1B"));
							customView1.setVisibility(View.VISIBLE);

							switch (j) {
								case 0:
									IsShow = "1";
									break;
								case 1:
									IsShow = "0";
									break;
							}

							layoutLoadingInfo.setVisibility(View.VISIBLE);
							layoutNoData.setVisibility(View.GONE);
							currentpage = 1;
							getOrderList("0");
						} else {
							titlename.setTextColor(Color.parseColor("#555555"));
							customView1.setBackgroundColor(Color.parseColor("#555555"));
							customView1.setVisibility(View.INVISIBLE);
						}
					}
				}
			});

			// The initial styling selects tab 0, the on-sale tab.
			if (i == 0) {
				titlename.setTextColor(Color.parseColor("#1B1B1B"));
				customView1.setBackgroundColor(Color.parseColor("#1B1B1B"));
				customView1.setVisibility(View.VISIBLE);
			} else {
				titlename.setTextColor(Color.parseColor("#555555"));
				customView1.setBackgroundColor(Color.parseColor("#555555"));
				customView1.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page 1 whatever the request code, result code or returned data.
		getOrderList("0");
	}

	@Event(R.id.btn_back)
	private void onBackButtonClick(View v) {
		finish();
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	public static int width;
	public static int h;

	String result = null;

	/**
	 * flag "0" reloads from page 1 and flag "1" loads the next page. Call it on the UI thread
	 * because it changes view visibility before starting the worker.
	 */
	public void getOrderList(final String flag) {

		try {
			if (flag.equals("0")) {
				currentpage = 1;
				isEnd = false;
			} else if (flag.equals("1")) currentpage++;
			layoutLoadingInfo.setVisibility(View.VISIBLE);
			layoutNoData.setVisibility(View.GONE);
			// Captures the tab value at request time so that a reply arriving after a tab switch
			// can be recognised and ignored.
			final String reqIsShow = IsShow;

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						Map<String, String> map = new HashMap<String, String>();
						map.put("DeviceKey", "");
						map.put("UserId", App.instance.getUserId_2());
						map.put("VerifiCode", App.instance.getVerifiCode());
						map.put("Key", "");
						map.put("CategoryCode", "");
						map.put("StoreId", StoreId);
						map.put("IsShow", reqIsShow);
						map.put("PageIndex", "" + currentpage);

						try {
							final String result = HttpUtils.httpPost("https://api.store.example/User/CStoreProduct/List", map);
							System.out.println(result);

							runOnUiThread(new Runnable() {
								public void run() {
									try {
										// A stale reply only ends the pull indicator; mlist, the
										// loading layout and the page counter are left for the
										// newer request.
										if (!reqIsShow.equals(IsShow)) {
											finishRefresh(flag, 0);
											return;
										}
										layoutLoadingInfo.setVisibility(View.GONE);
										// A null or empty response finishes the pull indicator
										// as failed.
										if (result != null && !result.equals("")) {
											JSONObject s = new JSONObject(result);

											String err = s.getString("err");
											String msg = s.getString("msg");
											tempmlist = null;
											if (err.equals("0")) {
												String data = s.getString("data");
												JSONObject data_json = new JSONObject(data);
												String orderlist = data_json.getString("List");

												// tempmlist is only filled when err is "0".
												// Otherwise it stays cleared for the branches
												// below.
												tempmlist = jsonUtil.getList(orderlist, Product.class);

											}

											// A refresh replaces the whole list; an empty or
											// failed parse shows the no-data layout over an empty
											// adapter.
											if (flag.equals("0")) {

												mlist.clear();

												if (tempmlist != null && tempmlist.size() > 0) {
													layoutNoData.setVisibility(View.GONE);
													mlist.addAll(tempmlist);
												} else {
													layoutLoadingInfo.setVisibility(View.GONE);
													layoutNoData.setVisibility(View.VISIBLE);
												}
												adapter.notifyDataSetChanged();
											} else if (flag.equals("1")) {
												if (tempmlist != null && tempmlist.size() > 0) {
													mlist.addAll(tempmlist);
													adapter.notifyDataSetChanged();
													layoutLoadingInfo.setVisibility(View.GONE);
												} else {
													// Returns the counter to the last page that loaded.
													// isEnd = true makes loadmoreFinish report that
													// there are no more pages.
													currentpage--;
													if (currentpage == 0) {
														layoutLoadingInfo.setVisibility(View.GONE);
														Toast.makeText(ConveniceStoreProductShelvesActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
													} else {
														// isEnd is reset by the next refresh.
														isEnd = true;
													}
												}
											}
											// After any parsed reply, even one with a non-zero
											// err, pull-up is enabled again.
											canDoMore = true;
											listView.setCanPullUp(true);

											// err_number 0 reports success to the pull layout; the
											// failure paths below pass 1.
											finishRefresh(flag, 0);
										} else {
											if (flag.equals("1")) {
												currentpage--;
											}
											finishRefresh(flag, 1);
										}
									} catch (Exception e) {
										e.printStackTrace();
										if (flag.equals("1")) {
											currentpage--;
										}
										finishRefresh(flag, 1);
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Only rolls back the page counter when the tab is unchanged,
									// so a newer request's paging is not disturbed.
									if (reqIsShow.equals(IsShow)) {
										layoutLoadingInfo.setVisibility(View.GONE);
										if (flag.equals("1")) {
											currentpage--;
										}
									}
								}
							});
							finishRefresh(flag, 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Runs only if building the map fails. Errors from the HTTP call are
						// caught by the inner handler, which also finishes the refresh.
						finishRefresh(flag, 1);
					}
				}

			}).start();

		} catch(Exception e){
			finishRefresh(flag, 1);
		}
	}

	/**
	 * Posts to the UI thread, so worker code can call it directly. "0" ends a pull-down; any other
	 * flag ends a load-more and passes isEnd.
	 */
	public void finishRefresh(final String flag, final int err_number){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (flag.equals("0")) {
					pullToRefreshLayout.refreshFinish(err_number);
				} else {
					pullToRefreshLayout.loadmoreFinish(err_number, isEnd);
				}
			}
		});
	}
	
	public void error(String temp, final String exception) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});

	}

	boolean isRefund = false;

	// 是否已经到最后一条信息
	boolean isEnd = false;

	@Override
	public void refresh() {
		currentpage = 1;
		getOrderList("0");
	}
}
