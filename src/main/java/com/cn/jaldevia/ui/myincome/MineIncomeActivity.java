/*
 * Shows the user's income balance and a paged list of income records that four tabs filter by
 * record type. Each time the screen returns to the front, onResume calls GetAmount, which fetches
 * the balance on a worker thread and, on success, reloads page one of the list through
 * getOrderList. getOrderList takes flag "0" to refresh or "1" to load the next page; it posts on a
 * worker thread and applies the reply on the UI thread, where it replaces or appends rows in the
 * list the adapter shows. finishRefresh then ends the pull-to-refresh indicator. The page number,
 * the selected type and the end-of-list flag are fields shared by these calls, and replies for a
 * type that is no longer selected are dropped.
 */
package com.cn.jaldevia.ui.myincome;

import android.content.Intent;
import android.graphics.Color;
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

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.adapter.IncomeListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.AccountInfo;
import com.cn.jaldevia.bean.IncomeListBean;
import com.cn.jaldevia.bean.WithdrawalsInfo;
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

public class MineIncomeActivity extends BaseActivity {
    /**
     * Static, so each instance of this screen that runs onCreate overwrites h and width with the
     * default display's size in pixels.
     */
    public static int h;
    public static int width;
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;
    @ViewInject(R.id.amountshow)
    TextView amountshow;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;

    @ViewInject(R.id.imgtag1)
    ImageView imgtag1;
    @ViewInject(R.id.imgtag2)
    ImageView imgtag2;
    @ViewInject(R.id.imgtag3)
    ImageView imgtag3;
    @ViewInject(R.id.imgtag4)
    ImageView imgtag4;

    @ViewInject(R.id.tvtag1)
    TextView tvtag1;
    @ViewInject(R.id.tvtag2)
    TextView tvtag2;
    @ViewInject(R.id.tvtag3)
    TextView tvtag3;
    @ViewInject(R.id.tvtag4)
    TextView tvtag4;

    @ViewInject(R.id.tab1Layout)
    LinearLayout tab1Layout;
    @ViewInject(R.id.tab2Layout)
    LinearLayout tab2Layout;
    @ViewInject(R.id.tab3Layout)
    LinearLayout tab3Layout;
    @ViewInject(R.id.tab4Layout)
    LinearLayout tab4Layout;

    /**
     * The adapter is built over this same list instance and the field is never reassigned, so rows
     * change only through clear/addAll followed by notifyDataSetChanged.
     */
    private ArrayList<IncomeListBean> mlist = new ArrayList<>();
    /**
     * Holds the rows parsed from the latest list reply; it is set to null before each parse, and
     * null is treated the same as an empty page.
     */
    List<IncomeListBean> tempmlist = new ArrayList<>();
    AccountInfo accountInfo = null;

    boolean canDoMore = false;
    String FriendsId = "0";
    /**
     * One-based page index sent as PageIndex; refresh resets it to 1 and load more raises it
     * before the request.
     */
    int currentpage = 1;
    final int PAGE_SIZE = 20;
    /**
     * Stays "-1" until a tab is tapped; tabs set "1" to "4". It is sent as the LogType parameter
     * and also compared on reply to spot stale responses.
     */
    String LogType = "-1";

    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;

    IncomeListAdapter adapter;

