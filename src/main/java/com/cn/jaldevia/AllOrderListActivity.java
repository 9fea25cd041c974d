/*
 * Lists all of the user's orders in pages, with pull-to-refresh and load-more, and opens a detail
 * screen that depends on each order's module. getOrderList posts the user id, verification code
 * and currentpage on a background thread and parses the reply on the UI thread. Flag "0" replaces
 * mlist and flag "1" appends to it. Unlike a method that manages paging itself, getOrderList never
 * changes currentpage before the request; the refresh listener, the load-more listener and
 * onActivityResult set currentpage and isEnd first. finishRefresh reports each outcome to the pull
 * layout.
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

import com.cn.jaldevia.adapter.AllOrderAdapter;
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

public class AllOrderListActivity extends BaseActivity {
    private ArrayList<OrderInfo> mlist = new ArrayList<OrderInfo>();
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
    AllOrderAdapter adapter;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo = null;
    /**
     * Holds the page just parsed; each reply sets it to null before parsing, and only a reply
     * whose err is "0" fills it.
     */
    List<OrderInfo> tempmlist = new ArrayList<OrderInfo>();
    boolean canDoMore=false;
    /**
     * 1-based page index. The callers set it before each request, and an empty load-more page sets
     * it back.
     */
    int currentpage=1;
    final int PAGE_SIZE=20;
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;
    String State="-1";

    AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        // Modules "0", "3" and "5" open OrderListDetailActivity, "1" the integral detail screen,
        // "2" XJ_OrderListDetailActivity and "4" the tourism detail screen; any other value does
        // nothing.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try{
                String module=mlist.get(position).getModule();
                String No=mlist.get(position).getNo();
                if(module.equals("0")){//按订单模块打开对应的详情页
                    Intent intent = new Intent(AllOrderListActivity.this,OrderListDetailActivity.class);
                    // Each detail screen receives only the order number, under the extra key "No".
                    intent.putExtra("No",No);
                    startActivity(intent);
                }else if(module.equals("1")){
                    Intent intent = new Intent(AllOrderListActivity.this,IntegralOrderListDetailActivity.class);
                    intent.putExtra("No",No);
                    startActivity(intent);
                }else if(module.equals("2")){
                    Intent intent = new Intent(AllOrderListActivity.this,XJ_OrderListDetailActivity.class);
                    intent.putExtra("No",No);
                    startActivity(intent);
                }else if(module.equals("3")){
                    Intent intent = new Intent(AllOrderListActivity.this,OrderListDetailActivity.class);
                    intent.putExtra("No",No);
                    startActivity(intent);
                }else if(module.equals("4")){
                    Intent intent = new Intent(AllOrderListActivity.this,TourismOrderListDetailActivity.class);
                    intent.putExtra("No",No);
                    startActivity(intent);
                } else if(module.equals("5")){
                    Intent intent = new Intent(AllOrderListActivity.this,OrderListDetailActivity.class);
                    intent.putExtra("No",No);
                    startActivity(intent);
                }
            }catch (Exception e){}
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allorder_list);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // xUtils binds the annotated views and handlers here; initView depends on them, so it must
        // run after this call.
        x.view().inject(this);
        initView();
    }

    protected  void initView(){
        adapter=new AllOrderAdapter(AllOrderListActivity.this,mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The refresh resets the page and the end flag itself, because getOrderList leaves
                // both untouched.
                currentpage=1;
                isEnd=false;
                getOrderList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Advances the page before the request; an empty reply undoes this.
                currentpage=currentpage+1;
                getOrderList("1");
            }
        });
        // Initial load uses the field's starting value of 1 and runs as a refresh.
        getOrderList("0");
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        // The spinner rotates at a constant speed because of the linear interpolator.
        imageProgressLoading.setAnimation(animation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 with flag "0", so after load-mores the list starts over from the
        // first page.
        currentpage=1;
        isEnd=false;
        getOrderList("0");
    }

    @Event(R.id.back)
    private void onBackButtonClick(View v) {
        finish();
    }
    /**
     * Unlike the refresh path in other screens, this does not show the loading overlay or touch
     * currentpage, so callers must set the page first. Any flag other than "0" or "1" skips both
     * merge branches but still finishes as a load-more.
     */
    public void getOrderList(String flag){
        try {
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("DeviceKey", "");
                    params.put("UserId", App.instance.getUserId_2());
                    params.put("VerifiCode", App.instance.getVerifiCode());
                    // currentpage is read when the worker thread runs, so a change made between
                    // the call and thread start is what gets sent.
                    params.put("PageIndex", "" + currentpage);
                    try {
                        // Blocking POST on the worker thread, so the UI stays responsive while it
                        // waits.
                        String result = HttpUtils.httpPost("https://api.store.example/User/Order/ALLList", params);
                        System.out.println(result);
                        // The reply is handled on the UI thread, because the list and views may
                        // only change there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                    // A null or empty reply changes no rows and finishes with
                                    // color 1.
                                    if (result != null && !result.equals("")) {
                                        JSONObject json = new JSONObject(result);
                                        String err = json.getString("err");
                                        String msg = json.getString("msg");
                                        // Clearing first means a reply with a nonzero err counts
                                        // as an empty page, not a repeat of the previous one.
                                        tempmlist = null;
                                        if (err.equals("0")) {
                                            String data = json.getString("data");
                                            JSONObject jsondata = new JSONObject(data);
                                            // This endpoint nests the rows under a lowercase
                                            // "list" key inside data.
                                            String listari = jsondata.getString("list");
                                            tempmlist = jsonUtil.getList(listari, OrderInfo.class);
                                        }
                                        if (flag.equals("0")) {
                                            // A refresh always clears mlist, so an empty first
                                            // page leaves the list empty and shows the no-data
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
                                        }else if (flag.equals("1")) {
                                            if (tempmlist != null && tempmlist.size() > 0) {
                                                mlist.addAll(tempmlist);
                                                adapter.notifyDataSetChanged();
                                                layoutLoadingInfo.setVisibility(View.GONE);
                                            } else {
                                                // Example: after pages 1 and 2, a load-more asks for
                                                // 3; if page 3 is empty, this puts currentpage back
                                                // to 2 and sets isEnd.
                                                currentpage = currentpage - 1;
                                                // Zero is reached only if the load-more began from
                                                // page 0; normally the rollback stays at 1 or more
                                                // and marks the end.
                                                if (currentpage == 0) {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    Toast.makeText(AllOrderListActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                }else{
                                                    isEnd = true;
                                                }
                                            }
                                        }
                                        canDoMore=true;
                                        // Any parsed reply turns pull-up back on, even one with no
                                        // rows.
                                        listView.setCanPullUp(true);
                                        // Color 0 marks a successful finish; all the failure paths
                                        // pass 1.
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
                    // Only errors thrown outside the inner try land here. An HTTP failure is
                    // handled by the inner catch.
                    finishRefresh(flag,1);
                }
            }
        }).start();
        }catch (Exception e){
            // Reached only if creating or starting the thread throws; failures inside the thread
            // are handled by its own catch blocks.
            finishRefresh(flag,1);
        }
    }

    boolean isEnd=false;
    /**
     * color 1 signals failure to the pull layout. isEnd tells load-more whether more pages exist,
     * and a refresh clears it.
     */
    public void finishRefresh(final String flag, final int color){
        // Posting to the UI thread lets the worker thread's catch blocks call this directly.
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
        // Posts an empty task to the UI thread and leaves all state unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

}
