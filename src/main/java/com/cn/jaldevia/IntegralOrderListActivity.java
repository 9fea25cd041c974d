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

import com.cn.jaldevia.adapter.IntegralOrderAdapter;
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
 * 描述：积分订单
 */
public class IntegralOrderListActivity extends BaseActivity implements IntegralOrderAdapter.refreshView{

    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    /**
     * Container the seven tab views are added to in initTagSelect.
     */
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Passed to the adapter and afterwards changed only with clear and addAll, each followed by
     * notifyDataSetChanged, so the field is never reassigned.
     */
    private ArrayList<OrderInfo> mlist = new ArrayList<OrderInfo>();//订单适配
    /**
     * Rows parsed from the latest applied response; replaced on each success.
     */
    List<OrderInfo> tempmlist = new ArrayList<OrderInfo>();//订单临时列表
    IntegralOrderAdapter adapter;
    /**
     * Screen width in pixels, set in onCreate before initView because initTagSelect sizes each tab
     * as width / 6.
     */
    public static int width;
    public static int h;
    boolean canDoMore = false;
    /**
     * One-based page index; changed only on the UI thread, in getOrderList and the reply
     * runnables.
     */
    int currentpage = 1;
    final int PAGE_SIZE = 20;// 每页请求的条数
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;
    /**
     * Status code sent with each request. Tab mapping: 0 → "-1", 1 → "0", 2 → "1", 3 → "3", 4 →
     * "4", 5 → "5", 6 → "-1" with isRefund set.
     */
    String State = "-1";
    /**
     * True only while the after-sale tab is selected; it switches the endpoint, the adapter mode
     * and row clicks.
     */
    boolean isRefund = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_order_list);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Views must be injected before initView, which uses taglayout, listView and the others.
        x.view().inject(this);
        initView();
    }

    protected void initView() {
        initTagSelect();
        // The adapter starts in non-refund mode to match tab 0; tab clicks update it through
        // setIsrefund.
        adapter = new IntegralOrderAdapter(this, mlist, isRefund);
        listView.setAdapter(adapter);
        // Lets the adapter trigger refresh() on this activity.
        adapter.setListenrefresh(this);
        listView.setOnItemClickListener(itemClickListener);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Page reset and advance happen inside getOrderList, so the listeners pass only
                // the flag.
                getOrderList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getOrderList("1");
            }
        });
        // 加载动画
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and every return to the foreground, so the list always reloads page
        // 1 here; initView starts no request itself.
        refresh();
    }

    /**
     * Builds the seven tab views, sizes them, labels them and wires their clicks; tab 0 starts
     * highlighted to match the default State "-1" and isRefund false.
     */
    private void initTagSelect() {
        View[] views = new View[7];
        for (int i = 0; i < 7; i++) {
            View view = new View(this);
            view = LayoutInflater.from(this).inflate(R.layout.bill_items_view, null);
            // The tab index becomes the view id so the click handler can match v.getId() against
            // the loop index j.
            view.setId(i);
            views[i] = view;
            // Example: on a 1080-pixel-wide screen each tab is 1080 / 6 = 180 pixels wide, so the
            // seven tabs take 1260 pixels.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width / 6,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            TextView title = (TextView) view.findViewById(R.id.titlename);
            View bottomLine = view.findViewById(R.id.bottomLine);
            switch (i) {
                case 0:
                    title.setText("全部");
                    break;
                case 1:
                    title.setText("待付款");
                    break;
                case 2:
                    title.setText("待发货");
                    break;
                case 3:
                    title.setText("待收货");
                    break;
                case 4:
                    title.setText("待评价");
                    break;
                case 5:
                    title.setText("已完成");
                    break;
                case 6:
                    title.setText("售后");
                    break;
            }
            taglayout.addView(views[i], params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tab is restyled on each click: the clicked one gets the dark colour
                    // and a visible underline, the rest grey and an invisible underline.
                    for (int j = 0; j < views.length; j++) {
                        TextView title = (TextView) views[j].findViewById(R.id.titlename);
                        View bottomLine = views[j].findViewById(R.id.bottomLine);
                        if (v.getId() == j) {
                            title.setTextColor(Color.parseColor("#1B1B1B"));
                            bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
                            bottomLine.setVisibility(View.VISIBLE);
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
                                    State = "3";
                                    break;
                                case 4:
                                    isRefund = false;
                                    State = "4";
                                    break;
                                case 5:
                                    isRefund = false;
                                    State = "5";
                                    break;
                                case 6:
                                    isRefund = true;
                                    State = "-1";
                                    break;
                            }
                            // The loading view is shown and the adapter's refund mode is updated
                            // before the reload, so rows are drawn in the new tab's mode.
                            layoutLoadingInfo.setVisibility(View.VISIBLE);
                            layoutNoData.setVisibility(View.GONE);
                            adapter.setIsrefund(isRefund);
                            getOrderList("0");
                        } else {
                            title.setTextColor(Color.parseColor("#555555"));
                            bottomLine.setBackgroundColor(Color.parseColor("#555555"));
                            bottomLine.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            // Initial highlight, same colours as the click handler uses.
            if (i == 0) {
                title.setTextColor(Color.parseColor("#1B1B1B"));
                bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                title.setTextColor(Color.parseColor("#555555"));
                bottomLine.setBackgroundColor(Color.parseColor("#555555"));
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No reload here; onResume runs after the result is delivered and reloads page 1.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Event(R.id.layout_BackButton)
    private void onBackButtonClick(View view) {
        finish();
    }

    /**
     * The page number is set here on the UI thread before the thread starts. Flag "0" resets it to
     * 1 and "1" moves it forward by one. State, isRefund and the page are copied before the thread
     * starts, and the response of a request that a newer one has replaced is dropped.
     */
    public void getOrderList(final String flag) {
        try {
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1")) {
                currentpage = currentpage + 1;

            }
            // Shown for every request, including pulls and load-more; the reply runnable hides it.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            final String state = State;
            final boolean refund = isRefund;
            final int page = currentpage;
            // Example: tab "待付款" sends request 3, then tab "待发货" sends request 4 before the first
            // reply arrives. When reply 3 reaches the UI thread, requestSeq is 4, so it is
            // dropped.
            final int seq = ++requestSeq;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        // The copied values are used because the fields may change on the UI
                        // thread while the request runs.
                        params.put("State", state);
                        params.put("PageIndex", page + "");
                        try {
                            // The isRefund value copied at the start picks the endpoint. The same
                            // params, including State, go to both.
                            final String result;
                            if (refund)
                                result = HttpUtils.httpPost("https://api.store.example/User/OrderRefundApply/IntegralList", params);
                            else result = HttpUtils.httpPost("https://api.store.example/User/Integral/List", params);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A dropped reply still ends the header or footer with
                                        // state 0, so the pull indicator does not keep spinning.
                                        if (seq != requestSeq) {
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // result is local to this request, so a later request
                                        // cannot overwrite it before this UI runnable reads it.
                                        if (result != null && !result.equals("")) {
                                            // A missing key makes getString throw, which lands in
                                            // the catch below and rolls back a load-more page.
                                            JSONObject jsonObject = new JSONObject(result);
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            if (err.equals("0")) {
                                                String data = jsonObject.getString("data");
                                                JSONObject jsonObject1 = new JSONObject(data);
                                                // This response names the array "List" with a
                                                // capital L.
                                                String list = jsonObject1.getString("List");
                                                tempmlist = jsonUtil.getList(list, OrderInfo.class);
                                            } else {
                                                // A non-zero err shows the server's msg. A reload
                                                // empties the list and shows the no-data view, while
                                                // a load-more only undoes its page advance. The
                                                // early return skips the success finish below.
                                                Toast.makeText(IntegralOrderListActivity.this, msg, Toast.LENGTH_SHORT).show();
                                                if (flag.equals("0")) {
                                                    mlist.clear();
                                                    adapter.notifyDataSetChanged();
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                } else {
                                                    currentpage--;
                                                }
                                                finishRefresh(flag, 1);
                                                return;
                                            }
                                            // Reload replaces the rows; an empty page shows the
                                            // no-data view.
                                            if (flag.equals("0")) {
                                                mlist.clear();
                                                if (tempmlist != null && tempmlist.size() > 0) {
                                                    mlist.addAll(tempmlist);
                                                    layoutNoData.setVisibility(View.GONE);
                                                } else {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                }
                                                adapter.notifyDataSetChanged();

                                            } else if (flag.equals("1")) {
                                                // Load-more appends after the existing rows.
                                                if (tempmlist != null && tempmlist.size() > 0) {
                                                    mlist.addAll(tempmlist);
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    // Undo the advance. Example: a load-more for page 3
                                                    // that returns no rows sets currentpage back to 2
                                                    // and isEnd to true, so the footer is told there is
                                                    // nothing more. The toast shows only if the page
                                                    // drops to 0.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(IntegralOrderListActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                    } else
                                                        isEnd = true;
                                                }

                                            }
                                            // Reached only when err is "0", so state 0 here means
                                            // rows were parsed, even if there were none.
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        } else {
                                            // An empty body counts as failure; a load-more gives
                                            // its page back.
                                            if (flag.equals("1"))
                                                currentpage--;
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Parse or view errors: give back a load-more page and end
                                        // with state 1.
                                        if (flag.equals("1"))
                                            currentpage--;
                                        finishRefresh(flag, 1);
                                    }
                                }

                            });


                        } catch (Exception e) {
                            e.printStackTrace();
                            // The page rollback and the loading view are handled on the UI thread,
                            // where currentpage is otherwise changed, and only if this request is
                            // still the newest. The indicator is ended in either case.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (seq == requestSeq) {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (flag.equals("1"))
                                            currentpage--;
                                    }
                                }
                            });
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        // Reached if building the params throws; the indicator ends in the failure
                        // state.
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception ex) {

            // The thread could not be started; end the indicator as failed.
            finishRefresh(flag, 1);
        }

    }

    /**
     * Set when a load-more page is empty and currentpage stays above 0; passed to loadmoreFinish
     * so the footer can show the end of the list.
     */
    boolean isEnd = false;
    String result = null;
    /**
     * Incremented in getOrderList on the UI thread and compared in the reply runnables, also on
     * the UI thread, so only the newest request's reply changes the list.
     */
    int requestSeq = 0;

    /**
     * Flag "0" ends the pull-down header and any other flag ends the footer. isEnd is not
     * cleared here; a reload of page 1 clears it.
     */
    public void finishRefresh(final String flag, final int refreshState) {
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
            try {
                // Only in the after-sale tab does a tap open the refund detail, passing the row's
                // refund number and the origin code "4"; in other tabs a tap does nothing. Any
                // exception, such as a position outside mlist, is swallowed.
                if (isRefund) {
                    Intent intent = new Intent(IntegralOrderListActivity.this, OrderRefundListDetailActivity.class);
                    intent.putExtra("No", mlist.get(position).getRefundNo());
                    intent.putExtra("from","4");
                    startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Called from onResume and by the adapter; getOrderList("0") also sets currentpage to 1 and
     * clears isEnd.
     */
    @Override
    public void refresh() {
        currentpage=1;
        getOrderList("0");
    }
}
