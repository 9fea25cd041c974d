/*
 * Shows another user's home page with three tabs: profile details, a paged list of posts and a
 * paged album list. onCreate reads the "UserId" extra and builds the tab strip. It then starts a
 * background fetch for the profile and for the first page of each list. Each fetch posts form
 * parameters from a worker thread, then parses the err/msg/data JSON reply on the UI thread and
 * copies items into the list that backs the adapter. The page counters are shared between the pull
 * listeners and the fetch methods, and finishRefresh or finishCameraRefresh closes each pull
 * gesture.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.adapter.CameraAlbumListAdapter;
import com.cn.jaldevia.adapter.MyArticleAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.AlbumList;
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

//其他主页Activit
public class OtherUserHomePageActivity extends BaseActivity {

    @ViewInject(R.id.FollowNum)
    TextView FollowNum;
    @ViewInject(R.id.FansNum)
    TextView FansNum;
    @ViewInject(R.id.levelname)
    TextView levelname;
    @ViewInject(R.id.Nickname)
    TextView Nickname;
    @ViewInject(R.id.GradeName)
    TextView GradeName;
    @ViewInject(R.id.Personality1)
    TextView Personality1;
    @ViewInject(R.id.Personality2)
    TextView Personality2;
    @ViewInject(R.id.Phone)
    TextView Phone;
    @ViewInject(R.id.CreateTime)
    TextView CreateTime;
    @ViewInject(R.id.Region)
    TextView Region;
    /**
     * Receives the avatar, loaded as a circular image once the profile reply has been parsed.
     */
    @ViewInject(R.id.userphoto)
    ImageView userphoto;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.sexicon)
    ImageView sexicon;
    /**
     * One pull container per list; each reports refresh and load-more gestures to its own listener
     * set in onCreate.
     */
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.camerarefresh_layout)
    PullToRefreshLayout camerapullToRefreshLayout;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.cameralistview)
    PullableListView cameralistView;
    /**
     * initTagSelect adds three inflated tab views here, and their click handler switches between
     * the three panels below.
     */
    @ViewInject(R.id.taglayout)
    LinearLayout taglayout;
    /**
     * Only one of these three panels is visible after a tab click; the other two are set to GONE.
     */
    @ViewInject(R.id.UserInfoLayout)
    LinearLayout UserInfoLayout;
    @ViewInject(R.id.myArticleLayout)
    LinearLayout myArticleLayout;
    @ViewInject(R.id.myCameraLayout)
    LinearLayout myCameraLayout;
    /**
     * FriendsList holds only the last page parsed from the server, or null after a non-zero err.
     * tempFriendslist is what the adapter shows: it is cleared on refresh and appended to on
     * load-more.
     */
    public List<FriendList> FriendsList = new ArrayList<FriendList>();
    public ArrayList<FriendList> tempFriendslist = new ArrayList<FriendList>();
    /**
     * Album counterpart of the two post lists above, with the same replace-or-append handling in
     * getCameraTransList.
     */
    public List<AlbumList> albumLists = new ArrayList<AlbumList>();
    public ArrayList<AlbumList> tempalbumLists = new ArrayList<AlbumList>();
    /**
     * Screen size in pixels, stored statically in onCreate; initTagSelect divides width by 3 for
     * each tab, so it must be set first.
     */
    public static int width;
    public static int h;
    /**
     * One-based page indexes sent as PageIndex; each listener changes its counter before calling
     * the fetch, which reads it when the request is built.
     */
    int currentpage = 1;
    int cameracurrentpage = 1;
    final int PAGE_SIZE = 20;
    boolean canDoMore = true;
    MyArticleAdapter adapter;
    CameraAlbumListAdapter cameraAlbumListAdapter;
    /**
     * Id of the profile owner, taken from the intent in onCreate and sent as FriendUserId in every
     * request.
     */
    String UserId = "0";
    /**
     * Prefix for the three tab titles; kept as "我的" when the viewed id equals the logged-in user's
     * id, replaced by "TA的" otherwise.
     */
    String tagname = "我的";
    /**
     * Stays null until the profile reply is parsed; the avatar step reads it afterwards.
     */
    MyHomePageInfo pageInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before inject, because inject looks up each annotated id in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otherhomepageactivity);
        x.view().inject(this);
        // The size is read before initTagSelect so that the tab widths are not computed from zero.
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();// 屏幕宽度
        h = display.getHeight();// 屏幕高度
        // The extra is compared with App.instance.getUserId_2() to choose the tab title prefix.
        UserId = getIntent().getStringExtra("UserId");
        if (!UserId.equals(App.instance.getUserId_2())) {
            tagname = "TA的";
        }
        initTagSelect();
        getMemberInfoDetail();

        // The adapter is bound to tempFriendslist itself, so changing that list and calling
        // notifyDataSetChanged is how the fetch updates the screen. It is set before onCreate
        // returns, which is before any runOnUiThread reply can run.
        adapter = new MyArticleAdapter(OtherUserHomePageActivity.this, tempFriendslist);
        listView.setAdapter(adapter);

        // position indexes tempFriendslist, whose item id is passed as "FriendsId" to the detail
        // screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(OtherUserHomePageActivity.this, MineArticleDetailActivity.class);
                intent.putExtra("FriendsId", tempFriendslist.get(position).getId());
                startActivity(intent);
            }
        });

        // Refresh resets to page 1 and fetches with flag "0" (replace). Load-more increments the
        // page and fetches with flag "1" (append). For example, after page 3, load-more requests
        // page 4; if page 4 is empty, the reply handler moves the counter back to 3.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                currentpage = 1;
                getTransList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                currentpage = currentpage + 1;
                getTransList("1");
            }
        });
        // Loads page 1 of posts as a refresh, so the list is replaced rather than appended.
        getTransList("0");

        cameraAlbumListAdapter = new CameraAlbumListAdapter(OtherUserHomePageActivity.this, tempalbumLists);
        cameralistView.setAdapter(cameraAlbumListAdapter);

        cameralistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            }
        });

        // Refresh also clears cameraIsEnd, so an album list that reached its end can report more
        // pages again after a new refresh.
        camerapullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                cameracurrentpage = 1;
                cameraIsEnd = false;
                getCameraTransList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                cameracurrentpage = cameracurrentpage + 1;
                getCameraTransList("1");
            }
        });
        // First album page, requested in replace mode like the post list.
        getCameraTransList("0");
    }

    /**
     * Fetches one page of the viewed user's posts; flag "0" replaces the shown list and "1"
     * appends to it. The HTTP call runs on a new thread, since Android forbids network access on
     * the main thread. Parsing and adapter updates are posted back with runOnUiThread because they
     * touch views.
     */
    public void getTransList(final String flag) {
        try {
            new Thread(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    try {
                        // Sends the logged-in user's id and verification code from App.instance,
                        // the page index and the viewed user's id.
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("DeviceKey", "");
                        param.put("UserId", App.instance.getUserId_2());
                        param.put("VerifiCode", App.instance.getVerifiCode());
                        // The counter is read when the thread runs, so the value the listener set
                        // before calling is the one sent.
                        param.put("PageIndex", currentpage + "");
                        param.put("FriendUserId", UserId);
                        try {
                            // httpPost blocks this worker thread; the result is captured as final
                            // so the UI runnable can read it.
                            final String result = HttpUtils.httpPost("https://api.shop.example/Find/User/FriendList", param);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A null or empty reply skips parsing and the list
                                        // entirely and is reported to the layout as result 1.
                                        if (result != null && !result.equals("")) {
                                            JSONObject json = new JSONObject(result);
                                            String err = json.getString("err");
                                            String msg = json.getString("msg");
                                            // err "0" means the List array inside data is parsed
                                            // into FriendList objects. Any other err sets
                                            // FriendsList to null, which the branches below treat
                                            // like an empty page.
                                            if (err.equals("0")) {
                                                String data = json.getString("data");
                                                JSONObject json2 = new JSONObject(data);
                                                String listjson = json2.getString("List");
                                                FriendsList = jsonUtil.getList(listjson, FriendList.class);
                                            } else {
                                                FriendsList = null;
                                            }

                                            // In replace mode the shown list is cleared only when
                                            // the new page has items, so an empty or failed
                                            // refresh leaves the old items on screen and shows a
                                            // toast instead.
                                            if (flag.equals("0")) {
                                                if (FriendsList != null && FriendsList.size() > 0) {
                                                    tempFriendslist.clear();
                                                    tempFriendslist.addAll(FriendsList);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    Toast.makeText(OtherUserHomePageActivity.this, "暂无相关信息",
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            } else if (flag.equals("1")) {
                                                // In append mode an empty page rolls the counter
                                                // back, so the next load-more asks for the same page
                                                // again. The toast depends on whether the
                                                // rolled-back counter is 0.
                                                if (FriendsList != null && FriendsList.size() > 0) {
                                                    tempFriendslist.addAll(FriendsList);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    currentpage--;
                                                    if (currentpage == 0)
                                                        Toast.makeText(OtherUserHomePageActivity.this, "暂无相关信息",
                                                                Toast.LENGTH_SHORT).show();
                                                    else
                                                        Toast.makeText(OtherUserHomePageActivity.this, "数据已经加载完成",
                                                                Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            // Any reply that parses, even an empty page or a
                                            // non-zero err, reports result 0 to the layout and
                                            // re-enables pull-up.
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        } else {
                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Failures of httpPost land on the worker thread; finishRefresh posts
                            // to the UI thread itself, so it can be called from here.
                            e.printStackTrace();
                            finishRefresh(flag, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception e) {
            // Covers failures while creating or starting the worker thread.
            finishRefresh(flag, 1);
        }
    }

    /**
     * Album version of getTransList with the same parameters, threading and replace/append rules.
     * The one difference is that an empty load-more page sets cameraIsEnd instead of showing a
     * toast.
     */
    public void getCameraTransList(final String flag) {
        try {
            new Thread(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    try {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("DeviceKey", "");
                        param.put("UserId", App.instance.getUserId_2());
                        param.put("VerifiCode", App.instance.getVerifiCode());
                        // The album counter is independent of the post counter, so paging one list
                        // never moves the other.
                        param.put("PageIndex", cameracurrentpage + "");
                        param.put("FriendUserId", UserId);
                        try {
                            final String result = HttpUtils.httpPost("https://api.shop.example/Find/User/AlbumList", param);
                            System.out.println(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (result != null && !result.equals("")) {
                                            JSONObject json = new JSONObject(result);
                                            String err = json.getString("err");
                                            String msg = json.getString("msg");
                                            if (err.equals("0")) {
                                                String data = json.getString("data");
                                                JSONObject json2 = new JSONObject(data);
                                                String listjson = json2.getString("List");
                                                // Replaces the album page holder; it is set to null
                                                // on a non-zero err, and that null is handled like
                                                // an empty page below.
                                                albumLists = jsonUtil.getList(listjson, AlbumList.class);
                                            } else {
                                                albumLists = null;
                                            }

                                            if (flag.equals("0")) {
                                                // As with posts, a refresh clears the shown albums
                                                // only when the new page has items.
                                                if (albumLists != null && albumLists.size() > 0) {
                                                    tempalbumLists.clear();
                                                    tempalbumLists.addAll(albumLists);
                                                    cameraAlbumListAdapter.notifyDataSetChanged();
                                                } else {
                                                    Toast.makeText(OtherUserHomePageActivity.this, "暂无相关信息",
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            } else if (flag.equals("1")) {
                                                if (albumLists != null && albumLists.size() > 0) {
                                                    tempalbumLists.addAll(albumLists);
                                                    cameraAlbumListAdapter.notifyDataSetChanged();
                                                } else {
                                                    // Example: an empty page 3 moves the counter back to
                                                    // 2 and sets cameraIsEnd, which finishCameraRefresh
                                                    // then passes to loadmoreFinish. The flag stays set
                                                    // until the next album refresh clears it.
                                                    cameracurrentpage--;
                                                    if (cameracurrentpage == 0)
                                                        Toast.makeText(OtherUserHomePageActivity.this, "暂无相关信息",
                                                                Toast.LENGTH_SHORT).show();
                                                    else
                                                        cameraIsEnd = true;
                                                }
                                            }
                                            // A parsed reply is reported as result 0 whatever its
                                            // err value; only unparsable or empty replies report
                                            // 1.
                                            canDoMore = true;
                                            cameralistView.setCanPullUp(true);
                                            finishCameraRefresh(flag, 0);
                                        } else {
                                            canDoMore = true;
                                            cameralistView.setCanPullUp(true);
                                            finishCameraRefresh(flag, 1);
                                        }
                                    } catch (Exception e) {
                                        // JSON parsing errors end the album gesture with result 1.
                                        e.printStackTrace();
                                        finishCameraRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            finishCameraRefresh(flag, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishCameraRefresh(flag, 1);
                    }
                }
            }).start();
        } catch (Exception e) {
            finishCameraRefresh(flag, 1);
        }
    }

    // 刷新、更多完成
    public void finishRefresh(final String flag, final int result) {
        // Posts to the UI thread, so it can be called from worker or UI code. Flag "0" ends a
        // refresh and any other flag ends a load-more, passing isEnd as the end flag; result is 0
        // for a parsed reply and 1 for a failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0"))
                    pullToRefreshLayout.refreshFinish(result);
                else
                    pullToRefreshLayout.loadmoreFinish(result, isEnd);
            }
        });
    }

    /**
     * End flags read by the two finish methods when a load-more completes.
     */
    boolean isEnd = false;
    boolean cameraIsEnd = false;

    // 相册刷新、更多完成
    private void finishCameraRefresh(final String flag, final int result) {
        // Same dispatch as finishRefresh, but on the album container and with cameraIsEnd.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag.equals("0"))
                    camerapullToRefreshLayout.refreshFinish(result);
                else
                    camerapullToRefreshLayout.loadmoreFinish(result, cameraIsEnd);
            }
        });
    }

    /**
     * Builds three equal tabs in taglayout, each width/3 wide and as tall as its parent. Each tab
     * view gets its index as its id, so the shared click handler can match a clicked view to a
     * position.
     */
    private void initTagSelect() {

        final View[] views = new View[3];
        View view;
        for (int i = 0; i < 3; i++) {
            view = new View(this);
            view = LayoutInflater.from(this).inflate(R.layout.bill_items_view, null);
            // This id is the only link between a clicked view and its index in the click loop
            // below.
            view.setId(i);
            views[i] = view;
            // Relies on width having been set in onCreate before this method runs.
            final ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(width / 3,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            final TextView titlename = (TextView) view.findViewById(R.id.titlename);
            View line = view.findViewById(R.id.bottomLine);
            // Index 0 is the info tab, 1 the posts tab and 2 the album tab; the click handler uses
            // the same order for the panels.
            switch (i) {
                case 0:
                    titlename.setText(tagname + "信息");
                    break;
                case 1:
                    titlename.setText(tagname + "文章");
                    break;
                case 2:
                    titlename.setText(tagname + "相册");
                    break;
                default:
                    break;
            }
            taglayout.addView(views[i], layout);

            // Restyles all three tabs on each click. The clicked one gets the dark colour and a
            // visible underline, and the others get the grey colour with a hidden underline. Its
            // panel is shown and the other two are set to GONE.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < views.length; i++) {
                        final TextView titlename = (TextView) views[i].findViewById(R.id.titlename);
                        View line = views[i].findViewById(R.id.bottomLine);

                        if (v.getId() == i) {
                            titlename.setTextColor(Color.parseColor("#1B1B1B"));
                            line.setBackgroundColor(Color.parseColor("#1B1B1B"));
                            line.setVisibility(View.VISIBLE);
                            switch (i) {
                                case 0:
                                    UserInfoLayout.setVisibility(View.VISIBLE);
                                    myArticleLayout.setVisibility(View.GONE);
                                    myCameraLayout.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    UserInfoLayout.setVisibility(View.GONE);
                                    myArticleLayout.setVisibility(View.VISIBLE);
                                    myCameraLayout.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    UserInfoLayout.setVisibility(View.GONE);
                                    myArticleLayout.setVisibility(View.GONE);
                                    myCameraLayout.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            titlename.setTextColor(Color.parseColor("#555555"));
                            line.setBackgroundColor(Color.parseColor("#555555"));
                            line.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            // Starts with tab 0 styled as selected and the other two as unselected, using the same
            // colours as the click handler.
            if (i == 0) {
                titlename.setTextColor(Color.parseColor("#1B1B1B"));
                line.setBackgroundColor(Color.parseColor("#1B1B1B"));
                line.setVisibility(View.VISIBLE);
            } else {
                titlename.setTextColor(Color.parseColor("#555555"));
                line.setBackgroundColor(Color.parseColor("#555555"));
                line.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Bound by xUtils during inject; closing the activity returns to the previous screen.
     */
    @Event(R.id.backbuttonimage)
    private void onBackButtonClick(View v) {// 返回
        finish();
    }

    /**
     * Loads the viewed user's profile on a worker thread and fills the info panel and header on
     * the UI thread. A non-zero err shows the server message and stops. A reply that cannot be
     * parsed is caught and also stops before any view is filled.
     */
    public void getMemberInfoDetail() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("DeviceKey", "");
                param.put("UserId", App.instance.getUserId_2());
                param.put("VerifiCode", App.instance.getVerifiCode());
                // Unlike the list requests, no page index is sent.
                param.put("FriendUserId", UserId);
                try {
                    final String result = HttpUtils.httpPost("https://api.shop.example/Find/User/Index", param);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject json = new JSONObject(result);
                                String err = json.getString("err");
                                String msg = json.getString("msg");

                                // The server's msg is shown as given, and the early return skips
                                // the avatar step.
                                if (!err.equals("0")) {
                                    ToathUtil.ToathShow(OtherUserHomePageActivity.this, msg);
                                    return;
                                } else {
                                    String data = json.getString("data");
                                    // data is mapped onto MyHomePageInfo; a failure here is caught
                                    // below and ends the callback.
                                    pageInfo = jsonUtil.getObject(data, MyHomePageInfo.class);
                                    // Sex 0 selects iconsex1; every other value selects iconsex3.
                                    if (pageInfo.getSex() == 0)
                                        sexicon.setBackgroundResource(R.drawable.iconsex1);
                                    else
                                        sexicon.setBackgroundResource(R.drawable.iconsex3);

                                    name.setText(pageInfo.getNickname());
                                    Nickname.setText(pageInfo.getNickname());
                                    levelname.setText(pageInfo.getGradeName());
                                    GradeName.setText(pageInfo.getGradeName());
                                    // Both counters are clickable; the handlers at the end open
                                    // the follow and fans lists.
                                    FollowNum.setText("关注  " + pageInfo.getFollowNum());
                                    FansNum.setText("粉丝  " + pageInfo.getFansNum());
                                    String personality = pageInfo.getPersonality();
                                    // An empty or null signature is replaced by the placeholder
                                    // text, which both signature fields then show.
                                    if (TextUtils.isEmpty(personality)) {
                                        personality = "个性签名";
                                    }
                                    Personality1.setText(personality);
                                    Personality2.setText(personality);
                                    Phone.setText(pageInfo.getPhone());
                                    CreateTime.setText(pageInfo.getCreateTime());
                                    Region.setText(pageInfo.getRegion());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // The avatar load sits in its own try so that a failure there does not
                            // affect the text already set; it is only reached after pageInfo was
                            // parsed, because every earlier failure returns.
                            try {
                                // 设置图像参数
                                ImageOptions imageOptions = new ImageOptions.Builder()
                                        .setCircular(true)// 圆角
                                        .setFadeIn(true).build();
                                x.image().bind(userphoto, pageInfo.getAvatar(), imageOptions);
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    // Network failures are only printed, so the profile views keep their layout
                    // defaults.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Opens the follow list of the viewed user; "from" tells MineFollowActivity which list to
     * load, and the fans handler below uses "Fans".
     */
    @Event(R.id.FollowNum)
    private void onFollowNumClick(View v) {
        Intent intent = new Intent(OtherUserHomePageActivity.this, MineFollowActivity.class);
        intent.putExtra("from", "Follow");
        intent.putExtra("UserId", UserId);
        startActivity(intent);
    }

    @Event(R.id.FansNum)
    private void onFansNumClick(View v) {
        Intent intent = new Intent(OtherUserHomePageActivity.this, MineFollowActivity.class);
        intent.putExtra("from", "Fans");
        intent.putExtra("UserId", UserId);
        startActivity(intent);
    }
}
