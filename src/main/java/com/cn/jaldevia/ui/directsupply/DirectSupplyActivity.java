/*
 * Shows a direct-supply home screen: one server call returns banners, menu entries, a small image
 * strip and products, and the screen is rebuilt from them. onCreate measures the display and
 * injects views through xUtils, then initView wires the click and pull-to-refresh listeners before
 * the first fetch. getTransList posts the request on a background thread, then on the UI thread
 * replaces the four lists and runs initAdv, InitMyList, InitMenuList and the product adapter
 * setup, in that order. Each fetch ends with finishRefresh, which stops the pull gesture. A back
 * or home press exits only if it comes within two seconds of the previous one.
 */
package com.cn.jaldevia.ui.directsupply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.IntegralOrderListActivity;
import com.cn.jaldevia.MineIntegralActivity;
import com.cn.jaldevia.MineMessageActivity;
import com.cn.jaldevia.SearchActivity;
import com.cn.jaldevia.adapter.DirectSupplyAdapter;
import com.cn.jaldevia.adapter.ImagePagerAdapter;
import com.cn.jaldevia.adapter.WelfareMallMenuAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.bean.MyList;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.bean.WelfAreMallAllList;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.AutoScrollViewPager;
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

public class DirectSupplyActivity extends BaseActivity {
    /**
     * width and h are static and are overwritten by every onCreate, so they hold the display size
     * measured by the most recent instance.
     */
    public static int width = 0;
    public static int h;
    /**
     * Each parsed reply replaces these four lists wholesale instead of appending to them. The item
     * click handlers index MenuList and ProductList by grid position, so the adapters have to be
     * built on the same list objects.
     */
    public ArrayList<Banner> BannerList = new ArrayList<Banner>();
    public ArrayList<Menu> MenuList = new ArrayList<Menu>();
    public ArrayList<MyList> MyList = new ArrayList<MyList>();
    public ArrayList<Product> ProductList = new ArrayList<Product>();
    @ViewInject(R.id.dotLayout)
    LinearLayout dotLayout;
    @ViewInject(R.id.view_pager)
    AutoScrollViewPager viewPager;
    @ViewInject(R.id.grid_goods)
    com.cn.jaldevia.view.MyGridView listView;
    @ViewInject(R.id.Menu_grid_goods)
    com.cn.jaldevia.view.MyGridView Menugridgoods;
    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    DirectSupplyAdapter adapter;
    WelfareMallMenuAdapter menuAdapter;
    @ViewInject(R.id.myGallery)
    LinearLayout myGallery;
    /**
     * Set in onCreate to half the display width before initView runs, so insertImage can size
     * tiles from it.
     */
    int photowidth = 0;
    int idx = 0;
    /**
     * Starts at 1 and is only ever decremented, in the empty load-more branch. The first empty
     * load-more takes it to 0 and shows the no-data toast; a second takes it to -1 and sets isEnd
     * instead.
     */
    int currentpage = 1;

    String search = "";

    final int PAGE_SIZE = 20;
    boolean canDoMore = true;

    ShopGoods selectShopGoods = null;

