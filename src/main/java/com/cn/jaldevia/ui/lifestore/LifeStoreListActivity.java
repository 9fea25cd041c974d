/*
 * Shows a paged, pull-to-refresh grid of stores fetched from a remote list endpoint. The list is
 * filtered by the keyword and category code from the launching intent or the search box, and
 * sorted by an order code chosen from tabs and header buttons. Every reload or page step goes
 * through getTransList: it snapshots the query state, posts on a background thread, and applies
 * the reply on the UI thread only if its sequence number still equals loadSeq. goodsinfos is the
 * list the adapter shows; a refresh ("0") replaces it and a load-more ("1") appends to it. Tapping
 * a store opens its detail screen by StoreId.
 */
package com.cn.jaldevia.ui.lifestore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.ShoppingCarActivity;
import com.cn.jaldevia.adapter.AbstractSpinerAdapter;
import com.cn.jaldevia.adapter.StoreListlAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsCategoryList;
import com.cn.jaldevia.bean.StoreBean;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableGridView;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.SpinerPopWindow;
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
 * Implements the spinner adapter's item listener so the category popup built in getProductCategory
 * can report a chosen category code back through onItemClick.
 */
public class LifeStoreListActivity extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener {

	private List<GoodsCategoryList> categoryLists = new ArrayList<>();
	StoreListlAdapter adapter;

	/**
	 * The same list instance is handed to the adapter in initView, so it is changed in place with
	 * clear/addAll; reassigning it would leave the grid showing the old list.
	 */
	public List<StoreBean> goodsinfos = new ArrayList<StoreBean>();
	/**
	 * Holds only the most recently parsed page; it is set to null before each parse.
	 */
	public List<StoreBean> tempgoodsinfos = new ArrayList<StoreBean>();
	@ViewInject(R.id.grid_goods)
	PullableGridView listView;
	int photowidth = 0;
	/**
	 * Screen size in pixels, stored before initView because initTagSelect sizes each of its three
	 * tabs as width / 3.
	 */
	public static int width, h;
	@ViewInject(R.id.name)
	TextView nametv;
	String name;
	int idx = 0;
	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;
	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;
	@ViewInject(R.id.layout_nodata)
	LinearLayout layoutNoData;

	// 商店搜索框
	@ViewInject(R.id.tab_bar_keyword_et)
	EditText mKeywordEt;

	@ViewInject(R.id.xp_tv)
	TextView xp_tv;

	@ViewInject(R.id.zh_tv)
	TextView zh_tv;

	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;

	// 当前第几页
	int currentpage = 1;
	/**
	 * Incremented once per request; a reply whose captured seq no longer matches is treated as
	 * stale.
	 */
	int loadSeq = 0;
	// 搜索关键字
	String key = "";
	// 分类编号
	String CategoryCode = "";
	// 排序
	String OrderBy = "0";
	// 地址经纬度
	String Lat = "";
	String Lng = "";
	// 条数
	final int PAGE_SIZE = 20;
	boolean canDoMore = true;
	
	String sellerId="0";
	

	// 是否已经是最后一页
	boolean isEnd = false;

	@ViewInject(R.id.sorticon)
	ImageView sorticon;

