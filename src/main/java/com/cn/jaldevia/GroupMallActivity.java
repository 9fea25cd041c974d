/*
 * Shows a paged grid of group-buy products, filtered by a row of category tabs, with data loaded
 * over HTTP. onCreate injects the views and calls initView, which wires up the grid, the refresh
 * header and the pull-down and load-more listeners, then fetches categories on a worker thread.
 * When categories arrive, initTagSelect builds one tab per category and selects the first, which
 * calls getTransList("0"). getTransList posts the category code and page index from a background
 * thread and applies the JSON reply on the UI thread, appending into ProductList, the list handed
 * to the adapter, and moving currentpage. finishRefresh stops the header or the footer animation
 * according to the same "0"/"1" flag.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.adapter.GroupMallAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsCategoryList;
import com.cn.jaldevia.bean.MallAllList;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.jsonUtil;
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

/**
 * 商城
 */
public class GroupMallActivity extends BaseActivity {
    /**
     * Its refresh and load-more listeners both go through getTransList, and every request path
     * ends in finishRefresh so the spinner it shows is stopped.
     */
    @ViewInject(R.id.refresh_layout)
    private RefreshLayout mRefreshLayout;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;

    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;
    @ViewInject(R.id.grid_goods)
    MyGridView listView;

    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;

    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;
    /**
     * Holds only the items from the latest successful reply; load-more uses its size to decide
     * whether that page came back empty.
     */
    public ArrayList<Product> tempProductList = new ArrayList<>();
    /**
     * Given to the adapter in initView and indexed by position on item click; the code only clears
     * and appends to it in place, then calls notifyDataSetChanged.
     */
    public ArrayList<Product> ProductList = new ArrayList<>();
    public List<GoodsCategoryList> categoryLists = new ArrayList<>();

    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;

    /**
     * Static screen sizes written in onCreate; width is split evenly among the category tabs.
     */
    public static int h;//屏幕高度
    public static int width;//屏幕宽度

    GroupMallAdapter adapter;//列表
    int idx = 0;
    /**
     * One-based page index sent as PageIndex; it is raised before a load-more request and rolled
     * back when the reply has no items.
     */
    int currentpage = 1;
    String search = "";//搜索
    final int PAGE_SIZE = 20;//每页的个数
    boolean canDoMore = true;//是否可以加载跟多数据


    private static boolean isFirstEnter = true;//是否是第一次进来

