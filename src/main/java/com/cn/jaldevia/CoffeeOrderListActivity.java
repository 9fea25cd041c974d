/*
 * Shows the user's coffee orders as a paged list with pull-down refresh and pull-up load-more.
 * getOrderList is the single entry point. Flag "0" resets to page 1 and replaces the rows; flag
 * "1" moves to the next page and appends. The request runs on a background thread, and the JSON is
 * parsed on the UI thread into mlist, which backs the CoffeeOrderAdapter. finishRefresh then
 * reports success or failure to PullToRefreshLayout. The first page reloads on every onResume,
 * after any activity result, on pull-down, and when the adapter calls refresh().
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.jaldevia.adapter.CoffeeOrderAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CoffeeInfo;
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
 * Implementing refreshView lets the adapter ask for a reload through refresh().
 */
public class CoffeeOrderListActivity extends BaseActivity implements
		CoffeeOrderAdapter.refreshView {

	public static final int Edit_ADDRESS_REQUEST_CODE = 1;

	@ViewInject(R.id.taglayout)
	LinearLayout taglayout;

	@ViewInject(R.id.listview)
	PullableListView listView;

	@ViewInject(R.id.layout_nodata)
	LinearLayout layoutNoData;

	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;

	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;

	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;

	// 屏幕宽、高
	public static int width, h;

	// 订单列表适配器
	CoffeeOrderAdapter adapter;

	// 数据源
	private ArrayList<CoffeeInfo> mlist = new ArrayList<CoffeeInfo>();

	// 返回的临时数据源
	List<CoffeeInfo> tempmlist = new ArrayList<CoffeeInfo>();

	boolean canDoMore = false;

	/**
	 * Page index sent as PageIndex, starting at 1.
	 */
	int currentpage = 1;

	final int PAGE_SIZE = 20;

	/**
	 * Sent unchanged as the State filter of every request.
	 */
	String State = "-1";

	/**
	 * Passed by value to the adapter once, so later changes to this field would not reach it.
	 */
	boolean isRefund = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coffee_order_list);

		// 获取屏幕宽、高
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		h = display.getHeight();
		x.view().inject(this);
		initView();
	}

	protected void initView() {
		adapter = new CoffeeOrderAdapter(CoffeeOrderListActivity.this, mlist,
				isRefund);
		listView.setAdapter(adapter);
		adapter.setListenrefresh(this);
		listView.setOnItemClickListener(itemClickListener);
		// Pull-down maps to flag "0" (reload page 1) and pull-up to flag "1" (next page).
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				getOrderList("0");
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				getOrderList("1");
			}
		});
		// 进度条旋转动画
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_loading);
		animation.setInterpolator(new LinearInterpolator());
		imageProgressLoading.setAnimation(animation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the screen comes to the front, which also covers the first load after
		// onCreate.
		getOrderList("0");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for every request code and result code.
		getOrderList("0");
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	@Event(R.id.back_btn)
	private void onBackButtonClick(View view) {
		finish();
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

		}
	};

	String result = null;

	/**
	 * 获取订单列表
	 * 
	 * @param flag
	 */
	public void getOrderList(final String flag) {

		try {

			// The page is advanced before the request, so PageIndex carries the new page. A flag
			// other than "0" or "1" reuses the current page.
			if (flag.equals("0")) {
				currentpage = 1;
				isEnd = false;
			} else if (flag.equals("1")) {
				currentpage++;
			}

			// Shows the loading panel and hides the empty view until the response is handled.
			layoutLoadingInfo.setVisibility(View.VISIBLE);
			layoutNoData.setVisibility(View.GONE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> parmas = new HashMap<String, String>();
						parmas.put("DeviceKey", "");
						parmas.put("UserId", App.instance.getUserId_2());
						parmas.put("VerifiCode", App.instance.getVerifiCode());
						parmas.put("State", State);
						parmas.put("PageIndex", currentpage + "");

						try {
							final String result = HttpUtils.httpPost(
									"https://api.store.example/coffee/order/GetCoffeeOrderList", parmas);
							System.out.println(result);
							CoffeeOrderListActivity.this
									.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											try {

												layoutLoadingInfo
														.setVisibility(View.GONE);

												// An empty or null body goes to the else branch
												// below, which undoes the load-more page increment
												// and reports failure.
												if (result != null
														&& !result.equals("")) {
													JSONObject jobject = new JSONObject(
															result);

													String err = jobject
															.getString("err");
													String msg = jobject
															.getString("msg");

													tempmlist = null;
													if (err.equals("0")) {
														// Rows are expected under data.List as a JSON array
														// string.
														String data = jobject
																.getString("data");
														JSONObject dataobj = new JSONObject(
																data);
														String jsonstring = dataobj
																.getString("List");

														tempmlist = jsonUtil
																.getList(
																		jsonstring,
																		CoffeeInfo.class);

													}

													// A refresh replaces all rows; with no rows the
													// no-data layout is shown instead.
													if (flag.equals("0")) {
														mlist.clear();

														if (tempmlist != null
																&& tempmlist
																		.size() > 0) {
															layoutNoData
																	.setVisibility(View.GONE);
															mlist.addAll(tempmlist);
														} else {
															layoutLoadingInfo
																	.setVisibility(View.GONE);
															layoutNoData
																	.setVisibility(View.VISIBLE);
														}
														adapter.notifyDataSetChanged();
													} else if (flag
															.equals("1")) {
														if (tempmlist != null
																&& tempmlist
																		.size() > 0) {
															mlist.addAll(tempmlist);
															adapter.notifyDataSetChanged();
															layoutLoadingInfo
																	.setVisibility(View.GONE);
														} else {
															// Undoes the increment so the next load-more asks
															// for the same page again. For example, page 3
															// returning no rows puts currentpage back to 2.
															currentpage--;
															if (currentpage == 0) {
																layoutLoadingInfo
																		.setVisibility(View.GONE);
																Toast.makeText(
																		CoffeeOrderListActivity.this,
																		"数据已经加载完成",
																		Toast.LENGTH_SHORT)
																		.show();
															} else {
																// 控制加载更多结束
																isEnd = true;
															}
														}
													}
													// 控制下拉和上拉是否可以相应
													canDoMore = true;
													// Any parsed response, even one with no rows,
													// re-enables pull-up.
													listView.setCanPullUp(true);
													// Status 0 is passed for a parsed response and 1 for
													// every failure path.
													finishRefresh(flag, 0);
												} else {
													if (flag.equals("1")) {
														currentpage--;
													}
													finishRefresh(flag, 1);
												}
											} catch (Exception e) {
												e.printStackTrace();
												// A parse error also undoes the load-more increment
												// before reporting failure.
												if (flag.equals("1")) {
													currentpage--;
												}
												finishRefresh(flag, 1);
											}
										}
									});

						} catch (Exception e) {
							e.printStackTrace();
							// finishRefresh posts to the UI thread itself, so it can be called
							// from this worker thread.
							finishRefresh(flag, 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						finishRefresh(flag, 1);
					}
				}
			}).start();

		} catch (Exception e) {
			finishRefresh(flag, 1);
		}

	}

	/**
	 * 刷新加载结束
	 * 
	 * @param flag
	 * @param status
	 */
	public void finishRefresh(final String flag, final int status) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (flag.equals("0")) {
					pullToRefreshLayout.refreshFinish(status);
				} else {
					// isEnd tells the layout whether further load-more is possible.
					pullToRefreshLayout.loadmoreFinish(status, isEnd);
				}
			}
		});
	}

	/**
	 * 请求异常
	 * 
	 * @param title
	 * @param message
	 */
	public void error(String title, String message) {
		runOnUiThread(new Runnable() {
			public void run() {

			}
		});
	}

	/**
	 * Set true when load-more returns no rows; cleared whenever flag "0" reloads.
	 */
	boolean isEnd = false;

	@Override
	public void refresh() {
		// Adapter callback; getOrderList("0") resets the page as well.
		currentpage = 1;
		getOrderList("0");
	}
}
