/*
 * Shows a warehouse home screen with a banner carousel and its dots, a category menu grid, one
 * section per warehouse entry with its own product grid, and a main product grid. All of this
 * comes from one POST request made by getTransList on a worker thread. The parsed MallAllList
 * replaces the list fields, and then initAdv, InitMenuList, InitWarehouseList and the product
 * adapter rebuild the views on the UI thread. Pull-to-refresh and load-more both go through
 * getTransList, and finishRefresh closes the matching indicator. Pressing back or home twice
 * within two seconds exits the app.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.adapter.ImagePagerAdapter;
import com.cn.jaldevia.adapter.WareGoodsListAdapter;
import com.cn.jaldevia.adapter.WarehouseGoodsListAdapter;
import com.cn.jaldevia.adapter.WelfareMallMenuAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.Goodsinfo;
import com.cn.jaldevia.bean.HotProductItem;
import com.cn.jaldevia.bean.MallAllList;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.bean.Warehouse;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.GoodsDetailUtils;
import com.cn.jaldevia.utils.ToathUtil;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LocalWarehouseActivity extends BaseActivity{
	/**
	 * Public and static, so other classes can read the screen size; it is set from the default
	 * display in onCreate.
	 */
	public static int width;
	public static int h;
	private static boolean isFirstEnter = true;
	/**
	 * These four lists are reassigned, not filled, when a response with err "0" arrives, so any
	 * code that needs the current data must read the field again afterwards.
	 */
	public ArrayList<Banner> BannerList=new ArrayList<Banner>();
	public ArrayList<Menu> MenuList=new ArrayList<Menu>();
	ArrayList<Goodsinfo> ProductList = new ArrayList<Goodsinfo>();
	ArrayList<Menu> WarehouseList = new ArrayList<Menu>();
	@ViewInject(R.id.ActivityListImage)
	ImageView ActivityListImage;
	@ViewInject(R.id.StateDesp)
	TextView StateDesp;
	@ViewInject(R.id.ActivityListImageLayout)
	LinearLayout ActivityListImageLayout;
	/**
	 * One dot per banner, built in initAdv; it stays null until initAdv runs with at least one
	 * banner.
	 */
	private List<View> dotViewsList;
	private int currentItem=0;//轮播条当前所在页面下标
	@ViewInject(R.id.dotLayout)
	LinearLayout dotLayout;
	@ViewInject(R.id.myGallery)
	LinearLayout myGallery;
	@ViewInject(R.id.Menu_grid_goods)
	MyGridView Menugridgoods;
	@ViewInject(R.id.grid_goods)
	MyGridView productgridgoods;
	@ViewInject(R.id.scroll_view_banner)
	VerticalScrollView scrollView;
	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;
	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;//正在加载时图片

	@ViewInject(R.id.view_pager)
	AutoScrollViewPager viewPager;

	@ViewInject(R.id.shopcarBtn)
	Button shopcarBtn;
	
	String lat ;    //纬度坐标
	String cityname = "福州市";
	String citycode = "0";
	/**
	 * Time of the last back or home press; at 0 the first press is always more than 2000 ms ago.
	 */
	private long exitTime = 0;
	String lng = "";
	String locationStr = "0,0";
	int idx=0;
	int currentpage=1;
	String search="";
	final int PAGE_SIZE=20;
	boolean canDoMore=true;
	ShopGoods selectShopGoods=null;
	String sellerId="0";
	/**
	 * Set when a load-more returns no products and the decremented page count is still above zero.
	 */
	boolean isEnd=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection must run after setContentView and before initView, because initView uses the
		// injected views, including mRefreshLayout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localwarehouse);
		x.view().inject(this); // inject view
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		h = display.getHeight();
		initView();
	}
	/**
	 * Null until the first response with err "0"; a menu click before then throws inside the click
	 * handler and shows the toast instead.
	 */
	Warehouse warehouse;
	protected void initView() {
		 // 随机显示一周内的上次更新时间
		 int delayTime=new Random().nextInt(604800000);
		 mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
		 mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - delayTime));
		 mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
		 mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
		 mDrawableProgress =  ((ImageView) mClassicsHeader.findViewById(3)).getDrawable();
		 // When the progress image holds a layered drawable, only its first layer is kept.
		 if (mDrawableProgress instanceof LayerDrawable) {
			mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
		 }
		 
		 productgridgoods.setParentVerticalScrollView(scrollView);
		 productgridgoods.setFocusable(false);
		 Menugridgoods.setParentVerticalScrollView(scrollView);
		 Menugridgoods.setFocusable(false);
		 // The clicked position indexes MenuList, which must still match the adapter's data. Any
		 // exception, such as a null warehouse, is caught and reported with the toast.
		 Menugridgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				   	   try{
						   Intent intent =new Intent(LocalWarehouseActivity.this,MallGoodsActivity.class);
						   intent.putExtra("CategoryCode", MenuList.get(position).getParam());
						   intent.putExtra("Name",MenuList.get(position).getTitle());
						   intent.putExtra("WarehouseId", warehouse.getWarehouseId());
						   startActivity(intent);
					   }catch(Exception ex){
						   ToathUtil.ToathShow(LocalWarehouseActivity.this, "仓库ID不能为空");
					   }
				    } 
				});
		 
		 productgridgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 // The id comes from ProductList at the clicked position. The detail screen opens only
			 // when GoodsDetailUtils reports success; on failure nothing happens here.
			 public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				 String id_="";
				 id_=ProductList.get(position).getId();
				 GoodsDetailUtils.getDetail(LocalWarehouseActivity.this, id_,"",new GoodsDetailUtils.GoodsCallBackListener() {				 
						@Override
						public void finish(boolean result, GoodsDetailMall goods) {
							if(result){
								Intent intent=new Intent(LocalWarehouseActivity.this,MallGoodsDetailActivity.class);
								intent.putExtra("object", goods);					
								startActivity(intent);
							}
						}
				});			
			    } 
			});
		 // A pull-down reloads with flag "0" and a pull-up with flag "1"; each gesture is closed
		 // again by finishRefresh.
		 mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
		    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
				getTransList("0");
		    }
		 });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
		  @Override
          public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
		   getTransList("1"); 
          }
        });
        // The first load starts here, before the loading animation is attached below.
        getTransList("0"); 
        Animation am= AnimationUtils.loadAnimation(LocalWarehouseActivity.this, R.anim.rotate_loading);
		// A linear interpolator keeps the rotation at a constant speed instead of easing in and
		// out.
		LinearInterpolator lir=new LinearInterpolator();//动画匀速播放
		am.setInterpolator(lir);
		imageProgressLoading.setAnimation(am);
	}
	WelfareMallMenuAdapter menuAdapter;
	 /**
	  * A null or empty list leaves the previous adapter in place, so the grid keeps showing old
	  * categories.
	  */
	 private void InitMenuList(){
		 if(MenuList!=null&&MenuList.size()>0){
			 menuAdapter=new WelfareMallMenuAdapter(LocalWarehouseActivity.this, MenuList);
			 Menugridgoods.setAdapter(menuAdapter);
		 }
	 }
	 /**
	  * A null list keeps the existing sections; an empty list clears them all. Otherwise every
	  * section is removed and rebuilt, one per entry in order.
	  */
	 private void InitWarehouseList(){
		 if(WarehouseList!=null){
			 myGallery.removeAllViews();
			 if(WarehouseList.size()>0){  
				   for(int i=0;i<WarehouseList.size();i++){
				    myGallery.addView(insertImage(WarehouseList.get(i),i));
				   }
			 }
		 }
	 }
	
	/**
	 * Wraps one inflated category section in a vertical, centred layout. Its image is loaded
	 * through xUtils, stretched with FIT_XY, and its inner grid lists that entry's products.
	 */
	private View insertImage(Menu menu,int index) {
		   LinearLayout layout = new LinearLayout(LocalWarehouseActivity.this);
		   layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				                                   ViewGroup.LayoutParams.WRAP_CONTENT));
		  
		   layout.setOrientation(LinearLayout.VERTICAL);  
		   layout.setGravity(Gravity.CENTER);
		   View view1= LayoutInflater.from(this).inflate(R.layout.ware_cate_item_layout, null);
		   ImageView  img=(ImageView) view1.findViewById(R.id.categoryImg);
		   MyGridView grid_goods=(MyGridView) view1.findViewById(R.id.category_grid_goods);
	       ImageOptions imageOptions= new ImageOptions.Builder()
	            .setCircular(false)  //设置圆形 
	            .setFadeIn(true)
			    .setImageScaleType(ImageView.ScaleType.FIT_XY)
	            .build();
	       x.image().bind(img, menu.getImage(),imageOptions);
	       WarehouseGoodsListAdapter adapter = new WarehouseGoodsListAdapter(LocalWarehouseActivity.this,menu.getProductList());
	       grid_goods.setAdapter(adapter);
	       grid_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	   public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				 String id_="";
				 // The product is taken from the captured menu entry at click time, so the
				 // position must fall within that entry's product list.
				 id_=menu.getProductList().get(position).getId();
				 GoodsDetailUtils.getDetail(LocalWarehouseActivity.this, id_,"",new GoodsDetailUtils.GoodsCallBackListener() {				 
                          @Override
                          public void finish(boolean result, GoodsDetailMall goods) {
                              if(result){
                                 Intent intent=new Intent(LocalWarehouseActivity.this,MallGoodsDetailActivity.class);
                                 intent.putExtra("object", goods);					
                                 startActivity(intent);
                             }
                            }
                   });			
			    } 
			});
	       // The section view is added last, after its image and grid are set up.
	       layout.addView(view1);
	       layout.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
			}
		});

		return layout;
	 }
	/**
	 * Runs only when there is at least one banner; with none, the previous pager adapter and dots
	 * stay as they were.
	 */
	public void initAdv(){
		if(BannerList.size()>0){
			dotViewsList = new ArrayList<View>();
			// The new adapter is set to loop without end, which is why page positions are reduced
			// with a modulo in MyOnPageChangeListener.
			viewPager.setAdapter(new ImagePagerAdapter(this,BannerList).setInfiniteLoop(true));
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			// Auto-scroll moves to the next banner every 4000 ms.
			viewPager.setInterval(4000);
			viewPager.startAutoScroll();
			try{
				// Old dots are removed first, so dotViewsList and the dot layout both hold exactly
				// one view per current banner.
				dotLayout.removeAllViews();
				for (int i = 0; i < BannerList.size(); i++) {
						ImageView dotView = new ImageView(this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// Layout margins are in pixels, so the gap between dots is 4 + 4 = 8 px
						// whatever the screen density.
						params.leftMargin = 4;
						params.rightMargin = 4;
						dotLayout.addView(dotView, params);
						dotViewsList.add(dotView);
					}
					
					for (int i = 0; i < dotViewsList.size(); i++) {
						if (i == 0) {
							dotViewsList.get(0).setBackgroundResource(R.drawable.dot_focus);
						} else {
							dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
						}
					}
			  }catch(Exception ex){
				  
				  }
			
		   }
	}
	
	 @ViewInject(R.id.signBn)
	 TextView signBn;
	 /**
	  * Moves the focused dot to match the selected banner.
	  */
	 public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	        @Override
	        public void onPageSelected(int position) {
	        	
	        	if(BannerList==null||BannerList.size()==0){
	        		return;
	        	}
	        	// With 3 banners, position 7 gives 7 % 3 = 1, so the second dot gets focus and all
	        	// others are set to blur.
	        	int newPosition = position % BannerList.size();  
	            currentItem=newPosition;  
	            for (int i = 0; i < dotViewsList.size(); i++) {  
	                if (i == newPosition) {  
	                	dotViewsList.get(newPosition).setBackgroundResource( R.drawable.dot_focus);  
	                } else {  
	                	dotViewsList.get(i).setBackgroundResource( R.drawable.dot_blur);  
	                }  
	            } 
	           
	        }
	         
	        @Override
	        public void onPageScrolled(int arg0, float arg1, int arg2) {
	 
	 
	        }
	 
	        @Override
	        public void onPageScrollStateChanged(int arg0) {
	        	  
	        }
	    }
	 @ViewInject(R.id.refresh_layout)
	 private RefreshLayout mRefreshLayout;
	 /**
	  * Taken from mRefreshLayout in initView and set up there with a random last-update time.
	  */
	 private ClassicsHeader mClassicsHeader;
	 private Drawable mDrawableProgress;
	 /**
	  * Replaced by a new instance each time products arrive.
	  */
	 WareGoodsListAdapter adapter;
	 @Override
	 protected void onResume() {
			super.onResume();
	 }
	 @Override
	 protected void onDestroy() {
			super.onDestroy();
	 }

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    	  // Both keys are consumed and return true; every other key returns false.
	    	  if ((keyCode == KeyEvent.KEYCODE_BACK)||(keyCode == KeyEvent.KEYCODE_HOME)) {
	         if( (System.currentTimeMillis() - exitTime ) >  2000){
	            Toast.makeText(getApplicationContext(), "再按一次退出应用程序", Toast.LENGTH_SHORT).show();                                
	            exitTime = System.currentTimeMillis();   
	         } else {
	            // Reached only when the previous press was at most 2000 ms ago.
	            App.instance.exitApp();
	         }
	         return true;   
	      }     

	      return false; 
	}  
	 /**
	  * Loads the home data on a worker thread and applies it on the UI thread. A flag of "0" is a
	  * full refresh that builds a new product adapter; "1" is a load-more that also builds a new
	  * adapter over the list just received. It is called from onCreate and from both pull gestures.
	  */
	 public void getTransList(final String flag){
		  try{
		          // The loading overlay is shown before the request starts and hidden on the UI
		          // thread once a response arrives or the request fails.
		          layoutLoadingInfo.setVisibility(View.VISIBLE);
				  new Thread(new Runnable(){				
					  @Override
					  public void run() {  
						  try{
							   // The body sends an empty DeviceKey plus the user id and
							   // verification code held by App.
							   Map<String,String> map = new HashMap<String,String>();
							   map.put("DeviceKey", "");
							   map.put("UserId", App.instance.getUserId_2());
							   map.put("VerifiCode", App.instance.getVerifiCode());
							   try{
							   // This blocking call is the reason for the worker thread. If it
							   // throws, no list update runs and only the refresh or load-more
							   // indicator and the loading overlay are closed.
							   String result=HttpUtils.httpPost("https://api.store.example/LocalWarehouse/Home", map);
							   System.out.println(result);
							   // The views may only be changed on the UI thread, so parsing and
							   // view updates are posted there.
							   runOnUiThread(new Runnable() {
									 public void run() {
										     try{
										    	 layoutLoadingInfo.setVisibility(View.GONE);
										    	 // A null or empty response skips all list work and
										    	 // only closes the pull indicator as failed.
										    	 if(result!=null&&!result.equals("")){
													 JSONObject obj_=new JSONObject(result);
													 // getString throws when "err" or "msg" is missing;
													 // the catch below then closes the indicator as
													 // failed.
													 String code = obj_.getString("err");
														String desp = obj_.getString("msg");
														 //获取data字段对应的json字符串
														if(code.equals("0")){
															 String data = obj_.getString("data");
															 MallAllList allinfo =jsonUtil.getObject(data, MallAllList.class);
															 // Fields missing from the data object can leave
															 // these lists null; the init methods and the flag
															 // branches check for null before using them.
															 warehouse= allinfo.getWarehouse();
															 BannerList=allinfo.getBannerList();
															 WarehouseList=allinfo.getWarehouseList();
															 MenuList=allinfo.getMenuList();
															 ProductList=allinfo.getProductList();
														}
														 initAdv();
														 InitMenuList(); 
														 InitWarehouseList();
														// The flag decides what an empty product list means.
														// On refresh it only hides the overlay; on load-more
														// the page count is stepped back.
														if(flag.equals("0")){
															 if(ProductList!=null&&ProductList.size()>0){
																 adapter = new WareGoodsListAdapter(LocalWarehouseActivity.this, ProductList);
																 productgridgoods.setAdapter(adapter);
															}else{
																layoutLoadingInfo.setVisibility(View.GONE);
															}
														}else if(flag.equals("1")){
															if(ProductList!=null&&ProductList.size()>0){
																adapter = new WareGoodsListAdapter(LocalWarehouseActivity.this, ProductList);
																productgridgoods.setAdapter(adapter);
																layoutLoadingInfo.setVisibility(View.GONE);						
															}else{
																// For example, with currentpage at 1, an empty
																// load-more takes it to 0 and hides the overlay;
																// from 2 it goes to 1 and isEnd is set.
																currentpage--;
																if(currentpage==0){
																	layoutLoadingInfo.setVisibility(View.GONE);
																}else{
																	isEnd=true;
																}
															}
														}
														// Reached after every parsed response, whatever the
														// flag. The parent scroll view's pull-up is switched
														// off and the indicator closes as successful.
														canDoMore=true;
														scrollView.setCanPullUp(false);
														finishRefresh(flag,0);
												 }else{
													 finishRefresh(flag,1);
												 }
										     }catch(Exception ex){
										    	 ex.printStackTrace(); 
										    	 finishRefresh(flag,1);
										     }
									 }											
									});
							      }catch(Exception ex){
							    	  ex.printStackTrace();
							    	  finishRefresh(flag,1);
							      }
					    }catch(Exception ex){
					    	ex.printStackTrace();
					    	finishRefresh(flag,1);
					    }
				}
				}).start();
		  }catch(Exception ex){
			  finishRefresh(flag,1);
		  }
	 }
	 /**
	  * Posts to the UI thread so the worker thread's catch blocks can call it. Flag "0" ends a
	  * refresh, and any other value ends a load-more; the overlay is hidden in both cases.
	  */
	 public void    finishRefresh(final String flag,int state) {
		   runOnUiThread(new Runnable() {
          public void run() {	
        	layoutLoadingInfo.setVisibility(View.GONE);
        	if (flag.equals("0")){
        		 mRefreshLayout.finishRefresh();
        	}else{
        		 mRefreshLayout.finishLoadMore();
        	}
           }
          });
	 }
}
