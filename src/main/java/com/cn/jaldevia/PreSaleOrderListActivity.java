/*
 * Shows the user's presale orders in a pull-to-refresh list, with six tabs that choose a State
 * filter and whether refund records are listed instead. Tab clicks, pull gestures, onResume,
 * onActivityResult and the adapter's refresh callback all lead to getOrderList. getOrderList posts
 * the filter and page number on a background thread, then parses the reply on the UI thread into
 * mlist, the list the adapter was built on. finishRefresh then closes the pull indicator.
 * currentpage, isEnd and requestSeq carry paging and request state between these calls.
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
import android.widget.Toast;

import com.cn.jaldevia.adapter.PreSellOrderAdapter;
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
 * 预售订单列表
 */
public class PreSaleOrderListActivity extends BaseActivity implements  PreSellOrderAdapter.refreshView {

	/**
	 * Holds the six tab views built in initTagSelect.
	 */
	@ViewInject(R.id.taglayout)
	LinearLayout taglayout;
	/**
	 * Backing list handed to the adapter; a refresh replaces its contents and a load-more appends
	 * to them.
	 */
	private ArrayList<OrderInfo> mlist = new ArrayList<OrderInfo>();
	public static final int Edit_ADDRESS_REQUEST_CODE = 1; 
	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;
	@ViewInject(R.id.listview)
	PullableListView listView;
	PreSellOrderAdapter adapter;
	List<OrderInfo> tempmlist = new ArrayList<OrderInfo>(); 
	boolean canDoMore = false;
	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;
	@ViewInject(R.id.layout_nodata)
	LinearLayout layoutNoData;
	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;
	/**
	 * Page sent as PageIndex; starts at 1.
	 */
	int currentpage = 1;
	
