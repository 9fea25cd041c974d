/*
 * Shows one store's page: the store header, a category list, a pull-to-refresh grid of the store's
 * products and a cart bar with a buy button. Each resume fetches the store info on a background
 * thread, draws the header and cart bar, then loads page 1 of the products for the selected
 * category and sort order. Product loads capture a sequence number from loadSeq, so only the
 * newest request changes the list and page counter. The goods adapter calls finish(boolean) after
 * a cart change, which refetches the store info and redraws only the cart bar. The buy button
 * posts the cart and opens the order commit screen; the cart icon opens the shopping cart screen,
 * both passing StoreId.
 */
package com.cn.jaldevia.ui.lifestore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.adapter.CategoryAdapter;
import com.cn.jaldevia.adapter.ParentCodeAdapter;
import com.cn.jaldevia.adapter.StoreGoodsListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsCategoryList;
import com.cn.jaldevia.bean.Goodsinfo;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.StoreBean;
import com.cn.jaldevia.bean.StoreCart;
import com.cn.jaldevia.bean.StoreInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableGridView;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ShareUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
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
 * Registers itself with StoreGoodsListAdapter as its refreshCheck listener, so the adapter can
 * report cart changes through finish(boolean).
 */
public class LifeStoreDetailActivity extends Activity implements StoreGoodsListAdapter.refreshCheck {