	// 是否升序
	boolean isup = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lifestorelistactivity);
		App.instance.addActivity(this);

		Display d = getWindowManager().getDefaultDisplay();
		width = d.getWidth();
		h = d.getHeight();

		photowidth = width / 2;
		// These extras may be absent; a null key is sent as "" by getTransList, while CategoryCode
		// is sent as it is.
		name = getIntent().getStringExtra("name");
		CategoryCode = getIntent().getStringExtra("CategoryCode");
		key = getIntent().getStringExtra("key");
		// 获取用户当前地址经纬度
		Lat = AuthoSharePreference.getLat(this);
		Lng = AuthoSharePreference.getLon(this);
		// Injection must run before initView, which uses the injected views and event bindings.
		x.view().inject(this);
		initView();
	}

	@ViewInject(R.id.taglayout)
	LinearLayout taglayout;
	@ViewInject(R.id.Categorylayout)
	LinearLayout Categorylayout;

	private SpinerPopWindow mSpinerPopWindow;

	/**
	 * The popup exists only after getProductCategory has received a non-empty category list; until
	 * then the call throws, the catch ignores it, and nothing is shown.
	 */
	public void showSpinWindow() {
		try {
			mSpinerPopWindow.setWidth(Categorylayout.getWidth());
			mSpinerPopWindow.showAsDropDown(Categorylayout);
		} catch (Exception e) {
		}

	}

	public void initView() {

		initTagSelect();
		if (!TextUtils.isEmpty(name)) {
			nametv.setText(name);
		}
		listView.setFocusable(false);
		adapter = new StoreListlAdapter(this, goodsinfos);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Intent intent = new Intent(LifeStoreListActivity.this, LifeStoreDetailActivity.class);
				// position indexes goodsinfos directly, which matches the grid because the adapter
				// shows that same list.
				intent.putExtra("StoreId", goodsinfos.get(position).getStoreId());
				startActivity(intent);
			}
		});
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Pull-down reloads from page 1; pull-up requests the next page.
				getTransList("0");
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				getTransList("1");
			}

		});
		getTransList("0");

		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		imageProgressLoading.setAnimation(operatingAnim);

		mKeywordEt = (EditText) findViewById(R.id.tab_bar_keyword_et);
		// The search action replaces the keyword and reloads from page 1; submitting an empty box
		// removes the keyword filter.
		mKeywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					key = mKeywordEt.getText().toString();
					getTransList("0");
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 初始化标签切换栏目
	 */
	private void initTagSelect() {
		// Builds three tabs. Each view's id is set to its index, and the click listener compares
		// that id with j to choose the highlighted tab and OrderBy "0", "1" or "2".
		final View[] views = new View[3];
		for (int i = 0; i < 3; i++) {
			View convertView = new View(LifeStoreListActivity.this);
			convertView = LayoutInflater.from(LifeStoreListActivity.this).inflate(R.layout.bill_items_view, null);
			convertView.setId(i);
			views[i] = convertView;
			ViewGroup.LayoutParams llParams = new ViewGroup.LayoutParams(width / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView titlename = (TextView) convertView.findViewById(R.id.titlename);
			View bottomLine = convertView.findViewById(R.id.bottomLine);
			switch (i) {
			case 0:
				titlename.setText("综合");
				break;
			case 1:
				titlename.setText("评分");
				break;
			case 2:
				titlename.setText("距离");
				break;
			default:
				break;
			}

			taglayout.addView(views[i], llParams);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					int j;
					for (j = 0; j < views.length; j++) {

						TextView titlename = (TextView) views[j].findViewById(R.id.titlename);
						View bottomLine = views[j].findViewById(R.id.bottomLine);
						if (clickedView.getId() == j) {
							titlename.setTextColor(Color.parseColor("#1B1B1B"));
							bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
							bottomLine.setVisibility(View.VISIBLE);
							switch (j) {
							case 0:
								OrderBy = "0";
								break;
							case 1:
								OrderBy = "1";
								break;
							case 2:
								OrderBy = "2";
								break;
							default:
								break;
							}
							// Shows the loading overlay and restarts paging under the newly chosen
							// order.
							layoutLoadingInfo.setVisibility(View.VISIBLE);
							layoutNoData.setVisibility(View.GONE);
							currentpage = 1;
							getTransList("0");
						} else {
							titlename.setTextColor(Color.parseColor("#555555"));
							bottomLine.setBackgroundColor(Color.parseColor("#555555"));
							bottomLine.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			// The initial highlight on tab 0 matches the default OrderBy of "0".
			if (i == 0) {
				titlename.setTextColor(Color.parseColor("#1B1B1B"));
				bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
				bottomLine.setVisibility(View.VISIBLE);

			} else {
				titlename.setTextColor(Color.parseColor("#555555"));
				bottomLine.setBackgroundColor(Color.parseColor("#555555"));
				bottomLine.setVisibility(View.INVISIBLE);

			}
		}
	}

	/**
	 * Posted to the UI thread so worker threads can call it. Flag "0" ends the pull-down indicator
	 * and any other flag ends pull-up with isEnd; callers pass 0 on success and 1 on failure.
	 */
	public void finishRefresh(final String flag, final int result) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (flag.equals("0")) {
					pullToRefreshLayout.refreshFinish(result);
				} else {
					pullToRefreshLayout.loadmoreFinish(result, isEnd);
				}
			}
		});
	}

	/**
	 * Only for the current request, undoes the page increment of a failed load-more. For example,
	 * a failed request for page 3 moves currentpage back to 2, so the next pull-up asks for page 3
	 * again. Stale requests change no state but still end the indicator.
	 */
	private void loadFailed(final String flag, final int seq) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (seq == loadSeq) {
					if (flag.equals("1")) {
						currentpage--;
					}
					layoutLoadingInfo.setVisibility(View.GONE);
				}
			}
		});
		finishRefresh(flag, 1);
	}

	public void getTransList(final String flag) {
		try {
			// "0" resets to page 1 and clears isEnd; "1" advances the page before the request is
			// sent.
			if (flag.equals("0")) {
				currentpage = 1;
				isEnd = false;
			} else if (flag.equals("1")) {
				currentpage = currentpage + 1;
			}
			final int seq = ++loadSeq;
			// Copies the query fields into finals so tab, search or category changes made while
			// the request is in flight don't alter what it sends.
			final String reqKey = TextUtils.isEmpty(key) ? "" : key, reqCategory = CategoryCode, reqOrderBy = OrderBy;
			final int reqPage = currentpage;
			layoutLoadingInfo.setVisibility(View.VISIBLE);
			layoutNoData.setVisibility(View.GONE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						Map<String, String> map = new HashMap<String, String>();
						map.put("DeviceKey", "");
						map.put("UserId", App.instance.getUserId_2());
						map.put("VerifiCode", App.instance.getVerifiCode());
						map.put("Key", reqKey);
						map.put("CategoryCode", reqCategory);
						map.put("OrderBy", reqOrderBy);
						map.put("OrderSort", "0");
						map.put("RegionCode", "");
						map.put("Lat", Lat);
						map.put("Lng", Lng);
						map.put("PageIndex", reqPage + "");
						try {
							// Blocking call made on the worker thread; its result is applied only
							// inside the runOnUiThread block below.
							final String result = com.cn.jaldevia.http.HttpUtils.httpPost("https://api.shop.example/Life/Store/List", map);
							System.out.println(result);
							LifeStoreListActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									try {
										// A newer request has started since this one, so only the
										// indicator is ended and the list is left to that request.
										if (seq != loadSeq) {
											finishRefresh(flag, 0);
											return;
										}
										layoutLoadingInfo.setVisibility(View.GONE);
										if (result != null && !result.equals("")) {
											JSONObject jso = new JSONObject(result);
											String err = jso.getString("err");
											jso.getString("msg");
											// Reset before parsing so that a reply with a non-zero
											// err counts as an empty page.
											tempgoodsinfos = null;
											if (err.equals("0")) {
												String data = jso.getString("data");
												JSONObject jsondata = new JSONObject(data);
												String List = jsondata.getString("List");
												tempgoodsinfos = jsonUtil.getList(List, StoreBean.class);
											}
											// A refresh replaces the whole list and shows the
											// no-data panel when the page is empty.
											if (flag.equals("0")) {
												goodsinfos.clear();
												if (tempgoodsinfos != null && tempgoodsinfos.size() > 0) {
													layoutNoData.setVisibility(View.GONE);
													goodsinfos.addAll(tempgoodsinfos);
												} else {
													layoutNoData.setVisibility(View.VISIBLE);
												}
												adapter.notifyDataSetChanged();
											} else if (flag.equals("1")) {
												if (tempgoodsinfos != null && tempgoodsinfos.size() > 0) {
													goodsinfos.addAll(tempgoodsinfos);
													adapter.notifyDataSetChanged();
													layoutLoadingInfo.setVisibility(View.GONE);
													layoutNoData.setVisibility(View.GONE);
												} else {
													// An empty load-more undoes its increment and marks
													// the end. For example, a request for page 2 that
													// comes back empty sets currentpage back to 1 and
													// isEnd to true.
													currentpage = currentpage - 1;
													if (currentpage == 0) {
														layoutLoadingInfo.setVisibility(View.GONE);
													} else {
														isEnd = true;
													}
												}
											}
											canDoMore = true;
											listView.setCanPullUp(true);
											finishRefresh(flag, 0);

										} else {

											// An empty or null body is treated as a failure, and
											// the no-data panel is shown.
											layoutNoData.setVisibility(View.VISIBLE);
											loadFailed(flag, seq);
										}
									} catch (Exception e) {
										// JSONObject.getString throws when a key is missing, so
										// malformed replies end up here as failures.
										e.printStackTrace();
										loadFailed(flag, seq);
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							loadFailed(flag, seq);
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

	// 获取分类
	public void getProductCategory() {
		// Fetches the category list on a worker thread and builds the popup on the UI thread.
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						Map<String, String> map = new HashMap<String, String>();
						map.put("DeviceKey", "");
						map.put("UserId", App.instance.getUserId_2());
						map.put("VerifiCode", App.instance.getVerifiCode());
						try {
							final String result = com.cn.jaldevia.http.HttpUtils
									.httpPost("https://api.shop.example/Mall/ProductCategory/List", map);
							System.out.println(result);
							LifeStoreListActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									try {
										if (result != null && !result.equals("")) {
											JSONObject jso = new JSONObject(result);
											String err = jso.getString("err");
											jso.getString("msg");
											if (err.equals("0")) {
												String data = jso.getString("data");
												// The "data" field itself is parsed as the category
												// array; the popup is created, preselected at index
												// 0 and wired to this activity only when the list is
												// non-empty.
												categoryLists = jsonUtil.getList(data, GoodsCategoryList.class);
												if (categoryLists != null && categoryLists.size() > 0) {
													mSpinerPopWindow = new SpinerPopWindow(LifeStoreListActivity.this);
													mSpinerPopWindow.refreshData(categoryLists, 0);
													mSpinerPopWindow.setItemListener(LifeStoreListActivity.this);
												}
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {

		}
	}

	@Event(R.id.back)
	private void onback(View view) {
		this.finish();
	}

	@Event(R.id.zh_tv)
	private void allcategory(View view) {
		// Combined order: highlights zh_tv, dims xp_tv and reloads from page 1.
		OrderBy = "0";
		zh_tv.setTextColor(getResources().getColor(R.color.swan_yellow_textcolor));
		xp_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
		getTransList("0");

	}

	@Event(R.id.xp_tv)
	private void newcategory(View view) {
		zh_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
		xp_tv.setTextColor(getResources().getColor(R.color.swan_yellow_textcolor));
		// Order code "3" is sent when the xp_tv header is chosen.
		OrderBy = "3";
		getTransList("0");
	}

	@Event(R.id.pricecategory)
	private void pricecategory(View view) {
		zh_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
		xp_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
		// Each tap flips the direction and swaps the sort icon before reloading.
		isup = !isup;
		if (isup) {
			OrderBy = "1";
			sorticon.setBackgroundResource(R.drawable.sort_down);
		} else {
			sorticon.setBackgroundResource(R.drawable.sort_up);
			OrderBy = "2";
		}

		getTransList("0");
	}

	@Override
	public void onItemClick(int pos, String categoryCode) {
		// Only stores the code; no reload happens here, so the filter takes effect on the next
		// getTransList call.
		CategoryCode = categoryCode;
	}

	@Event(R.id.shopcar)
	private void shopcar(View view) {
		// Opens the cart only when isUserLogin returns true; otherwise the tap has no effect here.
		if (App.instance.isUserLogin(this)) {
			Intent intent = new Intent(this, ShoppingCarActivity.class);
			startActivity(intent);
		}

	}

}
