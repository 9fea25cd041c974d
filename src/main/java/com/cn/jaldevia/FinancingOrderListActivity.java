/*
 * Shows the user's financing orders as a paged list, with pull-to-refresh, pull-up paging and a
 * three-tab state filter. The first load, tab clicks, pull gestures and any returning activity
 * result all go through getOrderList. It posts the user id, verification code, state filter and
 * page index from a background thread, then parses the JSON reply on the UI thread. The fields
 * State, currentpage, isEnd and mlist carry the filter and paging state between calls.
 * finishRefresh tells the pull layout which gesture to close and whether it succeeded.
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

import com.cn.jaldevia.adapter.FinancingOrderAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.FinancingOrderInfo;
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
 * 理财订单
 */
public class FinancingOrderListActivity extends BaseActivity {

    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;

    @ViewInject(R.id.listview)
    PullableListView listView;

    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;

    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;

    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;

    /**
     * Backing list held by the adapter; it is cleared and refilled in place, so the adapter keeps
     * the same reference and only needs notifyDataSetChanged.
     */
    private ArrayList<FinancingOrderInfo> mlist = new ArrayList<>();

    /**
     * Page parsed from the latest reply before it is merged into mlist; it is recreated as empty
     * for each reply, so an err other than "0" leaves nothing to merge.
     */
    List<FinancingOrderInfo> tempmlist = new ArrayList<FinancingOrderInfo>();

    FinancingOrderAdapter adapter;

    public final static int Edit_ADDRESS_REQUEST_CODE = 1;

    boolean canDoMore = false;

    /**
     * One-based page index sent as PageIndex: reset to 1 by flag "0", raised by flag "1", and
     * lowered again when a load-more fails or comes back empty.
     */
    int currentpage = 1;

    final int PAGE_SIZE = 20;

    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;

    /**
     * Read when a request is built and compared again when its reply arrives, so replies for a tab
     * that is no longer selected are dropped.
     */
    String State = "-1";// 交易状态 -1：全部 0：收益中 1：已收益

