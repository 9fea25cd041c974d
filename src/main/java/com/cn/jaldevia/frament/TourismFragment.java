/*
 * Shows a tourism page with an auto-scrolling banner carousel and its dot row, up to six menu
 * images, and a category grid, all filled from one POST response. onCreateView injects views with
 * xUtils, records the screen size, and wires pull-to-refresh so a pull and a load-more both call
 * getTransList, with flag "0" or "1". It then requests data once. getTransList posts on a worker
 * thread, then on the UI thread parses the JSON, replaces BannerList, MenuList and CategoryList
 * when err is "0", and rebuilds the carousel, menu images and grid. Menu image clicks read the
 * same MenuList, so they act on whatever the last successful response held.
 */
package com.cn.jaldevia.frament;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.jaldevia.ArticleImgActivity;
import com.cn.jaldevia.SearchActivity;
import com.cn.jaldevia.TourismGoodsActivity;
import com.cn.jaldevia.adapter.ImagePagerAdapter;
import com.cn.jaldevia.adapter.TripAdapter;
import com.cn.jaldevia.adapter.WelfareMallMenuAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.CategoryList;
import com.cn.jaldevia.bean.MallAllList;
import com.cn.jaldevia.bean.Menu;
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

public class TourismFragment extends Fragment {
    /**
     * The six menu images are injected in onCreateView; InitMenuList binds MenuList entries 0 to 5
     * to them in this order, and the click handler maps them back to the same indices.
     */
    @ViewInject(R.id.Menuimg1)
    ImageView Menuimg1;
    @ViewInject(R.id.Menuimg2)
    ImageView Menuimg2;
    @ViewInject(R.id.Menuimg3)
    ImageView Menuimg3;
    @ViewInject(R.id.Menuimg4)
    ImageView Menuimg4;
    @ViewInject(R.id.Menuimg5)
    ImageView Menuimg5;
    @ViewInject(R.id.Menuimg6)
    ImageView Menuimg6;
    /**
     * Made visible when a request starts and hidden again when the response is handled and in
     * finishRefresh.
     */
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    /**
     * These three lists start empty and are replaced wholesale by the parsed response, so a click
     * or rebuild before the first response sees size zero.
     */
    public ArrayList<Banner> BannerList = new ArrayList<Banner>();
    public ArrayList<Menu> MenuList = new ArrayList<Menu>();
    public ArrayList<CategoryList> CategoryList = new ArrayList<CategoryList>();
    @ViewInject(R.id.view_pager)
    AutoScrollViewPager viewPager;
    @ViewInject(R.id.dotLayout)
    LinearLayout dotLayout;
    /**
     * Created in initAdv with one indicator per banner, in banner order; onPageSelected indexes it
     * by banner index.
     */
    private List<View> dotViewsList;
    /**
     * Set by onPageSelected to the banner index, from 0 to BannerList.size() - 1.
     */
    private int currentItem = 0;
    int idx = 0;
    /**
     * Only decremented, on a load-more that returns no categories. Reaching 0 chooses the "no
     * information" toast instead of the "all loaded" one.
     */
    int currentpage = 1;
    String search = "";
    final int PAGE_SIZE = 20;
    /**
     * Static, so each onCreateView overwrites the values for every instance of this fragment.
     */
    public static int width;
    public static int h;

    boolean canDoMore = true;
    String sellerId = "0";
    WelfareMallMenuAdapter menuAdapter;

    TripAdapter adapter;
    @ViewInject(R.id.grid_goods)
    MyGridView listView;
    int photowidth = 0;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;

    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;

    Menu menu = null;

    /**
     * The system re-creates fragments through the public no-argument constructor, and in that case
     * menu stays null.
     */
    public TourismFragment(){
        super();
    }

