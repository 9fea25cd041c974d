/*
 * Shows the user's bank cards from the server in a pull-to-refresh list and lets the user pick one
 * as the default. getBankList fetches the whole list on a background thread, refills mlist,
 * switches the loading and no-data views, ends the pull gesture through finishRefresh, and records
 * the card flagged IsDefault in App. Tapping a row stores that card and posts it through
 * BankCardDefault; on success it becomes the app-wide default and the screen closes. The add
 * button opens AddBankActivity for a result, and the list reloads when that returns. The adapter
 * can also trigger a reload through refresh().
 */
package com.cn.jaldevia.ui.myincome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.adapter.IncomeBankListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.BankCardInfo;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableListView;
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
 * Implements the adapter's refreshView callback so the adapter can ask this screen to reload
 * through refresh().
 */
public class BankListActivity extends BaseActivity implements IncomeBankListAdapter.refreshView {
    /**
     * Request code shared by onAddButtonClick and onActivityResult.
     */
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;
    @ViewInject(R.id.listview)
    PullableListView listView;
    /**
     * The adapter's backing list. The adapter holds this same instance, so new data is cleared and
     * added in place; reassigning the field would leave the adapter showing the old rows.
     */
    private ArrayList<BankCardInfo> mlist = new ArrayList<BankCardInfo>();
    IncomeBankListAdapter adapter;
    /**
     * Holds the freshly parsed cards just before they are copied into mlist.
     */
    List<BankCardInfo> tempmlist = new ArrayList<BankCardInfo>();
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Starts at 1 and is only decremented, in the empty load-more path; it is not sent with the
     * request.
     */
    int currentpage = 1;
    boolean canDoMore = false;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;

    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;


