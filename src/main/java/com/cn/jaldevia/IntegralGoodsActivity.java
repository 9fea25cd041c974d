/*
 * Shows a paginated, pull-to-refresh grid of points goods fetched from a remote product list
 * service, filtered by search keyword, category code and sort order. onCreate reads the intent
 * extras and then calls initView, which wires the grid, the sort tabs and the search box and
 * starts the first load. Every load goes through getTransList: it snapshots the filters, posts on
 * a worker thread and applies the result on the UI thread. The shared fields currentpage, isEnd
 * and loadSeq tie the requests and their callbacks together, and loadSeq lets a late response be
 * dropped. A separate category request fills the drop-down popup, and a pick there only stores
 * CategoryCode for the next load.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cn.jaldevia.adapter.IntegralGoodsListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsCategoryList;
import com.cn.jaldevia.bean.IntegralGoodsinfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableGridView;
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

/**
 * Registered as the item listener of the category popup, so picks in that popup arrive through
 * onItemClick.
 */
public class IntegralGoodsActivity extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener {

    /**
     * Static, so every instance shares them and each onCreate overwrites them with the current
     * display size; width drives the tab widths in initTagSelect.
     */
    public static int width, h;
    /**
     * Stays null until the category request returns a non-empty list; until then the exception in
     * showSpinWindow is caught and nothing is shown.
     */
    private SpinerPopWindow mSpinerPopWindow;

    @ViewInject(R.id.topname)
    TextView topname;

    @ViewInject(R.id.zh_tv)
    TextView zh_tv;
    @ViewInject(R.id.xp_tv)
    TextView xp_tv;
    @ViewInject(R.id.sorticon)
    ImageView sorticon;

    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;

