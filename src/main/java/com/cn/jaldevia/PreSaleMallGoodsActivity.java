/*
 * Shows a grid of presale goods fetched page by page from a remote list service, with
 * pull-to-refresh, load-more, keyword search, sort tabs and a category drop-down. Every reload
 * goes through getTransList, which snapshots the keyword, category, sort fields and page, posts
 * them on a background thread, and applies the JSON reply on the UI thread to the shared
 * goodsinfos list. The counter loadSeq ties each reply to its request, so only the newest reply
 * changes the list. Categories are fetched at start and fill a SpinerPopWindow whose selection
 * comes back through onItemClick. onCreate must set the layout and inject views before initView
 * wires listeners and starts the first loads.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.cn.jaldevia.adapter.AbstractSpinerAdapter;
import com.cn.jaldevia.adapter.PreSaleGoodsListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsCategoryList;
import com.cn.jaldevia.bean.Goodsinfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullableGridView;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.SpinerPopWindow;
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
 * Besides being the screen, the activity is the item listener of the category popup; selections
 * arrive in onItemClick at the bottom.
 */
public class PreSaleMallGoodsActivity extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener{
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.tab_bar_keyword_et)
    EditText mKeywordEt;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.grid_goods)
    PullableGridView listView;
    @ViewInject(R.id.Categorylayout)
    LinearLayout Categorylayout;
    @ViewInject(R.id.zh_tv)
    TextView zh_tv;
    @ViewInject(R.id.sorticon)
    ImageView sorticon;
    @ViewInject(R.id.xp_tv)
    TextView xp_tv;
    @ViewInject(R.id.people_tv)
    TextView people_tv;

    /**
     * Supplies the classic refresh header and both gesture callbacks; pull-down calls getTransList
     * with "0" and pull-up with "1".
     */
    @ViewInject(R.id.refresh_layout)
    private RefreshLayout mRefreshLayout;

    private Drawable mDrawableProgress;//更改加载中的动画效果
    private ClassicsHeader mClassicsHeader;//经典样式刷新头

    /**
     * Replaced as a whole by each successful category reply.
     */
    private List<GoodsCategoryList> categoryLists = new ArrayList<>();
    private SpinerPopWindow mSpinerPopWindow;

    PreSaleGoodsListAdapter adapter;
    /**
     * The list the grid shows; replies change it in place with clear and addAll instead of
     * reassigning it, and item clicks index into it.
     */
    public List<Goodsinfo> goodsinfos = new ArrayList<>();
    /**
     * Holds only the page parsed from the latest accepted reply before it is merged into
     * goodsinfos.
     */
    public List<Goodsinfo> tempgoodsinfos = new ArrayList<>();
    /**
     * Half the screen width, e.g. a 1080 px wide display gives 540.
     */
    int photowidth = 0;//计算图片的宽度

    /**
     * Static, so every onCreate overwrites it and all instances share the last value.
     */
    public static int width;
    public static int h;
    int idx = 0;
    /**
     * One-based page index: set to 1 by flag "0", raised by one for flag "1", and lowered again
     * when a load-more page comes back empty.
     */
    int currentpage = 1;
    /**
     * Raised once per getTransList call on the UI thread; each reply compares its captured value
     * with this to tell whether a newer request has replaced it.
     */
    int loadSeq = 0;
    String key = "";//关键词
    String CategoryCode = "";
    String OrderBy = "0";
    String OrderSort = "0";
    String CountryId = "";
    final int PAGE_SIZE = 20;
    boolean canDoMore = true;
    String sellerId = "0";
    boolean isEnd = false;
    /**
     * Flipped by every price tap; the first tap makes it true, which sends OrderSort "1".
     */
    boolean isup = false;//价格排序
    private static boolean isFirstEnter = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before injection, or the view lookups have nothing to find.
        setContentView(R.layout.presalemallgoodsctivity);
        App.instance.addActivity(this);
        //取屏幕宽高
        Display d = getWindowManager().getDefaultDisplay();
        width = d.getWidth();
        h = d.getHeight();
        photowidth = width / 2;
        // getStringExtra returns null when the extra is absent, so CategoryCode and key can be
        // null here and are then sent to the server as they are.
        CategoryCode = getIntent().getStringExtra("CategoryCode");
        key=getIntent().getStringExtra("key");
        // Fills the annotated view fields and binds the @Event handlers; initView runs after it
        // because it uses listView, mRefreshLayout and the other injected fields, which are null
        // until now.
        x.view().inject(this);
        initView();
    }


    public void showSpinWindow()
    {
        // mSpinerPopWindow stays null until a category reply with at least one entry arrives;
        // calling this earlier throws, the exception is swallowed and nothing is shown.
        try {
            // Matches the popup width to the category bar it drops down from.
            mSpinerPopWindow.setWidth(Categorylayout.getWidth());
            mSpinerPopWindow.showAsDropDown(Categorylayout);
        }catch (Exception ex){
        }
    }


    public void initView() {
        listView.setFocusable(false);
        adapter = new PreSaleGoodsListAdapter(this,goodsinfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped item, passing its Id.
                Intent intent=new Intent(PreSaleMallGoodsActivity.this,PreSaleGoodsDetailActivity.class);
                intent.putExtra("Id",goodsinfos.get(position).getId());
                startActivity(intent);
            }
        });
        Random random=new Random();
        // 1000*60*60*24*7 is 604,800,000 ms, one week, which still fits in an int; the header's
        // last-update time becomes a random moment within the past week.
        int diff=random.nextInt(1000*60*60*24*7);
        mClassicsHeader= (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis()-diff));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // Replaces the SimpleDateFormat set on the previous line, so only this format is in
        // effect.
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        // Reads the header's progress image; if it is a LayerDrawable only its first layer is
        // kept.
        mDrawableProgress = ((ImageView) mClassicsHeader.findViewById(3)).getDrawable();
        if (mDrawableProgress instanceof LayerDrawable) {//更改加载中的动画
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getTransList("0");
            }
        });

        //上拉加载监听
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getTransList("1");
            }
        });
        // Starts the first goods page and the category list on two separate threads; their replies
        // can arrive in either order.
        getTransList("0");
        getProductCategory();
        Animation a = AnimationUtils.loadAnimation(this,R.anim.rotate_loading);
        a.setInterpolator(new LinearInterpolator());
        imageProgressLoading.setAnimation(a);
        mKeywordEt = (EditText) findViewById(R.id.tab_bar_keyword_et);
        mKeywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a new search from page 1; returning
                // false for other actions leaves them to the default handling.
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
     * Ends the matching indicator: "0" ends pull-to-refresh, any other flag ends load-more. It
     * posts to the UI thread, so worker threads can call it directly; type does not change what it
     * does.
     */
    public void finishRefresh(final String flag, int type) {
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
     * Flag "0" reloads from page 1 and replaces the list, "1" fetches the next page and appends
     * it. With any other flag the page stays the same, the reply leaves the list alone, and only
     * the load-more indicator is ended.
     */
    public void getTransList(final String flag) {
        try {
            if (flag.equals("0")) {
                currentpage = 1;
            } else if (flag.equals("1")) {
                currentpage = currentpage + 1;
            }
            // Example: a search tapped while a load-more is pending raises loadSeq from 4 to 5;
            // the load-more reply still carries 4 and is dropped at the check below.
            final int seq = ++loadSeq;
            final String reqKey = key, reqCategory = CategoryCode, reqOrderBy = OrderBy, reqOrderSort = OrderSort;
            final int reqPage = currentpage;
            // Shows the loading view and hides the no-data view before each request; the reply
            // paths below hide the loading view again.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The request uses key, CategoryCode, OrderBy, OrderSort and currentpage
                        // as they were when getTransList was called; a reply to a request that a
                        // newer one has replaced is dropped on the UI thread.
                        Map<String, String> params = new HashMap<>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("Key",reqKey);
                        params.put("CategoryCode",reqCategory);
                        params.put("OrderBy",reqOrderBy);
                        params.put("OrderSort",reqOrderSort);
                        params.put("PageIndex",reqPage+"");
                        try {
                            String url = "https://api.shop.example/Presell/Product/List";
                            // Blocking network call, made on this worker thread; an exception from
                            // it goes to the catch below and only ends the indicator.
                            final String result = HttpUtils.httpPost(url, params);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A stale reply only ends its indicator; it must not touch
                                        // the list or currentpage, because a newer request already
                                        // owns them.
                                        if (seq != loadSeq) {
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        // An empty or null response skips the block below; the else
                                        // branch hides the loading view and finishes the refresh
                                        // indicator.
                                        if (result != null && !result.equals("")) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // getString throws if the key is missing; that lands
                                            // in the catch below, which hides the loading view and
                                            // ends the indicator.
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            // Reset before parsing so that a non-zero err counts
                                            // as an empty page: on refresh it shows the no-data
                                            // view, on load-more it steps the page back.
                                            tempgoodsinfos = new ArrayList<>();
                                            if (err.equals("0")) {
                                                String data = jsonObject.getString("data");
                                                JSONObject js=new JSONObject(data);
                                                String productjson=js.getString("List");
                                                tempgoodsinfos = jsonUtil.getList(productjson, Goodsinfo.class);
                                            }

                                            layoutLoadingInfo.setVisibility(View.GONE);
                                            if (flag.equals("0")) {
                                                // Cleared even when the new page is empty, so an
                                                // empty search leaves an empty grid with the no-data
                                                // view.
                                                goodsinfos.clear();
                                                if (tempgoodsinfos != null && tempgoodsinfos.size() > 0) {
                                                    layoutNoData.setVisibility(View.GONE);
                                                    goodsinfos.addAll(tempgoodsinfos);
                                                } else {
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                }
                                                adapter.notifyDataSetChanged();
                                            } else if (flag.equals("1")) {
                                                if (tempgoodsinfos != null && tempgoodsinfos.size() > 0) {
                                                    goodsinfos.addAll(tempgoodsinfos);
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    layoutNoData.setVisibility(View.GONE);
                                                } else {
                                                    // Example: from page 1 a load-more asks for page 2;
                                                    // an empty reply brings currentpage back to 1 and
                                                    // sets isEnd, so the next load-more asks for page 2
                                                    // again. If the decrement reaches 0, only the
                                                    // loading view is hidden.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            // Pull-up is enabled again after every reply that
                                            // reached this point, whatever its err value.
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        } else {
                                            layoutLoadingInfo.setVisibility(View.GONE);
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        layoutLoadingInfo.setVisibility(View.GONE);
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
            // Only the flag equality checks and thread creation run in this outer try; on failure
            // the indicator is ended.
            finishRefresh(flag, 1);
        }
    }

    /**
     * Fetches the category list on a worker thread and builds the drop-down popup from it on the
     * UI thread. Unlike getTransList there is no sequence check, so every successful reply with
     * entries builds a new popup.
     */
    public void getProductCategory() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        try {
                            String url = "https://api.shop.example/Mall/ProductCategory/List";
                            final String result = HttpUtils.httpPost(url, params);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (result != null && !result.equals("")) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            // A non-zero err or an empty list leaves the previous
                                            // popup, or none, in place.
                                            if (err.equals("0")) {
                                                String data = jsonObject.getString("data");
                                                categoryLists = jsonUtil.getList(data, GoodsCategoryList.class);
                                                if (categoryLists != null && categoryLists.size() > 0) {
                                                    mSpinerPopWindow = new SpinerPopWindow(PreSaleMallGoodsActivity.this);
                                                    // Fills the popup with the categories; the 0 is
                                                    // passed as it stands to refreshData.
                                                    mSpinerPopWindow.refreshData(categoryLists, 0);
                                                    // Routes category selections to onItemClick of this
                                                    // activity.
                                                    mSpinerPopWindow.setItemListener(PreSaleMallGoodsActivity.this);
                                                }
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


    @Event(R.id.back)
    private void onback(View view){
        // Closes this screen only; the back stack decides what shows next.
        this.finish();
    }

    @Event(R.id.zh_layout)
    private void allcategory(View view){
        //综合
        OrderBy = "0";
        zh_tv.setTextColor(getResources().getColor(R.color.swan_yellow_textcolor));
        xp_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        people_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        getTransList("0");
    }

    @Event(R.id.people_layout)
    private void peoplecategory(View view){
        //人气
        OrderBy = "1";
        zh_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        xp_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        people_tv.setTextColor(getResources().getColor(R.color.swan_yellow_textcolor));
        // Reloads with OrderBy "1", keeping keyword, category and OrderSort.
        getTransList("0");
    }

    @Event(R.id.xp_layout)
    private void newcategory(View view){
        zh_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        xp_tv.setTextColor(getResources().getColor(R.color.swan_yellow_textcolor));
        people_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));

        // OrderBy is set after the label colours here, but it is still set before getTransList
        // snapshots it.
        OrderBy = "2";
        getTransList("0");
    }

    @Event(R.id.price_layout)
    private void pricecategory(View view){
        //价格
        zh_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        xp_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        people_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        // Each tap flips the direction: true sends OrderSort "1" with the sort_down icon, false
        // sends "0" with sort_up; both use OrderBy "3".
        isup = !isup;
        if (isup){
            OrderBy = "3";
            sorticon.setBackgroundResource(R.drawable.sort_down);
            OrderSort = "1";
        }else {
            OrderSort = "0";
            sorticon.setBackgroundResource(R.drawable.sort_up);
            OrderBy = "3";
        }
        getTransList("0");
    }

    @Event(R.id.shopcarlayout)
    private void shopcar(View view){
        //购物车
        boolean isLogin = App.instance.isUserLogin(PreSaleMallGoodsActivity.this);
        // The cart opens only when isUserLogin returns true; otherwise nothing else happens here.
        if (isLogin){
            Intent intent = new Intent(this,ShoppingCarActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(int pos,String CategoryCode) {
        // Only stores the code; it reaches the server on the next getTransList call, from a
        // refresh, search or sort tab, because each request snapshots CategoryCode when it starts.
        this.CategoryCode = CategoryCode;
    }

}
