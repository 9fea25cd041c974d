/*
 * Shows a store's orders as a paged, pull-to-refresh list filtered by a state code. The State and
 * StoreId extras choose the first tab. initTagSelect builds four tabs whose clicks change State
 * and reload page 1. getOrderList is the single loader. It runs a refresh ("0") or a load-more
 * ("1"), posts the request on a worker thread and handles the reply on the UI thread. Replies
 * whose state no longer matches the current tab are dropped. currentpage, isEnd and mlist are
 * shared by every request. Each pull finishes through finishRefresh, and the adapter can ask for a
 * reload through refresh().
 */
package com.cn.jaldevia.ui.mystore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.adapter.ConvenienceStoreOrderAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.OrderInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableListView;
import com.cn.jaldevia.utils.jsonUtil;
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
 * Implements the adapter's refreshView callback so that actions taken on an order row can reload
 * the list from page 1.
 */
public class ConvenienceStoreProductOrderListActivity extends BaseActivity implements ConvenienceStoreOrderAdapter.refreshView {
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;
    @ViewInject(R.id.listview)
    PullableListView listView;

    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;

    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;

    /**
     * 屏幕高度
     **/
    public static int h;
    /**
     * 屏幕宽度
     **/
    public static int width;

    /**
     * Wraps mlist directly, so mlist must be changed before notifyDataSetChanged is called.
     */
    ConvenienceStoreOrderAdapter adapter;
    /**
     * The rows on screen: a refresh clears and refills it, a load-more appends to it.
     */
    private ArrayList<OrderInfo> mlist = new ArrayList<OrderInfo>();

