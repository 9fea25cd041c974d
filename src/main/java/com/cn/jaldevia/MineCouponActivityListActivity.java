/*
 * Shows a pull-to-refresh list of coupons the user can claim, loaded from the voucher receive-list
 * endpoint. initView binds the adapter to mlist, registers the refresh and load-more callbacks and
 * starts the first refresh. getOrderList posts the session's user id and verification code on a
 * worker thread, then moves to the UI thread to parse the JSON reply, replace or extend mlist and
 * notify the adapter. Tapping a row claims that coupon through CouponlUtils and, on success,
 * reloads from the first page. finishRefresh closes the pull gesture with status 0 after a parsed
 * reply and 1 after an empty body or any exception.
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
import android.widget.Toast;

import com.cn.jaldevia.adapter.CouponActivityListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CouponInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableListView;
import com.cn.jaldevia.utils.CouponlUtils;
import com.cn.jaldevia.utils.ToathUtil;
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
 * Lists, flags and views below are changed only on the UI thread; the worker thread only builds
 * the request and reads the App session.
 */
public class MineCouponActivityListActivity extends BaseActivity {

    //屏幕宽度
    public static int width;
    //屏幕的高度
    public static int h;
    /**
     * Fields marked with ViewInject stay null until x.view().inject runs in onCreate.
     */
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;

    /**
     * Built in initView over mlist itself, so clearing or appending to mlist and then calling
     * notifyDataSetChanged is how the rows are updated.
     */
    CouponActivityListAdapter adapter;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;

    public static final int Edit_ADDRESS_REQUEST_CODE = 1;

    /**
     * Rows on screen, in adapter order; the click listener indexes it by list position, so it must
     * match what the adapter shows.
     */
    private ArrayList<CouponInfo> mlist = new ArrayList<CouponInfo>();

    /**
     * Holds the last parsed page. A response whose err is not "0" empties it, so the merge below
     * adds nothing.
     */
    List<CouponInfo> tempmlist = new ArrayList<CouponInfo>();

    /**
     * Set to true after each reply that parses.
     */
    boolean canDoMore = false;


    /**
     * Reset to 1 on refresh, raised by one on load-more and lowered again when load-more brings
     * nothing: after a refresh it is 1, load-more makes it 2, and an empty page puts it back to 1
     * and sets isEnd.
     */
    int currentpage = 1;

