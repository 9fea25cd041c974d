/*
 * Lists the user's income records page by page, filtered by a row of tabs built from a statistics
 * request. onCreate injects the views and initView wires the adapter and pull gestures, then calls
 * GetAmount, whose response builds the tabs in initTagSelect, which loads the first page.
 * getOrderList fetches a page on a worker thread and merges it into mlist on the UI thread, and
 * finishRefresh then ends the pull gesture. currentpage, LogType and isEnd are shared by these
 * steps. A response is dropped if the selected tab changed while it was in flight.
 */
package com.cn.jaldevia.ui.myincome;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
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
import com.cn.jaldevia.bean.StaticsBean;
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

/**
 * 收益明细
 */
public class MineIncomeDetailListActivity extends BaseActivity {
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;

    //布局
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;  //刷新控件
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
@ViewInject(R.id.layout_load_info)
RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;

    /**
     * Backing list handed to the adapter at construction, so it is cleared or appended in place
     * and followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<IncomeListBean> mlist = new ArrayList<IncomeListBean>(); //列表数据源
    /**
     * Holds the last parsed page; it is set to null before each parse, so a response with a
     * non-zero err counts as an empty page.
     */
    List<IncomeListBean> tempmlist = new ArrayList<IncomeListBean>();
    //adapt
    IncomeListAdapter adapter;


    AccountInfo accountInfo = null;
@ViewInject(R.id.taglayout)
LinearLayout taglayout;
    List<StaticsBean.DataBean.ListBean> staticsBeanList=null;
    /**
     * Screen width, split evenly across the tabs: with width 1080 and 4 tabs, each tab is 270
     * pixels wide.
     */
    public static int width =0,h;
    //变量
    boolean canDoMore = false;
    String FriendsId = "0";
    int currentpage = 1;  //当前页
    final int PAGE_SIZE = 20;

    /**
     * Holds "-1" until the statistics response replaces it with the first tab's value. It is sent
     * with every list request and compared on return to detect stale responses.
     */
    String LogType="-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mineincomedetaillist);
        //此处获取屏幕宽度
        Display mdisp = getWindowManager().getDefaultDisplay();
        width = mdisp.getWidth();
        h = mdisp.getHeight();
        // Must run before initView, because the injected view fields are null until this call.
        x.view().inject(this);

