/*
 * Shows a paged, pull-to-refresh list of group-buy orders, filtered by a row of five status tabs.
 * A tab click sets State and resets paging. getOrderList then fetches a page on a background
 * thread and posts the parsed result to the UI thread. There it replaces mlist (flag "0") or is
 * appended to it (flag "1"), and the adapter shows mlist. finishRefresh then closes the pull
 * gesture. Page one is reloaded on every onResume, on any activity result and when the adapter
 * calls refresh(), and a response is dropped if State changed while it was in flight.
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
import android.widget.Toast;

import com.cn.jaldevia.adapter.GroupOrderAdapter;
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

public class GroupOrderListActivity extends BaseActivity implements GroupOrderAdapter.refreshView {

    public static final int Edit_ADDRESS_REQUEST_CODE = 1;

    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    GroupOrderAdapter adapter;
    /**
     * The adapter is built on this exact list instance, so it is changed in place with clear and
     * addAll; assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<OrderInfo> mlist = new ArrayList<OrderInfo>();
    /**
     * Holds the page parsed from the latest response; it is set to null before each parse, so a
     * response whose err is not "0" leaves it null and is handled like an empty page.
     */
    List<OrderInfo> tempmlist = new ArrayList<>();
    boolean canDoMore = false;
    /**
     * A 1-based page number sent as PageIndex. Flag "0" resets it to 1 and flag "1" raises it
     * before the request is sent.
     */
    int currentpage = 1;
    final int PAGE_SIZE = 20;
    /**
     * The status code sent with each request. The default "-1" matches tab 0, which is highlighted
     * at startup.
     */
    String State = "-1";
    /**
     * Chooses which of the two list endpoints is called and whether tapping a row opens the refund
     * detail screen; it is also handed to the adapter.
     */
    boolean isRefund = false;

    /**
     * Written in onCreate from the default display; width is split into fifths to size the tabs.
     */
    public static int h;
    public static int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        Display display = this.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Injection has to run before initView, because initView and initTagSelect use the
        // injected views and width; in the other order those fields would still be null.
        x.view().inject(this);
        initView();

    }

    protected void initView() {
        initTagSelect();
        adapter = new GroupOrderAdapter(this, mlist, isRefund);
        listView.setAdapter(adapter);
        adapter.setListenrefresh(this);
        listView.setOnItemClickListener(itemClickListener);
        // Pulling down reloads page one with flag "0"; pulling up requests the next page with flag
        // "1".
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getOrderList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getOrderList("1");
            }
        });

        // A linear interpolator keeps the loading spinner turning at a constant speed instead of
        // easing at each cycle.
        Animation rotateAnimation = AnimationUtils.loadAnimation(this,
                R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        // 将动画设置给ImageView
        imageProgressLoading.setAnimation(rotateAnimation);


    }


    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the first page is loaded from here rather than
        // from initView.
        getOrderList("0");
      }

    private void initTagSelect() {
        // The array is final so the click listeners can walk it. Each tab's id is set to its
        // index, so the handler finds the clicked tab with view.getId() == j.
        final View tabViews[] = new View[5];
        for (int i = 0; i < 5; i++) {
            View v = new View(this);
            v = LayoutInflater.from(this).inflate(R.layout.bill_items_view, null);
            v.setId(i);
            tabViews[i] = v;
            // Each tab gets one fifth of the display width; for example, a 1080 px wide display
            // gives 216 px per tab.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textview = (TextView) v.findViewById(R.id.titlename);
            View lineview = v.findViewById(R.id.bottomLine);
            switch (i) {
                case 0:
                    textview.setText("全部");
                    break;
                case 1:
                    textview.setText("待付款");
                    break;
                case 2:
                    textview.setText("待拼团");
                    break;
                case 3:
                    textview.setText("待发货");
                    break;
                case 4:
                    textview.setText("待收货");
                    break;
            }
            taglayout.addView(tabViews[i], layoutParams);
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every tab is restyled on each click: the clicked one is darkened and
                    // underlined and triggers a reload, and the rest are greyed. For tabs 1 to 4,
                    // State is the index minus one (tab 3 gives "2"); tab 0 gives "-1".
                    for (int j = 0; j < tabViews.length; j++) {
                        TextView textview = (TextView) tabViews[j].findViewById(R.id.titlename);
                        View lineview = tabViews[j].findViewById(R.id.bottomLine);
                        if (view.getId() == j) {
                            switch (j) {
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
                                    State = "2";
                                    break;
                                case 4:
                                    isRefund = false;
                                    State = "3";
                                    break;
                                case 5:
                                    isRefund = true;
                                    State = "5";
                                    break;
                            }
                            textview.setTextColor(Color.parseColor("#1B1B1B"));
                            lineview.setBackgroundColor(Color.parseColor("#1B1B1B"));
                            lineview.setVisibility(View.VISIBLE);
                            // Shows the spinner and hides the empty view before the reload, and
                            // tells the adapter which mode is now active.
                            layoutLoadingInfo.setVisibility(View.VISIBLE);
                            layoutNoData.setVisibility(View.GONE);
                            adapter.setIsrefund(isRefund);
                            currentpage = 1;
                            getOrderList("0");
                        } else {
                            textview.setTextColor(Color.parseColor("#555555"));
                            lineview.setBackgroundColor(Color.parseColor("#555555"));
                            lineview.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });

            // Sets the starting style so that tab 0 is highlighted, matching the default State of
            // "-1".
            if (i == 0) {
                textview.setTextColor(Color.parseColor("#1B1B1B"));
                lineview.setBackgroundColor(Color.parseColor("#1B1B1B"));
                lineview.setVisibility(View.VISIBLE);
            } else {
                textview.setTextColor(Color.parseColor("#555555"));
                lineview.setBackgroundColor(Color.parseColor("#555555"));
                lineview.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page one after any returning activity, whatever the request or result code.
        getOrderList("0");
    }


    @Event(R.id.imagebtn_call)
    private void onBackButtonClick(View view) {
        finish();
    }

    /**
     * 列表单击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Opens the refund detail screen only in refund mode, passing the tapped row's
                // refund number and a "from" value of "3". Any exception, such as a stale
                // position, is swallowed.
                if (isRefund) {
                    Intent intent = new Intent(GroupOrderListActivity.this, OrderRefundListDetailActivity.class);
                    intent.putExtra("No", mlist.get(position).getRefundNo());
                    intent.putExtra("from", "3");
                    startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    };

    String result = null;

    /**
     * 请求拼团订单列表
     */
    public void getOrderList(final String flag) {
        try {
            // "0" starts over at page 1 and clears isEnd; "1" moves to the next page. Any other
            // flag leaves currentpage as it is.
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1")) {
                currentpage++;
            }
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            // Captures State as it was when the request was made, so the response can be compared
            // with the tab that is selected when it arrives.
            final String reqState = State;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("State", reqState);
                        // currentpage is read on the worker thread when the map is built, so it
                        // holds whatever value it has at that moment.
                        map.put("PageIndex", currentpage + "");
                        try {
                            final String result;
                            // isRefund is also read on the worker thread to choose the endpoint.
                            if (isRefund) {
                                result = HttpUtils.httpPost("https://api.shop.example/User/OrderRefundApply/GroupList", map);
                            } else {
                                result = HttpUtils.httpPost("https://api.shop.example/User/Group/List", map);
                            }
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // If the user switched tabs while this request was in
                                        // flight, the data is dropped, but the pull gesture is
                                        // still finished with code 0.
                                        if (!reqState.equals(State)) {
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // A null or empty body ends the gesture with code 1 and
                                        // leaves the list and adapter as they were.
                                        if (result == null || result.equals("")) {
                                            finishRefresh(flag, 1);
                                            return;
                                        }
                                        JSONObject jb = new JSONObject(result);
                                        String err = jb.getString("err");
                                        String msg = jb.getString("msg");
                                        // Cleared so that an err other than "0" falls through as
                                        // an empty page; with flag "0" that empties the list and
                                        // shows the no-data view.
                                        tempmlist = null;
                                        if (err.equals("0")) {
                                            String data = jb.getString("data");
                                            JSONObject jbData = new JSONObject(data);
                                            String List = jbData.getString("List");
                                            tempmlist = jsonUtil.getList(List, OrderInfo.class);
                                        }
                                        // Flag "0" replaces the whole list. An empty page shows
                                        // the no-data view instead of rows.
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
                                                // An empty load-more page rolls the page counter
                                                // back, so the next pull asks for the same page
                                                // again. For example, if page 3 comes back empty,
                                                // currentpage returns to 2 and isEnd becomes true,
                                                // which finishRefresh passes on to loadmoreFinish.
                                                currentpage--;
                                                if (currentpage == 0) {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    Toast.makeText(GroupOrderListActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                }else{
                                                    isEnd=true;
                                                }
                                            }
                                        }
                                        // After a response has been handled, pulling up to load
                                        // more is enabled.
                                        canDoMore = true;
                                        listView.setCanPullUp(true);
                                        finishRefresh(flag, 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a request failure, the spinner is hidden only if the tab is
                            // unchanged. finishRefresh is then called straight from the worker
                            // thread, which works because it posts its own work to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (reqState.equals(State)) {
                                        layoutLoadingInfo.setVisibility(View.GONE);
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
            });
            thread.start();
        } catch (Exception e) {
            finishRefresh(flag, 1);
        }

    }
    boolean isEnd=false;
    /**
     * Ends whichever gesture the flag names: "0" ends a pull-down refresh, and any other flag ends
     * a load-more, passing isEnd to say whether more pages remain. succeed is 0 on the handled
     * paths and 1 on failures. The work is always posted to the UI thread, so any thread can call
     * this.
     */
    public void finishRefresh(final String flag, final int succeed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(succeed);
                } else {
                    pullToRefreshLayout.loadmoreFinish(succeed,isEnd);
                }
            }
        });
    }

    public void error(String err, String msg) {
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
