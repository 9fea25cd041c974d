/*
 * A category landing screen that reads a parent category code and title from the launching Intent,
 * then loads the category's banners and menu entries followed by a paged product grid. Each
 * request runs an HTTP post on a new worker thread and hands the response to runOnUiThread, where
 * it is parsed and bound to the views. Pull-to-refresh calls getTransList("0"), which reloads
 * banners and menu and then chains into getDataList with the same flag. Load-more calls
 * getDataList("1") directly for the next page. The flag "0" means reset to page 1 and "1" means
 * append. currentpage, PageCount, ProductList and adapter are shared between these paths, and
 * finishRefresh closes the header or footer based on them.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.jaldevia.adapter.ImagePagerAdapter;
import com.cn.jaldevia.adapter.SecondGoodsListAdapter;
import com.cn.jaldevia.adapter.WelfareMallMenuAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.IntroPagerList;
import com.cn.jaldevia.bean.MallAllList;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.GoodsDetailUtils;
import com.cn.jaldevia.utils.TypeToActivity;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.AutoScrollViewPager;
import com.cn.jaldevia.view.AutoVerticalScrollTextView;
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

public class SecondHomeCategoryIndexActivity extends BaseActivity {

    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;
    /**
     * Replaced as a whole by the server response in getTransList; initAdv and the page listener
     * both read it, so the pager and the dots always follow whatever list is current.
     */
    public ArrayList<Banner> BannerList = new ArrayList();
    @ViewInject(R.id.view_pager)
    AutoScrollViewPager viewPager;
    @ViewInject(R.id.textview_auto_roll)
    AutoVerticalScrollTextView verticalScrollTV;
    // 广告栏上的小圆点的图片
    private List<View> dotViewsList;
    @ViewInject(R.id.dotLayout)
    LinearLayout dotLayout;
    /**
     * Written by the page listener with the page position reduced modulo the banner count.
     */
    private int currentItem = 0; // 当前图片的索引号
    int idx = 0;

    @ViewInject(R.id.Menu_grid_goods)
    MyGridView Menugridgoods;

    @ViewInject(R.id.grid_goods)
    MyGridView productgridgoods;

    public ArrayList<Menu> MenuList = new ArrayList();

    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;

    @ViewInject(R.id.refresh_layout)
    private RefreshLayout mRefreshLayout;

    List<IntroPagerList.DataBean.ListBean> ProductList = new ArrayList<>();

    WelfareMallMenuAdapter menuAdapter;

    /**
     * PageCount is the total reported by the server; currentpage is the 1-based page last
     * requested, sent as PageIndex and compared with PageCount in finishRefresh.
     */
    int PageCount = 0;
    int currentpage = 1;
    String search = "";
    final int PAGE_SIZE = 20;
    boolean canDoMore = true;
    private static boolean isFirstEnter = true;

    SecondGoodsListAdapter adapter;
    ShopGoods selectShopGoods = null;
    /**
     * Overwritten in onCreate by the "ParentCode" extra; getStringExtra yields null when the extra
     * is absent, and that value is then sent as the request parameter.
     */
    String ParentCode="0";
    String name;
    @ViewInject(R.id.name)
    TextView nameTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homecategoryindex);
        // Injection must follow setContentView so the @ViewInject fields and the @Event handler
        // can find their views; nameTv is used on the next lines and depends on it.
        x.view().inject(this);
        ParentCode=getIntent().getStringExtra("ParentCode");
        name=getIntent().getStringExtra("name");
        nameTv.setText(name);
        initView();
    }

    boolean isEnd = false;

    protected void initView() {
        productgridgoods.setFocusable(false);
        productgridgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes ProductList directly, which works because every
                // SecondGoodsListAdapter here is built on that same list object.
                String goodsId = ProductList.get(position).getId();
                // The detail is fetched first and the detail screen opens only when the callback
                // reports success, carrying the fetched object as the "object" extra; on failure
                // the tap does nothing.
                GoodsDetailUtils.getDetail(SecondHomeCategoryIndexActivity.this, goodsId, "", new GoodsDetailUtils.GoodsCallBackListener() {

                    @Override
                    public void finish(boolean isOk, GoodsDetailMall data) {
                        if (isOk) {
                            Intent intent = new Intent(SecondHomeCategoryIndexActivity.this, MallGoodsDetailActivity.class);
                            intent.putExtra("object", data);
                            startActivity(intent);
                        }

                    }
                });
            }
        });

        // Picks an offset below 1000*3600*24*7 = 604,800,000 ms, so the header's "last updated"
        // time falls somewhere between now and seven days ago.
        int randomTime = new Random().nextInt(1000 * 3600 * 24 * 7);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - randomTime));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));

        // Takes the header's progress image drawable; if it is a LayerDrawable, its first layer is
        // kept instead.
        mDrawableProgress = ((ImageView) mClassicsHeader.findViewById(3)).getDrawable();
        if (mDrawableProgress instanceof LayerDrawable) {
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A pull-down reloads banners and menu, then products from page 1.
                getTransList("0");
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more skips the banner/menu request and only fetches the next product page.
                getDataList("1");

            }
        });
        // The first load goes through the same path as a pull-down refresh.
        getTransList("0");
    }

    /**
     * Builds a fresh adapter on each call, so a refresh with new menu data rebinds the grid; when
     * the list is empty, the grid keeps whatever adapter it already had.
     */
    private void InitMenuList() {
        if (MenuList != null && MenuList.size() > 0) {
            menuAdapter = new WelfareMallMenuAdapter(SecondHomeCategoryIndexActivity.this, MenuList);
            Menugridgoods.setAdapter(menuAdapter);
            Menugridgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        // Any exception from navigation is swallowed, so a bad menu entry simply
                        // does nothing when tapped.
                        TypeToActivity.gotoActivity(MenuList.get(position).getTitle(), MenuList.get(position).getType(), MenuList.get(position).getParam(), SecondHomeCategoryIndexActivity.this);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Does nothing for an empty banner list. Otherwise it sets an infinite-loop pager adapter,
     * auto-scrolling every 4000 ms, and rebuilds the dot row, one dot per banner.
     */
    public void initAdv() {
        if (BannerList.size() > 0) {
            dotViewsList = new ArrayList<View>();

            // With infinite looping, page positions can exceed the banner count; the page listener
            // maps them back with a modulo.
            viewPager.setAdapter(new ImagePagerAdapter(this, BannerList).setInfiniteLoop(true));
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

            viewPager.setInterval(4000);
            viewPager.startAutoScroll();
            try {
                dotLayout.removeAllViews();
                for (int i = 0; i < BannerList.size(); i++) {
                    ImageView mImageView = new ImageView(this);
                    // LayoutParams sizes are in pixels: each dot is 20x20 px with 4 px on each
                    // side.
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(20, 20);
                    params2.leftMargin = 4;//设置这两个属性
                    params2.rightMargin = 4;//设置这两个属性
                    dotLayout.addView(mImageView, params2);
                    dotViewsList.add(mImageView);
                }
                // The first dot starts focused to match the pager's initial page.
                for (int i = 0; i < dotViewsList.size(); i++) {
                    if (i == 0) {
                        dotViewsList.get(0).setBackgroundResource(R.drawable.dot_focus);
                    } else
                        dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
                }
            } catch (Exception am) {
            }
        }
    }

    /**
     * Safe to call from worker threads because the work is posted to the UI thread; the result
     * argument is not read. Example: with PageCount 3, after page 3 loads currentpage is 3, which
     * is not below 3, so the footer switches to no-more-data.
     */
    public void finishRefresh(final String flag, final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (flag.equals("0")) {
                    mRefreshLayout.finishRefresh();
                    // Clears any earlier no-more-data state so load-more works again after a
                    // refresh.
                    mRefreshLayout.setNoMoreData(false);
                } else {
                    if (currentpage < PageCount) {
                        mRefreshLayout.finishLoadMore();
                    }else
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    /**
     * Fetches the banners and menu for ParentCode. Every failure path, including an empty
     * response, a JSON error or a failed post, ends the indicator through finishRefresh instead of
     * leaving it spinning.
     */
    public void getTransList(final String flag) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String result;
                        Map<String, String> params = new HashMap<String, String>();

                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("ParentCode", ParentCode);

                        try {
                            result = HttpUtils.httpPost("https://api.store.example/Home/CategoryIndexV2", params);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (result != null && !result.equals("")) {
                                            JSONObject json = new JSONObject(result);
                                            // getString throws when a key is missing, which lands
                                            // in the catch below and ends the refresh.
                                            String err = json.getString("err");
                                            String err_msg = json.getString("msg");
                                            // Only err "0" replaces the lists; with any other code
                                            // the previous banners and menu are kept and still
                                            // re-bound below.
                                            if (err.equals("0")) {
                                                MallAllList list = jsonUtil.getObject(json.getString("data"), MallAllList.class);
                                                BannerList = list.getBannerList();
                                                MenuList = list.getMenuList();

                                            }

                                            initAdv();
                                            InitMenuList();
                                            // The product request is chained with the same flag,
                                            // so for a refresh the header closes only once the
                                            // products are in, since getDataList is what calls
                                            // finishRefresh on success.
                                            getDataList(flag);
                                        } else {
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
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishRefresh(flag, 1);
                    }

                }

            }).start();
        } catch (Exception ex) {
            finishRefresh(flag, 1);
        }
    }

    /**
     * currentpage is adjusted here on the calling thread, before the worker starts, and the worker
     * reads it when building PageIndex. A load-more that returns nothing or fails steps it back.
     * Example: after pages 1 and 2, a load-more asks for page 3; if page 3 is empty, currentpage
     * returns to 2, so the next load-more asks for page 3 again.
     */
    public void getDataList(final String flag) {
        try {
            if (flag.equals("0")) {
                currentpage = 1;
            } else if (flag.equals("1")) {
                currentpage++;
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        final String result;
                        Map params = new HashMap();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("ParentCode", ParentCode);
                        params.put("PageIndex", currentpage + "");

                        try {
                            result = HttpUtils.httpPost("https://api.store.example/Mall/Product/IntroPagerList", params);

                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (result != null && !result.equals("")) {
                                            IntroPagerList list = jsonUtil.getObject(result, IntroPagerList.class);

                                            // The old items are cleared only after a response
                                            // arrives, so a failed refresh leaves the previous
                                            // products on screen.
                                            if (flag.equals("0")) {
                                                ProductList.clear();
                                            }

                                            // Stored before any binding, because finishRefresh
                                            // compares currentpage against it.
                                            PageCount = list.getData().getPageCount();
                                            List<IntroPagerList.DataBean.ListBean> arr = list.getData().getList();
                                            if (arr.size() > 0)
                                                ProductList.addAll(arr);
                                            else {
                                                // An empty page is not counted as loaded.
                                                currentpage--;
                                            }
                                            if (flag.equals("0")) {
                                                if (ProductList != null && ProductList.size() > 0) {
                                                    // A refresh builds a new adapter. Load-more notifies
                                                    // it, or builds it if no refresh has yet.
                                                    adapter = new SecondGoodsListAdapter(SecondHomeCategoryIndexActivity.this, ProductList);
                                                    productgridgoods.setAdapter(adapter);
                                                }
                                            } else if (flag.equals("1")) {
                                                if (ProductList != null && ProductList.size() > 0) {
                                                    if (adapter == null) {
                                                        adapter = new SecondGoodsListAdapter(SecondHomeCategoryIndexActivity.this, ProductList);
                                                        productgridgoods.setAdapter(adapter);
                                                    } else {
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                } else {
                                                    currentpage--;
                                                    if (currentpage != 0)
                                                        isEnd = true;
                                                }
                                            }

                                            canDoMore = true;
                                            scrollView.setCanPullUp(false);
                                            // The result code 0 marks success.
                                            finishRefresh(flag, 0);
                                        } else {
                                            // An empty response rolls back the page increment made
                                            // for a load-more; a refresh has no increment to undo.
                                            if (flag.equals("1")) {
                                                currentpage--;
                                            }
                                            finishRefresh(flag, 1);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // The page increment is undone here for a load-more, as in
                                        // the empty-response branch.
                                        if (flag.equals("1")) {
                                            currentpage--;
                                        }
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed post ends the indicator for either flag.
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishRefresh(flag, 1);
                    }

                }

            }).start();
        } catch (Exception ex) {
            finishRefresh(flag, 1);
        }

    }

    /**
     * Sizes a ListView to the full height of its items so it can sit inside a scrolling parent.
     * Each item view is measured with measure(0,0), which is unspecified in both dimensions, and
     * the heights are summed with one divider between each pair. Example: 3 items of 100 px with a
     * 2 px divider give 300 + 2*2 = 304 px. With zero items, the divider term is multiplied by -1.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Bound by xUtils to the click of the back view during injection in onCreate; it closes this
     * screen.
     */
    @Event(R.id.back)
    private void backBn( View view){
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps the dot row in step with the looping banner pager.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int parr) {
            // The early return also avoids a modulo by zero below.
            if (BannerList == null || BannerList.size() == 0) {
                return;
            }
            // Example: with 3 banners, page position 7 gives 7 % 3 = 1, so the second dot is
            // focused.
            int pos = parr % BannerList.size();
            currentItem = pos;

            // Relies on dotViewsList having one entry per banner; initAdv rebuilds it in the same
            // UI-thread pass that replaces BannerList.
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos).setBackgroundResource(R.drawable.dot_focus);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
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
}
