/*
 * Shows a paged feed of friends' posts in a pull-to-refresh list. Each page is fetched over HTTP
 * on a background thread, and the JSON result is applied on the UI thread. onCreate records the
 * screen size and injects views and click handlers through xUtils, then initView wires the adapter
 * and the refresh and load-more listeners and starts the first load. getTransList is the single
 * fetch path: flag "0" replaces the rows starting from page 1, flag "1" appends the next page, and
 * every outcome ends in finishRefresh, which hides the loading panel and stops the matching header
 * or footer animation. A registered broadcast receiver resets the shared page counter and reloads
 * the same way a pull-down does.
 */
package com.cn.jaldevia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.jaldevia.adapter.DiscoveryAdapter;
import com.cn.jaldevia.adapter.ImagePagerAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.FriendList;
import com.cn.jaldevia.bean.Friends;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.photo.activity.ArtActivity;
import com.cn.jaldevia.pullview.PullableListView;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.AutoScrollViewPager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.szhighmall.app.R;
import com.ui.util.DynamicTimeFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DiscoveryActivity extends BaseActivity {

    /**
     * Fields marked ViewInject are filled by x.view().inject(this) in onCreate, so they are null
     * until that call has run.
     */
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    @ViewInject(R.id.refresh_layout)
    private RefreshLayout mRefreshLayout;
    /**
     * Taken from mRefreshLayout in initView, so it is only valid after injection.
     */
    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;


    /**
     * The adapter is built over tempFriendslist itself, which is why the list is always changed in
     * place with clear and addAll and never reassigned.
     */
    DiscoveryAdapter adapter;
    /**
     * Static and written in onCreate from the display width, so it holds the size seen by the most
     * recently created instance.
     */
    public static int width;
    public ArrayList<Banner> BannerList = new ArrayList<Banner>();
    public ArrayList<Menu> MenuList = new ArrayList<Menu>();
    /**
     * Holds only the page parsed from the latest response and is set back to null before each
     * parse. tempFriendslist is the accumulated list the adapter shows.
     */
    public ArrayList<FriendList> FriendsList = new ArrayList<FriendList>();
    public ArrayList<FriendList> tempFriendslist = new ArrayList<>();
    AutoScrollViewPager viewPager;
    LinearLayout dotLayout;
    LinearLayout myGallery;
    private List<View> dotViewsList;
    private int currentItem = 0;
    int idx = 0;
    /**
     * Page number of the last request, where 0 means nothing has been requested yet. getTransList
     * increments it before sending, so the first request asks for page 1.
     */
    int currentpage = 0;
    String search = "";
    final int PAGE_SIZE = 20;
    boolean canDoMore = true;
    ShopGoods selectShopGoods = null;
    String sellerId = "0";
    /**
     * One quarter of the screen width, so four menu tiles fit across one row. For example, a
     * 1080-pixel display gives 270.
     */
    int photowidth = 0;
    /**
     * Set when a load-more request comes back empty after at least one page has loaded.
     */
    boolean isEnd = false;
    PopupWindow popupWindow = null;
    private static boolean isFirstEnter = true;
    public static int h;

    private ReceiveBroadCast receiveBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discoveryactivitycopy);

        Display display = this.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        photowidth = width / 4;
        // Injection has to follow setContentView, because it looks views up in that layout.
        // initView has to come after injection, because it dereferences listView and
        // mRefreshLayout immediately.
        x.view().inject(this);

        initView();
        initBroadCast();
    }

    //注册动态广播
    public void initBroadCast() {
        // Registered here for the activity's lifetime and unregistered in onDestroy.
        // ReceiveBroadCast checks the same action string, so both places must stay in sync.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.ArtRefresh");
        this.registerReceiver(receiveBroadCast, intentFilter);
    }

    @Override
    protected void onDestroy() {
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
        super.onDestroy();
    }

    public void initView() {
        adapter = new DiscoveryAdapter(this, tempFriendslist);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception, such as a position outside tempFriendslist, is swallowed, so the
                // tap just does nothing.
                try {
                    Intent intent = new Intent(DiscoveryActivity.this, MineArticleDetailActivity.class);
                    intent.putExtra("FriendsId", tempFriendslist.get(position).getId());
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });

        //设置下拉刷新文字
        int nextInt = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - nextInt));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = ((ImageView) mClassicsHeader.findViewById(3)).getDrawable();
        // When the header image is layered, only its first layer is kept as the progress drawable.
        if (mDrawableProgress instanceof LayerDrawable) {
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 0 before the call makes getTransList's increment request page 1
                // again.
                currentpage = 0;
                getTransList("0");
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // currentpage is not reset here, so this requests the page after the last one
                // loaded.
                getTransList("1");
            }
        });

        // Initial load. currentpage is still 0, so page 1 is requested with replace semantics.
        getTransList("0");
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the loading spinner turning at a constant speed instead of
        // easing in and out.
        rotate.setInterpolator(lin);
        imageProgressLoading.setAnimation(rotate);
    }

    /**
     * Rebuilds the menu row from scratch, one tile per entry. The tile's index becomes its view
     * id, and the click switch in insertImage relies on that id.
     */
    private void InitMenuList() {
        if (MenuList != null) {
            myGallery.removeAllViews();
            for (int i = 0; i < MenuList.size(); i++) {
                myGallery.addView(insertImage(MenuList.get(i), i));
            }
        }
    }

    private View insertImage(final Menu menu, final int index) {

        LinearLayout mImageLayout = new LinearLayout(this);

        // Tile sizes come from photowidth. With 270, the image is 250 by 160 (100*270/150 = 180,
        // minus 20), and the tile is 270 by 230, leaving room for the 40-pixel label and its
        // 5-pixel top margin.
        ViewGroup.LayoutParams mLayout = new ViewGroup.LayoutParams(photowidth, (100 * photowidth / 150) + 50);

        mImageLayout.setLayoutParams(mLayout);
        mImageLayout.setOrientation(LinearLayout.VERTICAL);
        mImageLayout.setGravity(Gravity.CENTER);

        ImageView mImage = new ImageView(this);
        mImage.setLayoutParams(new ViewGroup.LayoutParams(photowidth - 20, (100 * photowidth / 150) - 20));
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageOptions options = new ImageOptions.Builder()
                .setCircular(false)
                .setFadeIn(true).build();

        x.image().bind(mImage, menu.getImage(), options);
        mImageLayout.addView(mImage);

        TextView mText = new TextView(this);
        LinearLayout.LayoutParams mLayoutTxt = new LinearLayout.LayoutParams(photowidth, 40);
        mLayoutTxt.setMargins(0, 5, 0, 0);
        mText.setLayoutParams(mLayoutTxt);
        mText.setGravity(Gravity.CENTER);
        mText.setTextSize(10);
        mText.setText(menu.getTitle());

        mImageLayout.addView(mText);
        mImageLayout.setId(index);

        mImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the tile id set from the menu index. Index 0 opens the article
                // list with tag "0", 1 the follow list, 2 the article list with tag "1", and 3 the
                // nearby-people screen; any other index does nothing, so the menu order decides
                // each tile's target.
                switch (v.getId()) {
                    case 0: {
                        Intent intent = new Intent(DiscoveryActivity.this, DiscoveryArticleActivity.class);
                        intent.putExtra("tag", "0");
                        startActivity(intent);
                    }
                    break;
                    case 1: {
                        Intent intent = new Intent(DiscoveryActivity.this, MineFollowActivity.class);
                        intent.putExtra("from", "Follow");
                        startActivity(intent);
                    }
                    break;
                    case 2: {
                        Intent intent = new Intent(DiscoveryActivity.this, DiscoveryArticleActivity.class);
                        intent.putExtra("tag", "1");
                        startActivity(intent);
                    }
                    break;
                    case 3: {
                        Intent intent = new Intent(DiscoveryActivity.this, MineNearPeopleActivity.class);
                        startActivity(intent);
                    }
                    break;
                    default:
                        break;
                }

            }
        });
        return mImageLayout;

    }


    /**
     * Does nothing when there are no banners. Otherwise it sets an infinitely looping pager that
     * advances every 4000 ms, then builds one indicator dot per banner with the first one focused.
     * dotViewsList is recreated here and read by MyOnPageChangeListener, so this must run before
     * any page change.
     */
    public void initAdv() {
        if (BannerList.size() > 0) {
            dotViewsList = new ArrayList<View>();
            viewPager.setAdapter(new ImagePagerAdapter(this, BannerList).setInfiniteLoop(true));
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            viewPager.setInterval(4000);

            //启动广告自动轮播
            viewPager.startAutoScroll();
            try {
                dotLayout.removeAllViews();
                // 初始化圆点
                for (int i = 0; i < BannerList.size(); i++) {
                    ImageView dotView = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // 设置每个小圆点距离左边的间距
                    params.leftMargin = 4;
                    // 设置每个小圆点距离右边的间距
                    params.rightMargin = 4;

                    // 将小圆点layout添加到容器中
                    dotLayout.addView(dotView, params);
                    dotViewsList.add(dotView);
                }

                // 第一个圆点设为选中，其余为未选中
                for (int i = 0; i < dotViewsList.size(); i++) {
                    if (i == 0) {
                        dotViewsList.get(0).setBackgroundResource(
                                R.drawable.dot_focus);
                    } else {
                        dotViewsList.get(i).setBackgroundResource(
                                R.drawable.dot_blur);
                    }
                }
            } catch (Exception ex) {

            }
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // The looping pager reports positions beyond the banner count, so the modulo maps them
            // back to a dot. For example, 3 banners and position 7 select dot 1. BannerList is
            // non-empty whenever initAdv has installed this listener.
            int newindex = arg0 % BannerList.size();
            currentItem = newindex;

            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == newindex) {
                    dotViewsList.get(newindex).setBackgroundResource(
                            R.drawable.dot_focus);
                } else {
                    dotViewsList.get(i).setBackgroundResource(
                            R.drawable.dot_blur);
                }
            }
        }

    }

    public void finishRefresh(final String flag, final int index) {
        // Posted to the UI thread so that it can be called from the worker thread as well as from
        // the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutLoadingInfo.setVisibility(View.GONE);
                // Flag "0" ends a pull-down refresh, and any other flag ends a load-more.
                if (flag.equals("0")) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    public void getTransList(final String flag) {
        try {
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);

            // Incremented on the calling thread before the worker starts. The worker reads the
            // field later when it builds PageIndex, so it sends whatever value currentpage holds
            // at that moment.
            currentpage += 1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {


                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());
                        params.put("Key", "");
                        params.put("OrderBy", "1");
                        params.put("PageIndex", currentpage + "");

                        try {
                            // httpPost blocks until the response arrives, which is why the request
                            // runs on this background thread.
                            final String result = HttpUtils.httpPost("https://api.shop.example/Find/Friends/List", params);
                            System.out.println(result);
                            // The views and tempFriendslist are touched only inside this
                            // main-thread runnable, so the adapter never sees its list change off
                            // the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        if (result != null && !result.equals("")) {
                                            JSONObject json = new JSONObject(result);
                                            String err = json.getString("err");
                                            json.getString("msg");
                                            // Cleared first so that a non-"0" err leaves
                                            // FriendsList null and is then treated as an empty
                                            // page.
                                            FriendsList = null;
                                            if (err.equals("0")) {
                                                Friends friends = jsonUtil.getObject(json.getString("data"), Friends.class);
                                                FriendsList = friends.getList();
                                            }
                                            if (flag.equals("0")) {
                                                // On refresh, an empty page keeps the rows already
                                                // shown and reveals the no-data panel instead.
                                                if (FriendsList != null && FriendsList.size() > 0) {
                                                    tempFriendslist.clear();
                                                    tempFriendslist.addAll(FriendsList);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                }
                                            } else if (flag.equals("1")) {
                                                // On load-more, an empty page rolls the counter back
                                                // so the next pull asks for the same page again. For
                                                // example, with pages 1 to 3 loaded, an empty page 4
                                                // returns currentpage to 3 and sets isEnd. If the
                                                // rollback reaches 0, isEnd stays false.
                                                if (FriendsList != null && FriendsList.size() > 0) {
                                                    tempFriendslist.addAll(FriendsList);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    currentpage--;
                                                    if(currentpage != 0){
                                                        isEnd = true;
                                                    }
                                                }
                                            }

                                            canDoMore = true;
                                            listView.setCanPullUp(true);
                                            finishRefresh(flag, 0);
                                        } else {
                                            if (flag.equals("1")) {
                                                currentpage--;
                                            }
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        finishRefresh(flag, 1);
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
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
     * Configures the existing popupWindow with the inflated share layout at full width and content
     * height. The background drawable together with outside-touchable lets a touch outside the
     * popup dismiss it. This method only prepares the window and does not show it.
     */
    private void showPopupWindow() {

        //设置contentView
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.share_pop_layout, null);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.mystyle);
    }

    /**
     * Methods marked Event are bound by the same x.view().inject(this) call to the view with the
     * given id.
     */
    @Event(R.id.img_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Event(R.id.moreLayout)
    private void onmoreLayoutClick(View v) {
        // The article screen opens only when isUserLogin returns true; otherwise nothing happens
        // here.
        if (App.instance.isUserLogin(this)) {
            Intent intent = new Intent(this, ArtActivity.class);
            startActivity(intent);
        }
    }

    @Event(R.id.img_search)
    private void searchBn(View v) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("from", "discovery");
        startActivity(intent);
    }

    @Event(R.id.img_message)
    private void MyMessageBn(View v) {
        startActivity(new Intent(this, MineMessageActivity.class));
    }

    /**
     * Reloads the feed from page 1 when the refresh action arrives, following the same path as a
     * pull-down. Any exception, such as a null action, is swallowed.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("android.intent.action.ArtRefresh")) {
                    currentpage = 0;
                    getTransList("0");
                }
            } catch (Exception e) {
            }
        }
    }
}
