/*
 * Shows a fitness store page with an auto-scrolling banner carousel and indicator dots, a
 * horizontal row of menu tiles, and a grid of recommended products, all filled from one network
 * reply. onCreateView injects the annotated views, measures the screen and calls initView, which
 * wires grid clicks and pull-to-refresh and starts the first load. getTransList posts the user's
 * id and verification code on a background thread, then on the UI thread parses the reply into
 * BannerList, MenuList and HotRecommendList and rebuilds the carousel, tile row and grid from
 * them. finishRefresh closes the pull gesture with 0 after a parsed reply and 1 after a failure.
 */
package com.cn.jaldevia.frament;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.ArticleImgActivity;
import com.cn.jaldevia.SearchActivity;
import com.cn.jaldevia.XJ_ExclusiveMembershipActivity;
import com.cn.jaldevia.XJ_ProductDetailActivity;
import com.cn.jaldevia.adapter.HomeHotAdapter;
import com.cn.jaldevia.adapter.ImagePagerAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.HotRecommend;
import com.cn.jaldevia.bean.MallAllList;
import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.bean.ShopGoods;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.AutoScrollViewPager;
import com.cn.jaldevia.view.MyGridView;
import com.cn.jaldevia.view.VerticalScrollView;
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

public class XJFragment extends Fragment {

    /**
     * Banners for the carousel, starting empty; a successful reply replaces the whole list, and
     * initAdv and the page listener read it.
     */
    public ArrayList<Banner> BannerList = new ArrayList<Banner>();

    /**
     * Menu tiles in display order; each tile's view id is its index here, which the tile click
     * handler uses to look up its param.
     */
    public ArrayList<Menu> MenuList = new ArrayList<Menu>();

    public ArrayList<Menu> ActivityList = new ArrayList<Menu>();

    /**
     * Products from the latest reply; a reply may set this to null, which the grid code checks
     * before use.
     */
    public ArrayList<HotRecommend> HotRecommendList = new ArrayList<HotRecommend>();

    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;

    @ViewInject(R.id.grid_goods)
    MyGridView listView;

    @ViewInject(R.id.dotLayout)
    LinearLayout dotLayout;

    @ViewInject(R.id.myGallery)
    LinearLayout myGallery;

    @ViewInject(R.id.view_pager)
    AutoScrollViewPager viewPager;

    private List<View> dotViewsList;

    /**
     * Screen width and height in pixels, written by every onCreateView; being static, all
     * instances share the last values read.
     */
    public static int width;
    public static int h;

    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;

    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;

    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;

    /**
     * Real banner index of the visible page, always below the banner count because onPageSelected
     * takes the pager position modulo that count.
     */
    private int currentItem = 0;

    int idx = 0;
    /**
     * Starts at 1 and is only decremented by a load-more that returns no products, so reaching 0
     * picks the no-information toast over the all-loaded one.
     */
    int currentpage = 1;
    String search = "";
    final int PAGE_SIZE = 20;

    HomeHotAdapter adapter;

    /**
     * The list behind the current grid adapter; item clicks index into it, so it is swapped
     * together with the adapter and never separately.
     */
    List<HotRecommend> shownHotList = new ArrayList<HotRecommend>();

    /**
     * Set back to true after every parsed reply.
     */
    boolean canDoMore = true;

    ShopGoods selectShopGoods = null;
    String sellerId = "0";
    /**
     * A third of the screen width, set before initView runs; menu tiles are sized from it, e.g.
     * 1080 px wide gives 360.
     */
    int photowidth = 0;
    Menu menu = null;

    /**
     * Stores the menu this fragment was created for. The no-argument constructor below is used
     * when the system recreates the fragment.
     */
    public XJFragment(Menu m) {
        super();
        menu = m;
    }

