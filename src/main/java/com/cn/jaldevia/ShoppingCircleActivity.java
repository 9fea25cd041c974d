/*
 * Shows a paged feed of friend posts in a ListView inside a pull-to-refresh layout, with an extra
 * header row above the posts. getTransList loads the feed: it raises currentpage, posts the
 * request on a worker thread, then on the UI thread parses the JSON and either replaces or appends
 * to tempFriendslist before finishRefresh closes the header or footer animation. Flag "0" means
 * refresh, and its callers reset currentpage to 0 first so the request asks for page 1. Flag "1"
 * asks for the next page. A broadcast carrying the ArtRefresh action triggers the same reload as
 * pulling down, and the banner pager keeps its dot row in step through MyOnPageChangeListener.
 */
package com.cn.jaldevia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cn.jaldevia.adapter.ImagePagerAdapter;
import com.cn.jaldevia.adapter.ShoppingCircleAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.FriendList;
import com.cn.jaldevia.bean.Friends;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.photo.activity.ArtActivity;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.AutoScrollViewPager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.szhighmall.app.R;
import com.ui.util.DynamicTimeFormat;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**朋友圈
 */

public class ShoppingCircleActivity extends BaseActivity {

    /**
     * Screen width and height are written in onCreate from the default display and kept static, so
     * they hold the size measured by the last created instance.
     */
    public static int h;
    public ArrayList<Banner> BannerList = new ArrayList<Banner>();
    public  ArrayList<Menu> MenuList = new ArrayList<Menu>();
    /**
     * FriendsList holds only the page just parsed, while tempFriendslist collects every row on
     * screen and is the list the adapter is built on; item clicks index into it.
     */
    public ArrayList<FriendList> FriendsList = new ArrayList<FriendList>();
    public  ArrayList<FriendList> tempFriendslist = new ArrayList<FriendList>();
    /**
     * Updated in onPageSelected to the banner index, after the looping pager position has been
     * reduced modulo the banner count.
     */
    private  int currentItem  = 0; // 当前图片的索引号
    LinearLayout myGallery,dotLayout;
    private List<View> dotViewsList;
    public static int width;
    /**
     * currentpage counts the pages requested so far and is raised before each request, so a value
     * of 0 means the next request sends PageIndex 1.
     */
    int idx = 0,currentpage=0;
    String search = "";
    final int PAGE_SIZE = 20;
    ShoppingCircleAdapter adapter;
    boolean canDoMore = true;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.listview)
    ListView listView;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    ShopGoods selectShopGoods = null;
    String sellerId = "0";
    int photowidth = 0;
    private static boolean isFirstEnter = true;
    /**
     * Set only when a load-more returns no rows and, after rolling back, currentpage is still
     * above zero.
     */
    boolean isEnd = false;
    /**
     * Holds the header's progress image drawable, or that drawable's first layer when it is a
     * LayerDrawable.
     */
    private Drawable mDrawableProgress;
    private ClassicsHeader mClassicsHeader;
    @ViewInject(R.id.refresh_layout)
    private RefreshLayout mRefreshLayout;
    AutoScrollViewPager viewPager;

    /**
     * Display size is read before injection, and photowidth is a quarter of the width (1080 px
     * gives 270). x.view().inject must run before initView, which uses the injected listView,
     * mRefreshLayout and loading views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppingcircleactivity);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        photowidth = width / 4;
        x.view().inject(this);
        initView();
        initBroadCast();
    }

    /**
     * 注册接收广播
     */
    private ReceiveBroadCast receiveBroadCast;
    /**
     * The receiver is registered here from onCreate and unregistered in onDestroy, so it only
     * lives as long as the activity.
     */
    public void initBroadCast()
    {
        receiveBroadCast=new ReceiveBroadCast();// 广播初始化
        IntentFilter filter=new IntentFilter();
        filter.addAction("android.intent.action.ArtRefresh");
        registerReceiver(receiveBroadCast, filter);
    }

    /**
     * 广播，刷新列表
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        /**
         * Resets paging and reloads page 1 as a refresh. Any exception is swallowed; an intent
         * with a null action would throw here and be ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                if (intent.getAction().equals("android.intent.action.ArtRefresh")) {
                    currentpage = 0;
                    getTransList("0");
                }
            }catch (Exception ex){

            }

        }
    }


    /**
     * The null check covers the case where onCreate stopped before initBroadCast could register
     * the receiver.
     */
    @Override
    protected void onDestroy() {
        if(receiveBroadCast!=null){
            unregisterReceiver(receiveBroadCast);
        }
        super.onDestroy();
    }

    public void initView() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.normalheadviewcirclefriend, null);
        // The header view takes list position 0, so every post row sits one position lower than
        // its index in tempFriendslist.
        listView.addHeaderView(view);
        AutoUtils.autoSize(view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View arg1, int position, long arg3) {
                // Position 0 is the header and opens nothing. Position 1 maps to tempFriendslist
                // index 0, and a position past the list end throws and is ignored.
                if (position > 0) {
                    try {
                        Intent intent = new Intent(ShoppingCircleActivity.this, MineArticleDetailActivity.class);
                        intent.putExtra("FriendsId", tempFriendslist.get(position - 1).getId());
                        startActivity(intent);
                    } catch (Exception ex) {

                    }
                }
            }
        });

        Random random = new Random();
        // The random offset is below 7*24*60*60*1000 = 604,800,000 ms, which fits in an int, so
        // the header shows a last update time up to seven days in the past.
        int	mins = random.nextInt(7*24*60*60*1000);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis()- mins));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // This second setTimeFormat call replaces the SimpleDateFormat set just above, so the
        // dynamic format is the one in effect.
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress =((ImageView)mClassicsHeader.findViewById(3)).getDrawable();
        if (mDrawableProgress instanceof LayerDrawable) {
            // The bottom layer (index 0) is kept when the header image is layered.
            mDrawableProgress = ((LayerDrawable)mDrawableProgress).getDrawable(0);
        }

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down resets paging so getTransList raises currentpage to 1 and the list
                // is replaced.
                currentpage = 0;
                getTransList("0");
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                // Load-more does not reset currentpage, so the request asks for the page after the
                // last one counted.
                getTransList("1");
            }
        });
        // The first load runs with currentpage at 0, so it requests page 1 and builds the adapter.
        getTransList("0");
        Animation operatingAnim = AnimationUtils.loadAnimation(this,R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator gives the loading icon a constant rotation speed with no easing at
        // the ends.
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
    }

    /**
     * Does nothing when BannerList is empty. Otherwise it starts an endlessly looping pager that
     * advances every 4000 ms and builds one dot per banner, with only the first marked as focused.
     */
    public void initAdv() {
        if (BannerList.size() > 0) {
            dotViewsList = new ArrayList<View>();
            viewPager.setAdapter(new ImagePagerAdapter(ShoppingCircleActivity.this,BannerList).setInfiniteLoop(true));
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            viewPager.setInterval(4000);
            viewPager.startAutoScroll();
            try {
                // Clearing old dots first stops a second call from stacking a second row of dots.
                dotLayout.removeAllViews();
                for (int i = 0; i < BannerList.size(); i++) {
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = 4;
                    layoutParams.rightMargin = 4;
                    dotLayout.addView(imageView, layoutParams);
                    dotViewsList.add(imageView);
                }
                //初始化圆点
                for (int i = 0; i < dotViewsList.size(); i++) {
                    if (i == 0) {
                        //默认选中第一张图片
                        dotViewsList.get(0).setBackgroundResource(R.drawable.dot_focus);
                    } else {
                        //其他图片都设置未选中状态
                        dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
                    }
                }
            } catch (Exception ex) {

            }

        }
    }

    /**
     * Runs its work through runOnUiThread because it is also called from the worker thread's catch
     * blocks. It hides the loading layout, and flag "0" ends the refresh animation while any other
     * flag ends load-more.
     */
    public void finishRefresh(String flag, int i) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutLoadingInfo.setVisibility(View.GONE);
                if (flag.equals("0")) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * The loading and no-data views are changed on the calling thread, which is the UI thread for
     * the listeners, onReceive and onCreate. The network call runs on a new thread, and its result
     * is handled back on the UI thread.
     */
    public void getTransList(final String flag){
        try{
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            // The increment happens before the worker starts, and the worker reads currentpage
            // when it builds the params. After a refresh sets it to 0 the request sends 1, and a
            // following load-more sends 2.
            currentpage ++;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {

                        Map<String, String> params = new HashMap<String, String>();

                        params.put("DeviceKey", "");//设备标识
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("Key", "");
                        params.put("OrderBy", "0");
                        params.put("PageIndex", "" + currentpage);//页码
                        try {
                            // HttpUtils.httpPost blocks this worker thread until the response
                            // arrives, and the body is then handed to the UI thread as a final
                            // local.
                            final String result = HttpUtils.httpPost("https://api.shop.example/Find/Friends/List",
                                    params);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // A null or empty body skips parsing. A failed load-more
                                        // rolls currentpage back so the next attempt asks for the
                                        // same page again.
                                        if (result != null && !result.equals("")) {
                                            final JSONObject object = new JSONObject(result);
                                            // getString throws JSONException when "err" or "msg"
                                            // is missing, which sends control to the catch below,
                                            // where the same rollback runs.
                                            String err = object.getString("err");
                                            String msg = object.getString("msg");
                                            // err "0" marks success. Any other code is treated as
                                            // an empty page, so the branches below follow the
                                            // no-data path.
                                            if (err.equals("0")) {
                                                Friends friends = jsonUtil.getObject(object.getString("data"),
                                                        Friends.class);
                                                FriendsList = friends.getList();
                                            } else {
                                                FriendsList = new ArrayList<FriendList>();
                                            }
                                            // Flag "0" replaces the list contents and builds a new
                                            // adapter. Flag "1" appends to tempFriendslist and
                                            // notifies the adapter, creating it first if no
                                            // prior "0" load has done so.
                                            if (flag.equals("0")) {
                                                // An empty first page shows the no-data view and
                                                // leaves the earlier rows and adapter in place.
                                                if (FriendsList != null && FriendsList.size() > 0) {
                                                    tempFriendslist.clear();
                                                    tempFriendslist.addAll(FriendsList);
                                                    adapter = new ShoppingCircleAdapter(ShoppingCircleActivity.this, tempFriendslist);
                                                    listView.setAdapter(adapter);
                                                } else {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                }
                                            } else if (flag.equals("1")) {
                                                if (FriendsList != null && FriendsList.size() > 0) {
                                                    tempFriendslist.addAll(FriendsList);
                                                    if (adapter == null) {
                                                        adapter = new ShoppingCircleAdapter(ShoppingCircleActivity.this, tempFriendslist);
                                                        listView.setAdapter(adapter);
                                                    } else {
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                } else {
                                                    // An empty next page undoes the increment. For
                                                    // example, after pages 1 and 2 have loaded, page 3
                                                    // comes back empty, currentpage returns to 2 and
                                                    // isEnd becomes true.
                                                    currentpage--;
                                                    if(currentpage!=0){
                                                        isEnd = true;
                                                    }

                                                }
                                            }
                                            canDoMore = true;
                                            // The refresh header or footer is closed once the
                                            // response has been handled. The flag
                                            // decides which of the two animations ends.
                                            finishRefresh(flag, 0);
                                        } else {
                                            if (flag.equals("1")) {
                                                currentpage--;
                                            }
                                            finishRefresh(flag, 1);
                                        }
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                        if (flag.equals("1")) {
                                            currentpage--;
                                        }
                                        finishRefresh(flag, 1);
                                    }

                                }
                            });

                        } catch (Exception e1) {
                            // Failures of the request itself land here on the worker thread, and
                            // finishRefresh posts the UI cleanup to the main thread.
                            e1.printStackTrace();
                            finishRefresh(flag, 1);
                        }


                    } catch (Exception e1) {
                        e1.printStackTrace();
                        finishRefresh(flag,1);
                    }
                }
            }).start();
        }catch (Exception ex){
            finishRefresh(flag,1);
        }

    }

    /**
     * Sets the ListView's height to the sum of every row's measured height plus one divider
     * between each pair of rows. Three 100 px rows with 2 px dividers give 300 + 2*2 = 304.
     * Returns without change when no adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {   
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;   
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();   
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   

        //listView.getDividerHeight()获取子项间分隔符占用的高度 
        listView.setLayoutParams(params);
    }

    /**
     * Keeps exactly one dot focused, matching the visible banner.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // The looping pager reports positions beyond the banner count, so the modulo maps them
            // back. With 5 banners, position 12 becomes index 2.
            int newPosition = position % BannerList.size();
            currentItem = newPosition; // 获取当前滑动图片的位置
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == newPosition) {
                    dotViewsList.get(newPosition).setBackgroundResource(R.drawable.dot_focus);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
                }
            }
        }

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }

    PopupWindow popupWindow = null;

    /**
     * Sets up popupWindow with the share layout as its content. Width -1 and height -2 are
     * MATCH_PARENT and WRAP_CONTENT. The background drawable together with outside touch lets a
     * tap outside the popup reach the window.
     */
    private void showPopupWindow() {
        //设置contentView
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.share_pop_layout, null);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(-1);
        popupWindow.setHeight(-2);
        popupWindow.setAnimationStyle(R.style.mystyle);
    }

    @Event(value = R.id.back_layout)
    private void onBackButtonClick(View button) {
        finish();
    }

    /**
     * Opens ArtActivity only when App.instance.isUserLogin returns true for this activity.
     * Otherwise the click does nothing here.
     */
    @Event(value = R.id.layout_more)
    private void onmoreLayoutClick(View button) {
        if (App.instance.isUserLogin(this))
            startActivity(new Intent(this, ArtActivity.class));
    }

    /**
     * Opens the search screen with the extra "from" set to "discovery".
     */
    @Event(value = R.id.linear_search)
    private void searchBn(View button) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("from", "discovery");
        startActivity(intent);
    }

    /**
     * Opens the message screen directly, without the login check used for the more button.
     */
    @Event(value = R.id.my_msg_view)
    private void MyMessageBn(View button) {
        startActivity(new Intent(this, MineMessageActivity.class));
    }
}
