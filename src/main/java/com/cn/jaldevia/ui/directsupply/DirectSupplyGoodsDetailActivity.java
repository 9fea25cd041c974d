/*
 * Shows one direct-supply product, identified by the "Id" extra of the launching Intent. onCreate
 * binds the views and calls initView, which starts a background POST for the product. On the UI
 * thread, the parsed product, image list and spec list then fill the banner, the price labels and
 * two WebViews. Buy-now, add-to-cart and favorite each post on a worker thread and handle the JSON
 * reply on the UI thread. They share the BuyNum, ProductSpecId and PromotionId fields, which the
 * spec popup and the detail reply set. The comment tab pages a pull-to-refresh list through
 * getTransList and finishRefresh, and every reply counts as a success only when its "err" field is
 * "0".
 */
package com.cn.jaldevia.ui.directsupply;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.GoodsOrderCommitActivity;
import com.cn.jaldevia.ShoppingCarActivity;
import com.cn.jaldevia.adapter.CommentAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CommentInfo;
import com.cn.jaldevia.bean.GoodsDetail;
import com.cn.jaldevia.bean.ImageList;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.ProductSpec;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullToRefreshLayout.OnRefreshListener;
import com.cn.jaldevia.pullview.PullableListView;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ShareUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.BadgeView;
import com.cn.jaldevia.view.SlideShowView;
import com.szhighmall.app.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Its fields hold the injected views plus state shared between the network callbacks, the popups
 * and the click handlers; several handlers do nothing until getProductDetail has filled
 * goodsDetail.
 */
public class DirectSupplyGoodsDetailActivity extends BaseActivity {
	
	@ViewInject(R.id.slide_banner)
	SlideShowView slide_banner; 

	@ViewInject(R.id.price)
	TextView price;
	@ViewInject(R.id.marketprice)
	TextView marketprice;
	@ViewInject(R.id.DeliveryFromName)
	TextView DeliveryFromName;
	@ViewInject(R.id.Detail)
	TextView Detail;
	@ViewInject(R.id.CountryName)
	TextView CountryName;
	@ViewInject(R.id.paramLayout)
	LinearLayout paramLayout;
	@ViewInject(R.id.shoucang)
	TextView shoucang;
	

	@ViewInject(R.id.shopcarBtn)
	Button shopcarBtn;
	
	@ViewInject(R.id.TagCenterlayout)
	RelativeLayout TagCenterlayout;
	@ViewInject(R.id.TagRightlayout)
	RelativeLayout TagRightlayout;
	@ViewInject(R.id.Tagleftlayout)
	RelativeLayout Tagleftlayout;
	@ViewInject(R.id.DetailLayout)
	LinearLayout DetailLayout;
	@ViewInject(R.id.ServiceDetailLayout)
	LinearLayout ServiceDetailLayout;
	@ViewInject(R.id.CommentDetailLayout)
	LinearLayout CommentDetailLayout;
	@ViewInject(R.id.taglayout)
	LinearLayout taglayout;
	@ViewInject(R.id.CommentDetailLayoutNodata)
	LinearLayout CommentDetailLayoutNodata;
	
	ImageView grade1;
	ImageView grade2;
	ImageView grade3;
	ImageView grade4;

	/**
	 * Screen size read from the default display in onCreate; the fields are static, so they hold
	 * the values from the most recently created instance.
	 */
	public static int width = 0,h=0;

	
	private  WebView webView1,webView2;
	
