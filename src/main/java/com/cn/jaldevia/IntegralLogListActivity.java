/*
 * Shows the user's points log as a paged list with pull-down reload and pull-up load-more. Each
 * request runs on a new worker thread that posts the user id, verification code and page index. It
 * then hands the raw response to a UI-thread runnable, which parses it and either replaces mlist
 * (flag "0") or appends to it (flag "1") before notifying the adapter. The refresh listeners move
 * currentpage before each request, and the worker reads it only when it runs. Every path ends in
 * finishRefresh, which closes the pull layout's header or footer with state 0 for a parsed
 * response and 1 for a failure.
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
 * 描述：积分账单
 */
public class IntegralLogListActivity extends BaseActivity {

    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;

    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Handed to the adapter in initView and afterwards changed only through clear and addAll, each
     * followed by notifyDataSetChanged, so the field is never reassigned.
     */
    private ArrayList<LogListInfo> mlist = new ArrayList<LogListInfo>();//账单适配
    /**
     * Replaced on every parsed response with that page's rows, or with an empty list when err is
     * not "0".
     */
    List<LogListInfo> tempmlist = new ArrayList<LogListInfo>();//账单临时列表
    LogListAdapter adapter;
    /**
     * Screen width in pixels, stored statically and overwritten on every onCreate.
     */
    public static int width;
    public static int h;
    boolean canDoMore = false;
    /**
     * One-based page index, sent as PageIndex.
     */
    int currentpage = 1;
    final int PAGE_SIZE = 20;// 每页请求的条数
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;
    String State = "-1";
    @ViewInject(R.id.titlename)
    TextView titlename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before the xUtils inject call so the annotated views exist, and
        // inject must come before initView, which dereferences them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_list);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        x.view().inject(this);
        initView();
    }

    protected void initView() {
        titlename.setText("积分账单");
        adapter = new LogListAdapter(this, mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down always restarts at page 1 and clears the end-of-list mark before the
                // request reads currentpage.
                currentpage = 1;
                isEnd = false;
                getOrderList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the request; an empty reply moves it back on the UI
                // thread.
                currentpage = currentpage + 1;
                getOrderList("1");
            }
        });
        // Initial load of page 1; it runs on its own thread, so setting up the animation below
        // does not wait for it.
        getOrderList("0");
        // 加载动画
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result reloads page 1, whatever the request or result code.
        currentpage = 1;
        isEnd = false;
        getOrderList("0");
    }


    @Event(R.id.layout_BackButton)
    private void onBackButtonClick(View view) {
        finish();
    }

    /**
     * Flag "0" replaces the list and "1" appends to it; the caller must already have set
     * currentpage.
     */
    public void getOrderList(final String flag) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        // Read when the thread runs, not when getOrderList is called.
                        params.put("PageIndex", currentpage + "");
                        try {
                            // Blocking POST, which is why it runs off the UI thread; result is
                            // final so the UI runnable can capture it.
                            final String result = HttpUtils.httpPost("https://api.store.example/User/Integral/LogList", params);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // A null or empty body skips this whole block and ends
                                        // the pull indicator with the failure state.
                                        if (result != null && !result.equals("")) {
                                            // A missing "err", "msg", "data" or "list" key makes
                                            // getString throw, which lands in the catch below and
                                            // ends with state 1.
                                            JSONObject jsonObject = new JSONObject(result);
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            // Only err "0" fills tempmlist. Any other code
                                            // empties it.
                                            if (err.equals("0")) {
                                                // "data" holds a nested JSON object whose "list"
                                                // member is the array of log rows.
                                                String data = jsonObject.getString("data");
                                                JSONObject jsonObject1 = new JSONObject(data);
                                                String list = jsonObject1.getString("list");
                                                tempmlist = jsonUtil.getList(list, LogListInfo.class);
                                            } else {
                                                tempmlist = new ArrayList<LogListInfo>();
                                            }
                                            // Reload: the old rows are cleared first, so an empty
                                            // or failed page leaves the list empty and shows the
                                            // no-data view.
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
                                                // Load-more: rows are appended after the existing
                                                // ones.
                                                if (tempmlist != null && tempmlist.size() > 0) {
                                                    mlist.addAll(tempmlist);
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    // Undo the advance from onLoadMore. Example: a
                                                    // load-more for page 3 that comes back empty sets
                                                    // currentpage to 2 and isEnd to true, and the footer
                                                    // is told there is nothing more. The toast shows
                                                    // only when the decrement reaches 0.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(IntegralLogListActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    }else
                                                        isEnd = true;
                                                }

                                            }
                                            // Reached for any parsed response, including a
                                            // non-zero err, so the indicator ends with state 0 in
                                            // that case too.
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        } else {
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
                            // finishRefresh posts to the UI thread itself, so it can be called
                            // here on the worker thread.
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        // State 1 is the failure path. Here it is reached only if building the
                        // params throws. Failures inside the inner try and on the UI thread end
                        // the indicator where they are caught.
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception ex) {

            // Thread creation failed, so nothing was requested; end the indicator as failed.
            finishRefresh(flag, 1);
        }

    }
    /**
     * Set only when a load-more page comes back empty and currentpage stays above 0; onRefresh and
     * onActivityResult clear it.
     */
    boolean isEnd = false;

    /**
     * Flag "0" ends the pull-down header and any other flag ends the load-more footer. isEnd is
     * passed along and is reset to false when the list is reloaded from page 1.
     */
    public void finishRefresh(final String flag, final int refreshState) {
        // Posts to the UI thread so worker threads can call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0"))
                    pullToRefreshLayout.refreshFinish(refreshState);
                else {
                    pullToRefreshLayout.loadmoreFinish(refreshState, isEnd);
                }
            }
        });
    }

    public void error(final String method, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }
    };
}
