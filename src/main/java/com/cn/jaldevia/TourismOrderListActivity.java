/*
 * Shows the signed-in user's trip orders in a pull-to-refresh list, filtered by one of three tabs,
 * and fetches them page by page from a remote service. Tab taps, pull gestures and adapter
 * callbacks all end in getOrderList, which posts the request on a background thread and applies
 * the answer on the UI thread. The fields State, currentpage and isEnd are shared across these
 * paths. The tab that was active when a request started is checked again on arrival, so a late
 * answer for an older tab never overwrites the list. finishRefresh always closes the matching pull
 * indicator.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import com.cn.jaldevia.adapter.TourismOrderAdapter;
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
 * Registered with the adapter as its refreshView listener, so the adapter can ask the screen to
 * reload through refresh().
 */
public class TourismOrderListActivity extends BaseActivity implements TourismOrderAdapter.refreshView {
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;
    /**
     * Screen size is stored statically in onCreate before initView runs, because initTagSelect
     * needs width to size each tab.
     */
    public static int width;
    public static int h;

    @ViewInject(R.id.listview)
    PullableListView listView;

    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;

    TourismOrderAdapter adapter;

    /**
     * The adapter keeps this exact list, so it is only changed in place with clear and addAll;
     * assigning a new list here would leave the adapter showing stale rows.
     */
    private ArrayList<OrderInfo> mlist = new ArrayList<>();
    /**
     * Holds the rows parsed from the latest response before they are merged into mlist.
     */
    List<OrderInfo> tempmlist = new ArrayList<>();
    boolean canDoMore = false;
    /**
     * One-based page index, advanced before a load-more request and moved back when that request
     * fails or returns no rows.
     */
    int currentpage = 1;

