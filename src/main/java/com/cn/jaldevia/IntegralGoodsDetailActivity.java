/*
 * Shows one points-redeemable product and lets the user order it. The product detail is fetched on
 * a worker thread and parsed back on the UI thread. It fills the image banner, the header text and
 * two embedded web pages. A comment list loads beside it in pages, driven by pull-to-refresh. Each
 * request posts the user id and verification code and reads a JSON envelope where "err" equal to
 * "0" means success. goodsDetail stays null until the detail response is parsed, and the popups
 * and the share and QR actions depend on it. The purchase popup sets PayType and BuyNum, which the
 * buy-now request sends; its result opens the order commit screen.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.adapter.CommentAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CommentInfo;
import com.cn.jaldevia.bean.GoodsDetail;
import com.cn.jaldevia.bean.ImageList;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.ProductSpec;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableListView;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ShareUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.SlideShowView;
import com.szhighmall.app.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IntegralGoodsDetailActivity extends BaseActivity{
	/**
	 * Screen size in pixels, captured in onCreate; the fields are static, so each new instance of
	 * this screen overwrites them.
	 */
	public static int width=0;
	public static int h=0;
	
	/**
	 * Replaced wholesale by the detail response; initAdv reads it to build the banner.
	 */
	public List<ImageList> ProductImages = new ArrayList<ImageList>();
	@ViewInject(R.id.slide_banner)
	SlideShowView slideBanner;
	
	@ViewInject(R.id.price)
	TextView price;
	
	@ViewInject(R.id.marketprice)
	TextView marketprice;
	
	@ViewInject(R.id.Detail)
	TextView Detail;
	
	@ViewInject(R.id.CountryName)
	TextView CountryName;

	
	@ViewInject(R.id.DeliveryFromName)
	TextView DeliveryFromName;
	
	
	@ViewInject(R.id.TagCenterlayout)
	RelativeLayout TagCenterlayout;
	@ViewInject(R.id.TagRightlayout)
	RelativeLayout TagRightlayout;
	@ViewInject(R.id.Tagleftlayout)
	RelativeLayout Tagleftlayout;

	
	@ViewInject(R.id.paramLayout)
	LinearLayout paramLayout;
	
	
	@ViewInject(R.id.DetailLayout)
	LinearLayout DetailLayout;
	@ViewInject(R.id.ServiceDetailLayout)
	LinearLayout ServiceDetailLayout;
	@ViewInject(R.id.CommentDetailLayout)
	LinearLayout CommentDetailLayout;
	@ViewInject(R.id.CommentDetailLayoutNodata)
	LinearLayout CommentDetailLayoutNodata;

	
	@ViewInject(R.id.taglayout)
	LinearLayout taglayout;
	private WebView webView1;
	private WebView webView2;
	
	CommentAdapter adapter;
	@ViewInject(R.id.listview)
	PullableListView listView;
	
	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;
	/**
	 * FriendsList holds only the last page parsed, while tempFriendslist accumulates the rows the
	 * comment adapter shows. The adapter is built with tempFriendslist, and the code only changes
	 * that list in place with clear/addAll, then calls notifyDataSetChanged.
	 */
	public List<CommentInfo> FriendsList = new ArrayList<CommentInfo>();
	public ArrayList<CommentInfo> tempFriendslist = new ArrayList<CommentInfo>();
	
	/**
	 * One-based page sent as PageIndex. Refresh resets it to 1, load-more increments it before the
	 * request, and it is stepped back when a load-more page comes back empty.
	 */
	int currentpage = 1;
	final int PAGE_SIZE = 20;
	boolean canDoMore = true;

	/**
	 * Set from the buy-now response and also handed to the order commit screen as the "object"
	 * extra.
	 */
	public static OrderCommitInfo orderCommitInfo;
	/**
	 * Product id from the "Id" intent extra; sent as Id for the detail and as ProductId for
	 * comments and orders.
	 */
	String Id = "";
	String PromotionId = "";
	
	
	/**
	 * Any non-empty "showpop" extra opens the purchase popup as soon as the detail has loaded.
	 */
	String showpop;
	
	GoodsDetail goodsDetail = null;
	PopupWindow popupWindow = null;
	
	/**
	 * "1" means pay fully in points and "0" fully in money, matching the two options built in
	 * InitProductSpec. ProductSpecId is sent unchanged with each order.
	 */
	String PayType = "1";
	String ProductSpecId = "0";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before x.view().inject, because injection looks up the
		// annotated views inside it.
		setContentView(R.layout.integralgoodsdetail);
		App.instance.addActivity(this);
		x.view().inject(this);
		Display display = this.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		h = display.getHeight();
		// Extras are read before initView, because the background requests started there read Id.
		Id = getIntent().getStringExtra("Id");
		showpop  = getIntent().getStringExtra("showpop");
		initView();
	}
	
	@Event(R.id.backBtn)
	private void onBackButtonClick(View view) {
		finish();
	}
	
	
	
	public void initView() {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// 程序整体是盖在 键盘上面的
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// webView1 shows the product detail page and webView2 the service page.
		webView1 = (WebView) findViewById(R.id.webView);
		webView2 = (WebView) findViewById(R.id.webView2);
		// The detail and the first comment page are requested at the same time; the comment
		// request does not need goodsDetail.
		getProductDetail();
		initcomment();

	}
	
	public void initcomment()
	{
		// The comment adapter is bound once to tempFriendslist; later pages change that list and
		// notify the adapter.
		adapter = new CommentAdapter(this, tempFriendslist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});
		
		pullToRefreshLayout
		.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				currentpage = 1;
				getTransList("0");
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Incrementing first makes the request ask for the next page. getTransList undoes
				// the step if that page is empty.
				currentpage += 1;
				getTransList("1");
			}
		});
		// 第一次加载
		getTransList("0");
	}
	
	
	/**
	 * Runs on the UI thread after the detail is parsed. price shows the points cost and
	 * marketprice shows the money price with a yuan sign. The spec row appears only when the spec
	 * quantity is non-zero. The service and comment panes are hidden so the detail pane shows
	 * first.
	 */
	public void InitData()
	{
		if (goodsDetail != null) {
			price.setText(goodsDetail.getIntegral());
			marketprice.setText("￥"+goodsDetail.getPrice());
			Detail.setText(goodsDetail.getName());
			CountryName.setText(goodsDetail.getCountryName()+"进口   正品保证");
			DeliveryFromName.setText(goodsDetail.getDeliveryFromName());
			if(goodsDetail.getSpecQuantity()!=0)
			{
				paramLayout.setVisibility(View.VISIBLE);
			}else
			{
				paramLayout.setVisibility(View.GONE);
			}
			// Called from a UI-thread callback, so runOnUiThread runs this at once rather than
			// queuing it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					loadUrl(goodsDetail.getDetailUrl(), webView1);
					loadUrl(goodsDetail.getServiceDetailUrl(), webView2);
				}
			});
			
			ServiceDetailLayout.setVisibility(View.GONE);
			CommentDetailLayout.setVisibility(View.GONE);
		}
		
		// Opens the purchase popup only here, once goodsDetail is set, because InitProductSpec
		// returns early while it is null.
		if(!TextUtils.isEmpty(showpop))
		{
			InitProductSpec();
		}
	}
	

	

	/**
	 * Copies each image's src into an array for the banner. A null or empty list leaves the banner
	 * unchanged, and any exception is only printed.
	 */
	public void initAdv() {
		try {
			if (ProductImages != null) {
				if (ProductImages.size() > 0) {
					String[] imageUrls = new String[ProductImages.size()];
					for (int i = 0; i < ProductImages.size(); i++) {
						imageUrls[i] = ProductImages.get(i).getSrc();
					}
					if (imageUrls.length > 0) {
						slideBanner.setImageUrls(imageUrls);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the request on a new thread, since Android rejects network calls on the main thread,
	 * then parses on the UI thread. A null or empty reply does nothing. A non-zero err shows the
	 * server message and closes the screen.
	 */
	public void getProductDetail()
	{

		try {	
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>(); // 封装请求参数
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						params.put("Id",Id);
						String result = HttpUtils.httpPost("https://api.shop.example/Integral/Product/Detail", params);
						System.out.println(result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									if (result != null) {
										if (!result.equals("")) {
											JSONObject jsonObject = new JSONObject(result);
											String err_code = jsonObject.getString("err");
											String msg = jsonObject.getString("msg");
											if (err_code.equals("0")) {
												String data = jsonObject.getString("data");
												// Android's org.json getString turns a nested object
												// into its JSON text, so "data" parses here whether
												// the server sends an object or an encoded string.
												JSONObject jObject= new JSONObject(data);
												String product = jObject.getString("Product");
												goodsDetail = jsonUtil.getObject(product, GoodsDetail.class);
												String ProductImageList = jObject.getString("ProductImageList");
												ProductImages = jsonUtil.getList(ProductImageList, ImageList.class);
												// The banner is filled before InitData, which may
												// open the popup.
												initAdv();
												InitData();
											} else {
												ToathUtil.ToathShow(IntegralGoodsDetailActivity.this, msg);
												finish();
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {

		}
	}
	
	@Event(R.id.paramLayout)
	private void paramLayoutBtn(View view) {
		if(App.instance.isUserLogin(this))
		{
			InitProductSpec();
		}
	}
	

	
	public void InitParamSpec()
	{
		// Builds a full-screen popup listing brand, keyword, spec, origin, shipping origin and
		// shelf life. goodsDetail must be non-null, since it is read without a check.
		View popview = LayoutInflater.from(this).inflate(R.layout.integral_param_view, null);
		RelativeLayout poprootlayout = (RelativeLayout) popview.findViewById(R.id.poprootlayout);
		
		
		TextView BrandName = (TextView) popview.findViewById(R.id.BrandName);
		TextView Keyword = (TextView) popview.findViewById(R.id.Keyword);
		TextView SpecDesp = (TextView) popview.findViewById(R.id.SpecDesp);
		TextView CountryName = (TextView) popview.findViewById(R.id.CountryName);
		TextView DeliveryFromName = (TextView) popview.findViewById(R.id.DeliveryFromName);
		TextView ShelfLife = (TextView) popview.findViewById(R.id.ShelfLife);

		

		
		BrandName.setText(goodsDetail.getBrandName());
		Keyword.setText(goodsDetail.getKeyword());
		SpecDesp.setText(goodsDetail.getSpecDesp());
		CountryName.setText(goodsDetail.getCountryName());
		DeliveryFromName.setText(goodsDetail.getDeliveryFromName());
		ShelfLife.setText(goodsDetail.getShelfLife());
		
		Button bugBtn = (Button)popview.findViewById(R.id.bugBtn);

		
		// Tapping the dimmed background or the button closes the popup.
		poprootlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		bugBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// root_main is only the anchor that showAtLocation needs. The full-screen popup is placed
		// at the bottom and animated by mystyle.
		View parentView = findViewById(R.id.root_main);
		
		popupWindow = new PopupWindow(popview, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// With a background drawable set, the popup can handle outside touches and the back key
		// for dismissal.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		
		popupWindow.setContentView(popview);
		popupWindow.setAnimationStyle(R.style.mystyle);
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}
	

	/**
	 * Purchase quantity: reset to 1 each time the purchase popup opens, kept at 1 or more by the
	 * minus button, and sent as text.
	 */
	int BuyNum = 1;

	/**
	 * Shows a progress dialog and posts the product, quantity, spec id and pay type on a worker
	 * thread. On success it stores orderCommitInfo, saves its IsPayPwd flag in preferences and
	 * opens the order commit screen. On a server error it shows the message and stays here.
	 */
	public void OrderBuyNow() {

		try {

			CustomProgressDialog.showDialog(IntegralGoodsDetailActivity.this,"正在提交");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>(); // 封装请求参数
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode", App.instance.getVerifiCode());
						
						params.put("ProductId",Id);
						params.put("BuyNum","" + BuyNum);
						params.put("ProductSpecId",ProductSpecId);
						params.put("PayType",PayType);
						String result = HttpUtils.httpPost("https://api.shop.example/Order/BuyNowIntegral", params);
						System.out.println(result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									
									// The dialog closes before parsing, so a null reply or a parse
									// exception does not leave it open.
									CustomProgressDialog.closeDialog();
									if (result != null) {
										if (!result.equals("")) {
											JSONObject jsonObject = new JSONObject(result);
											String err_code = jsonObject.getString("err");
											String msg = jsonObject.getString("msg");
											if (err_code.equals("0")) {
												String data = jsonObject.getString("data");
												orderCommitInfo = jsonUtil.getObject(data,OrderCommitInfo.class);
												AuthoSharePreference.putIsPayPwd(IntegralGoodsDetailActivity.this,orderCommitInfo.getIsPayPwd());
												
												Intent intent=new Intent(IntegralGoodsDetailActivity.this, IntegralGoodsOrderCommitActivity.class);
												intent.putExtra("object", orderCommitInfo);
												startActivity(intent);
												
											}else
											{
												ToathUtil.ToathShow(IntegralGoodsDetailActivity.this, msg);
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					} catch (Exception ex) {
						ex.printStackTrace();
						// A failure before the UI callback is posted would otherwise leave the
						// dialog showing, so it is closed here on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomProgressDialog.closeDialog();
							}
						});
					}
				}
			}).start();

		} catch (Exception e) {

		}

	}
	
	/**
	 * Three tabs: detail, service and comments. Each branch resets all three backgrounds so only
	 * the tapped tab looks selected. The comment tab does not show a pane itself; the
	 * getTransList("0") callback shows either the list or the no-data layout.
	 */
	@Event({ R.id.Tagleftlayout, R.id.TagCenterlayout, R.id.TagRightlayout })
	private void onTagClick(View view) {
		switch (view.getId()) {
			case R.id.Tagleftlayout: {
										Tagleftlayout.setBackgroundResource(R.drawable.bord_tag_left_select);
										TagCenterlayout.setBackgroundResource(R.drawable.bord_tag_center);
										TagRightlayout.setBackgroundResource(R.drawable.bord_tag_right);
										DetailLayout.setVisibility(View.VISIBLE);
										ServiceDetailLayout.setVisibility(View.GONE);
										CommentDetailLayout.setVisibility(View.GONE);
										CommentDetailLayoutNodata.setVisibility(View.GONE);
									}
									break;
			case R.id.TagCenterlayout: {
										Tagleftlayout.setBackgroundResource(R.drawable.bord_tag_left);
										TagCenterlayout.setBackgroundResource(R.drawable.bord_tag_center_select);
										TagRightlayout.setBackgroundResource(R.drawable.bord_tag_right);
										DetailLayout.setVisibility(View.GONE);
										ServiceDetailLayout.setVisibility(View.VISIBLE);
										CommentDetailLayout.setVisibility(View.GONE);
										CommentDetailLayoutNodata.setVisibility(View.GONE);
									}
									break;
			case R.id.TagRightlayout: {
											Tagleftlayout.setBackgroundResource(R.drawable.bord_tag_left);
											TagCenterlayout.setBackgroundResource(R.drawable.bord_tag_center);
											TagRightlayout.setBackgroundResource(R.drawable.bord_tag_right_select);
											DetailLayout.setVisibility(View.GONE);
											ServiceDetailLayout.setVisibility(View.GONE);
											getTransList("0");

									}
									break;
			default:
					   break;
		}
	}
	
	/**
	 * Configures the Tencent X5 settings on each call, then loads the URL. JavaScript and DOM
	 * storage are on, and file access is off. Cache, database and geolocation data go to private
	 * app directories (getDir mode 0).
	 */
	private void loadUrl(String url,WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
		webSettings.setSupportMultipleWindows(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		// Long.MAX_VALUE sets no app-side limit on the cache size.
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		webSettings.setAppCachePath(this.getDir("appcache", 0).getPath());
		webSettings.setDatabasePath(this.getDir("databases", 0).getPath());
		webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view and returning true keeps navigation inside
				// this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
			}
		});
	}
	
	// 获取分页数据
	public void getTransList(final String type) {
		// type "0" replaces the list from page 1, and "1" appends the page in currentpage. Every
		// path ends in finishRefresh, so the pull indicator always stops.
		try {

			// 下拉刷新时回到第一页，加载更多时保留已递增的页码
			if (type.equals("0")) {
				currentpage = 1;
				// A refresh clears the end-of-list flag so load-more works again.
				isEnd = false;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>(); // 封装请求参数
						params.put("DeviceKey", "");
						params.put("UserId", App.instance.getUserId_2());
						params.put("VerifiCode",App.instance.getVerifiCode());
						// currentpage is read when the worker builds the request, so it reflects
						// any change made before the thread runs.
						params.put("PageIndex", "" + currentpage);
						params.put("ProductId", Id);
						try {
							String result = HttpUtils.httpPost("https://api.shop.example/Mall/Product/CommentList", params);
							System.out.println(result);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// A null or empty reply skips parsing and reports state 1
										// to the pull layout.
										if (result != null && !result.equals("")) {
											JSONObject jsonObject = new JSONObject(result);
											String err_code = jsonObject.getString("err");
											String msg = jsonObject.getString("msg");
											// Cleared before parsing, so a non-zero err leaves it
											// null and is handled as an empty page.
											FriendsList = null;
											if (err_code.equals("0")) {
												String data = jsonObject.getString("data");
												JSONObject jObject= new JSONObject(data);
												
												
												
												String ListStr = jObject.getString("List");
												FriendsList = jsonUtil.getList(ListStr, CommentInfo.class);
											}

											// For example, a refresh returning 5 comments replaces
											// the rows and shows the list; an empty refresh shows
											// the no-data layout instead.
											if (type.equals("0")) {
												if (FriendsList != null && FriendsList.size() > 0) {
													tempFriendslist.clear();
													tempFriendslist.addAll(FriendsList);
													adapter.notifyDataSetChanged();
													CommentDetailLayout.setVisibility(View.VISIBLE);
													CommentDetailLayoutNodata.setVisibility(View.GONE);
												} else {
													CommentDetailLayout.setVisibility(View.GONE);
													CommentDetailLayoutNodata.setVisibility(View.VISIBLE);
												}
												
											} else if (type.equals("1")) {
												if (FriendsList != null && FriendsList.size() > 0) {
													tempFriendslist.addAll(FriendsList);
													adapter.notifyDataSetChanged();
												} else {
													// 设置没有数据
													currentpage--;
													// For example, from page 3 a load-more asks for page
													// 4; if it is empty, currentpage returns to 3 and
													// isEnd is set, and a later load-more asks for page
													// 4 again.
													if (currentpage != 0) {
														isEnd = true;
													}

												}
											}
											canDoMore = true;
											listView.setCanPullUp(true);
											// State 0 marks a parsed reply; state 1 marks an empty
											// reply or an exception.
											finishRefresh(type, 0);

										} else {
											canDoMore = true;
											listView.setCanPullUp(true);
											finishRefresh(type, 1);
										}
									} catch (Exception e) {
										e.printStackTrace();
										finishRefresh(type, 1);
									}
								}
							});

						} catch (Exception ex) {
							ex.printStackTrace();
							// finishRefresh posts to the UI thread itself, so the worker thread
							// can call it.
							finishRefresh(type, 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						finishRefresh(type, 1);
					}
				}
			}).start();

		} catch (Exception e) {
			finishRefresh(type, 1);
		}
	}
	


	// Pulling data
	public void finishRefresh(final String what, final int state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (what.equals("0")) {
					pullToRefreshLayout.refreshFinish(state);
				} else {
					pullToRefreshLayout.loadmoreFinish(state, isEnd);
				}
			}
		});
	}
	

	/**
	 * Set after an empty load-more page and cleared by each refresh.
	 */
	boolean isEnd = false;
	

	/**
	 * Builds the purchase popup: image, stock, price, a quantity stepper and two fixed pay-type
	 * options. It does nothing until goodsDetail has loaded. Each opening resets BuyNum to 1 and
	 * PayType to points, so no earlier choice carries over.
	 */
	public void InitProductSpec()
	{
		if(goodsDetail == null)
		{
			return;
		}
		
		View popview = LayoutInflater.from(this).inflate(R.layout.integral_pop_layout, null);

		// The product image is cropped to 120dp square with 5dp rounded corners.
		final ImageOptions options = new ImageOptions.Builder()
		.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
		.setRadius(DensityUtil.dip2px(5))
		.setCrop(true)
		.setPlaceholderScaleType(ImageView.ScaleType.MATRIX).build();
		
		
		ImageView img = (ImageView)popview.findViewById(R.id.img);
		final TextView price = (TextView) popview.findViewById(R.id.Price);
		TextView oldprice = (TextView) popview.findViewById(R.id.OrigPrice);
		TextView stock = (TextView) popview.findViewById(R.id.stock);
		
		RelativeLayout poprootlayout = (RelativeLayout) popview.findViewById(R.id.poprootlayout);
		LinearLayout secondlayout = (LinearLayout) popview.findViewById(R.id.secondlayout);

		final GridView SpecDesp1gridview1 = (GridView) popview.findViewById(R.id.SpecDesp1gridview1);
		final TextView count = (TextView) popview.findViewById(R.id.count);
		
		ImageView jia = (ImageView) popview.findViewById(R.id.jia);
		ImageView jian = (ImageView) popview.findViewById(R.id.jian);
		
		Button bugNowbn = (Button)popview.findViewById(R.id.bugNowbn);
		App.instance.getUserInfo();
		String url = goodsDetail.getDefaultImage();
		x.image().bind(img,url,options);
		
		BuyNum = 1;
		count.setText(""+BuyNum);
		
		stock.setText("库存"+goodsDetail.getStock());
		price.setText(goodsDetail.getIntegral()+"积分");
		
		oldprice.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG ); //删除线
		
		// The empty listener makes the content area consume its own taps, so they do not reach
		// poprootlayout and close the popup.
		secondlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		
		poprootlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// popupWindow refers to the popup created at the end of this method; these
				// listeners run only after that assignment.
				if(popupWindow.isShowing())
				{
					popupWindow.dismiss();
				}
			}
		});
		
		jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The total is unit price times quantity, shown as a double. For example, an
				// integral of "200" with BuyNum 3 shows "600.0积分". A non-numeric price makes
				// parseDouble throw NumberFormatException.
				BuyNum++;
				count.setText(""+BuyNum);
				
				if(PayType.equals("0"))
				{
					double price_d = Double.parseDouble(goodsDetail.getPrice());
					price.setText("￥"+(price_d*BuyNum));
				}else if(PayType.equals("1"))
				{
					double price_d = Double.parseDouble(goodsDetail.getIntegral());
					price.setText((price_d*BuyNum)+"积分");
				}
			}
		});
		jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BuyNum--;
				// For example, pressing minus at 1 gives 0, which is reset to 1.
				if(BuyNum<=0)
				{
					BuyNum = 1;
				}
				count.setText(""+BuyNum);
				
				if(PayType.equals("0"))
				{
					double price_d = Double.parseDouble(goodsDetail.getPrice());
					price.setText("￥"+(price_d*BuyNum));
				}else if(PayType.equals("1"))
				{
					double price_d = Double.parseDouble(goodsDetail.getIntegral());
					price.setText((price_d*BuyNum)+"积分");
				}
			}
		});
		
		bugNowbn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(popupWindow.isShowing())
				{
					popupWindow.dismiss();
				}
				
				if(App.instance.isUserLogin(IntegralGoodsDetailActivity.this))
				{
					// Ordering needs a logged-in user; the popup is already closed either way.
					OrderBuyNow();
					
				}
			}
		});

		ProductSpec obj = new ProductSpec();
		obj.setSpec1Value("全金额");
		obj.setPayType("0");
		
		ProductSpec obj1 = new ProductSpec();
		obj1.setSpec1Value("全积分");
		obj1.setPayType("1");
		
		final List<ProductSpec> lists = new ArrayList<ProductSpec>();
		lists.add(obj);
		lists.add(obj1);
		
		// This local adapter shadows the comment adapter field inside this method.
		final MyAdapter adapter = new MyAdapter(lists);
		SpecDesp1gridview1.setAdapter(adapter);
		PayType = "1";
		// Index 1 is the points option, matching PayType "1" set just before.
		adapter.setSelectItem(1);
		adapter.notifyDataSetInvalidated();
		
		SpecDesp1gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Switching pay type shows the single-unit price for the new type; BuyNum
					// keeps its value.
					PayType = lists.get(position).getPayType();
				
					if(PayType.equals("0"))
					{
						price.setText("￥"+goodsDetail.getPrice());
					}else
					{
						price.setText((goodsDetail.getIntegral())+"积分");
					}
					adapter.setSelectItem(position);
					adapter.notifyDataSetInvalidated();
				
			}
			
		});
		
		View parentView = findViewById(R.id.root_main);
		
		popupWindow = new PopupWindow(popview, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popview);
		popupWindow.setAnimationStyle(R.style.mystyle);
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		
	}
	
	
	@Event(R.id.QRCodeLayout)
	private void QRCodeLayout(View view) {
		// The QR dialog needs the detail's QR code URL, so nothing happens before the detail
		// loads.
		if(goodsDetail!=null)
		{
			CustomProgressDialog.showQRCodeDialog(this, goodsDetail.getQrCodeUrl());
		}
	}
	
	@Event(R.id.sharebutton)
	private void share(View view) {
		// Sharing needs both a login and the loaded detail; the product name is used as both the
		// title and the text.
		if (App.instance.isUserLogin(this) && goodsDetail != null) {
			ShareUtils shareUtils = new ShareUtils(goodsDetail.getDefaultImage(),goodsDetail.getName(),goodsDetail.getName(),goodsDetail.getShareUrl());
			shareUtils.showPopupWindow(this, view, "");
		}
	}
	
	@Event(R.id.bugBtn)
	private void bugBtn(View view) {
		// Same path as the spec row: a logged-in user gets the purchase popup.
		if(App.instance.isUserLogin(this))
		{
			InitProductSpec();
		}
	}
	
	/**
	 * Renders the pay-type options as grid cells. The cell at selectItem gets the textbox_sel
	 * background and white text, and the others get textbox with dark text.
	 */
	private class MyAdapter extends BaseAdapter
	{
		List<ProductSpec> lists;
		
		/**
		 * -1 highlights no cell until setSelectItem is called.
		 */
		private int selectItem = -1;
		
		public MyAdapter(List<ProductSpec> lists)
		{
			this.lists = lists;
		}
		
		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_grid_item, null);
			TextView sex = (TextView) myView.findViewById(R.id.item_RadioText);
			sex.setText(lists.get(position).getSpec1Value());

			if (position == selectItem) {
				myView.setBackgroundResource(R.drawable.textbox_sel);
				sex.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				myView.setBackgroundResource(R.drawable.textbox);// 设置按钮背景
				sex.setTextColor(Color.parseColor("#1b1b1b"));
			}
			return myView;
		}
	}

	
	
	
	
	
}
