/*
 * Shows a user's orders in a pull-to-refresh list, loading them page by page from a remote
 * endpoint. getOrderList is the single loader: flag "0" restarts from page 1 and replaces the
 * list, and flag "1" asks for the next page and appends it. Each request runs on a new background
 * thread. The JSON is then parsed and applied on the UI thread, where mlist, the list the adapter
 * shows, is changed and the pull indicator is closed through finishRefresh. A reload from page 1
 * starts on every onResume, after any activity result and whenever the adapter calls refresh.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.jaldevia.adapter.OilCardOrderAdapter;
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

public class OilCardOrderListActivity extends BaseActivity implements OilCardOrderAdapter.refreshView {
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;

    /**
     * Passed to the adapter in initView and changed in place only inside the UI-thread callbacks,
     * with each change followed by notifyDataSetChanged.
     */
    private ArrayList<OrderInfo> mlist = new ArrayList<OrderInfo>();
    OilCardOrderAdapter adapter;
    /**
     * Holds the orders parsed from the latest response, or null when its err field is not "0";
     * both paths below test for null and for a size of zero.
     */
    List<OrderInfo> tempmlist = new ArrayList<OrderInfo>();
    boolean canDoMore = false;
    /**
     * One-based number of the page last requested. A refresh sets it to 1 and a load-more raises
     * it before the request is built, so the request sends the new value.
     */
    int currentpage = 1;
    final int PAGE_SIZE = 20;

    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    @ViewInject(R.id.allmonthlayoutscroll)
    HorizontalScrollView allmonthlayoutscroll;

    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;

    String State = "-1";
    boolean isRefund = false;
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceStatex) {
        super.onCreate(savedInstanceStatex);
        setContentView(R.layout.activity_oilcard_order_list);
        this.getWindowManager().getDefaultDisplay();
        org.xutils.x.view().inject(this);
        initView();
    }

    protected void initView() {
        // isRefund is false here, and the adapter's refresh callback is routed back to refresh()
        // on this activity.
        adapter = new OilCardOrderAdapter(OilCardOrderListActivity.this, mlist, isRefund);
        listView.setAdapter(adapter);
        adapter.setListenrefresh(this);
        listView.setOnItemClickListener(itemClickListener);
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
        // The linear interpolator keeps the loading spinner turning at a constant speed instead of
        // easing in and out.
        android.view.animation.Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        imageProgressLoading.setAnimation(rotate);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means the list is fetched again from page 1 each time the screen comes
        // back to the front, first start included.
        getOrderList("0");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request or result code, also reloads from page 1.
        getOrderList("0");
    }

    @Event(R.id.event_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * flag picks the mode. Any value other than "0" or "1" leaves the page number alone but still
     * sends the request; its response is then neither added nor shown, and only the load-more
     * indicator is closed.
     */
    public void getOrderList(final String flag) {
        try {
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1"))
                currentpage++;
            // The loading panel is shown and the no-data panel hidden before the thread starts;
            // the UI callback hides the loading panel again.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        // The page number is sent as a decimal string, read at the moment the
                        // background thread runs.
                        params.put("Page", currentpage + "");
                        try {
                            String url = "https://api.shopping.example/Oilcard/Order/List";
                            // result is local to this request, so a later request cannot
                            // overwrite it before the UI runnable reads it.
                            final String result = HttpUtils.httpPost(url, params);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // An empty or null response closes the loading panel and
                                        // finishes the pull indicator as failed.
                                        if (result != null && !result.equals("")) {
                                            JSONObject json = new JSONObject(result);

                                            String err = json.getString("err");
                                            String msg = json.getString("msg");
                                            // When err is not "0", tempmlist is emptied, so no
                                            // earlier page is shown or appended again.
                                            if (err.equals("0")) {
                                                String data = json.getString("data");
                                                JSONObject datajson = new JSONObject(data);
                                                String listjson = datajson.getString("List");
                                                tempmlist = jsonUtil.getList(listjson, OrderInfo.class);
                                            } else {
                                                tempmlist = null;
                                            }
                                            if (flag.equals("0")) {
                                                // A refresh always clears the old rows first, so an
                                                // error response or an empty page leaves an empty
                                                // list with the no-data panel shown.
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
                                                    // An empty or failed page undoes the earlier
                                                    // increment, so the next load-more asks for the same
                                                    // page again. For example, asking for page 3 and
                                                    // getting nothing sets currentpage back to 2 and
                                                    // isEnd to true, which loadmoreFinish then receives.
                                                    // The toast shows only when the count falls to zero.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(OilCardOrderListActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    } else
                                                        isEnd = true;
                                                }
                                            }
                                            // These run after every parsed response, even one
                                            // whose err is not "0", so pulling up is enabled again
                                            // and the indicator closes with status 0. Status 1 is
                                            // used only for an empty response or an exception.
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
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                }
                            });
                            // Called from the background thread; finishRefresh posts its own work
                            // to the UI thread, so calling it here is allowed.
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception e) {
            // Only errors thrown before the thread starts reach this catch.
            finishRefresh(flag, 1);
        }
    }


    /**
     * Closes whichever pull indicator the request came from: refreshFinish for flag "0", and
     * loadmoreFinish for any other flag. isEnd is read when the runnable runs, not when it is
     * posted.
     */
    public void finishRefresh(final String flag, final int status) {
        OilCardOrderListActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(status);
                } else {
                    // isEnd is reset by a refresh, so a later load-more can report more pages.
                    pullToRefreshLayout.loadmoreFinish(status, isEnd);
                }
            }
        });
    }

    public void error(final String title, final String content) {
        OilCardOrderListActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    String result = null;
    boolean isEnd = false;

    @Override
    public void refresh() {
        currentpage = 1;
        getOrderList("0");
    }
}
