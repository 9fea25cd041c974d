/*
 * Shows one friend's details and that friend's own paged friend list, chosen by the FriendsId
 * intent extra. onCreate reads the extra, injects the views and calls initView, which wires the
 * adapter and the pull listener and starts the first load. Each getOrderList call posts the page
 * index and FriendsId on a worker thread. Back on the UI thread it parses both the list and the
 * friend's member record, refreshes the header only on a reload, and ends through finishRefresh.
 * Unlike the team screen, the pull callbacks here set currentpage and isEnd themselves before
 * calling getOrderList.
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

public class MineFriendDetailActivity extends BaseActivity {
    public static int width;
    public static int h;
    @ViewInject(R.id.listview)
    PullableListView listView;

    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    private ArrayList<MemberInfo> mlist = new ArrayList<>();
    List<MemberInfo> tempmlist = new ArrayList<MemberInfo>();
    MineFriendsAdapter adapter;
    MemberInfo memberInfo = null;
    boolean canDoMore = false;

    @ViewInject(R.id.GradeName)
    TextView GradeName;
    @ViewInject(R.id.name)
    TextView name;
    /**
     * Read from the launching intent in onCreate and sent with every list request; it is null when
     * the extra is absent.
     */
    String FriendsId;
    @ViewInject(R.id.mygradeicon)
    ImageView mygradeicon;
    @ViewInject(R.id.registertime)
    TextView registertime;

    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;

    @ViewInject(R.id.userphoto)
    ImageView userphoto;

    /**
     * One-based page index; the pull listener sets it before each load, and an empty load-more
     * steps it back.
     */
    int currentpage = 1;
    final int PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // FriendsId is read before initView, whose first load sends it. Views must be injected
        // after setContentView and before initView uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minefrienddetail_list);
        FriendsId = getIntent().getStringExtra("FriendsId");
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        x.view().inject(this);
        initView();


    }


    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;

    /**
     * A refresh resets the page and isEnd before reloading. A load-more advances the page first,
     * e.g. from 1 to 2, so the request asks for the next page.
     */
    protected void initView() {

        adapter = new MineFriendsAdapter(MineFriendDetailActivity.this, mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                currentpage = 1;
                isEnd = false;
                getOrderList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                currentpage++;
                getOrderList("1");

            }

        });
        // The first load uses currentpage's starting value of 1, and as a reload it also fills the
        // header through initMember.
        getOrderList("0");
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);

    }

    /**
     * Fills the header from memberInfo, which holds the record from the last response whose err
     * was "0"; it does nothing while memberInfo is null. Grades "1" and "3" share a background,
     * and other values leave it unchanged. The avatar loads circular and fading in.
     */
    private void initMember() {


        if (memberInfo != null) {
            name.setText(memberInfo.getNickname());
            registertime.setText(memberInfo.getCreateTime());
            GradeName.setText(memberInfo.getGradeName());
            String avatar = memberInfo.getAvatar();
            ImageOptions options = new ImageOptions.Builder().setCircular(true).setFadeIn(true).build();
            x.image().bind(userphoto, avatar, options);

            String grade = memberInfo.getGrade();

            if (grade.equals("0")) {
                mygradeicon.setBackgroundResource(R.drawable.wz);
            } else if (grade.equals("1")) {
                mygradeicon.setBackgroundResource(R.drawable.hz);
            } else if (grade.equals("2")) {
                mygradeicon.setBackgroundResource(R.drawable.lz);
            } else if (grade.equals("3")) {
                mygradeicon.setBackgroundResource(R.drawable.hz);
            }
        }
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

    // flag "0" reloads the first page, "1" appends the next page
    public void getOrderList(final String flag) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> pramas = new HashMap<String, String>();
                        pramas.put("DeviceKey", "");
                        pramas.put("UserId", App.instance.getUserId_2());
                        pramas.put("VerifiCode", App.instance.getVerifiCode());
                        pramas.put("PageIndex", currentpage + "");
                        pramas.put("FriendsId", FriendsId);

                        try {

                            // The page and the friend record both come from this one response.
                            final String result = HttpUtils.httpPost("https://api.shop.example/User/Friends/FriendList", pramas);
                            System.out.println(result);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // A null or empty body ends the gesture with 1 and keeps
                                        // the current list and header.
                                        if (result == null || result.equals("")) {
                                            finishRefresh(flag, 1);
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(result);
                                        String code = jsonObject.getString("err");
                                        jsonObject.getString("msg");
                                        // Reset before parsing. memberInfo is not reset, so a
                                        // non-zero err keeps the previous record for initMember.
                                        tempmlist = null;
                                        if (code.equals("0")) {
                                            String data = jsonObject
                                                    .getString("data");
                                            JSONObject object = new JSONObject(data);
                                            String list = object.getString("List");
                                            tempmlist = jsonUtil.getList(list, MemberInfo.class);

                                            // Member is read after List from the same data object.
                                            // If the Member key is missing, the exception ends the
                                            // gesture with 1 and the parsed page is not applied.
                                            String member = object.getString("Member");
                                            memberInfo = jsonUtil.getObject(member, MemberInfo.class);
                                        }
                                        // Only a reload refreshes the header, then replaces mlist;
                                        // an empty page shows the no-data view.
                                        if (flag.equals("0")) {
                                            initMember();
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
                                            // Load-more appends. An empty page undoes the
                                            // increment from onLoadMore, e.g. from 3 back to 2,
                                            // and sets isEnd unless the rollback reaches 0.
                                            if (tempmlist != null && tempmlist.size() > 0) {
                                                mlist.addAll(tempmlist);
                                                adapter.notifyDataSetChanged();
                                                layoutLoadingInfo.setVisibility(View.GONE);
                                            } else {
                                                currentpage = currentpage - 1;
                                                if (currentpage == 0) {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    Toast.makeText(MineFriendDetailActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    isEnd = true;
                                                }
                                            }
                                        }

                                        // Reached for both flags and also when err is not "0":
                                        // pull-up is enabled and the gesture ends with result 0.
                                        canDoMore = true;
                                        listView.setCanPullUp(true);
                                        finishRefresh(flag, 0);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        finishRefresh(flag, 1);

                                    }

                                }
                            });
                        } catch (Exception e) {
                            // The request failed; only the gesture is ended with 1, and mlist and
                            // the header stay as they were.
                            e.printStackTrace();
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception ex) {
            finishRefresh(flag, 1);
        }
    }


    /**
     * Posts to the UI thread, so the worker can call it. Flag "0" ends a refresh; any other flag
     * ends a load-more with isEnd as it stands when the task runs.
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
     * Set when a load-more past page 1 comes back empty; cleared by onRefresh.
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
