/*
 * Shows a paged list of nearby members, filtered by a sex code, and opens a member's detail screen
 * on tap. Every load goes through getOrderList: flag "0" restarts at page one and replaces the
 * list, while flag "1" asks for the next page and appends it. The request runs on a new thread and
 * its reply is applied on the UI thread. There mlist, which the adapter was built around, is
 * changed, and finishRefresh tells the pull layout to stop. Pull-down, pull-up, the sex buttons,
 * returning from another activity and initView itself all start loads.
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

import com.cn.jaldevia.adapter.MineNearAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.MemberInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableListView;
import com.cn.jaldevia.utils.AuthoSharePreference;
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

public class MineNearPeopleActivity extends BaseActivity {
    public final static int Edit_ADDRESS_REQUEST_CODE = 1;
    MineNearAdapter adapter;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.listview)
    PullableListView listView;
    /**
     * Passed to the adapter in initView and changed only on the UI thread, each change followed by
     * notifyDataSetChanged, so the rows and the data stay in step.
     */
    private ArrayList<MemberInfo> mlist = new ArrayList<MemberInfo>();
    List<MemberInfo> tempmlist = new ArrayList<MemberInfo>();
    boolean canDoMore = false;
    /**
     * Starts at 1. getOrderList resets it to 1 for flag "0", adds one for flag "1", and takes one
     * back when that next page comes back empty, so it names the last page that held rows.
     */
    int currentpage = 1;// 当前显示的第几页
    final int PAGE_SIZE = 20;
    /**
     * Sex code sent with each request: "-1" for the all button, "0" for nan and "1" for nv. The
     * default matches all.
     */
    String Sex="-1";
    /**
     * Placeholders only; getOrderList overwrites Lat and Lng from stored preferences before each
     * request.
     */
    String Lat="0";
    String Lng="0";
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.selectSexLayout)
    LinearLayout selectSexLayout;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    /**
     * Set from the default display in every onCreate; because it is static, the value from the
     * last created instance is what every reader sees.
     */
    public static int width;
    public static int h;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_list);
        Display disp = getWindowManager().getDefaultDisplay();
        width = disp.getWidth();
        h = disp.getHeight();
        x.view().inject(this);
        initView();
    }

    /**
     * Ties the list to mlist, maps pull-down to a flag "0" reload and pull-up to a flag "1" next
     * page, starts the first load, then sets up the spinning loader image.
     */
    protected void initView() {
        adapter = new MineNearAdapter(this, mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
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
        getOrderList("0");

        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the loader spinning at a steady speed instead of easing in
        // and out.
        rotateAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(rotateAnim);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // If position falls outside mlist, get throws and the empty catch leaves the screen as
            // it is, so nothing opens.
            try {
                String mfriendId = mlist.get(position).getUserId();
                Intent intent = new Intent(MineNearPeopleActivity.this, MineFriendDetailActivity.class);
                // The detail screen receives the member's user id under the "FriendsId" key.
                intent.putExtra("FriendsId", mfriendId);
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a started activity reloads page one, whatever the request or result
        // code.
        getOrderList("0");
    }

    @Event(R.id.layout_back)
    private void onBackButtonClick(View view) {
        finish();
    }

    @Event(R.id.selectSexBn)
    private void onselectSexBnClick(View view) {
        // Only shows the sex picker; onButtonClick hides it again once a choice is made.
        selectSexLayout.setVisibility(View.VISIBLE);
    }

    @Event(value = {R.id.all, R.id.nv, R.id.nan})
    private void onButtonClick(View v) {
        selectSexLayout.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.all:
                Sex = "-1";
                break;
            case R.id.nan:
                Sex = "0";
                break;
            case R.id.nv:
                Sex = "1";
                break;
            default:
                break;
        }
        // A new filter always reloads from page one, so rows for the old filter are replaced
        // instead of mixed with the new ones.
        getOrderList("0");
    }

    boolean isEnd = false;

    /**
     * 获取附近的人列表
     */
    public void getOrderList(final String flag) {
        try {
            // Flag "0" restarts paging and flag "1" moves on one page; any other flag keeps the
            // current page but still sends a request.
            if (flag.equals("0")) {
                currentpage = 1;
            } else if (flag.equals("1")) {
                currentpage++;
            }
            // Coordinates are read from preferences on the calling thread, so each request uses
            // the latest stored position.
            Lat = AuthoSharePreference.getLat(MineNearPeopleActivity.this);
            Lng =  AuthoSharePreference.getLon(MineNearPeopleActivity.this);
            // Paging and coordinates are fields read on the worker thread when it runs; Sex is the
            // one taken when the request was made, and a reply for another Sex is dropped.
            final String reqSex = Sex;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        // DeviceKey is always sent empty; UserId and VerifiCode come from the App
                        // instance.
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("PageIndex", currentpage + "");
                        map.put("Sex", reqSex);
                        map.put("Lat", Lat);
                        map.put("Lng", Lng);
                        try {
                            // The post is made on this worker thread, and its reply string is
                            // handed to the UI thread, where the list, adapter and views are
                            // changed.
                            String result = HttpUtils.httpPost("https://api.shop.example/User/Member/NearList", map);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        // Example: a request made with Sex "-1" whose reply
                                        // arrives after the user picked nv ("1") only stops the
                                        // spinner; the later request for "1" fills the list.
                                        if (!reqSex.equals(Sex)) {
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // A null or empty reply skips all parsing and reports
                                        // failure with code 1.
                                        if (result != null && !result.equals("")) {
                                            JSONObject json = new JSONObject(result);
                                            String err = json.getString("err");
                                            String msg = json.getString("msg");
                                            // err "0" means success; data holds an object whose
                                            // list field jsonUtil.getList turns into MemberInfo
                                            // items.
                                            if (err.equals("0")) {
                                                String data = json.getString("data");
                                                JSONObject json2 = new JSONObject(data);
                                                String data2 = json2.getString("list");
                                                // tempmlist is only filled from the response when
                                                // err is "0"; otherwise it is emptied before the
                                                // merge below.
                                                tempmlist = jsonUtil.getList(data2, MemberInfo.class);
                                            } else {
                                                tempmlist = new ArrayList<MemberInfo>();
                                            }
                                            // A reload empties mlist first, so an empty page one
                                            // leaves the list blank and shows the no-data layout.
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
                                                    // An empty next page takes back the increment. For
                                                    // example, if page 3 comes back empty, currentpage
                                                    // returns to 2 and isEnd is set, so a later pull-up
                                                    // asks for page 3 again.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(MineNearPeopleActivity.this,
                                                                "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        isEnd = true;
                                                    }

                                                }
                                            }
                                            canDoMore = true;
                                            // Pull-up stays on, so the next page can be pulled.
                                            listView.setCanPullUp(true);
                                            // Code 0 tells the layout the load finished normally,
                                            // even when no rows came back.
                                            finishRefresh(flag, 0);
                                        } else {
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A JSON error, such as a missing err, msg or data key,
                                        // lands here and reports failure.
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only failures outside the inner try reach this; an HTTP or JSON failure
                        // is printed and finished by the inner handlers.
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception e) {
            finishRefresh(flag, 1);
        }
    }

    /**
     * Posts to the UI thread, so the worker thread may call it. Flag "0" ends a pull-down with
     * refreshFinish, and every other flag ends a pull-up with loadmoreFinish and the current
     * isEnd. Callers pass 0 after a handled reply and 1 on failure.
     */
    public void finishRefresh(final String flag, final int result) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(result);
                } else {
                    pullToRefreshLayout.loadmoreFinish(result, isEnd);
                }
            }
        });
    }

    public void error(final String code, final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }


}
