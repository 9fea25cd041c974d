/*
 * Shows a paged grid of direct-supply products fetched from a server, with keyword search, sort
 * buttons and a category drop-down. getTransList is the single load path: flag "0" restarts at
 * page 1 and replaces the list, and flag "1" moves to the next page and appends to it. Each
 * request runs on a worker thread and posts its reply to the UI thread, where the reply is applied
 * only if loadSeq still matches its sequence number. Sort buttons and the search box change the
 * shared query fields and then start a flag "0" load. getProductCategory builds the category
 * pop-up, and a selection there only stores the code for the next load.
 */
package com.cn.jaldevia.ui.directsupply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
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
import com.cn.jaldevia.adapter.DirectSupplyAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsCategoryList;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.http.HttpUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cn.jaldevia.pullview.PullableGridView;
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
 * Implements the spinner's item listener so the category pop-up can report picks back through
 * onItemClick.
 */
public class DirectSupplyGoodsActivity extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener {
	@ViewInject(R.id.refresh_layout)
	RefreshLayout pullToRefreshLayout;
	@ViewInject(R.id.grid_goods)
	PullableGridView listView;
	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;
	@ViewInject(R.id.layout_nodata)
	LinearLayout layoutNoData;
	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;
	@ViewInject(R.id.tab_bar_keyword_et)
	EditText mKeywordEt;
	@ViewInject(R.id.name)
	TextView nameTv;
	@ViewInject(R.id.zh_tv)
	TextView zh_tv;
	@ViewInject(R.id.xp_tv)
	TextView xp_tv;

	@ViewInject(R.id.people_tv)
	TextView people_tv;
	@ViewInject(R.id.sorticon)
	ImageView sorticon;
	@ViewInject(R.id.Categorylayout)
	LinearLayout Categorylayout;

	DirectSupplyAdapter adapter;
	private List<GoodsCategoryList> categoryLists = new ArrayList<GoodsCategoryList>();
	/**
	 * Backs the adapter and is changed in place with clear and addAll, so the adapter keeps seeing
	 * the same list; the item click handler indexes into it by grid position.
	 */
	public List<Product> goodsinfos = new ArrayList<Product>();
	/**
	 * Holds the last parsed page; it is set to null before each parse, so a reply with a non-zero
	 * err counts as an empty page.
	 */
	public List<Product> tempgoodsinfos = new ArrayList<Product>();
	private SpinerPopWindow mSpinerPopWindow;
	int photowidth = 0;
	int idx = 0;
	/**
	 * One-based page index, raised before a load-more is sent and lowered again when that load
	 * fails or returns nothing.
	 */
	int currentpage = 1;
	/**
	 * Each request takes the next value; only the reply whose value still equals this field may
	 * change the list, the page or the loading views.
	 */
	int loadSeq = 0;
	String key = "";
	String CategoryCode = "";
	/**
	 * Sent as-is: "0" from zh_layout, "1" from people_layout, "2" from xp_layout and "3" from
	 * price_layout; OrderSort is only changed by the price button.
	 */
	String OrderBy = "0";
	String OrderSort = "0";
	final int PAGE_SIZE = 20;
	boolean canDoMore = true;
	String sellerId = "0";
	boolean isEnd = false;
	boolean isup = false;

