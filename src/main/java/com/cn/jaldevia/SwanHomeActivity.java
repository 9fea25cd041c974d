/*
 * Drives the shop home screen. On creation it injects the views, asks for storage, camera and
 * location permissions, and calls getTransList. That method fetches the home sections on a worker
 * thread and, back on the UI thread, replaces the banner, menu, flash-sale, hot, category,
 * activity and message lists and rebuilds each section from them. After a parsed response it calls
 * getDataList, which loads one page of the product grid. Pull-to-refresh reruns both with flag
 * "0", load-more calls only getDataList with flag "1", and finishRefresh closes whichever gesture
 * is open by comparing the shared currentpage and PageCount. A ticker thread feeds the scrolling
 * message line through handler until onDestroy clears isRunning, and a one-time version check may
 * open an update prompt.
 */
package com.cn.jaldevia;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.cn.jaldevia.adapter.BrandListAdapter;
import com.cn.jaldevia.adapter.CategoryListAdapter;
import com.cn.jaldevia.adapter.HomeGoodsListAdapter;
import com.cn.jaldevia.adapter.HotGoodsListAdapter;
import com.cn.jaldevia.adapter.ImagePagerAdapter;
import com.cn.jaldevia.adapter.SellkillGoodsListAdapter;
import com.cn.jaldevia.adapter.WelfareMallMenuAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.CategoryList;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.HotProduct;
import com.cn.jaldevia.bean.IntroPagerList;
import com.cn.jaldevia.bean.MallAllList;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.bean.MessageListInfo;
import com.cn.jaldevia.bean.SecKill;
import com.cn.jaldevia.bean.SecKillProductListInfo;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.bean.VersionInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.photo.util.OtherUtils;
import com.cn.jaldevia.utils.DateUtils;
import com.cn.jaldevia.utils.GoodsDetailUtils;
import com.cn.jaldevia.utils.TypeToActivity;
import com.cn.jaldevia.utils.UpdatebVersion;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.AutoScrollViewPager;
import com.cn.jaldevia.view.AutoVerticalScrollTextView;
import com.cn.jaldevia.view.BadgeView;
import com.cn.jaldevia.view.MyGridView;
import com.cn.jaldevia.view.VerticalScrollView;
import com.cn.jaldevia.view.countdownview.CountdownView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.szhighmall.app.R;
import com.ui.util.DynamicTimeFormat;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SwanHomeActivity extends BaseActivity {

    /**
     * Cleared by the first getTransList call, so getVersion runs once per activity instance and
     * not again on each pull-to-refresh.
     */
    boolean runOneTimeCheckVersion = true;
    /**
     * Request codes passed to requestPermissions in Canpermission; code 3 is sent for both the
     * write and the read storage request, so a result handler could not tell those two apart by
     * code.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 2;
    private static final int MY_PERMISSIONS_REQUEST_CALL_WRITE = 3;
    private static final int MY_ACCESS_FINE_LOCATION = 4;
    private static boolean isFirstEnter = true;

    /**
     * Outer flash-sale section. initsellkill hides it when there is no sale or the sale has no
     * products, and makes SecKill_topLayout visible when a sale exists.
     */
    @ViewInject(R.id.SecKill_layout)
    RelativeLayout SecKilllayout;
    @ViewInject(R.id.SecKill_topLayout)
    RelativeLayout SecKill_topLayout;
    @ViewInject(R.id.SecKillbg)
    ImageView SecKillbg;
    @ViewInject(R.id.Menu_grid_goods)
    MyGridView Menugridgoods;
    @ViewInject(R.id.Brand_grid_goods)
    MyGridView Brandgridgoods;
    @ViewInject(R.id.BrandLayout)
    RelativeLayout BrandLayout;
    @ViewInject(R.id.Hot_grid_goods)
    MyGridView Hot_grid_goods;
    @ViewInject(R.id.HotListLayout)
    RelativeLayout HotListLayout;
    @ViewInject(R.id.Category_grid_goods)
    MyGridView Category_grid_goods;

    @ViewInject(R.id.ActivityListImageLayout)
    LinearLayout ActivityListImageLayout;
    @ViewInject(R.id.ActivityListImage)
    ImageView ActivityListImage;

    @ViewInject(R.id.SecKill_grid_goods)
    MyGridView SecKillgridgoods;

    /**
     * Scroll container for the whole page. initView hands it to the flash-sale grid, and
     * getDataList turns off its pull-up after every processed page.
     */
    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;

    /**
     * Loading overlay with a rotating icon; getTransList shows it, and the UI-thread handling of
     * either response hides it again.
     */
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;

    @ViewInject(R.id.view_pager)
    AutoScrollViewPager viewPager;
    @ViewInject(R.id.dotLayout)
    LinearLayout dotLayout;
    @ViewInject(R.id.refresh_layout)
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    private MyLocationConfiguration.LocationMode mCurrentMode;

    @ViewInject(R.id.shopcarBtn)
    Button shopcarBtn;

    /**
     * One dot per banner, built by initAdv in BannerList order, so the page listener can highlight
     * the dot at pos % BannerList.size().
     */
    private List<View> dotViewsList;
    WelfareMallMenuAdapter menuAdapter;
    BrandListAdapter brandListAdapter;
    CategoryListAdapter categoryListAdapter;
    HomeGoodsListAdapter adapter;
    SellkillGoodsListAdapter sellkillGoodsListAdapter;

    /**
     * Section data. getTransList swaps these references for the lists parsed from the home
     * response, so an adapter built earlier keeps its old list until the matching Init method
     * builds a new adapter.
     */
    ArrayList<CategoryList> CategoryList = new ArrayList<CategoryList>();
    public ArrayList<Banner> BannerList = new ArrayList<Banner>();
    public ArrayList<Menu> MenuList = new ArrayList<Menu>();
    ArrayList<HotProduct> HotProductList = new ArrayList<HotProduct>();
    public List<Menu> BrandList = new ArrayList<Menu>();
    ArrayList<MessageListInfo> MessageList = new ArrayList<MessageListInfo>();
    public ArrayList<HotProduct> ActivityList = new ArrayList<HotProduct>();
    /**
     * Product grid rows gathered across pages: a refresh (flag "0") clears the list, and load-more
     * appends to it. The same instance is handed to the grid adapter, so notifyDataSetChanged is
     * enough after an append.
     */
    List<IntroPagerList.DataBean.ListBean> ProductList = new ArrayList<IntroPagerList.DataBean.ListBean>();

    /**
     * Flash-sale data from the last home response; while it is null the section stays hidden and
     * moregoodsList does nothing.
     */
    SecKill SecKill;
    CategoryList Hot;

    @ViewInject(R.id.signBn)
    TextView signBn;


    @ViewInject(R.id.StateDesp)
    TextView StateDesp;


    @ViewInject(R.id.grid_goods)
    MyGridView productgridgoods;


    private Drawable mDrawableProgress;

    int unreadCount = 0;

    /**
     * Banner index last selected, kept in range by the modulo in onPageSelected.
     */
    private int currentItem = 0; // 当前图片的索引号

    /**
     * PageCount comes from the last product response and currentpage is the page last requested;
     * finishRefresh compares them to decide whether load-more may go on.
     */
    int PageCount = 0;
    int currentpage = 1;
    final int PAGE_SIZE = 20;
    int photowidth = 0;
    /**
     * Screen size in pixels, set in onCreate and static so that InitActivityList can size the
     * activity banner from it.
     */
    public static int width = 0;
    public static int h = 0;//高
    boolean canDoMore = true;

    String cityname = "福州市";
    String citycode = "0";
    String lng = "";
    String lat;//纬度 "lat":"0.00000000","lng":"0.00000000"
    String locationStr = "0,0";
    int idx = 0;
    ShopGoods selectShopGoods = null;
    String sellerId = "0";
    String search = "";

    LocationClient mLocClient;

    /**
     * PERMISSIONS_All_NEED is the set handed to AndPermission in onCreate; the per-permission
     * requests in Canpermission are separate.
     */
    String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    String[] PERMISSIONS_All_NEED = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * 创建一个要求申请的权限的List
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Opens the message now on the ticker. strings is built from MessageList in the same order,
     * and number % strings.length is the index the handler last displayed, so both point at the
     * same entry while MessageList is non-empty.
     */
    @Event(R.id.textview_auto_roll)
    private void textviewautoroll(View view) {
        if (MessageList.size() > 0) {
            Intent intent = new Intent(SwanHomeActivity.this, MessageDetailActivity.class);
            intent.putExtra("object", MessageList.get(number % strings.length));
            startActivity(intent);
        }
    }

    /**
     * Only a logged-in user gets the daily sign-in web page, whose address carries the user id as
     * a query parameter.
     */
    @Event(R.id.signBn)
    private void signBn(View view) {
        if (App.instance.isUserLogin(SwanHomeActivity.this)) {
            Intent intent = new Intent(SwanHomeActivity.this, WebViewNormalActivity.class);
            intent.putExtra("url", "https://api.shop.example/Home/SignDate?UserId=" + App.instance.getUserId_2());
            intent.putExtra("name", "每日签到");
            startActivity(intent);
        }
    }

    /**
     * Keeps the dot indicator in step with the banner pager; only page selection is handled.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public MyOnPageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            if (BannerList == null || BannerList.size() == 0) {
                return;
            }
            // The pager loops without end, so positions grow past the banner count and the modulo
            // maps them back. With 3 banners, position 7 selects dot 1 and every other dot is
            // blurred.
            int index = pos % BannerList.size();
            currentItem = index;
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == index) {
                    dotViewsList.get(index).setBackgroundResource(R.drawable.dot_focus);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
                }
            }
        }
    }

    /**
     * Listener registered with the location client in startLocation.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Prints a non-null fix and stops the client, so although startLocation asks for a fix
         * every 1000 ms only the first one is taken. A null location returns early and leaves the
         * client running.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            System.err.println("lat:" + location.getLatitude() + "lon:" + location.getLongitude() + "----------->" + location.getAddrStr());
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * The cart opens only for a logged-in user; isUserLogin decides, and the tap does nothing
     * otherwise.
     */
    @Event(R.id.shopcarBtn)
    private void shopcar(View view) {
        if (App.instance.isUserLogin(SwanHomeActivity.this)) {
            Intent intent = new Intent(SwanHomeActivity.this, ShoppingCarActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The code-scanning screen likewise opens only after the login check passes.
     */
    @Event(R.id.saoyisaoBn)
    private void saoyisaoBn(View view) {
        if (App.instance.isUserLogin(SwanHomeActivity.this)) {
            Intent intent = new Intent(SwanHomeActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Search opens with a "from" extra so the search screen can tell it was started from here.
     */
    @Event(R.id.searchBn)
    private void searchBn(View view) {
        Intent intent = new Intent(SwanHomeActivity.this, SearchActivity.class);
        intent.putExtra("from", "swan");
        startActivity(intent);
    }

    @Event(R.id.MyMessageBn)
    private void MyMessageBn(View view) {
        Intent intent = new Intent(SwanHomeActivity.this, MineMessageActivity.class);
        startActivity(intent);
    }

    /**
     * Passes the current flash sale's interval, state and id to the promotion list screen; does
     * nothing before a sale has been loaded.
     */
    @Event(R.id.moregoodsList)
    private void moregoodsList(View view) {
        if (SecKill != null) {
            Intent intent = new Intent(SwanHomeActivity.this, MallPromotionListActivity.class);
            intent.putExtra("time", "" + SecKill.getPromotionTimeInterval());
            intent.putExtra("Key", "");
            intent.putExtra("state", "" + SecKill.getState());
            intent.putExtra("PromotionId", SecKill.getId());
            startActivity(intent);
        }
    }

    /**
     * Sets up the layout and injected views, records the screen size, requests permissions, then
     * runs initView, which starts the first data load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swanhome);
        x.view().inject(this);
        Display dm = getWindowManager().getDefaultDisplay();
        //宽
        width = dm.getWidth();
        //高
        h = dm.getHeight();
        // A fifth of the screen width, e.g. 1080 px gives 216 px.
        photowidth = (width) / 5;

        // Asks for each missing runtime permission one by one before the views start loading; the
        // AndPermission request below asks again for the storage and camera set.
        Canpermission();

        initView();

        // Both callbacks are empty, so granting or denying here changes nothing on this screen.
        AndPermission.with(this)
                .runtime()
                .permission(PERMISSIONS_All_NEED)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // 权限申请成功回调。
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // 权限申请失败回调。
                    }
                })
                .start();


    }

    /**
     * Wires the product grid, the refresh header and the refresh and load-more listeners, then
     * starts the first home load and the loading animation.
     */
    protected void initView() {
        SecKillgridgoods.setParentVerticalScrollView(scrollView);
        productgridgoods.setFocusable(false);
        productgridgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes ProductList directly because getDataList builds the grid's
                // adapter on this same list.
                String productId = ProductList.get(position).getId();
                // Fetches product details asynchronously and opens the detail screen only when the
                // callback reports success; the flash-sale and hot grids follow the same pattern.
                GoodsDetailUtils.getDetail(SwanHomeActivity.this, productId, "", new GoodsDetailUtils.GoodsCallBackListener() {
                    @Override
                    public void finish(boolean finish, GoodsDetailMall goodsDetailMall) {
                        if (finish) {
                            Intent intent = new Intent(SwanHomeActivity.this, MallGoodsDetailActivity.class);
                            intent.putExtra("object", goodsDetailMall);
                            startActivity(intent);
                        }
                    }
                });
            }
        });
        Random rand = new Random();
        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which fits in an int; subtracting a random
        // amount below it makes the header show a last-update time within the past week.
        int random = rand.nextInt(7 * 24 * 60 * 60 * 1000);//7天以内
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - random));

        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // Replaces the format set on the line above, so only this one is in effect.
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));//修改时间显示

        // 3 是 ClassicsHeader 中进度图标的视图 id
        mDrawableProgress = ((ImageView) mClassicsHeader.findViewById(3)).getDrawable();
        // When the icon is layered, the first layer is kept as the progress drawable.
        if (mDrawableProgress instanceof LayerDrawable) {
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }

        // Pull-to-refresh reruns getTransList("0"), which reloads the sections and then page 1 of
        // the products; load-more calls only getDataList("1") for the next page.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getTransList("0");
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getDataList("1");
            }
        });
        // Initial load, which shows the overlay at once.
        getTransList("0");
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
        verticalScrollTV.setText("一波消息即将到来..");
    }


    /**
     * Creates the client, registers myListener and starts it with GPS on, bd09ll coordinates, a
     * 1000 ms scan span and address lookup. The listener stops it after the first fix, and
     * onDestroy stops it if it is still running.
     */
    private void startLocation() {
        /**
         * 定位当前位置
         */
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        option.setIsNeedAddress(true); //true表示需要返回定位省
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Titles shown by the ticker, rebuilt from MessageList by initmessage; null until a response
     * with messages arrives.
     */
    private String[] strings;

    /**
     * Runs on the main thread. Each what-199 message from the ticker thread scrolls the text view
     * and shows the next title, wrapping with number % strings.length: with 3 titles, number 5
     * shows title 2. Other message codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 199) {
                verticalScrollTV.next();
                number++;
                verticalScrollTV.setText(strings[number % strings.length]);

            }
        }
    };

    // 已滚动的消息计数
    private int number = 0;
    // 循环标识位（可用于终止循环）
    private boolean isRunning = true;
    // 滚动线程是否已启动
    private boolean tickerStarted = false;

    @ViewInject(R.id.textview_auto_roll)
    AutoVerticalScrollTextView verticalScrollTV;

    /**
     * Copies the message titles into strings and starts the ticker thread the first time messages
     * exist; with an empty MessageList nothing changes.
     */
    private void initmessage() {
        if (MessageList.size() > 0) {
            strings = new String[MessageList.size()];
            for (int i = 0; i < MessageList.size(); i++) {
                strings[i] = MessageList.get(i).getTitle();
            }

            // The flag keeps repeated refreshes on a single ticker thread. That thread only reads
            // isRunning and posts to handler, so all view work stays on the main thread.
            if (!tickerStarted) {
                tickerStarted = true;
                new Thread() {
                    @Override
                    public void run() {
                        while (isRunning) {
                            // Posts every 4 s. After onDestroy clears isRunning, the loop ends
                            // within one more sleep.
                            SystemClock.sleep(4000);
                            handler.sendEmptyMessage(199);
                        }
                    }
                }.start();
            }


        }
    }

    /**
     * Rebuilds the menu grid when items exist; a tap hands the item's title, type and param to
     * TypeToActivity, and any exception from that navigation is swallowed.
     */
    private void InitMenuList() {
        if (MenuList != null && MenuList.size() > 0) {
            menuAdapter = new WelfareMallMenuAdapter(SwanHomeActivity.this, MenuList);
            Menugridgoods.setAdapter(menuAdapter);
            Menugridgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        TypeToActivity.gotoActivity(MenuList.get(position).getTitle(),
                                MenuList.get(position).getType(),
                                MenuList.get(position).getParam(), SwanHomeActivity.this);
                    } catch (Exception e) {

                    }

                }
            });
        }
    }

    /**
     * Hides the brand section whatever BrandList holds.
     */
    private void InitBrandList() {
        BrandLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the hot grid when products exist and hides the section otherwise; taps go through the
     * product-detail lookup.
     */
    private void InitHotList() {
        if (HotProductList != null && HotProductList.size() > 0) {
            Hot_grid_goods.setAdapter(new HotGoodsListAdapter(SwanHomeActivity.this, HotProductList));
            Hot_grid_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String productId = HotProductList.get(position).getProductId();
                    GoodsDetailUtils.getDetail(SwanHomeActivity.this, productId, "", new GoodsDetailUtils.GoodsCallBackListener() {
                        @Override
                        public void finish(boolean finish, GoodsDetailMall goodsDetailMall) {
                            if (finish) {
                                Intent intent = new Intent(SwanHomeActivity.this, MallGoodsDetailActivity.class);
                                intent.putExtra("object", goodsDetailMall);
                                startActivity(intent);
                            }
                        }
                    });

                }
            });
        } else {
            HotListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new category adapter only for a non-empty list; an empty or null list leaves the
     * grid as it was.
     */
    private void InitCategoryList() {
        if (CategoryList != null && CategoryList.size() > 0) {
            categoryListAdapter = new CategoryListAdapter(SwanHomeActivity.this, CategoryList);
            Category_grid_goods.setAdapter(categoryListAdapter);
        }
    }

    /**
     * Shows only the first activity entry as a full-width image that navigates on tap; a null or
     * empty list hides the section.
     */
    private void InitActivityList() {
        if (ActivityList != null) {
            if (ActivityList.size() > 0) {
                int width = SwanHomeActivity.width;
                // Full width less 20 dp of margin, and a height of width * 120 / 480, a quarter of
                // the screen width: 1080 px wide gives 270 px high.
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(width - OtherUtils.dip2px(SwanHomeActivity.this, 20.0F), width * 120 / 480);
                ActivityListImage.setLayoutParams(l);

                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setImageScaleType(ImageView.ScaleType.FIT_XY)
                        .setCircular(false)
                        .setFadeIn(true)
                        .build();
                x.image().bind(ActivityListImage, ActivityList.get(0).getImage(), imageOptions);
                ActivityListImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            TypeToActivity.gotoActivity(ActivityList.get(0).getTitle(),
                                    ActivityList.get(0).getType(),
                                    ActivityList.get(0).getParam(), SwanHomeActivity.this);
                        } catch (Exception e) {

                        }
                    }
                });
            } else {
                ActivityListImageLayout.setVisibility(View.GONE);
            }
        } else {
            ActivityListImageLayout.setVisibility(View.GONE);
        }
    }

    int SecKillstate = 0;

    /**
     * Fills the flash-sale header and grid from SecKill and hides the whole section when there is
     * no sale or the sale has no products.
     */
    public void initsellkill() {
        if (SecKill != null) {
            SecKill_topLayout.setVisibility(View.VISIBLE);
            final List<SecKillProductListInfo> SecKillProductList = SecKill.getSecKillProductList();

            System.err.println(DateUtils.timestamp2Date(SecKill.getEndTime()));

            SecKillstate = SecKill.getState();
            // State 1 counts down to the end and state 0 to the start, both from
            // getPromotionTimeInterval; states 2 and 100 only set a closed or ended label and
            // leave the countdown view untouched.
            if (SecKillstate == 1) {
                StateDesp.setText("距结束：");
                int leftTiems = SecKill.getPromotionTimeInterval();
                CountdownView mCvCountdownView = (CountdownView) findViewById(R.id.SecKill_countdownView);
                mCvCountdownView.setVisibility(View.VISIBLE);
                mCvCountdownView.setTag("test1");
                // The interval is in seconds. Multiplying by 1000L works in long arithmetic, so
                // 3600 s becomes 3,600,000 ms without int overflow even for long intervals.
                mCvCountdownView.start(leftTiems * 1000L); // 毫秒

            } else if (SecKillstate == 0) {
                StateDesp.setText("距开始：");
                int leftTiems = SecKill.getPromotionTimeInterval();
                CountdownView mCvCountdownView = (CountdownView) findViewById(R.id.SecKill_countdownView);
                mCvCountdownView.setVisibility(View.VISIBLE);
                mCvCountdownView.setTag("test1");
                mCvCountdownView.start(leftTiems * 1000L); // 毫秒
            } else if (SecKillstate == 2) {
                StateDesp.setText("活动已关闭");
            } else if (SecKillstate == 100) {
                StateDesp.setText("活动已结束");
            }


            if (SecKillProductList != null && SecKillProductList.size() > 0) {
                SecKillgridgoods.setAdapter(new SellkillGoodsListAdapter(SwanHomeActivity.this, SecKillProductList));
                SecKillgridgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The promotion id goes with the product id, so the detail lookup can
                        // return the sale version of the product.
                        String productId = SecKillProductList.get(position).getProductId();
                        String promotionId = SecKillProductList.get(position).getPromotionId();
                        GoodsDetailUtils.getDetail(SwanHomeActivity.this, productId, promotionId, new GoodsDetailUtils.GoodsCallBackListener() {
                            @Override
                            public void finish(boolean finish, GoodsDetailMall goodsDetailMall) {
                                if (finish) {
                                    Intent intent = new Intent(SwanHomeActivity.this, MallGoodsDetailActivity.class);
                                    intent.putExtra("object", goodsDetailMall);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                });
            } else {
                SecKilllayout.setVisibility(View.GONE);
            }
        } else {
            SecKilllayout.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds the banner pager and its dot row when banners exist; an empty list leaves both
     * untouched.
     */
    public void initAdv() {

        if (BannerList.size() > 0) {
            dotViewsList = new ArrayList<View>();
            viewPager.setAdapter(new ImagePagerAdapter(this, BannerList)
                    .setInfiniteLoop(true));
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            // 设置轮播
            viewPager.setInterval(4000);
            viewPager.startAutoScroll();
            try {

                // Clearing the old dots first stops a refresh from adding a second row.
                dotLayout.removeAllViews();
                for (int i = 0; i < BannerList.size(); i++) {
                    ImageView view = new ImageView(this);
                    // 设置宽高
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            20, 20);
                    params.leftMargin = 4;
                    params.rightMargin = 4;

                    dotLayout.addView(view, params);
                    dotViewsList.add(view);
                }

                // Dot 0 gets the focus to match the pager's initial page.
                for (int i = 0; i < dotViewsList.size(); i++) {
                    if (i == 0) {
                        dotViewsList.get(0).setBackgroundResource(
                                R.drawable.dot_focus);
                    } else {
                        dotViewsList.get(i).setBackgroundResource(
                                R.drawable.dot_blur);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    boolean isEnd = false;

    /**
     * Closes the open gesture on the UI thread, so worker threads may call it. Flag "0" ends a
     * refresh and re-enables load-more. Any other flag ends load-more, with no more data once
     * currentpage reaches PageCount: with PageCount 3, page 2 may load again but page 3 stops it.
     */
    public void finishRefresh(final String flag, int stat) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.setNoMoreData(false);
                } else {
                    if (currentpage < PageCount)
                        mRefreshLayout.finishLoadMore();
                    else
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                }

            }
        });
    }


    /**
     * Fetches the home sections on a new thread. On a valid response it replaces the section
     * lists, rebuilds every section and then loads products with the same flag. Empty results and
     * exceptions go to finishRefresh instead.
     */
    public void getTransList(final String flag) {
        try {
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());

                        try {
                            String result = HttpUtils.httpPost("https://api.shop.example/Home/IndexV3", params);
                            System.out.println(result);

                            // The request runs on the worker thread; parsing and every view change
                            // are posted back to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // An empty result closes the gesture and leaves every list
                                        // and section as it was.
                                        if (result == null || result.equals("")) {
                                            finishRefresh(flag, 1);
                                            return;
                                        }
                                        JSONObject outResult = new JSONObject(result);
                                        String err = outResult.getString("err");
                                        String msg = outResult.getString("msg");
                                        // Only err "0" replaces the lists; for any other err the
                                        // Init calls below rebuild the sections from the lists
                                        // already held.
                                        if (err.equals("0")) {
                                            String data = outResult.getString("data");
                                            MallAllList jsonObject = jsonUtil.getObject(data, MallAllList.class);
                                            BannerList = jsonObject.getBannerList();
                                            MenuList = jsonObject.getMenuList();
                                            BrandList = jsonObject.getBrandList();
                                            Hot = jsonObject.getHot();
                                            HotProductList = jsonObject.getHotProductList();
                                            SecKill = jsonObject.getSecKill();
                                            ActivityList = jsonObject.getActivityList();
                                            MessageList = jsonObject.getMessageList();
                                            CategoryList = jsonObject.getCategoryList();
                                            unreadCount = jsonObject.getCartCount();
                                            // Stored on App so notificationUpdate and other
                                            // screens read the same cart count.
                                            App.CarCount = unreadCount;
                                            notificationUpdate();

                                        }

                                        initAdv();
                                        //获取销售促销信息
                                        initsellkill();
                                        InitBrandList();
                                        InitHotList();
                                        InitCategoryList();
                                        InitMenuList();
                                        initmessage();
                                        // Called last so the product grid loads only after the
                                        // sections are built; the flag decides whether paging
                                        // restarts at page 1.
                                        getDataList(flag);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                }
                            });
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception ex) {
            finishRefresh(flag, 1);
        } finally {
            // This finally runs as soon as the worker thread starts, not when it ends, so the
            // version request goes out alongside the first home request.
            if (runOneTimeCheckVersion) {
                runOneTimeCheckVersion = false;
                getVersion();
            }
        }
    }


    /**
     * Loads one page of products on a new thread and merges it into ProductList on the UI thread.
     * Flag "0" restarts at page 1 and rebuilds the adapter; flag "1" asks for the next page and
     * appends. A failed or empty load-more steps currentpage back so the next attempt asks for the
     * same page.
     */
    public void getDataList(final String flag) {
        try {
            // A flag other than "0" or "1" keeps currentpage as it is and asks for that page
            // again.
            if (flag.equals("0")) {
                currentpage = 1;
            } else if (flag.equals("1")) {
                currentpage = currentpage + 1;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map params = new HashMap();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("ParentCode", "");
                        params.put("PageIndex", "" + currentpage);


                        try {
                            String result = HttpUtils.httpPost("https://api.shop.example/Mall/Product/IntroPagerList", params);
                            System.out.println(result);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // An empty body undoes the load-more increment, e.g. page
                                        // 3 back to 2, before closing the gesture.
                                        if (result == null || result.equals("")) {
                                            if (flag.equals("1")) {
                                                currentpage = currentpage - 1;
                                            }
                                            finishRefresh(flag, 1);
                                            return;
                                        }
                                        IntroPagerList pagerListinfo = jsonUtil.getObject(result, IntroPagerList.class);
                                        if (flag.equals("0")) {
                                            ProductList.clear();
                                        }
                                        PageCount = pagerListinfo.getData().getPageCount();
                                        List<IntroPagerList.DataBean.ListBean> list = pagerListinfo.getData().getList();
                                        // An empty page also steps currentpage back, so the page
                                        // count the server returns still decides when
                                        // finishRefresh reports no more data.
                                        if (list.size() > 0) {
                                            ProductList.addAll(list);
                                        } else {
                                            currentpage = currentpage - 1;
                                        }
                                        if (flag.equals("0")) {
                                            if (ProductList != null && ProductList.size() > 0) {
                                                adapter = new HomeGoodsListAdapter(SwanHomeActivity.this, ProductList);
                                                productgridgoods.setAdapter(adapter);
                                            } else {

                                                layoutLoadingInfo.setVisibility(View.GONE);
                                            }
                                        } else if (flag.equals("1")) {
                                            if (ProductList != null && ProductList.size() > 0) {
                                                // The adapter can still be null if load-more runs
                                                // before a refresh has filled the grid, so it is
                                                // created here instead of notified.
                                                if (adapter == null) {
                                                    adapter = new HomeGoodsListAdapter(SwanHomeActivity.this, ProductList);
                                                    productgridgoods.setAdapter(adapter);
                                                } else {
                                                    adapter.notifyDataSetChanged();
                                                }
                                                layoutLoadingInfo.setVisibility(View.GONE);
                                            } else {
                                                // Reached only when ProductList is empty after a
                                                // load-more. The count is reduced once more, and
                                                // reaching 0 means nothing was ever loaded, so the
                                                // overlay is hidden; otherwise isEnd is set.
                                                currentpage = currentpage - 1;
                                                if (currentpage == 0) {
                                                    layoutLoadingInfo.setVisibility(View.GONE);

                                                } else {
                                                    isEnd = true;
                                                }
                                            }
                                        }
                                        canDoMore = true;
                                        // Pull-up on the scroll container is turned off after each
                                        // page, so load-more comes only from the refresh layout.
                                        scrollView.setCanPullUp(false);
                                        finishRefresh(flag, 0);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (flag.equals("1")) {
                                            currentpage = currentpage - 1;
                                        }
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (flag.equals("1")) {
                                currentpage = currentpage - 1;
                            }
                            finishRefresh(flag, 1);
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
     * Measures every adapter row with unspecified specs and sets the list height to show all rows
     * without scrolling; a list without an adapter is left alone.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus the gaps between them: 4 rows of 100 px with a 2 px divider give 406 px. With
        // zero rows the divider term becomes negative.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度

        listView.setLayoutParams(params);

    }

    /**
     * Refreshes the cart badge each time the screen returns, since other screens may change
     * App.CarCount.
     */
    @Override
    protected void onResume() {
        super.onResume();
        notificationUpdate();
    }

    public BadgeView unreadSysbadgeViewForNotification;

    /**
     * Makes a new badge on the cart button on each call, then shows the count when it is positive
     * and hides the badge otherwise.
     */
    public void notificationUpdate() {
        unreadSysbadgeViewForNotification = new BadgeView(this, shopcarBtn);
        unreadSysbadgeViewForNotification
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });

        unreadCount = App.CarCount;
        unreadCount = 0;
        if (unreadCount > 0) {
            unreadSysbadgeViewForNotification.setText("" + unreadCount);
            unreadSysbadgeViewForNotification.show();
        } else {
            unreadSysbadgeViewForNotification.hide(false);
        }

    }

    /**
     * Stops the ticker loop and the location client so neither keeps posting after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        if (mLocClient != null) mLocClient.stop();
    }

    VersionInfo versionInfo = null;

    /**
     * Asks the server for the current Android version with user id "0" on a new thread, then
     * compares it with this build on the UI thread and opens the update flow only when the
     * server's version is higher.
     */
    public void getVersion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map params = new HashMap();
                params.put("DeviceKey", "");
                params.put("UserId", "0");
                params.put("VerifiCode", App.instance.getVerifiCode());
                try {
                    String result = HttpUtils.httpPost("https://api.shop.example/SysVersion/Android", params);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty result ends the check quietly, as does an err other than
                            // "0".
                            if (result == null || result.equals("")) return;
                            JSONObject jsonObject = null;
                            String err = "";
                            String msg = "";
                            try {
                                jsonObject = new JSONObject(result);
                                err = jsonObject.getString("err");
                                msg = jsonObject.getString("msg");
                                if (err.equals("0")) {//正确
                                    String data = jsonObject.getString("data");
                                    versionInfo = jsonUtil.getObject(data, VersionInfo.class);
                                } else {//错误
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessageDelayed(1, 1 * 1000);
                                return;
                            }
                            try {
                                PackageInfo info = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
                                final int versionCode = info.versionCode;
                                // Strips the dots from the server's version name and compares the
                                // rest as an integer with this build's versionCode: "2.1.5"
                                // becomes 215. Only a larger value starts an update, and any parse
                                // or lookup failure is swallowed.
                                int currentversion = Integer.parseInt(versionInfo.getVersionName().replaceAll("\\.", ""));
                                if (currentversion > versionCode) {
                                    updateVersion(versionInfo.getDownloadUrl(), versionInfo.getReason(), "0");
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Hands the download address and reason to UpdatebVersion, tagged "swan", and starts its
     * update check.
     */
    private void updateVersion(String downloadUrl, String reason, String isreminder) {
        UpdatebVersion update = new UpdatebVersion(this, downloadUrl, reason, "swan", isreminder);
        update.checkUpdate();
    }

    /**
     * 连续按两次返回键就退出
     */
    private long exitTime = 0;

    /**
     * Back or Home pressed twice within 2 s exits the app. The first press shows a hint toast and
     * records the time, and both presses are consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            // A press 2500 ms after the last one shows the hint again, while one 1500 ms later
            // exits.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出应用程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                App.instance.exitApp();
            }
            return true;
        }
        // Other keys return false without reaching the superclass handler.
        return false;
    }

    /**
     * On API 23 and above, requests each missing permission (write, read, fine location, camera)
     * in its own call; older versions request nothing.
     */
    public void Canpermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // 判断是否有存储、定位和相机权限
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,}, MY_PERMISSIONS_REQUEST_CALL_WRITE);
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,}, MY_PERMISSIONS_REQUEST_CALL_WRITE);
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,}, MY_ACCESS_FINE_LOCATION);
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,}, MY_PERMISSIONS_REQUEST_CALL_CAMERA);
                }
            }

        }
    }

    /**
     * Results only go to the superclass; this screen does not act on the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