    String sellerId = "0";
    private List<View> dotViewsList;
    private int currentItem = 0;
    /**
     * Passed to loadmoreFinish on every load-more finish; nothing here sets it back to false once
     * it is true.
     */
    boolean isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directsupplyactivity);

        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Integer halving, e.g. a 1080-pixel-wide display gives 540-pixel gallery tiles.
        photowidth = width / 2;

        // Must run before initView: until injection the @ViewInject fields are null and the @Event
        // methods are not bound to their views.
        x.view().inject(this);
        initView();
    }

    public void initView() {

        Menugridgoods.setParentVerticalScrollView(scrollView);
        Menugridgoods.setFocusable(false);
        Menugridgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Passes the tapped menu item's param as the CategoryCode extra and its title as
                // the name extra.
                Intent intent = new Intent(DirectSupplyActivity.this,
                        DirectSupplyGoodsActivity.class);
                intent.putExtra("CategoryCode",
                        MenuList.get(position).getParam());
                intent.putExtra("name", MenuList.get(position).getTitle());
                startActivity(intent);
            }
        });

        listView.setParentVerticalScrollView(scrollView);
        listView.setFocusable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(DirectSupplyActivity.this,
                        DirectSupplyGoodsDetailActivity.class);
                // Only the product id is passed; the detail screen receives nothing else about the
                // product.
                intent.putExtra("Id",
                        ProductList.get(position).getId());
                startActivity(intent);
            }
        });

        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down refresh refetches everything with flag "0", so the product grid gets
                // a new adapter.
                getTransList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-up uses the load-more path, which builds a new adapter over the new list.
                getTransList("1");

            }
        });

        // The first load also uses flag "0", so when it finishes it calls refreshFinish even
        // though no pull gesture was started.
        getTransList("0");
        // The linear rotation is attached to the loading icon, which sits inside the panel that
        // getTransList shows at the start of each fetch.
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
    }

    /**
     * Clears the strip before adding one tile per item, so repeated refreshes replace tiles rather
     * than duplicating them. MyList is reassigned from the reply, which is why it is null-checked.
     */
    private void InitMyList() {
        if (MyList != null) {
            myGallery.removeAllViews();
            for (int i = 0; i < MyList.size(); i++) {
                myGallery.addView(insertImage(MyList.get(i), i));
            }
        }
    }

    /**
     * Tile height keeps a 143:340 ratio to its width, e.g. photowidth 540 gives 540*143/340 = 227
     * after integer division. The image is 20 pixels smaller in each dimension, 520 by 207, and
     * centred in the tile.
     */
    private View insertImage(MyList myList, int i) {
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(photowidth,
                photowidth * 143 / 340));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        ImageView image = new ImageView(this);
        image.setLayoutParams(new LinearLayout.LayoutParams(photowidth - 20,
                photowidth * 143 / 340 - 20));
        image.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setCircular(false).setFadeIn(true).build();
        // xUtils loads the image asynchronously from the item's image address and fades it in; the
        // tile is returned before the image arrives.
        x.image().bind(image, myList.getImage(), imageOptions);

        layout.addView(image);
        // The list index is stored as the view id and read back in the click handler: tile 0 opens
        // MineIntegralActivity, and every other index opens IntegralOrderListActivity.
        layout.setId(i);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked) {

                if (clicked.getId() == 0) {
                    startActivity(new Intent(DirectSupplyActivity.this,
                            MineIntegralActivity.class));
                } else {
                    startActivity(new Intent(DirectSupplyActivity.this,
                            IntegralOrderListActivity.class));
                }

            }
        });
        return layout;
    }

    /*
     * 显示菜单
     */
    private void InitMenuList() {
        // A new adapter is set only for a non-empty list; for a null or empty list the grid keeps
        // whatever adapter it already had.
        if (MenuList != null && MenuList.size() > 0) {
            menuAdapter = new WelfareMallMenuAdapter(DirectSupplyActivity.this,
                    MenuList);
            Menugridgoods.setAdapter(menuAdapter);
        }
    }

    /**
     * 初始化广告
     */
    public void initAdv() {

        // Each call builds a new looping pager adapter and a new dot list, so a refresh rebuilds
        // both instead of adding to them. With no banners, the pager and dots are left as they
        // were.
        if (BannerList != null && BannerList.size() > 0) {
            dotViewsList = new ArrayList<View>();
            viewPager
                    .setAdapter(new ImagePagerAdapter(DirectSupplyActivity.this,
                            BannerList).setInfiniteLoop(true));
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

            // The pager advances by itself every 4000 ms once startAutoScroll is called.
            viewPager.setInterval(4000);
            viewPager.startAutoScroll();

            try {
                // The dot row is emptied first so it always holds exactly one dot per banner in
                // the current list.
                dotLayout.removeAllViews();
                for (int i = 0; i < BannerList.size(); i++) {
                    ImageView view = new ImageView(DirectSupplyActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = 4;
                    params.rightMargin = 4;
                    dotLayout.addView(view, params);
                    dotViewsList.add(view);
                }
                // Dot 0 starts focused to match the first page; MyOnPageChangeListener moves the
                // focus as pages change.
                for (int i = 0; i < dotViewsList.size(); i++) {
                    if (i == 0)
                        dotViewsList.get(0).setBackgroundResource(
                                R.drawable.dot_focus);
                    else
                        dotViewsList.get(i).setBackgroundResource(
                                R.drawable.dot_blur);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Safe to call from any thread because the work is posted to the UI thread. Flag "0" ends a
     * pull-down with refreshFinish, and any other flag ends a load-more with loadmoreFinish plus
     * isEnd. Status 0 follows a parsed reply and 1 follows an empty reply or an error.
     */
    public void finishRefresh(final String flag, final int status) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (flag.equals("0"))
                    pullToRefreshLayout.refreshFinish(status);
                else
                    pullToRefreshLayout.loadmoreFinish(status, isEnd);
            }
        });
    }

    /**
     * Shows the loading panel on the calling thread, so it must be called from the UI thread, and
     * starts a new thread for every call. The request carries the user id and verification code
     * taken from App.instance.
     */
    public void getTransList(final String flag) {
        try {

            layoutLoadingInfo.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Map<String, String> maps = new HashMap<String, String>();
                        maps.put("DeviceKey", "");
                        maps.put("UserId", App.instance.getUserId_2());
                        maps.put("VerifiCode", App.instance.getVerifiCode());

                        String result;
                        try {
                            result = HttpUtils.httpPost("https://api.shop.example/DirectSupply/Home", maps);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layoutLoadingInfo
                                                .setVisibility(View.GONE);
                                        // A null or empty reply only hides the loading panel and
                                        // ends the pull as failed.
                                        if (result != null
                                                && !result.equals("")) {
                                            JSONObject ob = new JSONObject(result);
                                            // getString throws if err or msg is absent; the catch
                                            // below turns that into failure status 1.
                                            String err = ob.getString("err");
                                            String msg = ob.getString("msg");
                                            // Only err "0" replaces the lists. For any other err
                                            // the views are rebuilt from the previous lists, and
                                            // the pull still finishes with status 0.
                                            if (err.equals("0")) {

                                                // The data field is mapped onto WelfAreMallAllList,
                                                // and each of its four lists replaces the matching
                                                // field. Any of them may come back null, which the
                                                // checks below allow for.
                                                WelfAreMallAllList all = jsonUtil
                                                        .getObject(
                                                                ob.getString("data"),
                                                                WelfAreMallAllList.class);
                                                BannerList = all
                                                        .getBannerList();
                                                MenuList = all
                                                        .getMenuList();
                                                MyList = all
                                                        .getMyList();
                                                ProductList = all
                                                        .getProductList();

                                            }

                                            initAdv();
                                            InitMyList();
                                            InitMenuList();

                                            // Flag "0" is a first load or pull-to-refresh, which
                                            // builds a fresh adapter; flag "1" is load-more, which
                                            // also builds a new adapter over the list just received.
                                            if (flag.equals("0")) {
                                                if (ProductList != null
                                                        && ProductList.size() > 0) {


                                                    adapter = new DirectSupplyAdapter(
                                                            DirectSupplyActivity.this,
                                                            ProductList);
                                                    listView.setAdapter(adapter);
                                                } else {
                                                    // With no products after a refresh, the old product
                                                    // adapter stays in place and only a short no-data
                                                    // toast appears.
                                                    layoutLoadingInfo
                                                            .setVisibility(View.GONE);
                                                    Toast.makeText(DirectSupplyActivity.this,
                                                            "暂无相关信息",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            } else if (flag.equals("1")) {

                                                if (ProductList != null
                                                        && ProductList.size() > 0) {
                                                    // ProductList was replaced above, so the adapter is
                                                    // rebuilt on it.
                                                    adapter = new DirectSupplyAdapter(
                                                            DirectSupplyActivity.this,
                                                            ProductList);
                                                    listView.setAdapter(adapter);
                                                    layoutLoadingInfo
                                                            .setVisibility(View.GONE);
                                                } else {

                                                    // No products on load-more: see currentpage for how
                                                    // this counter decides between the toast and marking
                                                    // the end.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo
                                                                .setVisibility(View.GONE);
                                                        Toast.makeText(DirectSupplyActivity.this,
                                                                "暂无相关信息",
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    } else {
                                                        isEnd = true;

                                                    }
                                                }

                                            }
                                            canDoMore = true;
                                            // Set after every parsed reply, whichever flag started
                                            // the fetch.
                                            scrollView.setCanPullUp(false);
                                            finishRefresh(flag, 0);
                                        } else {
                                            // A null or empty reply reaches here and ends the pull
                                            // with failure status 1.
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            // The loading panel must be hidden on the UI thread. finishRefresh can
                            // be called straight from this background thread because it posts its
                            // own work.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                }
                            });
                            finishRefresh(flag, 1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only errors outside the inner try reach here and report failure status
                        // 1. Errors from the HTTP call itself are caught by the inner block, which
                        // also reports 1.
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception e) {
            // Covers failures on the calling thread, before or while the worker thread starts,
            // such as showing the loading panel.
            finishRefresh(flag, 1);
        }
    }

    /**
     * Bound by the xUtils injection in onCreate. The from extra tells SearchActivity the search
     * was opened from this screen.
     */
    @Event(R.id.top_bar_center_search_layout)
    private void searchBn(View v) {
        Intent intent = new Intent(DirectSupplyActivity.this,
                SearchActivity.class);
        intent.putExtra("from", "DirectSupply");
        startActivity(intent);
    }

    /**
     * Also bound through the onCreate injection; it opens the message list with no extras.
     */
    @Event(R.id.top_bar_left_image)
    private void MyMessageBn(View v) {
        startActivity(new Intent(DirectSupplyActivity.this,
                MineMessageActivity.class));
    }

    /**
     * Keeps the dot row in step with the looping banner pager. Positions can exceed the banner
     * count, so each one is reduced modulo the count, e.g. position 7 with 3 banners lights dot 1.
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
            // Guards the modulo below against a zero divisor when the latest reply had no banners.
            if (BannerList == null || BannerList.size() == 0) {
                return;
            }
            int pos = position % BannerList.size();
            currentItem = pos;
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos)
                            .setBackgroundResource(R.drawable.dot_focus);
                } else {
                    dotViewsList.get(i)
                            .setBackgroundResource(R.drawable.dot_blur);
                }
            }
        }

    }

    /**
     * Time of the last back or home press that showed the hint; starting at 0 means the first
     * press always shows it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A press within 2000 ms of the hinted one exits. With the hint at t, a press at t+1500
        // calls exitApp, while a press at t+2500 shows the hint again and restarts the window.
        // Both keys are consumed by returning true; other keys return false without calling the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                || (keyCode == KeyEvent.KEYCODE_HOME)) {
            // 两次按键间隔大于2秒则只提示，否则退出
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出应用程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                App.instance.exitApp();
            }
            return true;
        }

        return false;
    }
}
