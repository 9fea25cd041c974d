/*
 * Shows the user's coupons in a pull-to-refresh list and, when opened with a from extra, lists
 * only the coupons usable for the OrderPrice extra and returns the tapped one to the caller.
 * initView picks the endpoint from those extras, binds the adapter to mlist, registers refresh and
 * load-more callbacks and starts the first refresh. getOrderList posts the session fields, plus
 * OrderPrice in selection mode, on a worker thread, then parses the JSON on the UI thread and
 * replaces or extends mlist. finishRefresh closes the pull gesture with status 0 after a parsed
 * reply and 1 otherwise.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.cn.jaldevia.adapter.CouponListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CouponInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableListView;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Lists, flags and views below are changed only on the UI thread; the worker thread reads from,
 * intefaceName, OrderPrice and the App session.
 */
public class MineCouponListActivity extends BaseActivity {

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
     * Built in initView over mlist itself, so changing mlist in place and calling
     * notifyDataSetChanged updates the rows.
     */
    CouponListAdapter adapter;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;

    public static final int Edit_ADDRESS_REQUEST_CODE = 1;

    /**
     * Rows on screen, in adapter order; the click listener returns mlist.get(position), so it must
     * match the adapter.
     */
    private ArrayList<CouponInfo> mlist = new ArrayList<CouponInfo>();

    /**
     * Keeps the last parsed page. A response whose err is not "0" empties it, so the merge below
     * adds nothing.
     */
    List<CouponInfo> tempmlist = new ArrayList<CouponInfo>();

    /**
     * Set to true after each reply that parses.
     */
    boolean canDoMore = false;


    /**
     * Reset to 1 on refresh, raised on load-more and lowered again on an empty page: a load-more
     * after a refresh makes it 2, an empty reply returns it to 1 and sets isEnd.
     */
    int currentpage = 1;

