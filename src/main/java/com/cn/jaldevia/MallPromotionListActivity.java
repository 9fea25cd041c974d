/*
 * Shows a paged grid of products for one promotion, chosen by the Key and PromotionId extras,
 * under a countdown label driven by the state and time extras. onCreate reads the extras, injects
 * the views and starts the countdown, then initView binds the grid and pull-to-refresh and asks
 * for the first page. getTransList posts the request on a worker thread and hands the reply back
 * to the UI thread. There, each page is appended to ProductList, the list the adapter was built
 * on, and finishRefresh stops the matching indicator. A refresh resets currentpage to 1, while a
 * load-more advances it and steps it back when a page comes back empty.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.adapter.PromotionListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsCategoryList;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.SecKillObject;
import com.cn.jaldevia.bean.SecKillProductListInfo;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.utils.GoodsDetailUtils;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.MyGridView;
import com.cn.jaldevia.view.VerticalScrollView;
import com.cn.jaldevia.view.countdownview.CountdownView;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MallPromotionListActivity extends BaseActivity
{
	@ViewInject(R.id.taglayout)
	LinearLayout taglayout;
	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;
	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;
	@ViewInject(R.id.layout_nodata)
	LinearLayout layoutNoData;
	@ViewInject(R.id.grid_goods)
	MyGridView listView;
	@ViewInject(R.id.scroll_view_banner)
	VerticalScrollView scrollView;
	@ViewInject(R.id.StateDesp)
	TextView StateDesp;
   
	PromotionListAdapter adapter;

	/**
	 * Holds the last page the server returned; the load-more branch tests its size to detect the
	 * end of the list.
	 */
	public List<SecKillProductListInfo> tempProductList=new ArrayList<SecKillProductListInfo>();
	/**
	 * The same list instance is given to the adapter in initView; it is only cleared and appended
	 * to, never reassigned, so notifyDataSetChanged is enough for the grid to see new rows.
	 */
	public List<SecKillProductListInfo> ProductList=new ArrayList<SecKillProductListInfo>();

   
	public List<GoodsCategoryList> categoryLists=new ArrayList<GoodsCategoryList>();
	int idx=0;
	/**
	 * One-based page number, sent as PageIndex.
	 */
	int currentpage=1;
	String search="";
	final int PAGE_SIZE=20;
	boolean canDoMore=true;
	ShopGoods selectShopGoods=null;
	public static int width;
	public static int h;
	
	String Key="";
	String PromotionId="0";
	String time;
	String state;
	/**
	 * Integer form of the state extra: 1 and 0 start the countdown, 2 and 100 only set a label,
	 * and any other value leaves the label unchanged.
	 */
	int SecKillstate=0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotionactivity);
		
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		h = wm.getDefaultDisplay().getHeight();
		time=  getIntent().getStringExtra("time");
		Key=  getIntent().getStringExtra("Key");
		PromotionId=  getIntent().getStringExtra("PromotionId");
		state=  getIntent().getStringExtra("state");
		// Injection fills the annotated view fields, so it has to come before StateDesp and the
		// grid are used below.
		x.view().inject(this);
		// A missing or empty state extra is treated as "0", which keeps parseInt from receiving
		// null or an empty string.
		if(TextUtils.isEmpty(state))
		{
			state="0";
		}
		this. SecKillstate= Integer.parseInt(state);
		if(this. SecKillstate==1)
		{
			StateDesp.setText("距结束：");
			// The time extra is parsed as a whole number and multiplied by 1000L, so "3600" passes
			// 3600000 to start; the long suffix keeps large values from overflowing int.
			int endtime=Integer.parseInt(time);
			CountdownView cv=(CountdownView)findViewById(R.id.SecKill_countdownView);
			cv.setVisibility(View.VISIBLE);
			cv. setTag("test1");
			cv. start((endtime)*1000L);
		}
		else if(this.SecKillstate==0)
		{
			StateDesp.setText("距开始：");
			int endtime=Integer.parseInt(time);
			CountdownView cv=(CountdownView)findViewById(R.id.SecKill_countdownView);
			cv.setVisibility(View.VISIBLE);
			cv. setTag("test1");
			cv. start((endtime)*1000L);
		}
		else if(this.SecKillstate==2)
		{
			// States 2 and 100 set only the label and leave the countdown view as the layout
			// defines it.
			StateDesp.setText("活动已关闭");
			
		}
		else if(this.SecKillstate==100)
		{
			StateDesp.setText("活动已结束");
		}
		
		initView();
	}
	@Event(value={R.id.buttonback},type=View.OnClickListener.class)
	private void back(View v)
	{
		finish();
	}
	/**
	 * Binds the grid to ProductList through the adapter, wires item clicks and both pull gestures,
	 * then issues the first page request and attaches the spinner animation.
	 */
	public void initView()
	{
		listView.setParentVerticalScrollView(scrollView);
		listView.setFocusable(false);
		adapter=new PromotionListAdapter(MallPromotionListActivity.this,ProductList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long rowId)
			{
				// The position indexes ProductList directly, which lines up with the grid because
				// the adapter reads the same list.
				String id=ProductList.get(position).getProductId();
				String PromotionId=ProductList.get(position).getPromotionId();
				// The detail screen opens only when the callback's first argument is true; the
				// fetched detail object travels in the "object" extra.
				GoodsDetailUtils.getDetail(MallPromotionListActivity.this, id,PromotionId, new GoodsDetailUtils.GoodsCallBackListener() 
				{
					
					@Override
					public void finish(boolean isError, GoodsDetailMall detailMall)
					{
						if(isError)
						{
							Intent intent=new Intent(MallPromotionListActivity.this, MallGoodsDetailActivity.class); 
		            		   intent.putExtra("object",	detailMall); 
		            		   startActivity(intent); 
						}
					}
				});
			}
		});
		// Pull-down sends flag "0", which restarts at page 1; pull-up sends "1", which asks for
		// the next page.
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
			{
				getTransList("0");
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
			{
				getTransList("1");
			}
		});

		getTransList("0");
		
		// A linear interpolator keeps the loading spinner turning at a constant rate instead of
		// easing in and out.
		Animation anim = AnimationUtils.loadAnimation(MallPromotionListActivity.this, R.anim.rotate_loading);  
		LinearInterpolator lin = new LinearInterpolator();  
		anim.setInterpolator(lin);  
		imageProgressLoading.setAnimation(anim); 
	}
	/**
	 * Posts to the UI thread so the worker thread's catch blocks can call it too. Flag "0" stops
	 * the refresh indicator and any other flag stops load-more; callers pass status 0 after a
	 * parsed reply and 1 on failure.
	 */
	public void finishRefresh(final String flag,final int status)
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				 layoutLoadingInfo.setVisibility(View.GONE);
				 if (flag.equals("0")) {
	                    pullToRefreshLayout.refreshFinish(status);
	                } else{
	                    // isEnd is only set inside the flag "1" branch and is reset by a refresh.
	                    pullToRefreshLayout.loadmoreFinish(status,isEnd);
	                }
			}
		});
	}
	/**
	 * Flag "0" restarts from page 1 with an empty list and "1" fetches the next page; any other
	 * flag leaves the page and the list untouched and refetches the current page.
	 */
	public void getTransList(final String flag)
	{
		
		try
		{
			if(flag.equals("0"))
			{
				// The list is cleared here, on the calling thread, before the request starts, and
				// the grid is told at once.
				ProductList.clear();
				adapter.notifyDataSetChanged();
				currentpage=1;
				isEnd=false;
			}
			else if(flag.equals("1"))
			{
				// Advanced before the request is built, so a load-more from page 1 sends PageIndex
				// "2".
				currentpage++;
			}
			
			// Shown on the calling thread, so getTransList itself must run on the UI thread.
			layoutLoadingInfo.setVisibility(View.VISIBLE);
			
			// The network call runs on a new thread so it does not block the UI thread.
			new Thread(new Runnable() 
			{
				
				@Override
				public void run() 
				{
					try
					{
						// currentpage is read when the worker runs, after the increment above.
						Map<String,String> map = new HashMap<String,String>();
						map.put("DeviceKey", "");
						map.put("UserId", App.instance.getUserId_2());
						map.put("VerifiCode", App.instance.getVerifiCode());
						map.put("Key", Key);
						map.put("PromotionId", PromotionId);
						map.put("PageIndex", ""+currentpage);
						try
						{
							final String result=HttpUtils.httpPost("https://api.store.example/Mall/Promotion/List", map);
							System.out.println(result);
							// Parsing and every view change go back to the UI thread, since views
							// may only be touched there.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
								try {
									
									layoutLoadingInfo.setVisibility(View.GONE);
									// An empty or null response skips parsing and reports failure
									// to the pull-to-refresh view.
									if(result!=null&&!result.equals(""))
									{
										// The reply must carry err, msg and data; a missing key
										// makes getString throw, which lands in the catch below as
										// a failure.
										JSONObject jsonObject =new JSONObject(result);
										String err= jsonObject.getString("err");
										String msg=jsonObject.getString("msg");
										// Only err "0" appends rows; any other value leaves the
										// list as it was but still reaches finishRefresh with
										// status 0 further down.
										if(err.equals("0"))
										{
											
											String json=jsonObject.getString("data");
										    SecKillObject secKill_Object=jsonUtil.getObject(json,SecKillObject.class);
										    tempProductList=secKill_Object.getSecKillProductList();
										    ProductList.addAll(tempProductList);
										    
										    

										}
										
										
										
										
										if (flag.equals("0")) {
			                                // After a refresh with no rows, the no-data layout is
			                                // shown and currentpage drops from 1 to 0, so the next
			                                // load-more asks for page 1 again.
			                                if (ProductList == null || ProductList.size() <= 0) {
			                                    layoutNoData.setVisibility(View.VISIBLE);
			                                    currentpage--;
			                                    layoutLoadingInfo.setVisibility(View.GONE);
			                                    
			                                } else {
			                                	adapter.notifyDataSetChanged();
			                                   
			                                }
			                            } else if (flag.equals("1")) 
			                            
			                            {
			                                if (tempProductList == null || tempProductList.size() <= 0) {
			                                	// The size test is on the new page, so a later page
			                                	// that comes back empty sets isEnd.
			                                	currentpage--;
			                                    // Reaching 0 here means the empty load-more started
			                                    // from page 0, so isEnd is left alone; for example,
			                                    // an empty page 3 steps back to 2 and sets isEnd.
			                                    if(currentpage==0)
			                                    {
			                                    	
			                                    	layoutLoadingInfo.setVisibility(View.GONE);
			                                    }
												else 
												{
													 isEnd=true;
												}
			                                    
			                                } else {
			                                	adapter.notifyDataSetChanged();
			                                	layoutLoadingInfo.setVisibility(View.GONE);
			                                   
			                                }
			                            }
										
										
										
										
										
										
										
                                        canDoMore=true;
                                        // Pull-up on the outer scroll view is turned back on after
                                        // every parsed reply.
                                        scrollView.setCanPullUp(true);
                                        finishRefresh(flag,0);
									}
									else
									{
										// An empty or null reply reports failure.
										finishRefresh(flag,1);
									}
								} catch (Exception e) {
									e.printStackTrace();
									finishRefresh(flag,1);
								}
								}
							});
						}
						catch(Exception e)
						{
							e.printStackTrace();
							finishRefresh(flag,1);
						}
					}
					
					 catch (Exception e) 
					 {
						 e.printStackTrace();
						 finishRefresh(flag,1);
					}
				}
			}).start();
				}
		
		
		catch(Exception e)
		{
			finishRefresh(flag,1);
		}
		
		
	}
	/**
	 * Passed to loadmoreFinish; it turns true when a load-more page past the first comes back
	 * empty.
	 */
	boolean isEnd=false;
	
	/**
	 * Opens the search screen with "from" set to "integral".
	 */
	@Event(value={R.id.buttonsearch},type=View.OnClickListener.class)
    private void searchBn(View v)
    {
    	Intent intent=new Intent(MallPromotionListActivity.this, SearchActivity.class);
    	intent.putExtra("from", "integral");
    	startActivity(intent);
    }
@Event(value={R.id.imageViewMessage},type=View.OnClickListener.class)
private void MyMessageBn(View v)
{
	startActivity(new Intent(MallPromotionListActivity.this, MineMessageActivity.class));
}
}