	/**
	 * Replaced as a whole by the detail reply; initAdv turns it into the banner's url array.
	 */
	public List<ImageList> ProductImages=new ArrayList<>();
	/**
	 * Flat list of spec rows from the detail reply; InitProductSpec groups it by first spec value
	 * for the selection grids.
	 */
	public List<ProductSpec> productSpecs=new ArrayList<ProductSpec>();
	/**
	 * FriendsList holds only the most recently fetched comment page, while tempFriendslist is the
	 * list the CommentAdapter draws; tempFriendslist is changed in place (cleared, added to) so
	 * the adapter keeps seeing it.
	 */
	public List<CommentInfo> FriendsList = new ArrayList<CommentInfo>();
	public ArrayList<CommentInfo> tempFriendslist = new ArrayList<CommentInfo>();
	@ViewInject(R.id.listview)
	private PullableListView listView;
	@ViewInject(R.id.refresh_layout)
	private PullToRefreshLayout pullToRefreshLayout;
	CommentAdapter adapter;
	/**
	 * 1-based comment page number; pull-up increments it before the request and failed or empty
	 * load-more replies step it back.
	 */
	int currentpage = 1;
	final int PAGE_SIZE = 20;
	boolean canDoMore = true;
	/**
	 * Overwritten in onCreate by the Intent extra and sent as the product id by every request.
	 */
	String Id =  "";
	/**
	 * Empty until InitData copies it from the product, so only requests made after the detail
	 * reply carry it.
	 */
	String PromotionId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directsupplygoodsdetail);
		App.instance.addActivity(this);
		x.view().inject(this);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		h = display.getHeight();
		Id = getIntent().getStringExtra("Id");
		initView();
	}

	
	public BadgeView unreadSysbadgeViewForNotification;
	
	/**
	 * Runs on the UI thread, so the detail reply, which is posted back through runOnUiThread,
	 * cannot run InitData before this method returns; by then both WebViews are looked up and
	 * initcomment has bound the comment adapter.
	 */
	public void initView() {
		
		
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		

        // The two WebViews are not injected, so they must be looked up here before InitData calls
        // loadUrl on them.
        webView1 = (WebView) findViewById(R.id.webView);
        webView2 = (WebView) findViewById(R.id.webView2);
       
        
        
		notificationUpdate();
		getProductDetail();
		
		initcomment();
	}
	
	/**
	 * Shared by both popups; each InitParamSpec or InitProductSpec call replaces it, and the
	 * dismiss listeners act on whatever window the field holds when they are clicked.
	 */
	PopupWindow popupWindow = null;

	/**
	 * Binds the adapter to tempFriendslist so in-place changes appear after notifyDataSetChanged.
	 * Pull-down restarts at page 1 with flag "0"; pull-up advances the page and uses flag "1", and
	 * getTransList rolls the page back when that load fails or comes back empty.
	 */
	public void initcomment() {
		adapter = new CommentAdapter(this, tempFriendslist);


		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		pullToRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				currentpage=1;
				getTransList("0");
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				currentpage++;
				getTransList("1");
			}
		});
		
	}
	
	/**
	 * Static handoff of the buy-now reply: OrderBuyNow sets it just before starting
	 * GoodsOrderCommitActivity.
	 */
	public static OrderCommitInfo orderCommitInfo = null;
	
	/**
	 * Null until the detail reply parses; InitParamSpec and InitProductSpec read it without a null
	 * check, so their callers check it first.
	 */
	GoodsDetail goodsDetail=null;


	/**
	 * Called on the UI thread from the detail reply. It copies PromotionId for later order
	 * requests, shows the price, shows the commission in the marketprice label, and shows the spec
	 * row only when the product has spec levels. Because this already runs on the UI thread, the
	 * runOnUiThread call runs both loadUrl calls at once. Hiding the service and comment panels
	 * leaves the detail tab as the visible one.
	 */
	public void InitData(){
		
		if(goodsDetail!=null){
			PromotionId = goodsDetail.getPromotionId();
			price.setText("￥"+goodsDetail.getPrice());
			marketprice.setText("￥"+goodsDetail.getCommission());
			Detail.setText(goodsDetail.getName());
			
			if(goodsDetail.getSpecQuantity()!=0){
				paramLayout.setVisibility(View.VISIBLE);
			}else{
				paramLayout.setVisibility(View.GONE);
			}
			
			// Country name followed by a fixed suffix string.
			CountryName.setText(goodsDetail.getCountryName() +"进口   正品保证");
			DeliveryFromName.setText(goodsDetail.getDeliveryFromName());
			goodsDetail.getIsFavorited();
			
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadUrl(goodsDetail.getDetailUrl(),webView1);
					loadUrl(goodsDetail.getServiceDetailUrl(),webView2);
				}
			});
			 

			ServiceDetailLayout.setVisibility(View.GONE);
			CommentDetailLayout.setVisibility(View.GONE);

		}
		
	}
	
	
	
	/**
	 * Builds a full-screen popup, anchored to the bottom of root_main, listing brand, keyword,
	 * spec, country, origin and shelf life from goodsDetail, which must be non-null. Tapping the
	 * root layout or the popup's button only dismisses it. The empty BitmapDrawable background,
	 * together with outside-touch and focus, lets the back key and outside taps close the window.
	 */
	public void InitParamSpec() {
		View popup = LayoutInflater.from(this).inflate(
				R.layout.integral_param_view, null);

		RelativeLayout layout = (RelativeLayout) popup
				.findViewById(R.id.poprootlayout);
		TextView BrandName = (TextView) popup.findViewById(R.id.BrandName);
		TextView Keyword = (TextView) popup.findViewById(R.id.Keyword);
		TextView SpecDesp = (TextView) popup.findViewById(R.id.SpecDesp);
		TextView CountryName = (TextView) popup.findViewById(R.id.CountryName);
		TextView DeliveryFromName = (TextView) popup.findViewById(R.id.DeliveryFromName);
		TextView ShelfLife = (TextView) popup.findViewById(R.id.ShelfLife);
		
		BrandName.setText(goodsDetail.getBrandName());
		Keyword.setText(goodsDetail.getKeyword());
		SpecDesp.setText(goodsDetail.getSpecDesp());
		CountryName.setText(goodsDetail.getCountryName());
		DeliveryFromName.setText(goodsDetail.getDeliveryFromName());
		ShelfLife.setText(goodsDetail.getShelfLife());

		Button bugBtn = (Button) popup.findViewById(R.id.bugBtn);
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		bugBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		View root_main =  findViewById(R.id.root_main);
		popupWindow = new PopupWindow(popup, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popup);
		popupWindow.setAnimationStyle(R.style.mystyle);
		popupWindow.showAtLocation(root_main, Gravity.BOTTOM, 0, 0);

	}
	
	
	/**
	 * Current selections in the spec popup: specid1 is the id of the first row of the chosen
	 * first-level group, specid2 the id of the chosen second-level row; the buy button checks them
	 * against SpecQuantity.
	 */
	String specid1 = null;
	String specid2 = null;
	
	String paramprice1,paramprice2;
	double rsate = 0;
	double selectprice = 0;
	
	/**
	 * Builds the spec-selection popup for products with one or two spec levels, with a quantity
	 * stepper on BuyNum and a buy button that calls OrderBuyNow once every level has a choice. The
	 * selections are cleared on each call, but BuyNum and ProductSpecId keep their earlier values.
	 * The window is built and shown only when SpecQuantity is nonzero, which is also the only case
	 * in which the handlers call this.
	 */
	public void InitProductSpec() {
		specid1=null;
		specid2=null;
		View popup = LayoutInflater.from(this).inflate(
				R.layout.spec_pop_layout, null);
		// Product thumbnail loaded by xUtils at 120dp square, cropped, with 5dp rounded corners.
		ImageOptions options = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120),
						DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5))
				.setCrop(true).setPlaceholderScaleType(ImageView.ScaleType.MATRIX)
				.build();
		ImageView img = (ImageView) popup.findViewById(R.id.img);
		TextView Price = (TextView) popup.findViewById(R.id.Price);
		TextView OrigPrice = (TextView) popup.findViewById(R.id.OrigPrice);
		TextView gradedetail = (TextView) popup.findViewById(R.id.gradedetail);
		TextView discount = (TextView) popup.findViewById(R.id.discount);
		
		
		// Header starts with a prompt and no stock line until a spec is tapped.
		gradedetail.setText("请选择规格");
		discount.setVisibility(View.GONE);

		RelativeLayout layout = (RelativeLayout) popup.findViewById(R.id.poprootlayout);

		LinearLayout secondLayout = (LinearLayout)popup.findViewById(R.id.secondlayout);
		LinearLayout spec1Layout = (LinearLayout)popup.findViewById(R.id.SpecDesp1Layout);
		LinearLayout spec2Layout = (LinearLayout)popup.findViewById(R.id.SpecDesp2Layout);
		
		TextView SpecDesp1 = (TextView)popup.findViewById(R.id.SpecDesp1);
		TextView SpecDesp2 = (TextView)popup.findViewById(R.id.SpecDesp2);
		final GridView gridview = (GridView)popup.findViewById(R.id.SpecDesp1gridview1);
		final GridView gridview2 = (GridView)popup.findViewById(R.id.SpecDesp2gridview2);
		final TextView count = (TextView)popup.findViewById(R.id.count);
		count.setText(BuyNum+"");
		ImageView jia = (ImageView)popup.findViewById(R.id.jia);
		ImageView jian = (ImageView)popup.findViewById(R.id.jian);
		
		App.instance.getUserInfo();
		
		String headurl = goodsDetail.getDefaultImage();
		x.image().bind(img, headurl, options);

		
		Price.setText("￥" + goodsDetail.getPrice());
		OrigPrice.setText("￥"+goodsDetail.getPriceMarket());
		
		// Strikes through the market price so it reads as the original price next to the current
		// one.
		OrigPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		// Giving the inner panel its own click listener makes it consume taps, so they never fall
		// through to the root layout, whose listener would dismiss the popup.
		secondLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});
		
		// Raises the quantity shared with CartAdd and OrderBuyNow and echoes it in the count
		// label.
		jia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BuyNum++;
				
				count.setText(BuyNum+"");
			}
		});
		// Lowers the quantity but clamps it at 1, so the value shown and sent never goes below 1.
		jian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BuyNum--;
				if (BuyNum<=0){

					BuyNum=1;
				}
				count.setText(BuyNum+"");
			}
		});
		// Cached in a field because the buy listener reads it later; only 1 and 2 have selection
		// checks, so any other nonzero value makes the buy button do nothing.
		SpecQuantity = goodsDetail.getSpecQuantity();
		Button bugNowbn = (Button)popup.findViewById(R.id.bugNowbn);
		bugNowbn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// With no spec levels the button only closes the popup; with one level specid1 is
				// required, with two both are; a missing level produces a toast built from
				// getSpecDesp1 or getSpecDesp2.
				if (SpecQuantity!=0){
					if (SpecQuantity==1){
						if (TextUtils.isEmpty(specid1)){
							ToathUtil.ToathShow(DirectSupplyGoodsDetailActivity.this, "请选择"+goodsDetail.getSpecDesp1());
						}else{
							if(popupWindow.isShowing()){
								popupWindow.dismiss();
							}
							OrderBuyNow();
						}
						
					}else if (SpecQuantity==2){
						if (TextUtils.isEmpty(specid1)){
							ToathUtil.ToathShow(DirectSupplyGoodsDetailActivity.this, "请选择"+goodsDetail.getSpecDesp1());
						}else if (TextUtils.isEmpty(specid2)){
							ToathUtil.ToathShow(DirectSupplyGoodsDetailActivity.this, "请选择"+goodsDetail.getSpecDesp2());
						}else{
							if(popupWindow.isShowing()){
								popupWindow.dismiss();
							}
							OrderBuyNow();
						}
					}
				}else{
					if(popupWindow.isShowing()){
						popupWindow.dismiss();
					}
				}
			}
		});
		

		 if (SpecQuantity!=0) {
			 if (SpecQuantity==1){
				 
	             	SpecDesp1.setText(goodsDetail.getSpecDesp1());
	             	
	             	// group the specs by their first spec value, keeping the original order
	             	LinkedHashMap<String,String> nameMap = new LinkedHashMap<String,String>();
	             	
	             	List<List<ProductSpec>> lists = new ArrayList<List<ProductSpec>>();
	             	for (int j=0;j<productSpecs.size();j++){
	             		if (!nameMap.containsKey(productSpecs.get(j).getSpec1Value())){
	             			nameMap.put(productSpecs.get(j).getSpec1Value(), productSpecs.get(j).getSpec1Value());
	             		}
	             	}
	             	
	             	// One list per distinct first value, in first-seen order: rows (red,S),
	             	// (blue,S), (red,M) give groups [(red,S),(red,M)] and [(blue,S)].
	             	Iterator<String> iter = nameMap.keySet().iterator();
	             	while (iter.hasNext()){
	             		String key = iter.next();
	             		List<ProductSpec> arrList = new ArrayList<ProductSpec>();
	             		for (int j=0;j<productSpecs.size();j++){
	             			if (key.equals(productSpecs.get(j).getSpec1Value())){
	             				arrList.add(productSpecs.get(j));
	             			}
	             		}
	             		lists.add(arrList);
	             	}
	             	
	             	spec1Layout.setVisibility(View.VISIBLE);
					spec2Layout.setVisibility(View.GONE);
					final MyAdapter adapter = new MyAdapter(lists);
					gridview.setAdapter(adapter);
					
					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// In the one-level case the first row of the tapped group is the
								// chosen spec, so its id becomes both specid1 and ProductSpecId,
								// and its price, market price, first value and stock replace the
								// header.
								specid1 = lists.get(position).get(0).getId();
								paramprice1 = lists.get(position).get(0).getPrice();
								double price = Double.parseDouble((lists.get(position).get(0).getPrice()));
								selectprice = price;
								Price.setText("￥" + lists.get(position).get(0).getPrice());
								OrigPrice.setText("￥" +lists.get(position).get(0).getPriceMarket());
								gradedetail.setText(lists.get(position).get(0).getSpec1Value());
								discount.setVisibility(View.VISIBLE);
								discount.setText("库存："+lists.get(position).get(0).getStock()+"件");
								
								ProductSpecId = specid1;
								// notifyDataSetInvalidated redraws every cell, so the previous
								// highlight goes away and the tapped cell gets the selected style.
								adapter.setSelectItem(position); 
								adapter.notifyDataSetInvalidated();
							}
							});
			 }else if (SpecQuantity==2){
	             	
	             	// group the specs by their first spec value, keeping the original order
	             	LinkedHashMap<String,String> nameMap = new LinkedHashMap<String,String>();
	             	
	             	List<List<ProductSpec>> lists = new ArrayList<List<ProductSpec>>();
	             	for (int j=0;j<productSpecs.size();j++){
	             		if (!nameMap.containsKey(productSpecs.get(j).getSpec1Value())){
	             			nameMap.put(productSpecs.get(j).getSpec1Value(), productSpecs.get(j).getSpec1Value());
	             		}
	             	}
	             	
	             	Iterator<String> iter = nameMap.keySet().iterator();
	             	while (iter.hasNext()){
	             		String key = iter.next();
	             		List<ProductSpec> arrList = new ArrayList<ProductSpec>();
	             		for (int j=0;j<productSpecs.size();j++){
	             			if (key.equals(productSpecs.get(j).getSpec1Value())){
	             				arrList.add(productSpecs.get(j));
	             			}
	             		}
	             		lists.add(arrList);
	             	}
	             	
	             	spec1Layout.setVisibility(View.VISIBLE);
					spec2Layout.setVisibility(View.VISIBLE);
					
					SpecDesp1.setText(goodsDetail.getSpecDesp1());
					SpecDesp2.setText(goodsDetail.getSpecDesp2());
					 final MyAdapter adapter = new MyAdapter(lists);
					gridview.setAdapter(adapter);
					// The second grid starts with the first group's rows, so before any
					// first-level tap it lists that group's second values.
					childlists = lists.get(0);
					if (childlists != null){
					 final MyAdapter2 adapter2 = new MyAdapter2(childlists);
					 gridview2.setAdapter(adapter2);
					
					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Choosing a first-level group clears specid2 and the second-grid
							// highlight, so the buy button asks for the second level again.
							// ProductSpecId temporarily holds the group's first row until a
							// second-level tap replaces it.
							specid1 = lists.get(position).get(0).getId();
							specid2 = null;
							double price = Double.parseDouble(lists.get(position).get(0).getPrice());
							selectprice = price;
							Price.setText("￥" + lists.get(position).get(0).getPrice());
							OrigPrice.setText("￥" +lists.get(position).get(0).getPriceMarket());
							gradedetail.setText("已选择 "+lists.get(position).get(0).getSpec1Value());
							discount.setVisibility(View.VISIBLE);
							discount.setText("库存："+lists.get(position).get(0).getStock()+"件");
							
									ProductSpecId = specid1;
							adapter.setSelectItem(position); 
							adapter.notifyDataSetInvalidated();
														
							childlists = lists.get(position);
							// adapter2.lists and childlists must point to the same list, because
							// gridview2's listener reads positions from childlists while the grid
							// draws adapter2.lists.
							adapter2.lists = childlists;
							adapter2.notifyDataSetChanged();
							// -1 matches no position, so no second-level cell is drawn as
							// selected.
							adapter2.setSelectItem(-1); 
							adapter2.notifyDataSetInvalidated();
							
						}
						});
					gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							System.err.println(childlists.get(position).getId() +"----------->"+childlists.get(position).getPrice());
							double price = Double.parseDouble(childlists.get(position).getPrice());
							selectprice = price;
							Price.setText("￥" + childlists.get(position).getPrice());
							OrigPrice.setText("￥"+childlists.get(position).getPriceMarket());
							gradedetail.setText("已选择 "+childlists.get(position).getSpec1Value()+" " + childlists.get(position).getSpec2Value());
							discount.setVisibility(View.VISIBLE);
							discount.setText("库存："+childlists.get(position).getStock()+"件");
							
							// A second-level row is a complete spec row, so its id is the exact
							// spec sent as ProductSpecId.
							specid2 = childlists.get(position).getId();
							ProductSpecId = specid2;
							adapter2.setSelectItem(position); 
							adapter2.notifyDataSetInvalidated();
						}
						});
					}
			 }
			 
			View root_main =  findViewById(R.id.root_main);
			popupWindow = new PopupWindow(
					popup,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(popup);
			popupWindow.setAnimationStyle(R.style.mystyle);
			popupWindow.showAtLocation(root_main, Gravity.BOTTOM, 0, 0);
		 }
		
	}
	
	
	/**
	 * Grid adapter over the grouped spec rows; each cell shows its group's first Spec1Value and
	 * uses the selected background and white text when its position equals selectItem. getItem
	 * returns the position itself, so the listeners read the groups from lists directly.
	 */
	private class MyAdapter extends BaseAdapter{
		
		List<List<ProductSpec>> lists ;
		public MyAdapter (List<List<ProductSpec>> lists){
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

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			View  view = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.search_grid_item, null);
			TextView item_RadioText = (TextView)view.findViewById(R.id.item_RadioText);
			item_RadioText.setText(lists.get(position).get(0).getSpec1Value());
	        if(position == selectItem){
	        	view.setBackgroundResource(R.drawable.textbox_sel);
	        	item_RadioText.setTextColor(Color.parseColor("#FFFFFF"));
	        }
	        else{
	        	view.setBackgroundResource(R.drawable.textbox);
	        	item_RadioText.setTextColor(Color.parseColor("#1b1b1b"));
	        }
			return view;
		}
		/**
		 * Starts at -1 so no cell is highlighted until a tap sets it.
		 */
		private int selectItem = -1;
		
		public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
	}
	
	/**
	 * Rows of the first-level group chosen most recently, shared by the two grid listeners in
	 * InitProductSpec.
	 */
	List<ProductSpec> childlists = null;
	
	/**
	 * Same selection drawing as MyAdapter but over a flat list of spec rows showing Spec2Value;
	 * gridview's listener swaps its lists field, so getCount follows the chosen group.
	 */
	private class MyAdapter2 extends BaseAdapter{
		
		List<ProductSpec> lists ;
		public MyAdapter2 (List<ProductSpec> lists){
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

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			View  view = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.search_grid_item, null);
			TextView item_RadioText = (TextView)view.findViewById(R.id.item_RadioText);
			item_RadioText.setText(lists.get(position).getSpec2Value());
	        if(position == selectItem){
	        	view.setBackgroundResource(R.drawable.textbox_sel);
	        	item_RadioText.setTextColor(Color.parseColor("#FFFFFF"));
	        }
	        else{
	        	view.setBackgroundResource(R.drawable.textbox);
	        	item_RadioText.setTextColor(Color.parseColor("#1b1b1b"));
	        }
			return view;
		}
		private int selectItem = -1;
		
		public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
	}
	
	
	/**
	 * Copies each image's src into an array for the banner; with a null or empty image list the
	 * banner keeps what it had, and exceptions are printed, not rethrown.
	 */
	public void initAdv() {
		try {
			if (ProductImages != null && ProductImages.size()>0) {
				String[] ImageUrlsArry = new String[ProductImages.size()];
				for (int j = 0; j < ProductImages.size(); j++) {
					ImageUrlsArry[j] = ProductImages.get(j).getSrc();
				}
				if (ImageUrlsArry.length > 0)
					slide_banner.setImageUrls(ImageUrlsArry);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * Posts Id and PromotionId with the user's credentials on a new thread, then parses the reply
	 * on the UI thread. Only err "0" is acted on: the data object's Product, ProductImageList and
	 * ProductSpecList fields replace goodsDetail, ProductImages and productSpecs, and then initAdv
	 * and InitData refresh the screen. A null or empty reply, a nonzero err or a parse exception
	 * leads to no refresh.
	 */
	public void getProductDetail() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> postParams = new HashMap<String, String>();
						postParams.put("DeviceKey", "");
						postParams.put("UserId", App.instance.getUserId_2());
						postParams.put("VerifiCode", App.instance.getVerifiCode());
						
						postParams.put("Id", Id);
						// On the first call from initView this is still the empty string, since
						// PromotionId is only set from this request's own reply.
						postParams.put("PromotionId", PromotionId);
						
						
						String result = HttpUtils.httpPost("https://api.mall.example/DirectSupply/Product/Detail", postParams);
						System.out.println(result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									if (result == null || result.equals("")
											) {
										return;
									}
									JSONObject jsonObject = new JSONObject(result);
									String err = jsonObject.getString("err");
									jsonObject.getString("msg");

									if (err.equals("0")) {
										String data = jsonObject.getString("data");
										JSONObject jsonData = new JSONObject(data);
										String Product = jsonData.getString("Product");
										// The three fields must be parsed before initAdv and
										// InitData run, because both read the fields assigned
										// here.
										goodsDetail  = jsonUtil.getObject(Product, GoodsDetail.class);
										String ProductImageList = jsonData.getString("ProductImageList");
										ProductImages = jsonUtil.getList(ProductImageList, ImageList.class);
										String ProductSpecList = jsonData.getString("ProductSpecList");
										productSpecs = jsonUtil.getList(ProductSpecList, ProductSpec.class);
										
										initAdv();
										InitData();
										 
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		} catch (Exception ex) {

		}
	}
	
	
	/**
	 * Shows a progress dialog, posts ProductId on a worker thread, and closes the dialog on the UI
	 * thread on every path the code handles, including an empty reply and an exception from the
	 * post. The server's msg is shown whatever err is, and only err "0" flips the local IsFavorite
	 * flag.
	 */
	public void FavoritesSet(){
		
		try {
			CustomProgressDialog.showDialog(DirectSupplyGoodsDetailActivity.this, "正在提交");
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> postParams = new HashMap<String, String>();
						postParams.put("DeviceKey", "");
						postParams.put("UserId", App.instance.getUserId_2());
						postParams
								.put("VerifiCode", App.instance.getVerifiCode());
						
						postParams.put("ProductId", Id);
						
						String result = HttpUtils.httpPost("https://api.mall.example/User/Favorites/Set", postParams);
						System.out.println(result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									CustomProgressDialog.closeDialog();
									if (result == null || result.equals("")
											) {
										return;
									}
									JSONObject jsonObject = new JSONObject(result);
									String err = jsonObject.getString("err");
									String msg = jsonObject.getString("msg");
									ToathUtil.ToathShow(DirectSupplyGoodsDetailActivity.this, msg);

									if (err.equals("0")) {
										IsFavorite = !IsFavorite;
										
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomProgressDialog.closeDialog();
							}
						});
					}
				}
			}).start();

		} catch (Exception ex) {

		}
	}
	/**
	 * Adds BuyNum units of ProductSpecId to the cart through the same dialog and worker-thread
	 * pattern as FavoritesSet. On err "0" it increments the shared App.CarCount and rebuilds the
	 * cart badge.
	 */
	public void CartAdd(){
		
		try {
			
			CustomProgressDialog.showDialog(DirectSupplyGoodsDetailActivity.this, "正在提交");
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> postParams = new HashMap<String, String>();
						postParams.put("DeviceKey", "");
						postParams.put("UserId", App.instance.getUserId_2());
						postParams
								.put("VerifiCode", App.instance.getVerifiCode());
						postParams.put("ProductId", Id);
						postParams.put("ProductNumber", BuyNum+"");
						// An empty ProductSpecId is written back as "0", the same value the field
						// starts with when nothing has been selected.
						if (TextUtils.isEmpty(ProductSpecId))
							ProductSpecId = "0";
						postParams.put("ProductSpecId", ProductSpecId);
						
						String result = HttpUtils.httpPost("https://api.mall.example/User/Cart/Add", postParams);
						System.out.println(result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									CustomProgressDialog.closeDialog();
									if (result == null || result.equals("")
											) {
										return;
									}
									JSONObject jsonObject = new JSONObject(result);
									String err = jsonObject.getString("err");
									String msg = jsonObject.getString("msg");
									ToathUtil.ToathShow(DirectSupplyGoodsDetailActivity.this, msg);

									if (err.equals("0")) {
										
										App.CarCount++;
											notificationUpdate();
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomProgressDialog.closeDialog();
							}
						});
					}
				}
			}).start();

		} catch (Exception ex) {

		}
	}
	
	
	
	/**
	 * Quantity shared by the popup stepper, CartAdd and OrderBuyNow; it starts at 1 and keeps its
	 * value after the popup closes.
	 */
	int BuyNum = 1;
	/**
	 * Spec id sent with cart and order requests; it holds the last spec chosen in the popup, even
	 * after it closes, and "0" otherwise.
	 */
	String ProductSpecId = "0";
	/**
	 * Posts the product, BuyNum, ProductSpecId and PromotionId. On err "0" it stores the parsed
	 * data in the static orderCommitInfo and then opens GoodsOrderCommitActivity, otherwise it
	 * shows msg; a success shows no toast.
	 */
	public void OrderBuyNow(){
		
		try {
			
			CustomProgressDialog.showDialog(DirectSupplyGoodsDetailActivity.this, "正在提交");
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> postParams = new HashMap<String, String>();
						postParams.put("DeviceKey", "");
						postParams.put("UserId", App.instance.getUserId_2());
						postParams
								.put("VerifiCode", App.instance.getVerifiCode());
						postParams.put("ProductId", Id);
						postParams.put("BuyNum", BuyNum+"");

						if (TextUtils.isEmpty(ProductSpecId))
							ProductSpecId = "0";
						postParams.put("ProductSpecId", ProductSpecId);
						
						postParams.put("PromotionId", PromotionId);
						
						String result = HttpUtils.httpPost("https://api.mall.example/Order/BuyNow", postParams);
						System.out.println(result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									CustomProgressDialog.closeDialog();
									if (result == null || result.equals("")
											) {
										return;
									}
									JSONObject jsonObject = new JSONObject(result);
									String err = jsonObject.getString("err");
									String msg = jsonObject.getString("msg");
									
									if (err.equals("0")) {
										orderCommitInfo = jsonUtil.getObject(jsonObject.getString("data"),OrderCommitInfo.class);
										
										startActivity(new Intent(DirectSupplyGoodsDetailActivity.this, GoodsOrderCommitActivity.class));
										
									}else{
										ToathUtil.ToathShow(DirectSupplyGoodsDetailActivity.this, msg);
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomProgressDialog.closeDialog();
							}
						});
					}
				}
			}).start();

		} catch (Exception ex) {

		}
	}

	/**
	 * Switches between the three tabs by swapping each tab's background and toggling the content
	 * panels. The right tab does not show CommentDetailLayout itself: it starts a page-1 refresh,
	 * and getTransList's reply chooses between the list panel and the no-data panel.
	 */
	@Event(value = {R.id.Tagleftlayout,R.id.TagCenterlayout,R.id.TagRightlayout})
	private void onTagClick(View view) {
	 switch(view.getId()){
	    	case R.id.Tagleftlayout:
		    	Tagleftlayout.setBackgroundResource(R.drawable.bord_tag_left_select);
		    	TagCenterlayout.setBackgroundResource(R.drawable.bord_tag_center);
		    	TagRightlayout.setBackgroundResource(R.drawable.bord_tag_right);
		    	DetailLayout.setVisibility(View.VISIBLE);
		    	ServiceDetailLayout.setVisibility(View.GONE);
				CommentDetailLayout.setVisibility(View.GONE);
				CommentDetailLayoutNodata.setVisibility(View.GONE);
	    	break;
	    	case R.id.TagCenterlayout:
	    		Tagleftlayout.setBackgroundResource(R.drawable.bord_tag_left);
	    		TagCenterlayout.setBackgroundResource(R.drawable.bord_tag_center_select);
		    	TagRightlayout.setBackgroundResource(R.drawable.bord_tag_right);
		    	DetailLayout.setVisibility(View.GONE);
		    	ServiceDetailLayout.setVisibility(View.VISIBLE);
		    	CommentDetailLayout.setVisibility(View.GONE);
		    	CommentDetailLayoutNodata.setVisibility(View.GONE);
		    	
	    	break;
	    	case R.id.TagRightlayout:
	    		Tagleftlayout.setBackgroundResource(R.drawable.bord_tag_left);
	    		TagCenterlayout.setBackgroundResource(R.drawable.bord_tag_center);
		    	TagRightlayout.setBackgroundResource(R.drawable.bord_tag_right_select);
		    	DetailLayout.setVisibility(View.GONE);
		    	ServiceDetailLayout.setVisibility(View.GONE);
		    	
	    			getTransList("0");
	    	break;
	    
	    }
	}
	

	
	
			/**
			 * Sets up the WebView (JavaScript, DOM storage, app cache, zoom, geolocation), keeping
			 * its cache, database and geolocation files in private app directories, then loads the
			 * url. The WebViewClient loads every link inside the same WebView and returns true, so
			 * links never leave the screen; errors and progress changes get no handling.
			 */
			private void loadUrl(String url, WebView webView) {
				WebSettings settings = webView.getSettings();
				settings.setAllowFileAccess(true);
				settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
				settings.setSupportZoom(true);
				settings.setBuiltInZoomControls(true);
				settings.setUseWideViewPort(true);
				settings.setSupportMultipleWindows(false);
				settings.setAppCacheEnabled(true);
				settings.setDomStorageEnabled(true);
				settings.setJavaScriptEnabled(true);
				settings.setGeolocationEnabled(true);
				settings.setAppCacheMaxSize(Long.MAX_VALUE);
				// getDir with mode 0 (private) creates the directory when it does not exist, so
				// these paths are valid before the first load.
				settings.setAppCachePath(this.getDir("appcache", 0).getPath());
				settings.setDatabasePath(this.getDir("databases", 0).getPath());
				settings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
				settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
				webView.loadUrl(url);
				
				webView.setWebViewClient(new WebViewClient() {
					
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
					public void onProgressChanged(WebView webView, int progress) {
					}
				});
			}
		
			
			/**
			 * Loads one comment page for flag "0" (refresh) or "1" (load more) on a worker thread
			 * and applies it on the UI thread. Callers advance currentpage before a load more, and
			 * every failure path under flag "1" steps it back so the same page is asked for next
			 * time. A refresh replaces tempFriendslist, a load more appends to it.
			 */
			public void getTransList(final String flag) {
				
				try {

					// only a refresh starts over at the first page; loading more keeps the incremented page
					if ("0".equals(flag)) {
						currentpage = 1;
						isEnd = false;
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Map<String, String> postParams = new HashMap<String, String>();
								postParams.put("DeviceKey", "");
								postParams.put("UserId", App.instance.getUserId_2());
								postParams.put("VerifiCode", App.instance.getVerifiCode());
								// Read on the worker thread after the flag handling above, so a
								// refresh always asks for page 1.
								postParams.put("PageIndex", currentpage+"");
								postParams.put("ProductId", Id);
								
								

								try {
									String result = HttpUtils.httpPost("https://api.mall.example/DirectSupply/Product/CommentList", postParams);
									
									System.out.println(result);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												// A null or empty reply is handled as a failure:
												// status 1 goes to finishRefresh, and a load more
												// rolls its page back.
												if (result == null || result.equals("")) {
													if (flag.equals("1")) {
														currentpage--;
													}
													canDoMore = true;
													listView.setCanPullUp(true);
													finishRefresh(flag, 1);

													return;
												}
												JSONObject jsonObject = new JSONObject(
														result);
												String err = jsonObject.getString("err");
												jsonObject.getString("msg");
												// Cleared before parsing, so a nonzero err is
												// handled the same as an empty page.
												FriendsList = null;
												if (err.equals("0")) {
													String data = jsonObject.getString("data");
													JSONObject jsonData = new JSONObject(data);
													String list = jsonData.getString("list");
													FriendsList = jsonUtil.getList(list, CommentInfo.class);
												}

												// A refresh with rows swaps the list contents and
												// shows the list panel; an empty refresh shows the
												// no-data panel and leaves the old rows in the
												// hidden adapter.
												if (flag.equals("0")) {
													if (FriendsList != null
															&& FriendsList.size() > 0) {
														
														CommentDetailLayout.setVisibility(View.VISIBLE);
														CommentDetailLayoutNodata.setVisibility(View.GONE);
														
														tempFriendslist.clear();
														tempFriendslist.addAll(FriendsList);
														adapter.notifyDataSetChanged();
														
													}else{
														CommentDetailLayout.setVisibility(View.GONE);
														CommentDetailLayoutNodata.setVisibility(View.VISIBLE);

													}

												} else if (flag.equals("1")) {
													if (FriendsList != null
															&& FriendsList.size() > 0) {

														tempFriendslist.addAll(FriendsList);
														adapter.notifyDataSetChanged();
													} else {
														// An empty load-more page marks the end. Example:
														// pages 1 and 2 are loaded, a pull-up asks for page
														// 3 and gets nothing, so currentpage goes back to 2
														// and isEnd becomes true for loadmoreFinish.
														currentpage--;
														if (currentpage != 0)
															isEnd = true;
													}
												}

												canDoMore = true;
												listView.setCanPullUp(true);
												// Status 0 tells the pull layout the request
												// succeeded.
												finishRefresh(flag, 0);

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
											if (flag.equals("1")) {
												currentpage--;
											}
										}
									});
									// finishRefresh posts its own work to the UI thread, so it can
									// be called here on the worker thread.
									finishRefresh(flag, 1);
								}

							} catch (Exception e) {
								e.printStackTrace();
								finishRefresh(flag, 1);
							}

						}
					}).start();
				} catch (Exception ex) {
					finishRefresh(flag, 1);

				}

			}
			
			/**
			 * Set when a load-more page comes back empty and cleared by each refresh;
			 * finishRefresh passes it to loadmoreFinish.
			 */
			boolean isEnd = false;
			
			/**
			 * Ends the gesture that flag names: "0" ends the pull-down refresh, any other value
			 * ends the load-more, using the status the caller passes, 0 for success and 1 for
			 * failure. It posts to the UI thread so worker-thread callers can use it.
			 */
			public void finishRefresh(final String flag, final int status) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (flag.equals("0")) {
							pullToRefreshLayout.refreshFinish(status);
						} else {
							pullToRefreshLayout.loadmoreFinish(status, isEnd);
						}
					}
				});
			}
			/**
			 * Starts false and is flipped only by a FavoritesSet reply with err "0".
			 */
			boolean IsFavorite = false;
		
			int unreadCount = 0;
			
			
			/**
			 * Acts only when isUserLogin returns true and the product has loaded; products with
			 * spec levels open the spec popup, the rest go straight to OrderBuyNow with
			 * ProductSpecId as it stands.
			 */
			@Event(value = R.id.paramLayout)
	    	private void paramLayoutBtn(View view) {
	    		if(App.instance.isUserLogin(this) && goodsDetail != null){
	    			if (goodsDetail.getSpecQuantity()!=0){
		    			InitProductSpec();
		    		}else{
		    			
		    			OrderBuyNow();
		    		}
	    		}
	    		
	    	}
			
			
			
		/**
		 * Adds to the cart without opening the spec popup, so it sends the spec chosen earlier in
		 * the popup, or "0" if none was.
		 */
		@Event(value = R.id.shopcarBtn)
    	private void inshopcarBtn(View view) {
    		if(App.instance.isUserLogin(this)){
    			CartAdd();
    		}
    	}
		
	    @Event(value = R.id.shoucang)
    	private void shoucang(View view) {
	    	if(App.instance.isUserLogin(this)){
    			 FavoritesSet();
    		}
    	}
	    /**
	     * Shares the default image, with the product name as both title and text, and the
	     * product's share url.
	     */
	    @Event(value = R.id.sharebtn)
    	private void share(View view) {
	    	 if(App.instance.isUserLogin(this) && goodsDetail != null){
	    		 ShareUtils share = new ShareUtils(goodsDetail.getDefaultImage(), goodsDetail.getName(), goodsDetail.getName(),goodsDetail.getShareUrl());
	    			share.showPopupWindow(this, view, "");
		    	}
    	}
	    
	    /**
	     * Needs a loaded product but no login, unlike the other action handlers.
	     */
	    @Event(value = R.id.QRCodeLayout)
    	private void QRCodeLayout(View view) {
	    	if (goodsDetail != null)
	    		CustomProgressDialog.showQRCodeDialog(DirectSupplyGoodsDetailActivity.this,goodsDetail.getQrCodeUrl());
    	}
		/**
		 * Same flow as paramLayoutBtn: the spec popup for products with spec levels, otherwise buy
		 * now right away.
		 */
		@Event(value = R.id.bugBtn)
    	private void bugBtn(View view) {
    		if(App.instance.isUserLogin(this) && goodsDetail != null){
    			if (goodsDetail.getSpecQuantity()!=0){
	    			InitProductSpec();
	    		}else{
	    			OrderBuyNow();
	    		}
    		}
    		
    	}
		/**
		 * Each call builds a fresh BadgeView anchored to shopcarBtn; it runs once from initView
		 * and again after each successful cart add.
		 */
		public void notificationUpdate(){
			
			unreadSysbadgeViewForNotification = new BadgeView(this,shopcarBtn);
			unreadSysbadgeViewForNotification.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			unreadCount =  App.CarCount; 
			// the count is reset, so the badge always stays hidden
			unreadCount= 0;
			
			if(unreadCount >0){
				unreadSysbadgeViewForNotification.setText(unreadCount+"");
				unreadSysbadgeViewForNotification.show();
			}else{
				unreadSysbadgeViewForNotification.hide(false);
			}

		}
		/**
		 * Number of spec levels, copied from goodsDetail in InitProductSpec; the popup builds
		 * grids for 1 and 2 and the buy button checks only those values.
		 */
		int SpecQuantity = 0;

    	@Event(value = R.id.shopcar)
    	private void shopcar(View view) {
    		if(App.instance.isUserLogin(this)){
    			startActivity(new Intent(this,ShoppingCarActivity.class));
    		}
    	}
    	
    	@Event(value = R.id.backButton)
    	private void onBackButtonClick(View view) {
    		finish();
    	}

}