    /**
     * 每页显示数据量
     */
    final int PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acity_coupon_list);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Must run before initView, which dereferences the injected views and would throw a
        // NullPointerException otherwise.
        x.view().inject(this);
        initView();
    }

    String OrderPrice;
    String from;

    protected void initView() {
        // The adapter receives the same list object, not a copy, so later in-place changes to
        // mlist reach it.
        adapter = new CouponActivityListAdapter(this, mlist);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);


        // The by argument selects the mode: "0" reloads from page 1, "1" appends the next page.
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

        // Loads the first page at once; getOrderList shows the loading layout synchronously before
        // the worker thread starts.
        getOrderList("0");


        //设置progress_loading 加载中动画
        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        rotateAnim.setInterpolator(new LinearInterpolator()); // 不停顿
        imageProgressLoading.setAnimation(rotateAnim);


    }

    /**
     * Only calls the superclass, so results from other screens trigger no reload here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 点击返回按钮
     */
    @Event(R.id.ic_title_navagation)
    private void onBackButtonClick(View v) {
        finish();
    }


    String State = "-1";
    /**
     * The tapped position picks the coupon from mlist; any exception raised while starting the
     * claim is caught and nothing is shown.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                // The callback toasts the returned message and, only on success, refreshes from
                // page 1 so the claimed coupon's new state is reloaded.
                CouponlUtils.VoucherReceive(MineCouponActivityListActivity.this, mlist.get(position).getId(), new CouponlUtils.CouponListener() {
                    @Override
                    public void finish(boolean success, String msg) {
                        ToathUtil.ToathShow(MineCouponActivityListActivity.this, msg);
                        if (success) {
                            getOrderList("0");
                        }
                    }
                });
            } catch (Exception ex) {

            }
        }

    };


    /**
     * Accepts "0" for refresh and "1" for load-more; any other string leaves currentpage alone,
     * skips both merge branches and, because finishRefresh treats everything but "0" as load-more,
     * ends with loadmoreFinish.
     */
    public void getOrderList(final String by) {
        try {
            if (by.equals("0")) {
                currentpage = 1;

            } else if (by.equals("1")) {
                currentpage++;
            }

            //显示加载中并且隐藏暂无数据
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            // These visibility changes run on the calling thread, which for every caller shown
            // here is the UI thread.
            layoutNoData.setVisibility(View.GONE);

            // The blocking HTTP call runs on a new plain thread so the UI thread is not held up
            // while waiting.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Map<String, String> prama = new HashMap<String, String>();
                        prama.put("DeviceKey", "");
                        prama.put("UserId", App.instance.getUserId_2());
                        prama.put("VerifiCode", App.instance.getVerifiCode());

                        try {
                            // Blocks until the reply arrives; the result may be null or empty,
                            // which the UI step below handles.
                            String s = HttpUtils.httpPost("https://api.shop.example/Voucher/ReceiveList", prama);

                            System.out.println(s);

                            final String result = s;

                            // View, adapter and list changes are posted to the UI thread because
                            // Android views and the adapter's list may only be touched there.
                            MineCouponActivityListActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    try {

                                        //隐藏加载中
                                        layoutLoadingInfo.setVisibility(View.GONE);

                                        // An empty or null body skips the merge below and only
                                        // finishes the pull with status 1.
                                        if (result != null && !result.equals("")) {
                                            // The reply is an envelope with err, msg and data;
                                            // getString throws JSONException when a key is absent,
                                            // which the catch below turns into status 1.
                                            JSONObject jobject = new JSONObject(result);
                                            String err = jobject.getString("err");
                                            String msg = jobject.getString("msg");

                                            // err is compared as a string; on success data holds a
                                            // nested JSON object whose List entry is converted to
                                            // CouponInfo objects by jsonUtil.getList.
                                            if (err.equals("0")) {
                                                // 表示请求成功
                                                String data = jobject.getString("data");
                                                JSONObject dataobject = new JSONObject(data);
                                                String list = dataobject.getString("List");

                                                // The null checks in both merge branches cover a
                                                // null result from this conversion.
                                                List<CouponInfo> list1 = jsonUtil.getList(list, CouponInfo.class);

                                                tempmlist = list1;
                                            } else {
                                                tempmlist = new ArrayList<CouponInfo>();
                                                // Shows the server's msg text only when err is not
                                                // "0".
                                                ToathUtil.ToathShow(MineCouponActivityListActivity.this, msg);
                                            }


                                            // 判断是否是刷新操作
                                            if (by.equals("0")) {
                                                // Clearing happens before the new page is checked,
                                                // so a failed or empty refresh leaves the list empty
                                                // and shows the no-data layout.
                                                mlist.clear();
                                                if (tempmlist != null && tempmlist.size() > 0) {
                                                    layoutNoData.setVisibility(View.GONE);
                                                    mlist.addAll(tempmlist);
                                                } else {
                                                    //隐藏加载中并显示暂无数据
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                }
                                                adapter.notifyDataSetChanged();
                                            } else if (by.equals("1")) {

                                                // Appends after the rows already shown; an empty
                                                // page leaves mlist unchanged.
                                                if (tempmlist != null && tempmlist.size() > 0) {
                                                    mlist.addAll(tempmlist);
                                                    adapter.notifyDataSetChanged();
                                                    //隐藏加载中
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    // Undoes the increment made in getOrderList; it
                                                    // reaches 0 only if currentpage was 0 before that
                                                    // increment, so from page 1 (1 to 2 back to 1) the
                                                    // else branch sets isEnd.
                                                    currentpage--;

                                                    if (currentpage == 0) {
                                                        //隐藏加载中
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(MineCouponActivityListActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        // Nothing shown here sets isEnd back to false, so
                                                        // once set it is passed as true to every later
                                                        // loadmoreFinish, refreshes included.
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            // Set on every parsed reply, whether it was a success
                                            // or an error.
                                            canDoMore = true;

                                            // Each parsed reply switches pull-up off on the list
                                            // view.
                                            listView.setCanPullUp(false);

                                            //结束刷新
                                            finishRefresh(by, 0);


                                        } else {
                                            // A null or empty body reports status 1 without
                                            // touching mlist.
                                            finishRefresh(by, 1);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        finishRefresh(by, 1);
                                    }

                                }
                            });


                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // finishRefresh can be called from this worker thread because it posts
                            // its work to the UI thread itself.
                            finishRefresh(by, 1);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        // Failures before the request is posted, such as building the
                        // parameters, report status 1, as do network errors in the inner catch.
                        finishRefresh(by, 1);
                    }
                }
            }).start();

        } catch (Exception ex) {
            // Catches failures while starting the load, such as a null by making equals throw, and
            // still closes the gesture.
            finishRefresh(by, 1);
        }
    }


    /**
     * 结束刷新
     */
    public void finishRefresh(final String by, final int stat) {
        //结束刷新
        MineCouponActivityListActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the loading layout again, so every path through getOrderList ends with it
                // hidden.
                layoutLoadingInfo.setVisibility(View.GONE);
                // Any by other than "0" is closed as load-more and passes the current isEnd along.
                if (by.equals("0")) {
                    pullToRefreshLayout.refreshFinish(stat);
                } else {
                    pullToRefreshLayout.loadmoreFinish(stat, isEnd);
                }

            }
        });
    }

    public void error(final String title, final String message) {
        MineCouponActivityListActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });

    }


    /**
     * Read by finishRefresh on every load-more close; set only in the empty-page branch of
     * getOrderList.
     */
    boolean isEnd = false;
}
