/*
 * Shows a paged list of points log entries for the signed-in user, plus the account's points
 * total. initView wires pull-to-refresh and load-more to getOrderList and starts the first load.
 * getOrderList adjusts the shared page state, posts the request on a worker thread, and then
 * parses the JSON on the UI thread. The parsed page replaces or extends mlist, the adapter's
 * backing list, and finishRefresh reports success or failure to the pull layout. Flag "0" always
 * means refresh from page 1, and "1" means fetch the next page.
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

import com.cn.jaldevia.adapter.MineIncomeAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.AccountInfo;
import com.cn.jaldevia.bean.MineIncomeInfo;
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

public class IntegralBalanceActivity extends BaseActivity {

    public static final int Edit_ADDRESS_REQUEST_CODE = 1;

    /**
     * Filled in onCreate with the default display's pixel size; being static, the values can be
     * read without an instance of this activity.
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
    /**
     * The adapter is built over this very list, so it is only ever cleared and filled in place,
     * and every change is followed by notifyDataSetChanged.
     */
    private ArrayList<MineIncomeInfo> mlist = new ArrayList<>();
    /**
     * Holds the page just parsed from a response; it is set to null before each parse, so a
     * response with a non-zero err is handled as an empty page.
     */
    List<MineIncomeInfo> tempmlist = new ArrayList<MineIncomeInfo>();
    MineIncomeAdapter adapter;
    AccountInfo accountInfo = null;

    boolean canDoMore = false;
    String FriendsId = "0";
    /**
     * One-based page index sent as PageIndex; refresh resets it to 1, load-more increments it
     * before the request, and an empty load-more page rolls it back.
     */
    int currentpage = 1;
    final int PAGE_SIZE = 20;
    @ViewInject(R.id.amountshow)
    TextView amountshow;
    String tag = "0";

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integralbalance);
        Display display = getWindowManager().getDefaultDisplay();
        IntegralBalanceActivity.width = display.getWidth();
        IntegralBalanceActivity.h = display.getHeight();
        // Must run before initView, since initView dereferences the injected views and the xUtils
        // click bindings are set up here.
        x.view().inject(this);

        initView();
    }

    /**
     * Set when a load-more returns no rows and passed to loadmoreFinish so the pull layout can
     * show the end of the list; refresh clears it.
     */
    boolean isEnd = false;

    protected void initView() {

        adapter = new MineIncomeAdapter(this, mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getOrderList("0", "/User/Integral/LogList");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getOrderList("1", "/User/Integral/LogList");
            }

        });
        tag = "1";
        currentpage = 1;
        // The first load goes through the refresh path, so page 1 replaces the list and the
        // refresh indicator is finished afterwards.
        getOrderList("0", "/User/Integral/LogList");
        // A linear interpolator keeps the loading spinner rotating at a constant speed instead of
        // easing in and out on each turn.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
    }


    /**
     * xUtils routes clicks on both bottom buttons here by view id once x.view().inject has run.
     */
    @Event(value = {
            R.id.WithdrawalsNow,
            R.id.intoAccount
    })
    private void onBottomClick(View view) {
        switch (view.getId()) {
            case R.id.WithdrawalsNow:
                startActivity(new Intent(this, WelfareMallActivity.class));
                break;
            case R.id.intoAccount:
                //充值到账
                startActivity(new Intent(this, MineAssetsToRechargeActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Event(R.id.ibt_back)
    private void onBackButtonClick(View view) {
        finish();
    }

    public void getOrderList(final String flag, final String address) {
        try {
            // The page state is changed on the calling thread before the worker starts, so the
            // PageIndex the worker reads already reflects this request.
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1")) {
                currentpage++;
            }
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            // The HTTP call runs off the main thread, as Android forbids network access there;
            // every view update is then posted back through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> pars = new HashMap<String, String>();
                        pars.put("DeviceKey", "");
                        pars.put("UserId", App.instance.getUserId_2());
                        pars.put("VerifiCode", App.instance.getVerifiCode());

                        // For example, after a refresh and two successful load-mores currentpage
                        // is 3, so the request carries PageIndex "3".
                        pars.put("PageIndex", "" + currentpage);

                        try {
                            // address is a path appended to the base URL, so the same method can
                            // fetch any endpoint that returns this response shape.
                            String result = HttpUtils.httpPost("https://api.shop.example" + address, pars);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // A null or empty body skips parsing and only finishes the
                                        // pull gesture with status 1, leaving the current list
                                        // untouched.
                                        if (result != null) {
                                            if (!result.equals("")) {
                                                JSONObject jsonObject = new JSONObject(result);
                                                String err = jsonObject.getString("err");
                                                String msg = jsonObject.getString("msg");
                                                tempmlist = null;
                                                // Only err "0" carries data: data.List becomes the
                                                // page rows, and data.Account supplies the total
                                                // shown by initAmount.
                                                if (err.equals("0")) {
                                                    String data = jsonObject.getString("data");

                                                    JSONObject jsonData = new JSONObject(data);

                                                    String List = jsonData.getString("List");
                                                    tempmlist = jsonUtil.getList(List, MineIncomeInfo.class);

                                                    String Account = jsonData.getString("Account");
                                                    accountInfo = jsonUtil.getObject(Account, AccountInfo.class);

                                                    initAmount();
                                                }
                                                // Refresh always clears the list first, so an empty
                                                // first page shows the no-data layout rather than
                                                // the old rows.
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
                                                        // An empty load-more page undoes the earlier
                                                        // increment, so the next pull asks for the same page
                                                        // again; for example, 3 goes back to 2 and isEnd is
                                                        // set.
                                                        currentpage--;
                                                        if (currentpage == 0) {
                                                            layoutLoadingInfo.setVisibility(View.GONE);
                                                            Toast.makeText(IntegralBalanceActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();

                                                        } else {
                                                            isEnd = true;
                                                        }
                                                    }
                                                }
                                                // Reached for any parsed response, including a
                                                // non-zero err, so the gesture finishes with status
                                                // 0 and pulling up stays enabled.
                                                canDoMore = true;
                                                listView.setCanPullUp(true);
                                                finishRefresh(flag, 0);
                                            } else {
                                                finishRefresh(flag, 1);
                                            }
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
                            // Only the loading layout needs posting here; finishRefresh posts its
                            // own work to the UI thread, so it is safe to call from this worker
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                }
                            });
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        // Catches failures while building the request, such as an exception thrown
                        // by the App getters, and still ends the pull gesture with status 1.
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception ee) {
            // Catches failures on the calling thread, before or while the worker starts, so the
            // pull gesture is still finished.
            finishRefresh(flag, 1);
        }
    }

    private void initAmount() {
        // Shows the account's integral value followed by a fixed suffix; it is only called after
        // accountInfo was parsed from a successful response.
        amountshow.setText(accountInfo.getIntegral() + "分");
    }

    /**
     * Status 0 is passed after a parsed response and 1 after any failure. The flag selects which
     * indicator to close: refreshFinish for "0", loadmoreFinish with isEnd for anything else.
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

    public void error(final String errorCode, final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }
}
