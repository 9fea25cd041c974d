/*
 * Shows the user's orders under six tabs and loads them page by page from the server, with
 * pull-down refresh and pull-up load more. initTagSelect builds the tab strip; tapping a tab sets
 * State and isRefund, which together pick the endpoint and the filter that getOrderList sends.
 * getOrderList copies those fields, posts on a worker thread and applies the reply on the UI
 * thread. A refresh replaces mlist, a load more appends to it, and finishRefresh then reports the
 * outcome to the pull layout. A sequence number drops replies from requests that newer ones have
 * replaced; reloads also happen on resume, on returning from another activity, and when the
 * adapter calls refresh.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.adapter.OrderAdapter;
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
 * Implements the adapter's refreshView callback so OrderAdapter can ask this screen to reload.
 */
public class OrderListActivity extends BaseActivity implements OrderAdapter.refreshView {
	@ViewInject(R.id.listview)
	PullableListView listView;
	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;// 正在加载
	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;// 正在加载整体
	@ViewInject(R.id.layout_nodata)
	LinearLayout layoutNoData;// 没有数据
	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;
	@ViewInject(R.id.taglayout)
	LinearLayout taglayout;
	@ViewInject(R.id.allmonthlayoutscroll)
	HorizontalScrollView allmonthlayoutscroll;
	OrderAdapter adapter;
	/**
	 * Screen size read in onCreate; each tab is width/5 wide, so the six tabs are wider than the
	 * screen and the strip scrolls.
	 */
	public static int width, h;
	/**
	 * mlist is the adapter's backing list and is changed only on the UI thread; tempmlist holds
	 * the last parsed page.
	 */
	private ArrayList<OrderInfo> mlist = new ArrayList<OrderInfo>();
	List<OrderInfo> tempmlist = new ArrayList<OrderInfo>();
	boolean canDoMore = false;
	/**
	 * 1-based page index sent as PageIndex; it is raised before a load-more request and lowered
	 * again if that page fails or comes back empty.
	 */
	int currentpage = 1;
	final int PAGE_SIZE = 20;
	public final static int Edit_ADDRESS_REQUEST_CODE = 1;
	/**
	 * Server filter code for the selected tab; "-1" serves both the all tab and the after-sales
	 * tab, which differ by isRefund instead.
	 */
	String State = "-1";