    public TourismFragment(Menu m){
        super();
        menu = m;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tourismfragment, container, false);
        // Must run before initView, which dereferences the injected fields. It also binds the
        // @Event click handlers below.
        x.view().inject(this, view);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
        // One fifth of the screen width minus 10, for example 1080 / 5 - 10 = 206.
        photowidth = width/5-10;
        initView(view);
        return view;
    }

    protected void initView(View view) {

        // Hands the grid its enclosing scroll view, since the grid sits inside the scrolling
        // banner layout.
        listView.setParentVerticalScrollView(scrollView);
        listView.setFocusable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Both gestures call the same request. The flag only decides, when the response arrives,
        // which finish method runs and which empty-list message is shown.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getTransList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getTransList("1");
            }
        });

        // The first load uses flag "0", so it ends through refreshFinish just like a pull.
        getTransList("0");
        //animation
        Animation circle_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_loading);
        LinearInterpolator interpolator = new LinearInterpolator();
        circle_anim.setInterpolator(interpolator);
        imageProgressLoading.setAnimation(circle_anim);
    }


    /**
     * Loops over MenuList but has cases only for indices 0 to 5, so entries after the sixth are
     * ignored. Images with no matching entry keep whatever they showed before: with 4 entries,
     * only Menuimg1 to Menuimg4 are rebound. A null or empty list does nothing.
     */
    private void InitMenuList(){
        if(MenuList!=null&&MenuList.size()>0){
            for (int i=0;i<MenuList.size();i++){
                switch (i){
                    case 0:
                        // Every case builds the same options: stretched to fill with FIT_XY, not
                        // circular, faded in.
                        ImageOptions imageOptions1 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setCircular(false).setFadeIn(true).build();
                        x.image().bind(Menuimg1, MenuList.get(0).getImage(), imageOptions1);
                        break;
                    case 1:
                        ImageOptions imageOptions2 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setCircular(false).setFadeIn(true).build();
                        x.image().bind(Menuimg2, MenuList.get(1).getImage(), imageOptions2);
                        break;
                    case 2:
                        ImageOptions imageOptions3 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setCircular(false).setFadeIn(true).build();
                        x.image().bind(Menuimg3, MenuList.get(2).getImage(), imageOptions3);
                        break;
                    case 3:
                        ImageOptions imageOptions4 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setCircular(false).setFadeIn(true).build();
                        x.image().bind(Menuimg4, MenuList.get(3).getImage(), imageOptions4);
                        break;
                    case 4:
                        ImageOptions imageOptions5 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setCircular(false).setFadeIn(true).build();
                        x.image().bind(Menuimg5, MenuList.get(4).getImage(), imageOptions5);
                        break;
                    case 5:
                        ImageOptions imageOptions6 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setCircular(false).setFadeIn(true).build();
                        x.image().bind(Menuimg6, MenuList.get(5).getImage(), imageOptions6);
                        break;
                }
            }
        }
    }

    /**
     * Rebuilds the pager adapter and the whole dot row on each call. It runs after every parsed
     * response, including one whose err is not "0", in which case it reuses the previous
     * BannerList.
     */
    public void initAdv() {
        dotViewsList = new ArrayList<View>();
        // The infinite-loop adapter lets the pager report very large positions, which
        // onPageSelected folds back with a modulo.
        viewPager.setAdapter(new ImagePagerAdapter(getActivity(), BannerList).setInfiniteLoop(true));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        //设置轮播间隔 毫秒
        viewPager.setInterval(4000);
        // Auto-scroll is started before the start item is set and even when there are no banners.
        viewPager.startAutoScroll();
        // 设置左右切换
        if (BannerList.size() > 0) {
            // Starts near the middle of the virtual range, at a multiple of the banner count, so
            // the first page is banner 0 and there is room to swipe left. With 4 banners:
            // 2147483647 / 2 = 1073741823, 1073741823 % 4 = 3, giving start 1073741820, and
            // 1073741820 % 4 = 0. The size check avoids a modulo by zero.
            viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % BannerList.size());
        }
        try {
            // Clearing first keeps repeated calls from stacking extra dots.
            dotLayout.removeAllViews();
            // 热点个数与图片特殊相等
            for (int i = 0; i < BannerList.size(); i++) {
                ImageView view = new ImageView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // These margins are in pixels, since LayoutParams take raw pixel values.
                layoutParams.leftMargin = 4;
                layoutParams.rightMargin = 4;
                dotLayout.addView(view, layoutParams);
                dotViewsList.add(view);
            }
            // The first dot is focused because the start item maps to banner 0.
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == 0)
                {
                    dotViewsList.get(0).setBackgroundResource(R.drawable.dot_focus);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only onPageSelected does any work; the other two callbacks are required by the interface.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Maps the virtual pager position back to a banner index, e.g. position 1073741825
            // with 3 banners gives index 2. This must stay in step with the modulo used for the
            // start item in initAdv. A null or empty banner list is skipped.
            if (BannerList == null || BannerList.size() == 0) {
                return;
            }
            int newPosition = arg0 % BannerList.size();
            currentItem = newPosition;
            // Repaints every dot so that only the selected banner's dot has dot_focus.
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == newPosition) {
                    View top = dotViewsList.get(newPosition);
                    top.setBackgroundResource(R.drawable.dot_focus);
                } else {
                    View bottom = dotViewsList.get(i);
                    bottom.setBackgroundResource(R.drawable.dot_blur);
                }
            }
        }
    }

    /**
     * Each image opens the entry at the same index in MenuList. A click does nothing when MenuList
     * has no entry at that index. Entries 0 to 4 open a goods list by category code. Entry 5
     * opens an article, with its param as the Id and module "4".
     */
    @Event({R.id.Menuimg1, R.id.Menuimg2,R.id.Menuimg3,R.id.Menuimg4,R.id.Menuimg5,R.id.Menuimg6})
    private void onlayout_naozhong_contentButtonClick(View view) {
        Intent intent = null;
        if (MenuList == null) return;
        switch (view.getId()) {
            // Each case checks the list size before get, so a short MenuList ends the click
            // without starting anything.
            case R.id.Menuimg1:
                if (MenuList.size() < 1) return;
                intent = new Intent(getActivity(), TourismGoodsActivity.class);
                intent.putExtra("CategoryCode",MenuList.get(0).getParam());
                break;
            case R.id.Menuimg2:
                if (MenuList.size() < 2) return;
                intent = new Intent(getActivity(), TourismGoodsActivity.class);
                intent.putExtra("CategoryCode",MenuList.get(1).getParam());
                break;
            case R.id.Menuimg3:
                if (MenuList.size() < 3) return;
                intent = new Intent(getActivity(), TourismGoodsActivity.class);
                intent.putExtra("CategoryCode",MenuList.get(2).getParam());
                break;
            case R.id.Menuimg4:
                if (MenuList.size() < 4) return;
                intent = new Intent(getActivity(), TourismGoodsActivity.class);
                intent.putExtra("CategoryCode",MenuList.get(3).getParam());
                break;
            case R.id.Menuimg5:
                if (MenuList.size() < 5) return;
                intent = new Intent(getActivity(), TourismGoodsActivity.class);
                intent.putExtra("CategoryCode",MenuList.get(4).getParam());
                break;
            case R.id.Menuimg6:
                if (MenuList.size() < 6) return;
                intent = new Intent(getActivity(), ArticleImgActivity.class);
                intent.putExtra("Id",MenuList.get(5).getParam());
                intent.putExtra("Module","4");
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    /**
     * Callers pass result 0 for a parsed response and 1 for any failure. Posting to the UI thread
     * lets the worker thread's catch blocks call this directly.
     */
    public void finishRefresh(final String flag, final int result) {
        // Nothing is left to finish once the fragment has detached.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The loading layout is hidden whatever the outcome.
                layoutLoadingInfo.setVisibility(View.GONE);
                if (flag.equals("0")) {
                    // 下拉刷新操作
                    pullToRefreshLayout.refreshFinish(result);
                } else {
                    // 加载操作
                    pullToRefreshLayout.loadmoreFinish(result, false);

                }

            }
        });
    }

    /**
     * The request carries no paging or search parameter, so both flags fetch the same data; the
     * flag changes only how the result is shown and finished.
     */
    public void getTransList(final String flag) {
        try {

            layoutLoadingInfo.setVisibility(View.VISIBLE);
            // The blocking POST runs on a new thread because Android does not allow network calls
            // on the main thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("DeviceKey", "");
                        // UserId and VerifiCode come from the App singleton at the moment the
                        // request is built.
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode", App.instance.getVerifiCode());

                        String result;
                        try {
                            // Blocks until the body arrives as a string. A thrown exception skips
                            // all UI work and goes to the catch that finishes with result 1.
                            result = HttpUtils.httpPost("https://api.travelshop.example/Trip", params);
                            System.out.println(result);
                            // Views may only be touched on the UI thread, so all parsing and view
                            // updates are posted there.
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // An empty or null body finishes the refresh indicator
                                        // as failed in the else branch.
                                        if (result != null && !result.equals("")) {
                                            JSONObject jobj = new JSONObject(result);
                                            // getString throws if "err" or "msg" is missing, which
                                            // lands in the catch below and finishes with result 1.
                                            String err = jobj.getString("err");
                                            String msg = jobj.getString("msg");
                                            // Only err "0" replaces the lists. For any other err
                                            // the views are rebuilt from the previous lists, and
                                            // the refresh still finishes with result 0.
                                            if (err.equals("0")) {
                                                // The "data" field is mapped to MallAllList, and its
                                                // three lists replace the fragment's fields,
                                                // including with null if the mapper returns one.
                                                MallAllList innfo = jsonUtil.getObject(jobj.getString("data"), MallAllList.class);
                                                BannerList = innfo.getBannerList();
                                                MenuList = innfo.getMenuList();
                                                CategoryList = innfo.getCategoryList();
                                            }
                                            // Carousel and menu images are rebuilt before the
                                            // grid. Neither step depends on the other.
                                            initAdv();
                                            InitMenuList();
                                            // A refresh builds a new adapter over the fresh
                                            // category list. A load-more also builds a new adapter
                                            // over the list just received.
                                            if (flag.equals("0")) {
                                                // 下拉刷新
                                                if (CategoryList != null && CategoryList.size() > 0) {
                                                    adapter = new TripAdapter(getActivity(), CategoryList);
                                                    listView.setAdapter(adapter);
                                                } else {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    Toast.makeText(getActivity(), "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                }
                                            } else if (flag.equals("1")) {
                                                // 上拉加载
                                                if (CategoryList != null && CategoryList.size() > 0) {
                                                    adapter = new TripAdapter(getActivity(), CategoryList);
                                                    listView.setAdapter(adapter);

                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    // From the starting value 1, the first empty
                                                    // load-more gives 0 and the "no information" toast.
                                                    // Each later one goes negative and shows the "all
                                                    // loaded" toast.
                                                    currentpage--;
                                                    if (currentpage == 0) {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(getActivity(), "暂无相关信息", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(getActivity(), "数据已经加载完成", Toast.LENGTH_SHORT).show();
                                                    }

                                                }
                                            }
                                            // Reset after every parsed response, whichever flag
                                            // was used, and pulling up on the scroll view is
                                            // turned off.
                                            canDoMore = true;
                                            scrollView.setCanPullUp(false);
                                            // Result 0 marks the pull or load as succeeded once
                                            // the body parsed, even if the lists were empty.
                                            finishRefresh(flag, 0);
                                        } else {
                                            // A null or empty body finishes with result 1 and
                                            // leaves the lists and views unchanged.
                                            finishRefresh(flag, 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any exception while parsing or binding ends the
                                        // indicator as failed, with no toast shown.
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
                        finishRefresh(flag, 1);
                    }

                }
            }).start();
        } catch (Exception e) {
            // Catches anything thrown before the worker thread starts, such as touching an
            // uninjected view, and finishes as failed.
            finishRefresh(flag, 1);
        }
    }

    @Event(R.id.but_search)
    private void searchBn(View view) {
        // Opens the search screen with the extra "from" set to "tourism".
        Intent i = new Intent(getActivity(), SearchActivity.class);
        i.putExtra("from", "tourism");

        startActivity(i);
    }

    @Event(R.id.but_homeback)
    private void homebackBtn(View view) {
        // Sends a broadcast with this custom action and does nothing else, so the result depends
        // on which receiver is registered for it.
        getActivity().sendBroadcast(new Intent("android.intent.action.backhome"));
    }

}