    String from ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        x.view().inject(this);
        initView();
    }

    protected void initView() {
        // The adapter is bound to mlist and registers this activity for refresh callbacks.
        adapter = new IncomeBankListAdapter(BankListActivity.this, mlist);
        adapter.setListenrefresh(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);

        // Pull-down passes flag "0" and pull-up passes "1". Both fetch the same full list, because
        // no page parameter is sent. The flag only decides the empty-list handling and which
        // finish call ends the gesture.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                /**
                 * 在这里去联网刷新数据
                 */
                getBankList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                /**
                 * 在这里去联网刷新数据（获取更多）
                 */
                getBankList("1");
            }
        });


        // Initial load when the screen is created.
        getBankList("0");

        //加载中的旋转动画
        Animation animation = AnimationUtils.loadAnimation(BankListActivity.this, R.anim.rotate_loading);
        // A linear interpolator keeps the spinner turning at a constant speed instead of easing in
        // and out on each turn.
        animation.setInterpolator(new LinearInterpolator());
        // The animation is attached rather than started, so it plays when the image is drawn, i.e.
        // while the loading layout is visible.
        imageProgressLoading.setAnimation(animation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches reload the list. The second branch also hides the loading layout first,
        // but getBankList shows it again right away.
        if (requestCode == Edit_ADDRESS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getBankList("0");
        } else {
            layoutLoadingInfo.setVisibility(View.GONE);
            getBankList("0");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Event(R.id.btn_back)
    private void onBackButtonClick(View view) {
        BankListActivity.this.finish();
    }

    @Event(R.id.btn_add)
    private void onAddButtonClick(View view) {
        Intent intent = new Intent(BankListActivity.this, AddBankActivity.class);
        intent.putExtra("isEdit", false);
        // The result comes back to onActivityResult under Edit_ADDRESS_REQUEST_CODE.
        startActivityForResult(intent, Edit_ADDRESS_REQUEST_CODE);
    }

    /**
     * Set true only by an empty load-more whose decremented currentpage is not 0. It is passed to
     * loadmoreFinish and is not reset anywhere in this class.
     */
    boolean isEnd = false;
    public void getBankList(final String flag) {
        try {
            // The loading layout is shown and no-data hidden before the thread starts; the UI
            // callback hides loading again.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //传递参数
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        try {
                            final String result = HttpUtils
                                    .httpPost("https://api.shop.example/User/MemberBankCard/List", params);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // A null or empty response skips parsing and ends the
                                        // gesture with state 1, leaving the current rows in place.
                                        if (result != null && !result.equals("")) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            // Only err "0" replaces mlist; any other code keeps
                                            // the previous rows.
                                            if (err.equals("0")) {
                                                String data = jsonObject.getString("data");
                                                JSONObject job = new JSONObject(data);
                                                // data is itself a JSON object whose "List" value is
                                                // the card array parsed into BankCardInfo.
                                                String List = job.getString("List");
                                                tempmlist = jsonUtil.getList(List, BankCardInfo.class);
                                                mlist.clear();
                                                mlist.addAll(tempmlist);
                                            }
                                            // On refresh, an empty list shows the no-data layout;
                                            // otherwise no-data stays hidden.
                                            if (flag.equals("0")) {
                                                if (mlist != null && mlist.size() > 0) {
                                                    layoutNoData.setVisibility(View.GONE);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                }
                                            } else if (flag.equals("1")) {
                                                if (mlist != null && mlist.size() > 0) {
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    // Example: currentpage starts at 1, so the first
                                                    // empty load-more drops it to 0 and shows the "all
                                                    // loaded" toast. A second empty load-more drops it
                                                    // to -1, so isEnd is set instead.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(BankListActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            canDoMore = true;
                                            // After every parsed response pull-up is disabled, and
                                            // the gesture ends with state 0.
                                            listView.setCanPullUp(false);
                                            finishRefresh(flag, 0);
                                        } else {
                                            finishRefresh(flag, 1);
                                        }
                                        // Runs after every callback that does not throw, including
                                        // failed responses, and scans whatever mlist currently
                                        // holds.
                                        setdefaultBankCard();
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
                            // finishRefresh posts to the UI thread itself, so it can be called
                            // here from the background thread.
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
     * The state is 0 on success and 1 on failure in every caller. Flag "0" ends a pull-down; any
     * other flag ends a pull-up and passes isEnd.
     */
    public void finishRefresh(final String flag, final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(state);
                } else {
                    pullToRefreshLayout.loadmoreFinish(state, isEnd);
                }
            }
        });
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //设为默认银行卡
            try {
                // The card is stored before the request so the success callback can hand it to
                // App; any exception from the lookup makes the click do nothing.
                DefaultbankCardInfo = mlist.get(position);
                BankCardDefault(mlist.get(position).getId());
            } catch (Exception e) {
                return;
            }
        }
    };


    public void error(String type, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    @Override
    public void refresh() {
        getBankList("0");
    }

    Normal normal = null;
    BankCardInfo DefaultbankCardInfo = null;

    /**
     * Unlike getBankList, this shows no loading view or dialog while the request runs.
     */
    public void BankCardDefault(final String Id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //传递参数
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceKey", "");
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());
                params.put("Id", Id);
                try {
                    final String result = HttpUtils
                            .httpPost("https://api.shop.example/User/MemberBankCard/Default", params);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (result != null && !result.equals("")) {
                                    // The whole response maps to Normal, and its message is shown
                                    // whether or not err is "0".
                                    normal = jsonUtil.getObject(result, Normal.class);
                                    if (normal != null) {
                                        ToathUtil.ToathShow(BankListActivity.this, normal.getMsg());
                                        if (normal.getErr().equals("0")) {
                                            // On success the tapped card becomes the app-wide
                                            // default, a reload is started, and the screen closes.
                                            App.instance.setDefaultbankCardInfo(DefaultbankCardInfo);
                                            getBankList("0");
                                            BankListActivity.this.finish();
                                        }

                                    } else {
                                        ToathUtil.ToathShow(BankListActivity.this, "设置失败");
                                    }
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

    /**
     * Picks the first card whose IsDefault is 1. With flags 0, 1, 1, the card at index 1 is
     * chosen. If no card has the flag, both DefaultbankCardInfo and App keep their previous
     * values.
     */
    public void setdefaultBankCard() {

        for (int i=0;i<mlist.size();i++) {

            if (mlist.get(i).getIsDefault() == 1) {
                DefaultbankCardInfo = mlist.get(i);
                App.instance.setDefaultbankCardInfo(DefaultbankCardInfo);
                break;
            }

        }


    }

    /**
     * Stores whatever DefaultbankCardInfo holds, which is null if the list had no default card and
     * no row was tapped.
     */
    @Event(R.id.btnsure)
    private void btnsure(View view) {

        App.instance.setDefaultbankCardInfo(DefaultbankCardInfo);
        this.finish();
    }
}