    public XJFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.xjjianshen, container, false);
        // Must come before initView, since every @ViewInject field is null until this call fills
        // it; it also binds the @Event click methods below.
        x.view().inject(this, view);
        WindowManager wm = getActivity().getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        h = wm.getDefaultDisplay().getHeight();
        photowidth = width / 3;
        initView(view);
        return view;
    }


    protected void initView(View v) {
        listView.setParentVerticalScrollView(scrollView);
        listView.setFocusable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                Intent newActivity = new Intent(getActivity(), XJ_ProductDetailActivity.class);//开起一个新activity
                // arg2 is the grid position, so it indexes shownHotList, the list the current
                // adapter was built from.
                newActivity.putExtra("Id", shownHotList.get(arg2).getProductId());
                startActivity(newActivity);
            }
        });

        // Pull-down passes flag "0" and pull-up passes "1"; the flag travels through getTransList
        // into finishRefresh to choose which gesture to close.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                getTransList( "0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getTransList("1");
            }
        });

        // The first load uses flag "0", so its reply builds the initial grid adapter.
        getTransList("0");

        // Spins the loading icon inside layoutLoadingInfo; the linear interpolator keeps the
        // rotation at constant speed instead of easing in and out.
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);

    }

    /**
     * Clears and re-adds every tile so repeated loads do not duplicate them; when MenuList is null
     * the old tiles stay.
     */
    private void InitMenuList() {

        if (MenuList != null) {

            myGallery.removeAllViews();

            for (int i = 0; i < MenuList.size(); i++) {
                myGallery.addView(insertImage(MenuList.get(i), i));
            }

        }
    }

    /**
     * Builds one tile as a vertical column of image and caption; i becomes the view id so the
     * shared click handler can tell tiles apart.
     */
    private View insertImage(Menu menu, int i) {

        LinearLayout layout = new LinearLayout(getActivity());

        // Tile box is photowidth square plus 20 px; with photowidth 360 it is 360 by 380, holding
        // a 230 px image, a 10 px margin and a 40 px caption.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(photowidth, photowidth + 20);
        layout.setLayoutParams(lp);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        ImageView imageview = new ImageView(getActivity());
        // Image is 3:2 (80/120 of the width) less 10 px each way; with photowidth 360 that is 350
        // by 230.
        imageview.setLayoutParams(new ViewGroup.LayoutParams(photowidth - 10, photowidth * 80 / 120 - 10));
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageOptions imageOptions = new ImageOptions.Builder().setCircular(false).setFadeIn(true)
                .build();
        x.image().bind(imageview, menu.getImage(), imageOptions);

        layout.addView(imageview);

        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(photowidth, 40);
        param.setMargins(0, 10, 0, 0);
        textView.setLayoutParams(param);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(10);
        textView.setText(menu.getTitle());
        layout.addView(textView);

        layout.setId(i);

        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = null;

                // Only ids 0, 1 and 2 lead anywhere: the first two open the same membership screen
                // with tag "1" or "2", the third opens the article screen with Module "2"; any
                // later tile leaves intent null and does nothing.
                switch (v.getId()) {
                    case 0:

                        intent = new Intent(getActivity(), XJ_ExclusiveMembershipActivity.class);
                        intent.putExtra("Id", MenuList.get(v.getId()).getParam());
                        intent.putExtra("tag", "1");

                        break;

                    case 1:
                        intent = new Intent(getActivity(), XJ_ExclusiveMembershipActivity.class);
                        intent.putExtra("Id", MenuList.get(v.getId()).getParam());
                        intent.putExtra("tag", "2");

                        break;

                    case 2:
                        intent = new Intent(getActivity(), ArticleImgActivity.class);
                        intent.putExtra("Id", MenuList.get(v.getId()).getParam());
                        intent.putExtra("Module", "2");

                        break;
                }

                if (intent != null) startActivity(intent);

            }
        });

        return layout;
    }

    /**
     * Rebuilds the carousel on every reply: a looping adapter over BannerList, a page listener, a
     * 4-second auto-scroll and one dot per banner with the first focused; dotViewsList is
     * replaced, so the listener always sees dots for the current list.
     */
    public void initAdv() {
        dotViewsList = new ArrayList<View>();
        viewPager.setAdapter(new ImagePagerAdapter(getActivity(), BannerList).setInfiniteLoop(true));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        viewPager.setInterval(4000);
        viewPager.startAutoScroll();
        // Start near the middle of the infinite range, rounded down to a multiple of the banner
        // count, so the first page shown maps to banner 0 and the user can swipe either way for a
        // long time. An empty BannerList skips this, since the modulo would divide by zero.
        if (BannerList.size() > 0) {
            // e.g. with 4 banners, Integer.MAX_VALUE / 2 is 1073741823, remainder 3, so the pager
            // starts at 1073741820, which is banner 0.
            viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % BannerList.size());
        }

        try {
            dotLayout.removeAllViews();
            // 热点个数与图片特殊相等
            for (int i = 0; i < BannerList.size(); i++) {
                ImageView view = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 4;
                params.rightMargin = 4;
                dotLayout.addView(view, params);
                dotViewsList.add(view);
            }

            // Banner 0 is the starting page, so only its dot begins focused.
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == 0) {
                    dotViewsList.get(0).setBackgroundResource(R.drawable.dot_focus);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);

                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Keeps the dot row in step with the carousel as pages change, whether by swipe or
     * auto-scroll.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

            // The pager position runs across the infinite loop, so taking it modulo the banner
            // count gives the real banner index. For example, with 3 banners, position 1073741823
            // maps to 0. A null or empty banner list is skipped.
            if (BannerList == null || BannerList.size() == 0) {
                return;
            }
            int selectItems = position % BannerList.size();
            currentItem = selectItems;
            // 把集合view中得view取出来
            for (int j = 0; j < dotViewsList.size(); j++) {
                if (j == selectItems) {
                    // 设置当前页的点为选中样式
                    dotViewsList.get(selectItems).setBackgroundResource(R.drawable.dot_focus);
                } else {
                    // 设置其余页的点为未选中样式
                    dotViewsList.get(j).setBackgroundResource(R.drawable.dot_blur);

                }

            }
        }

        // 滑动中
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * flag "0" closes the pull-down header and anything else the pull-up footer; callers pass arg
     * 0 after a parsed reply and 1 after a failure. Posted to the UI thread because the background
     * load thread calls it too.
     */
    public void finishRefresh(final String flag, final int arg) {
        // Nothing is left to finish once the fragment has detached.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The loading overlay is hidden on every outcome, success or failure.
                layoutLoadingInfo.setVisibility(View.GONE);
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(arg);
                } else {
                    pullToRefreshLayout.loadmoreFinish(arg, false);
                }

            }
        });

    }

    /**
     * Shows the loading overlay, then does the network call on a new thread so the main thread is
     * not blocked; every failure path ends in finishRefresh(flag, 1) so the pull gesture never
     * stays open.
     */
    public void getTransList( final String flag) {
        try {
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Request body: the user id and verification code come from the App
                        // singleton, and DeviceKey is sent empty.
                        Map<String, String> params = new HashMap<String, String>();

                        params.put("DeviceKey", "");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());

                        try {
                            final String url = "https://api.service.example/Fitness";

                            // Blocking POST, allowed here because this runs on the worker thread;
                            // a thrown exception falls to the catch below and fails the gesture.
                            final String result = HttpUtils.httpPost(url, params);
                            System.out.println(result);
                            // View changes must run on the UI thread, so parsing and rebuilding
                            // happen inside this posted Runnable.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // A null or empty response skips the whole UI block and
                                        // finishes the pull layout as failed.
                                        if (result != null && !result.equals("")) {
                                            JSONObject jsonObj = new JSONObject(result);
                                            // getString throws when a key is missing, which the
                                            // catch below turns into a failed refresh.
                                            String err = jsonObj.getString("err");
                                            String msg = jsonObj.getString("msg");
                                            // Only err "0" replaces the three lists; for any other
                                            // err the old lists stay and are redrawn below.
                                            if (err.equals("0")) {

                                                // The reply's data string is parsed into one
                                                // MallAllList holding all three lists; any of them
                                                // may come back null.
                                                MallAllList mallAllList = jsonUtil.getObject(jsonObj.getString("data"), MallAllList.class);
                                                BannerList = mallAllList.getBannerList();
                                                MenuList = mallAllList.getMenuList();
                                                HotRecommendList = mallAllList.getHotRecommendList();
                                            }

                                            // Runs for every parsed reply, even one with a
                                            // non-zero err, using whatever lists are current at
                                            // this point.
                                            initAdv();
                                            InitMenuList();
                                            layoutLoadingInfo.setVisibility(View.GONE);

                                            // A refresh builds a new adapter over the newly
                                            // returned list. Load-more also builds a new adapter
                                            // over the list just received.
                                            if (flag.equals("0")) {
                                                // An empty or null product list keeps the old
                                                // adapter on screen and only shows a toast.
                                                if (HotRecommendList != null && HotRecommendList.size() > 0) {
                                                    adapter = new HomeHotAdapter(getActivity(), HotRecommendList);
                                                    shownHotList = HotRecommendList;
                                                    listView.setAdapter(adapter);
                                                } else {
                                                    Toast.makeText(getActivity(), "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                }

                                            } else if (flag.equals("1")) {
                                                if (HotRecommendList != null && HotRecommendList.size() > 0) {
                                                    adapter = new HomeHotAdapter(getActivity(), HotRecommendList);
                                                    shownHotList = HotRecommendList;
                                                    listView.setAdapter(adapter);
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    // e.g. from the initial 1, the first empty load-more
                                                    // drops to 0 and shows the no-information toast.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(getActivity(), "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(getActivity(), "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                            }
                                            canDoMore = true;

                                            // Disables pull-up on the scroll view after each
                                            // parsed reply.
                                            scrollView.setCanPullUp(false);

                                            // Any reply that parsed counts as success here,
                                            // whatever its err value.
                                            finishRefresh(flag, 0);
                                        } else {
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

        } catch (Exception e) {
            // Catches failures in showing the overlay or starting the thread, so the gesture still
            // closes.
            finishRefresh(flag, 1);

        }
    }

    /**
     * Bound by the injection call in onCreateView; opens the search screen.
     */
    @Event(value = R.id.ib_sousuo)
    private void searchBn(View v) {
        Intent intent2 = new Intent(getActivity(), SearchActivity.class);//开起一个新activity
        startActivity(intent2);
    }

    @Event(value = R.id.ib_home_back)
    private void homebackBtn(View v) {
        // Sends a broadcast with a custom action string; this fragment only sends it and does not
        // receive it.
        Intent backhome = new Intent("android.intent.action.backhome");
        getActivity().sendBroadcast(backhome);

    }
}
