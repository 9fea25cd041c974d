/*
 * Shows the user's balance records as a paged list that is fetched from the server and shown in a
 * pull-to-refresh view. Pulling down, the first load and returning from another activity all
 * reload page 1 and replace the list; pulling up asks for the next page and appends it. Each
 * request runs on a new background thread. The reply is then parsed on the UI thread, which
 * updates the list and the loading and no-data layouts, and finishRefresh tells the pull layout
 * how the action ended. currentpage and isEnd are shared by the refresh listener, the request and
 * finishRefresh, so the page must be set before getOrderList is called.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.adapter.LogListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.LogListInfo;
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
 * 余额账单
 */
public class AmountLogListActivity extends BaseActivity {

    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.titlename)
    TextView titlename;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;

    /**
     * Backs the adapter and is cleared or extended in place, so the adapter keeps the same list
     * object and only needs notifyDataSetChanged.
     */
    private ArrayList<LogListInfo> mlist = new ArrayList<LogListInfo>();
    /**
     * Holds the page parsed from the latest reply, or null when the server returns a non-zero err;
     * its items are copied into mlist and it is never shown directly.
     */
    List<LogListInfo> tempmlist = new ArrayList<LogListInfo>();
    LogListAdapter adapter;

    boolean canDoMore = false;
    /**
     * One-based page index sent as PageIndex; page-1 reloads reset it to 1, and load-more raises
     * it before the request starts.
     */
    int currentpage = 1;
    final int PAGE_SIZE = 20;
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;
    String State = "-1";
    /**
     * Screen size in pixels, read in onCreate; being static, it is shared by every instance and
     * overwritten by each new one.
     */
    public static int width;
    public static int h;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_list);
        Display display = this.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Injection must follow setContentView, because the annotated views are looked up in that
        // layout, and must precede initView, which uses them.
        x.view().inject(this);
        initView();
    }

    protected void initView() {
        titlename.setText("余额账单");
        adapter = new LogListAdapter(this, mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        pullToRefreshLayout
                .setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                        // A refresh always restarts at page 1 and clears the end flag, so a later
                        // pull-up can load pages again.
                        currentpage = 1;
                        isEnd = false;
                        getOrderList("0");
                    }

                    @Override
                    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                        // The page is raised before the request; if the reply has no items it is
                        // lowered again, so the next pull-up asks for the same page.
                        currentpage++;
                        getOrderList("1");
                    }
                });

        // Initial load in refresh mode; the call returns at once because the work runs on a
        // background thread, so the animation setup below is not delayed.
        getOrderList("0");
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lir = new LinearInterpolator();
        // A linear interpolator keeps the rotation at a constant speed instead of easing in and
        // out.
        animation.setInterpolator(lir);
        imageProgressLoading.setAnimation(animation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request or result code, returning here reloads page 1 and replaces the
        // list.
        currentpage = 1;
        isEnd = false;
        getOrderList("0");
    }

    /**
     * Set when a load-more returns no items and passed to loadmoreFinish; every page-1 reload
     * clears it.
     */
    boolean isEnd = false;
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };
    /**
     * 返回按钮
     */
    @Event(R.id.backBt)
    private void onBackButtonClick(View view) {
        finish();
    }

    /**
     * flag "0" replaces the list with page currentpage and "1" appends it; any other flag still
     * parses the reply but changes no list, and finishRefresh then ends it as a load-more.
     */
    public void getOrderList(final String flag) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        // currentpage is read here on the worker thread, so its value at the
                        // moment the thread runs is the page that gets requested.
                        map.put("PageIndex", "" + currentpage);

                        try {
                            // The POST blocks, which is why it runs off the UI thread; an
                            // exception it throws is caught below and reported as failure code 1.
                            final String result = HttpUtils.httpPost("https://api.shop.example/User/Amount/LogList", map);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The loading layout is hidden as soon as any reply
                                        // arrives, even an empty one.
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (result != null && !result.equals("")) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            // Only err "0" counts as success. data holds a JSON
                                            // string that is parsed again to reach list. Any other
                                            // code sets tempmlist to null, which is then handled
                                            // like an empty page. A missing key makes getString
                                            // throw, and the catch below reports failure.
                                            if (status.equals("0")) {
                                                String dataString = jsonObject.getString("data");
                                                String listString = new JSONObject(dataString).getString("list");
                                                tempmlist = jsonUtil.getList(listString, LogListInfo.class);
                                            } else {
                                                tempmlist = null;
                                            }
                                            if (flag.equals("0")) {
                                                // The list is cleared before the check, so an error
                                                // or empty reply on refresh leaves the list empty
                                                // and shows the no-data layout.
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
                                                    // Example: a pull-up raised the page from 2 to 3 and
                                                    // got no items, so the page drops back to 2 and
                                                    // isEnd is set for loadmoreFinish; if the page drops
                                                    // to 0 instead, the loading layout is hidden and a
                                                    // finished toast appears.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(AmountLogListActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            // Any reply that parses, including an error code or an
                                            // empty page, ends with success code 0 and allows
                                            // pulling up again.
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        } else {
                                            // A null or empty body counts as a failure, code 1.
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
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
            finishRefresh(flag, 1);
        }
    }

    /**
     * Posts to the UI thread, so the worker thread can call it too. flag "0" ends a pull-down
     * through refreshFinish; any other flag ends a pull-up through loadmoreFinish with the current
     * isEnd. Here a is 0 after a reply that parsed and 1 after a failure.
     */
    public void finishRefresh(final String flag, final int a) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(a);
                } else {
                    pullToRefreshLayout.loadmoreFinish(a, isEnd);
                }
            }
        });
    }

    public void error(final String error, final String flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