    /**
     * 每页显示数据量
     */
    final int PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Must run before initView, which reads the injected views and would throw a
        // NullPointerException otherwise.
        x.view().inject(this);
        initView();
    }

    String OrderPrice;
    String from;
    /**
     * Path appended to the API host in getOrderList; initView overwrites it on both branches, so
     * this initial value is only what exists before that.
     */
    String intefaceName = "/User/MemberCoupon/List";

    protected void initView() {
        // A non-empty from switches to selection mode: OrderPrice is read and the UseList path
        // chosen; a null or empty from keeps the plain List path and leaves OrderPrice null.
        from = getIntent().getStringExtra("from");
        if (!TextUtils.isEmpty(from)) {
            OrderPrice = getIntent().getStringExtra("OrderPrice");
            intefaceName = "/User/MemberCoupon/UseList";
        } else {
            intefaceName = "/User/MemberCoupon/List";
        }

        // The adapter receives the same list object, so in-place changes to mlist reach it.
        adapter = new CouponListAdapter(this, mlist);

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

        // First load; the loading layout is shown synchronously before the worker starts.
        getOrderList("0");


        //设置progress_loading 加载中动画
        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        rotateAnim.setInterpolator(new LinearInterpolator()); // 不停顿
        imageProgressLoading.setAnimation(rotateAnim);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from a launched screen, whatever its code, reloads the list from page 1.
        getOrderList("0");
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
     * In both modes a tap hands back the coupon and closes this screen; any exception, such as a
     * position outside mlist, is caught and the screen stays open.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                //把选中的优惠券返回给上一页面
                Intent data = new Intent();
                // The extra is cast to Serializable, so CouponInfo must implement it or this cast
                // throws and the catch swallows it.
                data.putExtra("object", (Serializable) mlist.get(position));
                // The caller must check for result code 20 and read the object extra to get the
                // chosen coupon.
                setResult(20,data);
                finish();

            } catch (Exception ex) {

            }
        }

    };


    /**
     * Accepts "0" for refresh and "1" for load-more; any other string leaves currentpage alone,
     * skips both merge branches and is closed by finishRefresh as a load-more.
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
            // Runs on the caller's thread, which for every caller shown here is the UI thread.
            layoutNoData.setVisibility(View.GONE);

            // The blocking HTTP call runs on a new plain thread so the UI thread keeps responding.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Map<String, String> prama = new HashMap<String, String>();
                        prama.put("DeviceKey", "");
                        prama.put("UserId", App.instance.getUserId_2());
                        prama.put("VerifiCode", App.instance.getVerifiCode());
                        // Same test as in initView: OrderPrice is sent only in selection mode,
                        // where it was read from the intent.
                        if (!TextUtils.isEmpty(from)) {
                            prama.put("OrderPrice", OrderPrice);
                        }
                        try {
                            // Blocks until the reply arrives; intefaceName decides which list the
                            // server returns, and the result may be null or empty.
                            String s = HttpUtils.httpPost("https://api.shop.example" + intefaceName, prama);

                            System.out.println(s);

                            final String result = s;

                            // View, adapter and list changes are posted to the UI thread because
                            // Android views and the adapter's list may only be changed there.
                            MineCouponListActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    try {

                                        //隐藏加载中
                                        layoutLoadingInfo.setVisibility(View.GONE);

                                        // A null or empty body skips the merge below and only
                                        // finishes the pull with status 1.
                                        if (result != null && !result.equals("")) {
                                            // The reply is an envelope with err, msg and data; a
                                            // missing key makes getString throw, and the catch
                                            // below reports status 1.
                                            JSONObject jobject = new JSONObject(result);
                                            String err = jobject.getString("err");
                                            String msg = jobject.getString("msg");

                                            // err is compared as a string; on success data holds a
                                            // nested JSON object whose List entry jsonUtil.getList
                                            // turns into CouponInfo objects.
                                            if (err.equals("0")) {
                                                // 表示请求成功
                                                String data = jobject.getString("data");
                                                JSONObject dataobject = new JSONObject(data);
                                                String list = dataobject.getString("List");

                                                List<CouponInfo> list1 = jsonUtil.getList(list, CouponInfo.class);

                                                // The null checks in both merge branches cover a
                                                // null result from the conversion.
                                                tempmlist = list1;
                                            } else {
                                                // An error reply is treated as an empty page and,
                                                // unlike the claim list, shows no message.
                                                tempmlist = new ArrayList<CouponInfo>();
                                            }


                                            // 判断是否是刷新操作
                                            if (by.equals("0")) {
                                                // Clearing comes before the new page is checked, so
                                                // a failed or empty refresh shows the no-data layout
                                                // over an empty list.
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
                                                    // Undoes the increment from getOrderList; it hits 0
                                                    // only when currentpage was 0 before that increment,
                                                    // so from page 1 (1 to 2 back to 1) isEnd is set
                                                    // instead.
                                                    currentpage--;

                                                    if (currentpage == 0) {
                                                        //隐藏加载中
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(MineCouponListActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        // Nothing shown here resets isEnd, so once set it is
                                                        // passed as true to every later loadmoreFinish.
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            // Set on every parsed reply, success or error.
                                            canDoMore = true;

                                            // Each parsed reply switches pull-up off on the list
                                            // view.
                                            listView.setCanPullUp(false);

                                            //结束刷新
                                            finishRefresh(by, 0);


                                        } else {
                                            // A null or empty body reports status 1 and leaves
                                            // mlist as it was.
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
                            // finishRefresh in this class does not hide the loading layout, so the
                            // network-failure path hides it here first.
                            MineCouponListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                }
                            });
                            finishRefresh(by, 1);
                        }
                    } catch (Exception ex) {
                        // Only errors raised before the request, such as reading the App session,
                        // reach this catch; the loading layout stays as it was on this path.
                        ex.printStackTrace();

                        // Only errors raised before the request reach this; network errors are
                        // handled by the inner catch.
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
        MineCouponListActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
        MineCouponListActivity.this.runOnUiThread(new Runnable() {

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