        initView();
    }

    /**
     * 页面初始化
     */
    protected void initView() {
        adapter = new IncomeListAdapter(this, mlist);
        listView.setAdapter(adapter);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                getOrderList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载更多操作
                getOrderList("1");
            }

        });

        // The first page request goes through getOrderList("0"), which sets the page back to 1
        // anyway.
        currentpage = 1;
        //加载动画
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        imageProgressLoading.setAnimation(rotateAnimation);
        // The list stays empty until this call's response builds the tabs, because initTagSelect
        // is what starts the first page load.
        GetAmount();

    }

    //初始化标签按钮
   private void initTagSelect(int position, List<StaticsBean.DataBean.ListBean>   staticsBeanList){
        // Builds one view per statistics entry, adds them to taglayout and highlights the one at
        // position. position comes from the first entry's getTabIndex, while LogType was taken
        // from entry 0, so the two agree only when that index is 0. An empty list gives size 0,
        // and width/size then throws before any tab is added.
        final int size = staticsBeanList.size();
        final View[] views = new View[size];
        for(int i=0;i<size;i++){

            View view1 = new View(this);
            view1 = LayoutInflater.from(this).inflate(R.layout.bill_items_view_style_2, null);
            // The id is the tab's index (0 to size-1), which the click handler compares with its
            // loop index to find the tapped tab.
            view1.setId(i);
            views[i] = view1;
            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(width/size ,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView titlenametext =(TextView)view1.findViewById(R.id.titlename);
            TextView titlevaluetext =(TextView)view1.findViewById(R.id.titlevalue);
            View bottomLine =view1.findViewById(R.id.bottomLine);
            titlenametext.setText(staticsBeanList.get(i).getTabName());
            titlevaluetext.setText(staticsBeanList.get(i).getTabTip()+"");


            taglayout.addView(views[i], layoutParams);
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Highlights the tapped tab and dims the rest. For the tapped one it switches
                    // LogType, shows the loading view and reloads page 1.
                    for(int i =0;i<views.length;i++){
                        TextView titlenametext =(TextView)views[i].findViewById(R.id.titlename);
                        TextView titlevaluetext= (TextView)views[i].findViewById(R.id.titlevalue);
                        View bottomLine =views[i].findViewById(R.id.bottomLine);
                        if(view.getId()==i){
                            titlenametext.setTextColor(Color.parseColor("#FE9530"));
                            titlevaluetext.setTextColor(Color.parseColor("#FE9530"));
                            bottomLine.setBackgroundColor(Color.parseColor("#FE9530"));
                            bottomLine.setVisibility(View.VISIBLE);
                            // Changing LogType here causes any response still in flight for the
                            // old tab to be dropped by the check in getOrderList.
                            LogType =staticsBeanList.get(i).getTabValue()+"";
                            layoutLoadingInfo.setVisibility(View.VISIBLE);
                            layoutNoData.setVisibility(View.GONE);
                            currentpage = 1;
                            getOrderList("0");
                        }else{
                            titlenametext.setTextColor(Color.parseColor("#1B1B1B"));
                            titlevaluetext.setTextColor(Color.parseColor("#1B1B1B"));
                            bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
                            bottomLine.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            if(i==position){
                titlenametext.setTextColor(Color.parseColor("#FE9530"));
                titlevaluetext.setTextColor(Color.parseColor("#FE9530"));
                bottomLine.setBackgroundColor(Color.parseColor("#FE9530"));
                bottomLine.setVisibility(View.VISIBLE);
            }else{
                titlenametext.setTextColor(Color.parseColor("#1B1B1B"));
                titlevaluetext.setTextColor(Color.parseColor("#1B1B1B"));
                bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
                bottomLine.setVisibility(View.INVISIBLE);

            }
        }

        // Loads page 1 for the LogType set just before this call.
        getOrderList("0");
    }

    @Event(R.id.layout_back)
    private void onBackButtonClick(View view) {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //===================网络条目获取
    /**
     * 获取统计标签数据
     */
    public void GetAmount() {
        // Posts the user id and verification code on a worker thread and handles the reply on the
        // UI thread. A network exception is only printed, leaving the loading view shown and no
        // tabs built.
        Thread thread = new Thread(new Runnable() {
            String result;

            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                //设置post参数
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());

                try {
                    result = HttpUtils.httpPost("https://api.store.example/minipro/income/statics", map);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                              // An empty reply, or any parse failure caught below, shows the
                              // no-data view instead of tabs.
                              if(!TextUtils.isEmpty(result)){
                                  StaticsBean staticsBean =  jsonUtil.getObject(result, StaticsBean.class);
                                  staticsBeanList =staticsBean.getData().getList();
                                   // An empty tab list makes get(0) throw, which lands in the
                                   // catch and shows the no-data view.
                                   LogType =staticsBeanList.get(0).getTabValue()+"";
                                  initTagSelect(staticsBeanList.get(0).getTabIndex(),staticsBeanList);
                              }else{
                                  //无数据
                                  layoutLoadingInfo.setVisibility(View.GONE);
                                  layoutNoData.setVisibility(View.VISIBLE);
                              }
                            } catch (Exception e) {
                                e.printStackTrace();
                                //无数据
                                layoutLoadingInfo.setVisibility(View.GONE);
                                layoutNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        thread.start();
    }


    //--------------------------------------------------------------------数据交互
    public void getOrderList(final String flag) {
        // flag "0" reloads from page 1 and flag "1" requests the next page. The page is
        // incremented before the request and decremented again on every failure path for the same
        // tab.
        try {
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1")) {
                // Incremented ahead of the request so that PageIndex is the page being fetched:
                // from page 2, load-more sends 3.
                currentpage = currentpage + 1;
            }
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            // Snapshot of the tab this request belongs to; the UI-thread callback compares it with
            // the current LogType.
            final String reqLogType = LogType;
            Thread thread = new Thread(new Runnable() {
                String result;

                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        //设置post参数
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        // currentpage is read on the worker thread when the request is built,
                        // after the increment above.
                        map.put("PageIndex", currentpage + "");
                        map.put("LogType", reqLogType);

                        try {
                            result = HttpUtils.httpPost("https://api.store.example/minipro/income/list", map);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // The user switched tabs during the request, so the data
                                        // and the page counter are left alone and only the gesture
                                        // is closed.
                                        if (!reqLogType.equals(LogType)) {
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (result != null && !result.equals("")) {

                                            JSONObject jsonObject = new JSONObject(result);
                                            String err=  jsonObject.getString("err");
                                            String msg= jsonObject.getString("msg");
                                            tempmlist = null;
                                          if(err.equals("0")){
                                            String data =  jsonObject.getString("data");
                                            JSONObject jsonObject2 = new JSONObject(data);
                                            String  List =  jsonObject2.getString("List");
                                           tempmlist= jsonUtil.getList(List,IncomeListBean.class);

                                          }

                                            // A refresh replaces the whole list. An empty or
                                            // failed page then shows the no-data view over an
                                            // empty list.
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
                                                    // An empty load-more page undoes the increment. If
                                                    // the page is still above zero, isEnd is set, which
                                                    // finishRefresh passes to loadmoreFinish: on page 3,
                                                    // a request for page 4 returns empty, the page goes
                                                    // back to 3 and isEnd becomes true.
                                                    currentpage = currentpage - 1;
                                                    if (currentpage == 0) {

                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(MineIncomeDetailListActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            // Pull-up stays enabled after any parsed reply,
                                            // including an empty one.
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        } else {
                                            // A null or empty reply is treated as a failure:
                                            // load-more rolls back its page and the gesture ends
                                            // with status 1.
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
                            // The rollback runs on the UI thread and only if the tab is unchanged.
                            // The finishRefresh below is queued to the UI thread after it.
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
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishRefresh(flag, 1);
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            finishRefresh(flag, 1);
        }

    }

    /**
     * Reset by every refresh and set only when a load-more page comes back empty. It is read when
     * a load-more gesture finishes.
     */
    boolean isEnd = false;

    /**
     * Ends the pull gesture that flag started: "0" ends a refresh and anything else ends a
     * load-more with isEnd. Callers pass ss 0 after a parsed reply and 1 on failure. It posts to
     * the UI thread, so worker threads can call it directly.
     */
    public void finishRefresh(final String flag, final int ss) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(ss);
                } else {
                    pullToRefreshLayout.loadmoreFinish(ss, isEnd);
                }
            }
        });

    }

    public void error(final String flag, String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }
}