    /**
     * Holds the page parsed from the latest reply; it is set to null before each parse, so a
     * failed reply cannot add rows from an earlier one.
     */
    List<OrderInfo> tempmlist = new ArrayList<OrderInfo>();
    boolean canDoMore = false;
    //分页索引
    int currentpage = 1;
    //分页大小
    final int PAGE_SIZE = 20;
    String StoreId;
    /**
     * Order-state filter sent to the server; "-1" means all orders, and tab clicks change it.
     */
    String State = "-1";
    /**
     * Passed to the adapter; every tab click sets it to false.
     */
    boolean isRefund=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_list);
        Display display = getWindowManager().getDefaultDisplay();
        // The static width must be set before initView, because initTagSelect sizes each tab as
        // width / 4, e.g. 1080 px gives 270 px per tab.
        width = display.getWidth();
        h =display.getHeight();
        x.view().inject(this);
        initView();
    }

    protected void initView() {
        // A missing State extra falls back to "-1" below; StoreId may be null if the caller sent
        // none.
        State = getIntent().getStringExtra("State");
        StoreId = getIntent().getStringExtra("StoreId");

        if (TextUtils.isEmpty(State)) {
            State = "-1";
        }
        // Maps the state code onto a tab index: "-1"→0, "0"→1, "1"→2, "2"→3, "3"→4, "4"→5,
        // anything else→0. Only indices 0–3 exist, so for "3" or "4" no tab is highlighted, but
        // State keeps that code.
        if (State.equals("-1")) {
            initTagSelect(0);
        } else if (State.equals("0")) {
            initTagSelect(1);
        } else if (State.equals("1")) {
            initTagSelect(2);
        } else if (State.equals("2")) {
            initTagSelect(3);
        }
        else if (State.equals("3")) {
            initTagSelect(4);
        }
        else if (State.equals("4")) {
            initTagSelect(5);
        }
        else {
            initTagSelect(0);
        }
        // The adapter gets the list and flag before any data arrives; rows show up when
        // getOrderList fills mlist.
        adapter = new ConvenienceStoreOrderAdapter(this, mlist,isRefund);
        listView.setAdapter(adapter);
        adapter.setListenrefresh(this);
        listView.setOnItemClickListener(itemClickListener);
        // Pull-down reloads page 1; pull-up asks for the next page, and getOrderList moves
        // currentpage accordingly.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                getOrderList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载更多操作
                getOrderList("1");
            }
        });
        // Spins the loading image at constant speed while layoutLoadingInfo is visible.
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lir = new LinearInterpolator();
        rotate.setInterpolator(lir);
        imageProgressLoading.setAnimation(rotate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads page 1 for the current State, dropping pages loaded
        // before.
        getOrderList("0");
    }

    /**
     * Inflates four tab views into taglayout; it is called once from initView, and each call would
     * add four more.
     */
    private void initTagSelect(int index) {
        int tagcount = 4;
        final View[] views = new View[tagcount];
        for (int i = 0; i < tagcount; i++) {
            new View(this);
            final View view = LayoutInflater.from(this).inflate(R.layout.bill_items_view, null);
            // The id is the tab index; the click listener matches v.getId() against the loop index
            // to find the clicked tab.
            view.setId(i);

            views[i] = view;
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width / tagcount, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView titlename = (TextView) view.findViewById(R.id.titlename);
            View bottomLine = view.findViewById(R.id.bottomLine);
            switch (i) {
                case 0:
                    titlename.setText("全部");
                    break;
                case 1:
                    titlename.setText("未支付");
                    break;
                case 2:
                    titlename.setText("未配送");
                    break;
                case 3:
                    titlename.setText("配送中");
                    break;
                default:
                    break;
            }
            taglayout.addView(views[i], lp);

            // Each tab shares the views array, so one click recolours all four: the clicked tab
            // turns dark with a visible underline and the others turn grey.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < views.length; i++) {
                        TextView titlename = (TextView) views[i]
                                .findViewById(R.id.titlename);
                        View bottomLine = views[i].findViewById(R.id.bottomLine);
                        if (v.getId() == i) {
                            titlename.setTextColor(Color.parseColor("#1B1B1B"));
                            bottomLine.setBackgroundColor(Color
                                    .parseColor("#1B1B1B"));
                            bottomLine.setVisibility(View.VISIBLE);

                            // Tab to state: 0→"-1", 1→"0", 2→"1", 3→"2". State changes before the
                            // reload, so replies for the old state are then dropped.
                            switch (i) {
                                case 0:
                                    isRefund=false;
                                    State = "-1";
                                    break;
                                case 1:
                                    isRefund=false;
                                    State = "0";
                                    break;
                                case 2:
                                    isRefund=false;
                                    State = "1";
                                    break;
                                case 3:
                                    isRefund=false;
                                    State = "2";
                                    break;
                                default:
                                    break;
                            }
                            // Shows the spinner and hides the empty view before the reload;
                            // getOrderList also does this, so either order works.
                            layoutLoadingInfo.setVisibility(View.VISIBLE);
                            layoutNoData.setVisibility(View.GONE);
                            adapter.setIsrefund(isRefund);

                            currentpage=1;
                            getOrderList("0");

                        } else {
                            titlename.setTextColor(Color.parseColor("#555555"));
                            bottomLine.setBackgroundColor(Color
                                    .parseColor("#555555"));
                            bottomLine.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });

            // Initial highlight; an index of 4 or 5 matches no tab, which leaves all four grey.
            if (i == index) {
                titlename.setTextColor(Color.parseColor("#1B1B1B"));
                bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                titlename.setTextColor(Color.parseColor("#555555"));
                bottomLine.setBackgroundColor(Color.parseColor("#555555"));
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult runs before onResume, so coming back from a screen started for a result
        // triggers two reloads; the stale-state check does not filter them because State is
        // unchanged.
        getOrderList("0");
    }
    @Event(R.id.back_button)
    private void onBackButtonClick(View v) {
        finish();
    }


    /**
     * Not used by getOrderList: each request keeps its reply in a local, so a newer request cannot
     * overwrite it before an older runnable reads it.
     */
    String result = null;
    /**
     * what "0" reloads from page 1 and what "1" loads the next page; any other value changes no
     * page and is finished like a load-more.
     */
    public void getOrderList(final String what) {
        try {
            if (what.equals("0")) {
                currentpage = 1;
                // A refresh clears isEnd so the pull-up footer can again report more pages.
                isEnd = false;
            } else if (what.equals("1")) {
                // The page is advanced before the request; each failure path below moves it back.
                // For example page 2 becomes 3, and if page 3 fails it returns to 2.
                currentpage++;
            }
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            // Captures the tab state at call time so the reply can be checked against the tab
            // shown when it arrives.
            final String reqState = State;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("DeviceKey", "");
                        param.put("UserId", App.instance.getUserId_2());
                        param.put("VerifiCode", App.instance.getVerifiCode());
                        param.put("State", reqState);
                        param.put("StoreId", StoreId);
                        // currentpage is read on the worker thread when it runs, so a change made
                        // before then is the page sent.
                        param.put("PageIndex", currentpage + "");
                        try {
                            final String result = HttpUtils.httpPost("https://api.shop.example/User/CStoreOrder/List", param);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The tab changed while this request was in flight: the
                                        // reply is ignored and the pull is closed as successful,
                                        // leaving the list to the newer request.
                                        if (!reqState.equals(State)) {
                                            finishRefresh(what, 0);
                                            return;
                                        }
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // An empty or null body returns early and closes the pull
                                        // indicator as failed.
                                        if (result == null || result.equals("")) {
                                            // A failed load-more moves the page back so the next
                                            // pull asks for the same page again.
                                            if (what.equals("1")) {
                                                currentpage--;
                                            }
                                            finishRefresh(what, 1);
                                            return;
                                        }

                                        JSONObject jsonObject2 = new JSONObject(result);
                                        String err = jsonObject2.getString("err");
                                        String msg = jsonObject2.getString("msg");
                                        tempmlist = null;
                                        if (err.equals("0")) {
                                            String data = jsonObject2.getString("data");
                                            JSONObject dataobj = new JSONObject(data);
                                            String List = dataobj.getString("List");
                                            // tempmlist is cleared first and only filled when err
                                            // is "0", so an error code adds no earlier items.
                                            tempmlist = jsonUtil.getList(List, OrderInfo.class);
                                        }

                                        // A refresh replaces the list; an empty or error reply
                                        // leaves it empty and shows the no-data view.
                                        if (what.equals("0")) {
                                            mlist.clear();
                                            if (tempmlist != null && tempmlist.size() > 0) {
                                                layoutNoData.setVisibility(View.GONE);
                                                mlist.addAll(tempmlist);
                                            } else // 没有数据
                                            {
                                                layoutLoadingInfo.setVisibility(View.GONE);
                                                layoutNoData.setVisibility(View.VISIBLE);
                                            }
                                            adapter.notifyDataSetChanged();
                                        } else if (what.equals("1")) {
                                            if (tempmlist != null && tempmlist.size() > 0) {
                                                mlist.addAll(tempmlist);
                                                adapter.notifyDataSetChanged();
                                                layoutLoadingInfo.setVisibility(View.GONE);
                                            } else {
                                                // An empty next page means there are no more: the
                                                // page goes back, e.g. 4→3, and isEnd tells
                                                // loadmoreFinish to show the end.
                                                currentpage--;
                                                if (currentpage == 0) {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    Toast.makeText(ConvenienceStoreProductOrderListActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                } else
                                                    isEnd = true;//数据已经加载完成
                                            }
                                        }
                                        // Pull-up is enabled once any reply has been parsed,
                                        // including error codes and empty pages.
                                        canDoMore = true;
                                        listView.setCanPullUp(true);
                                        finishRefresh(what, 0);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        // A parse failure rolls back a load-more page just like an
                                        // empty body, then finishes the pull as failed.
                                        if (what.equals("1")) {
                                            currentpage--;
                                        }
                                        finishRefresh(what, 1);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            // Network failures are caught here; the outer catch is not reached
                            // for them, so this one closes the pull indicator.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The page rollback applies only while the tab is unchanged,
                                    // because a tab click has already reset currentpage to 1.
                                    if (reqState.equals(State)) {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (what.equals("1")) {
                                            currentpage--;
                                        }
                                    }
                                }
                            });
                            // finishRefresh posts its own UI runnable, so calling it from the
                            // worker thread is allowed; it runs after the rollback posted above.
                            finishRefresh(what, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Catches exceptions thrown while building the request parameters; the
                        // page moved before the thread started is not rolled back here.
                        finishRefresh(what, 1);
                    }
                }
            }).start();
        } catch (Exception e) {
            // Exceptions thrown before the thread starts, e.g. a null what, end here and close the
            // pull as failed.
            finishRefresh(what, 1);
        }
    }

    /**
     * Set when a load-more returns no rows and cleared only by a refresh; loadmoreFinish receives
     * it to show the end of the list.
     */
    boolean isEnd = false;

    /**
     * 结束刷新
     *
     * @param value 1表示请求接口失败、0 表示请求接口成功
     */
    public void finishRefresh(final String what, final int value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only "0" closes the pull-down header; every other value closes the pull-up
                // footer, passing isEnd along.
                if (what.equals("0")) {
                    pullToRefreshLayout.refreshFinish(value);//刷新完毕
                } else {
                    pullToRefreshLayout.loadmoreFinish(value, isEnd);//是否加载完成
                }
            }
        });
    }

    public void error(final String err, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


            }
        });
    }

    @Override
    public void refresh() {
        // Called by the adapter through refreshView; getOrderList("0") resets the page as well.
        currentpage=1;
        getOrderList("0");
    }

}
