/*
 * Shows a paged, pull-to-refresh list of products fetched by HTTP POST, with keyword search, sort
 * buttons and a category choice that all feed the same query. Every load goes through
 * getTransList: flag "0" restarts from page 1 and replaces the list, and flag "1" appends the page
 * in currentpage. It snapshots the query, posts it on a worker thread, and applies the JSON reply
 * on the UI thread. A sequence counter drops replies that a newer request has overtaken.
 * finishRefresh hides the loading overlay and ends the pull gesture, and getProductCategory builds
 * the category popup whose selection lands in onItemClick.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.adapter.AbstractSpinerAdapter;
import com.cn.jaldevia.adapter.TripChildListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsCategoryList;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableListView;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.SpinerPopWindow;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TourismGoodsActivity extends BaseActivity implements
        AbstractSpinerAdapter.IOnItemSelectListener {
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.Categorylayout)
    LinearLayout Categorylayout;
    private SpinerPopWindow mSpinerPopWindow;
    private List<GoodsCategoryList> categoryLists = new ArrayList<GoodsCategoryList>();

    TripChildListAdapter adapter;

    public List<Product> goodsinfos = new ArrayList<Product>();
    public List<Product> tempgoodsinfos = new ArrayList<Product>();

    /**
     * Screen width in pixels, written in onCreate; static, so it holds the value from the last
     * instance created.
     */
    public static int width;
    public static int h;
    /**
     * Half the screen width, for example 540 on a 1080-pixel-wide display.
     */
    int photowidth = 0;
    int idx = 0;
    /**
     * One-based page index sent as PageIndex; load-more raises it before requesting and lowers it
     * again when that page fails or comes back empty.
     */
    int currentpage = 1;
    /**
     * Raised once per request; a reply whose captured number no longer matches is discarded, so
     * only the newest request changes the list.
     */
    int loadSeq = 0;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    /**
     * Search keyword and category code sent with every list request; both start as the intent
     * extras, which are null when the caller did not supply them.
     */
    String key = "";
    String CategoryCode = "";
    /**
     * Sort code sent as OrderBy: "0" for all, "3" for new items, and "1" or "2" toggled by the
     * price button.
     */
    String OrderBy = "0";

    final int PAGE_SIZE = 20;
    boolean canDoMore = true;
    String sellerId = "0";
    /**
     * Set once a load-more beyond page 1 returns nothing and passed to loadmoreFinish; a fresh
     * load clears it.
     */
    boolean isEnd = false;
    @ViewInject(R.id.tab_bar_keyword_et)
    EditText mKeywordEt;
    @ViewInject(R.id.sorticon)
    ImageView sorticon;
    /**
     * Price sort direction, flipped on each tap of the price button.
     */
    boolean isup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tourismgoodsctivity);
        App.instance.addActivity(this);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();

        photowidth = width / 2;

        // Extras are read before initView because initView starts the first load, which sends
        // these values.
        CategoryCode = getIntent().getStringExtra("CategoryCode");
        key = getIntent().getStringExtra("key");

        // Injection fills the annotated views and binds the @Event handlers, so it has to run
        // before initView touches any of those fields.
        x.view().inject(this);
        initView();
    }

    /**
     * Sizes the popup to the category bar's width and drops it below the bar; any exception is
     * swallowed, including when getProductCategory has not yet created the popup.
     */
    public void showSpinWindow() {
        try {
            mSpinerPopWindow.setWidth(Categorylayout.getWidth());
            mSpinerPopWindow.showAsDropDown(Categorylayout);
        } catch (Exception e) {

        }
    }

    public void initView() {

        listView.setFocusable(false);
        adapter = new TripChildListAdapter(this, goodsinfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(TourismGoodsActivity.this,
                        TourismGoodsDetailActivity.class);
                // Position indexes goodsinfos, the same list the adapter displays, so the clicked
                // row and the Id passed on refer to the same product.
                intent.putExtra("Id", goodsinfos.get(position).getId());
                startActivity(intent);

            }
        });

        pullToRefreshLayout
                .setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                        // 下拉刷新操作
                        currentpage = 1;
                        getTransList("0");
                    }

                    @Override
                    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                        // 加载操作
                        currentpage++;
                        getTransList("1");

                    }
                });
        // Initial load: page 1 with the keyword and category from the intent.
        getTransList("0");
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the loading icon turning at a constant speed.
        animation.setInterpolator(lin);
        imageProgressLoading.setAnimation(animation);

        mKeywordEt = (EditText) findViewById(R.id.tab_bar_keyword_et);
        mKeywordEt
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Only the keyboard's search action starts a new search from page 1;
                        // returning true consumes that action, and any other action is passed on.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            key = mKeywordEt.getText().toString();
                            getTransList("0");
                            return true;
                        }
                        return false;
                    }

                });
    }

    /**
     * Posts to the UI thread, so the worker thread's catch blocks can call it; flag "0" ends a
     * pull-down refresh, any other flag ends a load-more and reports isEnd, and callers pass
     * status 0 on success and 1 on failure.
     */
    public void finishRefresh(final String flag, final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutLoadingInfo.setVisibility(View.GONE);
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(status);
                } else {
                    pullToRefreshLayout.loadmoreFinish(status, isEnd);
                }
            }
        });
    }

    public void getTransList(final String flag) {
        try {
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;
            }
            // Query values are captured now so a sort or search changed while this request is in
            // flight cannot alter it; seq tags the reply so it can be checked later.
            final int seq = ++loadSeq;
            final String reqKey = key, reqCategory = CategoryCode, reqOrderBy = OrderBy;
            final int reqPage = currentpage;
            layoutNoData.setVisibility(View.GONE);
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            // Network I/O runs on a separate thread because Android rejects network calls on the
            // main thread; results are applied back through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> arg = new HashMap<String, String>();
                        arg.put("DeviceKey", "");
                        arg.put("UserId", App.instance.getUserId_2());
                        arg.put("VerifiCode", App.instance.getVerifiCode());
                        arg.put("Key", reqKey);
                        arg.put("CategoryCode", reqCategory);
                        arg.put("OrderBy", reqOrderBy);
                        arg.put("PageIndex", "" + reqPage);
                        try {
                            String url = "https://api.store.example/Trip/Product/List";
                            final String result = HttpUtils.httpPost(url, arg);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // A stale reply only closes the gesture. For example,
                                        // tapping a sort button during a load makes loadSeq 2, so
                                        // the reply tagged 1 is ignored.
                                        if (seq != loadSeq) {
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        // An empty or null body counts as a failure, and a
                                        // load-more gives back its page increment so the same page
                                        // is requested again next time.
                                        if (result == null || result.equals("")) {
                                            if (flag.equals("1")) {
                                                currentpage--;
                                            }
                                            finishRefresh(flag, 1);
                                            return;
                                        }
                                        JSONObject jobj = new JSONObject(result);

                                        // getString throws when a key is missing; the catch below
                                        // then treats the reply as a failure.
                                        String err = jobj.getString("err");
                                        String msg = jobj.getString("msg");
                                        // Cleared first so a reply with a non-zero err is handled
                                        // the same way as an empty page.
                                        tempgoodsinfos = null;
                                        if (err.equals("0")) {
                                            // The product array sits under data.list, and data
                                            // arrives as a string that is parsed a second time.
                                            String data = jobj.getString("data");
                                            String list = new JSONObject(data)
                                                    .getString("list");

                                            tempgoodsinfos = jsonUtil.getList(
                                                    list, Product.class);

                                        }
                                        layoutLoadingInfo
                                                .setVisibility(View.GONE);
                                        // A fresh load replaces the whole list and shows the
                                        // no-data panel when the page is empty.
                                        if (flag.equals("0")) {
                                            goodsinfos.clear();
                                            if (tempgoodsinfos == null
                                                    || tempgoodsinfos.size() <= 0) {
                                                layoutNoData
                                                        .setVisibility(View.VISIBLE);
                                            } else {
                                                layoutNoData
                                                        .setVisibility(View.GONE);
                                                goodsinfos.addAll(tempgoodsinfos);
                                            }
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            if (flag.equals("1")) {
                                                if (tempgoodsinfos == null
                                                        || tempgoodsinfos.size() <= 0) {

                                                    // An empty load-more gives back its increment.
                                                    // Example: pages 1 to 3 are shown and page 4 is
                                                    // empty, so currentpage returns to 3 and isEnd is
                                                    // set. Reaching 0 means the request was for page 1,
                                                    // so a toast reports there is no data instead.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo
                                                                .setVisibility(View.GONE);
                                                        Toast.makeText(
                                                                TourismGoodsActivity.this,
                                                                "暂无相关信息",
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                } else {
                                                    goodsinfos
                                                            .addAll(tempgoodsinfos);
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo
                                                            .setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                        canDoMore = true;
                                        // Pull-up is turned back on after every handled reply,
                                        // including an empty last page.
                                        listView.setCanPullUp(true);
                                        finishRefresh(flag, 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (flag.equals("1")) {
                                            currentpage--;
                                        }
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
     * Requests the category list once and, when err is "0" and the list is not empty, builds the
     * dropdown with this activity as its selection listener. Any failure is only printed, which
     * leaves mSpinerPopWindow unset.
     */
    public void getProductCategory() {
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Map<String, String> arg = new HashMap<String, String>();
                        arg.put("DeviceKey", "");
                        arg.put("UserId", App.instance.getUserId_2());
                        arg.put("VerifiCode", App.instance.getVerifiCode());
                        try {
                            String url = "https://api.store.example/Mall/ProductCategory/List";
                            final String result = HttpUtils.httpPost(url, arg);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        if (result == null || result.equals("")) {

                                            return;
                                        }
                                        JSONObject jobj = new JSONObject(result);

                                        String err = jobj.getString("err");
                                        String msg = jobj.getString("msg");
                                        if (err.equals("0")) {
                                            String data = jobj.getString("data");
                                            // Unlike the product reply, data here is the category
                                            // array itself, with no nested list key.
                                            categoryLists = jsonUtil.getList(
                                                    data,
                                                    GoodsCategoryList.class);
                                            if (categoryLists != null
                                                    && categoryLists.size() > 0) {

                                                mSpinerPopWindow = new SpinerPopWindow(
                                                        TourismGoodsActivity.this);
                                                mSpinerPopWindow.refreshData(
                                                        categoryLists, 0);
                                                mSpinerPopWindow
                                                        .setItemListener(TourismGoodsActivity.this);
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    // 返回
    @Event(value = R.id.btn_back)
    private void onback(View v) {
        finish();
    }

    // 全部分类
    @Event(value = R.id.allcategory)
    private void allcategory(View v) {
        // Clears the sort to "0" and reloads from page 1, keeping the current keyword and
        // category.
        OrderBy = "0";
        getTransList("0");
    }

    // 新品上架
    @Event(value = R.id.newcategory)
    private void newcategory(View v) {
        // Sort code "3" for newest items, reloaded from page 1.
        OrderBy = "3";
        getTransList("0");
    }

    // 价格排序，升降序切换
    @Event(value = R.id.pricecategory)
    private void pricecategory(View v) {
        // The first tap sets isup to true, which gives OrderBy "1" and the sort_down icon; the
        // next tap gives "2" and sort_up, and each tap reloads from page 1.
        isup = !isup;
        if (isup) {
            OrderBy = "1";
            sorticon.setBackgroundResource(R.drawable.sort_down);
        } else {
            OrderBy = "2";
            sorticon.setBackgroundResource(R.drawable.sort_up);
        }
        getTransList("0");
    }

    /**
     * Called by the category popup with the chosen code; it only stores the code, which the next
     * getTransList sends.
     */
    @Override
    public void onItemClick(int pos, String code) {
        CategoryCode = code;

    }

}
