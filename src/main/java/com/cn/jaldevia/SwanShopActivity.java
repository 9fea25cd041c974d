/*
 * Android shop home screen that measures the display, links two grids to an enclosing vertical
 * scroll view, and loads mall data from a remote endpoint on a background thread. The JSON reply
 * fills banner, menu and hot-product lists. Those lists drive an auto-scrolling banner pager with
 * dot indicators, a category menu grid and a product grid. Pull-to-refresh and load-more both send
 * the same request and pass a flag, "0" or "1", that decides which finish callback the refresh
 * layout gets. Buttons open search, cart and category screens, send a broadcast, or close the
 * screen.
 */
package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.jaldevia.adapter.ImagePagerAdapter;
import com.cn.jaldevia.adapter.SwanShopGoodAdapter;
import com.cn.jaldevia.adapter.WelfareMallMenuAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.HotProduct;
import com.cn.jaldevia.bean.MallAllList;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.AutoScrollViewPager;
import com.cn.jaldevia.view.BadgeView;
import com.cn.jaldevia.view.MyGridView;
import com.cn.jaldevia.view.VerticalScrollView;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SwanShopActivity extends Activity {

	/**
	 * Static, so every instance shares the display size last written in onCreate.
	 */
	public static  int width;
	public static  int h;
	
	/**
	 * These lists are replaced, not filled, when a successful response arrives, so adapters built
	 * earlier keep the old list objects.
	 */
	public ArrayList<Banner> BannerList = new ArrayList<Banner>();
	public ArrayList<Menu> MenuList = new ArrayList<Menu>();
	 public  ArrayList<HotProduct> HotProductList = new ArrayList<HotProduct>();

	@ViewInject(R.id.view_pager)
	AutoScrollViewPager viewPager;
	
	@ViewInject(R.id.dotLayout)
	LinearLayout dotLayout;
	/**
	 * Rebuilt in initAdv with one dot per banner; onPageSelected indexes into it.
	 */
	private List<View> dotViewsList;
	private int currentItem = 0; 
	int idx = 0;
	
	@ViewInject(R.id.scroll_view_banner)
	VerticalScrollView scrollView;
	@ViewInject(R.id.Menu_grid_goods)
	MyGridView Menugridgoods;

	@ViewInject(R.id.grid_goods)
	MyGridView listView;
	
	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;
	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;

    /**
     * Starts at 1 and is only decremented when a load-more returns no products. The first empty
     * load-more drops it to 0 and shows a toast. A later one drops it to -1 and sets isEnd.
     */
    int currentpage = 1;
	WelfareMallMenuAdapter menuAdapter; 
	SwanShopGoodAdapter adapter;
	
	
	String search="";
	final int PAGE_SIZE = 20;
	boolean canDoMore = true;
	ShopGoods selectShopGoods = null;
	String sellerId = "0";
	int photowidth = 0;
	/**
	 * Passed to loadmoreFinish so the refresh layout can show that no more items exist.
	 */
	boolean isEnd =false;
	int unreadCount = 0;
	
	
	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;
	
	public BadgeView unreadSysbadgeViewForNotification;// 系统消息数
	@ViewInject(R.id.shopcarBtn)
	Button shopcarBtn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swanshop);
		// Injection must run before initView, because the annotated view fields are null until
		// then.
		x.view().inject(this);
		 
		Display display = getWindowManager().getDefaultDisplay();  
		width = display.getWidth();
		h= display.getHeight();
		// For example, a 1080-pixel-wide display gives 1080/5-10 = 206.
		photowidth = width/5-10;
		
		initView();
	}

	
	
	protected void initView() {
		
		Menugridgoods.setParentVerticalScrollView(scrollView);
		Menugridgoods.setFocusable(false);
		listView.setParentVerticalScrollView(scrollView);
		listView.setFocusable(false);
		

		Menugridgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(SwanShopActivity.this,MallGoodsActivity.class);
				// The category code is read from MenuList at the clicked position; InitMenuList
				// builds the menu adapter from this same list.
				intent.putExtra("CategoryCode", MenuList.get(position).getParam());
				intent.putExtra("key", "");
				startActivity(intent);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
			}
		});
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			
				// Flag "0" routes completion to refreshFinish in finishRefresh.
				getTransList("0");
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			
				// Flag "1" routes completion to loadmoreFinish together with isEnd.
				getTransList("1");
			}
		});

		// The first load uses the refresh flag, so it finishes through refreshFinish.
		getTransList("0");
		
		// The spinner turns inside layoutLoadingInfo, which getTransList shows and hides around
		// each request.
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_loading);
		operatingAnim.setInterpolator(new LinearInterpolator());
		imageProgressLoading.setAnimation(operatingAnim);

	}

	// 将菜单2赋值
	private void InitMenuList() {
		
		// An empty or missing list leaves any previous menu adapter in place.
		if (MenuList != null && MenuList.size() > 0) {
			menuAdapter = new WelfareMallMenuAdapter(SwanShopActivity.this, MenuList);
			Menugridgoods.setAdapter(menuAdapter);
		}
	}

	public void initAdv() {
		
		if (BannerList.size() > 0) {
			dotViewsList = new ArrayList<View>();
			// The adapter loops without end, so page positions can run past the banner count;
			// onPageSelected maps them back with a modulo. The pager advances every 4000 ms.
			viewPager.setAdapter(new ImagePagerAdapter(this, BannerList).setInfiniteLoop(true));
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			viewPager.setInterval(4000);
			viewPager.startAutoScroll();
			 try {
				 // Clearing old dots keeps repeated loads from stacking indicators, since
				 // dotViewsList is recreated above.
				 dotLayout.removeAllViews();
			 for (int i = 0; i < BannerList.size(); i++) {
				 ImageView  view = new ImageView(this);  
				 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		            params.leftMargin = 4;  
		            params.rightMargin = 4;  
		            dotLayout.addView(view, params); 
		            dotViewsList.add(view); 
		        }  

		        for(int i=0;i<dotViewsList.size();i++){
		        	// The first dot starts selected. Later page changes switch to the dot_focus
		        	// and dot_blur drawables.
		        	if(i==0){
		        		dotViewsList.get(0).setBackgroundResource(R.drawable.radio_sel);
		        	}
		        	else
		        	{
		        		dotViewsList.get(i).setBackgroundResource(R.drawable.radio_close);
		        	}  
		        }  
			 }
			 catch(Exception ex)
			 {}
			
		}
	}
	
	/**
	 * Posts to the UI thread, so the worker thread can call it directly. Callers pass 0 on success
	 * and 1 on failure. Flag "0" ends a refresh, and any other flag ends a load-more.
	 */
	public void finishRefresh(final String falg,final int code){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(falg.equals("0"))
				{
					pullToRefreshLayout.refreshFinish(code);
				}
				else
				{
				   pullToRefreshLayout.loadmoreFinish(code,isEnd);
				}
			}
		});
	}

	
	/**
	 * The flag does not change the request. It only picks the finish path and the product-list
	 * branch.
	 */
	public void getTransList(final String falg) {
		try {
			
			layoutLoadingInfo.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// DeviceKey is sent empty. User id and verification code come from the App
						// singleton.
						Map<String, String> map = new HashMap<String, String>();
						map.put("DeviceKey", "");
						map.put("UserId", App.instance.getUserId_2());
						map.put("VerifiCode", App.instance.getVerifiCode());
						String url = "https://api.shopping.example/Mall";
						
						try {
							// The POST blocks on the worker thread. The reply is handled on the UI
							// thread because views are touched there.
							final String result = HttpUtils.httpPost(url, map);
							System.out.println(result);
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									try {
										// A null or empty reply hides the loader, shows a toast
										// and reports failure; the next block is then skipped.
										if (result == null || result.equals(""))
										{
											layoutLoadingInfo.setVisibility(View.GONE);
											Toast.makeText(SwanShopActivity.this, "暂无相关信息",Toast.LENGTH_SHORT).show();
											finishRefresh(falg,1);
										}
										if (result != null && !result.equals(""))
										{
											JSONObject json = new JSONObject(result);
											// getString throws JSONException if "err" or "msg" is
											// missing, and the catch below reports failure. Any
											// err other than "0" keeps the old lists and rebuilds
											// the views from them.
											String err = json.getString("err");
											json.getString("msg");
											if (err.equals("0")) {
												MallAllList mallall = jsonUtil
														.getObject(json.getString("data"),
																MallAllList.class);
												BannerList = mallall.getBannerList();
												MenuList = mallall.getMenuList();			
												HotProductList = mallall.getHotProductList();		
											}
											
											initAdv();
											InitMenuList();
											
											layoutLoadingInfo.setVisibility(View.GONE);
											// Both flag branches swap in a new adapter built from
											// the whole HotProductList, so a load-more replaces
											// the grid instead of appending to it.
											if(falg.equals("0"))
											{
												

												if(HotProductList!=null&&HotProductList.size()>0)
												{
													adapter = new SwanShopGoodAdapter(SwanShopActivity.this, HotProductList);
													listView.setAdapter(adapter);
												}
												else
												{
													layoutLoadingInfo.setVisibility(View.GONE);
													Toast.makeText(SwanShopActivity.this, "暂无相关信息",Toast.LENGTH_SHORT).show();
												}
											}
											else if(falg.equals("1"))
											{
												if(HotProductList!=null&&HotProductList.size()>0)
												{
													adapter = new SwanShopGoodAdapter(SwanShopActivity.this, HotProductList);
													listView.setAdapter(adapter);
													layoutLoadingInfo.setVisibility(View.GONE);
												}
												else
												{
													currentpage--;
													if(currentpage==0)
													{
														layoutLoadingInfo.setVisibility(View.GONE);
														Toast.makeText(SwanShopActivity.this, "暂无相关信息",Toast.LENGTH_SHORT).show();
													}
													else
													{
														isEnd=true;
													}												
												}	
											}
												
											canDoMore = true;
											// Pulling up on the scroll view is turned off after
											// every parsed response.
											scrollView.setCanPullUp(false);
											finishRefresh(falg,0);

											
										}
									} catch (Exception e) { 
										// Parse or view errors hide the loader and end the gesture
										// with failure code 1.
										e.printStackTrace();
										layoutLoadingInfo.setVisibility(View.GONE);
										finishRefresh(falg,1);
									}
								}
							});
						} catch (Exception e) { 
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									layoutLoadingInfo.setVisibility(View.GONE);
								}
							});
							// This call runs on the worker thread. finishRefresh posts its own
							// runnable, so the UI update still happens on the UI thread.
							finishRefresh(falg,1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						finishRefresh(falg,1);
					}
				}
			}).start();
		} catch (Exception e) {
			// Catches errors raised before the thread starts, such as in setVisibility.
			finishRefresh(falg,1);
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override

		public void onPageSelected(int position) {
			if (BannerList == null || BannerList.size() == 0) {
				return;
			}
			// With 3 banners, looped position 7 becomes 7 % 3 = 1, so the second dot is
			// highlighted.
			position = position%BannerList.size();
			currentItem = position;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == position) {// 当前页面
					dotViewsList.get(position)
							.setBackgroundResource(R.drawable.dot_focus);
				} else {
					dotViewsList.get(i)
							.setBackgroundResource(R.drawable.dot_blur);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}
	
	@Event(R.id.search_bn)  
    private void searchBn(View v) {
		Intent intent = new Intent(SwanShopActivity.this,
				SearchActivity.class);
		// The extra tells SearchActivity which screen opened it.
		intent.putExtra("from", "swan");
		startActivity(intent);
	}
	@Event(R.id.back_bn)  
    private void homebackBtn(View v) {
		
		// Goes out as a broadcast instead of finishing this screen; registered receivers decide
		// what happens.
		Intent intentbroadcast = new Intent("android.intent.action.backhome");
		sendBroadcast(intentbroadcast);
		 
	}
	
	public void notificationUpdate() {
		unreadSysbadgeViewForNotification = new BadgeView(this, shopcarBtn);
	    unreadSysbadgeViewForNotification.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        }
	   });

	   // unreadCount is set to 0 just before the check, so the else branch runs and the badge is
	   // hidden.
	   unreadCount = 0;
	   if (unreadCount > 0) {
	      unreadSysbadgeViewForNotification.setText("" + unreadCount);
	      unreadSysbadgeViewForNotification.show();
	   } else {
	      unreadSysbadgeViewForNotification.hide(false);
	   }

	}
	
	@Event(R.id.shopcarBtn)  
    private void shopcar(View v) {

		// 需要登录
	    if (!App.instance.isUserLogin(SwanShopActivity.this)) {
	        return;
	    }
		
		Intent intent = new Intent(SwanShopActivity.this,  ShoppingCarActivity.class);
		
		startActivity(intent);
		
	}
	@Event(R.id.cover_back1)
    private void onBackButtonClick(View v) {
		// Closes only this screen, unlike back_bn, which sends a broadcast.
		finish();
	}
	
}