    ShopGoods selectShopGoods = null;
    /**
     * Code of the selected tab, "0" until categories load; each request takes a copy so replies
     * for a tab that is no longer selected can be told apart.
     */
    String CategoryCode = "0";
    /**
     * Set when a load-more past the first page returns nothing.
     */
    boolean isEnd = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupactivity);
        /**
         * 获取屏幕的宽和高
         */
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Must run after setContentView and before initView, because initView dereferences the
        // injected fields and would hit nulls otherwise.
        x.view().inject(this);//必须要的注释
        initView();
    }

    /**
     * 初始布局数据
     */
    public void initView() {
        listView.setParentVerticalScrollView(scrollView);
        listView.setFocusable(false);

        // Created before any listener can fire, since getTransList calls notifyDataSetChanged on
        // it.
        adapter = new GroupMallAdapter(GroupMallActivity.this, ProductList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupMallActivity.this, GroupMallGoodsDetailActivity.class);
                // The click position indexes ProductList directly, so the list must stay in step
                // with what the grid shows.
                intent.putExtra("Id", ProductList.get(position).getId());
                intent.putExtra("groupname", ProductList.get(position).getSpellGroupNum());
                startActivity(intent);
            }
        });

        // Random offset below 7*24*60*60*1000 = 604,800,000 ms, so the header shows a last-update
        // time somewhere in the past seven days.
        int period = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - period));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        ImageView progress = (ImageView) mClassicsHeader.findViewById(3);
        // If the header's progress image is layered, only its first layer is kept.
        mDrawableProgress = progress.getDrawable();
        if (mDrawableProgress instanceof LayerDrawable) {
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }
        /**
         * 滚动刷新
         */
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-down reloads the first page of the current category.
                getTransList("0");
            }
        });
        /**
         * 加载更多数据
         */
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more asks for the next page of the current category.
                getTransList("1");
            }
        });

        /***
         * 获取商品分类
         */
        getProductCategory();

        //加载动画
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        //开始动画
        imageProgressLoading.setAnimation(operatingAnim);
    }

    /**
     * 获取商品分类
     */
    public void getProductCategory() {
        // The request runs off the main thread; views are touched only inside runOnUiThread
        // blocks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                try {
                    // The reply is JSON with err, msg and data; err "0" means success and data
                    // holds the category array parsed below.
                    final String result = HttpUtils.httpPost("https://api.mall.example/Group/ProductCategory/List", map);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String err = jsonObject.getString("err");
                                String msg = jsonObject.getString("msg");
                                // Any other err, a parse failure, or a network exception all end
                                // the same way: the loading panel is hidden and the no-data panel
                                // shown.
                                if (err.equals("0")) {
                                    String data = jsonObject.getString("data");
                                    categoryLists = jsonUtil.getList(data, GoodsCategoryList.class);
                                    initTagSelect();

                                } else {
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                    layoutNoData.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                layoutLoadingInfo.setVisibility(View.GONE);
                                layoutNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutLoadingInfo.setVisibility(View.GONE);
                            layoutNoData.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 初始化标签
     */
    private void initTagSelect() {
        // A null or empty category list builds no tabs and starts no product load.
        if (categoryLists != null && categoryLists.size() > 0) {
            /**
             * 动态创建view
             */
            final View[] views = new View[categoryLists.size()];
            for (int i = 0; i < categoryLists.size(); i++) {
                new View(GroupMallActivity.this);
                View view = LayoutInflater.from(GroupMallActivity.this).inflate(R.layout.bill_items_view, null);//加载tag item的布局
                // Each tab's id is its index, 0 to n-1, which lets the click handler match
                // v.getId() against the loop index df.
                view.setId(i);
                views[i] = view;
                // Tabs share the screen width equally; with width 1080 and 4 categories each tab
                // is 270 px, and integer division drops any remainder.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width / categoryLists.size(), ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView titleName = (TextView) view.findViewById(R.id.titlename);
                View bottomline = view.findViewById(R.id.bottomLine);
                titleName.setText(categoryLists.get(i).getName());
                taglayout.addView(views[i], layoutParams);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Walks every tab, highlighting the clicked one and dimming the rest; only
                        // the clicked tab triggers a reload from page 1.
                        for (int df = 0; df < views.length; df++) {
                            TextView idtitlename = (TextView) views[df].findViewById(R.id.titlename);
                            View idbottomline = views[df].findViewById(R.id.bottomLine);
                            if (v.getId() == df) {
                                idtitlename.setTextColor(Color.parseColor("#1B1B1B"));
                                idbottomline.setBackgroundColor(Color.parseColor("#1B1B1B"));
                                idbottomline.setVisibility(View.VISIBLE);
                                // Changing CategoryCode before calling getTransList makes any
                                // reply still in flight for the previous tab fail the reqCode
                                // check and be dropped.
                                CategoryCode = categoryLists.get(df).getCode();
                                layoutLoadingInfo.setVisibility(View.VISIBLE);
                                layoutNoData.setVisibility(View.GONE);
                                currentpage = 1;
                                getTransList("0");
                            } else {
                                idtitlename.setTextColor(Color.parseColor("#555555"));
                                idbottomline.setBackgroundColor(Color.parseColor("#555555"));
                                idbottomline.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
                // The first tab starts selected and its products load without a click.
                if (i == 0) {
                    titleName.setTextColor(Color.parseColor("#1B1B1B"));
                    bottomline.setBackgroundColor(Color.parseColor("#1B1B1B"));
                    bottomline.setVisibility(View.VISIBLE);
                    CategoryCode = categoryLists.get(0).getCode();
                    getTransList("0");
                } else {
                    titleName.setTextColor(Color.parseColor("#555555"));
                    bottomline.setBackgroundColor(Color.parseColor("#555555"));
                    bottomline.setVisibility(View.INVISIBLE);

                }

            }
        }

    }

    /**
     * 返回上一页面
     */
    @Event(R.id.back_bn)
    private void back(View view) {
        finish();
    }

    /**
     * 搜索
     */
    @Event(R.id.btn_search)
    private void searchBn(View view) {
        Intent intent = new Intent(GroupMallActivity.this, SearchActivity.class);
        // Tells the search screen which caller opened it.
        intent.putExtra("from", "integral");
        startActivity(intent);
    }

    /**
     * 进入消息
     */
    @Event(R.id.my_message_bn)
    private void MyMessageBn(View view) {
        Intent intent = new Intent(GroupMallActivity.this, MineMessageActivity.class);
        startActivity(intent);
    }

    /**
     * 数据刷新完成
     */
    public void finishRefresh(final String flag, int timeSeconds) {
        // Also called from worker threads in getTransList's catch blocks, so the work is posted to
        // the UI thread. Flag "0" ends the pull-down refresh; any other value ends load-more.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * 分页数据
     *
     * @param flag 0-下拉刷新;1-加载数据
     */
    public void getTransList(final String flag) {
        try {
            // "0" empties the grid and restarts at page 1 before sending; "1" moves to the next
            // page; any other flag keeps the current page.
            if (flag.equals("0")) {
                ProductList.clear();
                adapter.notifyDataSetChanged();
                currentpage = 1;
            } else if (flag.equals("1")) {
                currentpage = currentpage + 1;
            }
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            // Snapshot of the category at request time, compared against CategoryCode when the
            // reply arrives.
            final String reqCode = CategoryCode;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("CategoryCode", reqCode);
                        // currentpage is read on the worker thread when the request is built, not
                        // captured earlier.
                        map.put("PageIndex", currentpage + "");
                        try {
                            final String result = HttpUtils.httpPost("https://api.mall.example/Group/Product/List", map);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Example: a request for tab A is pending, the user taps
                                        // tab B and CategoryCode becomes B's code; A's reply then
                                        // only stops the spinner and leaves the list alone.
                                        if (!reqCode.equals(CategoryCode)) {
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // A null or empty reply skips parsing and goes straight to
                                        // finishRefresh without changing the list or the page.
                                        if (result != null && !result.equals("")) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            // Only a reply with err "0" replaces tempProductList
                                            // and appends its items to ProductList.
                                            if (err.equals("0")) {
                                                String data = jsonObject.getString("data");
                                                MallAllList mallAllList = jsonUtil.getObject(data, MallAllList.class);
                                                tempProductList = mallAllList.getList();
                                                ProductList.addAll(tempProductList);
                                            }
                                            if (flag.equals("0")) {
                                                // After a refresh, an empty list shows the no-data
                                                // panel and drops currentpage from 1 to 0.
                                                if (ProductList != null && ProductList.size() > 0) {
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    currentpage = currentpage - 1;
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                }
                                            } else if (flag.equals("1")) {
                                                if (tempProductList != null && tempProductList.size() > 0) {
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    // Load-more with no new items undoes the page
                                                    // increment; for example, an empty page 3 returns
                                                    // currentpage to 2 and sets isEnd. If it falls to 0,
                                                    // the loading panel is just hidden.
                                                    currentpage = currentpage - 1;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            // Re-enables pulling up on the scroll view after any
                                            // reply that was parsed.
                                            canDoMore = true;
                                            scrollView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        } else {
                                            // Reached when the reply is null or empty.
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
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The loading panel is a view, so it is hidden on the UI
                                    // thread; finishRefresh posts its own work and can be called
                                    // directly.
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                }
                            });
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (
                Exception e)

        {
            // Covers failures in the synchronous part that runs on the caller's thread before the
            // worker starts.
            finishRefresh(flag, 1);
        }

    }
}
