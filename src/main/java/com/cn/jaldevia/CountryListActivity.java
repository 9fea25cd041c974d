/*
 * Shows a country list page built from one POST request. getTransList shows a loading overlay and
 * sends the request on a new thread, then parses the JSON reply on the UI thread. On success it
 * replaces the banner, menu and country lists, then rebuilds a looping auto-scroll banner pager
 * with dot indicators, a menu grid and a country grid. Pull-down refresh and load-more both call
 * getTransList with flag "0" or "1", and finishRefresh ends whichever gesture started it. Tapping
 * a menu cell opens MallGoodsActivity, passing that menu's param as the country id. Header buttons
 * open search, broadcast a return home, open the cart after a login check, or close the page.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Display;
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

import com.cn.jaldevia.adapter.CountryAdapter;
import com.cn.jaldevia.adapter.ImagePagerAdapter;
import com.cn.jaldevia.adapter.WelfareMallMenuAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.MallAllList;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.AutoScrollViewPager;
import com.cn.jaldevia.view.BadgeView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CountryListActivity extends BaseActivity {
    @ViewInject(R.id.view_pager)
    AutoScrollViewPager viewPager;
    @ViewInject(R.id.dotLayout)
    LinearLayout dotLayout;

    @ViewInject(R.id.scroll_view_banner)
    com.cn.jaldevia.view.VerticalScrollView scrollView;
    @ViewInject(R.id.Menu_grid_goods)
    com.cn.jaldevia.view.MyGridView Menugridgoods;
    @ViewInject(R.id.grid_goods)
    com.cn.jaldevia.view.MyGridView listView;
    @ViewInject(R.id.refresh_layout)
    private RefreshLayout mRefreshLayout;
    /**
     * Header of the smart refresh layout, fetched from it in initView.
     */
    private ClassicsHeader mClassicsHeader;

    /**
     * The header's progress drawable, or its first layer when that drawable is a LayerDrawable.
     */
    private Drawable mDrawableProgress;
    public ArrayList<Banner> BannerList = new ArrayList<Banner>();
    public ArrayList<Menu> MenuList = new ArrayList<Menu>();
    /**
     * Backs the lower grid; every reply with entries rebuilds that grid's adapter from it.
     */
    ArrayList<Menu> CountryList = new ArrayList<Menu>();
    /**
     * Banner index from 0 to size - 1, derived by modulo because the pager loops past the banner
     * count.
     */
    private int currentItem = 0;

    int idx = 0;

    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;

    /**
     * Starts at 1 and is only decremented, on an empty load-more.
     */
    int currentpage = 1;
    String search = "";
    final int PAGE_SIZE = 20;
    boolean canDoMore = true;
    CountryAdapter adapter;
    WelfareMallMenuAdapter menuAdapter;
    ShopGoods selectShopGoods = null;
    String sellerId = "0";
    int photowidth = 0;
    public BadgeView unreadSysbadgeViewForNotification;

    @ViewInject(R.id.shopcarBtn)
    Button shopcarBtn;

    public static int width;
    public static int h;
    private static boolean isFirstEnter = true;
    private List<View> dotViewsList;
    /**
     * Set once an empty load-more arrives after currentpage has already dropped to 0 or below.
     */
    boolean isEnd = false;
    int unreadCount = 0;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.countrylist);
        x.view().inject(this);
        // 得到屏幕分辨率
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Five tiles across less a 10 px gap each; for example, width 720 gives 720 / 5 - 10 =
        // 134.
        photowidth = (width / 5) - 10;

        initView();
    }

    protected void initView() {


        // Both grids are nested in the outer scroll view, which is handed to them here.
        Menugridgoods.setParentVerticalScrollView(scrollView);
        Menugridgoods.setFocusable(false); //避免滚动到该view,直到触摸它。

        listView.setParentVerticalScrollView(scrollView);
        listView.setFocusable(false); //避免滚动到该view,直到触摸它。

        Menugridgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // Sends the tapped menu's param as CountryId and an empty search key to the goods
                // list.
                Intent it = new Intent(CountryListActivity.this, MallGoodsActivity.class);
                it.putExtra("CountryId", MenuList.get(position).getParam()); //国家ID
                it.putExtra("key", "");
                startActivity(it);
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
            }
        });

        // 初始化下拉刷新
        Random mRandom = new Random();
        // A random age of up to one week in milliseconds (1000*60*60*24*7 = 604,800,000, which
        // fits in an int). The header shows now minus this age as its last update time.
        int randomTimes = mRandom.nextInt(1000 * 60 * 60 * 24 * 7);//随机上次更新时间
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomTimes));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));//修改时间显示格式

        //小圆圈（进度图标）
        mDrawableProgress = ((ImageView) mClassicsHeader.findViewById(3)).getDrawable();
        if (mDrawableProgress instanceof LayerDrawable) {
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getTransList("0");
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getTransList("1");
            }
        });

        // The first load runs as a refresh, so the country adapter is built here if the reply has
        // countries.
        getTransList("0");

        //设置自动旋转
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        imageProgressLoading.setAnimation(animation);
    }

    //region 我的框 (初始化，显示子控件)
    private void InitMenuList() {
        // Replaces the menu grid's adapter only when the list has entries; otherwise the previous
        // menu stays on screen.
        if (MenuList != null && MenuList.size() > 0) {
            menuAdapter = new WelfareMallMenuAdapter(CountryListActivity.this, MenuList);
            Menugridgoods.setAdapter(menuAdapter);
        }
    }

    public void initAdv() {
        // With at least one banner, attaches a looping image adapter and auto-scrolls every 4000
        // ms. It then rebuilds one dot per banner with the first one selected. dotViewsList must
        // exist before any page change, because onPageSelected indexes into it.
        if(BannerList.size()>0) {
            dotViewsList=new ArrayList<>();
        viewPager.setAdapter(new ImagePagerAdapter(CountryListActivity.this, BannerList).setInfiniteLoop(true));
        viewPager.setOnPageChangeListener(new CountryListActivity.MyOnPageChangeListener());
        viewPager.setInterval(4000);
        viewPager.startAutoScroll();
            try {
                // Clears the old dots so a refresh does not append a second set; exceptions while
                // building the dots are ignored.
                dotLayout.removeAllViews();
                for (int i = 0; i < BannerList.size(); i++) {
                    ImageView oval = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = 4;
                    layoutParams.rightMargin = 4;
                    dotLayout.addView(oval, layoutParams);
                    dotViewsList.add(oval);
                }

                for (int i = 0; i < dotViewsList.size(); i++) {
                    if (i == 0) {
                        dotViewsList.get(0).setBackgroundResource(R.drawable.radio_sel);
                    } else {
                        dotViewsList.get(i).setBackgroundResource(R.drawable.radio_close);
                    }
                }
            } catch (Exception ex) {


            }
        }
    }

    public void finishRefresh(final String flag, final int waitTime) {
        // Posted to the UI thread so the network thread can call it. Flag "0" ends the refresh and
        // any other value ends the load-more.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0"))
                    mRefreshLayout.finishRefresh();
                else
                    mRefreshLayout.finishLoadMore();
            }
        });
    }

    public void getTransList(final String flag) {
        try {
            // Shown on the calling thread before the request starts; both listeners and initView
            // call this from the UI thread.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> para = new HashMap<String, String>();
                        para.put("DeviceKey", "");
                        para.put("UserId", App.instance.getUserId_2());
                        para.put("VerifiCode", App.instance.getVerifiCode());
                        try {
                            final String result = HttpUtils.httpPost("https://api.shop.example/Mall/Home/Country", para);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A null or empty body hides the overlay and ends as a
                                        // failure. Malformed JSON or a missing key throws and is
                                        // caught below.
                                        if (result != null && !result.equals("")) {
                                            JSONObject job = new JSONObject(result);
                                            String err = job.getString("err");
                                            String msg = job.getString("msg");

                                            // Only err "0" replaces the lists; otherwise the views
                                            // are rebuilt from the lists already held.
                                            if (err.equals("0")) {
                                                MallAllList rMall = jsonUtil.getObject(job.getString("data"), MallAllList.class);

                                                BannerList = rMall.getBannerList();
                                                MenuList = rMall.getMenuList();
                                                CountryList = rMall.getCountryList();
                                            }

                                            //初始化布局
                                            initAdv();
                                            InitMenuList();
                                            layoutLoadingInfo.setVisibility(View.GONE);
                                            // Both flags build a new CountryAdapter over the whole
                                            // returned list, so a load-more shows the latest reply
                                            // rather than appending a page.
                                            if (flag.equals("0")) {
                                                if (CountryList != null && CountryList.size() > 0) {
                                                    adapter = new CountryAdapter(CountryListActivity.this, CountryList);
                                                    listView.setAdapter(adapter);
                                                } else {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                }
                                            } else if (flag.equals("1")) {
                                                if (CountryList != null && CountryList.size() > 0) {
                                                    adapter = new CountryAdapter(CountryListActivity.this, CountryList);
                                                    listView.setAdapter(adapter);
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    // currentpage is never raised. The first empty
                                                    // load-more takes it from 1 to 0 and hides the
                                                    // overlay; later empty ones go negative and set
                                                    // isEnd.
                                                    currentpage--;

                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            canDoMore = true;
                                            scrollView.setCanPullUp(false);
                                            finishRefresh(flag, 0);
                                        } else {
                                            layoutLoadingInfo.setVisibility(View.GONE);
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception e) {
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


    /**
     * Maps pager positions back to banner indices and moves the highlight dot. Because the adapter
     * loops, positions can exceed the banner count: with 3 banners, position 7 gives 7 % 3 = 1, so
     * the second dot is focused.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Returning early on a null or empty list also keeps the modulo below from dividing by
            // zero.
            if (BannerList == null || BannerList.size() == 0) {
                return;
            }
            int newPosition = position % BannerList.size();
            currentItem = newPosition;
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == newPosition) {
                    dotViewsList.get(newPosition).setBackgroundResource(R.drawable.dot_focus);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
                }
            }
        }
    }

    //搜索
    @Event(R.id.imgsearch)
    private void searchBn(View v) {
        // Opens the search screen, tagging the intent with a "from" extra that tells it the
        // request came from here.
        Intent it = new Intent(CountryListActivity.this, SearchActivity.class);
        it.putExtra("from", "swan");
        startActivity(it);
    }

    //后退，转到主页
    @Event(R.id.homebackBtn)
    private void homebackBtn(View v) {
        // Only sends a broadcast with this action; returning home depends on whichever receiver is
        // registered for it.
        sendBroadcast(new Intent("android.intent.action.backhome"));
    }

    /**
     * Creates a new badge on the cart button on each call; it shows the unread count when that
     * count is positive and hides the badge otherwise.
     */
    public void notificationUpdate() {
        // 在按钮右下角处显示未读数


        unreadSysbadgeViewForNotification = new BadgeView(this, shopcarBtn);
        unreadSysbadgeViewForNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        unreadCount = 0;
        if (unreadCount > 0) {
            unreadSysbadgeViewForNotification.setText("" + unreadCount);
            unreadSysbadgeViewForNotification.show();
        } else {
            unreadSysbadgeViewForNotification.hide(false);
        }
    }


    //购物车
    @Event(R.id.shopcar)
    private void shopcar(View v) {
        // isUserLogin decides whether the cart opens; when it returns false, nothing more happens
        // here.
        if (App.instance.isUserLogin(CountryListActivity.this)) {
            Intent intent = new Intent(CountryListActivity.this, ShoppingCarActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Bound by xUtils to the back image's click; closes this page.
     */
    @Event(R.id.img_back)
    private void onBackButtonClick(View v) {
        finish();
    }
}