    final int PAGE_SIZE = 20;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    /**
     * Server filter for the selected tab: tab 0 sends "-1", tab 1 sends "0" and tab 2 sends "4";
     * "-1" matches the first tab, which starts selected.
     */
    String State = "-1";

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourism_order_list);
        Display disp = getWindowManager().getDefaultDisplay();
        width = disp.getWidth();
        h = disp.getHeight();
        // xUtils fills the @ViewInject fields and binds @Event handlers only here, so this must
        // follow setContentView and come before initView, which uses those views.
        x.view().inject(this);
        initView();
    }

    protected void initView() {
        initTagSelect();
        // The adapter is built on mlist while it is still empty; rows appear after the first
        // response calls notifyDataSetChanged.
        adapter = new TourismOrderAdapter(this, mlist);
        listView.setAdapter(adapter);
        adapter.setListenrefresh(this);
        listView.setOnItemClickListener(itemClickListener);

        // A pull-down reloads from page one ("0"), while a pull-up asks for the next page ("1").
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                /**
                 * 刷新
                 */
                getOrderList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                /**
                 * 加载更多
                 */
                getOrderList("1");
            }
        });
        // The first load uses the default State "-1", which belongs to the "全部" tab.
        getOrderList("0");
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the spinner at a steady speed instead of easing at the start
        // and end of each turn.
        anim.setInterpolator(lin);
        imageProgressLoading.setAnimation(anim);
    }

    /**
     * 初始化选项卡
     */
    private void initTagSelect() {
        // The click listener captures this array so that one tap can restyle all three tabs.
        final View[] views = new View[3];

        for (int i = 0; i < 3; i++) {
            new View(this);
            View v = LayoutInflater.from(this).inflate(R.layout.bill_items_view, null);
            // Each tab's id is its index, and the click handler matches v.getId() against the loop
            // index. For example, tapping the third tab (id 2) selects it and sets State to "4".
            v.setId(i);
            views[i] = v;
            // Each tab gets a third of the screen width; on a 1080-pixel-wide display that is 360
            // pixels.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width / 3, ViewGroup.LayoutParams.MATCH_PARENT);
            TextView titlename = (TextView) v.findViewById(R.id.titlename);
            View v1 = v.findViewById(R.id.bottomLine);
            switch (i) {
                case 0:
                    titlename.setText("全部");
                    break;
                case 1:
                    titlename.setText("待付款");
                    break;
                case 2:
                    titlename.setText("已完成");
                    break;
            }
            taglayout.addView(views[i], params);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks every tab: the tapped one gets the dark text and a visible underline
                    // and starts a reload, and the others are greyed with a hidden underline.
                    for (int i = 0; i < views.length; i++) {
                        TextView titlename = (TextView) views[i].findViewById(R.id.titlename);
                        View v1 = views[i].findViewById(R.id.bottomLine);
                        if (v.getId() == i) {
                            titlename.setTextColor(Color.parseColor("#1B1B1B"));
                            v1.setBackgroundColor(Color.parseColor("#1B1B1B"));
                            v1.setVisibility(View.VISIBLE);
                            switch (i) {
                                case 0:
                                    State = "-1";
                                    break;
                                case 1:
                                    State = "0";
                                    break;
                                case 2:
                                    State = "4";
                                    break;
                                case 3:
                                    State = "5";
                                    break;
                            }
                            // The loading view is shown and the empty view hidden right away, so
                            // the old tab's empty state does not flash while page one of the new
                            // filter loads.
                            layoutLoadingInfo.setVisibility(View.VISIBLE);   //触发点击事件时刷新
                            layoutNoData.setVisibility(View.GONE);
                            getOrderList("0");
                        } else {
                            titlename.setTextColor(Color.parseColor("#555555"));
                            v1.setBackgroundColor(Color.parseColor("#555555"));
                            v1.setVisibility(View.INVISIBLE);
                        }
                    }

                }
            });
            // Sets the initial look so tab 0 is highlighted, matching the default State.
            if (i == 0) {
                titlename.setTextColor(Color.parseColor("#1B1B1B"));
                v1.setBackgroundColor(Color.parseColor("#1B1B1B"));
                v1.setVisibility(View.VISIBLE);
            } else {
                titlename.setTextColor(Color.parseColor("#555555"));
                v1.setBackgroundColor(Color.parseColor("#555555"));
                v1.setVisibility(View.INVISIBLE);
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * xUtils binds this method to clicks on layout_back when inject runs.
     */
    @Event(R.id.layout_back)
    private void onBackButtonClick(View view) {
        finish();
    }

    /**
     * 获取订单列表
     */
    public void getOrderList(final String flag) {
        try {
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1")) {
                currentpage++;
            }
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            // A snapshot of the active tab's filter; it is compared with State when the answer
            // arrives, to tell whether the user has since switched tabs.
            final String reqState = State;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Map map = new HashMap<>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        // The page index is read when the thread runs; State is the one taken when
                        // the request was made.
                        map.put("State", reqState);
                        map.put("PageIndex", currentpage + "");
                        try {
                            // Posts the parameter map and blocks this worker thread until the body
                            // comes back as a string.
                            String result = HttpUtils.httpPost("https://api.store.example/User/Trip/List", map);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        // The tab changed while the request was in flight, so the
                                        // answer is dropped and only the indicator is closed; the
                                        // newer request started by the tab tap will fill the list.
                                        if (!reqState.equals(State)) {
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // A null or empty body counts as a failure: a load-more
                                        // gives back its page number and the indicator reports
                                        // failure.
                                        if (result != null && !result.equals("")) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // Only err "0" is parsed for rows; any other code
                                            // leaves tempmlist empty, so it is handled like a page
                                            // with no orders.
                                            String code = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            tempmlist = new ArrayList<>();
                                            if (code.equals("0")) {
                                                // The "data" value is itself a JSON object, and its
                                                // "list" field holds the order array.
                                                String data = jsonObject.getString("data");
                                                jsonObject = new JSONObject(data);
                                                String list = jsonObject.getString("list");
                                                tempmlist = jsonUtil.getList(list, OrderInfo.class);
                                            }
                                            // A refresh replaces the whole list, and an empty
                                            // result shows the no-data view instead of rows.
                                            if (flag.equals("0")) {
                                                mlist.clear();
                                                if (tempmlist != null && tempmlist.size() > 0) {
                                                    layoutNoData.setVisibility(View.GONE);
                                                    mlist.addAll(tempmlist);
                                                } else {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                }
                                                adapter.notifyDataSetChanged();
                                            } else if (flag.equals("1")) {
                                                if (tempmlist != null && tempmlist.size() > 0) {
                                                    mlist.addAll(tempmlist);
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    currentpage--;
                                                    // The loading view is hidden only when the counter
                                                    // drops to 0; otherwise isEnd is set and passed on
                                                    // to loadmoreFinish.
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            // Pulling up is allowed again after any parsed
                                            // response, including an empty one.
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        } else {
                                            if (flag.equals("1")) {
                                                currentpage--;
                                            }
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (flag.equals("1")) {
                                            currentpage--;
                                        }
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (reqState.equals(State)) {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (flag.equals("1")) {
                                            currentpage--;
                                        }
                                    }
                                }
                            });
                            finishRefresh(flag, 1);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception ex) {
            finishRefresh(flag, 1);
        }
    }

    /**
     * 完成刷新
     *
     * @param flag 刷新类型,0刷新,1加载更多
     * @param r    0成功,1失败
     */
    public void finishRefresh(final String flag, final int r) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(r);
                } else {
                    pullToRefreshLayout.loadmoreFinish(r, isEnd);
                }
            }
        });
    }

    public void error(final String msg, final String description) {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    @Override
    public void refresh() {
        currentpage = 1;
        getOrderList("0");
    }

    /**
     * Set when a load-more returns no rows, and cleared on every page-one reload; it tells the
     * pull layout that no further pages remain.
     */
    boolean isEnd = false;
}