	/**
	 * When true, lists come from the refund list endpoint and tapping a row opens refund details.
	 */
	boolean isRefund = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		h = display.getHeight();
		x.view().inject(this);
		initView();
	}

	protected void initView() {
		// The intent's State picks the tab highlighted first: "-1"→0, "0"→1, "1"→2, "3"→3, "4"→4,
		// and "5"→the after-sales tab; a missing or other value falls back to the all tab.
		State = getIntent().getStringExtra("State");
		if (TextUtils.isEmpty(State)) {
			State = "-1";
		}
		if (State.equals("-1")) {
			initTagSelect(0);
		} else if (State.equals("0")) {
			initTagSelect(1);
		} else if (State.equals("1")) {
			initTagSelect(2);
		} else if (State.equals("3")) {
			initTagSelect(3);
		} else if (State.equals("4")) {
			initTagSelect(4);
		} else if (State.equals("5")) {
			// For after-sales the strip is scrolled by one tab width so the sixth tab comes into
			// view; the scroll is posted so it runs after the pending layout pass.
			allmonthlayoutscroll.fullScroll(View.FOCUS_DOWN);
			allmonthlayoutscroll.post(new Runnable() {
				public void run() {
					allmonthlayoutscroll.smoothScrollTo(width / 5, 0);
				}
			});
			isRefund = true;
			State = "-1";
			initTagSelect(5);
		} else {
			initTagSelect(0);
		}
		// The adapter is built after the tabs; the first data load comes from onResume, not from
		// here.
		adapter = new OrderAdapter(OrderListActivity.this, mlist , isRefund);
		listView.setAdapter(adapter);
		adapter.setListenrefresh(this);
		listView.setOnItemClickListener(itemClickListener);
		// 实现上拉加载 下拉刷新的监听
		pullToRefreshLayout.setOnRefreshListener(new MyRefreshListener());

		Animation animation = AnimationUtils.loadAnimation(OrderListActivity.this, R.anim.rotate_loading);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		imageProgressLoading.setAnimation(animation);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// Taps do nothing outside refund mode; in refund mode the tapped row's refund
				// number opens the refund detail screen with from "1".
				if (isRefund) {
					Intent intent = new Intent(OrderListActivity.this, OrderRefundListDetailActivity.class);
					intent.putExtra("No", mlist.get(position).getRefundNo());
					intent.putExtra("from", "1");
					startActivity(intent);
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 each time the screen comes to the foreground, including the first time it
		// is shown.
		getOrderList("0");
	}

	/**
	 * Called once from initView with the index of the tab to highlight first. Each tab view's id
	 * is set to its index 0..5 so the shared click handler can compare v.getId() with the loop
	 * index.
	 */
	private void initTagSelect(int index) {
		final View[] views = new View[6];
		for (int i = 0; i < 6; i++) {
			View view_temp = new View(this);
			view_temp = LayoutInflater.from(this).inflate(R.layout.bill_items_view, null);
			final int tag = i;
			view_temp.setId(tag);
			views[tag] = view_temp;
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(width / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView ttuxt = (TextView) view_temp.findViewById(R.id.titlename);
			View line_bottom = view_temp.findViewById(R.id.bottomLine);
			switch (tag) {
			case 0:
				ttuxt.setText("全部");
				break;
			case 1:
				ttuxt.setText("待付款");
				break;
			case 2:
				ttuxt.setText("待发货");
				break;
			case 3:
				ttuxt.setText("待确认");
				break;
			case 4:
				ttuxt.setText("待评价");
				break;
			case 5:
				ttuxt.setText("售后");
				break;
			}
			taglayout.addView(views[tag], param);
			view_temp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Each click restyles all six tabs, and only the tapped one updates State and
					// isRefund and starts a page-1 reload.
					for (int i = 0; i < views.length; i++) {
						TextView ttuxt = (TextView) views[i].findViewById(R.id.titlename);
						View iv = views[i].findViewById(R.id.bottomLine);
						if (v.getId() == i) {
							ttuxt.setTextColor(Color.parseColor("#1B1B1B"));
							iv.setBackgroundColor(Color.parseColor("#1B1B1B"));
							iv.setVisibility(View.VISIBLE);
							switch (i) {
							case 0:
								isRefund = false;
								State = "-1";
								break;
							case 1:
								isRefund = false;
								State = "0";
								break;
							case 2:
								isRefund = false;
								State = "1";
								break;
							case 3:
								isRefund = false;
								State = "3";
								break;
							case 4:
								isRefund = false;
								State = "4";
								break;
							case 5:
								isRefund = true;
								State = "-1";
								break;
							}
							layoutLoadingInfo.setVisibility(View.VISIBLE);
							layoutNoData.setVisibility(View.GONE);
							// The adapter is told the mode before reloading, so rows render for
							// the new list type.
							adapter.setIsrefund(isRefund);
							currentpage = 1;

							getOrderList("0");
						} else {
							ttuxt.setTextColor(Color.parseColor("#555555"));
							iv.setBackgroundColor(Color.parseColor("#555555"));
							iv.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			if (i == index) {
				ttuxt.setTextColor(Color.parseColor("#1B1B1B"));
				line_bottom.setBackgroundColor(Color.parseColor("#1B1B1B"));
				line_bottom.setVisibility(View.VISIBLE);
			} else {
				ttuxt.setTextColor(Color.parseColor("#555555"));
				line_bottom.setBackgroundColor(Color.parseColor("#555555"));
				line_bottom.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a started activity reloads page 1, whatever the request or result code.
		getOrderList("0");

	}

	/**
	 * 返回按钮
	 */
	@Event(R.id.bn_goback)
	private void onBackButtonClick(View view) {
		finish();
	}

	/**
	 * Flag "0" reloads from page 1 and clears the end marker; flag "1" asks for the next page.
	 * State, isRefund, the page and a new sequence number are copied into finals, so a tab switch
	 * during the request cannot change what was sent or how the reply is matched.
	 */
	public void getOrderList(final String flag) {
		try {
			if (flag.equals("0")) {// 下拉刷新 永远重置为第一页。
				currentpage = 1;
				isEnd = false;
			} else if (flag.equals("1")) {// 上拉加载
				currentpage++;
			}
			layoutLoadingInfo.setVisibility(View.VISIBLE);
			layoutNoData.setVisibility(View.GONE);
			final String state = State;
			final boolean refund = isRefund;
			final int page = currentpage;
			final int seq = ++requestSeq;
			new Thread(new Runnable() {
				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						params.put("State", state);
						params.put("PageIndex", "" + page);
						// result is local to this request, and the reply of a request that a newer
						// one has replaced is dropped on the UI thread.
						try {
							final String result;
							if(refund){
								result = HttpUtils.httpPost("https://api.shop.example/User/OrderRefundApply/List", params);
							}else{
								result = HttpUtils.httpPost("https://api.shop.example/User/Order/List", params);
							}
							System.out.println(result);
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										// A reply whose sequence is no longer the latest is
										// ignored. E.g. if request 3 starts before request 2
										// answers, request 2's reply only stops the indicator and
										// leaves the list alone.
										if (seq != requestSeq) {
											finishRefresh(flag, 0);
											return;
										}
										layoutLoadingInfo.setVisibility(View.GONE);
										if (result != null && !result.equals("")) {
											JSONObject jsonFromResponse = new JSONObject(result);
											String err = jsonFromResponse.getString("err");
											String msg = jsonFromResponse.getString("msg");
											// On a non-zero err code tempmlist is cleared, so no
											// earlier batch is applied again below.
											if (err.equals("0")) {
												String Data = jsonFromResponse.getString("data");
												JSONObject temp = new JSONObject(Data);
												String arryNesterdPlat = temp.getString("List");
												// '.net' modelDto 转 java
												// model
												tempmlist = jsonUtil.getList(arryNesterdPlat, OrderInfo.class);
											} else {
												tempmlist = null;
											}
											// A refresh replaces the whole list and shows the
											// empty view when no rows came back, including after
											// an error code.
											if (flag.equals("0")) {// 刷新集合
												mlist.clear();
												if (tempmlist != null && tempmlist.size() > 0) {
													layoutNoData.setVisibility(View.GONE);
													mlist.addAll(tempmlist);
												} else {
													layoutLoadingInfo.setVisibility(View.GONE);
													layoutNoData.setVisibility(View.VISIBLE);
												}
												adapter.notifyDataSetChanged();
											} else if (flag.equals("1")) {// 加载更多
												if (tempmlist != null && tempmlist.size() > 0) {
													mlist.addAll(tempmlist);
													adapter.notifyDataSetChanged();
													layoutLoadingInfo.setVisibility(View.GONE);

												} else {
													// An empty next page undoes the page increment, e.g.
													// an empty page 3 returns currentpage to 2, and sets
													// isEnd so the pull layout reports there is no more
													// data.
													currentpage--;
													// 如果第一次加载就是空的
													if (currentpage == 0) {
														layoutLoadingInfo.setVisibility(View.GONE);
														Toast.makeText(OrderListActivity.this, "数据已经加载完成",
																Toast.LENGTH_SHORT).show();
													} else {
														isEnd = true;
													}
												}
											}
											// A non-empty response finishes the indicator here; an
											// empty reply finishes it as failed below.
											canDoMore = true;
											listView.setCanPullUp(true);
											finishRefresh(flag, 0);
										} else {
											// A null or empty body counts as a failure, and a
											// failed load more rolls the page back so the same
											// page is asked for next time.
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
								public void run() {
									// The rollback is posted to the UI thread, where currentpage
									// is otherwise changed, and applies only if no newer request
									// has started since.
									if (seq == requestSeq && flag.equals("1")) {
										currentpage--;
									}
								}
							});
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

	String result = null;
	boolean isEnd = false;
	int requestSeq = 0;

	// 结束刷新或加载
	public void finishRefresh(final String flag, final int State) {
		// Posts to the UI thread, so it can be called from the worker thread too. The State
		// parameter is the outcome code (0 for success and 1 for failure as used here), not the
		// tab's State field, which it hides. Flag "0" ends a pull-down refresh; any other flag
		// ends a load more and passes isEnd along.
		runOnUiThread(new Runnable() {
			public void run() {
				if (flag.equals("0")) {
					pullToRefreshLayout.refreshFinish(State);
				} else {
					pullToRefreshLayout.loadmoreFinish(State, isEnd);
				}
			}
		});
	}

	public void error(String flag, String err) {
		runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Routes pull-down to a page-1 reload and pull-up to the next page.
	 */
	private class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			getOrderList("0");
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			getOrderList("1");
		}
	}

	@Override
	public void refresh() {
		// Called by the adapter through refreshView; reloads from page 1.
		currentpage = 1;
		getOrderList("0");
	}
}
