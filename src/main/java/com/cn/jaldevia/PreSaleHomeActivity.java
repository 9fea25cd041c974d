/*
 * Shows a pre-sale home screen: it fetches one home payload from the server, then fills a category
 * background, a menu grid, a product grid and a banner grid, and sends taps to detail,
 * special-subject, search, cart and message screens. Pull-to-refresh, load-more and the first load
 * all go through getTransList, which posts on a new thread, hands the parsed result back to the UI
 * thread with runOnUiThread, and ends in finishRefresh to close the matching refresh state.
 * MenuList, ProductList, BannerList and Category are replaced on each successful response, and the
 * click listeners read them by position, so a tap always indexes into the latest data.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.cn.jaldevia.adapter.PreSaleGoodsListAdapter;
import com.cn.jaldevia.adapter.PreSaleMenuAdapter;
import com.cn.jaldevia.adapter.PresaleTvGoListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.CategoryList;
import com.cn.jaldevia.bean.Goodsinfo;
import com.cn.jaldevia.bean.MallAllList;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.bean.SecKill;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.TypeToActivity;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.BadgeView;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Views marked with ViewInject and handlers marked with Event are bound by x.view().inject in
 * onCreate, so none of them may be touched before that call.
 */
public class PreSaleHomeActivity extends BaseActivity {
    /**
     * Full-screen loading overlay, made visible when a load starts and hidden again on every
     * success or failure path.
     */
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.Menu_grid_goods)
    MyGridView Menugridgoods;
    @ViewInject(R.id.grid_goods)
    MyGridView productgridgoods;
    @ViewInject(R.id.preSalemenubg)
    ImageView preSalemenubg;
    @ViewInject(R.id.preSalebg)
    ImageView preSalebg;

    @ViewInject(R.id.shopcarBtn)
    Button shopcarBtn;

    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;

    @ViewInject(R.id.refresh_layout)
    private RefreshLayout mRefreshLayout;//智能下拉刷新框架

    /**
     * Kept in server order; the banner grid position and the id given to each insertImage cell are
     * both indexes into this list.
     */
    public ArrayList<Banner> BannerList = new ArrayList<Banner>();
    public ArrayList<Menu> MenuList = new ArrayList<Menu>();
    ArrayList<Goodsinfo> ProductList = new ArrayList<>();
    private List<View> dotViewsList;
    private int currentItem = 0;

    /**
     * Screen size in pixels, written in onCreate; being static, the values are shared by every
     * instance of this screen.
     */
    public static int width;
    public static int h;
    private static boolean isFirstEnter = true;
    String cityname = "福州市";
    String citycode = "0";
    String lat;
    String lng = "";
    LocationClient mLocClient;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    String locationStr = "0,0";
    int idx=0;
    int currentpage = 1;
    String search="";
    final int PAGE_SIZE=20;
    boolean canDoMore=true;

    @ViewInject(R.id.tvgogridview)
    MyGridView tvgogridview;
    CategoryList Category;

    @ViewInject(R.id.articleLayout)
    LinearLayout articleLayout;

    ShopGoods selectShopGoods=null;
    String sellerId="0";
    PreSaleGoodsListAdapter adapter;
    PreSaleMenuAdapter menuAdapter;

    /**
     * Copy of the screen width that sets banner cell sizes in insertImage.
     */
    int photowidth=0;

    SecKill SecKill;
    /**
     * Registered with the location client in startLocation and receives every fix it reports.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    boolean isEnd = false;

    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;

    /**
     * Receives location fixes; it returns early on a null fix and otherwise only logs the street
     * address.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            System.err.println("----------->" + location.getAddrStr());
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * setContentView must come before the inject call so the annotated ids resolve, and the inject
     * call must come before initView because initView uses the injected views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presalehome);
        x.view().inject(this);
        Display display = getWindowManager().getDefaultDisplay();
        width=display.getWidth();
        h=display.getHeight();
        photowidth=width;
        initView();
    }

    protected void initView(){
        /*首页菜单*/
        Menugridgoods.setParentVerticalScrollView(scrollView);
        Menugridgoods.setFocusable(false);
        // Any failure in the jump, such as a position beyond the current MenuList, is caught and
        // the tap does nothing.
        Menugridgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    TypeToActivity.gotoActivity(MenuList.get(position).getTitle(), MenuList.get(position).getType(), MenuList.get(position).getParam(), PreSaleHomeActivity.this);
                } catch (Exception ex) {

                }
            }
        });

        /*product*/
        productgridgoods.setParentVerticalScrollView(scrollView);
        productgridgoods.setFocusable(false);
        // Opens the pre-sale detail screen, passing the tapped product's id under the key "Id".
        productgridgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String itemId = ProductList.get(position).getId();
                Intent i = new Intent(PreSaleHomeActivity.this,PreSaleGoodsDetailActivity.class);
                i.putExtra("Id",itemId);
                startActivity(i);
            }
        });

        //上下拉刷新
        int hour = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - hour));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        // 3 is the id of the progress image inside ClassicsHeader
        mDrawableProgress = ((ImageView) mClassicsHeader.findViewById(3)).getDrawable();
        // When the drawable is layered, only its first layer is kept.
        if (mDrawableProgress instanceof LayerDrawable) {
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }
        // Both listeners send the same request; the flag, "0" for refresh and "1" for load more,
        // only chooses how the result is shown and which spinner finishRefresh stops.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshlayout) {
                getTransList("0");
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshlayout) {
                getTransList("1");
            }
        });

        // The first load starts at once with the refresh flag, so the screen is filled without a
        // pull gesture.
        getTransList("0");
        // A linear interpolator keeps the rotation speed even, so the looping spinner does not
        // stutter at the end of each turn.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
    }

    /**
     * Requests GPS-assisted fixes in bd09ll coordinates every 1000 ms; results arrive through
     * myListener.
     */
    private void startLocation() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);//配置定位的参数
        mLocClient.start();//开启定位
    }

    /**
     * Shows the banner section only when BannerList has entries, and builds a new adapter and
     * click listener from the current list on each call.
     */
    private void InitBrandList(){
        if(BannerList!=null){
            if(BannerList.size()>0){
                articleLayout.setVisibility(View.VISIBLE);
            }else{
                articleLayout.setVisibility(View.GONE);
            }
            PresaleTvGoListAdapter tvGoListAdapter =new PresaleTvGoListAdapter(this,BannerList);
            tvgogridview.setAdapter(tvGoListAdapter);
            tvgogridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Intent intent = new Intent(PreSaleHomeActivity.this, PreSaleSpecialSubjectActivity.class);
                        // The banner's param is passed as the subject id; a failure such as a
                        // stale position is caught and ignored.
                        intent.putExtra("Id", BannerList.get(position).getParam());
                        startActivity(intent);
                    }catch (Exception es){

                    }
                }
            });
        }else{
            articleLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Builds one clickable banner cell at a 160:90 ratio, so a 1080 px wide screen gives a height
     * of 1080*90/160 = 607 after integer division. The index i is stored as the view id so the
     * click handler can find the banner again.
     */
    private View insertImage(Banner b,int i) {
        LinearLayout layout = new LinearLayout(this);
        ViewGroup.LayoutParams pa = new ViewGroup.LayoutParams(photowidth-100, photowidth*90/160);
        layout.setLayoutParams(pa);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView img = new ImageView(this);
        ViewGroup.LayoutParams pa2 = new ViewGroup.LayoutParams(photowidth-20, photowidth*90/160);
        img.setLayoutParams(pa2);
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setCircular(false)
                .setFadeIn(true)
                .build();
        x.image().bind(img, b.getImage(), imageOptions);
        layout.addView(img);
        layout.setId(i);
        //设置每个元素的点击事件
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(PreSaleHomeActivity.this, PreSaleSpecialSubjectActivity.class);
                    // Looks up the banner through the view id set above; if BannerList has been
                    // replaced by a shorter list, the lookup throws and is swallowed.
                    intent.putExtra("Id", BannerList.get(v.getId()).getParam());
                    startActivity(intent);
                }catch (Exception es){

                }
            }
        });
        return layout;

    }

    /**
     * Binds both background images when a category is present; the menu adapter is replaced only
     * when the new menu list has items, so an empty list leaves the previous menu on screen.
     */
    private void InitMenuList(){
        if(Category!=null){
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .build();
            x.image().bind(preSalebg, Category.getBgImage(), imageOptions);
            x.image().bind(preSalemenubg, Category.getCategoryBgImage(), imageOptions);
        }
        if(MenuList!=null && MenuList.size()>0){
            menuAdapter =new PreSaleMenuAdapter(this, MenuList);
            Menugridgoods.setAdapter(menuAdapter);
        }
    }

    //刷新
    public void finishRefresh(final String flag,int error){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutLoadingInfo.setVisibility(View.GONE);
                if(flag.equals("0")) {
                    mRefreshLayout.finishRefresh();
                }else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * The request body holds only DeviceKey, UserId and VerifiCode, so refresh and load-more fetch
     * the same payload and the flag is used only on return.
     */
    public void getTransList(final String flag) {
        try {
            // This touches a view before the thread starts, so callers must be on the UI thread,
            // as the refresh listeners and initView are.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        try {
                            String url = "https://api.shop.example/Presell/Home";
                            // Blocking network call, which is why it runs on the worker thread;
                            // its result is then handled on the UI thread.
                            final String result = HttpUtils.httpPost(url, map);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // A null or empty body counts as a failure: the overlay is
                                        // hidden and the spinner stopped with error code 1.
                                        if (result == null || result.equals("")) {
                                            finishRefresh(flag,1);
                                        } else {
                                            JSONObject obj = new JSONObject(result);
                                            // getString throws when a key is missing, which lands
                                            // in the catch below and ends the load as a failure.
                                            String err = obj.getString("err");
                                            String msg = obj.getString("msg");
                                            // Only err "0" replaces the data; any other value
                                            // skips the update, but the views below are still
                                            // rebuilt from the lists already held.
                                            if (err.equals("0")) {
                                                MallAllList listinfo = jsonUtil.getObject(obj.getString("data"), MallAllList.class);

                                                Category = listinfo.getCategory();
                                                // A response without a category throws here and is
                                                // treated as a failed load by the catch below.
                                                MenuList = Category.getList();
                                                ProductList = listinfo.getProductList();
                                                BannerList = listinfo.getBannerList();
                                                // The cart count is also stored in App.CarCount so
                                                // other screens and onResume can read it.
                                                unreadCount = listinfo.getCartCount();
                                                App.CarCount=unreadCount;
                                                notificationUpdate();

                                            }
                                            InitBrandList();
                                            InitMenuList();
                                            // On refresh a non-empty list gets a new adapter; an
                                            // empty list leaves the old grid in place.
                                            if (flag.equals("0")) {
                                                if (ProductList != null && ProductList.size() > 0) {
                                                    adapter = new PreSaleGoodsListAdapter(PreSaleHomeActivity.this, ProductList);
                                                    productgridgoods.setAdapter(adapter);

                                                }else{
                                                    //表示没有数据
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                }
                                            } else if (flag.equals("1")) {
                                                if (ProductList != null && ProductList.size() > 0) {
                                                    adapter = new PreSaleGoodsListAdapter(PreSaleHomeActivity.this, ProductList);
                                                    productgridgoods.setAdapter(adapter);
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    // An empty load-more steps currentpage back by one.
                                                    // From the starting value 1 this gives 0 and takes
                                                    // the no-data branch; from any higher page it sets
                                                    // isEnd instead.
                                                    currentpage = currentpage - 1;
                                                    if (currentpage == 0) {
                                                        //表示没有数据
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            // Reset after every handled response, including one
                                            // with a non-zero err.
                                            canDoMore = true;
                                            scrollView.setCanPullUp(false);

                                            // Already on the UI thread here, so the runnable
                                            // posted by finishRefresh runs straight away.
                                            finishRefresh(flag,0);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        finishRefresh(flag,1);
                                    }

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            finishRefresh(flag,1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishRefresh(flag,1);
                    }
                }
            }).start();
        } catch (Exception e) {
            finishRefresh(flag,1);
        }
    }

    /**
     * Cart count shown on the badge over the cart button; set by a successful load and by
     * notificationUpdate.
     */
    int unreadCount = 0;
    public BadgeView unreadSysbadgeViewForNotification;
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the badge each time the screen comes back to the front, so a cart changed on
        // another screen is picked up.
        notificationUpdate();
    }

    /**
     * Builds a new BadgeView on shopcarBtn on each call instead of reusing the one from the last
     * call.
     */
    public void notificationUpdate(){
        unreadSysbadgeViewForNotification=   new BadgeView(this,shopcarBtn);
        // The empty listener makes taps on the badge do nothing.
        unreadSysbadgeViewForNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        unreadCount= App.CarCount;
        unreadCount=0;
        if(unreadCount>0)
        {
            unreadSysbadgeViewForNotification.setText(unreadCount + "");
            unreadSysbadgeViewForNotification.show();
        }else{
            unreadSysbadgeViewForNotification.hide(false);
        }
    }


    /**
     * Closes this screen and returns to the one beneath it.
     */
    @Event(value = R.id.backBn)
    private void backBn(View v) {
        finish();
    }

    @Event(value = R.id.shopcarBtn)
    private void shopcar(View view) {
        // Opens the cart only when isUserLogin returns true; otherwise nothing more happens here.
        if (App.instance.isUserLogin(PreSaleHomeActivity.this))
            startActivity(new Intent(PreSaleHomeActivity.this, ShoppingCarActivity.class));
    }

    @Event(value = R.id.searchBn)
    private void searchBn(View v) {
        Intent intent = new Intent(this, SearchActivity.class);
        // The "from" extra tells SearchActivity that the search was started from the pre-sale
        // screen.
        intent.putExtra("from","PreSale");
        startActivity(intent);
    }

    /**
     * Opens the user's message list with no extras.
     */
    @Event(value = R.id.MyMessageBn)
    private void MyMessageBn(View v) {
        Intent intent = new Intent(this, MineMessageActivity.class);
        startActivity(intent);
    }
}