    @ViewInject(R.id.Categorylayout)
    LinearLayout Categorylayout;


    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.grid_goods)
    PullableGridView listView;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;


    @ViewInject(R.id.tab_bar_keyword_et)
    EditText mKeywordEt;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;

    /**
     * Replaced by the parsed category response and handed to the popup.
     */
    private List<GoodsCategoryList> categoryLists = new ArrayList<GoodsCategoryList>();

    /**
     * The adapter is built over this exact list instance, so refreshes clear and refill it in
     * place; reassigning the field would leave the grid showing the old list.
     */
    public List<IntegralGoodsinfo> goodsinfos = new ArrayList<IntegralGoodsinfo>();
    /**
     * Holds only the page parsed from the latest response before it is merged into goodsinfos.
     */
    public List<IntegralGoodsinfo> tempgoodsinfos = new ArrayList<IntegralGoodsinfo>();

    IntegralGoodsListAdapter adapter;

    int photowidth = 0;
    int idx = 0;
    /**
     * One-based page index sent as PageIndex; load-more raises it before the request and lowers it
     * again when that page fails or comes back empty.
     */
    int currentpage = 1;
    /**
     * Raised by each getTransList call; a callback whose captured number no longer equals this
     * field belongs to a superseded request and is ignored.
     */
    int loadSeq = 0;
    String key = "";
    String CategoryCode = "";
    String OrderSort = "0";
    /**
     * Set to 0 or 3 by the tag strip and header tabs, to 2 by the last tag, and to 1 or 2 by the
     * price toggle.
     */
    String OrderBy = "0";//0综合 1价格<=2价格>3最新
    String Name = "";
    final int PAGE_SIZE = 20;
    boolean canDoMore = true;
    String sellerId = "0";

    /**
     * Passed to loadmoreFinish to signal that no more pages exist; cleared on every refresh.
     */
    boolean isEnd = false;
    /**
     * Flipped on each price tap, so the first tap gives descending ("1") and the next ascending
     * ("2").
     */
    boolean isup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integralgoodsctivity);
        x.view().inject(this);
        App.instance.addActivity(IntegralGoodsActivity.this);

        // Must run before initView, because initTagSelect sizes each tab as width / 4.
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();

        photowidth = width / 2;       //图片宽度

        // Any of these extras may be absent; key and CategoryCode are turned into "" below so the
        // request map never carries null.
        CategoryCode = getIntent().getStringExtra("CategoryCode");
        Name = getIntent().getStringExtra("Name");
        key = getIntent().getStringExtra("key");

        if (TextUtils.isEmpty(key)) {
            key = "";
        }
        mKeywordEt.setText(key);
        if (TextUtils.isEmpty(CategoryCode)) {
            CategoryCode = "";
        }
        // Without a Name extra the title keeps the text from the layout.
        if (!TextUtils.isEmpty(Name)) {
            topname.setText(Name);
        }


        // Runs last because it starts the first load, which reads key, CategoryCode and width set
        // above.
        initView();

    }

    @Event(value = R.id.scanlayout)
    private void onBackButtonClick(View view) {
        // Closes this screen without any cleanup.
        finish();
    }

    public void showSpinWindow() {
        try {
            // The popup is made as wide as the category bar it drops below.
            mSpinerPopWindow.setWidth(Categorylayout.getWidth());
            mSpinerPopWindow.showAsDropDown(Categorylayout);
        } catch (Exception e) {
        }
    }


    /**
     * The product load and the category load run on separate threads at the same time, so neither
     * waits for the other.
     */
    public void initView() {
        initTagSelect();

        listView.setFocusable(false);
        adapter = new IntegralGoodsListAdapter(this, goodsinfos);
        listView.setAdapter(adapter);
        // The position indexes goodsinfos directly, which only matches because the adapter shows
        // that same list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(IntegralGoodsActivity.this, IntegralGoodsDetailActivity.class);
                intent.putExtra("Id", goodsinfos.get(position).getId());
                startActivity(intent);

            }
        });
        // Pull-down reloads from page 1 (flag "0"); pull-up appends the next page (flag "1").
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                //下拉刷新操作
                getTransList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                //加载操作
                getTransList("1");
            }
        });

        getTransList("0");
        getProductCategory();

        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        // The rotating spinner runs inside layoutLoadingInfo, which each load shows and each
        // response or failure hides.
        imageProgressLoading.setAnimation(operatingAnim);

        // Looks up the same view id the field was injected with, so later reads still go to the
        // keyword box.
        mKeywordEt = (EditText) findViewById(R.id.tab_bar_keyword_et);

        mKeywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a reload from page 1; other actions
                // return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    key = mKeywordEt.getText().toString();
                    getTransList("0");
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    /**
     * Builds a strip of four equal-width tabs whose click changes OrderBy and reloads; the first
     * tab starts selected.
     */
    private void initTagSelect() {
        final View[] views = new View[4];
        for (int i = 0; i < 4; i++) {

            View TagView = new View(this);
            TagView = LayoutInflater.from(this).inflate(R.layout.bill_items_view, null);
            // The view id is the tab index, and the click handler compares it with k to find which
            // tab was pressed.
            TagView.setId(i);
            views[i] = TagView;
            // Each tab gets a quarter of the screen width, e.g. 1080 px gives 270 px tabs.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width / 4, ViewGroup.LayoutParams.WRAP_CONTENT);


            final TextView titlebarname = (TextView) views[i].findViewById(R.id.titlename);
            final View viewbottle = views[i].findViewById(R.id.bottomLine);

            switch (i) {

                case 0:
                    //综合
                    titlebarname.setText("综合");
                    break;
                case 1:
                    //人气
                    titlebarname.setText("人气");
                    break;
                case 2:
                    //新品
                    titlebarname.setText("新品");
                    break;
                case 3:
                    //积分
                    titlebarname.setText("积分");
                    break;


            }
            taglayout.addView(views[i], params);

            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restyles all four tabs on every click: the pressed one goes dark with a
                    // visible underline, the rest grey with the underline hidden.
                    for (int k = 0; k < views.length; k++) {

                        TextView titlebarname = (TextView) views[k].findViewById(R.id.titlename);
                        final View viewbottle = views[k].findViewById(R.id.bottomLine);
                        if (v.getId() == k) {
                            //选中
                            titlebarname.setTextColor(Color.parseColor("#1B1B1B"));
                            viewbottle.setBackgroundColor(Color.parseColor("#1B1B1B"));
                            viewbottle.setVisibility(View.VISIBLE);
                            // Tabs 0 and 1 both map to OrderBy "0", tab 2 to "3" and tab 3 to "2",
                            // matching the existing notes.
                            switch (k) {

                                case 0:
                                    //综合
                                    OrderBy = "0";
                                    break;
                                case 1:
                                    //人气（接口无人气排序，按综合）
                                    OrderBy = "0";
                                    break;
                                case 2:
                                    //新品
                                    OrderBy = "3";
                                    break;
                                case 3:
                                    //积分（价格升序）
                                    OrderBy = "2";
                                    break;

                            }
                            layoutLoadingInfo.setVisibility(View.VISIBLE);
                            layoutNoData.setVisibility(View.GONE);
                            currentpage = 1;
                            getTransList("0");
                        } else {
                            //未选中
                            titlebarname.setTextColor(Color.parseColor("#555555"));
                            viewbottle.setBackgroundColor(Color.parseColor("#555555"));
                            viewbottle.setVisibility(View.INVISIBLE);

                        }

                    }
                }
            });
            // Initial styling marks tab 0 selected, in line with the default OrderBy "0".
            if (i == 0) {
                titlebarname.setTextColor(Color.parseColor("#1B1B1B"));
                viewbottle.setBackgroundColor(Color.parseColor("#1B1B1B"));
                viewbottle.setVisibility(View.VISIBLE);
            } else {
                titlebarname.setTextColor(Color.parseColor("#555555"));
                viewbottle.setBackgroundColor(Color.parseColor("#555555"));
                viewbottle.setVisibility(View.INVISIBLE);

            }

        }
    }

    /**
     * Posts to the UI thread so worker threads may call it; i is the result code, 0 after a
     * handled or stale response and 1 after a failure.
     */
    public void finishRefresh(final String flag, final int i) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0"))

                    pullToRefreshLayout.refreshFinish(i);
                else
                    pullToRefreshLayout.loadmoreFinish(i, isEnd);
            }
        });
    }

    /**
     * The rollback happens only for the current request, so a late failure cannot undo a newer
     * load's page number; the refresh indicator is closed either way.
     */
    private void loadFailed(final String flag, final int seq) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seq == loadSeq) {
                    if (flag.equals("1")) {
                        // Undoes the increment from getTransList so the next load-more asks for
                        // the same page again, e.g. 2 becomes 3 on request and returns to 2 on
                        // failure.
                        currentpage--;
                    }
                    layoutLoadingInfo.setVisibility(View.GONE);
                }
            }
        });
        finishRefresh(flag, 1);
    }

    /*******************************
     * 查询积分商品列表
     ***************************/
    public void getTransList(final String flag) {
        // Reads the keyword box each time, so a typed but unsubmitted keyword still applies to
        // pull-down and tab reloads.
        try {
            key = mKeywordEt.getText().toString();
            // A refresh resets to page 1 and clears isEnd; a load-more advances the page before
            // the request is built.
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;

            } else if (flag.equals("1")) {
                currentpage++;
            }
            final int seq = ++loadSeq;
            // The filters are copied into finals so changes made on the UI thread while the
            // request runs do not alter it.
            final String reqKey = key, reqCategory = CategoryCode, reqOrderBy = OrderBy, reqOrderSort = OrderSort;
            final int reqPage = currentpage;
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            // The network call runs off the UI thread; every view update is posted back through
            // runOnUiThread.
            new Thread(new Runnable() {
                public void run() {
                    try {

                        Map<String, String> paramsMap = new HashMap<String, String>();
                        paramsMap.put("DeviceKey", "");
                        paramsMap.put("UserId", App.instance.getUserId_2());
                        paramsMap.put("VerifiCode", App.instance.getVerifiCode());
                        paramsMap.put("Key", reqKey);
                        paramsMap.put("CategoryCode", reqCategory);
                        paramsMap.put("OrderBy", reqOrderBy);//1价格降序2价格升序3最新
                        paramsMap.put("OrderSort", reqOrderSort);//预留0
                        // Sent as a decimal string, like every other value in the map.
                        paramsMap.put("PageIndex", reqPage + "");
                        try {
                            final String result = HttpUtils.httpPost("https://api.storefront.example/Integral/Product/List", paramsMap);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        // A superseded response only closes the indicator; the
                                        // list, the page number and the no-data view stay as the
                                        // newer request leaves them.
                                        if (seq != loadSeq) {
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        if (result != null && !result.equals("")) {
                                            JSONObject resJson = new JSONObject(result);
                                            String err = resJson.getString("err");//返回错误代码
                                            String msg = resJson.getString("msg");//返回描述代码
                                            // Reset first, so a non-zero err is handled as an
                                            // empty page: a refresh shows no data and a load-more
                                            // counts as the end.
                                            tempgoodsinfos = new ArrayList<IntegralGoodsinfo>();
                                            if (err.equals("0")) {//说明成功返回
                                                String data = resJson.getString("data");
                                                JSONObject jsonObject = new JSONObject(data);
                                                // The goods array sits under data.List, unlike the
                                                // category response, where data itself is the array.
                                                String List = jsonObject.getString("List");
                                                tempgoodsinfos = jsonUtil.getList(List, IntegralGoodsinfo.class);

                                            }
                                            layoutLoadingInfo.setVisibility(View.GONE);

                                            // A refresh replaces the contents in place; an empty
                                            // result shows the no-data layout instead.
                                            if (flag.equals("0")) {

                                                goodsinfos.clear();
                                                if (tempgoodsinfos != null && tempgoodsinfos.size() > 0) {
                                                    layoutNoData.setVisibility(View.GONE);
                                                    goodsinfos.addAll(tempgoodsinfos);
                                                } else {
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                }

                                                adapter.notifyDataSetChanged();
                                            } else if (flag.equals("1")) {
                                                // Appends a non-empty page to the existing items.
                                                if (tempgoodsinfos != null && tempgoodsinfos.size() > 0) {
                                                    goodsinfos.addAll(tempgoodsinfos);
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    // An empty page rolls the counter back, e.g. from 2
                                                    // to 1, and sets isEnd; only when the rollback
                                                    // reaches 0 is a toast shown instead.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(IntegralGoodsActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                }

                                            }
                                            // Pull-up is enabled again after every handled
                                            // response, whether it held items or not.
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        } else {
                                            // A null or empty body counts as a failure, the same
                                            // as a network error.
                                            loadFailed(flag, seq);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        loadFailed(flag, seq);
                                    }
                                }
                            });


                        } catch (Exception e) {
                            // Called from the worker thread, which works because loadFailed does
                            // its view changes through runOnUiThread.
                            e.printStackTrace();
                            loadFailed(flag, seq);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // This path only closes the indicator and does not roll back currentpage.
                        finishRefresh(flag, 1);

                    }


                }
            }).start();


        } catch (Exception e) {
            // Reached when setup on the calling thread fails; no request is sent and the indicator
            // is closed as failed.
            finishRefresh(flag, 1);

        }

    }

    /**
     * Fetches the category list once; the popup is built only from a successful, non-empty reply,
     * and any failure is just printed, leaving mSpinerPopWindow null.
     */
    public void getProductCategory() {

        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Map<String, String> paramsMap = new HashMap<String, String>();
                        paramsMap.put("DeviceKey", "");
                        paramsMap.put("UserId", App.instance.getUserId_2());
                        paramsMap.put("VerifiCode", App.instance.getVerifiCode());
                        try {
                            final String result = HttpUtils.httpPost("https://api.storefront.example/Integral/ProductCategory/List", paramsMap);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        if (result != null && !result.equals("")) {
                                            JSONObject resJson = new JSONObject(result);
                                            String err = resJson.getString("err");//返回错误代码
                                            String msg = resJson.getString("msg");//返回描述代码
                                            if (err.equals("0")) {//说明成功返回
                                                String data = resJson.getString("data");
                                                categoryLists = jsonUtil.getList(data, GoodsCategoryList.class);
                                                if (categoryLists != null && categoryLists.size() > 0) {
                                                    mSpinerPopWindow = new SpinerPopWindow(IntegralGoodsActivity.this);
                                                    // The 0 passed with the list is the popup's starting
                                                    // index.
                                                    mSpinerPopWindow.refreshData(categoryLists, 0);
                                                    mSpinerPopWindow.setItemListener(IntegralGoodsActivity.this);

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

    @Override
    public void onItemClick(int pos, String categoryLists) {
        // Only stores the picked code; the grid is not reloaded until the next getTransList call,
        // such as a sort tap, search or pull.
        CategoryCode = categoryLists;
    }

    /**
     * Header sort tab: highlights zh_tv, greys xp_tv and reloads page 1 with OrderBy "0".
     */
    @Event(value = R.id.allcategory)
    private void allcategory(View view) {
        // These header tabs share OrderBy with the tag strip, so the last one tapped sets the
        // order, and neither updates the other's highlight.
        zh_tv.setTextColor(getResources().getColor(R.color.swan_yellow_textcolor));
        xp_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        OrderBy = "0";
        getTransList("0");
    }

    @Event(value = R.id.newcategory)
    private void newcategory(View view) {
        zh_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        xp_tv.setTextColor(getResources().getColor(R.color.swan_yellow_textcolor));
        // "3" requests newest first.
        OrderBy = "3";
        getTransList("0");

    }

    @Event(value = R.id.pricecategory)
    private void pricecategory(View view) {
        zh_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        xp_tv.setTextColor(getResources().getColor(R.color.swan_default_textcolor));
        // The toggle starts false, so the first tap gives descending price with the down icon and
        // the next gives ascending with the up icon.
        isup = !isup;
        if (isup) {
            OrderBy = "1";
            sorticon.setBackgroundResource(R.drawable.sort_down);
            //进行价格降序
        } else {
            OrderBy = "2";
            sorticon.setBackgroundResource(R.drawable.sort_up);
            //进行价格升序
        }
        getTransList("0");

    }
}