    @ViewInject(R.id.ratingBar)
    RatingBar ratingBar;
    @ViewInject(R.id.img_goods)
    ImageView imggoods;
    @ViewInject(R.id.text_goods_name)
    TextView text_name;
    @ViewInject(R.id.content)
    TextView content;
    @ViewInject(R.id.grid_goods)
    PullableGridView gridView;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.parentlistview)
    ListView listView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.DistributionFee)
    TextView DistributionFee;
    @ViewInject(R.id.DiffChargingFee)
    TextView DiffChargingFee;
    @ViewInject(R.id.bottomlayout2)
    RelativeLayout bottomlayout2;
    @ViewInject(R.id.bugBtn)
    Button bugBtn;
    @ViewInject(R.id.gouwuche)
    ImageView gouwuche;
    @ViewInject(R.id.SumPrice)
    TextView SumPrice;
    @ViewInject(R.id.countTv)
    TextView countTv;

    CategoryAdapter categoryAdapter;
    ParentCodeAdapter parentCodeAdapter;

    /**
     * Replaced by the server's category list in InitStoreInfo; the item click listener reads the
     * tapped row's code from it by position.
     */
    private List<GoodsCategoryList> categoryLists = new ArrayList<GoodsCategoryList>();
    /**
     * Backing list handed to the adapter in initView, so it is changed in place with clear and
     * addAll and never reassigned; a new list would not be seen by the adapter.
     */
    public List<Goodsinfo> goodsinfos = new ArrayList<Goodsinfo>();
    /**
     * Holds the page parsed from the latest product response, or null when the response's err is
     * not "0", which is handled as an empty page.
     */
    public List<Goodsinfo> tempgoodsinfos = new ArrayList<Goodsinfo>();
    StoreCart storeCart;

    StoreGoodsListAdapter adapter;

    /**
     * Page number sent as PageIndex, starting at 1. Load-more raises it before the request, and an
     * empty or failed page lowers it back.
     */
    int currentpage = 1;
    /**
     * Raised once per getTransList call; each response compares its captured value with this one
     * to tell whether a newer request has started since.
     */
    int loadSeq = 0;
    final int PAGE_SIZE = 20;
    int photowidth = 0;

    public static int width;
    public static int h;

    boolean canDoMore = true;
    StoreInfo storeInfo;
    ImageOptions imageOptions;
    /**
     * Sort value sent with each product request; onSortClick sets it.
     */
    String OrderBy = "0";
    String StoreId;
    /**
     * Stays empty until the adapter's first callback. Once it is set, InitStoreInfo stops
     * redrawing the header and category list and only updates the cart bar.
     */
    String isRefresh;
    /**
     * Passed to loadmoreFinish so the pull-up footer can show that no more pages exist; a fresh
     * load from page 1 clears it.
     */
    boolean isEnd = false;
    StoreBean storeBean;
    /**
     * Category code sent as CategoryCode; it starts empty and changes when a category row is
     * tapped.
     */
    String Code = "";
    /**
     * Item count from the cart; it drives the badge, the sum label and whether the cart icon is
     * enabled.
     */
    int unreadCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lifestoredetail);
        // Must run after setContentView so the @ViewInject fields and @Event handlers bind to the
        // inflated views, and before initView, which uses those fields.
        x.view().inject(this);

        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.MATRIX)
                .build();

        // getStringExtra returns null if the extra is absent; this id goes into every request and
        // is passed on to the cart and order screens.
        StoreId = getIntent().getStringExtra("StoreId");

        // No data is requested here; onResume calls getStoreInfo, and that call starts the first
        // product load after the store info arrives.
        initView();
    }

    protected void initView() {

        listView.setOnItemClickListener(itemClickListener);
        gridView.setFocusable(false);

        // The adapter shares goodsinfos, so every later change to that list followed by
        // notifyDataSetChanged updates the grid.
        adapter = new StoreGoodsListAdapter(this, goodsinfos);
        gridView.setAdapter(adapter);
        adapter.setrCheck(this);

        // Pulling down reloads from page 1 (flag "0"); pulling up appends the next page (flag
        // "1").
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getTransList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getTransList("1");
            }
        });

        //加载中图标
        Animation circle_anim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
        circle_anim.setInterpolator(interpolator);
        imageProgressLoading.setAnimation(circle_anim);
    }

    /**
     * Stores the tapped category's code, reloads products from page 1 and highlights the row. Rows
     * exist only after parentCodeAdapter has been set, so it is non-null here.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Code = categoryLists.get(position).getCode();
            LifeStoreDetailActivity.this.getTransList("0");
            parentCodeAdapter.setSelectItem(position);
            parentCodeAdapter.notifyDataSetInvalidated();
        }
    };

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every resume, so coming back from the cart or order screens refetches the cart
        // totals; that fetch then reloads the product list as well.
        getStoreInfo();
    }

    /**
     * Flag "0" restarts at page 1 and clears isEnd, flag "1" moves to the next page, and any other
     * flag keeps the page. The reply is applied on the UI thread.
     */
    public void getTransList(final String flag) {
        try {
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1")) {
                currentpage++;
            }
            // Takes the sequence number and request values on the UI thread, so later taps cannot
            // change what this request sends. For example, two quick category taps give seq 3 and
            // 4; when reply 3 arrives loadSeq is 4, so reply 3 only closes the refresh indicator.
            final int seq = ++loadSeq;
            final String reqCode = Code, reqOrderBy = OrderBy;
            final int reqPage = currentpage;

            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);

            // The request blocks, so it runs off the main thread, and every view change is posted
            // back with runOnUiThread.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("Key", "");
                        map.put("CategoryCode", reqCode);
                        map.put("OrderBy", reqOrderBy);
                        map.put("OrderSort", "0");
                        map.put("StoreId", StoreId);
                        map.put("PageIndex", reqPage + "");

                        try {
                            final String result = HttpUtils.httpPost("https://api.shop.example/Life/Product/List", map);
                            System.out.println(result);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A stale reply must not touch the list, the page counter
                                        // or the loading views, because a newer request owns them
                                        // now.
                                        if (seq != loadSeq) {
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        if (result != null && !result.equals("")) {
                                            JSONObject jobj = new JSONObject(result);
                                            String err = jobj.getString("err");
                                            String msg = jobj.getString("msg");
                                            // Cleared first, so a reply whose err is not "0"
                                            // leaves it null and falls into the empty-page
                                            // branches below.
                                            tempgoodsinfos = null;
                                            if (err.equals("0")) {
                                                String data = jobj.getString("data");
                                                JSONObject jo = new JSONObject(data);
                                                String orderlist = jo.getString("List");
                                                tempgoodsinfos = jsonUtil.getList(orderlist, Goodsinfo.class);
                                            }

                                            layoutLoadingInfo.setVisibility(View.GONE);
                                            // A refresh replaces the whole list and shows the
                                            // no-data view when the page is empty.
                                            if (flag.equals("0")) {
                                                goodsinfos.clear();
                                                if (tempgoodsinfos == null || tempgoodsinfos.size() <= 0) {
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                } else {
                                                    layoutNoData.setVisibility(View.GONE);
                                                    goodsinfos.addAll(tempgoodsinfos);
                                                }

                                                adapter.notifyDataSetChanged();
                                            } else if (flag.equals("1")) {
                                                // An empty extra page undoes the increment and marks
                                                // the end. For example, loading page 3 with no items
                                                // sets currentpage back to 2 and isEnd to true, and
                                                // loadmoreFinish receives that true.
                                                if (tempgoodsinfos == null || tempgoodsinfos.size() <= 0) {
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                } else {
                                                    goodsinfos.addAll(tempgoodsinfos);
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    layoutNoData.setVisibility(View.GONE);
                                                }
                                            }

                                            // Pull-up is enabled again after every handled reply,
                                            // whether or not it had items.
                                            canDoMore = true;
                                            gridView.setCanPullUp(true);

                                            finishRefresh(flag, 0);
                                        } else {
                                            // A null or empty body counts as a failure, so
                                            // loadFailed rolls back the page if this is still the
                                            // newest request.
                                            loadFailed(flag, seq);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        loadFailed(flag, seq);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadFailed(flag, seq);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Posts to the UI thread itself, so it is safe to call from this
                        // background thread.
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception e) {
            finishRefresh(flag, 1);
        }
    }

    /**
     * Can be called from any thread because it posts its work. Flag "0" ends the pull-down
     * refresh; any other flag ends the load-more with the current isEnd. State is 0 after a
     * handled reply and 1 after a failure.
     */
    public void finishRefresh(final String flag, final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(state);
                } else {
                    pullToRefreshLayout.loadmoreFinish(state, isEnd);
                }
            }
        });
    }

    /**
     * Undoes the page increment and hides the loading view only when seq is still the newest, so a
     * stale failure cannot roll back the page of a newer load. The indicator is closed either way.
     */
    private void loadFailed(final String flag, final int seq) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seq == loadSeq) {
                    if (flag.equals("1")) {
                        currentpage--;
                    }
                    layoutLoadingInfo.setVisibility(View.GONE);
                }
            }
        });
        finishRefresh(flag, 1);
    }

    /**
     * Posts the store id and, when err is "0", parses the store info, draws it and reloads
     * products from page 1. Any other outcome only prints the exception, which includes a
     * DiffChargingFee value that Float.parseFloat rejects inside InitStoreInfo; in those cases the
     * product list is not reloaded.
     */
    public void getStoreInfo() {

        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("Key", "");
                        map.put("StoreId", StoreId);
                        try {
                            final String result = HttpUtils.httpPost("https://api.shop.example/Life/Store/Index", map);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (result != null && !result.equals("")) {
                                            JSONObject jobj = new JSONObject(result);
                                            String err = jobj.getString("err");
                                            String msg = jobj.getString("msg");

                                            if (err.equals("0")) {
                                                String data = jobj.getString("data");
                                                storeInfo = jsonUtil.getObject(data, StoreInfo.class);
                                                InitStoreInfo();
                                                LifeStoreDetailActivity.this.getTransList("0");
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

    /**
     * The header and category list are drawn only while isRefresh is empty. The cart bar is
     * redrawn on every call that has a cart.
     */
    private void InitStoreInfo() {
        if (storeInfo != null) {
            if (TextUtils.isEmpty(isRefresh)) {
                storeBean = storeInfo.getStore();
                if (storeBean != null) {
                    String logo = storeBean.getLogoUrl();
                    x.image().bind(imggoods, logo, imageOptions);
                    text_name.setText(storeBean.getStoreName());
                    if(!TextUtils.isEmpty(storeBean.getContent()))
                        content.setText("公告：" + storeBean.getContent());
                    // The integer rate is used directly as the star count.
                    int rate = storeBean.getRate();
                    ratingBar.setRating(rate);
                    DistributionFee.setText("配送费 ￥" + storeBean.getDistributionFee());
                }

                categoryLists = storeInfo.getCategoryList();
                if (categoryLists != null && categoryLists.size() > 0) {
                    // The adapter and click targets are created only for a non-empty list, so an
                    // empty or null list leaves the category list without rows.
                    parentCodeAdapter = new ParentCodeAdapter(this, categoryLists);
                    listView.setAdapter(parentCodeAdapter);
                }
            }

            storeCart = storeInfo.getCart();
            if (storeCart != null) {
                unreadCount = storeCart.getNumber();
                // Parsed so it can be compared with zero below; the label shows the server's
                // string unchanged.
                float diffprice = Float.parseFloat(storeCart.getDiffChargingFee());
                DiffChargingFee.setText("还差" + storeCart.getDiffChargingFee() + "元起送");
                SumPrice.setText("￥" + storeCart.getSumPrice());

                // With items in the cart, the sum is shown and the cart icon becomes clickable;
                // with none, it is disabled and the sum is hidden.
                if (unreadCount > 0) {
                    SumPrice.setVisibility(View.VISIBLE);
                    gouwuche.setImageResource(R.drawable.dp_gwc2);
                    gouwuche.setEnabled(true);
                } else {
                    SumPrice.setVisibility(View.GONE);
                    gouwuche.setImageResource(R.drawable.dp_gwc1);
                    gouwuche.setEnabled(false);
                    DistributionFee.setVisibility(View.GONE);
                    DiffChargingFee.setVisibility(View.VISIBLE);
                    bugBtn.setBackgroundResource(R.drawable.circle_xml_grey_bg);
                    bugBtn.setEnabled(false);
                    bottomlayout2.setBackgroundColor(Color.parseColor("#CECECE"));
                }

                notificationUpdate();

                // Runs after the branch above and sets the fee labels, buy button and bar
                // background again, so whether ordering is possible depends only on diffprice. For
                // example, "0.00" parses to 0.0 and enables the buy button, while "5.5" disables
                // it and the label reads 还差5.5元起送.
                if (diffprice == 0) {
                    DistributionFee.setVisibility(View.VISIBLE);
                    DiffChargingFee.setVisibility(View.GONE);
                    bugBtn.setBackgroundResource(R.drawable.circle_xml_yellow_bg);
                    bugBtn.setEnabled(true);
                    bottomlayout2.setBackgroundColor(Color.parseColor("#1B1B1B"));
                } else {
                    DistributionFee.setVisibility(View.GONE);
                    DiffChargingFee.setVisibility(View.VISIBLE);
                    bugBtn.setBackgroundResource(R.drawable.circle_xml_grey_bg);
                    bugBtn.setEnabled(false);
                    bottomlayout2.setBackgroundColor(Color.parseColor("#CECECE"));
                }
            }
        }
    }

    /**
     * bringToFront raises the badge above its siblings so the cart icon does not cover it. The
     * badge shows the count only when it is above zero.
     */
    public void notificationUpdate() {
        countTv.bringToFront();
        if (unreadCount > 0) {
            countTv.setText(unreadCount + "");// 设置中间的text
            countTv.setVisibility(View.VISIBLE);
        } else {
            countTv.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter's refreshCheck callback, not Activity.finish(). The flag is ignored; it sets
     * isRefresh so the header is left alone, then refetches the store info, which also reloads
     * page 1 of the list.
     */
    @Override
    public void finish(boolean flag) {
        isRefresh = "success";
        getStoreInfo();
    }

    @Event(R.id.backIV)
    private void onBackButtonClick(View v) {
        // The no-argument finish() here is the Activity one and closes the screen.
        finish();
    }

    @Event(R.id.bugBtn)
    private void bugBtn(View v) {
        // Ordering goes ahead only when isUserLogin reports a logged-in user.
        if (App.instance.isUserLogin(LifeStoreDetailActivity.this))
            OrderBuyNow();
    }

    /**
     * Shows the progress dialog before starting the thread. The reply runnable and the failure
     * path both close it, and a failed request shows 提交失败.
     */
    public void OrderBuyNow() {
        try {
            CustomProgressDialog.showDialog(LifeStoreDetailActivity.this, "正在提交");

            new Thread(new Runnable() {
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("StoreId", StoreId);
                        final String result = HttpUtils.httpPost("https://api.shop.example/StoreOrder/BuyCart", map);
                        System.out.println(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomProgressDialog.closeDialog();
                                    if (result != null && !result.equals("")) {
                                        JSONObject jobj = new JSONObject(result);
                                        String err = jobj.getString("err");
                                        String msg = jobj.getString("msg");

                                        // On success the parsed order data and the store id go to
                                        // the order commit screen; otherwise the server's msg is
                                        // shown as a toast.
                                        if (err.equals("0")) {
                                            String datas = jobj.getString("data");
                                            OrderCommitInfo orderCommitInfo = jsonUtil.getObject(datas, OrderCommitInfo.class);
                                            Intent intent = new Intent(LifeStoreDetailActivity.this, LifeStoreCarGoodsOrderCommitActivity.class);
                                            intent.putExtra("StoreId", StoreId);
                                            intent.putExtra("object", orderCommitInfo);
                                            startActivity(intent);
                                        } else {
                                            ToathUtil.ToathShow(LifeStoreDetailActivity.this, msg);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                                ToathUtil.ToathShow(LifeStoreDetailActivity.this, "提交失败");
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {

        }
    }

    /**
     * Buttons map to sort values: allcategory to "0", pricecategory to "1", newcategory to "2".
     * The list then reloads from page 1.
     */
    @Event({R.id.allcategory, R.id.pricecategory, R.id.newcategory})
    private void onSortClick(View v) {

        switch (v.getId()) {
            case R.id.allcategory:
                OrderBy = "0";
                break;
            case R.id.pricecategory:
                OrderBy = "1";
                break;
            case R.id.newcategory:
                OrderBy = "2";
                break;
        }

        currentpage = 1;
        getTransList("0");
    }

    @Event(R.id.share_icon)
    private void share(View view) {
        // storeBean is set only after the store info has loaded, so sharing does nothing before
        // that.
        if (App.instance.isUserLogin(LifeStoreDetailActivity.this) && storeBean != null) {
            ShareUtils shareUtils = new ShareUtils(storeBean.getLogoUrl(), storeBean.getStoreName(), storeBean.getStoreName(), storeBean.getShareUrl());
            shareUtils.showPopupWindow(LifeStoreDetailActivity.this, view, "");
        }
    }

    /**
     * The cart icon is disabled while the cart count is zero, and a disabled view does not fire
     * clicks, so this handler runs only when the cart has items.
     */
    @Event(R.id.gouwuche)
    private void ongouwucheClick(View view) {
        if (App.instance.isUserLogin(LifeStoreDetailActivity.this)) {
            Intent intent = new Intent(this, LifeStoreShoppingCarActivity.class);
            intent.putExtra("StoreId", StoreId);
            startActivity(intent);
        }
    }
}
