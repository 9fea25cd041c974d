/*
 * Shows the user's fitness orders as a paged, pull-to-refresh list, filtered by a row of status
 * tabs. initView builds the tabs, wires the adapter and refresh listener, and loads page one.
 * Every reload or load-more then goes through getOrderList, which posts the current State and page
 * on a background thread and applies the reply on the UI thread. mlist, currentpage, isEnd and
 * State are shared across those calls, and mlist is only changed on the UI thread, just before
 * notifyDataSetChanged. A tab click, the adapter's refresh callback and a return from another
 * activity all restart at page one.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.adapter.XJOrderAdapter;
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
 * 健身订单列表
 */
public class XJ_OrderListActivity extends BaseActivity implements XJOrderAdapter.refreshView {
    /**
     * Screen width in pixels, which initTagSelect divides among the tabs. It is static, so it
     * holds whatever value the last instance set.
     */
    public static int width;

    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;

    XJOrderAdapter adapter;
    /**
     * Backing list handed to the adapter once in initView; it is cleared and refilled in place,
     * never replaced, so the adapter always sees the same object.
     */
    private ArrayList<OrderInfo> mlist = new ArrayList<>();
    List<OrderInfo> tempmlist = new ArrayList<>();
    /**
     * One-based page sent as PageIndex: reset to 1 on refresh, increased on load-more, and stepped
     * back when a load-more page comes back empty.
     */
    int currentpage = 1;
    /**
     * Passed to loadmoreFinish to signal that no more pages exist; set only by an empty load-more
     * reply and cleared by every refresh.
     */
    boolean isEnd = false;
    // 订单状态：-1全部 0待付款 4已完成
    String State = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xj_order_list);
        // Must run before initView, because the tab widths are derived from it.
        width = getWindowManager().getDefaultDisplay().getWidth();
        // xUtils fills the @ViewInject fields and binds the @Event handlers here; initView relies
        // on both, so injection must come first.
        x.view().inject(this);
        initView();
    }

    protected void initView() {
        initTagSelect();
        adapter = new XJOrderAdapter(this, mlist);
        adapter.setListenrefresh(this);
        listView.setAdapter(adapter);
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
        // First load: page one for the initial "-1" state.
        getOrderList("0");
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        anim.setInterpolator(new LinearInterpolator());
        imageProgressLoading.setAnimation(anim);
    }

    /**
     * names[i] and states[i] pair by index, and each tab's view id is set to i so the click
     * handler can map back to both. Example: tapping the second tab (id 1) highlights it, sets
     * State to "0" and reloads page one.
     */
    private void initTagSelect() {
        final String[] names = {"全部", "待付款", "已完成"};
        final String[] states = {"-1", "0", "4"};
        final View[] views = new View[names.length];
        for (int i = 0; i < names.length; i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.bill_items_view, null);
            v.setId(i);
            views[i] = v;
            ((TextView) v.findViewById(R.id.titlename)).setText(names[i]);
            // Each tab gets an equal share of the width, for example 1080 / 3 = 360 px.
            taglayout.addView(v, new ViewGroup.LayoutParams(width / names.length, ViewGroup.LayoutParams.MATCH_PARENT));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < views.length; j++) {
                        setTagState(views[j], v.getId() == j);
                    }
                    // The id was set to the loop index above, so it always falls inside states.
                    State = states[v.getId()];
                    getOrderList("0");
                }
            });
            // Only the first tab starts highlighted, matching State's initial "-1".
            setTagState(v, i == 0);
        }
    }

    /**
     * A selected tab gets darker text and a visible underline. An unselected one uses INVISIBLE
     * rather than GONE, so the line keeps its space and tab heights don't change.
     */
    private void setTagState(View v, boolean selected) {
        int color = Color.parseColor(selected ? "#1B1B1B" : "#555555");
        ((TextView) v.findViewById(R.id.titlename)).setTextColor(color);
        View line = v.findViewById(R.id.bottomLine);
        line.setBackgroundColor(color);
        line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, whatever its request or result code, reloads page one.
        refresh();
    }

    @Event(R.id.layout_back)
    private void onBackButtonClick(View view) {
        finish();
    }

    /**
     * 获取订单列表，flag 0刷新，1加载更多
     */
    public void getOrderList(final String flag) {
        // Flag "0" restarts at page 1; any other value is treated as load-more.
        if (flag.equals("0")) {
            currentpage = 1;
        } else {
            currentpage++;
        }
        layoutLoadingInfo.setVisibility(View.VISIBLE);
        layoutNoData.setVisibility(View.GONE);
        // State is copied before the thread starts, so the request and the later stale check both
        // use the tab that was active at call time.
        final String reqState = State;
        new Thread(new Runnable() {
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("State", reqState);
                map.put("PageIndex", currentpage + "");
                // Blocking POST, which is why it runs on its own thread rather than the UI thread.
                final String result = HttpUtils.httpPost("https://api.store.example/User/Fitness/List", map);
                System.out.println(result);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // If the user switched tabs while this request was in flight, its rows are
                        // dropped and only the pull gesture is closed; the newer request fills the
                        // list.
                        if (!reqState.equals(State)) {
                            finishRefresh(flag, 0);
                            return;
                        }
                        layoutLoadingInfo.setVisibility(View.GONE);
                        try {
                            // Reset first so that an empty reply or a non-"0" err counts as no
                            // rows, instead of reusing the previous page.
                            tempmlist = null;
                            if (result != null && !result.equals("")) {
                                JSONObject jsonObject = new JSONObject(result);
                                // Rows are parsed only when err is "0"; data is itself a JSON
                                // string that holds List.
                                if (jsonObject.getString("err").equals("0")) {
                                    String list = new JSONObject(jsonObject.getString("data")).getString("List");
                                    tempmlist = jsonUtil.getList(list, OrderInfo.class);
                                }
                            }
                            boolean has = tempmlist != null && tempmlist.size() > 0;
                            // A refresh replaces the list and shows the empty panel if nothing
                            // came back. A load-more appends, or on an empty page undoes its
                            // increment and marks the end. Example: an empty reply for page 3 sets
                            // currentpage back to 2 and isEnd to true.
                            if (flag.equals("0")) {
                                isEnd = false;
                                mlist.clear();
                                if (has) {
                                    mlist.addAll(tempmlist);
                                } else {
                                    layoutNoData.setVisibility(View.VISIBLE);
                                }
                            } else if (has) {
                                mlist.addAll(tempmlist);
                            } else {
                                currentpage--;
                                isEnd = true;
                            }
                            adapter.notifyDataSetChanged();
                            listView.setCanPullUp(true);
                            // Only a null reply is reported as a failure here; parse errors are
                            // handled by the catch below.
                            finishRefresh(flag, result == null ? 1 : 0);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            finishRefresh(flag, 1);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Closes whichever gesture flag names, passing r as the result code: 0 for success and 1 for
     * failure, as the callers use it.
     */
    public void finishRefresh(String flag, int r) {
        if (flag.equals("0")) {
            pullToRefreshLayout.refreshFinish(r);
        } else {
            pullToRefreshLayout.loadmoreFinish(r, isEnd);
        }
    }

    /**
     * Callback from XJOrderAdapter; always reloads from page one.
     */
    @Override
    public void refresh() {
        getOrderList("0");
    }
}
