/*
 * Shows a pull-to-refresh list of financing entries fetched from the server, and a title button
 * opens the order list. Each load goes through getOrderList. It posts the user's id and
 * verification code from a background thread, then parses the JSON reply on the UI thread into
 * tempmlist and copies it into mlist, the list the adapter shares. Flag "0" replaces the list and
 * "1" appends to it. finishRefresh then closes the matching refresh or load-more animation,
 * passing 0 on success and 1 on failure.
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

import com.cn.jaldevia.adapter.FinancingAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.FinancingListBean;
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

public class FinancingHomeActivity extends BaseActivity {
    /**
     * Backing list handed to the adapter in initView; it is only cleared or appended in place, so
     * the adapter sees each change after notifyDataSetChanged.
     */
    private ArrayList<FinancingListBean> mlist = new ArrayList<>();
    /**
     * Rows parsed from the latest reply; reset to an empty list before each parse, so a reply
     * whose err is not "0" leaves it empty.
     */
    List<FinancingListBean> tempmlist = new ArrayList<>();
    /**
     * Screen width and height in pixels, stored as statics in onCreate.
     */
    public static int width;
    public static int h;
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

    boolean canDoMore = false;
    /**
     * Page counter starting at 1; pull-down resets it to 1, pull-up adds one, and an empty
     * load-more reply takes that one back.
     */
    int currentpage = 1;
    final int PAGE_SIZE = 20;
    FinancingAdapter adapter;

    public static final int Edit_ADDRESS_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financing_list);
        // Display.getWidth and getHeight give the size in pixels.
        Display display = this.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();

        // The layout must be set before inject binds the annotated fields, and inject must run
        // before initView uses them.
        x.view().inject(this);
        initView();
    }

    protected void initView() {
        // The adapter keeps a reference to mlist, so later loads must change this same list rather
        // than assign a new one.
        adapter = new FinancingAdapter(this,mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // Pull-down reloads with flag "0" (replace), and pull-up requests more with flag "1"
        // (append).
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                currentpage = 1;
                getOrderList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                currentpage++;
                getOrderList("1");
            }
        });
        // The reply is handled by a task posted to the UI thread, which cannot run before initView
        // returns, so the animation below is attached before any reply hides the loading layout.
        getOrderList("0");
        Animation loadingAnimation = AnimationUtils.loadAnimation(this,R.anim.rotate_loading);
        // A linear interpolator keeps the rotation at a steady speed.
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        imageProgressLoading.setAnimation(loadingAnimation);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity triggers a full reload, whatever its request or result code.
        getOrderList("0");
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

    };

    /**
     * Passed to loadmoreFinish; set only when an empty load-more reply leaves currentpage above
     * zero, and never cleared in this class.
     */
    boolean isEnd = false;

    /**
     * xUtils binds this handler to the view with this id during inject.
     */
    @Event(R.id.top_btn_back)
    private void onBackButtonClick(View view) {
        finish();
    }

    @Event(R.id.title_p_btn2)
    private void onMyOrderClick(View view) {
    startActivity(new Intent(FinancingHomeActivity.this,FinancingOrderListActivity.class));
    }

    public void getOrderList(final String flag) {
        try {
            // httpPost blocks, so the request runs on a new thread, and every view change is
            // posted back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> reqParams = new HashMap<String, String>();
                        // DeviceKey is sent empty; UserId and VerifiCode come from the App
                        // singleton.
                        reqParams.put("DeviceKey", "");
                        reqParams.put("UserId", App.instance.getUserId_2());
                        reqParams.put("VerifiCode", App.instance.getVerifiCode());

                        String url = "https://api.store.example/User/IntegralFinance/Index";
                        try {
                            final String result = HttpUtils.httpPost(url, reqParams);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // A null or empty reply skips parsing and is reported as a
                                        // failure.
                                        if (result != null && !result.equals("")) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // getString throws when err or msg is missing, which
                                            // falls into the catch below and reports a failure.
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            String data = "";
                                            tempmlist = new ArrayList<>();
                                            if (err.equals("0")) {
                                                data = jsonObject.getString("data");
                                                tempmlist = jsonUtil.getList(data,FinancingListBean.class);
                                            }
                                            // Example: a refresh whose reply has no rows clears
                                            // mlist and shows the no-data layout.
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
                                                    // Example: a pull-up raises currentpage from 1 to 2;
                                                    // an empty reply drops it back to 1, so isEnd is set
                                                    // rather than the toast being shown.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(FinancingHomeActivity.this, "数据已经加载完成",
                                                                Toast.LENGTH_SHORT).show();
                                                    } else
                                                        isEnd = true;
                                                }
                                            }
                                            canDoMore = true;
                                            // Pull-up is switched off after each parsed reply.
                                            listView.setCanPullUp(false);
                                            finishRefresh(flag, 0);
                                        } else {
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception e) {
                                        // JSON or view errors still close the animation, with
                                        // error 1.
                                        e.printStackTrace();
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reached when httpPost throws; finishRefresh posts to the UI thread
                            // itself, so it can be called from this background thread.
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception e2) {
            finishRefresh(flag, 1);
        }
    }


    /**
     * Flag "0" ends the refresh animation; any other flag ends load-more and passes isEnd. error
     * is 0 on success and 1 on failure.
     */
    public void finishRefresh(final String flag, final int error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(error);
                } else {
                    pullToRefreshLayout.loadmoreFinish(error, isEnd);
                }
            }
        });
    }

    /**
     * Posts an empty task to the UI thread; neither argument is read.
     */
    public void error(final String conent, final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

}
