/*
 * Builds a shopping home screen inside a fragment. One background POST to the home index endpoint
 * returns banners, menu tiles, activity images, hot recommendations and a cart count, which are
 * parsed on the UI thread. The results fill an auto-scrolling banner pager with dot indicators, a
 * horizontal strip of menu tiles, four fixed activity image slots, a product grid and a badge on
 * the cart button. Pull-to-refresh and load-more both go through getTransList, and finishRefresh
 * closes whichever gesture started it. Grid taps read shownHotList and route by module code, while
 * menu taps hand the Menu to the hosting HomeActivity. The static width measured in onCreateView
 * sizes the generated views, so it is set before initView starts the first load.
 */
package com.cn.jaldevia.frament;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.cn.jaldevia.ArticleImgActivity;
import com.cn.jaldevia.HomeActivity;
import com.cn.jaldevia.IntegralGoodsDetailActivity;
import com.cn.jaldevia.MallGoodsDetailActivity;
import com.cn.jaldevia.MineMessageActivity;
import com.cn.jaldevia.SearchActivity;
import com.cn.jaldevia.ShoppingCarActivity;
import com.cn.jaldevia.StevenButtonTabActivity;
import com.cn.jaldevia.TourismGoodsDetailActivity;
import com.cn.jaldevia.XJ_ProductDetailActivity;
import com.cn.jaldevia.adapter.HomeHotAdapter;
import com.cn.jaldevia.adapter.ImagePagerAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.HotProduct;
import com.cn.jaldevia.bean.HotProductItem;
import com.cn.jaldevia.bean.HotRecommend;
import com.cn.jaldevia.bean.MallAllList;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.photo.util.OtherUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.utils.GoodsDetailUtils;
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
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Fields mix injected views with the latest parsed server lists. A successful load replaces the
 * lists wholesale inside the UI-thread callback, and the init methods then read them from there.
 */
public class SwanHomeFragment extends Fragment {
    /**
     * 轮播相关参数
     */
    public ArrayList<Banner> BannerList = new ArrayList<Banner>();
    @ViewInject(R.id.dotLayout)
    LinearLayout dotLayout;
    /**
     * One dot per banner, rebuilt on every initAdv, so dot i stands for banner i.
     */
    private List<View> dotViewsList;
    @ViewInject(R.id.view_pager)
    AutoScrollViewPager viewPager;
    /**
     * 资讯相关参数
     */
    public ArrayList<Menu> MenuList = new ArrayList<Menu>();

    @ViewInject(R.id.myGallery)
    LinearLayout myGallery;

    /**
     * 活动相关参数
     */
    ArrayList<HotProduct> ActivityList = new ArrayList<HotProduct>();

    @ViewInject(R.id.activity_location0)
    ImageView activitylocation0;
    @ViewInject(R.id.activity_location1)
    ImageView activitylocation1;
    @ViewInject(R.id.activity_location2)
    ImageView activitylocation2;
    @ViewInject(R.id.activity_location3)
    ImageView activitylocation3;

    /**
     * 商品相关参数
     */
    public ArrayList<HotRecommend> HotRecommendList = new ArrayList<HotRecommend>();

    /**
     * Grid click positions are resolved against this list, so it is reassigned every time a new
     * adapter is set on the grid.
     */
    List<HotRecommend> shownHotList = new ArrayList<HotRecommend>();

