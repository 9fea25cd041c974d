/*
 * Shows a store home screen with an auto-scrolling banner, a category grid and a store grid, all
 * three filled from one POST request. initView wires the grids, the pull-to-refresh layout and a
 * location client, then starts the first load. The initial load, each refresh and each load-more
 * call getTransList. getTransList posts on a worker thread and rebuilds the views on the UI
 * thread. The location listener stores the first fix in preferences, which getTransList reads for
 * its Lat and Lng fields, and then reloads once. finishRefresh hides the loading overlay and
 * closes the header or footer, chosen by the flag string.
 */
package com.cn.jaldevia.ui.lifestore;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.MineMessageActivity;
import com.cn.jaldevia.SearchActivity;
import com.cn.jaldevia.adapter.ImagePagerAdapter;
import com.cn.jaldevia.adapter.StoreListlAdapter;
import com.cn.jaldevia.adapter.WelfareMallMenuAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.City;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.bean.StoreBean;
import com.cn.jaldevia.bean.WelfAreMallAllList;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.ui.city.CitySelectorActivity;
import com.cn.jaldevia.utils.AuthoSharePreference;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LifeStoreActivity extends BaseActivity {

    /**
     * Screen height in pixels, set in onCreate; being static, it holds the value from the most
     * recently created instance.
     */
    public static int h;
    @ViewInject(R.id.Menu_grid_goods)
    MyGridView Menugridgoods;

    @ViewInject(R.id.myGallery)
    LinearLayout myGallery;

    /**
     * Screen width in pixels from onCreate, also static; onCreate halves it into photowidth.
     */
    public static int width;
    /**
     * 滚动显示的ViewPager
     */
    @ViewInject(R.id.view_pager)
    AutoScrollViewPager viewPager;
    /**
     * 圆点区域
     */
    @ViewInject(R.id.dotLayout)
    LinearLayout dotLayout;
    /**
     * 圆点的集合
     */
    private List<View> dotViewsList;

    /**
     * Replaced wholesale by each successful response rather than filled in place; the page
     * listener reads its size to wrap pager positions.
     */
    public ArrayList<Banner> BannerList = new ArrayList<>();
    public ArrayList<Menu> MenuList = new ArrayList<>();
    /**
     * Backs both the store adapter and the click handler on listView, so a tap's position indexes
     * the same list the grid shows.
     */
    public ArrayList<StoreBean> StoreList = new ArrayList<>();

    /**
     * Updated by the page listener to the wrapped banner index, so it stays within 0 to size minus
     * 1.
     */
    private int currentItem = 0; // 滚动图片当前位置
    WelfareMallMenuAdapter menuAdapter;

    StoreListlAdapter adapter;
    @ViewInject(R.id.grid_goods)
    MyGridView listView;

    int photowidth = 0;
    private static boolean isFirstEnter = true;

    @ViewInject(R.id.progress_loading)
    private ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    private RelativeLayout layoutLoadingInfo;
    int idx = 0;
    /**
     * Starts at 1; an empty load-more response decrements it, and reaching 0 is the case that only
     * hides the loading overlay.
     */
    int currentpage = 1;
    String search = "";

    /**
     * 每页数量
     */
    final int PAGE_SIZE = 20;

    /**
     * Set back to true after each non-empty response.
     */
    boolean canDoMore = true;

    ShopGoods selectShopGoods = null;
    String sellerId = "0";

    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;
    @ViewInject(R.id.CitySelector)
    Button CitySelector;
    String Lat = "";
    String Lng = "";

    @ViewInject(R.id.refresh_layout)
    private RefreshLayout mRefreshLayout;

    /**
     * Holds the header's progress drawable, taken from it in initView.
     */
    private Drawable mDrawableProgress;
    private ClassicsHeader mClassicsHeader;

    /**
     * 定位SDK监听函数
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    // 定位相关
    LocationClient mLocClient;
    private MyLocationConfiguration.LocationMode mCurrentMode;

    /**
     * Set when a load-more returns no stores and currentpage is still above zero after the
     * decrement.
     */
    boolean isEnd = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lifestoreactivity);
        Display display = this.getWindowManager().getDefaultDisplay();
        // getWidth and getHeight give pixels of the default display; for example, a width of 1080
        // gives a photowidth of 540.
        width = display.getWidth();
        h = display.getHeight();
        photowidth = width / 2;
        // Injection must run before initView, because every @ViewInject field is null until this
        // call fills it.
        x.view().inject(this);
        initView();
    }

    public void initView() {

        // A random offset below 7*24*60*60*1000 = 604800000 ms, one week, which still fits in an
        // int; the header then shows a last-update time somewhere in the past week.
        int lastUpdateOffset = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - lastUpdateOffset));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // Set after the SimpleDateFormat one, so this is the format the header ends up using.
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));

        // 3 is the id of the progress image inside ClassicsHeader
        mDrawableProgress = ((ImageView) mClassicsHeader.findViewById(3)).getDrawable();
        // A LayerDrawable is unwrapped to its first layer, so mDrawableProgress holds that
        // drawable rather than the layer container.
        if (mDrawableProgress instanceof LayerDrawable) {
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }

        Menugridgoods.setParentVerticalScrollView(scrollView);
        Menugridgoods.setFocusable(false);


        //设置点击监听
        Menugridgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LifeStoreActivity.this, LifeStoreListActivity.class);
                // The position indexes MenuList, the list the menu adapter was built from in
                // InitMenuList; the item's param travels as CategoryCode.
                intent.putExtra("CategoryCode", MenuList.get(position).getParam());
                intent.putExtra("name", MenuList.get(position).getTitle());
                startActivity(intent);
            }
        });


        listView.setParentVerticalScrollView(scrollView);
        listView.setFocusable(false);
        //商品
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LifeStoreActivity.this, LifeStoreDetailActivity.class);
                // Position picks the tapped store from StoreList, and its id goes to the detail
                // screen as StoreId.
                intent.putExtra("StoreId", StoreList.get(position).getStoreId());
                startActivity(intent);

            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Flag "0" marks a refresh, so finishRefresh closes the header rather than the
                // footer.
                getTransList("0");
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Flag "1" marks load-more, so finishRefresh closes the footer.
                getTransList("1");
            }
        });
        // This first load starts before any fix arrives, so it sends whatever coordinates
        // preferences already hold.
        getTransList("0");


        //开启弧度
        Animation operatingAnim = AnimationUtils.loadAnimation(LifeStoreActivity.this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
        // The overlay with the spinning image stays up until the response handler or finishRefresh
        // hides it.
        layoutLoadingInfo.setVisibility(View.VISIBLE);
        startLocation();

    }

    private void startLocation() {
        // Registering myListener before start means the listener is in place when fixes begin to
        // arrive.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Fixes are requested every 1000 ms, but the listener stops the client after the first
        // non-null one.
        option.setScanSpan(1000);
        // Address data is requested because the listener puts location.getCity() on the city
        // button.
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        /**
         * On a null fix the fields are cleared and the list reloaded; the client is not stopped in
         * this branch.
         */
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                Lat = "";
                Lng = "";
                getTransList("0");

                return;
            }
            CitySelector.setText(location.getCity());
            Lat = location.getLatitude() + "";
            Lng = location.getLongitude() + "";
            // getTransList reads coordinates from these preferences, not from Lat and Lng, so
            // storing them here is what puts the fix into the next request.
            AuthoSharePreference.putLat(LifeStoreActivity.this, Lat);
            AuthoSharePreference.putLon(LifeStoreActivity.this, Lng);
            //防止多次定位，关闭SDK
            mLocClient.stop();
            // isFirstLoc limits this reload to one per activity; any later fix only updates the
            // button text and the preferences.
            if (isFirstLoc) {
                isFirstLoc = false;

                getTransList("0");
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    private void InitMenuList() {

        // A null or empty menu leaves the grid's previous adapter in place.
        if (MenuList != null && MenuList.size() > 0) {

            menuAdapter = new WelfareMallMenuAdapter(this, MenuList);
            Menugridgoods.setAdapter(menuAdapter);
        }

    }


    public void initAdv() {
        // With no banners nothing is reset, so the pager and dots from an earlier response remain.
        if (BannerList.size() > 0) {
            dotViewsList = new ArrayList<>();
            // With infinite looping, pager positions exceed the banner count, which is why the
            // page listener wraps them with a modulo.
            viewPager.setAdapter(new ImagePagerAdapter(this, BannerList).setInfiniteLoop(true));
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            viewPager.setInterval(4000);
            viewPager.startAutoScroll(); //开始
            try {
                // Old dots are removed first, so calling this once per response does not pile up
                // extra dots; dotViewsList is rebuilt in step with them.
                dotLayout.removeAllViews();
                for (int i = 0; i < BannerList.size(); i++) {
                    // 循环加入点点
                    ImageView view = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = 4;
                    layoutParams.rightMargin = 4;
                    dotLayout.addView(view, layoutParams);
                    dotViewsList.add(view);
                }
                // Dot i stands for banner i; the first starts focused to match the pager's first
                // page.
                for (int i = 0; i < dotViewsList.size(); i++) {
                    if (i == 0) {
                        dotViewsList.get(0).setBackgroundResource(R.drawable.dot_focus);
                    } else {
                        dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * ViewPager的监听器
     * 当ViewPager中页面的状态发生改变时调用
     *
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            if (BannerList == null || BannerList.size() == 0) {
                return;
            }
            // For example, with 3 banners, position 7 gives 7 % 3 = 1, so the second dot is
            // focused and the rest are blurred.
            int pos = position % BannerList.size();
            currentItem = pos;
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos).setBackgroundResource(R.drawable.dot_focus);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
                }
            }
        }

        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }


    /**
     * Guards the location listener so only the first non-null fix triggers a reload.
     */
    private boolean isFirstLoc = true;

    public void finishRefresh(final String flag, final int type) {
        // Posted to the UI thread because getTransList calls this from its worker thread as well
        // as from UI code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutLoadingInfo.setVisibility(View.GONE);
                // Flag "0" (initial load or refresh) closes the header; any other flag closes the
                // footer.
                if (flag.equals("0")) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }


    public void getTransList(final String flag) {
        //发送交易数据请求
        try {

            layoutLoadingInfo.setVisibility(View.VISIBLE);
            // A new thread runs the request because HttpUtils.httpPost returns its result string
            // directly to this code; all view work is posted back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> data = new HashMap<>();
                        data.put("DeviceKey", "");
                        // The user id and verification code come from the App singleton; Lat and
                        // Lng come from the preferences the location listener fills.
                        data.put("UserId", App.instance.getUserId_2());
                        data.put("VerifiCode", App.instance.getVerifiCode());
                        data.put("RegionCode", "");
                        data.put("Lat", AuthoSharePreference.getLat(LifeStoreActivity.this));
                        data.put("Lng", AuthoSharePreference.getLon(LifeStoreActivity.this));

                        try {

                            //发送交易数据请求
                            String httpPost = HttpUtils.httpPost("https://api.mall.example/Life/Home", data);
                            System.out.println(httpPost);
                            final String result = httpPost;
                            // Parsing and view updates run on the UI thread because they touch
                            // views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The overlay is hidden as soon as a response arrives,
                                        // before any parsing.
                                        layoutLoadingInfo.setVisibility(View.GONE);

                                        // A null or empty response changes nothing: no lists are
                                        // rebuilt and the refresh header is finished as a failure.
                                        if (result != null && !result.equals("")) {


                                            JSONObject obj = new JSONObject(result);
                                            // getString throws if err or msg is missing, which
                                            // sends control to the catch below, and that still
                                            // closes the header or footer.
                                            String err = obj.getString("err");
                                            obj.getString("msg");

                                            // Only err "0" replaces the three lists; with any
                                            // other value the previous lists stay, and the views
                                            // below are rebuilt from them.
                                            if (err.equals("0")) {
                                                // The data field is itself a JSON string, mapped
                                                // onto WelfAreMallAllList, whose getters supply the
                                                // banner, menu and store lists.
                                                WelfAreMallAllList allList = jsonUtil.getObject(obj.getString("data"), WelfAreMallAllList.class);
                                                BannerList = allList.getBannerList();
                                                MenuList = allList.getMenuList();
                                                StoreList = allList.getStoreList();


                                            }
                                            initAdv();
                                            InitMenuList();
                                            // Flag "0" (initial load or pull-to-refresh) builds a
                                            // new adapter; flag "1" (load-more) also builds a new
                                            // adapter over the list just received.
                                            if (flag.equals("0")) {
                                                // An empty or null store list detaches the adapter
                                                // and leaves the grid blank.
                                                if (StoreList != null && StoreList.size() > 0) {
                                                    adapter = new StoreListlAdapter(LifeStoreActivity.this, StoreList);
                                                    listView.setAdapter(adapter);
                                                } else {
                                                    adapter = null;
                                                    listView.setAdapter(null);
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                }
                                            } else if (flag.equals("1")) {
                                                if (StoreList != null && StoreList.size() > 0) {
                                                    //通知adapter更新
                                                    adapter = new StoreListlAdapter(LifeStoreActivity.this, StoreList);
                                                    listView.setAdapter(adapter);
                                                    layoutLoadingInfo.setVisibility(View.GONE);

                                                } else {
                                                    adapter = null;
                                                    listView.setAdapter(null);
                                                    // For example, from currentpage 1 an empty load-more
                                                    // gives 0 and only hides the overlay; from 2 it
                                                    // would give 1 and set isEnd.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                }
                                            }


                                            // Reached only when the response was non-empty; an
                                            // empty one closes the header or footer as failed.
                                            canDoMore = true;
                                            // Pull-up on the outer scroll view is turned off after
                                            // every non-empty response.
                                            scrollView.setCanPullUp(false);
                                            finishRefresh(flag, 0);
                                        } else {
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception ez) {
                                        ez.printStackTrace();
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception eex) {
                        eex.printStackTrace();
                        finishRefresh(flag, 1);

                    }

                }
            }).start();
        } catch (Exception ex) {
            // Reached if showing the overlay or starting the thread throws, so the header or
            // footer is still closed.
            finishRefresh(flag, 1);
        }
    }


    @Event(value = R.id.bn_title_search)
    private void searchBn(View view) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("from", "LifeStore");
        startActivity(intent);
    }

    @Event(value = R.id.bn_title_msg)
    private void MyMessageBn(View view) {
        Intent intent = new Intent(this, MineMessageActivity.class);
        startActivity(intent);
    }

    /**
     * 城市选择
     *
     * @param view
     */
    @Event(value = R.id.CitySelector)
    private void CitySelector(View view) {
        // Only the button text changes here; no new list request is made, and the stored
        // coordinates stay as they were.
        CitySelectorActivity.show(this, new CitySelectorActivity.CitySelectedListener() {
            @Override
            public void selected(City city) {
                CitySelector.setText(city.getName());
            }
        });
    }

    private long exitTime = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出时销毁定位
        if (mLocClient != null) {
            // Stopping here covers the case where no non-null fix ever arrived, since the listener
            // stops the client only after one.
            mLocClient.stop();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both go through the two-press exit; returning true consumes them, so the
        // default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // For example, a press at time t shows the toast and records t; a second press at
            // t+1500 ms is within 2000 ms and exits the app, while one at t+2500 ms shows the
            // toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出应用程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                App.instance.exitApp();
            }
            return true;
        }
        // Other keys return false without calling the superclass.
        return false;
    }

}