	final int PAGE_SIZE = 20;
	/**
	 * Sent as the State parameter; the first tab and the refund tab both use "-1".
	 */
	String State = "-1";
	/**
	 * Screen width captured in onCreate; each tab is laid out width / 5 wide.
	 */
	public static int width;
	public static int h;
	/**
	 * True only while the last tab is selected; it chooses the refund endpoint, is passed to the
	 * adapter and is the only case where item clicks open a screen.
	 */
	boolean isRefund = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
	
		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();
		// Must be set before initView runs, because initTagSelect sizes the tabs from it.
		width = display.getWidth();
		h = display.getHeight();
		// Injection has to come before initView, which uses the injected views.
		x.view().inject(this);
		initView();
	}

	@SuppressWarnings("deprecation")
	protected void initView() {
		initTagSelect();
		// The adapter gets mlist itself, so later clear/addAll calls followed by
		// notifyDataSetChanged update what is shown.
		adapter = new PreSellOrderAdapter(this, mlist,isRefund);
		listView.setAdapter(adapter);
		adapter.setListenrefresh(this);
	
		listView.setOnItemClickListener(itemClickListener);

		// 下拉刷新，加载更多
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Pull-down reloads page one.
				getOrderList("0");
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Pull-up asks for the next page.
				getOrderList("1");
			}
		});
		Animation  mRotateAnim= AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
		LinearInterpolator lin = new LinearInterpolator();
		mRotateAnim.setInterpolator(lin);
		imageProgressLoading.setAnimation(mRotateAnim);
	}

	@Override
	protected void onResume() {
		super.onResume();	
		// The first load happens here rather than in onCreate, and every return to the activity
		// reloads page one.
		getOrderList("0");
		}
	
	private void initTagSelect() {
		final View[] views = new View[6];
		for (int viewid = 0; viewid < 6; viewid++) {
			View v = new View(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.bill_items_view,null);
			// Ids 0 to 5 equal the loop index, which lets the click handler find the tapped tab by
			// comparing v.getId() with index.
			view.setId(viewid);
			views[viewid] = view;
			ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(width / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView titlename = (TextView) view.findViewById(R.id.titlename);
			View bottomline = view.findViewById(R.id.bottomLine);
			switch (viewid) {
			case 0:
				titlename.setText("全部");
				break;
			case 1:
				titlename.setText("待付款");
				break;
			case 2:
				titlename.setText("待发货");
				break;
			case 3:
				titlename.setText("待确认");
				break;
			case 4:
				titlename.setText("待评价");
				break;
			case 5:
				titlename.setText("售后");
				break;

			}

			taglayout.addView(views[viewid], linearParams);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Restyles all six tabs: the tapped one gets dark text and a visible
					// underline, the others grey text and a hidden underline.
					for (int index = 0; index < views.length; index++) {
							
						TextView titlename = (TextView) views[index].findViewById(R.id.titlename);
						View bottomline = views[index].findViewById(R.id.bottomLine);
						if (v.getId() == index) {
							titlename.setTextColor(Color.parseColor("#1B1B1B"));
							bottomline.setBackgroundColor(Color.parseColor("#1B1B1B"));
							bottomline.setVisibility(View.VISIBLE);
							switch (index) {
							case 0:
								isRefund= false;
								State = "-1";
								break;
							case 1:
								isRefund= false;
								State = "0";
								break;
							case 2:
								isRefund= false;
								State = "1";
								break;
							case 3:
								isRefund= false;
								State = "3";
								break;
							case 4:
								isRefund= false;
								State = "4";
								break;
							case 5:
								isRefund= true;
								State = "-1";
								break;
							}
							// Changing tabs shows the loader, tells the adapter the new refund
							// mode before the data arrives, and reloads from page one.
							layoutLoadingInfo.setVisibility(View.VISIBLE);
							layoutNoData.setVisibility(View.GONE);
							adapter.setIsrefund(isRefund);
							currentpage = 1;
							getOrderList("0");
						} else {
							titlename.setTextColor(Color.parseColor("#555555"));
							bottomline.setBackgroundColor(Color.parseColor("#555555"));
							bottomline.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			// Marks the first tab as selected at start, matching the default State "-1" and
			// isRefund false.
			if (viewid == 0) {
				titlename.setTextColor(Color.parseColor("#1B1B1B"));
				bottomline.setBackgroundColor(Color.parseColor("#1B1B1B"));
				bottomline.setVisibility(View.VISIBLE);
			} else {
				titlename.setTextColor(Color.parseColor("#555555"));
				bottomline.setBackgroundColor(Color.parseColor("#555555"));
				bottomline.setVisibility(View.INVISIBLE);
			}

		}
	}


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on every return, whatever the request or result code.
		getOrderList("0");
	}

	

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// Only refund rows open a detail screen, passing that row's refund number; other
				// rows do nothing on click.
				if(isRefund){
					Intent intent = new Intent(PreSaleOrderListActivity.this,
							OrderRefundListDetailActivity.class);						
					intent.putExtra("No", mlist.get(position).getRefundNo());
					intent.putExtra("from", "2");
					startActivity(intent);	
				}
			} catch (Exception e) {
			}
		}
	};

	

	  
	@Event({R.id.backButton })
	private void onBackButtonClick(View v) {
		finish();
	}


	/**
	 * 获取预售订单列表
	 */
	String result = null;
	/**
	 * Set when a load-more returns no rows, cleared by a refresh, and passed to loadmoreFinish.
	 */
	boolean isEnd = false;
	int requestSeq = 0;
	/**
	 * Flag "0" resets to page 1 and "1" advances one page; any other flag keeps the page, and its
	 * reply neither replaces nor appends rows. Example: on page 1, a load-more sends PageIndex 2;
	 * if that page is empty, currentpage drops back to 1 and isEnd becomes true, so the next
	 * load-more asks for page 2 again.
	 */
	public void getOrderList(final String flag) {
		try {
			if (flag.equals("0")) {
				currentpage = 1;
				isEnd = false;
			} else if (flag.equals("1")) {
				currentpage = currentpage + 1;
			}
			layoutLoadingInfo.setVisibility(View.VISIBLE);
			layoutNoData.setVisibility(View.GONE);
			final String state = State;
			final boolean refund = isRefund;
			final int page = currentpage;
			// Numbers this request so its reply can be compared with requestSeq on the UI thread.
			final int seq = ++requestSeq;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> map = new HashMap<String, String>();
						map.put("DeviceKey", "");
						map.put("UserId", App.instance.getUserId_2());
						map.put("VerifiCode", App.instance.getVerifiCode());
						// State, isRefund and the page are copied before the thread starts, and
						// the reply of a request that a newer one has replaced is dropped.
						map.put("State", state);
						map.put("PageIndex", page+"");
						try {
							final String result;
							if(refund){
								result = HttpUtils.httpPost("https://api.shop.example/User/OrderRefundApply/PresellList",map);
							}else{
								result = HttpUtils.httpPost("https://api.shop.example/User/Presell/List",map);
							}
							
							System.out.println(result);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// A replaced request still closes its pull indicator with
										// code 0 but leaves mlist untouched.
										if (seq != requestSeq) {
											finishRefresh(flag, 0);
											return;
										}
										layoutLoadingInfo.setVisibility(View.GONE);
										if (result != null&& !result.equals("")) {
											JSONObject jb = new JSONObject(result);
											// The reply must contain both err and msg; a missing
											// key throws a JSONException, which the catch below
											// treats as a failure.
											String err = jb.getString("err");
											jb.getString("msg");
											// Cleared first so that a non-"0" err counts as an
											// empty page: a refresh empties the list and shows the
											// no-data view, and a load-more steps the page back.
											tempmlist = null;
											if (err.equals("0")) {
												String data = jb.getString("data");
												JSONObject jo = new JSONObject(
														data);
												String DepositLog = jo.getString("List");
												tempmlist = jsonUtil.getList(DepositLog, OrderInfo.class);

											}
											if (flag.equals("0")) {
												mlist.clear();
												if (tempmlist != null&& tempmlist.size() > 0) {
													layoutNoData.setVisibility(View.GONE);		
													mlist.addAll(tempmlist);
												
												}else{
													layoutLoadingInfo.setVisibility(View.GONE);
													layoutNoData.setVisibility(View.VISIBLE);
												}
												adapter.notifyDataSetChanged();
											} else if (flag.equals("1")) {
												if (tempmlist != null&& tempmlist.size() > 0) {
													mlist.addAll(tempmlist);
													adapter.notifyDataSetChanged();
													layoutLoadingInfo.setVisibility(View.GONE);
												} else {
													// Undoes the increment made when the load-more
													// began, so the same page is requested next time.
													currentpage--;
													if (currentpage == 0) {
														layoutLoadingInfo.setVisibility(View.GONE);
														Toast.makeText(PreSaleOrderListActivity.this, "数据已经加载完成",Toast.LENGTH_SHORT).show();
													} else {
														isEnd = true;
													}

												}	
											}
											canDoMore = true;
											listView.setCanPullUp(true);
											finishRefresh(flag, 0);
										} else {
											// On an empty reply the current rows are kept; the
											// no-data view appears only when nothing is listed,
											// and the indicator closes with code 1.
											layoutNoData.setVisibility(mlist.isEmpty() ? View.VISIBLE : View.GONE);
											finishRefresh(flag, 1);
										}

									} catch (Exception e) {
										e.printStackTrace();
										finishRefresh(flag, 1);
									}
								}
							});
						} catch (Exception e) {
							// A network exception ends the request with code 1; finishRefresh also
							// hides the loading view.
							e.printStackTrace();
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

	// 刷新结束
	public void finishRefresh(final String flag, final int result) {
		// Posts to the UI thread so the worker thread can call it. Callers pass 0 after a parsed
		// reply and 1 on failure. Flag "0" ends a refresh; any other flag ends a load-more and
		// passes isEnd.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				layoutLoadingInfo.setVisibility(View.GONE);
				if (flag.equals("0")) {
					pullToRefreshLayout.refreshFinish(result);
				} else {
					pullToRefreshLayout.loadmoreFinish(result, isEnd);
				}

			}
		});
	}

	public void error(String code, String error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	public void refresh() {
		// Adapter callback; it reloads page one the same way a pull-down does.
		currentpage = 1;
		getOrderList("0");
	}


	
}
