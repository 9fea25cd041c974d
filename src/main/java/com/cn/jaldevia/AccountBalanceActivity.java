/*
 * Shows the user's balance and a paged list of balance log entries, with pull-to-refresh and
 * load-more. getOrderList posts the user id, verification code and page index on a background
 * thread, then parses the reply on the UI thread. A refresh (flag "0") replaces mlist and a
 * load-more (flag "1") appends to it; an empty load-more page rolls currentpage back. When err is
 * "0", the Account object also updates the balance text through initAmount. finishRefresh reports
 * the outcome to the pull layout, with isEnd telling load-more whether the end was reached.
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

public class AccountBalanceActivity extends BaseActivity {
    /**
     * Backing list the adapter was built with; it is only changed in place with clear and addAll,
     * so the adapter keeps the same reference and notifyDataSetChanged shows the change.
     */
    private ArrayList<MineIncomeInfo> mlist = new ArrayList<MineIncomeInfo>();
    /**
     * Static, so every instance shares these; onCreate overwrites them with the default display's
     * size each time the activity is created.
     */
    public static  int width;
    public static  int h;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading = null;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData = null;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    MineIncomeAdapter adapter;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo = null;
    @ViewInject(R.id.amountshow)
    TextView amountshow = null;

    /**
     * Holds only the page just parsed. Each reply sets it to null first and reassigns it only when
     * err is "0".
     */
    List<MineIncomeInfo> tempmlist = new ArrayList<MineIncomeInfo>();
    AccountInfo accountInfo = null;
    boolean canDoMore=false;
    String FriendsId="0";
    /**
     * 1-based page index sent as PageIndex. getOrderList sets it to 1 for flag "0" and adds 1 for
     * flag "1" before starting the request.
     */
    int currentpage=1;
    final int PAGE_SIZE=20;
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;
    String tag="0";

    AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountbalance);

        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // Injection must come after setContentView, so the annotated views exist to be found, and
        // before initView, which uses them.
        x.view().inject(this);
        initView();
    }

    protected  void initView(){
        // The adapter wraps mlist itself, so later merges into mlist reach the list view.
        adapter=new MineIncomeAdapter(AccountBalanceActivity.this,mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // Both gestures hit the same endpoint; only the flag differs, and it decides whether
        // results replace or extend the list.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getOrderList("0","/User/Amount/LogList");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getOrderList("1", "/User/Amount/LogList");
            }
        });
        tag="1";
        currentpage=1;
        // First load runs as a refresh, so it starts from page 1 and clears any rows.
        getOrderList("0","/User/Amount/LogList");
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the spinner turning at a constant speed instead of easing in
        // and out.
        animation.setInterpolator(lin);
        imageProgressLoading.setAnimation(animation);
    }

    /**
     * Only R.id.intoAccount has a case; the other, raw id does nothing here.
     */
    @Event({R.id.intoAccount, 2131755200})
    private void onBottomClick(View view) {
        switch(view.getId()) {
            case R.id.intoAccount:
                // Opens the recharge screen with startActivity, so no result comes back through
                // onActivityResult.
                Intent intent = new Intent(AccountBalanceActivity.this, MineAssetsToRechargeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Event(R.id.back)
    private void onBackButtonClick(View v) {
        finish();
    }
    /**
     * Any flag other than "0" or "1" leaves currentpage unchanged, skips both merge branches, and
     * still ends in loadmoreFinish because finishRefresh only checks for "0".
     */
    public void getOrderList(String flag,String address){
        try {
            // Example: with pages 1 and 2 loaded, currentpage is 2. A load-more makes it 3, and if
            // page 3 comes back empty the reply handler sets it back to 2.
            if(flag.equals("0")){
                currentpage=1;
                isEnd=false;
            }else if(flag.equals("1")){
                currentpage=currentpage+1;
            }
            // Shows the loading overlay and hides the no-data view before the request; the reply
            // hides the overlay again.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
        // The POST runs off the main thread because Android does not allow network calls on it.
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("DeviceKey", "");
                    params.put("UserId", App.instance.getUserId_2());
                    params.put("VerifiCode", App.instance.getVerifiCode());
                    // currentpage is read when the thread runs, not when getOrderList was called,
                    // so the value sent is whatever the field holds at that moment.
                    params.put("PageIndex", "" + currentpage);
                    try {
                        // The address is appended to the API host; this call blocks the worker
                        // thread until the reply arrives or an exception is thrown.
                        String result = HttpUtils.httpPost("https://api.store.example" +address, params);
                        System.out.println(result);
                        // Parsing and all view changes are posted back to the UI thread, because
                        // views may only be touched there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                    if (result != null && !result.equals("")) {
                                        JSONObject json = new JSONObject(result);
                                        // getString throws if err or msg is missing; the catch
                                        // below then finishes with color 1 and leaves mlist
                                        // unchanged.
                                        String err = json.getString("err");
                                        String msg = json.getString("msg");

                                        // tempmlist is cleared first, so a nonzero err brings no
                                        // rows from an earlier page.
                                        tempmlist = null;
                                        if (err.equals("0")) {
                                            String data = json.getString("data");
                                            JSONObject jsondata = new JSONObject(data);
                                            String listari = jsondata.getString("List");
                                            tempmlist = jsonUtil.getList(listari, MineIncomeInfo.class);
                                            // The account is parsed only on success, so initAmount
                                            // never runs for a failed reply.
                                            String acco= jsondata.getString("Account");
                                            accountInfo= jsonUtil.getObject(acco, AccountInfo.class);
                                            initAmount();
                                        }
                                        // A refresh clears mlist even when the new page is empty,
                                        // so stale rows never survive a refresh.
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
                                        }else if (flag.equals("1")) {
                                            if (tempmlist != null && tempmlist.size() > 0) {
                                                mlist.addAll(tempmlist);
                                                adapter.notifyDataSetChanged();
                                                layoutLoadingInfo.setVisibility(View.GONE);
                                            } else {
                                                // Puts back the increment made before the request,
                                                // so the next load-more asks for the same page
                                                // again.
                                                currentpage = currentpage - 1;
                                                // currentpage reaches 0 here only if the load-more
                                                // started from page 0; from page 1 or higher the
                                                // rollback lands on 1 or more and isEnd is set.
                                                if (currentpage == 0) {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    Toast.makeText(AccountBalanceActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                }else{
                                                    // Once set, isEnd stays set until the next
                                                    // refresh clears it.
                                                    isEnd = true;
                                                }
                                            }
                                        }
                                        canDoMore=true;
                                        // Any parsed reply, whether or not it had rows, enables
                                        // pulling up for load-more again.
                                        listView.setCanPullUp(true);
                                        // color 0 marks success for the pull layout. An empty or
                                        // null result finishes with color 1 instead.
                                        finishRefresh(flag,0);
                                    } else {
                                        finishRefresh(flag,1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    finishRefresh(flag,1);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishRefresh(flag,1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only failures before the post reach here; an HTTP exception is caught by the
                    // inner catch, which also finishes the refresh.
                    finishRefresh(flag,1);
                }
            }
        }).start();
        }catch (Exception e){
            finishRefresh(flag,1);
        }
    }
    private void initAmount(){
        // Called only on the UI thread, right after accountInfo has been parsed, so accountInfo is
        // not null here.
        amountshow.setText("￥"+accountInfo.getAmount());
    }

    boolean isEnd=false;
    /**
     * Posts to the UI thread, so the worker thread's catch blocks can call it safely. Flag "0"
     * ends a refresh; every other flag ends a load-more and passes the current isEnd.
     */
    public void finishRefresh(final String flag, final int color){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(color);
                } else {
                    pullToRefreshLayout.loadmoreFinish(color,isEnd);
                }
            }
        });
    }

    public void error(String errorCode, String message) {
        // Posts an empty task to the UI thread; calling it changes no state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

}