	/**
	 * Static, so each onCreate overwrites the screen size for every holder of these fields.
	 */
	public static int h;
	public static int width;
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mallgoodsctivity);
		App.instance.addActivity(this);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		h = display.getHeight();
		photowidth = width / 2;
		name = getIntent().getStringExtra("name");
		// Only key gets an empty-string default below; CategoryCode keeps whatever the intent
		// carries.
		CategoryCode = getIntent().getStringExtra("CategoryCode");
		key = getIntent().getStringExtra("key");
		if (TextUtils.isEmpty(key)) {
			key = "";
		}
		// Injection must run before initView and nameTv.setText, which use the injected views, and
		// it also binds the @Event click handlers.
		x.view().inject(this);
		initView();
		nameTv.setText(name);
	}

	public void showSpinWindow() {
		try {
			// mSpinerPopWindow stays null until a non-empty category list arrives, so an earlier
			// call throws and the empty catch turns it into a no-op.
			mSpinerPopWindow.setWidth(Categorylayout.getWidth());
			mSpinerPopWindow.showAsDropDown(Categorylayout);
		} catch (Exception e) {
		}
	}

	public void initView() {
		listView.setFocusable(false);
		adapter = new DirectSupplyAdapter(this, goodsinfos);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View convertView, int index, long arg3) {
				Intent intent = new Intent(DirectSupplyGoodsActivity.this, DirectSupplyGoodsDetailActivity.class);
				// The position indexes goodsinfos directly because the adapter was built over that
				// same list.
				intent.putExtra("Id", goodsinfos.get(index).getId());
				startActivity(intent);
			}
		});
		pullToRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				getTransList("0");
			}
		});
		pullToRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				getTransList("1");
			}
		});

		// The product load and the category load run on separate threads, and neither waits for
		// the other.
		getTransList("0");
		getProductCategory();

		Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		imageProgressLoading.setAnimation(rotateAnimation);

		mKeywordEt = (EditText) findViewById(R.id.tab_bar_keyword_et);

		mKeywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action reloads with the typed keyword; returning
				// false lets other actions keep their default handling.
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
	 * Routes the result to the gesture that started the load. "0" ends a pull-down refresh, and
	 * any other flag ends a load-more.
	 */
	public void finishRefresh(final String flag, final int status) {
		// Posted to the UI thread because the worker thread's outer catch also calls this.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (flag.equals("0")) {
					pullToRefreshLayout.finishRefresh();

				} else {
					pullToRefreshLayout.finishLoadMore();
				}
			}
		});

	}

	/**
	 * Undoes the early page increment of a failed load-more and hides the loading view, but only
	 * if this request is still the latest. For example, page 3 is shown, load-more sets
	 * currentpage to 4, the request fails, and currentpage goes back to 3. The pull gesture is
	 * finished even for a stale request.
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

	/**
	 * Must be called on the UI thread, since it changes views and loadSeq; a flag other than "0"
	 * or "1" reloads the current page without changing it.
	 */
	public void getTransList(final String flag) {
		try {
			if (flag.equals("0")) {
				currentpage = 1;
			} else if (flag.equals("1")) {
				currentpage = currentpage + 1;
			}
			// For example, a refresh takes seq 1 and a quick search then takes seq 2; when the
			// refresh's reply arrives, 1 does not equal 2, so it only ends its own gesture and
			// leaves the list alone.
			final int seq = ++loadSeq;
			final String reqKey = key, reqCategory = CategoryCode, reqOrderBy = OrderBy, reqOrderSort = OrderSort;
			final int reqPage = currentpage;
			layoutLoadingInfo.setVisibility(View.VISIBLE);
			layoutNoData.setVisibility(View.GONE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The request uses key, CategoryCode, OrderBy, OrderSort and currentpage
						// as they were when getTransList was called; a reply to a request that a
						// newer one has replaced is dropped on the UI thread.
						Map<String, String> params = new HashMap<String, String>();
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						params.put("Key", reqKey);
						params.put("CategoryCode", reqCategory);
						params.put("OrderBy", reqOrderBy);
						params.put("OrderSort", reqOrderSort);
						params.put("PageIndex", reqPage + "");
						String url = "https://api.shop.example/DirectSupply/Product/List";
						try {
							// Blocking network call, which is why the request runs off the UI
							// thread.
							final String result = HttpUtils.httpPost(url, params);
							System.out.println(result);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										if (seq != loadSeq) {
											finishRefresh(flag, 0);
											return;
										}
										// A null or empty reply is handled as a failure, with the
										// same page rollback.
										if (result != null && !result.equals("")) {
											JSONObject jsonObject = new JSONObject(result);
											String err = jsonObject.getString("err");
											String msg = jsonObject.getString("msg");
											tempgoodsinfos = null;
											if (err.equals("0")) {
												String data = jsonObject.getString("data");
												JSONObject jsonObject1 = new JSONObject(data);
												data = jsonObject1.getString("List");
												tempgoodsinfos = jsonUtil.getList(data, Product.class);
											}
											layoutLoadingInfo.setVisibility(View.GONE);
											// A refresh replaces the whole list and shows the
											// no-data view when the page is empty or err is
											// non-zero.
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
												// An empty load-more page means there is nothing
												// past the last page. For example, requesting page 5
												// returns no items, so currentpage drops back to 4
												// and isEnd is set.
												if (tempgoodsinfos != null && tempgoodsinfos.size() > 0) {
													goodsinfos.addAll(tempgoodsinfos);
													adapter.notifyDataSetChanged();
													layoutLoadingInfo.setVisibility(View.GONE);
													layoutNoData.setVisibility(View.GONE);
												} else {
													// no more items: step back to the last loaded page
													currentpage--;
													if (currentpage == 0) {
														layoutLoadingInfo.setVisibility(View.GONE);
													} else {
														isEnd = true;
													}
												}
											}
											// Runs after every parsed reply, including empty ones,
											// so pulling up to load more is enabled again.
											canDoMore = true;
											listView.setCanPullUp(true);
											finishRefresh(flag, 0);

										} else {
											loadFailed(flag, seq);
										}
									} catch (Exception ex) {
										ex.printStackTrace();
										loadFailed(flag, seq);
									}
								}
							});

						} catch (Exception ex) {
							ex.printStackTrace();
							loadFailed(flag, seq);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						finishRefresh(flag, 1);

					}
				}
			}).start();
		} catch (Exception ex) {
			finishRefresh(flag, 1);

		}
	}

	/**
	 * Fetches the category list once. Only a reply with err "0" and at least one entry creates the
	 * pop-up and registers this activity as its listener; any other outcome leaves the pop-up
	 * null.
	 */
	public void getProductCategory() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						String url = "https://api.shop.example/Mall/ProductCategory/List";
						try {
							final String result = HttpUtils.httpPost(url, params);
							System.out.println(result);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										if (result != null && !result.equals("")) {
											JSONObject jsonObject = new JSONObject(result);
											String err = jsonObject.getString("err");
											String msg = jsonObject.getString("msg");
											if (err.equals("0")) {
												String data = jsonObject.getString("data");
												categoryLists = jsonUtil.getList(data, GoodsCategoryList.class);
												if (categoryLists != null && categoryLists.size() > 0) {
													mSpinerPopWindow = new SpinerPopWindow(DirectSupplyGoodsActivity.this);
													mSpinerPopWindow.refreshData(categoryLists, 0);
													mSpinerPopWindow.setItemListener(DirectSupplyGoodsActivity.this);
												}
											}
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							});

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
		} catch (Exception ex) {
		}
	}

	@Event(value = { R.id.tv_back })
	private void onback(View v) {
		finish();
	}

	@Event(value = { R.id.zh_layout })
	private void allcategory(View v) {
		// Each sort button highlights its own label, resets the other labels and reloads from page
		// 1 with the new OrderBy.
		OrderBy = "0";
		zh_tv.setTextColor(getResources().getColor(R.color.swan_yellow_textcolor));
		xp_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
		people_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
		getTransList("0");

	}

	@Event(value = { R.id.people_layout })
	private void peoplecategory(View v) {
		OrderBy = "1";
		zh_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
		xp_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
		people_tv.setTextColor(getResources().getColor(R.color.swan_yellow_textcolor));
		getTransList("0");
	}

	@Event(value = { R.id.xp_layout })
	private void newcategory(View v) {
		zh_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
		xp_tv.setTextColor(getResources().getColor(R.color.swan_yellow_textcolor));
		people_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
		OrderBy = "2";
		getTransList("0");
	}

	@Event(value = { R.id.price_layout })
	private void pricecategory(View v) {
		zh_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
		xp_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
		people_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
		// Each tap flips the direction: the first tap sets OrderSort "1" with the sort_down icon,
		// and the next sets "0" with sort_up. The other sort buttons leave OrderSort at its last
		// value.
		isup = !isup;
		if (isup) {
			OrderBy = "3";
			sorticon.setBackgroundResource(R.drawable.sort_down);
			OrderSort = "1";
		} else {
			OrderSort = "0";
			sorticon.setBackgroundResource(R.drawable.sort_up);
			OrderBy = "3";
		}
		getTransList("0");
	}

	@Event(value = { R.id.layout_shopcar })
	private void shopcar(View v) {
		// The cart opens only when isUserLogin returns true for this activity.
		if (App.instance.isUserLogin(DirectSupplyGoodsActivity.this)) {
			Intent intent = new Intent(DirectSupplyGoodsActivity.this, ShoppingCarActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(int pos, String CategoryCode) {
		// Only stores the chosen code and does not reload, so it takes effect with the next
		// getTransList; pos is not used.
		this.CategoryCode = CategoryCode;

	}
}