    android.widget.AdapterView.OnItemClickListener itemClickListener = new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };
    @ViewInject(R.id.level)
    ImageView level;
    @ViewInject(R.id.smicon)
    ImageView smicon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mineincome);
        // Screen width and height in pixels are saved before injection and layout work.
        Display display = this.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Must come before initView, which uses listView, pullToRefreshLayout and
        // imageProgressLoading; without injection those fields are null and initView throws a
        // NullPointerException.
        x.view().inject(this);
        initView();
    }

    protected void initView() {

        // The adapter shares mlist, so later changes to mlist show up after notifyDataSetChanged.
        adapter = new IncomeListAdapter(MineIncomeActivity.this, mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // Pulling down reloads page one with the current type; pulling up asks for the next page.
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
        currentpage = 1;
        // Rotates the loading spinner at constant speed with a linear interpolator while the
        // loading layout is visible.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
    }

    @Override
    protected void onResume() {
        // GetAmount runs on every resume, for example after coming back from the withdrawal
        // screen, so the balance and the first list page are fetched again.
        super.onResume();
        //更新钱包
        GetAmount();
    }

    /**
     * Each bottom button only starts another screen; none of them waits for a result.
     */
    @Event({R.id.WithdrawalsNow, R.id.intoAccount, R.id.yuezhuanlanBn})
    private void onBottomClick(View view) {
        switch (view.getId()) {
            case R.id.WithdrawalsNow:
                startActivity(new Intent(MineIncomeActivity.this, WithdrawalsActivity.class));
                break;
            case R.id.intoAccount:
                startActivity(new Intent(MineIncomeActivity.this, MineIncomeDetailListActivity.class));
                break;
            case R.id.yuezhuanlanBn:
                startActivity(new Intent(MineIncomeActivity.this, BalanceTransferActivity.class));
                break;
        }
    }

    /**
     * Highlights the tapped tab with white text, a yellow background and its selected icon, and
     * resets the other three to grey text on white. It then sets LogType and reloads from page
     * one, so tapping the third tab sends LogType "3" with PageIndex 1.
     */
    @Event({R.id.tab1Layout, R.id.tab2Layout, R.id.tab3Layout, R.id.tab4Layout})
    private void onitemlayoutClick(View view) {
        switch (view.getId()) {
            case R.id.tab1Layout: {
                tvtag1.setTextColor(Color.parseColor("#ffffff"));
                imgtag1.setImageResource(R.drawable.wdsr_zsr);
                tab1Layout.setBackgroundColor(Color.parseColor("#F1CD26"));

                tvtag2.setTextColor(Color.parseColor("#555555"));
                imgtag2.setImageResource(R.drawable.yj1);
                tab2Layout.setBackgroundColor(Color.parseColor("#ffffff"));

                tvtag3.setTextColor(Color.parseColor("#555555"));
                imgtag3.setImageResource(R.drawable.sj1);
                tab3Layout.setBackgroundColor(Color.parseColor("#ffffff"));

                tvtag4.setTextColor(Color.parseColor("#555555"));
                imgtag4.setImageResource(R.drawable.gd1);
                tab4Layout.setBackgroundColor(Color.parseColor("#ffffff"));
                LogType = "1";
                currentpage = 1;
                getOrderList("0");
                break;
            }
            case R.id.tab2Layout: {
                tvtag1.setTextColor(Color.parseColor("#555555"));
                imgtag1.setImageResource(R.drawable.wdsr_zsr1);
                tab1Layout.setBackgroundColor(Color.parseColor("#ffffff"));

                tvtag2.setTextColor(Color.parseColor("#ffffff"));
                imgtag2.setImageResource(R.drawable.yj2);
                tab2Layout.setBackgroundColor(Color.parseColor("#F1CD26"));

                tvtag3.setTextColor(Color.parseColor("#555555"));
                imgtag3.setImageResource(R.drawable.sj1);
                tab3Layout.setBackgroundColor(Color.parseColor("#ffffff"));

                tvtag4.setTextColor(Color.parseColor("#555555"));
                imgtag4.setImageResource(R.drawable.gd1);
                tab4Layout.setBackgroundColor(Color.parseColor("#ffffff"));
                LogType = "2";
                currentpage = 1;
                getOrderList("0");
                break;
            }
            case R.id.tab3Layout: {
                tvtag1.setTextColor(Color.parseColor("#555555"));
                imgtag1.setImageResource(R.drawable.wdsr_zsr1);
                tab1Layout.setBackgroundColor(Color.parseColor("#ffffff"));

                tvtag2.setTextColor(Color.parseColor("#555555"));
                imgtag2.setImageResource(R.drawable.yj1);
                tab2Layout.setBackgroundColor(Color.parseColor("#ffffff"));

                tvtag3.setTextColor(Color.parseColor("#ffffff"));
                imgtag3.setImageResource(R.drawable.sj2);
                tab3Layout.setBackgroundColor(Color.parseColor("#F1CD26"));

                tvtag4.setTextColor(Color.parseColor("#555555"));
                imgtag4.setImageResource(R.drawable.gd1);
                tab4Layout.setBackgroundColor(Color.parseColor("#ffffff"));
                LogType = "3";
                currentpage = 1;
                getOrderList("0");
                break;
            }
            case R.id.tab4Layout: {
                tvtag1.setTextColor(Color.parseColor("#555555"));
                imgtag1.setImageResource(R.drawable.wdsr_zsr1);
                tab1Layout.setBackgroundColor(Color.parseColor("#ffffff"));

                tvtag2.setTextColor(Color.parseColor("#555555"));
                imgtag2.setImageResource(R.drawable.yj1);
                tab2Layout.setBackgroundColor(Color.parseColor("#ffffff"));

                tvtag3.setTextColor(Color.parseColor("#555555"));
                imgtag3.setImageResource(R.drawable.sj1);
                tab3Layout.setBackgroundColor(Color.parseColor("#ffffff"));

                tvtag4.setTextColor(Color.parseColor("#ffffff"));
                imgtag4.setImageResource(R.drawable.gd2);
                tab4Layout.setBackgroundColor(Color.parseColor("#F1CD26"));

                LogType = "4";
                currentpage = 1;
                getOrderList("0");
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Event(R.id.back_button)
    private void onBackButtonClick(View view) {
        finish();
    }

    /**
     * Runs the request on a new thread because Android throws NetworkOnMainThreadException for
     * network calls on the main thread. The reply is parsed on the UI thread: err "0" updates the
     * balance and reloads the list, any other err leaves the screen as it was, and exceptions are
     * only printed.
     */
    public void GetAmount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceKey", "");
                // The user id and verification code are read from the App singleton on the worker
                // thread when the request is built.
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());
                try {
                    final String result = HttpUtils.httpPost("https://api.store.example/minipro/income/index", params);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //通过得到的String数据构建一个JSONObject
                                JSONObject jsonObject1 = new JSONObject(result);
                                //从JSONObject中得到err数据
                                final String err = jsonObject1.getString("err");
                                final String msg = jsonObject1.getString("msg");
                                if (err.equals("0")) {
                                    // The "data" object is mapped to WithdrawalsInfo, and its
                                    // getAmountIC value is shown as the balance text.
                                    WithdrawalsInfo info = jsonUtil.getObject(jsonObject1.getString("data"), WithdrawalsInfo.class);
                                    amountshow.setText(info.getAmountIC());
                                    // The list reload is chained to a successful balance reply, so
                                    // when that reply fails, onResume does not refresh the list.
                                    getOrderList("0");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //    # 0刷新
//    # 1加载
    boolean isEnd = false;

    /**
     * 获取收入列表
     */
    public void getOrderList(final String flag) {
        // Flag "0" resets to page 1 and clears isEnd; flag "1" moves to the next page before the
        // request is sent. For example, with page 2 shown, load more sends PageIndex 3, and every
        // failure path below moves the page back to 2.
        try {
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1")) {
                currentpage++;
            }
            // The loading layout is shown and the no-data layout hidden until the reply arrives.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            // The selected type is copied now, so the reply can be matched against whatever tab is
            // selected when it arrives.
            final String reqLogType = LogType;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        // The page number is read when the worker thread builds its request;
                        // LogType is the one taken at the moment of the click.
                        params.put("PageIndex", currentpage + "");
                        params.put("LogType", reqLogType);

                        try {
                            final String result = HttpUtils.httpPost("https://api.store.example/minipro/income/list", params);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // If another tab was chosen while this request was in
                                        // flight, the reply is dropped without touching the list,
                                        // and the indicator is ended as successful.
                                        if (!reqLogType.equals(LogType)) {
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        // Reached only for a reply to the tab still selected, so
                                        // hiding the loader here cannot hide a newer request's
                                        // loader.
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // An empty or null body returns before the list is
                                        // updated, and ends the pull indicator as failed.
                                        if (result == null || result.equals("")) {
                                            if (flag.equals("1")) {
                                                currentpage--;
                                            }
                                            finishRefresh(flag, 1);
                                            return;
                                        }
                                        //通过得到的String数据构建一个JSONObject
                                        JSONObject jsonObject1 = new JSONObject(result);
                                        //从JSONObject中得到err数据
                                        String err = jsonObject1.getString("err");
                                        String msg = jsonObject1.getString("msg");
                                        // tempmlist is cleared first and filled only when err is
                                        // "0", so no rows from an earlier call are used below.
                                        tempmlist = null;
                                        // Only err "0" fills tempmlist, from the "List" array
                                        // inside "data"; any other err leaves it null, which the
                                        // branches below treat as an empty page.
                                        if (err.equals("0")) {
                                            String data = jsonObject1.getString("data");
                                            JSONObject jsonObject2 = new JSONObject(data);
                                            String datalist = jsonObject2.getString("List");
                                            tempmlist = jsonUtil.getList(datalist, IncomeListBean.class);
                                        }
                                        // A refresh replaces all rows; an empty or failed page
                                        // leaves the list empty and shows the no-data layout.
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
                                            // Load more appends a non-empty page. An empty page
                                            // takes back the increment: if the page goes from 3 to
                                            // 2, isEnd becomes true and the indicator is told the
                                            // list has ended; a toast is shown only when the page
                                            // drops to 0.
                                            if (tempmlist != null && tempmlist.size() > 0) {
                                                mlist.addAll(tempmlist);
                                                adapter.notifyDataSetChanged();
                                                layoutLoadingInfo.setVisibility(View.GONE);
                                            } else {
                                                currentpage--;
                                                if (currentpage == 0) {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    Toast.makeText(MineIncomeActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    isEnd = true;
                                                }
                                            }
                                        }
                                        // After any reply that parses, pull-up is enabled again
                                        // and the indicator ends as successful, even when err was
                                        // not "0".
                                        canDoMore = true;
                                        listView.setCanPullUp(true);
                                        finishRefresh(flag, 0);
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
                            // When the HTTP call throws, the loader is hidden and the page
                            // increment undone on the UI thread, but only if the same tab is still
                            // selected.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (reqLogType.equals(LogType)) {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (flag.equals("1")) {
                                            currentpage--;
                                        }
                                    }
                                }
                            });
                            // Called from the worker thread, but finishRefresh posts to the UI
                            // thread after the runnable above, so the page is rolled back before
                            // the indicator ends.
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception e) {
                        // Failures while building the request on the worker thread end the
                        // indicator as failed without changing the page.
                        e.printStackTrace();
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception e) {
            // Catches exceptions thrown while setting up the request on the UI thread, before the
            // worker thread starts.
            finishRefresh(flag, 1);
        }
    }

    /**
     * Posts to the UI thread so worker threads can call it. Flag "0" ends the pull-down refresh
     * and any other flag ends load more, passing isEnd as it is when the runnable runs. This class
     * passes errIndex 0 after a reply that parses and 1 after a failure.
     */
    public void finishRefresh(final String flag, final int errIndex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(errIndex);
                } else {
                    pullToRefreshLayout.loadmoreFinish(errIndex, isEnd);
                }
            }
        });
    }

    public void error(final String message, final String detail) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
