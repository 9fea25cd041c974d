/*
 * Shows the signed-in member's team: a header with counts, grade and name, and a paged
 * pull-to-refresh list that switches between a direct and an indirect team list by tab. onCreate
 * injects the views and calls initView, which wires the adapter and the pull listener, then calls
 * getMemberInfo. That method posts a request on a background thread and, back on the UI thread,
 * starts the first list load before it fills the header. getOrderList shares currentpage, isEnd,
 * tag and mlist with the tab and pull callbacks. Each load posts the page index, merges the parsed
 * page into mlist on the UI thread and ends through finishRefresh, with 0 for a parsed response
 * and 1 when the body is empty or an exception is thrown.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.adapter.MineFriendsAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.MemberInfo;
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
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineFriendActivity extends BaseActivity {
    /**
     * Written in onCreate from the default display size; being static, they hold whatever the most
     * recently created instance stored.
     */
    public static int width;
    public static int h;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.TeamTotalCount)
    TextView TeamTotalCount;
    @ViewInject(R.id.CKCount)
    TextView CKCount;
    @ViewInject(R.id.LMSCount)
    TextView LMSCount;
    @ViewInject(R.id.GradeName)
    TextView GradeName;
    @ViewInject(R.id.YYZXCount)
    TextView YYZXCount;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Backing list handed to the adapter; it is changed in place with clear and addAll rather than
     * replaced, so the adapter keeps reading the same instance.
     */
    private ArrayList<MemberInfo> mlist = new ArrayList<>();
    /**
     * Holds the page parsed from the latest response; it is set to null before each parse, so a
     * non-zero err leaves it null and it is treated like an empty page.
     */
    List<MemberInfo> tempmlist = new ArrayList<MemberInfo>();
    MineFriendsAdapter adapter;
    MemberInfo memberInfo = null;
    boolean canDoMore = false;
    @ViewInject(R.id.itemlayout)
    RelativeLayout itemlayout;
    @ViewInject(R.id.itemlayout2)
    RelativeLayout itemlayout2;

    /**
     * Switches tabs: it colours the tapped title and its underline orange, greys the other title
     * and hides its underline, and records the tab in tag so later pull gestures call the same
     * list path. It then reloads page 1 of that list.
     */
    @Event({R.id.itemlayout, R.id.itemlayout2})
    private void onitemlayoutClick(View view) {
        switch (view.getId()) {
            case R.id.itemlayout:
                titlename.setTextColor(Color.parseColor("#FF8300"));
                bottomLine.setVisibility(View.VISIBLE);
                bottomLine.setBackgroundColor(Color.parseColor("#FF8300"));
                titlename2.setTextColor(Color.parseColor("#555555"));
                bottomLine2.setVisibility(View.INVISIBLE);
                tag = "0";
                currentpage = 1;
                getOrderList("0", "/User/Home/TeamList");
                break;
            case R.id.itemlayout2:
                titlename2.setTextColor(Color.parseColor("#FF8300"));
                bottomLine2.setVisibility(View.VISIBLE);
                bottomLine2.setBackgroundColor(Color.parseColor("#FF8300"));
                titlename.setTextColor(Color.parseColor("#555555"));
                bottomLine.setVisibility(View.INVISIBLE);
                tag = "1";
                currentpage = 1;
                getOrderList("0", "/User/Home/InDirectTeamList");
                break;
        }
    }


    @ViewInject(R.id.titlename)
    TextView titlename;
    @ViewInject(R.id.titlename2)
    TextView titlename2;
    @ViewInject(R.id.bottomLine)
    View bottomLine;
    @ViewInject(R.id.bottomLine2)
    View bottomLine2;
    String FriendsId = "0";
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.userphoto)
    ImageView userphoto;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.level)
    ImageView level;
    @ViewInject(R.id.smicon)
    ImageView smicon;
    /**
     * One-based page index sent as PageIndex; a reload sets it to 1, a load-more advances it
     * before the request, and an empty load-more steps it back.
     */
    int currentpage = 1;
    final int PAGE_SIZE = 20;
    // "0" shows the direct team list, "1" the indirect one
    String tag = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minefriend_list);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        x.view().inject(this);
        initView();


    }


    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;

    /**
     * The adapter is built on mlist, so later changes to mlist appear after notifyDataSetChanged.
     * The pull listener picks the list path from tag: pull-down sends flag "0" for the first page
     * and pull-up sends "1" for the next page.
     */
    protected void initView() {

        adapter = new MineFriendsAdapter(MineFriendActivity.this, mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                if (tag.equals("0")) {
                    getOrderList("0", "/User/Home/TeamList");
                } else {
                    getOrderList("0", "/User/Home/InDirectTeamList");

                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (tag.equals("0")) {

                    getOrderList("1", "/User/Home/TeamList");
                } else {
                    getOrderList("1", "/User/Home/InDirectTeamList");

                }

            }

        });
        // The first list load is not started here but from getMemberInfo's UI callback, once the
        // summary request returns.
        getMemberInfo();
        // The loading image is given a rotation with a linear interpolator, so it spins at a
        // constant speed.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);

    }

    private void initMember() {

    }


    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };
    public final static int Edit_ADDRESS_REQUEST_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Event(R.id.backButton)
    private void onBackButtonClick(View view) {
        finish();
    }


    /**
     * Posts the user id and verification code to the team summary path off the main thread. Once
     * the request returns, on the UI thread it first starts the list load for the current tab and
     * only then parses the summary. On err "0" it fills the counts, the direct-sales title, grade
     * name, grade icon and display name, then binds the avatar.
     */
    public void getMemberInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> pramas = new HashMap<String, String>();

                pramas.put("DeviceKey", "");
                pramas.put("UserId", App.instance.getUserId_2());
                pramas.put("VerifiCode", App.instance.getVerifiCode());
                try {

                    final String result = HttpUtils.httpPost("https://api.shop.example/User/Home/Team", pramas);
                    System.out.println(result);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Started before parsing, so a summary with a non-zero err or a
                                // body that fails to parse still lets the list load.
                                getOrderList("0", tag.equals("0") ? "/User/Home/TeamList" : "/User/Home/InDirectTeamList");
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("err");
                                jsonObject.getString("msg");
                                // Any err other than "0" returns without touching the header or
                                // the avatar.
                                if (code.equals("0")) {
                                    String data = jsonObject.getString("data");
                                    // memberInfo keeps the parsed summary; the avatar step after
                                    // this block reads it again.
                                    memberInfo = jsonUtil.getObject(data, MemberInfo.class);
                                    CKCount.setText(memberInfo.getCKCount());
                                    LMSCount.setText(memberInfo.getLMSCount());
                                    YYZXCount.setText(memberInfo.getYYZXCount());
                                    TeamTotalCount.setText(memberInfo.getTeamTotalCount());
                                    titlename.setText("直接推荐(销售业绩：" + memberInfo.getDirectSaleAmount() + ")");

                                    GradeName.setText(memberInfo.getGradeName());

                                    String grade = memberInfo.getGrade();

                                    // Grades "0" and "1" share an icon; any other value leaves the
                                    // level image as it was.
                                    if (grade.equals("0")) {
                                        level.setImageResource(R.drawable.yellow_bm);
                                    } else if (grade.equals("1")) {
                                        level.setImageResource(R.drawable.yellow_bm);
                                    } else if (grade.equals("2")) {
                                        level.setImageResource(R.drawable.yellow_heim);
                                    } else if (grade.equals("3")) {
                                        level.setImageResource(R.drawable.yellow_hm);
                                    }


                                    // Falls back to the phone number when the nickname is null or
                                    // empty.
                                    if (TextUtils.isEmpty(memberInfo.getNickname())) {
                                        name.setText(memberInfo.getPhone());

                                    } else {
                                        name.setText(memberInfo.getNickname());
                                    }
                                } else {
                                    return;
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                return;
                            }

                            // Avatar binding has its own try, so an image failure cannot undo the
                            // header text already set. It is reached only after memberInfo was
                            // parsed, because every other path returns earlier. The image is
                            // loaded circular and fading in.
                            try {
                                ImageOptions options = new ImageOptions.Builder().setCircular(true).setFadeIn(true).build();
                                x.image().bind(userphoto, memberInfo.getAvatar(), options);
                            } catch (Exception ex) {
                            }
                        }
                    });
                } catch (Exception e) {
                    // Reached when the request itself throws; no UI task is posted, so neither the
                    // header nor the first list load starts.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // flag "0" reloads the first page, "1" loads the next page
    public void getOrderList(final String flag, final String address) {
        try {

            // Page state changes on the calling thread before the worker starts, so PageIndex
            // reflects it. A reload resets to page 1 and clears isEnd; a load-more advances the
            // page, e.g. from 2 to 3; any other flag leaves it unchanged.
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1")) {
                currentpage = currentpage + 1;

            }
            // Shows the loading overlay and hides the no-data view until the response arrives.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> pramas = new HashMap<String, String>();
                        pramas.put("DeviceKey", "");
                        pramas.put("UserId", App.instance.getUserId_2());
                        pramas.put("VerifiCode", App.instance.getVerifiCode());
                        pramas.put("PageIndex", currentpage + "");

                        try {

                            // address is the path passed by the caller, appended to the shared
                            // host, so the same code serves both team lists.
                            final String result = HttpUtils.httpPost("https://api.shop.example" + address, pramas);
                            System.out.println(result);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // A null or empty body ends the gesture with 1 and leaves
                                        // mlist as it was.
                                        if (result == null || result.equals("")) {
                                            finishRefresh(flag, 1);
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(result);
                                        String code = jsonObject.getString("err");
                                        jsonObject.getString("msg");
                                        // Reset first, so that a non-zero err leaves it null,
                                        // which the branches below handle the same as an empty
                                        // page.
                                        tempmlist = null;
                                        if (code.equals("0")) {
                                            String data = jsonObject
                                                    .getString("data");
                                            // The page sits under data.List; data is read as a
                                            // string and parsed again as its own object.
                                            JSONObject object = new JSONObject(data);
                                            String list = object.getString("List");
                                            tempmlist = jsonUtil.getList(list, MemberInfo.class);
                                        }

                                        // A reload replaces mlist by clearing it and then adding
                                        // the page; an empty page shows the no-data view instead.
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
                                            // Load-more appends. An empty page rolls currentpage
                                            // back by one, e.g. from 3 to 2, so the next pull asks
                                            // for page 3 again.
                                            if (tempmlist != null && tempmlist.size() > 0) {
                                                mlist.addAll(tempmlist);
                                                adapter.notifyDataSetChanged();
                                                layoutLoadingInfo.setVisibility(View.GONE);
                                            } else {
                                                currentpage = currentpage - 1;
                                                // The toast is shown only when the rollback lands on
                                                // 0; any other count sets isEnd, which finishRefresh
                                                // passes to loadmoreFinish.
                                                if (currentpage == 0) {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    Toast.makeText(MineFriendActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    isEnd = true;
                                                }
                                            }
                                        }

                                        // Runs for both flags and also when err is not "0":
                                        // pull-up is enabled and the gesture ends with result 0.
                                        canDoMore = true;
                                        listView.setCanPullUp(true);
                                        finishRefresh(flag, 0);
                                    } catch (Exception ex) {
                                        // JSON errors, such as a missing err, data or List key,
                                        // end the gesture with 1.
                                        ex.printStackTrace();
                                        finishRefresh(flag, 1);

                                    }

                                }
                            });
                        } catch (Exception e) {
                            // The request failed on the worker thread. finishRefresh posts its own
                            // UI task, and the overlay is hidden here separately because the UI
                            // callback that normally hides it never runs.
                            e.printStackTrace();
                            finishRefresh(flag, 1);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception ex) {
            // Anything thrown before the worker starts still ends the gesture with 1.
            finishRefresh(flag, 1);
        }
    }


    /**
     * Posts to the UI thread, so the worker can call it. Flag "0" ends a pull-down refresh; any
     * other flag ends a load-more and passes isEnd as it stands when the posted task runs.
     */
    public void finishRefresh(final String flag, final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(result);
                } else {
                    pullToRefreshLayout.loadmoreFinish(result, isEnd);
                }
            }
        });

    }

    /**
     * Set when a load-more past page 1 returns an empty page; cleared only by a reload with flag
     * "0".
     */
    boolean isEnd = false;

    public void error(final String str, String s2) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });


    }
}
