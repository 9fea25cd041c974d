/*
 * Builds a mall home screen that fetches banners, menu categories and hot products in one POST and
 * shows them in an auto-scrolling banner pager with indicator dots, a category grid and a product
 * grid. onCreateView injects the annotated views and records the display size, then initView wires
 * the click and pull-to-refresh listeners and starts the first fetch. getTransList runs the
 * request on a new thread and hands the JSON back to the UI thread. There it swaps the three
 * public lists, then rebuilds the banners through initAdv, the menu through InitMenuList and the
 * product adapter from them. Each path through that UI callback ends in finishRefresh, which hides
 * the loading panel and closes the refresh or load-more gesture.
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.jaldevia.MallGoodsActivity;
import com.cn.jaldevia.SearchActivity;
import com.cn.jaldevia.adapter.ImagePagerAdapter;
import com.cn.jaldevia.adapter.SwanShopGoodAdapter;
import com.cn.jaldevia.adapter.WelfareMallMenuAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Banner;
import com.cn.jaldevia.bean.HotProduct;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SwanShopFragment extends Fragment{
    Menu menu;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * The menu is passed through this constructor. The framework recreates fragments with the
     * no-argument constructor below, which leaves the menu null.
     */
    public SwanShopFragment()
    {
    }
    public SwanShopFragment(Menu menu)
    {
        this.menu=menu;
    }
    /**
     * Display width and height are static, so every instance sees the values written by the most
     * recently created view.
     */
    public static int width;
    public static int h;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.swanshop, container, false);
        // xUtils fills the @ViewInject fields and binds the @Event methods from this inflated
        // view; initView dereferences those fields, so injection has to run before it.
        x.view().inject(this,view);
        WindowManager manager = this.getActivity().getWindowManager();
        Display display = manager.getDefaultDisplay();
        width = display.getWidth();
        h=display.getHeight();
        // One fifth of the screen width minus 10 pixels, for example a 1080 wide display gives
        // 1080/5-10 = 206.
        photowidth=width/5-10;
        initView(view);
        return view;
    }

    @ViewInject(R.id.scroll_view_banner)
    VerticalScrollView scrollView;

    protected void initView(View parentView) {
        // Both grids sit inside scrollView and are linked to it before any adapter is set or any
        // data arrives.
        Menugridgoods.setParentVerticalScrollView(scrollView);
        Menugridgoods.setFocusable(false);
        listView.setParentVerticalScrollView(scrollView);
        listView.setFocusable(false);
        Menugridgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                Intent intent = new Intent(getActivity(), MallGoodsActivity.class);
                // position indexes MenuList, the same list InitMenuList handed to the grid's
                // adapter; its param goes out as CategoryCode together with an empty search key.
                intent.putExtra("CategoryCode",MenuList.get(position).getParam());
                intent.putExtra("key","");
                startActivity(intent);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

            }
        });
        // Pull-down and pull-up post the same request; the flag only picks the result branch and
        // the finish call that closes the gesture, "0" for refresh and "1" for load-more.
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
        // The first fetch starts before the spinner animation is attached; getTransList itself
        // makes the loading panel visible.
        getTransList("0");
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the spinner turning at constant speed instead of the default
        // ease in and ease out.
        operatingAnim.setInterpolator(lin);
        imageProgressLoading.setAnimation(operatingAnim);
    }
    SwanShopGoodAdapter adapter;
    @ViewInject(R.id.grid_goods)
    MyGridView listView;
    @ViewInject(R.id.Menu_grid_goods)
    MyGridView Menugridgoods;
    WelfareMallMenuAdapter menuAdapter;
    private void InitMenuList()
    {
        // With a null or empty MenuList nothing is replaced, so the grid keeps whatever adapter it
        // already had.
        if(MenuList!=null&& MenuList.size()>0){
            menuAdapter=new WelfareMallMenuAdapter(getActivity(), MenuList);
            Menugridgoods.setAdapter(menuAdapter);
        }
    }

    /**
     * viewpager自动滚动
     */
    @ViewInject(R.id.view_pager)
    AutoScrollViewPager viewPager;
    @ViewInject(R.id.dotLayout)
    LinearLayout dotLayout;
    private List<View> dotViewsList;
    private int currentItem  = 0;

    /**
     * 广告轮播
     */
    public void initAdv() {
        // Runs after every response, so the dot views and the dot row are rebuilt from scratch
        // each time.
        dotViewsList = new ArrayList<View>();
        ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(), BannerList).setInfiniteLoop(true);
        viewPager.setAdapter(adapter);
        viewPager .setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setInterval(4000);
        viewPager.startAutoScroll();
        if (BannerList.size() > 0) {
            // Starts near the middle of the int range so the looping pager can be swiped either
            // way for a long time, rounded down to a multiple of the banner count so the first
            // page shown is banner 0. With 4 banners, 1073741823 % 4 = 3, so the pager opens at
            // 1073741820, and 1073741820 % 4 = 0. The size check above keeps the modulo from
            // dividing by zero.
            int currentitem = Integer.MAX_VALUE / 2
                    - Integer.MAX_VALUE / 2 % BannerList.size();
            viewPager.setCurrentItem(
                    currentitem);
        }
        try {
            // One dot per banner; the first starts as radio_sel and the rest as radio_close, while
            // later page changes switch them to dot_focus and dot_blur.
            dotLayout.removeAllViews();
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
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == 0)
                    dotViewsList.get(0).setBackgroundResource(R.drawable.radio_sel);
                else
                    dotViewsList.get(i).setBackgroundResource(R.drawable.radio_close);
            }
        }
        catch (Exception e) {

        }
    }
    public class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Maps the virtual page position of the infinite loop back to a banner index. This
            // divides by BannerList.size(), so a null or empty banner list is skipped.
            if (BannerList == null || BannerList.size() == 0) {
                return;
            }
            // With 4 banners, page 1073741825 gives 1073741825 % 4 = 1, the second dot.
            // dotViewsList was built from the same BannerList in initAdv, so dot indices match
            // banner indices.
            int currentpage = arg0%BannerList.size();
            currentItem=currentpage;
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == currentpage){
                    dotViewsList.get(currentpage)
                            .setBackgroundResource(R.drawable.dot_focus);
                }else{
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
                }
            }
        }
    }

    /**
     * Each successful response assigns new list objects to these fields, so a reference taken
     * earlier keeps pointing at the old data.
     */
    public ArrayList<Banner> BannerList=new ArrayList<Banner>();
    public ArrayList<Menu> MenuList=new ArrayList<Menu>();
    public ArrayList<HotProduct> HotProductList=new ArrayList<HotProduct>();

    int idx=0;
    /**
     * Starts at 1 and is only lowered, by a load-more that returns no products: the first such
     * load brings it to 0 and shows the no-data toast, later ones go below 0 and show the
     * all-loaded toast.
     */
    int  currentpage=1;
    String search="";
    final int PAGE_SIZE=20;
    boolean canDoMore=true;
    ShopGoods selectShopGoods=null;
    String sellerId="0";
    /**
     * A flag of "0" closes a refresh and anything else closes a load-more; status is 0 after a
     * non-empty reply that parsed and 1 after an empty reply or any exception.
     */
    public void finishRefresh(final String flag,final int status)
    {
        // Callable from the worker thread. The refresh layout is only touched on the UI thread.
        // Nothing is left to finish once the fragment has detached.
        Activity activity = getActivity();
        if (activity == null)
        {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The loading panel is hidden first, whatever the status.
                layoutLoadingInfo.setVisibility(View.GONE);
                if(flag.equals("0"))
                {
                    pullToRefreshLayout.refreshFinish(status);
                }
                else
                {
                    pullToRefreshLayout.loadmoreFinish(status,false);
                }
            }
        });
    }
    int photowidth=0;

    public void getTransList(final String flag) {
        try
        {
            // Runs on the caller's thread, which is the UI thread for initView and the refresh
            // callbacks; a failure here goes to the outer catch and a failed finish.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                public void run() {
                    try {

                        // Request body: an empty device key plus the user id and verification code
                        // read from the App singleton on the worker thread.
                        Map<String, String> map = new HashMap();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode",App.instance.getVerifiCode());
                        try {
                            String url="https://api.shop.example/Mall";
                            // Blocking HTTP POST, which is why the whole request sits on a
                            // separate thread.
                            String result=  HttpUtils.httpPost(url, map);
                            System.out.println(result);
                            final String finalResult = result;
                            // getActivity() returns null once the fragment is detached; the
                            // exception that follows is caught below, and finishRefresh then
                            // returns without touching any view.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        if(finalResult !=null&&!finalResult.equals(""))
                                        {
                                            JSONObject jsonObject = new JSONObject(finalResult);
                                            // getString throws when err or msg is absent, which
                                            // sends the reply to the catch and a finish with
                                            // status 1.
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            // Only err "0" replaces the lists. Any other err keeps
                                            // the previous lists, still rebuilds the banner, menu
                                            // and product views from them, and still finishes with
                                            // status 0.
                                            if (err.equals("0")) {
                                                String data = jsonObject.getString("data");
                                                MallAllList mallAllList = jsonUtil.getObject(data,MallAllList.class);
                                                // The three lists are swapped for the server's
                                                // objects. A missing banner list becomes empty; the
                                                // others may be null, which is why the menu and
                                                // product checks below test for null.
                                                BannerList=mallAllList.getBannerList()!=null?mallAllList.getBannerList():new ArrayList<Banner>();
                                                MenuList=mallAllList.getMenuList();
                                                HotProductList=mallAllList.getHotProductList();
                                            }
                                            initAdv();
                                            InitMenuList();
                                            layoutLoadingInfo.setVisibility(View.GONE);
                                            // On refresh a non-empty product list gets a fresh
                                            // adapter; an empty or null one leaves the old adapter
                                            // in place and shows a no-data toast.
                                            if(flag.equals("0"))
                                            {
                                                if (HotProductList != null
                                                        && HotProductList.size() > 0) {
                                                    adapter = new SwanShopGoodAdapter(
                                                            getActivity(),
                                                            HotProductList);
                                                    listView.setAdapter(adapter);
                                                } else {
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    Toast.makeText(getActivity(), "暂无相关信息",
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            else if(flag.equals("1"))
                                            {
                                                // Load-more also reads HotProductList as returned by
                                                // this response, so the grid shows only that reply's
                                                // products.
                                                if (HotProductList != null
                                                        && HotProductList.size() > 0) {
                                                    // Load-more also builds a new adapter over the newly
                                                    // assigned HotProductList.
                                                    adapter = new SwanShopGoodAdapter(
                                                            getActivity(),
                                                            HotProductList);
                                                    listView.setAdapter(adapter);
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                } else {
                                                    --currentpage;
                                                    if(currentpage==0)
                                                    {
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(getActivity(), "暂无相关信息",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                    else
                                                    {
                                                        Toast.makeText(getActivity(), "数据已经加载完成",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                            // Reached for every non-empty reply that parsed:
                                            // pull-up on the scroll view is switched off and the
                                            // gesture closes with status 0.
                                            canDoMore=true;
                                            scrollView.setCanPullUp(false);
                                            finishRefresh(flag,0);
                                        }
                                        else
                                        {
                                            // A null or empty reply body skips all view updates
                                            // and closes the gesture with status 1.
                                            finishRefresh(flag,1);
                                        }
                                    }catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                        finishRefresh(flag,1);
                                    }

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            finishRefresh(flag,1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        finishRefresh(flag,1);
                    }
                }
            }).start();
        } catch (Exception e) {
            // Catches failures before the worker thread starts, such as while showing the loading
            // panel.
            finishRefresh(flag,1);
        }
    }
    @Event(value = R.id.iv_homesearch)
    private void searchBn(View v) {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        this.startActivity(intent);
    }
    @Event(value = R.id.homeback)
    private void homebackBtn(View v) {
        // Going home is left to whichever receiver listens for this action; the fragment only
        // broadcasts it.
        Intent intent = new Intent("android.intent.action.backhome");
        getActivity().sendBroadcast(intent);
    }




    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
    /**
     * Shown when a request starts and hidden by the success path and by finishRefresh.
     */
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
}
