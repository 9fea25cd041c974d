/*
 * Shows a pull-to-refresh list of staged orders under three tabs, and fetches each tab's orders
 * from a server on a background thread. Tab clicks, onResume, onActivityResult and the adapter's
 * refresh() callback all reload page one through getOrderList. That method posts the user's id,
 * verification code and the tab's State. Back on the UI thread it refills mlist, switches the
 * loading and no-data layouts, and ends the pull gesture through finishRefresh. Tapping a row of
 * state 2 with delivery mode "0" opens OrderStageDetailActivity.
 */
package com.cn.jaldevia;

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

import com.cn.jaldevia.adapter.OrderAdapter;
import com.cn.jaldevia.adapter.StageOrderAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderInfo;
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
 * Implementing OrderAdapter.refreshView gives an adapter a refresh() hook, which reloads the first
 * page.
 */
public class OrderStageListActivity extends BaseActivity implements
		OrderAdapter.refreshView {
	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;
	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;
	@ViewInject(R.id.layout_nodata)
	LinearLayout layoutNoData;

	/**
	 * The adapter holds this same list object, so loads clear and refill it in place rather than
	 * replacing it; notifyDataSetChanged then redraws the rows.
	 */
	private ArrayList<OrderInfo> mlist = new ArrayList<OrderInfo>();
	StageOrderAdapter adapter;
	@ViewInject(R.id.listview)
	PullableListView listView;
	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;

	@ViewInject(R.id.taglayout)
	LinearLayout taglayout;

	public static final int Edit_ADDRESS_REQUEST_CODE = 1;

	/**
	 * These are set in onCreate before initView runs, because initTagSelect sizes each of the
	 * three tabs as width / 3; a 1080-pixel-wide display gives 360-pixel tabs.
	 */
	public static int width;
	public static int h;
	/**
	 * Holds the last parsed page, or null when the server replied with a non-"0" err.
	 */
	List<OrderInfo> tempmlist = new ArrayList<OrderInfo>();
	boolean canDoMore = false;
	/**
	 * Reset to 1 by a "0" load and increased by one on each "1" load.
	 */
	int currentpage = 1;
	final int PAGE_SIZE = 20;
	/**
	 * Request value for the selected tab: tab 0 maps to "1", tab 1 to "0" and tab 2 to "2". The
	 * default "1" matches tab 0, which is highlighted at start.
	 */
	String State = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_stage_list);

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		h = display.getHeight();

		// Injection must come before initView, which uses the injected views; run the other way
		// round, they would still be null.
		x.view().inject(this);

		initView();
	}

	protected void initView() {
		initTagSelect(0);
		adapter = new StageOrderAdapter(this, mlist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// A pull-down sends flag "0" to reload page one, and a pull-up sends "1" for the next
		// page.
		pullToRefreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						// 下拉刷新操作
						getOrderList("0");
					}

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						// 加载操作
						getOrderList("1");
					}
				});
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_loading);

		// The linear interpolator keeps the loading icon turning at a steady speed, with no easing
		// at each cycle's ends.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		imageProgressLoading.setAnimation(operatingAnim);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs straight after onCreate, so it provides the first load; onCreate starts
		// no fetch of its own.
		getOrderList("0");
	}

	private void initTagSelect(int index) {
		final View[] views = new View[3];
		for (int i = 0; i < 3; i++) {
			View view = new View(this);

			view = LayoutInflater.from(this).inflate(R.layout.bill_items_view, null);
			// Each tab's view id equals its index, so the click handler can find the tapped tab by
			// comparing v.getId() with j.
			view.setId(i);
			views[i] = view;
			ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(
					width / 3,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 标签标题
			TextView title = (TextView) view.findViewById(R.id.titlename);
			View bottomLine = view.findViewById(R.id.bottomLine);
			switch (i) {
			case 0:
				title.setText("可领取列表");
				break;
			case 1:
				title.setText("不可领取列表");
				break;
			case 2:
				title.setText("已领取列表");
				break;
			}
			taglayout.addView(views[i], lp2);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < views.length; j++) {
						TextView titledetail = (TextView) views[j]
								.findViewById(R.id.titlename);

						View bottomLine = views[j]
								.findViewById(R.id.bottomLine);
						// Only the tapped tab is restyled dark and starts a fetch; the other two
						// turn grey with a hidden underline. Tapping the middle tab (id 1), for
						// example, sets State to "0" and reloads.
						if (v.getId() == j) {
							titledetail.setTextColor(Color.parseColor("#1B1B1B"));
							bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
							bottomLine.setVisibility(View.VISIBLE);
							switch (j) {
							case 0:
								State = "1";
								break;
							case 1:
								State = "0";
								break;
							case 2:
								State = "2";
								break;
							}
							layoutLoadingInfo.setVisibility(View.VISIBLE);
							layoutNoData.setVisibility(View.GONE);

							currentpage = 1;
							getOrderList("0");
						} else {
							titledetail.setTextColor(Color.parseColor("#555555"));
							bottomLine.setBackgroundColor(Color.parseColor("#555555"));
							bottomLine.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			// This sets the starting highlight without a click, so no fetch happens here.
			if (i == index) {
				title.setTextColor(Color.parseColor("#1B1B1B"));
				bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
				bottomLine.setVisibility(View.VISIBLE);
			} else {
				title.setTextColor(Color.parseColor("#555555"));
				bottomLine.setBackgroundColor(Color.parseColor("#555555"));
				bottomLine.setVisibility(View.INVISIBLE);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reloads page one after any returning activity, whatever the request or result code.
		getOrderList("0");

	}
	@Event(value = { R.id.btnBack })
	private void onBackButtonClick(View v) {
		finish();
	}
	/**
	 * Flag "0" resets the page and ends with refreshFinish, while "1" advances the page and ends
	 * with loadmoreFinish. The State in force when the call is made is copied into reqState for
	 * the worker thread.
	 */
	public void getOrderList(final String flag) {
		try {
			if(flag.equals("0")){
			currentpage = 1;
			}
			else if(flag.equals("1")){
				currentpage++;
			}
			
			layoutLoadingInfo.setVisibility(View.VISIBLE);
			layoutNoData.setVisibility(View.GONE);
			final String reqState = State;

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>();

						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						// State is the one taken when the request was made; a reply for a tab
						// that is no longer selected is dropped.
						params.put("State",reqState);
						

						try {
							// httpPost blocks until the server replies, which is why it runs off
							// the UI thread.
							final String result = HttpUtils.httpPost("https://api.shop.example/User/OrderStage/List",
									params);
							System.out.println(result);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// State is read again at reply time; if the user switched
										// tabs meanwhile, only the gesture is ended and the list
										// is left alone.
										if (!reqState.equals(State)) {
											finishRefresh(flag, 0);
											return;
										}
										layoutLoadingInfo.setVisibility(View.GONE);
										// With a null or empty body, the loading layout is hidden
										// and the refresh is finished as a failure: the list and
										// the no-data view keep their current state.
										if (result != null && !result.equals("")) {
											JSONObject json = new JSONObject(
													result);

											// A reply without "err" throws here. The catch below
											// then finishes the refresh as a failure and leaves
											// the list unchanged.
											String err = json.getString("err");
											json.getString("msg");

											if (err.equals("0")) {
												String data = json
														.getString("data");
												
												tempmlist = jsonUtil.getList(
														data,
														OrderInfo.class);
											} else {
												tempmlist = null;
											}

											mlist.clear();

											// tempmlist is cleared when err is not "0", so such a
											// response shows the no-data view.
											if (tempmlist != null
													&& tempmlist.size() > 0) {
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

											canDoMore = false;
											// Every successful reply turns off pull-up loading, so
											// a load-more can only start while it is still
											// enabled.
											listView.setCanPullUp(false);
											finishRefresh(flag, 0);

										} else {
											finishRefresh(flag, 1);
										}
									} catch (Exception e1) {
										e1.printStackTrace();
										finishRefresh(flag, 1);
									}

								}
							});

						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (reqState.equals(State)) {
										layoutLoadingInfo.setVisibility(View.GONE);
									}
								}
							});
							// This can be called from the worker thread, because finishRefresh
							// posts its work to the UI thread itself.
							finishRefresh(flag, 1);

						}

					} catch (Exception e) {
						e.printStackTrace();
						// Reached only if building the request fails. A failed httpPost is caught
						// by the inner handler, which hides the loading view and finishes the refresh.
						finishRefresh(flag, 1);
					}

				}
			}).start();
		} catch (Exception ex) {
			finishRefresh(flag, 1);
		}
	}
	/**
	 * The code is passed on to PullToRefreshLayout, with 0 after a parsed reply and 1 after an
	 * empty body or an exception. Any flag other than "0" is treated as a load-more.
	 */
	public void finishRefresh(final String flag,final int code) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//下拉刷新
				if (flag.equals("0")) {
						pullToRefreshLayout.refreshFinish(code);
					}
				//上拉加载
				else {
						pullToRefreshLayout.loadmoreFinish(code, isEnd);
				}
			}
		});
	}
	public void error(String msg, final String type) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
			}
		});
	}
	@Override
	public void refresh() {
		// getOrderList("0") resets the page as well, so this assignment only repeats that reset.
		currentpage=1;
		getOrderList("0");
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {

				// Rows in other states, or with another delivery mode, do nothing on tap.
				// Exceptions such as a null delivery mode are caught and printed.
				if (mlist.get(position).getState() == 2) {
					
					if(mlist.get(position).getDeliveryMode().equals("0"))
					{				
						Intent intent = new Intent(OrderStageListActivity.this,
								OrderStageDetailActivity.class);
						intent.putExtra("Id", mlist.get(position).getId());

						intent.putExtra("DeliveryMode", ""+mlist.get(position).getDeliveryMode());
						intent.putExtra("Name", ""+mlist.get(position).getProductName());
						intent.putExtra("Imgurl", ""+mlist.get(position).getProductImage());
						// Joins the stage time with the stage number, so a StageNum of 3 gives a
						// value ending in "(3期)".
						intent.putExtra("Time", mlist.get(position).getStageTime()+"("+mlist.get(position).getStageNum()+"期)" );
						startActivity(intent);	
					}

				
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	/**
	 * Passed to loadmoreFinish as its second argument when a load-more ends.
	 */
	boolean isEnd=false;
	String result = null;
}
