/*
 * Shows the user's phone-recharge orders in a paged list with pull-to-refresh and load-more.
 * getOrderList("0") resets to page 1 and replaces mlist, and getOrderList("1") advances the page
 * and appends. Each call posts the request on a worker thread, then parses the reply and updates
 * the adapter on the UI thread. currentpage is raised before a load-more request and lowered again
 * when that page comes back empty or fails. finishRefresh then ends the matching pull gesture. A
 * reload of page 1 happens on resume, after any activity result, on pull-down and when the adapter
 * calls refresh.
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

import com.cn.jaldevia.adapter.PhoneRechargeOrderAdapter;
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

public class PhoneRechargeOrderListActivity extends BaseActivity implements PhoneRechargeOrderAdapter.refreshView {
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    private ArrayList<OrderInfo> mlist = new ArrayList<OrderInfo>();
    /**
     * Holds the last page parsed. It is cleared on a non-zero err, so no earlier page's rows are
     * reused.
     */
    List<OrderInfo> tempmlist = new ArrayList<OrderInfo>();
    PhoneRechargeOrderAdapter adapter;
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    @ViewInject(R.id.allmonthlayoutscroll)
    HorizontalScrollView allmonthlayoutscroll;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;
    boolean canDoMore = false;
    int currentpage = 1;
    final int PAGE_SIZE = 20;
    String State = "-1";
    /**
     * Passed once to the adapter constructor; it stays false in this class.
     */
    boolean isRefund = false;
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oilcard_order_list);
        getWindowManager().getDefaultDisplay();
        x.view().inject(this);
        initView();
    }

    protected void initView() {
        adapter = new PhoneRechargeOrderAdapter(this, mlist, isRefund);
        listView.setAdapter(adapter);
        // Lets the adapter call refresh() on this activity to reload page 1.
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

        // A linear interpolator keeps the rotation of the loading image at an even speed.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        imageProgressLoading.setAnimation(animation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also covers first display, because onResume follows onCreate, so the list is loaded each
        // time the screen comes to the front.
        getOrderList("0");

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 whatever the request code or result.
        getOrderList("0");
    }

    @Event(R.id.btn_left)
    private void onBackButtonClick(View v) {
        finish();
    }


    String result = null;

    /**
     * Flag "0" means refresh and "1" means load more. Page state is changed here on the UI thread
     * before the worker starts.
     */
    public void getOrderList(final String flag) {
        try {
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1")) {
                // The page number is raised before the request. For example, page 3 becomes 4, and
                // it goes back to 3 if page 4 is empty or the request fails.
                currentpage++;
            }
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
                        // currentpage is read when the worker thread runs.
                        params.put("Page", currentpage + "");
                        try {
                            final String result = HttpUtils.httpPost("https://api.mall.example/mobile/order/list", params);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (result != null && !result.equals("")) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            if (err.equals("0")) {
                                                String data = jsonObject.getString("data");
                                                JSONObject object = new JSONObject(data);
                                                String list = object.getString("List");
                                                // The orders are the List array inside the reply's
                                                // data object.
                                                tempmlist = jsonUtil.getList(list, OrderInfo.class);

                                            } else {
                                                tempmlist = null;
                                            }
                                            if (flag.equals("0")) {
                                                // A refresh clears the list even when the reply has
                                                // an error or no rows, which then shows the no-data
                                                // view.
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
                                                    // An empty page undoes the increment so the next
                                                    // load more asks for the same page again.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(PhoneRechargeOrderListActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        // Marks the end of the data so the load-more footer
                                                        // reports no more pages. A refresh resets this flag.
                                                        isEnd = true;
                                                    }
                                                }

                                            }
                                            // Any parsed reply enables pull-up, so load more is
                                            // possible after the first answer.
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            // Only reached with a non-empty reply; a null or empty
                                            // one finishes the refresh as failed below.
                                            finishRefresh(flag, 0);
                                        } else {
                                            // A null or empty reply also rolls back the page
                                            // raised for a load more.
                                            if (flag.equals("1")) {
                                                currentpage--;
                                            }
                                            finishRefresh(flag, 1);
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
                            e.printStackTrace();
                            // The rollback and the finishRefresh call both post to the UI thread,
                            // so they run there in this order.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                    if (flag.equals("1")) {
                                        currentpage--;
                                    }
                                }
                            });
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reached if building the parameters fails; finishRefresh posts itself to
                        // the UI thread, so calling it from the worker is fine.
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception e) {
            finishRefresh(flag, 1);
        }
    }
    boolean isEnd=false;
    /**
     * status 0 marks success and 1 marks failure, as used in this class. For a load more, isEnd
     * tells the footer whether more pages remain.
     */
    public void finishRefresh(final String flag, final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(status);
                } else {
                    pullToRefreshLayout.loadmoreFinish(status, isEnd);
                }

            }
        });
    }

    public void error(final String tag, final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 刷新页面listener
     */
    @Override
    public void refresh() {
        // getOrderList("0") sets page 1 again as well.
        currentpage = 1;
        getOrderList("0");
    }

}
