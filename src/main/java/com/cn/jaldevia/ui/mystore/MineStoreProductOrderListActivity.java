/*
 * Shows a paged, pull-to-refresh list of store orders filtered by a status tab. initTagSelect
 * builds the tab row and maps each tab to a State string. getOrderList posts the user credentials,
 * that state and a page index on a background thread, then applies the JSON reply on the UI
 * thread. Flag "0" goes back to page 1 and replaces the list, while flag "1" moves to the next
 * page and appends, stepping the page back when nothing usable comes. The methods share State,
 * currentpage, isEnd and mlist, and a reply is dropped if State has changed since its request was
 * sent.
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
import com.cn.jaldevia.adapter.StoreOrderAdapter;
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

public class MineStoreProductOrderListActivity extends BaseActivity implements StoreOrderAdapter.refreshView {
    /**
     * The same list instance is handed to the adapter, so it is only changed on the UI thread, and
     * each change is followed by notifyDataSetChanged.
     */
    private ArrayList<OrderInfo> mlist = new ArrayList<>();
    StoreOrderAdapter adapter;
    /**
     * Holds the last page parsed from a reply; it is set to null before each parse, so a reply
     * whose err is not "0" counts as an empty page.
     */
    List<OrderInfo> tempmlist = new ArrayList<>();
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;
    boolean canDoMore = false;
    /**
     * The 1-based page sent as PageIndex. A refresh sets it to 1, a load-more adds one before
     * sending, and a failed or empty load-more takes that one back.
     */
    int currentpage = 1;
    final int PAGE_SIZE = 20;

    /**
     * The status filter sent with each request. It comes from the launching intent and is then
     * replaced by tab clicks.
     */
    String State = "-1";  //默认全部
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    /**
     * Passed to the adapter; every tab click handler sets it to false.
     */
    boolean isRefund = false;   //是否是退款的
    /**
     * Screen size saved in onCreate; initTagSelect divides width by 6 to size the tabs.
     */
    public static int width;
    public static int h;
    @ViewInject(R.id.progress_loading)  //旋转的加载图标
            ImageView imageProgressLoading;
    @ViewInject(R.id.refresh_layout)    //刷新控件
    PullToRefreshLayout pullToRefreshLayout;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_list);
        // Must run before initView, because the tab widths use width; a 1080 px wide screen gives
        // tabs 180 px wide.
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Fills the @ViewInject fields and binds the @Event handler; initView uses those fields,
        // so this call must come first.
        x.view().inject(this);
        initView();
    }

    protected void initView() {

        // A missing or empty extra falls back to "-1", the "全部" (all) tab.
        State = getIntent().getStringExtra("State");
        if (TextUtils.isEmpty(State)) State = "-1";

        // Maps state strings to tab indexes: "-1" to 0, "0" to 1, "1" to 2, and "3", "4", "5" to
        // the same index. Any other value highlights tab 0 but keeps State unchanged.
        if (State.equals("-1")) initTagSelect(0);
        else if (State.equals("0")) initTagSelect(1);
        else if (State.equals("1")) initTagSelect(2);
        else if (State.equals("3")) initTagSelect(3);
        else if (State.equals("4")) initTagSelect(4);
        else if (State.equals("5")) initTagSelect(5);
        else initTagSelect(0);

        // setListenrefresh(this) lets the adapter call refresh() below to reload page 1.
        adapter = new StoreOrderAdapter(MineStoreProductOrderListActivity.this, mlist, isRefund);
        listView.setAdapter(adapter);
        adapter.setListenrefresh(this);
        listView.setOnItemClickListener(itemClickListener);


        // Pulling down reloads from page 1, and pulling up asks for the next page.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() { //设置刷新控件
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getOrderList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getOrderList("1");

            }
        });

        // The linear interpolator keeps the loading icon spinning at a steady speed.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // initView does not fetch anything itself, so the first load happens here, and each return
        // to the activity reloads page 1.
        getOrderList("0");  //再去初始化订单
    }

    /**
     * Adds six tabs to taglayout and gives each one an id equal to its index 0..5; the click
     * handler relies on those ids matching the loop index k. Tab i is only highlighted here and
     * does not start a request.
     */
    private void initTagSelect(int i) {  //订单类型标签
        View viewSelect[] = new View[6];
        for (int j = 0; j < 6; j++) {
            viewSelect[j] = new View(this);
            viewSelect[j] = LayoutInflater.from(this).inflate(R.layout.bill_items_view, null);
            viewSelect[j].setId(j);
            // Each tab gets one sixth of the screen width.
            ViewGroup.LayoutParams linearPar = new ViewGroup.LayoutParams(width / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tv_billName = (TextView) viewSelect[j].findViewById(R.id.titlename);
            View bottomLine = viewSelect[j].findViewById(R.id.bottomLine);
            switch (j) {

                case 0:
                    tv_billName.setText("全部");
                    break;
                case 1:
                    tv_billName.setText("待付款");
                    break;
                case 2:
                    tv_billName.setText("待发货");
                    break;
                case 3:
                    tv_billName.setText("待确认");
                    break;
                case 4:
                    tv_billName.setText("待评价");
                    break;
                case 5:
                    tv_billName.setText("已完成");
                    break;
            }

            taglayout.addView(viewSelect[j], linearPar);
            // On a click, walks all six tabs. The tab whose id matches gets dark text and a
            // visible underline, and the others get grey text and a hidden underline. For the
            // clicked tab it sets State, shows the loading overlay and reloads page 1.
            viewSelect[j].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int k = 0; k < viewSelect.length; k++) {
                        TextView tv_billName = (TextView) viewSelect[k].findViewById(R.id.titlename);
                        View bottomLine = viewSelect[k].findViewById(R.id.bottomLine);
                        if (v.getId() == k) {
                            tv_billName.setTextColor(Color.parseColor("#1B1B1B"));
                            bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
                            bottomLine.setVisibility(View.VISIBLE);
                            switch (k) {
                                case 0:
                                    isRefund = false;
                                    State = "-1";
                                    break;
                                case 1:
                                    isRefund = false;
                                    State = "0";
                                    break;
                                case 2:
                                    isRefund = false;
                                    State = "1";
                                    break;
                                case 3:
                                    isRefund = false;
                                    State = "3";
                                    break;
                                case 4:
                                    isRefund = false;
                                    State = "4";
                                    break;
                                case 5:
                                    State = "5";
                                    isRefund = false;
                                    break;
                                case 6:
                                    isRefund = true;
                                    break;
                            }
                            // Shows the loading overlay and hides the no-data view before the new
                            // request, so the previous tab's empty state is not left showing.
                            layoutLoadingInfo.setVisibility(View.VISIBLE);
                            layoutNoData.setVisibility(View.GONE);
                            adapter.setIsrefund(isRefund);
                            currentpage = 1;
                            getOrderList("0");
                        } else {
                            tv_billName.setTextColor(Color.parseColor("#555555"));
                            bottomLine.setBackgroundColor(Color.parseColor("#555555"));
                            bottomLine.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });

            // Uses the same dark and grey styling as the click handler, so the starting tab looks
            // the same as one that was clicked.
            if (j == i) {   //初始选中的标签
                tv_billName.setTextColor(Color.parseColor("#1B1B1B"));
                bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                tv_billName.setTextColor(Color.parseColor("#555555"));
                bottomLine.setBackgroundColor(Color.parseColor("#555555"));
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 on any returned result, whatever the request or result code.
        getOrderList("0");
    }

    @Event(value = {R.id.layout_back})
    private void onBackButtonClick(View view) {
        finish();
    }


    /**
     * flag "0" is a refresh and "1" is a load-more. Any other value fetches the current page
     * without changing it, and its reply then fills neither the replace branch nor the append
     * branch.
     */
    public void getOrderList(final String flag) {   //订单列表
        try {
            // Example: after two load-mores currentpage is 3; a pull-up makes it 4, and an empty
            // reply puts it back to 3 and sets isEnd.
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1")) {
                currentpage = currentpage + 1;
            }
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            // A snapshot of the filter at request time. Comparing it with State when the reply
            // arrives discards replies meant for a tab the user has already left.
            final String reqState = State;

            // The blocking HTTP call runs on its own thread. Every view change is posted back
            // through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        Map<String, String> maps = new HashMap<>();  //大线程内访问网络
                        maps.put("DeviceKey", "");

                        maps.put("UserId", App.instance.getUserId_2());
                        maps.put("VerifiCode", App.instance.getVerifiCode());
                        maps.put("State", reqState);
                        // currentpage is read on this worker thread when the request is built,
                        // after the UI thread has already adjusted it.
                        maps.put("PageIndex", currentpage + "");
                        try {
                            final String result = HttpUtils.httpPost("https://api.store.example/User/StoreOrder/List", maps);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The user switched tabs while this request was running:
                                        // only the pull control is finished, and the list and page
                                        // number stay as they are.
                                        if (!reqState.equals(State)) {
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // An empty body is treated as a failure: a load-more gives
                                        // back its page, and the pull control finishes with status
                                        // 1.
                                        if (result == null || result.equals("")) { //数据为空
                                            if (flag.equals("1")) {
                                                currentpage--;
                                            }
                                            finishRefresh(flag, 1);
                                        } else {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // getString throws if err or msg is missing, which
                                            // lands in the catch below as a failure.
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            tempmlist = null;
                                            if (err.equals("0")) {
                                                String data = jsonObject.getString("data");
                                                JSONObject jsonData = new JSONObject(data);
                                                String orderlist = jsonData.getString("List");
                                                tempmlist = jsonUtil.getList(orderlist, OrderInfo.class);
                                            }
                                            // A refresh clears the list first, so an empty or err
                                            // reply shows the no-data view instead of the old
                                            // orders.
                                            if (flag.equals("0")) {  //刷新
                                                mlist.clear();
                                                if (tempmlist != null && tempmlist.size() > 0) { //有数据
                                                    layoutNoData.setVisibility(View.GONE);
                                                    mlist.addAll(tempmlist);
                                                } else {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                }
                                                adapter.notifyDataSetChanged();
                                            } else if (flag.equals("1")) {  //加载更多
                                                if (tempmlist != null && tempmlist.size() > 0) {
                                                    mlist.addAll(tempmlist);
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    currentpage = currentpage - 1;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(MineStoreProductOrderListActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();

                                                    } else {
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            // Runs after any reply that parsed, empty or not, and
                                            // leaves pull-up loading enabled.
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        }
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
                            //访问网络失败
                            e.printStackTrace();
                            // When the network call throws, the page is only rolled back if the
                            // tab has not changed. finishRefresh is called from the worker thread
                            // here, which works because it posts to the UI thread itself.
                            runOnUiThread(new Runnable() {
                                @Override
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

    String result;
    /**
     * Cleared by each refresh and set when a load-more comes back empty; the pull control receives
     * it through loadmoreFinish.
     */
    boolean isEnd = false;

    /**
     * Finishes the pull gesture that started the request. Callers pass 0 after a parsed reply and
     * 1 on failure. It posts to the UI thread, so any thread can call it.
     */
    public void finishRefresh(final String flag, final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only "0" counts as a refresh; every other flag ends a load-more.
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(status);
                } else {
                    pullToRefreshLayout.loadmoreFinish(status, isEnd);
                }
            }
        });
    }

    public void error(final String errCode, final String errMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void refresh() {
        currentpage = 1;
        getOrderList("0");
    }
}
