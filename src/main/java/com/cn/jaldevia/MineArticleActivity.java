/*
 * Shows a user's profile header and a pageable list of their articles, loading both from the
 * server on background threads. onCreate injects the views, starts the profile request, labels the
 * article count from the "num" extra and binds MyArticleAdapter to tempFriendslist.
 * Pull-to-refresh calls getTransList with "0" to reload page 1, and pull-up calls it with "1" to
 * append the next page. Each response is parsed on the UI thread, merged into tempFriendslist in
 * place, and then finishRefresh closes the indicator. currentpage and isEnd are shared between the
 * request code and finishRefresh, and load-more rolls currentpage back when it fails or gets
 * nothing.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.adapter.CameraAlbumListAdapter;
import com.cn.jaldevia.adapter.MyArticleAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.FriendList;
import com.cn.jaldevia.bean.MyHomePageInfo;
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
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//文章
public class MineArticleActivity extends BaseActivity {

    //****标签
    @ViewInject(R.id.sexicon)
    ImageView sexicon;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.FollowNum)
    TextView FollowNum;
    @ViewInject(R.id.FansNum)
    TextView FansNum;
    @ViewInject(R.id.Personality1)
    TextView Personality1;
    @ViewInject(R.id.userphoto)
    ImageView userphoto;
    @ViewInject(R.id.articleNum)
    TextView articleNum;
    /**
     * FriendsList holds only the page just parsed, while tempFriendslist is the adapter's backing
     * list that accumulates every page shown.
     */
    public List<FriendList> FriendsList = new ArrayList<FriendList>();
    public ArrayList<FriendList> tempFriendslist = new ArrayList<FriendList>();
    /**
     * One-based PageIndex sent to the server; it is raised before a load-more request and lowered
     * again when that request fails or returns no rows.
     */
    int currentpage = 1;
    int cameracurrentpage = 1;

    final int PAGE_SIZE = 20;

    CameraAlbumListAdapter cameraAlbumListAdapter;
    boolean canDoMore = true;

    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;

    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    MyArticleAdapter adapter;

    /**
     * Static screen size in pixels, written in onCreate from the default display.
     */
    public static int width, h;
    String UserId = "0";
    String tagname = "我的";
    MyHomePageInfo pageInfo = null;

    /**
     * Passed to loadmoreFinish as the end-of-list signal; it is cleared by each refresh and set
     * when a later page comes back empty.
     */
    boolean isEnd=false;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.minearticleactivity);
        // Field injection and @Event binding happen here, so no view field may be used before this
        // call.
        x.view().inject(this);

        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();

        // The profile request runs in parallel with the first list request at the end of onCreate,
        // and their responses may arrive in either order.
        getMemberInfoDetail();

        // If the extra is absent, the label below shows the text "null" inside the parentheses.
        num = getIntent().getStringExtra("num");

        // UserId is still "0" at this point, so the label reads "TA的" unless the app's user id is
        // exactly "0".
        if (!UserId.equals(App.instance.getUserId_2()))
            tagname = "TA的";
        articleNum.setText( tagname + "文章(" +num +")");

        // The adapter keeps a reference to tempFriendslist, so the list is changed in place with
        // clear/addAll and never reassigned.
        adapter = new MyArticleAdapter(MineArticleActivity.this, tempFriendslist);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MineArticleActivity.this, MineArticleDetailActivity.class);
                // The click position is used directly as an index into tempFriendslist to pick the
                // article id.
                intent.putExtra("FriendsId", tempFriendslist.get(position).getId());
                startActivity(intent);
            }
        });

        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                getTransList("0");
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                getTransList("1");
            }
        });
        getTransList("0");
    }

    String num;
    /**
     * flag "0" means refresh from page 1 and "1" means append the next page; any other value
     * leaves the page unchanged and skips both merge branches.
     */
    public void getTransList(final String flag) {

        try {

            // Example: after two load-mores currentpage is 3, and a refresh sets it back to 1 and
            // clears isEnd before the request.
            if (flag.equals("0")) {
                currentpage = 1;
                isEnd = false;
            } else if (flag.equals("1")) {
                currentpage++;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Both list and profile requests send the signed-in user's id as UserId
                        // and as FriendUserId, plus the app's verification code.
                        Map<String, String> map = new HashMap<>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        //需要加入翻页参数
                        map.put("PageIndex", currentpage + "");
                        map.put("FriendUserId", App.instance.getUserId_2());

                        String Url = "https://api.shop.example/Find/User/FriendList";

                        try {
                            // The blocking POST runs on this worker thread, because Android
                            // forbids network calls on the main thread.
                            final String result = HttpUtils.httpPost(Url, map);
                            System.out.println(result);
                            // Parsing and every adapter or view change are posted to the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A null or empty response skips the whole block and
                                        // closes the refresh indicator with status 1 below.
                                        if (result != null && !result.equals("")) {

                                            JSONObject jsonObject = new JSONObject(result);

                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            FriendsList = null;
                                            if (err.equals("0")) {

                                                String data = jsonObject.getString("data");
                                                JSONObject job = new JSONObject(data);
                                                String MsgList = job.getString("List");

                                                // FriendsList is filled only when err is "0".
                                                // Otherwise it is emptied before the branches below.
                                                FriendsList = jsonUtil.getList(MsgList, FriendList.class);

                                            }

                                            // A refresh replaces the whole list only when the new
                                            // page has rows; an empty page leaves the old rows and
                                            // shows a toast.
                                            if (flag.equals("0")) {
                                                if (FriendsList != null && FriendsList.size() > 0) {
                                                    tempFriendslist.clear();
                                                    tempFriendslist.addAll(FriendsList);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    Toast.makeText(MineArticleActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                }

                                            } else if (flag.equals("1")) {
                                                if (FriendsList != null && FriendsList.size() > 0) {
                                                    tempFriendslist.addAll(FriendsList);
                                                    adapter.notifyDataSetChanged();

                                                } else {

                                                    // Undo the increment made before the request.
                                                    // Example: load-more from page 2 raises it to 3, the
                                                    // page is empty, it drops back to 2 and isEnd
                                                    // becomes true.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        Toast.makeText(MineArticleActivity.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        isEnd=true;
                                                    }

                                                }
                                            }
                                            // A parsed response reports status 0 even when err is
                                            // not "0"; in that case the list is left unchanged.
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);

                                        } else {
                                            // Empty response: a load-more restores the page
                                            // counter so the same page is asked for next time.
                                            if (flag.equals("1")) {
                                                currentpage--;
                                            }
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A JSON parse failure also rolls back a load-more and
                                        // reports status 1, but unlike the other paths it does not
                                        // touch canDoMore or setCanPullUp.
                                        if (flag.equals("1")) {
                                            currentpage--;
                                        }
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reached when httpPost throws; the page counter is restored so the
                            // next pull-up retries the same page.
                            if (flag.equals("1")) {
                                currentpage--;
                            }
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only exceptions thrown outside the inner try reach here. Failures of the
                        // request itself are caught above, which rolls back the page counter and
                        // closes the indicator.
                        finishRefresh(flag, 1);
                    }
                }
            }).start();

        } catch (Exception e) {
            // Only the setup before the thread starts is covered here; errors inside the thread
            // are handled by its own try blocks.
            finishRefresh(flag, 1);
        }
    }

    /**
     * Posts to the UI thread, so it may be called from the worker thread; "0" ends a refresh, and
     * any other flag ends a load-more using isEnd as read when the posted task runs.
     */
    public void finishRefresh(final String flag, final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(status);
                } else {
                    pullToRefreshLayout.loadmoreFinish(status,isEnd);
                }

            }
        });
    }

    /**
     * Fetches the profile for the signed-in user and fills the header views; on any failure the
     * header keeps its layout defaults.
     */
    public void getMemberInfoDetail() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("FriendUserId", App.instance.getUserId_2());

                String url = "https://api.shop.example/Find/User/Index";

                try {
                    final String result = HttpUtils.httpPost(url, map);

                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A response that cannot be parsed falls to the catch below and
                                // returns without touching the header or the avatar.
                                JSONObject jsonObject = new JSONObject(result);
                                String err = jsonObject.getString("err");
                                String msg = jsonObject.getString("msg");
                                if (err.equals("0")) {
                                    String data = jsonObject.getString("data");

                                    pageInfo = jsonUtil.getObject(data, MyHomePageInfo.class);
                                    // Sex 0 selects iconsex1 and every other value selects
                                    // iconsex3.
                                    if (pageInfo.getSex() == 0) {
                                        sexicon.setBackgroundResource(R.drawable.iconsex1);
                                    } else {
                                        sexicon.setBackgroundResource(R.drawable.iconsex3);
                                    }
                                    name.setText(pageInfo.getNickname());
                                    FollowNum.setText("关注  " + pageInfo.getFollowNum());
                                    FansNum.setText("粉丝  " + pageInfo.getFansNum());
                                    String sign = pageInfo.getPersonality();
                                    // An empty or null signature is replaced by the placeholder
                                    // text.
                                    if (TextUtils.isEmpty(sign)) {
                                        sign = "个性签名";
                                    }
                                    Personality1.setText(sign);

                                } else {
                                    ToathUtil.ToathShow(MineArticleActivity.this, msg);
                                    // Returning here also skips the avatar load, which needs
                                    // pageInfo from a successful response.
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }

                            // The avatar is loaded in its own try, so a failure there cannot undo
                            // the text fields already set.
                            try {
                                // The xUtils image loader draws the avatar cropped to a circle
                                // with a fade-in.
                                ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true).setFadeIn(true).build();
                                x.image().bind(userphoto, pageInfo.getAvatar(), imageOptions);
                            } catch (Exception e) {

                            }
                        }
                    });
                } catch (Exception e) {
                    // Request failures are only logged, and no message is shown to the user.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Event(value = R.id.backButton)
    private void onBackButtonClick(View view) {
        finish();
    }

    @Event(value = R.id.FollowNum)
    private void onFollowNumClick(View view) {
        Intent intent = new Intent(MineArticleActivity.this, MineFollowActivity.class);
        // The "from" extra tells MineFollowActivity which list to show, "Follow" here and "Fans"
        // in the handler below.
        intent.putExtra("from", "Follow");
        startActivity(intent);
    }

    @Event(value = R.id.FansNum)
    private void onFansNumClick(View view) {
        Intent intent = new Intent(MineArticleActivity.this, MineFollowActivity.class);
        intent.putExtra("from", "Fans");
        startActivity(intent);
    }

}