    /**
     * Screen size captured in onCreate; width is split evenly among the filter tabs.
     */
    public static int h, width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financing_order_list);
        // The display must be read before initView, because initTagSelect sizes each tab from
        // width.
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Injection has to run before initView, which uses the injected layouts and list.
        x.view().inject(this);
        initView();
    }

    protected void initView() {
        initTagSelect();
        adapter = new FinancingOrderAdapter(this, mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // Flag "0" restarts at page 1 and replaces the list; flag "1" requests the next page and
        // appends it.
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
        // First load uses the default filter "-1" and page 1.
        getOrderList("0");
        // Spinner animation for the loading overlay; the linear interpolator keeps the rotation
        // speed constant instead of easing.
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
    }

    /**
     * 初始化headLayout
     */
    private void initTagSelect() {
        // Each tab is inflated, given its index as its view id, and given an equal share of the
        // screen width. For example, a 1080 px wide screen gives three 360 px tabs.
        final String[] tagNames = {"全部", "收益中", "已收益"};
        final View[] views = new View[tagNames.length];
        for (int i = 0; i < tagNames.length; i++) {
            View tagView = new View(this);
            tagView = LayoutInflater.from(this).inflate(R.layout.bill_items_view, null);
            // The id equals the loop index, so the click handler can match v.getId() against its
            // own index j.
            tagView.setId(i);
            views[i] = tagView;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width / tagNames.length, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvName = tagView.findViewById(R.id.titlename);
            View bottomLine = tagView.findViewById(R.id.bottomLine);
            switch (i) {
                case 0:
                    tvName.setText("全部");
                    break;
                case 1:
                    tvName.setText("收益中");
                    break;
                case 2:
                    tvName.setText("已收益");
                    break;
            }
            taglayout.addView(views[i], params);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Highlights the clicked tab and dims the rest, maps the tab index to State (0
                    // to "-1", 1 to "0", 2 to "1"), and reloads from page 1.
                    for (int j = 0; j < views.length; j++) {
                        TextView tvName = views[j].findViewById(R.id.titlename);
                        View bottomLine = views[j].findViewById(R.id.bottomLine);
                        if (v.getId() == j) {
                            tvName.setTextColor(Color.parseColor("#1B1B1B"));
                            bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
                            bottomLine.setVisibility(View.VISIBLE);
                            switch (j) {
                                case 0:
                                    State = "-1"; //全部
                                    break;
                                case 1:
                                    State = "0"; //收益中
                                    break;
                                case 2:
                                    State = "1"; //已收益
                                    break;
                            }
                            // Shows the loading overlay and hides the empty view before the
                            // reload, so the old empty state does not flash under the new request.
                            layoutLoadingInfo.setVisibility(View.VISIBLE);
                            layoutNoData.setVisibility(View.GONE);
                            getOrderList("0");
                        } else {
                            tvName.setTextColor(Color.parseColor("#555555"));
                            bottomLine.setBackgroundColor(Color.parseColor("#555555"));
                            bottomLine.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            // Tab 0 starts highlighted, matching the default State "-1".
            if (i == 0) {
                tvName.setTextColor(Color.parseColor("#1B1B1B"));
                bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                tvName.setTextColor(Color.parseColor("#555555"));
                bottomLine.setBackgroundColor(Color.parseColor("#555555"));
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity triggers a reload from page 1, whatever the request or result
        // code is.
        getOrderList("0");
    }

    /**
     * 返回按钮
     *
     * @param view
     */
    @Event(R.id.btn_back)
    private void onBackButtonClick(View view) {
        finish();
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long id) {
        }
    };

    /**
     * Flag "0" means refresh and "1" means load more; any other value sends the current page again
     * unchanged. The reply is applied on the UI thread, and every path ends in finishRefresh so
     * the pull gesture is always closed.
     */
    public void getOrderList(final String flag) {
        try {
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1")) {
                currentpage = currentpage + 1;
            }
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            // Snapshot of the filter at request time, so a tab switch during the request can be
            // detected when the reply arrives.
            final String reqState = State;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("State", reqState);
                        // currentpage is read here on the worker thread, after the UI thread has
                        // already reset or raised it.
                        map.put("PageIndex", currentpage + "");
                        try {
                            final String result = HttpUtils.httpPost("https://api.shop.example/User/MemberIntegralFinance/List", map);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The user changed tabs while this request was in flight.
                                        // The reply is thrown away, and the gesture is closed as a
                                        // success so the layout does not show an error.
                                        if (!reqState.equals(State)) {
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (result != null && !result.equals("")) {
                                            JSONObject object = new JSONObject(result);
                                            String err = object.getString("err");
                                            String msg = object.getString("msg");
                                            tempmlist = new ArrayList<FinancingOrderInfo>();
                                            if (err.equals("0")) {
                                                String data = object.getString("data");
                                                JSONObject objData = new JSONObject(data);
                                                String lists = objData.getString("list");
                                                tempmlist = jsonUtil
                                                        .getList(lists, FinancingOrderInfo.class);
                                            }
                                            // A refresh replaces the list. An empty page,
                                            // including one from a failed err, shows the no-data
                                            // view.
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
                                                    // An empty load-more page steps the index back. For
                                                    // example, after a refresh at page 1, a load-more
                                                    // asks for page 2; if that page is empty, the index
                                                    // returns to 1 and isEnd tells the footer that no
                                                    // more pages exist. A toast appears only if the
                                                    // index drops to 0.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(FinancingOrderListActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            // Pull-up is re-enabled after every parsed reply,
                                            // including an empty one.
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        } else {
                                            if (flag.equals("1")) {
                                                currentpage--;
                                            }
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A JSON parse error is reported to the pull layout as a
                                        // failure.
                                        finishRefresh(flag, 1);
                                    }
                                }

                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a network exception, the overlay is hidden on the UI thread;
                            // finishRefresh posts its own work to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutLoadingInfo.setVisibility(View.GONE);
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

    /**
     * Callers pass OK as 0 for success and 1 for failure. Flag "0" closes the refresh header, and
     * any other flag closes the load-more footer with isEnd. The work is posted to the UI thread,
     * so it can be called from the worker thread.
     */
    public void finishRefresh(final String flag, final int OK) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(OK);
                } else {
                    pullToRefreshLayout.loadmoreFinish(OK, isEnd);
                }
            }
        });
    }

    /**
     * Set when a load-more returns an empty page, cleared by every refresh, and passed to
     * loadmoreFinish.
     */
    boolean isEnd = false;

    public void error(String mag, String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
