/*
 * Shows a paged, pull-to-refresh grid of mall products that can be narrowed by keyword, category,
 * country or warehouse and sorted by several orders. The starting filters come from the launching
 * Intent, and each header tap or keyboard search calls getTransList with flag "0" to reload page
 * one. Pull-up calls it with "1" to append the next page. Each load posts its parameters from a
 * background thread and hands the reply back to the UI thread, where a sequence number drops
 * replies from requests that were replaced by a newer one. A separate request fills the category
 * drop-down, and tapping a product fetches its detail before opening the detail screen.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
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
import com.cn.jaldevia.adapter.GoodsListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsCategoryList;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.Goodsinfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullableGridView;
import com.cn.jaldevia.utils.GoodsDetailUtils;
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
 * Implements the spinner's item-select listener, so a choice in the category drop-down arrives
 * through onItemClick at the bottom of the class.
 */
public class MallGoodsActivity extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener{
    private List<GoodsCategoryList> categoryLists = new ArrayList<GoodsCategoryList>();

    /**
     * Static screen size, written in onCreate from the default display, so it holds the value
     * measured by the most recently created instance.
     */
    public static int width;
    public static int h;
    /**
     * The adapter is built on this exact list, so it is only changed in place with clear and
     * addAll and never reassigned; a new list would leave the grid showing stale rows.
     */
    public List<Goodsinfo> goodsinfos = new ArrayList<Goodsinfo>();//显示商品信息的集合
    /**
     * Holds only the page parsed from the latest reply before it is merged into goodsinfos; each
     * reply first sets it to null, and it stays null when the server reports an error.
     */
    public List<Goodsinfo> tempgoodsinfos = new ArrayList<Goodsinfo>();//显示商品信息的集合
    int photowidth = 0;
    int idx = 0;
    @ViewInject(R.id.grid_goods)
    PullableGridView listView;//商品列表containerlayout
    @ViewInject(R.id.Categorylayout)
    LinearLayout Categorylayout;
    @ViewInject(R.id.people_tv)
    TextView people_tv;//人气
    @ViewInject(R.id.xp_tv)
    TextView xp_tv;//新品
    @ViewInject(R.id.sorticon)
    ImageView sorticon;
    @ViewInject(R.id.zh_tv)
    TextView zh_tv;//综合
    /**
     * One-based page index sent as PageIndex. A reload sets it to 1, and a load-more increments it
     * before the request. It is decremented again when a load-more comes back empty or fails, so
     * the next pull-up asks for the same page.
     */
    int currentpage = 1;
    /**
     * Request counter: each getTransList call takes the next value and its reply is applied only
     * if no later call has started since. For example, if request 3 replies after request 4 began,
     * reply 3 is dropped.
     */
    int loadSeq = 0;
    private ClassicsHeader mClassicsHeader;
    private static boolean isFirstEnter = true;// 是否刚打开软件
    private Drawable mDrawableProgress;
    @ViewInject(R.id.tab_bar_keyword_et)
    EditText mKeywordEt;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.refresh_layout)
    private RefreshLayout mRefreshLayout;
    GoodsListAdapter adapter;

    String key = "";
    String CategoryCode = "";
    /**
     * Sent to the server unchanged. The header handlers set OrderBy to "0", "1", "2" or "3", and
     * only the price header toggles OrderSort between "1" and "0".
     */
    String	OrderBy = "0";
    String CountryId = "";
    String	OrderSort = "0";
    String WarehouseId = "";
    final int PAGE_SIZE = 20;
    boolean canDoMore = true;
    String sellerId = "0";
    boolean isEnd = false;
    private SpinerPopWindow mSpinerPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mallgoodsctivity);
        App.instance.addActivity(this);
        Display disp = this.getWindowManager().getDefaultDisplay();
        width = disp.getWidth();//获取屏幕的宽度
        h = disp.getHeight();
        // Half the screen width, for example 540 on a 1080-pixel-wide display.
        photowidth = width / 2;
        // Each extra may be absent and come back null; getTransList tests these with
        // TextUtils.isEmpty, which treats null as empty, so a missing extra just leaves its field
        // out of the request.
        CountryId = this.getIntent().getStringExtra("CountryId");
        WarehouseId = this.getIntent().getStringExtra("WarehouseId");
        CategoryCode = this.getIntent().getStringExtra("CategoryCode");
        key = this.getIntent().getStringExtra("key");


        // Injection must happen before initView, which dereferences the injected views and the
        // refresh layout; reversing the two calls would fail with null views.
        x.view().inject(this);
        initView();
    }

    /**
     * Sizes the drop-down to the category bar's width and anchors it below the bar. The window is
     * only created once the category request returns a non-empty list; before that the call
     * throws, the empty catch swallows it, and nothing appears.
     */
    public  void showSpinWindow(){
        try {
            mSpinerPopWindow.setWidth(Categorylayout.getWidth());
            mSpinerPopWindow.showAsDropDown(Categorylayout);
        } catch (Exception e) {

        }
    }

    /**
     *
     * Func:初始化视图
     *
     */
    public void initView(){
        listView.setFocusable(false);
        adapter = new GoodsListAdapter(this, goodsinfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The detail is looked up by the id of the product at the tapped position, and the
                // next screen is opened only when the callback reports success, with the result
                // passed as the "object" extra.
                GoodsDetailUtils.getDetail(MallGoodsActivity.this, goodsinfos.get(position).getId(), "", new GoodsDetailUtils.GoodsCallBackListener()
                {

                    @Override
                    public void finish(boolean b, GoodsDetailMall gdmall) {

                        if (b) {
                            Intent intent = new Intent(MallGoodsActivity.this, MallGoodsDetailActivity.class);
                            intent.putExtra("object", gdmall);
                            startActivity(intent);
                        }

                    }
                });

            }
        });
        //下拉刷新控件
        Random rand = new Random();
        // A random offset below one week in milliseconds (1000*60*60*24*7 = 604,800,000, which
        // fits in an int), so the header's last-update time falls somewhere in the past seven
        // days.
        int rand_int2 = rand.nextInt(1000 * 60 * 60 * 24 * 7);

        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - rand_int2));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // This format replaces the SimpleDateFormat set on the line above, so only the dynamic
        // format takes effect.
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        // Takes the drawable of the header child with id 3 and, when it is layered, keeps only its
        // first layer.
        mDrawableProgress = ((ImageView) mClassicsHeader.findViewById(3)).getDrawable();
        if (mDrawableProgress instanceof LayerDrawable) {
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getTransList("0");
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getTransList("1");
            } });
        // The first product page and the category list are requested on separate threads, so
        // either reply may arrive first.
        getTransList("0");
        getProductCategory();
        // 启动一个旋转的动画
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        // LinearInterpolator 为动画匀速执行
        operatingAnim.setInterpolator(new LinearInterpolator());
        imageProgressLoading.setAnimation(operatingAnim);

        mKeywordEt = (EditText) findViewById(R.id.tab_bar_keyword_et);
        mKeywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads from page one with the typed text, and
                // returning true consumes it. Other actions return false so the default handling
                // still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    key = mKeywordEt.getText().toString();
                    getTransList("0");
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Posts to the UI thread, so background threads can call it directly. A flag of "0" ends the
     * pull-down refresh, and any other flag ends the load-more.
     */
    public  void finishRefresh( final String flag, int status)
    {

        //status == 0  成功
        //status == 1  失败

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(flag.equals("0"))
                    mRefreshLayout.finishRefresh();
                else
                    mRefreshLayout.finishLoadMore();

            }
        });
    }

    /**
     * Loads one page of products: flag "0" restarts at page one and replaces the list, and "1"
     * requests the next page and appends it. Any other flag leaves the page unchanged and falls
     * through both merge branches. Every path ends the matching refresh indicator through
     * finishRefresh.
     */
    public void   getTransList(final String flag){
        try {
            if(flag.equals("0"))
            {
                currentpage = 1;
            }
            else
            if(flag.equals("1"))
            {
                currentpage++;
            }
            // The sequence number and a snapshot of the filters are taken here on the UI thread.
            // That way, a header tap made while the request is in flight cannot change what this
            // request sends.
            final int seq = ++loadSeq;
            final String reqKey = TextUtils.isEmpty(key) ? "" : key, reqCategory = CategoryCode, reqOrderBy = OrderBy, reqOrderSort = OrderSort;
            final int reqPage = currentpage;

            //显示加载中动画
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("Key", reqKey);
                        // WarehouseId is sent only when present. CountryId takes priority over
                        // CategoryCode, so with a country set the category filter is not sent at
                        // all.
                        if(!TextUtils.isEmpty(WarehouseId)) {
                            map.put("WarehouseId", WarehouseId);
                        }
                        if(TextUtils.isEmpty(CountryId)) {
                            map.put("CategoryCode", reqCategory);
                        }else
                        {
                            map.put("CountryId", CountryId);
                        }
                        map.put("OrderBy", reqOrderBy);
                        map.put("OrderSort", reqOrderSort);
                        map.put("PageIndex", reqPage + "");

                        try {
                            final String strResult = HttpUtils.httpPost("https://api.shop.example/Mall/Product/List", map);

                            System.out.println(strResult);
                            MallGoodsActivity.this.runOnUiThread(new Runnable()
                            {

                                @Override
                                public void run() {
                                    try
                                    {
                                        // A superseded reply only stops the spinner of its own
                                        // gesture and leaves the list and page counter to the
                                        // newer request.
                                        if (seq != loadSeq) {
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        if(strResult!=null && !strResult.equals("")) {

                                            JSONObject jsObj = new JSONObject(strResult);
                                            String err = jsObj.getString("err");
                                            String msg = jsObj.getString("msg");
                                            tempgoodsinfos = null;
                                            // Only err "0" counts as success. Any other value
                                            // leaves tempgoodsinfos null, and the code below
                                            // treats that the same as an empty page.
                                            if (err.equals("0")) {
                                                String jsData = jsObj.getString("data");
                                                JSONObject jsData2 = new JSONObject(jsData);
                                                String List = jsData2.getString("List");
                                                tempgoodsinfos = com.cn.jaldevia.utils.jsonUtil.getList(List,Goodsinfo.class);

                                            }
                                            //隐藏加载中动画
                                            layoutLoadingInfo.setVisibility(View.GONE);
                                            // On a reload the old rows are always cleared first,
                                            // so an empty or failed reply leaves an empty grid
                                            // with the no-data view shown.
                                            if (flag.equals("0")) {
                                                goodsinfos.clear();
                                                if (tempgoodsinfos != null && tempgoodsinfos.size() > 0)
                                                {
                                                    layoutNoData.setVisibility(View.GONE);
                                                    goodsinfos.addAll(tempgoodsinfos);//将从服务器获取的信息添加在集合中
                                                }
                                                else
                                                {
                                                    //没有数据时显示提示文字
                                                    layoutNoData.setVisibility(View.VISIBLE);


                                                }
                                                adapter.notifyDataSetChanged();

                                            } else if (flag.equals("1")) {

                                                if (tempgoodsinfos != null && tempgoodsinfos.size() > 0) {
                                                    goodsinfos.addAll(tempgoodsinfos);//将从服务器获取的信息添加在集合中
                                                    adapter.notifyDataSetChanged();
                                                    //隐藏加载中动画
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    layoutNoData.setVisibility(View.GONE);
                                                } else {
                                                    // Undoes the increment made before the request. For
                                                    // example, if a request for page 3 returns nothing,
                                                    // the counter goes back to 2, isEnd is set, and the
                                                    // next pull-up asks for page 3 again.
                                                    currentpage --;
                                                    if(currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);


                                                    }
                                                    else
                                                        isEnd = true;
                                                }

                                            }
                                            // Reached for every non-empty reply, including error
                                            // replies, which are handled as empty pages.
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        }
                                        else
                                        {
                                            // An empty or null response body hides the loader but
                                            // leaves the list and page counter as they were.
                                            layoutLoadingInfo.setVisibility(View.GONE);
                                            finishRefresh(flag, 1);
                                        }
                                    }catch (Exception E)
                                    {
                                        // A JSON parse failure undoes the load-more page increment
                                        // so the same page is retried next time.
                                        E.printStackTrace();
                                        if (flag.equals("1")) {
                                            currentpage--;
                                        }
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a network failure, the page rollback and loader hiding happen
                            // only if this is still the latest request. The indicator is finished
                            // on the next line either way.
                            MallGoodsActivity.this.runOnUiThread(new Runnable() {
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
                            MallGoodsActivity.this.finishRefresh(flag, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MallGoodsActivity.this.finishRefresh(flag, 1);
                    }
                }
            }).start();
        }catch (Exception E)
        {
            // Reached only if setting up the request itself throws on the UI thread, before any
            // background work starts.
            finishRefresh(flag, 1);
        }
    }

    /**
     * Fetches the category list once on a background thread and builds the drop-down from it on
     * the UI thread. All failures are printed or swallowed, leaving mSpinerPopWindow unset.
     */
    public  void   getProductCategory() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());

                        try {

                            final String strResult = HttpUtils.httpPost("https://api.shop.example/Mall/ProductCategory/List", map);
                            System.out.println(strResult);
                            MallGoodsActivity.this.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run() {
                                    try {
                                        if(strResult!=null && !strResult.equals("")) {
                                            JSONObject jsObj = new JSONObject(strResult);
                                            String err = jsObj.getString("err");
                                            String msg = jsObj.getString("msg");
                                            if (err.equals("0")) {
                                                String jsData = jsObj.getString("data");

                                                // Replaces categoryLists with the parsed list. The
                                                // drop-down is created, preselected at index 0 and
                                                // wired to this activity only when the list is
                                                // non-empty.
                                                categoryLists = com.cn.jaldevia.utils.jsonUtil.getList(jsData,GoodsCategoryList.class);
                                                if(categoryLists != null && categoryLists.size() > 0) {
                                                    mSpinerPopWindow = new SpinerPopWindow(MallGoodsActivity.this);
                                                    mSpinerPopWindow.refreshData(categoryLists,0);
                                                    mSpinerPopWindow.setItemListener(MallGoodsActivity.this);
                                                }
                                            }


                                        }
                                    } catch (Exception E) {
                                        E.printStackTrace();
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
        } catch (Exception E) {

        }
    }

    @Event(R.id.title_img_back)
    private void onback(View view)
    {
        finish();
    }

    /**
     * Each sort header sets OrderBy, highlights its own label, resets the other labels and reloads
     * from page one.
     */
    @Event(R.id.allcategory)
    private void allcategory(View view)
    {
        OrderBy = "0";
        zh_tv.setTextColor(getResources().getColor(R.color.swan_yellow_textcolor));
        xp_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        people_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));

        getTransList("0");
    }

    @Event(R.id.peoplecategory)
    private void peoplecategory(View view)
    {
        OrderBy = "1";
        zh_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        xp_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        people_tv.setTextColor(getResources().getColor(R.color.swan_yellow_textcolor));
        getTransList("0");

    }

    @Event(R.id.newcategory)
    private void newcategory(View view)
    {
        zh_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        xp_tv.setTextColor(getResources().getColor(R.color.swan_yellow_textcolor));
        people_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));

        OrderBy = "2";
        getTransList("0");
    }


    /**
     * Price sort direction. The first tap sets it to true, which sends OrderSort "1" and shows
     * sort_down. The next tap sends "0" with sort_up, and both directions use OrderBy "3".
     */
    boolean isup = false;
    @Event(R.id.pricecategory)
    private void pricecategory(View view)
    {
        // Resets the other labels before the price order is applied.
        zh_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        xp_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        zh_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        isup = !isup;
        if(isup)
        {
            OrderBy="3";
            sorticon.setBackgroundResource(R.drawable.sort_down);
            OrderSort="1";
        }
        else
        {
            OrderSort="0";
            sorticon.setBackgroundResource(R.drawable.sort_up);
            OrderBy="3";

        }
        getTransList("0");

    }

    @Event(R.id.shopcar)
    private void shopcar(View view) {

        // The cart screen opens only when isUserLogin reports a logged-in user.
        if (App.instance.isUserLogin(this)) {
            Intent newIntent = new Intent(this, ShoppingCarActivity.class);
            startActivity(newIntent);
        }
    }

    @Override
    public void onItemClick(int pos, String code) {
        // Stores the chosen code without reloading; it is sent as CategoryCode on the next
        // getTransList call, and only when no CountryId is set.
        CategoryCode = code;
    }
}