    @ViewInject(R.id.grid_goods)
    MyGridView listView;
    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;
    @ViewInject(R.id.shopcarBtn)
    Button shopcarBtn;
    HomeHotAdapter adapter;
    /**
     * Set in onPageSelected to the folded banner index, in the range 0 to BannerList.size() - 1.
     */
    private int currentItem = 0; // 当前图片的索引号
    /**
     * Screen width in pixels, overwritten on every onCreateView. Example: on a 1080-pixel-wide
     * display this is 1080, so photowidth becomes 216.
     */
    public static int width;
    public static int h;
    String cityname = "福州市";
    String citycode = "0";
    String lng = "";
    String locationStr = "0,0";
    int idx = 0;
    /**
     * Starts at 1. Nothing here increments it, so the first load-more that returns no
     * recommendations takes it to 0, and that picks the first of the two toasts in that branch.
     */
    int currentpage = 1;//目前的页码
    String search = "";
    final int PAGE_SIZE = 20;
    /**
     * Set back to true at the end of every parsed response, whether or not it held
     * recommendations.
     */
    boolean canDoMore = true;//是否能继续加载
    ShopGoods selectShopGoods = null;
    String sellerId = "0";
    /**
     * A fifth of the screen width, so five menu tiles span the screen. Example: 1080 / 5 = 216 px
     * per tile.
     */
    int photowidth = 0;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    LocationClient mLocClient;
    /**
     * Registered with the location client in startLocation. Its only effect is to log the address.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    /**
     * Created lazily on the first notificationUpdate and anchored to shopcarBtn, so there is at
     * most one badge per fragment instance.
     */
    public BadgeView unreadSysbadgeViewForNotification;
    /**
     * Cart count taken from the last response whose err was "0".
     */
    int unreadCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.swanhome_fragment, container, false);
        // Must run before anything reads the @ViewInject fields, which are null until now. It also
        // wires the @Event click handlers at the end of the class.
        x.view().inject(this, rootView);
        @SuppressWarnings("deprecation")
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Integer division drops the remainder. Example: a width of 1082 still gives 216.
        photowidth = width / 5;
        // initView starts the first network load, which is why width and photowidth are computed
        // first.
        initView(rootView);
        return rootView;

    }

    protected void initView(View view) {
        // The grid is told about the enclosing scroll view and made non-focusable, so it does not
        // take focus from that scroll view.
        listView.setParentVerticalScrollView(scrollView);
        listView.setFocusable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position indexes shownHotList, the list the current adapter was built from.
                final String productid = shownHotList.get(position).getProductId();
                final String module = shownHotList.get(position).getModule();

                // Module "0" first fetches full detail asynchronously and opens the mall detail
                // screen only if that fetch succeeds. Modules "1", "2" and "4" pass just the id to
                // their own screens. Any other code does nothing.
                if (module.equals("0")) {
                    GoodsDetailUtils.getDetail(getActivity(), productid, "", new GoodsDetailUtils.GoodsCallBackListener() {
                        @Override
                        public void finish(boolean success, GoodsDetailMall object) {
                            if (success) {
                                Intent intent = new Intent(getActivity(), MallGoodsDetailActivity.class);
                                intent.putExtra("object", object);
                                startActivity(intent);
                            }
                        }
                    });

                }

                if (module.equals("1")) {

                    Intent intent = new Intent(getActivity(), IntegralGoodsDetailActivity.class);
                    intent.putExtra("Id", productid);
                    startActivity(intent);
                } else if (module.equals("2")) {
                    Intent intent = new Intent(getActivity(), XJ_ProductDetailActivity.class);
                    intent.putExtra("Id", productid);
                    startActivity(intent);
                } else if (module.equals("4")) {
                    Intent intent = new Intent(getActivity(), TourismGoodsDetailActivity.class);
                    intent.putExtra("Id", productid);
                    startActivity(intent);

                }
            }

        });
        // Both gestures share one loader. The status string "0" marks a refresh and "1" marks a
        // load-more, and finishRefresh later uses it to close the right gesture.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                getTransList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                getTransList("1");
            }
        });

        // The first load is run as a refresh, so its completion goes through refreshFinish.
        getTransList("0");

        // A linear interpolator keeps the loading spinner turning at a constant speed rather than
        // easing at each end of the rotation.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_loading);
        anim.setInterpolator(new LinearInterpolator());
        imageProgressLoading.setAnimation(anim);

    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored. Otherwise the only effect is printing the address string to
            // stderr.
            if (location == null)
                return;
            System.err.println("----------->" + location.getAddrStr());
        }

        /**
         * Point-of-interest callbacks are accepted and ignored.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }

    }

    private void startLocation() {
        // A new client is created on each call and our single listener is registered before start,
        // so every fix reaches onReceiveLocation.
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // 打开gps
        option.setOpenGps(true);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 设置扫描间隔，单位是毫秒
        int span = 1000;
        // A non-zero span asks for repeated fixes, one roughly every second, rather than a single
        // one.
        option.setScanSpan(span);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 获取活动信息
     */
    private void InitActivityList() {
        if (ActivityList != null && !ActivityList.isEmpty()) {
            // Only ActivityList.get(0) is read, and at most its first four items are laid out;
            // items beyond index 3 fall through to default. An empty ActivityList is skipped.
            for (int i = 0; i < ActivityList.get(0).getItems().size(); i++) {
                switch (i) {
                    case 0:
                        // Slot 0 is a square half the screen wide. Example: width 1080 gives a 540
                        // x 540 px image.
                        int a = width / 2;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(a, a);
                        activitylocation0.setLayoutParams(params);
                        activitylocation0.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ImageOptions imageOptions = new ImageOptions.Builder()
                                .setCircular(false)
                                .setFadeIn(true)
                                .build();

                        x.image().bind(activitylocation0, ActivityList.get(0).getItems().get(0).getImage(), imageOptions);
                        activitylocation0.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
                        break;
                    case 1:
                        int b = width / 2;
                        // Slots 1 and 2 are half the screen wide and a quarter of the width tall,
                        // less 5 dp converted to pixels. Example: width 1080 gives 540 x (270 -
                        // dip2px(5)).
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(b, b / 2 - OtherUtils.dip2px(getActivity(), 5));
                        activitylocation1.setLayoutParams(params1);
                        activitylocation1.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ImageOptions imageOptions1 = new ImageOptions.Builder()
                                .setCircular(false)
                                .setFadeIn(true)
                                .build();

                        x.image().bind(activitylocation1, ActivityList.get(0).getItems().get(1).getImage(), imageOptions1);
                        activitylocation1.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Switches tabs by checking the static radio button on the tab
                                // activity, so that activity must already have created it.
                                StevenButtonTabActivity.radioButton2.setChecked(true);
                            }
                        });
                        break;

                    case 2:
                        int c = width / 2;
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(c, c / 2 - OtherUtils.dip2px(getActivity(), 5));
                        activitylocation2.setLayoutParams(params2);
                        activitylocation2.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ImageOptions imageOptions2 = new ImageOptions.Builder()
                                .setCircular(false)
                                .setFadeIn(true)
                                .build();

                        x.image().bind(activitylocation2, ActivityList.get(0).getItems().get(2).getImage(), imageOptions2);
                        activitylocation2.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
                        break;
                    case 3:
                        int d = width;
                        // Full width at a 380:110 aspect. The multiplication comes first to keep
                        // precision. Example: 1080 * 110 = 118800, and / 380 = 312 px tall.
                        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(d, d * 110 / 380);
                        activitylocation3.setLayoutParams(params3);
                        activitylocation3.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ImageOptions imageOptions3 = new ImageOptions.Builder()
                                .setCircular(false)
                                .setFadeIn(true)
                                .build();

                        x.image().bind(activitylocation3, ActivityList.get(0).getItems().get(3).getImage(), imageOptions3);
                        activitylocation3.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Opens the article screen with an empty Id and Module "0".
                                Intent intent = new Intent(getActivity(), ArticleImgActivity.class);
                                intent.putExtra("Id", "");
                                intent.putExtra("Module", "0");
                                startActivity(intent);
                            }
                        });
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * 获取资讯信息
     */
    private void InitMenuList() {
        if (MenuList != null) {
            // Clearing first means a repeated load replaces the tiles instead of appending a
            // second copy.
            myGallery.removeAllViews();
            for (int i = 0; i < MenuList.size(); i++) {
                myGallery.addView(insertImage(MenuList.get(i), i));
            }
        }
    }

    /**
     * Builds one vertical column per menu entry: a photowidth x (photowidth + 40) px cell holding
     * a square image 30 px narrower and a 40 px caption. Example: photowidth 216 gives a 216 x 256
     * cell with a 186 x 186 image. The i argument is not read.
     */
    private View insertImage(final Menu menu, int i) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(photowidth,
                photowidth + 40));

        layout.setOrientation(LinearLayout.VERTICAL);

        layout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(photowidth - 30,
                photowidth - 30));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setCircular(false)
                .setFadeIn(true)
                .build();

        x.image().bind(imageView, menu.getImage(), imageOptions);

        layout.addView(imageView);
        TextView textView = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                photowidth, 40);
        layoutParams.setMargins(0, 5, 0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        // setTextSize with one argument is in scaled pixels, unlike the pixel sizes used for the
        // layout params.
        textView.setTextSize(10);
        textView.setText(menu.getTitle());
        layout.addView(textView);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).ChangeFragment(menu);
            }
        });
        return layout;
    }

    /**
     * 处理广告的的类
     */
    public void initAdv() {
        // A fresh list pairs with the dotLayout cleared below, so repeated calls do not keep dots
        // from an earlier banner set.
        dotViewsList = new ArrayList<View>();
        // 轮换广告轮播图
        viewPager.setAdapter(new ImagePagerAdapter(getActivity(), BannerList).setInfiniteLoop(true));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // 自动滚动
        viewPager.setInterval(4000);
        viewPager.startAutoScroll();
        // Starts the pager near the middle of the int range, on a position that is a multiple of
        // BannerList.size(), so it can scroll a long way either way and position % size maps to
        // banner 0. Example: with 3 banners, MAX_VALUE/2 = 1073741823 and 1073741823 % 3 = 0, so
        // the start item is 1073741823. An empty BannerList skips this, since the % would divide
        // by zero.
        if (BannerList.size() > 0) {
            viewPager
                    .setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2
                            % BannerList.size());
        }

        try {
            dotLayout.removeAllViews();
            for (int i = 0; i < BannerList.size(); i++) {
                ImageView view = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 4;
                params.rightMargin = 4;
                dotLayout.addView(view, params);
                dotViewsList.add(view);
            }

            // The first dot is focused to match the start item, which maps to banner 0.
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

    public class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            int index = position;
            // Page positions are virtual because of the infinite loop, so they are folded back
            // into the banner range before indexing dotViewsList. This keeps index below
            // BannerList.size(), which equals dotViewsList.size() only while both come from the
            // same initAdv call. A null or empty banner list is skipped.
            if (BannerList == null || BannerList.size() == 0) {
                return;
            }
            index = index % BannerList.size();
            currentItem = index;
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == index) {
                    dotViewsList.get(index).setBackgroundResource(
                            R.drawable.dot_focus);
                } else {
                    dotViewsList.get(i).setBackgroundResource(
                            R.drawable.dot_blur);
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

    /**
     * The result is passed straight to the pull layout, with 0 used for success and 1 for failure
     * on every path in this class. Status "0" ends a refresh, and any other status ends a
     * load-more.
     */
    public void finishRefresh(final String status, final int result) {
        // Posted to the UI thread because this is called from the background loader thread too.
        // Nothing is left to finish once the fragment has detached.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The overlay is hidden again here, so every path that reaches finishRefresh
                // leaves it gone.
                layoutLoadingInfo.setVisibility(View.GONE);
                if (status.equals("0")) {
                    pullToRefreshLayout.refreshFinish(result);
                } else {
                    pullToRefreshLayout.loadmoreFinish(result, false);
                }

            }
        });
    }

    /**
     * Shows the loading overlay, then does the blocking POST on a new thread and posts parsing and
     * rendering back to the UI thread. The same endpoint and parameters are used for both
     * statuses, so a load-more asks for the same data as a refresh.
     */
    public void getTransList(final String status) {
        try {

            layoutLoadingInfo.setVisibility(View.VISIBLE);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        Map<String, String> params = new HashMap<>();
                        // DeviceKey is sent empty. User id and verification code come from the App
                        // singleton at the moment the thread runs.
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());

                        try {
                            // httpPost blocks until the response arrives, which is why this runs
                            // off the UI thread.
                            final String result = HttpUtils.httpPost("https://api.shop.example/Home/Index", params);

                            System.out.println(result);
                            // getActivity() is null if the fragment has detached before the
                            // response arrives, so this line then throws and is caught below,
                            // where finishRefresh does nothing.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {

                                        // The loading overlay is hidden before the empty-result
                                        // check, and an empty response finishes the refresh as
                                        // failed.
                                        layoutLoadingInfo.setVisibility(View.GONE);

                                        if (result == null || result.equals("")) {
                                            finishRefresh(status, 1);
                                            return;
                                        }

                                        JSONObject object = new JSONObject(result);

                                        // getString throws JSONException when err or msg is
                                        // missing, and that exception ends in the failure path
                                        // below with result 1.
                                        String err = object.getString("err");
                                        object.getString("msg");

                                        // Only err "0" replaces the lists and the cart badge. For
                                        // any other value the init calls below redraw whatever the
                                        // previous lists held.
                                        if (err.equals("0")) {

                                            MallAllList list = jsonUtil.getObject(object.getString("data"), MallAllList.class);

                                            BannerList = list.getBannerList();
                                            MenuList = list.getMenuList();
                                            ActivityList = list.getActivityList();
                                            HotRecommendList = list.getHotRecommendList();
                                            unreadCount = list.getCartCount();
                                            notificationUpdate();

                                        }
                                        // These run on every parsed response, so a successful
                                        // reply redraws the banners, activity slots and menu strip
                                        // whatever the status.
                                        initAdv();
                                        InitActivityList();
                                        InitMenuList();

                                        if (status.equals("0")) {

                                            // With no recommendations the old grid adapter stays
                                            // in place and only a toast is shown.
                                            if (HotRecommendList != null && HotRecommendList.size() > 0) {
                                                // A new adapter is created on refresh; load-more
                                                // also creates one over the list just received.
                                                adapter = new HomeHotAdapter(getActivity(), HotRecommendList);
                                                shownHotList = HotRecommendList;
                                                listView.setAdapter(adapter);
                                            } else {
                                                layoutLoadingInfo.setVisibility(View.GONE);
                                                Toast.makeText(getActivity(), "暂无相关信息", Toast.LENGTH_SHORT).show();
                                            }

                                        } else if (status.equals("1")) {
                                            if (HotRecommendList != null && HotRecommendList.size() > 0) {
                                                adapter = new HomeHotAdapter(getActivity(), HotRecommendList);
                                                shownHotList = HotRecommendList;
                                                listView.setAdapter(adapter);
                                                layoutLoadingInfo.setVisibility(View.GONE);
                                            } else {
                                                // An empty load-more steps the page counter back,
                                                // and the resulting value picks which toast appears.
                                                currentpage = currentpage - 1;
                                                if (currentpage == 0) {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    Toast.makeText(getActivity(), "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(getActivity(), "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }

                                        // Reached for both empty and non-empty responses, so the
                                        // gesture is reported as successful (0) whenever parsing
                                        // did not throw.
                                        canDoMore = true;
                                        scrollView.setCanPullUp(false);
                                        finishRefresh(status, 0);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        finishRefresh(status, 1);
                                    }

                                }
                            });

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Covers failures of httpPost and of posting to the UI thread,
                            // reporting result 1.
                            finishRefresh(status, 1);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Reports failure (result 1) for errors outside the HTTP call; errors from
                        // httpPost itself are reported by the inner handler.
                        finishRefresh(status, 1);
                    }

                }
            }).start();
        } catch (Exception ex) {
            // Only failures before or during thread creation land here, because exceptions inside
            // the thread are caught there.
            finishRefresh(status, 1);
        }


    }

    /**
     * Called only after a response with err "0". A count above zero shows it as text on the badge,
     * and zero or a negative count hides it.
     */
    public void notificationUpdate() {
        if (unreadSysbadgeViewForNotification == null) {
            // The badge is attached to shopcarBtn once, and later calls only update its text or
            // visibility.
            unreadSysbadgeViewForNotification = new BadgeView(getActivity(), shopcarBtn);
            unreadSysbadgeViewForNotification
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
        }

        if (unreadCount > 0) {
            unreadSysbadgeViewForNotification.setText(unreadCount + "");
            unreadSysbadgeViewForNotification.show();
        } else {
            unreadSysbadgeViewForNotification.hide(false);
        }
    }


    @Event(R.id.shopcarBtn)
    private void shoucang(View view) {

        // The cart screen opens only when App reports a logged-in user for this activity.
        if (App.instance.isUserLogin(getActivity()) == false) {
            return;
        }

        Intent intent = new Intent(getActivity(), ShoppingCarActivity.class);
        startActivity(intent);
    }

    @Event(R.id.searchBn)
    private void searchBn(View view) {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
    }
    @Event(R.id.MyMessageBn)
    private void MyMessageBn(View view) {
        startActivity(new Intent(getActivity(), MineMessageActivity.class));
    }
}
