/*
 * Shows the user's system messages as a list that pages with pull-to-refresh and pull-up
 * load-more. initView builds one adapter over mlist, which is then cleared or appended to but
 * never replaced, and starts the first fetch. getOrderList sets the page index on the calling
 * thread, posts the request on a worker thread, and on the UI thread either replaces mlist with
 * the new page (refresh) or appends to it (load-more). loadFailed steps the page back after a
 * failed load-more, and finishRefresh closes the matching indicator with the result. Returning
 * from any started activity reloads the list from page 1.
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

import com.cn.jaldevia.adapter.MessageListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.MessageListInfo;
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
 * 消息中心
 */
public class MineMessageActivity extends BaseActivity {

    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    /**
     * The adapter and the tap handler both hold this list, so it is changed in place and the
     * adapter told afterwards.
     */
    private ArrayList<MessageListInfo> mlist = new ArrayList<MessageListInfo>();//列表数据
    MessageListAdapter adapter;
    @ViewInject(R.id.listview)
    PullableListView listView;
    /**
     * Holds only the last page received, and is copied into mlist on the UI thread.
     */
    List<MessageListInfo> tempmlist = new ArrayList<MessageListInfo>();
    boolean canDoMore = false;
    int currentpage = 1;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    final int PAGE_SIZE = 20;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    public static int width;
    public static int h;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;

    String OrderPrice, from;
    public final static int Edit_ADDRESS_REQUEST_CODE = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        x.view().inject(this);
        initView();
    }

    protected void initView() {
        // The adapter is created once over mlist, and later loads only call notifyDataSetChanged
        // on it.
        adapter = new MessageListAdapter(this, mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        /**
         * 加入刷新监听
         */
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
        // The first load runs as a refresh, so it resets the page to 1 and clears isEnd.
        getOrderList("0");
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request or result code, reloads the list from page 1.
        getOrderList("0");
    }

    @Event(R.id.imgbtn_back)
    private void onBackButtonClick(View view) {
        finish();
    }


    /**
     * flag "0" refreshes from page 1 and "1" fetches the next page. Either way the outcome closes
     * the matching indicator through finishRefresh, directly or via loadFailed.
     */
    public void getOrderList(final String flag) {
        try {
            // The page index is changed before the request and read later on the worker thread. A
            // failed load-more steps it back again.
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1")) {
                currentpage++;
            }
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            // The no-data panel is hidden while a load is in flight and shown again only by an
            // empty refresh.
            layoutNoData.setVisibility(View.GONE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        // Sends the page index already adjusted above. For example, a second
                        // load-more after a refresh sends 3.
                        params.put("PageIndex", currentpage + "");
                        try {
                            final String result = HttpUtils.httpPost("https://api.store.example/User/MessageCenter/SysList",
                                    params);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (result == null) {
                                            loadFailed(flag);
                                        } else if (result.equals("")) {
                                            loadFailed(flag);
                                        } else {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            if (err.equals("0")) {
                                                String data = jsonObject.getString("data");
                                                JSONObject jsonData = new JSONObject(data);
                                                // Expects data to be a JSON object with a List
                                                // array. A missing key throws and ends in
                                                // loadFailed.
                                                String neworderlist = jsonData.getString("List");
                                                // tempmlist is replaced with the new page when err is
                                                // "0" and emptied on any other error code.
                                                tempmlist = jsonUtil.getList(neworderlist, MessageListInfo.class);
                                            } else {
                                                tempmlist = new ArrayList<MessageListInfo>();
                                            }
                                            // A refresh always clears mlist, so a refresh that
                                            // returns nothing leaves an empty list with the
                                            // no-data panel showing.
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
                                                    // An empty load-more steps the page back so the next
                                                    // attempt asks for the same page. For example, 3
                                                    // becomes 2 and isEnd is set, so loadmoreFinish can
                                                    // report the end.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(MineMessageActivity.this, "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        // isEnd is reset by a refresh. Until then, later
                                                        // load-more calls keep reporting the end.
                                                        isEnd = true;
                                                    }
                                                }
                                            }
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            // Any parsed response, including one with a non-zero
                                            // err that produced an empty page, closes the
                                            // indicator with result 0.
                                            finishRefresh(flag, 0);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        loadFailed(flag);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadFailed(flag);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadFailed(flag);
                    }
                }
            }).start();
        } catch (Exception e) {
            finishRefresh(flag, 1);
        }
    }


    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int arg2, long arg3) {
            try {
                Intent intent = new Intent(MineMessageActivity.this, MessageDetailActivity.class);
                // The tapped position indexes mlist, which mirrors the adapter's data. Any
                // exception here, including from the cast, is swallowed, so the tap does nothing.
                intent.putExtra("object", (Serializable) mlist.get(arg2));

                startActivity(intent);
            } catch (Exception e) {
            }
        }
    };

    String State = "-1";

    /**
     * Cleared only by a refresh, and set by an empty load-more. It is passed to loadmoreFinish.
     */
    boolean isEnd = false;

    /**
     * Posts to the UI thread so it is also callable from worker-thread catch blocks. A flag of "0"
     * closes the refresh indicator, and anything else closes the load-more one.
     */
    public void finishRefresh(final String flag, final int results) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(results);
                } else {
                    pullToRefreshLayout.loadmoreFinish(results, isEnd);
                }
            }
        });
    }


    /**
     * Undoes the increment a load-more made before its request. For example, page 2 goes back to 1
     * after a network failure, so the next pull-up asks for page 2 again. The decrement is posted
     * to the UI thread, and the failure result is then reported through finishRefresh.
     */
    private void loadFailed(final String flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("1")) {
                    currentpage--;
                }
            }
        });
        finishRefresh(flag, 1);
    }


    public void error(String flag, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


}
